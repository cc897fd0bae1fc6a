/*
 * Covers the login screen from launch to the main screen: a good login, refused logins with their
 * toasts, the remember-password box across launches, setting and checking a server address,
 * repeated taps while the server is silent, and switching the language. Each test starts with
 * AppDriver.launch and logs in with AppDriver.typeLogin, then reads toasts or the next started
 * activity. SApplication.setPort points requests at another port mid-test to make them time out or
 * hang.
 */
package com.prirolix.gps.jtszos.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Start, log in, remember password, server address and language on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void launcherOpensLoginAndLoginOpensMainScreen() {
		// A good login fills SApplication's user info with name demo and id 1001, opens the main
		// screen in English and finishes the login screen.
		LoginActivity login = AppDriver.launch();
		AppDriver.typeLogin(login, "demo", "demo123");
		MainActivity main = AppDriver.next(login, MainActivity.class);
		assertEquals("demo", SApplication.getUserInfo().getUserName());
		assertEquals(1001, SApplication.getUserInfo().getUserID());
		assertEquals("Trace Replay", ((TextView) main.findViewById(R.id.text_replay)).getText().toString());
		assertTrue(login.isFinishing());
	}

	@Test
	public void refusesExpiredWrongAndEmptyAndWarnsOfExpiry() {
		LoginActivity login = AppDriver.launch();
		// An expired account, a wrong password, an empty name and an empty password each give
		// their own toast and open nothing.
		assertRefused(login, "expired", "expired123", login.getString(R.string.login_2));
		assertRefused(login, "demo", "wrong", login.getString(R.string.login_faild));
		assertRefused(login, "", "demo123", login.getString(R.string.pleace_input_username));
		assertRefused(login, "demo", "", login.getString(R.string.pleace_input_password));
		// The soon account still logs in, with a toast warning of expiry in 7 days.
		AppDriver.typeLogin(login, "soon", "soon123");
		AppDriver.next(login, MainActivity.class);
		assertEquals(String.format(login.getString(R.string.login_1), 7), ShadowToast.getTextOfLatestToast());
	}

	private static void assertRefused(LoginActivity login, String name, String password, String toast) {
		// Clears toasts first so AppDriver.toast reads the one this attempt raised.
		ShadowToast.reset();
		AppDriver.typeLogin(login, name, password);
		assertEquals(toast, AppDriver.toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedPasswordFillsTheFieldsOnTheNextStart() {
		// The first login leaves remember password on, so the next launch fills both fields.
		AppDriver.login("demo", "demo123");
		LoginActivity again = AppDriver.launch();
		assertEquals("demo", ((EditText) again.findViewById(R.id.input_accounts)).getText().toString());
		assertEquals("demo123", ((EditText) again.findViewById(R.id.input_pwd)).getText().toString());

		// Tapping the box turns remembering off, so after this login the third launch keeps the
		// name but leaves the password empty.
		again.findViewById(R.id.is_remember_pwd).performClick();
		AppDriver.typeLogin(again, "demo", "demo123");
		AppDriver.next(again, MainActivity.class);
		LoginActivity third = AppDriver.launch();
		assertEquals("demo", ((EditText) third.findViewById(R.id.input_accounts)).getText().toString());
		assertEquals("", ((EditText) third.findViewById(R.id.input_pwd)).getText().toString());
	}

	@Test
	public void serverAddressIsCheckedSavedAndUsedByTheNextLogin() throws Exception {
		int port = AppDriver.server().getPort();
		// Opens and closes a socket on port 0 to get a port with no listener, so the login
		// connection fails with the timeout toast.
		ServerSocket free = new ServerSocket(0);
		int nobody = free.getLocalPort();
		free.close();
		LoginActivity login = AppDriver.launch();
		SApplication.setPort(String.valueOf(nobody));
		AppDriver.typeLogin(login, "demo", "demo123");
		assertEquals(login.getString(R.string.timeout), AppDriver.toast());

		login.findViewById(R.id.deply_ipandport).performClick();
		DeployIPAndPortActivity deploy = AppDriver.next(login, DeployIPAndPortActivity.class);
		ShadowToast.reset();
		// 300 is above 255 in the last part of the address, so it is refused with the address
		// error; port 80 is refused with the port error and the screen stays open.
		type(deploy, "127.0.0.300", String.valueOf(port));
		assertEquals(deploy.getString(R.string.service_ipaddress_error), AppDriver.toast());
		type(deploy, "127.0.0.1", "80");
		assertEquals(deploy.getString(R.string.service_port_error), AppDriver.toast());
		assertFalse(deploy.isFinishing());
		// A valid address and the server's real port close the screen and save the port in
		// setInfo, and the next login reaches the main screen through it.
		type(deploy, "127.0.0.1", String.valueOf(port));
		assertTrue(deploy.isFinishing());
		assertEquals(String.valueOf(port), deploy.getSharedPreferences("setInfo", 0).getString("port", null));

		AppDriver.typeLogin(login, "demo", "demo123");
		AppDriver.next(login, MainActivity.class);
	}

	@Test
	public void twoLoginTapsWhileTheServerIsSilentLeaveNoProgressDialogOnScreen() throws Exception {
		LoginActivity login = AppDriver.launch();
		// The socket listens but never accepts, so both login requests, the one typeLogin sends
		// and the extra tap, wait until it closes.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		SApplication.setPort(String.valueOf(silent.getLocalPort()));
		AppDriver.typeLogin(login, "demo", "demo123");
		login.findViewById(R.id.login_btn).performClick();
		silent.close();
		// Closing the socket fails both requests with the timeout toast; then every shown dialog
		// must be closed.
		assertEquals(login.getString(R.string.timeout), AppDriver.toast());
		AppDriver.waitFor("no progress dialog", () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * Fills the address and port fields and presses OK.
	 */
	private static void type(DeployIPAndPortActivity deploy, String ip, String port) {
		((EditText) deploy.findViewById(R.id.et_input_ip)).setText(ip);
		((EditText) deploy.findViewById(R.id.et_input_port)).setText(port);
		deploy.findViewById(R.id.btnok).performClick();
	}

	@Test
	public void languageSwitchRestartsThroughTheLauncherInChinese() {
		LoginActivity login = AppDriver.launch();
		// The Chinese option asks for confirmation; accepting saves languageType 1, finishes the
		// login screen and restarts through SplashActivity into a login screen in Chinese with
		// currentLanguage zh_CN.
		login.findViewById(R.id.tv_ch).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(login.getString(R.string.setting_lunguage_enter_or_cancle_chinese),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("dialog click", () -> login.isFinishing());
		assertEquals(1, login.getSharedPreferences("setInfo", 0).getInt("languageType", 0));
		SplashActivity splash = AppDriver.next(login, SplashActivity.class);
		LoginActivity chinese = AppDriver.next(splash, LoginActivity.class);
		assertEquals("登录", ((Button) chinese.findViewById(R.id.login_btn)).getText().toString());
		assertEquals("zh_CN", SApplication.currentLanguage);
	}
}
