/*
 * Hands straight over to LoginActivity.
 */
package com.prirolix.gps.jtszos.function.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页: the launcher. It opens the login screen and finishes.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, LoginActivity.class));
		// finish removes it from the back stack, so Back from the login screen does not return
		// here.
		finish();
	}
}
