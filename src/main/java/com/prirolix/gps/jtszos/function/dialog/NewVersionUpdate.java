/*
 * A prompt about a new app version, with a checkbox, a later button and an update-now button.
 * Later closes the prompt; when the box is ticked, it first writes the current time under
 * version_time in the setInfo preferences. Update now starts the download from
 * SApplication.user.getDownloadFile() and leaves the prompt open.
 */
package com.prirolix.gps.jtszos.function.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.function.set.CheckUpdata;
import com.prirolix.gps.jtszos.util.FormatDate;

public class NewVersionUpdate extends BaseActivity  implements View.OnClickListener {

	private ImageView img_message;

	private TextView  tv_later,tv_now;

	/**
	 * Starts ticked. Each tap on img_message flips it and swaps the drawable.
	 */
	private boolean isCheck=true;

	private CheckUpdata checkUpdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_for_version);
		img_message=findViewById(R.id.img_check_message);
		tv_later=findViewById(R.id.tv_talk_to_you_later);
		tv_now=findViewById(R.id.tv_update_now);

		img_message.setOnClickListener(this);
		tv_later.setOnClickListener(this);
		tv_now.setOnClickListener(this);

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_check_message:
			if(isCheck){
				isCheck=false;
				img_message.setImageResource(R.drawable.general_choose_btn_check_bg);
			}else{
				isCheck=true;
				img_message.setImageResource(R.drawable.general_choose_btn_check);
			}
			break;
		case R.id.tv_talk_to_you_later:
			if(isCheck){
				SharedPreferences sp = getSharedPreferences("setInfo", MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				String nowTime=FormatDate.getCurrentTimeString();
				edit.putString("version_time", nowTime);
				// commit writes synchronously, so the value is stored before finish runs.
				edit.commit();
			}
			finish();
			break;
		case R.id.tv_update_now:
			// Created on the first tap and reused on later taps.
			if(checkUpdata==null){
				checkUpdata = new CheckUpdata(this);
			}
			checkUpdata.showDownloadDialog(SApplication.user.getDownloadFile());
			break;

		default:
			break;
		}
	}

}
