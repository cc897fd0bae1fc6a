/*
 * Checks the update reminder that a fresh login as demo brings up from the home tab, through
 * Robolectric. One test tries the two ways of leaving with the later button and logs in again
 * after each to see whether the reminder comes back. The other taps update now and follows the
 * download until an install request for a non-empty package file is started. Both reach the
 * reminder through remind, which waits for the activity the main screen starts next.
 */
package com.prirolix.gps.jtszos.function.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The update reminder that the home tab opens while the server announces a newer version. */
@RunWith(RobolectricTestRunner.class)
public class NewVersionUpdateTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void laterWithTheBoxTickedKeepsTheReminderAwayAndWithoutItDoesNot() throws Exception {
		// The check image is tapped before later, so this later tap runs with that toggle changed
		// from how the reminder opened.
		NewVersionUpdate reminder = remind(AppDriver.login("demo", "demo123"));
		reminder.findViewById(R.id.img_check_message).performClick();
		reminder.findViewById(R.id.tv_talk_to_you_later).performClick();
		assertTrue(reminder.isFinishing());

		// A second login still brings the reminder back after the first sequence, which is what
		// remind waits for here.
		reminder = remind(AppDriver.login("demo", "demo123"));
		reminder.findViewById(R.id.tv_talk_to_you_later).performClick();
		assertTrue(reminder.isFinishing());
		// checkVersion takes a saved time equal to now, to the second, for none saved
		Thread.sleep(1100);
		// Once more than a second has passed since the plain later, a fresh login starts no
		// activity at all, so a null here means no reminder.
		MainActivity main = AppDriver.login("demo", "demo123");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void updateNowDownloadsTheNewestPackageForTheInstaller() {
		// Marks external storage as mounted before the update tap, so the download runs with
		// storage reported available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final NewVersionUpdate reminder = remind(AppDriver.login("demo", "demo123"));
		reminder.findViewById(R.id.tv_update_now).performClick();
		// The download finishes some time after the tap, so waitFor polls until the reminder
		// starts an activity; that intent is the install request.
		Intent install = AppDriver.waitFor("the installer", () -> shadowOf(reminder).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The data URI's path names the downloaded file on disk, so a length over zero shows bytes
		// were written there.
		File apk = new File(install.getData().getPath());
		assertEquals("JTWL.apk", apk.getName());
		assertTrue(apk.length() > 0);
	}

	/** The reminder that the main screen's home tab opened. */
	private static NewVersionUpdate remind(MainActivity main) {
		// AppDriver.next yields the activity of the given class that main starts next, here the
		// reminder.
		return AppDriver.next(main, NewVersionUpdate.class);
	}
}
