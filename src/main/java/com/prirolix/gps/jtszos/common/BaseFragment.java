/*
 * Base fragment that binds a shared title bar, records whether the fragment is alive, and reports
 * foreground and background changes to the application object. onCreate caches the application
 * instance. initView must then receive the inflated root view before setTitle, displayLeft,
 * showRight or showRealtimeAlarm use the views it binds. onResume marks the application active,
 * and onStop marks it inactive only when this package has no process at foreground importance.
 */
package com.prirolix.gps.jtszos.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;

import java.util.List;

public class BaseFragment extends Fragment implements FragmentCallback {
	public SApplication app;
	// 标题
	public TextView title_txt;
	public LinearLayout title_left;
	public LinearLayout title_right;
	public ImageView button_left;
	public Button button_right;
	public ImageView img_right;
	public RelativeLayout rl_right;
	/**
	 * Static, so all instances share it: each initView call replaces it with the badge from the
	 * most recently initialised fragment's view.
	 */
	public static TextView tv_num;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFinish = false;
		app = (SApplication) SApplication.getInstance()
				.getApplicationContext();
	}

	public void onDestroy() {
		isFinish = true;
		super.onDestroy();
	}

	@Override
	public void initView(View view) {
		title_txt = view.findViewById(R.id.tvTitle);
		title_left = view.findViewById(R.id.top_left_linear);
		title_right = view.findViewById(R.id.top_right_linear);
		button_left = view.findViewById(R.id.title_Left);
		button_right = view.findViewById(R.id.title_right);
		img_right = view.findViewById(R.id.img_right);
		rl_right = view.findViewById(R.id.rl_realtime_alarm);
		tv_num = view.findViewById(R.id.tv_num);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public Context getContext() {
		return null;
	}

	public void setTitle(String text) {
		title_txt.setText(text);
	}

	public void displayLeft() {
		title_left.setVisibility(View.INVISIBLE);
	}

	public void displayRight() {
		title_right.setVisibility(View.INVISIBLE);
	}

	public void showRight() {
		title_right.setVisibility(View.VISIBLE);
	}

	public void showRealtimeAlarm() {
		img_right.setVisibility(View.GONE);
		tv_num.setVisibility(View.GONE);
		rl_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void dialogControySure(Object... param) {

	}

	@Override
	public void dialogControyCancel() {

	}

	public boolean isFinish() {
		return isFinish;
	}

	/**
	 * Starts true and is set false in onCreate and true again in onDestroy, so isFinish reports
	 * true both before creation and after teardown.
	 */
	private boolean isFinish = true;

	// 监听app在后台还是前台
	public void onResume() {
		super.onResume();
		// Only flips the flag when it is currently false, so repeated resumes make no extra
		// setActive calls.
		if (!app.isActive) {// 当前应用程序已经转为foreground
			app.setActive(true);
		}
	}

	public void onStop() {
		super.onStop();
		if (!isAppOnForeground()) { // 当前应用程序已经转为background
			app.setActive(false);
		}
	}

	@SuppressWarnings("deprecation")
	public boolean isAppOnForeground() {
		boolean isForeground = false;
		// Returns a list of application processes that are running on the
		// device
		String packageName = app.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = SApplication.activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return isForeground;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;
				break;
			}
		}
		return isForeground;
	}
}
