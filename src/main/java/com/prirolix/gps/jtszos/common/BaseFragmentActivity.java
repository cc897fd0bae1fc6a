/*
 * Base activity that registers itself in the application's activity list, binds title bar views
 * and tracks whether it is finishing. onCreate adds the activity to allActivity only when
 * getActivityByName finds nothing under the same class name. initView must run after the layout is
 * set, because the title helpers use the views it binds.
 */
package com.prirolix.gps.jtszos.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;

/*
 * 基础的FragmentActivity类
 */
public class BaseFragmentActivity extends FragmentActivity implements
		FragmentCallback2 {
	public SApplication app;
	// 标题
	public TextView title_txt;
	public LinearLayout title_left;
	public LinearLayout title_right;
	public ImageView button_left;
	public Button button_right;
	public ImageView img_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFinish = false;
		app = (SApplication) this.getApplicationContext();
		String classname = getClass().getName();
		// Lookup is by class name, so a second instance of the same class is not added while the
		// first is still found.
		Activity act = app.getActivityByName(classname);
		if (act == null) {
			app.allActivity.add(this);
		}
	}

	public void initView() {
		title_txt = findViewById(R.id.tvTitle);
		button_left = findViewById(R.id.title_Left);
		button_right = findViewById(R.id.title_right);
		title_left = findViewById(R.id.top_left_linear);
		title_right = findViewById(R.id.top_right_linear);
		img_right = findViewById(R.id.img_right);
	}

	@Override
	public void finish() {
		// Set before super.finish, so the flag is already true for code that runs during the
		// finish and the destroy that follows.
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

	@Override
	public Context getContext() {
		return null;
	}

	public void setTitle(String text) {
		title_txt.setText(text);
	}

	public void displayLeft() {
		// Hides only the left button, unlike BaseFragment, which hides the whole left container.
		button_left.setVisibility(View.INVISIBLE);
	}

	public void displayRight() {
		title_right.setVisibility(View.INVISIBLE);
	}

	public void showRight() {
		title_right.setVisibility(View.VISIBLE);
	}

	public void setLeft(int id) {
		button_left.setBackgroundResource(id);
	}

	public void setRight(int id) {
		button_right.setBackgroundResource(id);
	}

	public void setRightImage(int drawable) {
		img_right.setImageResource(drawable);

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

	private boolean isFinish = true;
}
