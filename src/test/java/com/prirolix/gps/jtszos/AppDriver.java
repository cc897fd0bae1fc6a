/*
 * Test helpers that drive the app through its real screens under Robolectric. server() starts one
 * in-process FleetServer per test JVM and writes its port into the app's settings, and the HTTP
 * proxy properties send the app's other plain-HTTP requests there too. Navigation helpers press
 * the same buttons a user would, then next or forResult build the activity that Robolectric only
 * recorded as started. waitFor is the common pump: it idles the main looper and polls a condition,
 * so replies handled on worker threads can land. Main screens built by next are kept so the
 * endsTheApp rule can close them after each test.
 */
package com.prirolix.gps.jtszos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.function.choosecarview.CarChooseBroadcastReceiver;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.function.login.LoginActivity;
import com.prirolix.gps.jtszos.function.login.SplashActivity;
import com.prirolix.gps.jtszos.select_time.WheelView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Function;

import fleetserver.FleetServer;

/**
 * Drives the app as a user would under Robolectric: the stand-in fleet server runs in-process and
 * the app reaches it through its own server setting ("setInfo" ServiceIP and port).
 */
public class AppDriver {

	/**
	 * Static, so one server serves every test in the JVM; nothing here stops it.
	 */
	private static FleetServer server;
	/**
	 * Only main screens are recorded; other activities built by next are not closed by the rule.
	 */
	private static final List<ActivityController<MainActivity>> mains = new ArrayList<ActivityController<MainActivity>>();

	/** Starts the stand-in server once and points the app's server setting and the geocoder at it. */
	public static FleetServer server() {
		// The null check makes the start and the proxy settings happen once, while the app
		// settings below are rewritten on every call.
		if (server == null) {
			try {
				// Port 0 lets the system choose a free port, which getPort then reports.
				server = FleetServer.start(0);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
			// Plain-HTTP connections that honour these properties go through the server as a
			// proxy, which is how address lookups reach it without a setting of their own.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		SApplication app = (SApplication) RuntimeEnvironment.getApplication();
		// commit finishes writing ServiceIP and port before getDefault is called on the next line.
		app.spf.edit().putString("ServiceIP", "127.0.0.1")
				.putString("port", String.valueOf(server.getPort())).commit();
		app.getDefault();
		return server;
	}

	/** Sends the app's address lookups to this port of 127.0.0.1 instead (0: back to the stand-in). */
	public static void geocoder(int port) {
		int standIn = server().getPort();
		System.setProperty("http.proxyPort", String.valueOf(port == 0 ? standIn : port));
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static <T> T waitFor(String what, Callable<T> condition) {
		return waitFor(what, 10, condition);
	}

	/** Runs the main looper until the condition holds; fails after that many seconds. */
	public static <T> T waitFor(String what, int seconds, Callable<T> condition) {
		// A wall-clock deadline: 10 seconds gives now + 10000 ms. The long multiplier keeps large
		// second counts from overflowing int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			// Idling before each check runs callbacks posted during the previous sleep, so their
			// effect is seen on this pass.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				T value = condition.call();
				// Any non-null value other than Boolean.FALSE counts as done. This lets a
				// condition return the found object (a view, an intent) or a plain boolean.
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
			} catch (Exception e) {
				// not yet
			}
			// Checked after the condition, so a condition that already holds returns even past the
			// deadline.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// The 20 ms pause lets the server's and the app's worker threads make progress
				// between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity that `from` started, created and resumed like the system would. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A next(final Activity from, Class<A> type) {
		// getNextStartedActivity removes the intent it returns, so each started screen is consumed
		// once; a null keeps waitFor polling.
		Intent intent = waitFor("start of " + type.getSimpleName(), new Callable<Intent>() {
			public Intent call() {
				return shadowOf(from).getNextStartedActivity();
			}
		});
		// Fails, naming the class actually started, when the next started screen is not the
		// expected type.
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		// setup runs create, start, postCreate, resume and visible with the recorded intent, so
		// the screen reads the extras its caller put in.
		ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
		// Only main screens are kept, for endsTheApp to close.
		if (type == MainActivity.class) {
			mains.add((ActivityController<MainActivity>) screen);
		}
		return screen.get();
	}

	/**
	 * A rule under which the app ends with each test: the main screens that logins opened are
	 * destroyed, so that MainActivity.onDestroy unbinds and stops the services that it bound and
	 * no poll runs into the next test; the process's alarms go with it.
	 */
	public static TestRule endsTheApp() {
		return new ExternalResource() {
			@Override
			protected void after() {
				// close drives each controller through pause, stop and destroy, so
				// MainActivity.onDestroy runs.
				for (ActivityController<MainActivity> main : mains) {
					main.close();
				}
				// Cleared so the next test's logins start a fresh list.
				mains.clear();
				// A device's unbindService ends every binding of the connection. Robolectric 4.18.1
				// (RealBoundServices) keeps one binding per connection, and MainActivity binds both
				// services through one: the host's unbinding is finished here.
				Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
						"realBoundServices");
				// records and connections are private fields reached by reflection, so this step
				// depends on Robolectric's internal names.
				Map<?, ?> records = ReflectionHelpers.getField(bound, "records");
				List<ServiceConnection> unbound = shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections();
				for (Iterator<?> it = records.values().iterator(); it.hasNext();) {
					Object record = it.next();
					// A record is dropped only once every connection bound to it has been unbound.
					// unbindAndDestroy then ends the service, as a device does after the last
					// unbinding.
					if (unbound.containsAll((Set<?>) ReflectionHelpers.getField(record, "connections"))) {
						it.remove();
						ReflectionHelpers.callInstanceMethod(record, "unbindAndDestroy");
					}
				}
				// Runs what the destroyed screens and services posted before the alarm list is
				// cleared.
				shadowOf(Looper.getMainLooper()).idle();
				// alarmList is static on SApplication, so without clearing it one test's alarms
				// would show up in the next.
				SApplication.alarmList.clear();
			}
		};
	}

	/** The launcher, as the launcher icon starts it, and the login screen it opens. */
	public static LoginActivity launch() {
		// Also rewrites the server settings, so a test that changed them starts from the server
		// again.
		server();
		// screens started before (e.g. the update reminder of an earlier login) are not this start's
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// The splash screen is built directly, as the launcher intent would start it; next then
		// waits for the login screen it opens.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return next(splash, LoginActivity.class);
	}

	/** Types the name and password on the login screen and presses the login button. */
	public static void typeLogin(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.input_accounts)).setText(name);
		((EditText) login.findViewById(R.id.input_pwd)).setText(password);
		// performClick runs the click listener on this thread; the login reply comes later, and
		// the caller's next waits for it.
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Logs in from the launcher and returns the main screen. */
	public static MainActivity login(String name, String password) {
		// Reset so that toast() after this login sees only this login's toasts.
		ShadowToast.reset();
		LoginActivity login = launch();
		typeLogin(login, name, password);
		return next(login, MainActivity.class);
	}

	/** The text of the latest toast once one has been shown. */
	public static String toast() {
		// getTextOfLatestToast is null until a toast has been shown, so this waits. It also
		// returns an earlier toast's text unless ShadowToast.reset was called.
		return waitFor("a toast", new Callable<String>() {
			public String call() {
				return ShadowToast.getTextOfLatestToast();
			}
		});
	}

	/** Draws the activity's window into a PNG file. */
	public static void picture(Activity activity, String file) throws Exception {
		View root = layOut(activity);
		// Fixed at 480x800 to match layOut, so the picture holds the whole laid-out window.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Lays the window out on a 480x800 screen, as for a frame, and returns its root. */
	public static View layOut(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the decor view to 480 by 800 pixels, whatever its content asks for.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// a frame's pre-draw pass, where a single-line TextView places its text in the new width
		root.getViewTreeObserver().dispatchOnPreDraw();
		return root;
	}

	/** Runs what the screen has scheduled for the next seconds (its progress dialog, its redraws). */
	public static void later(int seconds) {
		// Moves the main looper's clock forward by that many seconds and runs what falls due:
		// later(2) runs messages posted with delays of up to 2 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The text of the TextView with this id in the activity's window. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id in the view or below it. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The date that many days from today (-1 yesterday), as yyyy-MM-dd. */
	public static String day(int days) {
		// Adding days crosses month and year ends correctly: day(-1) on the first of a month gives
		// the last day of the previous month.
		return LocalDate.now().plusDays(days).toString();
	}

	/** A time of day on a day counted from today. */
	public static Calendar time(int days, int hour, int minute) {
		// Seconds and milliseconds stay those of now; only the date, hour and minute are set.
		// time(1, 8, 30) is tomorrow at 08:30 plus the current seconds.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	/** Taps the home grid's icon of the module with this name and returns the screen it opens. */
	public static <A extends Activity> A openModule(MainActivity main, String name, Class<A> type) {
		// The grid fills later, so each poll lays the window out again and searches until the
		// labelled cell exists.
		View icon = waitFor("module " + name, () -> moduleIcon(layOut(main), name));
		icon.performClick();
		return next(main, type);
	}

	/** The icon of the home grid's cell whose label is the name, in the view or below it. */
	private static View moduleIcon(View v, String name) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			TextView label = g.findViewById(R.id.tv_name);
			// The label must be a direct child of g, so the icon is taken from that cell alone. In
			// an ancestor, findViewById would return the first cell's label instead.
			if (label != null && label.getParent() == g && name.equals(label.getText().toString())) {
				return g.findViewById(R.id.iv_img);
			}
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = moduleIcon(g.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the car chooser with its button and taps the car's plate in the chooser's grid. */
	public static void chooseCar(Activity screen, int button, String carName) {
		screen.findViewById(button).performClick();
		// An absent or empty grid counts as not yet loaded.
		GridView plates = waitFor("the cars", () -> {
			GridView grid = (GridView) screen.findViewById(R.id.gv_realtime_plat_number);
			return grid != null && grid.getChildCount() > 0 ? grid : null;
		});
		for (int i = 0; i < plates.getChildCount(); i++) {
			// Each grid child is read as a TextView holding a plate, and every matching plate is
			// clicked.
			if (carName.equals(((TextView) plates.getChildAt(i)).getText().toString())) {
				// Child index i counts from the first visible row, so the adapter position adds
				// getFirstVisiblePosition.
				plates.performItemClick(plates.getChildAt(i), plates.getFirstVisiblePosition() + i, 0);
			}
		}
	}

	/** Picks a car as the car chooser reports it, by its broadcast (also a car outside the user's grid). */
	public static void pickCar(Activity screen, int carId, String carName) {
		// Skips the chooser grid: the broadcast carries a CarInfo with only an id and a name, so
		// any id can be picked.
		CarInfo car = new CarInfo();
		car.setCarId(carId);
		car.setCarName(carName);
		screen.sendBroadcast(new Intent(CarChooseBroadcastReceiver.ACTION_NAME).putExtra("chooseCar", car));
	}

	/** The screen that the caller started for a result last, taken off both of Robolectric's start lists. */
	public static Intent forResult(Activity caller) {
		// Waits until an entry with a request code of at least 0 was recorded, meaning it was
		// started for a result; peek leaves the entry in place.
		waitFor("a screen for a result", () -> shadowOf(caller).peekNextStartedActivityForResult().requestCode >= 0);
		// A start for a result is recorded on both of Robolectric's lists. The plain list's entry
		// is dropped too, or a later next would see it.
		shadowOf(caller).getNextStartedActivity();
		return shadowOf(caller).getNextStartedActivityForResult().intent;
	}

	/** Taps a quick range and OK in the time dialog that the caller started, and hands its result back. */
	public static void chooseTime(Activity caller, int range) {
		Intent intent = forResult(caller);
		assertEquals(ChooseTimeDialog.class.getName(), intent.getComponent().getClassName());
		// Built from the recorded intent, so the dialog reads the caller's extras.
		ChooseTimeDialog dialog = Robolectric.buildActivity(ChooseTimeDialog.class, intent).setup().get();
		dialog.findViewById(range).performClick();
		dialog.findViewById(R.id.tv_choose_time_select).performClick();
		// Finishing shows that OK accepted the range; the dialog's result code and data then go to
		// the caller's onActivityResult.
		assertTrue(dialog.isFinishing());
		shadowOf(caller).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	/** Answers the caller's time dialog as ChooseTimeDialog does (result 2): days counted from today. */
	public static void pickTime(Activity caller, int fromDay, int toDay) {
		Intent intent = forResult(caller);
		assertEquals(ChooseTimeDialog.class.getName(), intent.getComponent().getClassName());
		// The range spans whole days: pickTime(-1, 0) gives yesterday at 00:00:00 to today at
		// 23:59:59.
		shadowOf(caller).receiveResult(intent, 2, new Intent()
				.putExtra("beginTime", day(fromDay) + " 00:00:00")
				.putExtra("endTime", day(toDay) + " 23:59:59"));
	}

	/** Clears the toasts, turns the time dialog's start or end wheels to the time and taps OK. */
	public static void turnWheels(ChooseTimeDialog dialog, int row, Calendar time) {
		// Reset so the caller can read a toast about this time alone.
		ShadowToast.reset();
		dialog.findViewById(row).performClick();
		// The wheels sit in the popup that the row click opened. Year item 0 is 1990, so 1995 is
		// item 5. The month index is zero-based, like Calendar.MONTH. The day is one less than the
		// day of the month. Hour and minute are used as they are.
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(time.get(Calendar.YEAR) - 1990);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(time.get(Calendar.MONTH));
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(time.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(time.get(Calendar.HOUR_OF_DAY));
		((WheelView) wheels.findViewById(R.id.min)).setCurrentItem(time.get(Calendar.MINUTE));
		wheels.findViewById(R.id.textview_dialog_album).performClick();
	}

	/** The list with this id once it shows that many rows. */
	public static ListView rows(Activity screen, int listId, int count) {
		return rows(screen, listId, count, null);
	}

	/** The list with this id once it shows that many rows, each item's value (e.g. its address) there. */
	public static ListView rows(Activity screen, int listId, int count, Function<Object, Object> value) {
		ListView list = (ListView) screen.findViewById(listId);
		waitFor(count + " rows", () -> {
			// Waits for exactly count items; a larger or smaller count keeps waiting until the
			// timeout.
			if (list.getAdapter() == null || list.getAdapter().getCount() != count) {
				return false;
			}
			// With a value function, every item must also yield a non-null value, such as an
			// address that a lookup fills in later.
			for (int i = 0; value != null && i < count; i++) {
				if (value.apply(list.getAdapter().getItem(i)) == null) {
					return false;
				}
			}
			return true;
		});
		return list;
	}

	/** Taps the report's filter button; the filter dialog it started, laid out (its request stays for filtered). */
	public static <A extends Activity> A filter(Activity report, Class<A> type, int button) {
		report.findViewById(R.id.ra_filtration).performClick();
		// peek keeps the request on the list so that filtered can take it off and answer it.
		Intent intent = shadowOf(report).peekNextStartedActivityForResult().intent;
		A filter = Robolectric.buildActivity(type, intent).setup().get();
		// A width above 0 means the first layout pass has run.
		waitFor("laid out", () -> filter.findViewById(button).getWidth() > 0);
		return filter;
	}

	/** Presses the filter dialog's button and hands its result back to the report. */
	public static void filtered(Activity report, Activity filter, int button) {
		// Taken off before the press, pairing with the peek in filter.
		Intent intent = shadowOf(report).getNextStartedActivityForResult().intent;
		filter.findViewById(button).performClick();
		shadowOf(report).receiveResult(intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	/** Opens a sensor report module (temperature, tire pressure) and asks for yesterday's readings of the car. */
	public static <A extends Activity> A sensorReport(MainActivity main, String module, Class<A> type, String carName) {
		A report = openModule(main, module, type);
		chooseCar(report, R.id.tv_choose_car, carName);
		chooseTime(report, R.id.tv_choose_time_yesterday);
		// The spinner has an adapter once the readings have arrived; later(2) then runs what the
		// screen scheduled after them.
		waitFor("the sensors", () -> ((Spinner) report.findViewById(R.id.sp_choice_tire)).getAdapter() != null);
		later(2);
		return report;
	}

	/** A rule under which spinners select as on a device (Robolectric's real spinner selection). */
	public static TestRule realSpinners() {
		return new ExternalResource() {
			@Override
			protected void before() {
				// Set before the test builds its activities, and cleared afterwards so other tests
				// keep the default.
				System.setProperty("robolectric.useRealSpinnerSelection", "true");
			}

			@Override
			protected void after() {
				System.clearProperty("robolectric.useRealSpinnerSelection");
			}
		};
	}

	/** Picks an item of a spinner; the screen lays out and hears of it as after a pick. */
	public static void select(Activity screen, Spinner spinner, int position) {
		// The selection reaches the listener through the layout pass and a posted message, so both
		// layOut and the idle are needed.
		spinner.setSelection(position);
		layOut(screen);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The centres of the points (circles of 4 dp) that the chart with this id draws on the laid out screen. */
	public static List<float[]> chartPoints(Activity screen, int chartId) {
		layOut(screen);
		LineChart chart = (LineChart) screen.findViewById(chartId);
		// Drawing into a fresh canvas records each drawCircle call in the ShadowCanvas history.
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// Only circles of exactly 4 dp are kept: at density 2.0 that is 8 pixels, and circles of
		// any other radius are skipped.
		float radius = 4 * screen.getResources().getDisplayMetrics().density;
		List<float[]> points = new ArrayList<float[]>();
		for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
			ShadowCanvas.CirclePaintHistoryEvent circle = drawn.getDrawnCircle(i);
			if (circle.radius == radius) {
				points.add(new float[] { circle.centerX, circle.centerY });
			}
		}
		return points;
	}

	/** A tap at this point of the chart with this id, sent to the chart. */
	public static void tapChart(Activity screen, int chartId, float[] at) {
		View chart = screen.findViewById(chartId);
		long now = SystemClock.uptimeMillis();
		// The down and up share one time, making a zero-length tap. Coordinates are in the chart's
		// own space because the events go straight to it.
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0], at[1], 0));
	}

	/** A finger's tap at this point of the window, sent through the window as a user's. */
	public static void tap(Activity screen, float x, float y) {
		long t = SystemClock.uptimeMillis();
		View root = screen.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down. Sent through the decor view, the events are routed by
		// position, so the view under x, y receives them.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
