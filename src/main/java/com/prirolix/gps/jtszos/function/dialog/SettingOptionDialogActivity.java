/*
 * Shows one settings section at a time, chosen by the "settingStr" extra: path line colour, car
 * icon, oil unit, language or temperature unit. initView reads the five saved types from the
 * "setInfo" preferences, and only the chosen section's views are then looked up and given
 * listeners. Clicks change the in-memory types and check marks; oil and temperature unit clicks
 * also send both units to the server through setUnit, and myHandler undoes the choice when the
 * reply is not accepted. onDestroy writes all five types to the preferences and SApplication,
 * while a confirmed language change restarts the app.
 */
package com.prirolix.gps.jtszos.function.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.util.JSONUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置界面里面每个设置项目的点击跳转对话框
 */
@SuppressLint("NewApi")
public class SettingOptionDialogActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout llPathLineColor;
	private LinearLayout llCarIcon;
	private LinearLayout llOilMassUnit;
	private LinearLayout llTempUnit;
	private LinearLayout llChangeLanguage;
	private TextView tvTitle;
	private TextView tvBack;
	private TextView tvPathLineColorBlue;
	private TextView tvPathLineColorGreem;
	private TextView tvCarIcon1;
	private TextView tvCarIcon2;
	private TextView tvCarIcon3;
	private TextView tvCarIcon4;
	private TextView tvOilMassUnit1;
	private TextView tvOilMassUnit2;
	private TextView tvTempUnit1;
	private TextView tvTempUnit2;
	private TextView tvChinese;
	private TextView tvEnglish;
	private ImageView plCode1,plCode2;
	private ImageView carCode1,carCode2,carCode3,carCode4;
	private ImageView oilCode1,oilCode2;
	private ImageView tempCode1,tempCode2;
	private ImageView languageCode1,languageCode2;
	private SharedPreferences spf;
	/**
	 * These start at 1, but initView replaces them with the saved values before any section is
	 * shown.
	 */
	private int pathLineType = 1;
	private int carIconType = 1;
	private int oilUnitType = 1;
	private int languageType = 1;
	private int tempUnitType = 1;
	/**
	 * Must be one of the five strings tested in showSettingOptionView. A null extra makes equals
	 * throw, and any other string reveals no section.
	 */
	private String settingStr;//显示哪个页面的标识
	/**
	 * Holds the language in effect when the language section opened. The back button compares it
	 * with languageType to decide whether to ask for confirmation.
	 */
	private int oldLunguageType;//用户重来不修改值的判断
	/**
	 * Request code passed along with the unit call; myHandler does not look at msg.what.
	 */
	private static final int REQUEST_SETUNIT = 111200;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_setting);
		settingStr = getIntent().getStringExtra("settingStr");
		initView();
		initListener();
	}

	public void initView()
	{
		super.initView();
		// Every type falls back to SApplication's default when never saved (languageType 2, others 1).
		spf = getSharedPreferences("setInfo", MODE_PRIVATE);
		tvTitle = findViewById(R.id.tv_setting_dialog_title);
		tvBack = findViewById(R.id.tv_setting_dialog_back);
		pathLineType = spf.getInt("pathLineType", 1);
		carIconType = spf.getInt("carIconType", 1);
		languageType = spf.getInt("languageType", 2);
		tempUnitType = spf.getInt("tempUnitType", 1);
		oilUnitType = spf.getInt("oilUnitType", 1);
		showSettingOptionView();
	}
	
	public void showSettingOptionView()
	{
		// Only the branch taken calls findViewById for its section. The views of every other
		// section stay null, so their onClick cases can never be reached.
		if(settingStr.equals("pathLineColor"))
		{
			initPathLineColorView();
		}
		else if(settingStr.equals("carIcon"))
		{
			initCarIconView();
		}
		else if(settingStr.equals("oilMassUnit"))
		{
			initOilMassUnit();
		}
		else if(settingStr.equals("changeLanguage"))
		{
			initChangeLanguage();
		}else if(settingStr.equals("tempUnitType")){
			initTempUnit();
		}
	}

	@Override
	public void initListener() 
	{
		super.initListener();
		tvBack.setOnClickListener(this);
	}
	
	public void initPathLineColorView()
	{
		tvTitle.setText(getResources().getString(R.string.setting_path_line_color));
		llPathLineColor = findViewById(R.id.ll_setting_path_line_color);
		tvPathLineColorBlue = findViewById(R.id.tv_setting_path_line_color_blue);
		tvPathLineColorGreem = findViewById(R.id.tv_setting_path_line_color_green);
		plCode1 = findViewById(R.id.setting_pathLine_ico_code1);
		plCode2 = findViewById(R.id.setting_pathLine_ico_code2);
		// A saved type other than 1 or 2 leaves both check marks as the layout set them; the car
		// icon and unit sections below behave the same way.
		if(pathLineType == 1){
			plCode1.setVisibility(View.VISIBLE);
			plCode2.setVisibility(View.GONE);
		}else if(pathLineType == 2){
			plCode1.setVisibility(View.GONE);
			plCode2.setVisibility(View.VISIBLE);
		}
		tvPathLineColorBlue.setOnClickListener(this);
		tvPathLineColorGreem.setOnClickListener(this);
		llPathLineColor.setVisibility(View.VISIBLE);
	}

	public void initCarIconView()
	{
		tvTitle.setText(getResources().getString(R.string.setting_car_icon));
		llCarIcon = findViewById(R.id.ll_setting_car_icon);
		
		tvCarIcon1 = findViewById(R.id.tv_setting_car_icon_1);
		tvCarIcon2 = findViewById(R.id.tv_setting_car_icon_2);
		tvCarIcon3 = findViewById(R.id.tv_setting_car_icon_3);
		tvCarIcon4 = findViewById(R.id.tv_setting_car_icon_4);
		
		carCode1 = findViewById(R.id.setting_car_icon1);
		carCode2 = findViewById(R.id.setting_car_icon2);
		carCode3 = findViewById(R.id.setting_car_icon3);
		carCode4 = findViewById(R.id.setting_car_icon4);
		
		if(carIconType == 1){
			carCode1.setVisibility(View.VISIBLE);
			carCode2.setVisibility(View.GONE);
			carCode3.setVisibility(View.GONE);
			carCode4.setVisibility(View.GONE);
		}else if(carIconType == 2){
			carCode1.setVisibility(View.GONE);
			carCode2.setVisibility(View.VISIBLE);
			carCode3.setVisibility(View.GONE);
			carCode4.setVisibility(View.GONE);
		}else if(carIconType == 3){
			carCode1.setVisibility(View.GONE);
			carCode2.setVisibility(View.GONE);
			carCode3.setVisibility(View.VISIBLE);
			carCode4.setVisibility(View.GONE);
		}else if(carIconType == 4){
			carCode1.setVisibility(View.GONE);
			carCode2.setVisibility(View.GONE);
			carCode3.setVisibility(View.GONE);
			carCode4.setVisibility(View.VISIBLE);
		}
		tvCarIcon1.setOnClickListener(this);
		tvCarIcon2.setOnClickListener(this);
		tvCarIcon3.setOnClickListener(this);
		tvCarIcon4.setOnClickListener(this);
		llCarIcon.setVisibility(View.VISIBLE);
	}

	public void initOilMassUnit()
	{
		tvTitle.setText(getResources().getString(R.string.setting_oil_mass_unit));
		llOilMassUnit = findViewById(R.id.ll_setting_oil_mass_unit);
		tvOilMassUnit1 = findViewById(R.id.tv_setting_oil_mass_unit_1);
		tvOilMassUnit2 = findViewById(R.id.tv_setting_oil_mass_unit_2);
		oilCode1 = findViewById(R.id.setting_oil_code1);
		oilCode2 = findViewById(R.id.setting_oil_code2);
		if(oilUnitType == 1){
			oilCode1.setVisibility(View.VISIBLE);
			oilCode2.setVisibility(View.GONE);
		}else if(oilUnitType == 2){
			oilCode1.setVisibility(View.GONE);
			oilCode2.setVisibility(View.VISIBLE);
		}
		tvOilMassUnit1.setOnClickListener(this);
		tvOilMassUnit2.setOnClickListener(this);
		llOilMassUnit.setVisibility(View.VISIBLE);
	}
	//更新温度单位与油量单位
	public void updataTempAndOilUnit(){
		// Flips the unit of whichever unit section was opened between 1 and 2, along with its
		// check mark. The null checks skip a section that was never looked up. myHandler calls
		// this to undo a choice: for example, the user picks oil unit 2, the server refuses, and
		// oilUnitType goes back to 1.
		if(oilCode1!=null && oilCode2!=null){
			if(oilUnitType == 2){
				oilUnitType = 1;
				oilCode1.setVisibility(View.VISIBLE);
				oilCode2.setVisibility(View.GONE);
			}else if(oilUnitType == 1){
				oilUnitType = 2;
				oilCode1.setVisibility(View.GONE);
				oilCode2.setVisibility(View.VISIBLE);
			}
		}
		if(tempCode1!=null && tempCode2!=null){
			if(tempUnitType == 2){
				tempUnitType = 1;
				tempCode1.setVisibility(View.VISIBLE);
				tempCode2.setVisibility(View.GONE);
			}else if(tempUnitType == 1){
				tempUnitType = 2;
				tempCode1.setVisibility(View.GONE);
				tempCode2.setVisibility(View.VISIBLE);
			}
		}
	}
	
	//温度单位
	public void initTempUnit()
	{
		tvTitle.setText(getString(R.string.tem_unit));
		llTempUnit = findViewById(R.id.ll_setting_temp_unit);
		tvTempUnit1 = findViewById(R.id.tv_setting_temp_unit_1);
		tvTempUnit2 = findViewById(R.id.tv_setting_temp_unit_2);
		tempCode1 = findViewById(R.id.setting_temp_code1);
		tempCode2 = findViewById(R.id.setting_temp_code2);
		if(tempUnitType == 1){
			tempCode1.setVisibility(View.VISIBLE);
			tempCode2.setVisibility(View.GONE);
		}else if(tempUnitType == 2){
			tempCode1.setVisibility(View.GONE);
			tempCode2.setVisibility(View.VISIBLE);
		}
		tvTempUnit1.setOnClickListener(this);
		tvTempUnit2.setOnClickListener(this);
		llTempUnit.setVisibility(View.VISIBLE);
	}

	public void initChangeLanguage()
	{
		// Taken from SApplication rather than from the preference read into languageType, so the
		// back-button test compares against the language actually in use.
		oldLunguageType = SApplication.languageType;
		tvTitle.setText(getResources().getString(R.string.setting_language_choose));
		llChangeLanguage = findViewById(R.id.ll_setting_choose_language);
		tvChinese = findViewById(R.id.tv_setting_choose_language_chinese);
		tvEnglish = findViewById(R.id.tv_setting_choose_language_english);
		languageCode1 = findViewById(R.id.setting_lunguage_code1);
		languageCode2 = findViewById(R.id.setting_lunguage_code2);
		if(languageType == 1){
			languageCode1.setVisibility(View.VISIBLE);
			languageCode2.setVisibility(View.GONE);
		}else if(languageType == 2){
			languageCode1.setVisibility(View.GONE);
			languageCode2.setVisibility(View.VISIBLE);
		}
		tvChinese.setOnClickListener(this);
		tvEnglish.setOnClickListener(this);
		llChangeLanguage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Runs however the screen closes and writes all five types, with unchanged ones kept as
		// read in initView. As a result, languageType is stored here too, whether or not the
		// confirm dialog was answered.
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt("pathLineType", pathLineType);
		editor.putInt("oilUnitType", oilUnitType);
		editor.putInt("carIconType", carIconType);
		editor.putInt("languageType", languageType);
		editor.putInt("tempUnitType", tempUnitType);
		editor.commit();
		// Other code reads these static copies. For example, setUnit sends
		// SApplication.tempUnitType when the oil unit changes.
		SApplication.pathLineType = pathLineType;
		SApplication.carIconType = carIconType;
		SApplication.oilUnitType = oilUnitType;
		SApplication.languageType = languageType;
		SApplication.tempUnitType = tempUnitType;
		SApplication.getInstance().getDefault();
	}

	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
		case R.id.tv_setting_dialog_back:// 页面的返回按钮
			// Only a changed language in the language section asks for confirmation. Every other
			// back press just finishes and leaves the saving to onDestroy.
			if(settingStr.equals("changeLanguage") && oldLunguageType != languageType)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				// The dialog text and buttons use the newly picked language: Chinese strings for
				// type 1 and English strings for type 2.
				if(languageType == 1){
					dialog.setMessage(getString(R.string.setting_lunguage_enter_or_cancle_chinese));
					dialog.setNegativeButton(getString(R.string.cancel_chinese), new CancelButtonClick());
					dialog.setPositiveButton(getString(R.string.sure_chinese), new SureButtonClick());
				}else{
					dialog.setMessage(getString(R.string.setting_lunguage_enter_or_cancle_englise));
					dialog.setNegativeButton(getString(R.string.cancel_englise), new CancelButtonClick());
					dialog.setPositiveButton(getString(R.string.sure_englise), new SureButtonClick());
				}
				dialog.create().show();
			}
			else
			{
				finish();
			}
			break;
		case R.id.tv_setting_path_line_color_blue:
			pathLineType = 1;
			plCode1.setVisibility(View.VISIBLE);
			plCode2.setVisibility(View.GONE);
			break;
		case R.id.tv_setting_path_line_color_green:
			pathLineType = 2;
			plCode1.setVisibility(View.GONE);
			plCode2.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_setting_oil_mass_unit_1:
			oilUnitType = 1;
			oilCode1.setVisibility(View.VISIBLE);
			oilCode2.setVisibility(View.GONE);
			// The oil section is the only one open here, so the temperature unit sent is the
			// stored global value, not the local tempUnitType.
			setUnit(SApplication.tempUnitType, oilUnitType);
			break;
		case R.id.tv_setting_oil_mass_unit_2:
			oilUnitType = 2;
			oilCode1.setVisibility(View.GONE);
			oilCode2.setVisibility(View.VISIBLE);
			setUnit(SApplication.tempUnitType, oilUnitType);
			break;
		case R.id.tv_setting_temp_unit_1:
			tempUnitType = 1;
			tempCode1.setVisibility(View.VISIBLE);
			tempCode2.setVisibility(View.GONE);
			// Likewise, the oil unit sent comes from SApplication, because the local oilUnitType
			// still holds the value read in initView.
			setUnit(tempUnitType, SApplication.oilUnitType);
			break;
		case R.id.tv_setting_temp_unit_2:
			tempUnitType = 2;
			tempCode1.setVisibility(View.GONE);
			tempCode2.setVisibility(View.VISIBLE);
			setUnit(tempUnitType, SApplication.oilUnitType);
			break;
		case R.id.tv_setting_car_icon_1:
			carIconType = 1;
			carCode1.setVisibility(View.VISIBLE);
			carCode2.setVisibility(View.GONE);
			carCode3.setVisibility(View.GONE);
			carCode4.setVisibility(View.GONE);
			break;
		case R.id.tv_setting_car_icon_2:
			carIconType = 2;
			carCode1.setVisibility(View.GONE);
			carCode2.setVisibility(View.VISIBLE);
			carCode3.setVisibility(View.GONE);
			carCode4.setVisibility(View.GONE);
			break;
		case R.id.tv_setting_car_icon_3:
			carIconType = 3;
			carCode1.setVisibility(View.GONE);
			carCode2.setVisibility(View.GONE);
			carCode3.setVisibility(View.VISIBLE);
			carCode4.setVisibility(View.GONE);
			break;
		case R.id.tv_setting_car_icon_4:
			carIconType = 4;
			carCode1.setVisibility(View.GONE);
			carCode2.setVisibility(View.GONE);
			carCode3.setVisibility(View.GONE);
			carCode4.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_setting_choose_language_chinese:
			languageType = 1;
			languageCode1.setVisibility(View.VISIBLE);
			languageCode2.setVisibility(View.GONE);
			break;
		case R.id.tv_setting_choose_language_english:
			languageType = 2;
			languageCode1.setVisibility(View.GONE);
			languageCode2.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * 设置温度单位与油量单位
	 */
	private void setUnit(int tempUnit, int oilUnit){
		// Builds the request from the user id, both units, the time difference and the current
		// language. It serialises the request with JSONUtil and hands it to AppAPI.setUnitType,
		// whose reply arrives in myHandler.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
  		paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
  		paramsMap.put("TempUnit", tempUnit);
  		paramsMap.put("OilUnit", oilUnit);
  		paramsMap.put("TimeDifference", SApplication.getTimeDifference());
  		paramsMap.put("Language", SApplication.currentLanguage);
  		
  		String json = JSONUtil.JSONString(paramsMap);
  		Log.e("zjs","参数＝＝＝＝" + json);
  		AppAPI.setUnitType(this, json, myHandler, REQUEST_SETUNIT, true);
	}
	@SuppressLint("HandlerLeak") 
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Replies that arrive once isFinish() reports true are dropped, so no views are
			// touched after the screen closes.
			if(!isFinish()){
				try {
					if(msg.obj != null){
						String result = (String)msg.obj;
						Log.e("zjs", "result＝＝＝＝" + result);
						if(!TextUtils.isEmpty(result)){
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode"); 
							// The choice stays only when ErrorCode equals SuccessState and Content
							// is 0. A success with a nonzero Content, or any other ErrorCode,
							// flips the unit back. A null, empty or unparsable reply changes
							// nothing, because the catch only prints the error.
							if(MyConstants.SuccessState == ErrorCode){
								int code = mainObj.optInt("Content");
								if(code != 0){
									updataTempAndOilUnit();
								}
							}else{
								updataTempAndOilUnit();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	class CancelButtonClick implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			// Resets the choice and its check mark to the language in use. The dialog closes and
			// the screen stays open for another pick.
			if(SApplication.languageType == 1){
				languageType = 1;
				languageCode1.setVisibility(View.VISIBLE);
				languageCode2.setVisibility(View.GONE);
			}else{
				languageType = 2;
				languageCode1.setVisibility(View.GONE);
				languageCode2.setVisibility(View.VISIBLE);
			}
		}
	}

	class SureButtonClick implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			// Saves the language at once rather than waiting for onDestroy, and updates
			// SApplication before the screens are closed.
			SharedPreferences.Editor editor = spf.edit();
			editor.putInt("languageType", languageType);
			editor.commit();
			SApplication.languageType = languageType;
			SApplication.getInstance().getDefault();
			
			// Removing index i and then decrementing i keeps i at 0, so each pass finishes and
			// removes the entry at the front of the list. The fragment loop below does the same
			// for each fragment's host activity.
			for (int i = 0; i < app.getAllActivity().size(); i++) {
				Activity activity = app.getAllActivity().get(i);
				activity.finish();
				app.getAllActivity().remove(i);
				i--;
			}
			for (int i = 0; i < app.getAllFragment().size(); i++) {
				Fragment fragment = app.getAllFragment().get(i);
				fragment.getActivity().finish();
				app.getAllFragment().remove(i);
				i--;
			}
			// Relaunches the app's launcher activity so the screens are rebuilt with the new
			// language. CLEAR_TOP clears any activities above an existing instance of it.
			Intent intent = getPackageManager()
				   .getLaunchIntentForPackage(getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			SettingOptionDialogActivity.this.finish();
		}
	}
}
