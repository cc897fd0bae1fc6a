/*
 * Lets the user enter an integer tire-pressure threshold and pick a comparison from a spinner,
 * then returns both to the report screen as a result and closes. onCreate inflates the layout,
 * initView binds the widgets and initListener wires the buttons and the spinner styling. onClick
 * validates the input and sends the result back. The caller reads the extras "value" and
 * "sp_value" only when the result code is 44.
 */
package com.prirolix.gps.jtszos.function.tire_pressure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.util.Util;

/**
 * 胎压报表过滤界面
 */
public class TirePressureFiltrationDialog extends BaseActivity implements View.OnClickListener {
	
	private Button btn_back;
	private Button btn_filter;
	private TextView tv;
	private EditText edt_input;
	private Spinner sp_choice;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tire_pressure_filter);
		initView();
		initListener();
	}
	
	@Override
	public void initView() {
		edt_input = findViewById(R.id.edt_tire_filter);
		sp_choice = findViewById(R.id.sp_tire_filter);
		btn_filter = findViewById(R.id.btn_filter);
		btn_back = findViewById(R.id.btn_back);
		// Phone input type brings up a numeric-style keypad, but text that still fails
		// Integer.parseInt is rejected in onClick.
		edt_input.setInputType(InputType.TYPE_CLASS_PHONE);
	}
	

	@Override
	public void initListener() {
		btn_filter.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		sp_choice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v,
					int arg2, long arg3) {
				// Each newly selected item view is recoloured black and indented by 10 px on the
				// left.
				tv = (TextView) v;
				tv.setTextColor(getResources().getColor(R.color.text_black));
				tv.setPadding(10, 0, 0, 0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_filter:
			// The empty check uses the untrimmed text, so input of only spaces passes it, skips
			// the parse below and is returned as 0.
			if("".equals(edt_input.getText().toString())){
				Util.toastInfo(this, getString(R.string.the_filter_value_can_not_null));
			}else{
				int value = 0;
				if(!"".equals(edt_input.getText().toString().trim())){
					try {
						value = Integer.parseInt(edt_input.getText().toString().trim());
					} catch (NumberFormatException e) {
						Util.toastInfo(this, getString(R.string.the_filter_value_can_not_null));
						// break leaves the switch, so the dialog stays open and no result is set.
						break;
					}
				}
				Intent intent = new Intent(TirePressureFiltrationDialog.this, TirePressureReportActivity.class);
				intent.putExtra("value", value);
				// The spinner's item id is sent as the comparison mode; the report treats 0 as
				// greater than, 1 as equal to and 2 as less than the value.
				intent.putExtra("sp_value", (int)sp_choice.getSelectedItemId());
				this.setResult(44, intent);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
				TirePressureFiltrationDialog.this.finish();
			}
			break;
		case R.id.btn_back:
			TirePressureFiltrationDialog.this.finish();
			break;
		default:
			break;
		}
	}
}
