/*
 * Logs in with differently configured accounts and checks the main screen's bottom bar. For demo,
 * the slots show three toolbar modules, and each tab changes which fragment, found by its tag, is
 * visible, while Trace Replay starts a screen instead. For soon, the third slot is gone and the
 * second becomes Alarms. The back test installs a security manager that turns System.exit into an
 * exception, and restores the earlier one in finally.
 */
package com.prirolix.gps.jtszos;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.prirolix.gps.jtszos.function.trace_replay.TraceReplayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/** The main screen: the bottom tabs, the slots named after the toolbar modules, and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Closes the main screens and their services after each test, so no polling carries over.
	 */
	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void slotsCarryTheToolbarModulesAndOpenThem() {
		MainActivity main = AppDriver.login("demo", "demo123");
		assertEquals("Real-time", text(main, R.id.text_real_time));
		assertEquals("Trace Replay", text(main, R.id.text_replay));
		assertEquals("Fuel", text(main, R.id.text_oil_level));

		tap(main, R.id.real_time);
		assertShown(main, "RealTimeIndex", "HomeIndex");
		tap(main, R.id.replay);
		// Trace Replay opens its own screen and changes no fragment, which is why the next check
		// expects RealTimeIndex to be hidden.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(TraceReplayActivity.class.getName(), started.getComponent().getClassName());
		tap(main, R.id.oil_level);
		assertShown(main, "OilIndex", "RealTimeIndex");
		tap(main, R.id.set);
		assertShown(main, "SettingIndex", "OilIndex");
		tap(main, R.id.homeindex);
		assertShown(main, "HomeIndex", "SettingIndex");
	}

	@Test
	public void twoToolbarModulesLeaveTwoSlotsAndAlarmsWithoutAlarmsOnlyTell() {
		// Cleared before the login, so the Alarms slot finds no alarms and answers with a toast.
		SApplication.alarmList.clear();
		MainActivity main = AppDriver.login("soon", "soon123");
		assertEquals(View.GONE, main.findViewById(R.id.oil_level).getVisibility());
		assertEquals("Real-time", text(main, R.id.text_real_time));
		assertEquals("Alarms", text(main, R.id.text_replay));
		// Drains the started screens so the null check below sees only what the Alarms tap would
		// start.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the update reminder that the home tab opened
		}

		tap(main, R.id.replay);
		assertEquals(main.getString(R.string.no_alarm), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertShown(main, "HomeIndex", null);
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() {
		MainActivity main = AppDriver.login("demo", "demo123");
		String pressAgain = main.getString(R.string.double_click_exit);
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			// The clock of the test starts near 0: let a few seconds pass, as on a phone in use.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			back(main);
			assertEquals(pressAgain, ShadowToast.getTextOfLatestToast());
			// 2.5 s is longer than the two-second window, so the second press counts as a new
			// first press and only shows the toast again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
			ShadowToast.reset();
			back(main);
			assertEquals(pressAgain, ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());

			// This press comes within two seconds of the previous one, so the app exits, and
			// NoExit turns that exit into a SecurityException.
			back(main);
			fail("the app did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Even though the exit was stopped, the screen is finishing and a home intent was started.
		assertTrue(main.isFinishing());
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** Stops System.exit (SApplication.exit ends with it) so that the test run goes on. */
	private static class NoExit extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			// Throwing here stops System.exit before the JVM ends; the status is carried in the
			// message.
			throw new SecurityException("exit " + status);
		}
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void tap(MainActivity main, int id) {
		main.findViewById(id).performClick();
		// The idle runs the fragment transaction the click started before assertShown looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertShown(MainActivity main, String shown, String hidden) {
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(shown);
		// A tab counts as shown only when its fragment is found by tag, added and not hidden.
		assertTrue(shown, fragment != null && fragment.isAdded() && !fragment.isHidden());
		if (hidden != null) {
			// A null hidden tag skips the check when no other tab was shown before.
			assertTrue(hidden, main.getSupportFragmentManager().findFragmentByTag(hidden).isHidden());
		}
	}
}
