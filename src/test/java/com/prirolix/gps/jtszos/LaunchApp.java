/*
 * Runs the app the way a user starts it and saves what is on screen: without a user property it
 * photographs the login screen, otherwise it logs in and waits on the home tab. The waits run in
 * order: first the status panel's text, then up to 75 seconds for the alarm badge, longer than the
 * minute between the alarm service's polls. A missing badge is only printed, so a picture is
 * always written.
 */
package com.prirolix.gps.jtszos;

import android.app.Activity;
import android.view.View;

import com.prirolix.gps.jtszos.function.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the launcher under Robolectric against the stand-in server,
 * logs in when -Duser and -Dpassword are given, and leaves a picture of the screen in
 * target/screen.png once the home tab shows the alarms of the first minute. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void run() throws Exception {
		LoginActivity login = AppDriver.launch();
		Activity shown = login;
		String user = System.getProperty("user");
		// An empty user counts as absent and leaves the login screen in the picture; the password
		// defaults to empty.
		if (user != null && !user.isEmpty()) {
			AppDriver.typeLogin(login, user, System.getProperty("password", ""));
			final MainActivity main = AppDriver.next(login, MainActivity.class);
			// the home tab's status panel shows its rows (their labels and cars come together)
			AppDriver.waitFor("the status panel", () -> AppDriver.text(main, R.id.tv_desc1).length() > 0);
			// the alarm service that MainActivity binds polls at once and every minute: the alarms
			// that arrive after the login come with the next poll and show on the home badge
			try {
				AppDriver.waitFor("the alarms", 75, () -> main.findViewById(R.id.tv_num).getVisibility() == View.VISIBLE);
			} catch (AssertionError none) {
				System.out.println("no alarms arrived for " + user);
			}
			shown = main;
		}
		AppDriver.picture(shown, "target/screen.png");
		System.out.println("screen: " + shown.getClass().getName() + " -> target/screen.png");
	}
}
