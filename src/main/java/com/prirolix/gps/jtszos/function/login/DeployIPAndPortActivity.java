/*
 * Lets the user change the server IP and port. initView reads the current values from the
 * "setInfo" preferences and shows them only as field hints. When OK is pressed, onClick checks
 * both inputs, saves them under ServiceIP and port, passes them to SApplication and closes the
 * screen. Cancel and the left title area close the screen without saving. initListener must run
 * after initView, because it configures the views that initView looks up.
 */
package com.prirolix.gps.jtszos.function.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeployIPAndPortActivity extends BaseActivity implements View.OnClickListener {
	private Button mBtnOk;
	private Button mBtnCancel;
	private TextView title;
	private EditText et_ip;
	private EditText et_port;
	private String ipAddress="";
	private String port="";

	private LinearLayout top_left;
	private Button top_right;
    /**
     * Set in initView and used by onClick to save; being static, it keeps its value after the
     * activity finishes.
     */
    public static SharedPreferences spf;
    private boolean isIP,isPort;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deploy_ip_port);
		initView();
		initListener();
	}

	@Override
	public void initView() {
		mBtnOk = findViewById(R.id.btnok);
		mBtnCancel = findViewById(R.id.btncancel);
		title = findViewById(R.id.tvTitle);
		et_ip = findViewById(R.id.et_input_ip);
		et_port = findViewById(R.id.et_input_port);
		top_left = findViewById(R.id.top_left_linear);
		top_right = findViewById(R.id.title_right);

		spf = DeployIPAndPortActivity.this.getSharedPreferences("setInfo", Context.MODE_PRIVATE);
		// These defaults appear only in the hints, so leaving a field empty triggers a toast
		// rather than submitting them.
		String currentIP = spf.getString("ServiceIP", "203.0.113.10");
		String currentPort=spf.getString("port", "6090");
		et_ip.setHint(getString(R.string.deploy_ip_hint)+currentIP);
		et_port.setHint(getString(R.string.deploy_port_hint)+currentPort);
		title.setText(getResources().getString(R.string.login_btn2));

	}

	@Override
	public void initListener() {
		et_ip.setInputType(InputType.TYPE_CLASS_PHONE);
		et_port.setInputType(InputType.TYPE_CLASS_NUMBER);
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_linear:
		case R.id.btncancel:
			finish();
			break;
		case R.id.btnok:
			ipAddress = et_ip.getText().toString().trim();
			port=et_port.getText().toString().trim();
			// Checks run in this order: empty IP, empty port, IP format, then port length. Only
			// the first failing check shows a toast, and the screen stays open.
			if(ipAddress!=null&&!"".equals(ipAddress)){
				if(port!=null&&!"".equals(port)){
					isIP=isIP(ipAddress);
					isPort=isPort(port);
					if(!isIP){
						Util.toastInfo(DeployIPAndPortActivity.this, getResources().getString(R.string.service_ipaddress_error));
					}else if(!isPort){
						Util.toastInfo(DeployIPAndPortActivity.this, getResources().getString(R.string.service_port_error));
					}else{
						// Each commit writes the preferences synchronously on the UI thread; after
						// the second one, both keys hold the new values.
						SharedPreferences.Editor edit = spf.edit();
						edit.remove("ServiceIP");
						edit.remove("port");
						edit.commit();
						edit.putString("ServiceIP", ipAddress);
						edit.putString("port", port);
						edit.commit();
						Util.toastInfo(DeployIPAndPortActivity.this, getResources().getString(R.string.settings_succeed));
						// The in-memory values in SApplication are updated as well as the saved
						// preferences.
						SApplication.setIP(ipAddress);
						SApplication.setPort(port);
						finish();
					}
				}else{
					Util.toastInfo(this, getResources().getString(R.string.deploy_port_toast));
				}
			}else{
				Util.toastInfo(this, getResources().getString(R.string.deploy_ip_toast));
			}
			break;
		}
	}

	/**
	 * Checks only the length: "6090" and "65535" pass, while "80" fails.
	 */
	public static boolean isPort(String port){
		boolean isPort=false;
		if(port.length()==4||port.length()==5){
			isPort=true;
		}
		return isPort;
	}
	public static boolean isIP(String addr) {
		String ipRegEx = "(2[5][0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\.(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\."+
				"(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\.(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})";
		Pattern pat = Pattern.compile(ipRegEx);
		Matcher mat = pat.matcher(addr);
		return mat.matches();
	}
}
