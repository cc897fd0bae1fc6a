/*
 * Reads display metrics through the activity it holds.
 */
package com.prirolix.gps.jtszos.select_time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息: the screen size of the activity's display.
 */
public class ScreenInfo {

	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** 屏幕高度（像素） */
	public int getHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Queried fresh on every call, not cached.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
