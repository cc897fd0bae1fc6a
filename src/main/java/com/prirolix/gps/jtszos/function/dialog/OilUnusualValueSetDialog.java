/*
 * Lets the user enter a whole-number threshold for the oil screens and stores it. The launching
 * intent's "type" extra picks the target: 1 is the oil alarm value and 2 is the improper value.
 * onCreate and onResume both read that extra and then run initView before initListener, because
 * the listeners use the views and preferences that initView looks up. On OK, a valid number is
 * written to SApplication and to the "setInfo" preferences together with the current unit type. A
 * result code is then set for the caller and the screen closes.
 */
package com.prirolix.gps.jtszos.function.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.function.oillevel.OilIndex;
import com.prirolix.gps.jtszos.function.oillevel.OilRefuelAndImproperActivity;
import com.prirolix.gps.jtszos.util.Util;

/**
 * 用户设置异常值
 */
public class OilUnusualValueSetDialog extends BaseActivity{
    private Button btn_back,btn_ok;
    private EditText edt_input;
    private TextView tv_oilUnit;
    private Intent intent;
    private int intentType;
    private SharedPreferences spf;
    private SharedPreferences.Editor edit;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_oil_report_set_oilnumber);
        intent = super.getIntent();
        // The type is -1 when the extra is missing. Such a type saves nothing, yet pressing OK
        // with a number still shows the toast and closes the screen.
        intentType = intent.getIntExtra("type", -1);
        initView();
        initListener();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// onResume repeats the onCreate setup, so the unit label follows SApplication.oilUnitType
    	// and the hint the value being edited each time the screen comes back.
    	intent = super.getIntent();
        intentType = intent.getIntExtra("type", -1);
        initView();
        initListener();
    }
    
    @Override
    public void initView() {
    	super.initView();
    	tv_oilUnit = findViewById(R.id.tv_oil_unit);
    	edt_input = findViewById(R.id.edt_input_oil_set);
    	btn_back = findViewById(R.id.btn_back);
    	btn_ok = findViewById(R.id.btn_ok);
    	spf = getSharedPreferences("setInfo", MODE_PRIVATE);
    	// Only the unit label depends on oilUnitType. The hint shows the stored value being
    	// edited: the improper value for type 2 and the oil alarm value otherwise.
    	if(SApplication.oilUnitType == 1){
    		tv_oilUnit.setText(getString(R.string.unit_l));
    		edt_input.setHint((intentType == 2 ? SApplication.getImproperValue() : SApplication.getOilAlarm())+"");
    	}else{
    		tv_oilUnit.setText(getString(R.string.unit_g));
    		edt_input.setHint((intentType == 2 ? SApplication.getImproperValue() : SApplication.getOilAlarm())+"");
    	}
    }
    
    @Override
    public void initListener() {
    	super.initListener();
    	edt_input.setInputType(InputType.TYPE_CLASS_PHONE);
    	btn_back.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View view) {
    			finish();
    		}
    	});
    	btn_ok.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			String input = edt_input.getText().toString();
    			// Empty input, or input that is not a whole number (the phone keypad also offers
    			// symbols such as '*' and '#'), only shows a prompt and leaves the dialog open.
    			int value = 0;
    			try {
    				// Numbers outside the int range, such as "99999999999", also throw here and
    				// are treated as empty input. Leading zeros parse, so "007" saves 7.
    				value = Integer.parseInt(input);
    			} catch (NumberFormatException e) {
    				input = "";
    			}
    			if(input.length()>0){
    				if(intentType == 1){
    					SApplication.setOilAlarm(value);
    					edit = spf.edit();
    					edit.putInt("OilAlarm", value);
    					// The unit type is saved next to the number, recording whether it was
    					// entered in litres (type 1) or in the other unit.
    					edit.putInt("OilAlarmType", SApplication.oilUnitType);
    					edit.commit();
    					SApplication.getInstance().getDefault();
    					intent = new Intent(OilUnusualValueSetDialog.this, OilIndex.class);
    					// Result code 20 marks an oil alarm change and 16 (below) marks an
    					// improper value change, so the caller can tell which value to reload.
    					setResult(20, intent);

    				}else if(intentType == 2){
    					SApplication.setImproperValue(value);
    					edit = spf.edit();
    					edit.putInt("improperValue", value);
    					edit.putInt("improperType", SApplication.oilUnitType);
    					edit.commit();
    					SApplication.getInstance().getDefault();
    					intent = new Intent(OilUnusualValueSetDialog.this, OilRefuelAndImproperActivity.class);
    					setResult(16, intent);
    				}
    				// The toast repeats the saved number with the unit word chosen by the same
    				// oilUnitType test that initView uses for the label.
    				if(SApplication.oilUnitType == 1){
    					Util.toastInfo(OilUnusualValueSetDialog.this, getString(R.string.oil_alarm)+value+getString(R.string.litre));
    				}else{
    					Util.toastInfo(OilUnusualValueSetDialog.this, getString(R.string.oil_alarm)+value+getString(R.string.jialun));
    				}
    				finish();
    			}else{
    				Util.toastInfo(OilUnusualValueSetDialog.this, getString(R.string.please_input_the_value_you_need));
    			}
    		}
    	});
    }
}
