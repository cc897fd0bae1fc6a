package com.prirolix.gps.jtszos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.prirolix.gps.jtszos.function.login.LoginActivity;
import com.prirolix.gps.jtszos.function.login.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import fleetserver.FleetServer;

/**
 * Drives the app as a user would under Robolectric: the stand-in fleet server runs in-process and
 * the app reaches it through its own server setting ("setInfo" ServiceIP and port).
 */
public class AppDriver {

	private static FleetServer server;

	/** Starts the stand-in server once and points the app's server setting and the geocoder at it. */
	public static FleetServer server() {
		if (server == null) {
			try {
				server = FleetServer.start(0);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		SApplication app = (SApplication) RuntimeEnvironment.getApplication();
		app.spf.edit().putString("ServiceIP", "127.0.0.1")
				.putString("port", String.valueOf(server.getPort())).commit();
		app.getDefault();
		return server;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static <T> T waitFor(String what, Callable<T> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
			} catch (Exception e) {
				// not yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity that `from` started, created and resumed like the system would. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A next(final Activity from, Class<A> type) {
		Intent intent = waitFor("start of " + type.getSimpleName(), new Callable<Intent>() {
			public Intent call() {
				return shadowOf(from).getNextStartedActivity();
			}
		});
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return (A) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The launcher, as the launcher icon starts it, and the login screen it opens. */
	public static LoginActivity launch() {
		server();
		// screens started before (e.g. the update reminder of an earlier login) are not this start's
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return next(splash, LoginActivity.class);
	}

	/** Types the name and password on the login screen and presses the login button. */
	public static void typeLogin(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.input_accounts)).setText(name);
		((EditText) login.findViewById(R.id.input_pwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Logs in from the launcher and returns the main screen. */
	public static MainActivity login(String name, String password) {
		ShadowToast.reset();
		LoginActivity login = launch();
		typeLogin(login, name, password);
		return next(login, MainActivity.class);
	}

	/** The text of the latest toast once one has been shown. */
	public static String toast() {
		return waitFor("a toast", new Callable<String>() {
			public String call() {
				return ShadowToast.getTextOfLatestToast();
			}
		});
	}

	/** Draws the activity's window into a PNG file. */
	public static void picture(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
