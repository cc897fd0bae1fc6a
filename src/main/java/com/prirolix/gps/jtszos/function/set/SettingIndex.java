/*
 * Hosts the settings screen: each option row opens SettingOptionDialogActivity with a "settingStr"
 * extra naming the option to edit, the version row passes the user's download file to a lazily
 * built CheckUpdata, and the exit row asks for confirmation before logging out. On confirmation
 * the user and car held in SApplication are cleared and the saved login keys are removed from the
 * "saveUserNamePwd" preferences. Every tracked activity and fragment host is then finished and
 * LoginActivity is started. The screen is kept in portrait both on resume and whenever the
 * fragment is shown again.
 */
package com.prirolix.gps.jtszos.function.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseFragment;
import com.prirolix.gps.jtszos.function.dialog.SettingOptionDialogActivity;
import com.prirolix.gps.jtszos.function.login.LoginActivity;

/**
 * 设置首页
 *
 */
public class SettingIndex extends BaseFragment implements View.OnClickListener {
	private RelativeLayout rlPathLineColor;// 轨迹线设置
	private RelativeLayout rlCarIcon;// 监控车辆图标设置
	private RelativeLayout rlOilCassUnit;// 油量单位设置
	private RelativeLayout rlLanguagChoose;// 切换语言
	private RelativeLayout rlTemUnitChoose;// 温度单位
	private RelativeLayout rlVersionUpdate;// 版本升级
	private TextView exitLogin;// 退出登陆
	private SharedPreferences sp;
	/**
	 * 检查更新
	 */
	private CheckUpdata checkUpdata;

	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.setting_index, container, false);
		SApplication.currentModouleName = "设置";
		// initView must run before initListener, because initListener sets click listeners on the
		// fields that initView fills.
		initView(view);
		initListener();
		return view;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		setTitle(getResources().getString(R.string.set_hint));
		displayLeft();
		displayRight();
		rlPathLineColor = view
				.findViewById(R.id.rl_setting_path_line_color);
		rlCarIcon = view
				.findViewById(R.id.rl_setting_car_icon);
		rlOilCassUnit = view
				.findViewById(R.id.rl_setting_oil_mass_unit);
		rlLanguagChoose = view
				.findViewById(R.id.rl_setting_language_choose);
		rlTemUnitChoose = view
				.findViewById(R.id.rl_setting_tem_unit_choose);// 温度单位选择
		rlVersionUpdate = view
				.findViewById(R.id.rl_setting_version_update);
		exitLogin = view.findViewById(R.id.tv_setting_exit_login);
	}

	@Override
	public void initListener() {
		super.initListener();
		rlPathLineColor.setOnClickListener(this);
		rlCarIcon.setOnClickListener(this);
		rlOilCassUnit.setOnClickListener(this);
		rlLanguagChoose.setOnClickListener(this);
		rlTemUnitChoose.setOnClickListener(this);
		rlVersionUpdate.setOnClickListener(this);
		exitLogin.setOnClickListener(this);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
	}

	@Override
	public Context getContext() {
		return super.getContext();
	}

	@Override
	public void onClick(View v) {
		// All seven views send their clicks here. The four option rows differ only in the
		// "settingStr" value; for example, the temperature row sends "tempUnitType".
		switch (v.getId()) {

		case R.id.rl_setting_path_line_color:// 轨迹线颜色设置
			intent = new Intent(getActivity(), SettingOptionDialogActivity.class);
			intent.putExtra("settingStr", "pathLineColor");
			startActivity(intent);
			break;
		case R.id.rl_setting_car_icon:// 车辆图标设置
			intent = new Intent(getActivity(), SettingOptionDialogActivity.class);
			intent.putExtra("settingStr", "carIcon");
			startActivity(intent);
			break;
		case R.id.rl_setting_oil_mass_unit:// 油量单位设置
			intent = new Intent(getActivity(), SettingOptionDialogActivity.class);
			intent.putExtra("settingStr", "oilMassUnit");
			startActivity(intent);
			break;

		case R.id.rl_setting_tem_unit_choose:// 温度单位选择
			intent = new Intent(getActivity(), SettingOptionDialogActivity.class);
			intent.putExtra("settingStr", "tempUnitType");
			startActivity(intent);
			break;

		case R.id.rl_setting_language_choose:// 语言选择
			intent = new Intent(getActivity(), SettingOptionDialogActivity.class);
			intent.putExtra("settingStr", "changeLanguage");
			startActivity(intent);

			break;
		case R.id.rl_setting_version_update:// 版本升级
			// Built on the first version click and kept, so later clicks reuse the same
			// CheckUpdata.
			if (checkUpdata == null) {
				checkUpdata = new CheckUpdata(getActivity());
			}
			checkUpdata.showChekUpdata(SApplication.user.getDownloadFile());// 检查更新
			break;

		case R.id.tv_setting_exit_login:// 退出登录
			// applicationExit only shows the dialog and returns, so the notification with id 13 is
			// cancelled on this click whether or not the user confirms.
			applicationExit();
			SApplication.getInstance().notifyManager.cancel(13);// 取消通知
			break;
		default:
			break;
		}
	}

	/**
	 * 退出
	 */
	private void applicationExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.are_you_exit));
		builder.setTitle(getResources().getString(R.string.operation_tips));
		builder.setPositiveButton(getResources().getString(R.string.exit),
				new DialogInterface.OnClickListener() {// 退出
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SApplication.user = null;
						SApplication.car = null;
						sp = getActivity().getSharedPreferences(
								"saveUserNamePwd", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// 清除用户信息
						editor.remove("ClientAdmin");
						editor.remove("ClientId");
						editor.remove("GroupId");
						editor.remove("IsEnable");
						editor.remove("LineCount");
						editor.remove("UserId");
						// isFirstIn goes back to true while the id keys are removed. commit writes
						// synchronously, so the preferences are already updated when exit() starts
						// LoginActivity.
						editor.putBoolean("isFirstIn", true);
						editor.commit();
						exit();
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 退出方法
	 */
	@SuppressLint("NewApi")
	public void exit() {
		try {
			// remove(i) shifts the list left, and i-- returns the index to 0 for the next pass.
			// Each pass therefore finishes and removes the current first activity until the list
			// is empty.
			for (int i = 0; i < app.getAllActivity().size(); i++) {
				Activity activity = app.getAllActivity().get(i);
				activity.finish();
				app.getAllActivity().remove(i);
				i--;
			}
			for (int i = 0; i < app.getAllFragment().size(); i++) {
				Fragment fragment = app.getAllFragment().get(i);
				// Each tracked fragment is closed by finishing its host activity, then removed in
				// the same way as in the activity loop.
				fragment.getActivity().finish();
				app.getAllFragment().remove(i);
				i--;
			}
			// Reached only after both lists are emptied. An exception in either loop is logged,
			// and then neither LoginActivity nor the host finish runs.
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error", "error==212" + e.getMessage());
		}
	}

	// 强制竖屏
	@Override
	public void onResume() {
		// Requests portrait before super.onResume, and only when the current request differs.
		if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a hidden fragment does not call onResume, so the portrait check is repeated on
		// every hide and show.
		if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

}
