/*
 * Tests the settings tab of the main screen under Robolectric. Each row starts
 * SettingOptionDialogActivity; because Robolectric only records started activities, open builds
 * the panel from that intent and keeps its ActivityController, so that close can press back and
 * then drive pause, stop and destroy. The checks read what the app keeps in SApplication's static
 * fields and in the setInfo and saveUserNamePwd shared preferences. The update tests follow the
 * dialogs through ShadowDialog and the download through to the installer intent. Unit changes wait
 * for the server's reply, and a refused reply must put the old mark back.
 */
package com.prirolix.gps.jtszos.function.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.function.dialog.MyDialog;
import com.prirolix.gps.jtszos.function.dialog.SettingOptionDialogActivity;
import com.prirolix.gps.jtszos.function.login.LoginActivity;
import com.prirolix.gps.jtszos.function.login.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/** The settings tab: track colour, car icon, units, language, update download and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingIndexTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void trackColourAndCarIconAreSavedAndAppliedAndANewInstallStaysInEnglish() throws Exception {
		MainActivity main = settingsTab();
		ActivityController<SettingOptionDialogActivity> panel = open(main, R.id.rl_setting_path_line_color);
		click(panel, R.id.tv_setting_path_line_color_green);
		close(panel);
		// Choosing green sets the live colour in SApplication and saves the choice as 2 under
		// pathLineType.
		assertEquals(main.getResources().getColor(R.color.pathLine_green), SApplication.pathLineColor);
		assertEquals(2, main.getSharedPreferences("setInfo", 0).getInt("pathLineType", 0));
		// The language stays en even though nothing in this test chose it.
		assertEquals("en", SApplication.currentLanguage);

		panel = open(main, R.id.rl_setting_car_icon);
		click(panel, R.id.tv_setting_car_icon_4);
		close(panel);
		// The chosen icon is checked through the resource id that the marker's BitmapDescriptor
		// holds.
		assertEquals(R.drawable.r016_1, resourceOf(SApplication.gBitmap));
	}

	@Test
	public void unitChoiceIsKeptWhenTheServerAcceptsItAndPutBackWhenRefused() {
		MainActivity main = settingsTab();
		ActivityController<SettingOptionDialogActivity> panel = open(main, R.id.rl_setting_oil_mass_unit);
		click(panel, R.id.tv_setting_oil_mass_unit_2);
		// The choice is sent to the server, so the mark is checked only after the reply has been
		// handled.
		awaitReply();
		assertEquals(View.VISIBLE, panel.get().findViewById(R.id.setting_oil_code2).getVisibility());
		close(panel);
		// Accepted: the live unit and the saved oilUnitType of 2 both follow the choice.
		assertEquals(main.getString(R.string.unit_g), SApplication.oilUnit);
		assertEquals(2, main.getSharedPreferences("setInfo", 0).getInt("oilUnitType", 0));
		panel = open(main, R.id.rl_setting_oil_mass_unit);
		click(panel, R.id.tv_setting_oil_mass_unit_1);
		awaitReply();
		close(panel);
		assertEquals(main.getString(R.string.unit_l), SApplication.oilUnit);

		panel = open(main, R.id.rl_setting_tem_unit_choose);
		// An unknown TicketNo makes the server refuse the next unit change.
		SApplication.TicketNo = "unknown-ticket";
		click(panel, R.id.tv_setting_temp_unit_2);
		final View fahrenheit = panel.get().findViewById(R.id.setting_temp_code2);
		// The refused choice loses its mark, and the previous mark is shown again.
		AppDriver.waitFor("the mark put back", () -> fahrenheit.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, panel.get().findViewById(R.id.setting_temp_code1).getVisibility());
		close(panel);
		// Nothing is saved on refusal: tempUnitType stays 1 and tempUnit keeps
		// R.string.sheshidu_fuhao.
		assertEquals(1, main.getSharedPreferences("setInfo", 0).getInt("tempUnitType", 0));
		assertEquals(main.getString(R.string.sheshidu_fuhao), SApplication.tempUnit);
	}

	@Test
	public void languageChangeIsAskedSavedAndRestartsThroughTheLauncherInChinese() {
		MainActivity main = settingsTab();
		ActivityController<SettingOptionDialogActivity> panel = open(main, R.id.rl_setting_language_choose);
		click(panel, R.id.tv_setting_choose_language_chinese);
		// The back button is what asks, because the choice differs from the current language.
		click(panel, R.id.tv_setting_dialog_back);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.setting_lunguage_enter_or_cancle_chinese),
				shadowOf(ask).getMessage().toString());
		// Confirming saves languageType 1 and finishes both the panel and the main screen.
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertTrue(panel.get().isFinishing());
		assertTrue(main.isFinishing());
		assertEquals(1, main.getSharedPreferences("setInfo", 0).getInt("languageType", 0));

		// The restart goes through SplashActivity, started from the panel, and then LoginActivity,
		// whose button text shows that the new language is applied.
		SplashActivity splash = AppDriver.next(panel.get(), SplashActivity.class);
		LoginActivity login = AppDriver.next(splash, LoginActivity.class);
		assertEquals("登录", ((Button) login.findViewById(R.id.login_btn)).getText().toString());
	}

	@Test
	public void languageCancelKeepsEnglishAndAnUnchangedChoiceClosesWithoutAsking() {
		MainActivity main = settingsTab();
		ActivityController<SettingOptionDialogActivity> panel = open(main, R.id.rl_setting_language_choose);
		click(panel, R.id.tv_setting_choose_language_chinese);
		click(panel, R.id.tv_setting_dialog_back);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancelling keeps the Chinese mark on the panel but does not change the language.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, panel.get().findViewById(R.id.setting_lunguage_code2).getVisibility());
		// The second back finishes the panel at once.
		click(panel, R.id.tv_setting_dialog_back);
		assertTrue(panel.get().isFinishing());
		close(panel);
		assertEquals("en", SApplication.currentLanguage);
	}

	@Test
	public void updateShowsBothVersionsAndOkDownloadsTheServedPackageForTheInstaller() throws Exception {
		// A download needs external storage, so it is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = settingsTab();
		main.findViewById(R.id.rl_setting_version_update).performClick();
		MyDialog check = (MyDialog) ShadowDialog.getLatestDialog();
		// The check dialog lists the installed version 1.0 and the server's 1.1, one per line.
		assertEquals(main.getString(R.string.current_vertionName) + "1.0\n"
				+ main.getString(R.string.the_new_vertionName) + "1.1", textOf(check, R.id.my_dialog_message));
		check.findViewById(R.id.my_dialog_true).performClick();
		MyDialog download = (MyDialog) ShadowDialog.getLatestDialog();
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.update_progress);

		// nextStarted skips any other started intent until it reaches the ACTION_VIEW that hands
		// the package to the installer.
		Intent install = nextStarted(main, Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The progress bar has moved by the time the install intent is sent.
		assertTrue(progress.getProgress() > 0);
		AppDriver.waitFor("the progress closed", () -> !download.isShowing());
		// The intent's data path is the downloaded file; an APK is a zip, so its VERSION.txt entry
		// shows which package was served.
		ZipFile apk = new ZipFile(new File(install.getData().getPath()));
		String version = new String(apk.getInputStream(apk.getEntry("VERSION.txt")).readAllBytes(),
				StandardCharsets.UTF_8);
		apk.close();
		assertTrue(version, version.contains("version 1.1"));
	}

	@Test
	public void updateWithoutAStorageCardDownloadsOnTheNextTapOnceOneIsIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MainActivity main = settingsTab();
		MyDialog first = startUpdate(main);
		// Without a mounted card the progress dialog closes, and no install intent is expected.
		AppDriver.waitFor("the progress closed", () -> !first.isShowing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounting the card makes the very next tap download; nothing from the first attempt stays
		// in the way.
		startUpdate(main);
		assertEquals("application/vnd.android.package-archive", nextStarted(main, Intent.ACTION_VIEW).getType());
	}

	/** Taps the update row and OK in the version dialog; the download's progress dialog. */
	private static MyDialog startUpdate(MainActivity main) {
		main.findViewById(R.id.rl_setting_version_update).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_true).performClick();
		return (MyDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateOnTheNewestVersionOffersNoDownload() {
		MainActivity main = settingsTab();
		// The installed versionName is set to the server's 1.1, so the check finds nothing newer.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.1";
		main.findViewById(R.id.rl_setting_version_update).performClick();
		MyDialog check = (MyDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.current_certion_is_the_news), textOf(check, R.id.my_dialog_message));
		// OK is hidden, which leaves no way to start a download.
		assertEquals(View.GONE, check.findViewById(R.id.my_dialog_true).getVisibility());
	}

	@Test
	public void logOutAsksClearsTheUserAndReturnsToLogin() {
		MainActivity main = settingsTab();
		main.findViewById(R.id.tv_setting_exit_login).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.are_you_exit), shadowOf(ask).getMessage().toString());
		// Cancelling leaves the user logged in and the main screen open.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(SApplication.user);
		assertFalse(main.isFinishing());

		main.findViewById(R.id.tv_setting_exit_login).performClick();
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(SApplication.user);
		assertTrue(main.isFinishing());
		// Logging out clears SApplication.user, finishes the main screen and sets isFirstIn to
		// true in saveUserNamePwd.
		assertTrue(main.getSharedPreferences("saveUserNamePwd", 0).getBoolean("isFirstIn", false));
		// With a null action, nextStarted takes the first started intent, which must be
		// LoginActivity.
		Intent login = nextStarted(main, null);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	/** Logs in as demo and opens the settings tab. */
	private static MainActivity settingsTab() {
		MainActivity main = AppDriver.login("demo", "demo123");
		main.findViewById(R.id.set).performClick();
		// idle runs the work that the tab switch posted before the drain below.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes each intent it returns, so the empty loop clears the
		// queue and later calls see only what the settings tab starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the home tab opened on its own
		}
		return main;
	}

	/** Taps a settings row and creates the option panel it starts, keeping its controller. */
	private static ActivityController<SettingOptionDialogActivity> open(MainActivity main, int row) {
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingOptionDialogActivity.class.getName(), intent.getComponent().getClassName());
		// setup drives create, start and resume so that the panel's views exist for click.
		return Robolectric.buildActivity(SettingOptionDialogActivity.class, intent).setup();
	}

	private static void click(ActivityController<SettingOptionDialogActivity> panel, int id) {
		panel.get().findViewById(id).performClick();
	}

	/** Presses the panel's back button and lets the system destroy it. */
	private static void close(ActivityController<SettingOptionDialogActivity> panel) {
		// Some choices, such as a confirmed language, already finish the panel, and the back press
		// is then skipped.
		if (!panel.get().isFinishing()) {
			click(panel, R.id.tv_setting_dialog_back);
		}
		panel.pause().stop().destroy();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the button's dialog handlers before the caller checks the
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the request's progress dialog has closed and its reply has been handled. */
	private static void awaitReply() {
		// The latest dialog is the request's progress dialog, and it hides once the reply is in.
		AppDriver.waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
		// end is fixed before waiting, so the second wait lasts about 300 ms more, giving the
		// reply's handler time to run.
		long end = System.currentTimeMillis() + 300;
		AppDriver.waitFor("the handler", () -> System.currentTimeMillis() > end);
	}

	/** The next activity intent that the activity started, skipping others when action is given. */
	private static Intent nextStarted(final Activity from, final String action) {
		return AppDriver.waitFor("a started activity", () -> {
			Intent intent = shadowOf(from).getNextStartedActivity();
			// Intents with another action are taken off the queue and dropped, and a null action
			// accepts the first one; a null result makes waitFor try again.
			while (intent != null && action != null && !action.equals(intent.getAction())) {
				intent = shadowOf(from).getNextStartedActivity();
			}
			return intent;
		});
	}

	private static String textOf(MyDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The drawable resource a map-marker icon is made of. */
	private static int resourceOf(BitmapDescriptor icon) throws Exception {
		// The resource id is read from the descriptor's resId field through MapDriver.field.
		return MapDriver.<Integer> field(icon, "resId");
	}
}
