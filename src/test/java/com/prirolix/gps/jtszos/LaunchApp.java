package com.prirolix.gps.jtszos;

import android.app.Activity;

import com.prirolix.gps.jtszos.function.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the launcher under Robolectric against the stand-in server,
 * logs in when -Duser and -Dpassword are given, and leaves a picture of the screen in
 * target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void run() throws Exception {
		LoginActivity login = AppDriver.launch();
		Activity shown = login;
		String user = System.getProperty("user");
		if (user != null && !user.isEmpty()) {
			AppDriver.typeLogin(login, user, System.getProperty("password", ""));
			final MainActivity main = AppDriver.next(login, MainActivity.class);
			// the home tab's status panel shows its rows (their labels and cars come together)
			AppDriver.waitFor("the status panel", () -> AppDriver.text(main, R.id.tv_desc1).length() > 0);
			shown = main;
		}
		AppDriver.picture(shown, "target/screen.png");
		System.out.println("screen: " + shown.getClass().getName() + " -> target/screen.png");
	}
}
