/*
 * Base screen that registers each new activity in the application's shared list, finds the
 * standard title-bar views and tracks whether the activity is closing. Subclasses call initView
 * after setContentView and then use setTitle, showRight and displayRight, which use those views
 * directly. isFinish starts true, turns false in onCreate and turns true again in finish or
 * onDestroy, so other code can test isFinish() to skip work on a screen that is going away.
 */
package com.prirolix.gps.jtszos.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;

/*
 * 基础的Activity类: the same title-bar handling as BaseFragmentActivity, over android.app.Activity.
 */
public class BaseActivity extends Activity implements IBaseActivity {
	/**
	 * Null until onCreate casts the application context into it.
	 */
	public SApplication app;
	// 标题
	public TextView title_txt;
	public LinearLayout title_left;
	public LinearLayout title_right;
	public ImageView img_right;

	/**
	 * Sets isFinish to false, then registers this activity in app.allActivity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFinish = false;
		app = (SApplication) this.getApplicationContext();
		String classname = getClass().getName();
		// Added only when getActivityByName returns null for this class name, as in
		// BaseFragmentActivity.
		Activity act = app.getActivityByName(classname);
		if (act == null) {
			app.allActivity.add(this);
		}
	}

	/**
	 * Looks up the activity's content view, so call it after setContentView. A layout without the
	 * title bar leaves these fields null.
	 */
	@Override
	public void initView() {
		title_txt = findViewById(R.id.tvTitle);
		title_left = findViewById(R.id.top_left_linear);
		title_right = findViewById(R.id.top_right_linear);
		img_right = findViewById(R.id.img_right);
	}

	@Override
	public void finish() {
		// The flag is set before super.finish so it already reads true while the activity winds
		// down.
		isFinish = true;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		isFinish = true;
		super.onDestroy();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void refresh(Object... param) {

	}

	public void setTitle(String text) {
		// Needs initView to have run first, because title_txt is null until then.
		title_txt.setText(text);
	}

	public void displayRight() {
		// INVISIBLE rather than GONE, so the right area keeps its space and the title does not
		// shift when it hides.
		title_right.setVisibility(View.INVISIBLE);
	}

	public void showRight() {
		title_right.setVisibility(View.VISIBLE);
	}

	public boolean isFinish() {
		return isFinish;
	}

	private boolean isFinish = true;
}
