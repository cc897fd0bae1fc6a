/*
 * Shows the login form, pre-fills it from the "saveUserNamePwd" preferences, and sends the trimmed
 * user name, password, time difference and language as JSON through AppAPI.AppLogin, with
 * myHandler receiving the reply. On a successful reply with a non-negative ExpireTime, the handler
 * stores the parsed user in SApplication and writes the remember-password choice through
 * remember(). It then finishes any MainActivity still in the app's activity list and opens a fresh
 * one. The isRememberPwd flag is shared by initView, the toggle in onClick and remember(). Tapping
 * a language label opens a confirm dialog whose positive button saves the choice to "setInfo" and
 * restarts at SplashActivity.
 */
package com.prirolix.gps.jtszos.function.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.UserInfo;
import com.prirolix.gps.jtszos.json.AppLoginJSON;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.VersionUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The Class LoginActivity.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	// 登陆回调变量
	private static final int REQUEST_APPLOGIN = 100;
	/** "保存密码"选中按钮 */
	private ImageView is_remember_pwd;
	/** 用户名编辑框 */
	private EditText input_accounts;
	/** 密码编辑框 */
	private EditText input_pwd;

	private Button login_btn;

	/** "是否记住密码"标示：记住密码 */
	static String YES = "yes";
	/** "是否记住密码"标示：不记住密码 */
	static String NO = "no";
	/** 存放Json数据的字符串 */
	private String json;
	/** 存放提交参数的HashMap */
	private HashMap<String, Object> paramsMap;
	private String accounts;
	private String pwd;
	/** 用户信息类 */
	private UserInfo user;

	private Button deployIPAndPort;

	// 表示"是否记住密码"的选中状态
	private boolean isRememberPwd = true;
	// 保存密码工具类
	private SharedPreferences sp = null;
	private TextView versionName;
	private LinearLayout loginLayout;

	/** 表示用户选择的语言 1 代表 中文 2 代表 英文 */
	private int currentLanguageType;
	/** 表示上一次选中的语言 1 代表 中文 2 代表 英文 */
	private int oldLanguageType;
	private TextView tv_ch, tv_en;
	/** 当前语言设置保存在SharedPreferences */
	private SharedPreferences spf;
	/** 回调处理器 */
	Handler myHandler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			try {
				// Only msg.obj is read and msg.what is never checked, so any message posted to
				// this handler is treated as a login reply.
				Object obj = msg.obj;
				if (obj != null) {
					String result = (String) obj;

					if (!TextUtils.isEmpty(result)) {
						JSONObject mainObj = new JSONObject(result);
						// optInt yields 0 when ErrorCode is absent; Content is itself a JSON
						// string and is parsed a second time to reach ExpireTime.
						int ErrorCode = mainObj.optInt("ErrorCode");
						if (MyConstants.SuccessState == ErrorCode) {
							String Content = mainObj.optString("Content");
							JSONObject expireTimeObj = new JSONObject(Content);
							int expireTime = expireTimeObj.optInt("ExpireTime");

							Log.i("zjs", "登陆返回ErrorCode＝＝＝" + ErrorCode
									+ " expireTime=" + expireTime);
							Log.i("zjs", "登陆返回结果＝＝＝" + Content);

							// ExpireTime picks the outcome: a negative value shows login_2 and
							// stays here; 0 to 10 (e.g. 7) shows login_1 formatted with that
							// number and still logs in; above 10 logs in silently. A missing
							// ExpireTime reads as 0 and takes the warning path.
							if (expireTime >= 0) {
								if (expireTime <= 10) {
									Util.toastInfo(LoginActivity.this, String
											.format(LoginActivity.this.getString(R.string.login_1),expireTime));

								}
								user = AppLoginJSON.appLoginForJson(Content);
								SApplication.setUser(user);
								// Both branches call remember(), which branches on isRememberPwd
								// itself, so the preferences are written on every successful login
								// whatever the box state.
								if (isRememberPwd) {
									remember();
								} else if (!isRememberPwd) {
									remember();
								}
								// Finishes any running MainActivity and drops it from the app's
								// list, so the instance started below doesn't sit on top of an
								// older one.
								for (int i = 0; i < app.getAllActivity().size(); i++) {
									Activity activity = (Activity) app
											.getAllActivity().get(i);
									if (activity
											.getClass()
											.getName()
											.equals("com.prirolix.gps.jtszos.MainActivity")) {
										activity.finish();
										app.getAllActivity().remove(i);
									}
								}
								Intent intent = new Intent(LoginActivity.this,
										MainActivity.class);
								startActivity(intent);
								// Closing the login screen keeps Back in MainActivity from
								// returning here.
								LoginActivity.this.finish();
							} else {
								Util.toastInfo(
										LoginActivity.this,
										LoginActivity.this
												.getString(R.string.login_2));
							}
						} else {
							Util.toastInfo(LoginActivity.this, LoginActivity.this.
									getString(R.string.login_faild));
						}
					}
				}
			} catch (Exception e) {
				// A malformed reply or a non-string obj ends up here with no toast, so the user
				// sees nothing happen.
				e.printStackTrace();
			}
		};

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

		SApplication.currentModouleName = "登录";

		initView();
		initListener();

	}

	@Override
	public void initView() {

		deployIPAndPort = findViewById(R.id.deply_ipandport);
		input_accounts = findViewById(R.id.input_accounts);
		input_pwd = findViewById(R.id.input_pwd);
		login_btn = findViewById(R.id.login_btn);
		is_remember_pwd = findViewById(R.id.is_remember_pwd);
		loginLayout = findViewById(R.id.activity_login);
		versionName = findViewById(R.id.login_version);
		tv_ch = findViewById(R.id.tv_ch);
		tv_en = findViewById(R.id.tv_en);
		versionName.setText(VersionUtil.getVersion(this)); 
		// Registers in the same activity list that the login handler scans.
		SApplication.getInstance().addActivity(this);
		// 设置保存用户名，密码的SharedPreferences
		sp = getSharedPreferences("saveUserNamePwd", MODE_PRIVATE);
		isRememberPwd = sp.getBoolean("isRememberPwd", true);
		// 获得isRememberPwd状态
		if (isRememberPwd) {

			// 设置默认的选中的状态
			input_accounts.setText(sp.getString("name", ""));
			input_pwd.setText(sp.getString("password", ""));
			is_remember_pwd.setBackgroundResource(R.drawable.login_ico_on);
		} else {
			isRememberPwd = false;
			// With remembering off, only the user name comes back; the password field stays empty.
			input_accounts.setText(sp.getString("name", "")); // 默认还是显示上次登录的用户名，不显示密码
			is_remember_pwd.setBackgroundResource(R.drawable.login_ico_off);
		}

		spf = getSharedPreferences("setInfo", MODE_PRIVATE);
		// Read only here, so the language dialog compares every tap against the language that was
		// active when the screen was created.
		oldLanguageType = SApplication.languageType;
	}

	@Override
	public void initListener() {
		login_btn.setOnClickListener(this);
		tv_ch.setOnClickListener(this);
		tv_en.setOnClickListener(this);
		is_remember_pwd.setOnClickListener(this);
		deployIPAndPort.setOnClickListener(this);

		// Touching the background hides the soft keyboard; with nothing focused it returns false
		// and leaves the touch unconsumed.
		loginLayout.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus == null) {
					return false;
				}
				return imm.hideSoftInputFromWindow(
						focus.getWindowToken(), 0);
			}
		});

	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);

	}

	/**
	 * Reads the accounts and pwd fields, so the caller must fill them first; the name is checked
	 * before the password, so only one toast shows.
	 */
	public boolean checkInput() {
		boolean result = false;
		if (TextUtils.isEmpty(accounts)) {
			Util.toastInfo(this, getResources().getString(R.string.pleace_input_username));

		} else if (TextUtils.isEmpty(pwd)) {
			Util.toastInfo(this, getResources().getString(R.string.pleace_input_password));

		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_remember_pwd: // "记住密码"切换状态处理
			// Only the flag and icon change here; nothing is persisted until a successful login
			// calls remember().
			if (isRememberPwd) {
				is_remember_pwd.setBackgroundResource(R.drawable.login_ico_off);
				isRememberPwd = false;
			} else {
				is_remember_pwd.setBackgroundResource(R.drawable.login_ico_on);
				isRememberPwd = true;
			}
			break;

		case R.id.deply_ipandport:
			Intent intent = new Intent(LoginActivity.this,
					DeployIPAndPortActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			accounts = input_accounts.getText().toString().trim();
			pwd = input_pwd.getText().toString().trim();
			if (checkInput()) {
				paramsMap = new HashMap<String, Object>();
				paramsMap.put("UserName", accounts);
				paramsMap.put("PassWord", pwd);
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);
				json = JSONUtil.JSONString(paramsMap);
				// The request is asynchronous and its reply arrives in myHandler; REQUEST_APPLOGIN
				// is passed along, but the handler ignores it.
				AppAPI.AppLogin(this, json, myHandler, REQUEST_APPLOGIN, true);
			}
			break;
		case R.id.tv_ch:
			currentLanguageType = 1;
			creatChangeLanguageDialog();
			break;
		case R.id.tv_en:
			currentLanguageType = 2;
			creatChangeLanguageDialog();
			break;
		default:
			break;
		}

	}

	// 处理"记住密码"选中状态的方法
	public void remember() {
		if (isRememberPwd) { // 记住密码选中
			// sp is normally set in initView; this fallback only matters if remember() runs before
			// that.
			if (sp == null) {
				sp = getSharedPreferences("saveUserNamePwd", MODE_PRIVATE);
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("name", input_accounts.getText().toString().trim());
			edit.putString("password", input_pwd.getText().toString().trim());
			edit.putBoolean("isRememberPwd", isRememberPwd);
			edit.commit();
		} else if (!isRememberPwd) { // 记住密码没选中
			if (sp == null) {
				sp = getSharedPreferences("saveUserNamePwd", MODE_PRIVATE);
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isRememberPwd", isRememberPwd);
			// Keeps the stored name but drops the password, matching initView, which still
			// restores the name when the box is off.
			edit.remove("password");
			edit.commit();
		}

	}

	/*
	 * 创建语言改变提示框
	 */
	private void creatChangeLanguageDialog() {
		// Tapping the language already in use when the screen opened shows no dialog.
		if (oldLanguageType != currentLanguageType) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			// The dialog speaks the target language: Chinese strings when switching to 1, English
			// ones otherwise.
			if (currentLanguageType == 1) {
				dialog.setMessage(getString(R.string.setting_lunguage_enter_or_cancle_chinese));
				dialog.setNegativeButton(getString(R.string.cancel_chinese),
						new CancelButtonClick());
				dialog.setPositiveButton(getString(R.string.sure_chinese),
						new SureButtonClick());
			} else {
				dialog.setMessage(getString(R.string.setting_lunguage_enter_or_cancle_englise));
				dialog.setNegativeButton(getString(R.string.cancel_englise),
						new CancelButtonClick());
				dialog.setPositiveButton(getString(R.string.sure_englise),
						new SureButtonClick());
			}

			dialog.create().show();
		}

	}

	class CancelButtonClick implements android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Cancel resets the choice to the global language (1 stays 1, anything else becomes
			// 2), so the pending selection is discarded.
			if (SApplication.languageType == 1) {
				currentLanguageType = 1;
			} else {
				currentLanguageType = 2;
			}
		}
	}

	class SureButtonClick implements android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 保存语言种类
			SharedPreferences.Editor editor = spf.edit();
			// Order matters: persist the choice, update the global languageType, call getDefault,
			// then restart from SplashActivity and finish this screen so the UI is rebuilt.
			editor.putInt("languageType", currentLanguageType);
			editor.commit();
			// 设置当前的语言为 选中的语言
			SApplication.languageType = currentLanguageType;
			SApplication.getInstance().getDefault();
			Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
