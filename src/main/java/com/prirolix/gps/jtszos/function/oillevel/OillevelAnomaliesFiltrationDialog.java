/*
 * Filters a list of oil-level anomalies by the size of each fuel change and hands the matches back
 * to the caller. onCreate takes the list from the "improperList" extra, and the spinner sets the
 * comparison. The filter button compares each item's absolute end-minus-begin difference with the
 * entered whole number, in the unit set by SApplication.oilUnitType. The matches and the sum of
 * their differences go back with result code 36.
 */
package com.prirolix.gps.jtszos.function.oillevel;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.entity.OilImproper;
import com.prirolix.gps.jtszos.util.UnitUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OillevelAnomaliesFiltrationDialog extends BaseActivity 
        implements View.OnClickListener {
	/**
	 * 1-based spinner position: 1 keeps larger differences, 2 equal ones and 3 smaller ones. It
	 * stays 0 until a selection arrives, and 0 matches nothing.
	 */
	private int sp_type;
	private Spinner spinner;
	private Button btn_filter,btn_back;
	private TextView tv,tv_unit;
	private EditText edt_input;
	
	private List<OilImproper> list = new ArrayList<OilImproper>();
	private List<OilImproper> filterList = new ArrayList<OilImproper>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oil_level_anomalies_selectshow);
        list.clear();
        // The extra must hold a List of OilImproper under "improperList"; this replaces the
        // field's list rather than filling it.
        list = (List<OilImproper>) super.getIntent().getExtras().getSerializable("improperList");
        this.initView();
        this.initListener();
    }

    @Override
    public void initView() {
    	edt_input = this.findViewById(R.id.edt_oil_improper_filter);
    	spinner = this.findViewById(R.id.sp_oil_improper_filter);
    	btn_filter = this.findViewById(R.id.btn_filter);
    	btn_back = this.findViewById(R.id.btn_back);
    	tv_unit = this.findViewById(R.id.tv_oil_unit_improper_filter);
    	if(SApplication.oilUnitType == 1){
    		tv_unit.setText(getString(R.string.unit_l));
    	}else{
    		tv_unit.setText(getString(R.string.unit_g));
    	}
    	
    	edt_input.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
    @Override
	protected void onResume() {
		super.onResume();
		// Repeats initView's unit-label choice on each resume, so a change to oilUnitType made
		// while away shows up.
		if(tv_unit!=null){
	    	if(SApplication.oilUnitType == 1){
	    		tv_unit.setText(getString(R.string.unit_l));
	    	}else{
	    		tv_unit.setText(getString(R.string.unit_g));
	    	}
		}
	}

    @Override
    public void initListener() {
    	btn_filter.setOnClickListener(this);
    	btn_back.setOnClickListener(this);
    	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				tv = (TextView)v;
				tv.setTextColor(getResources().getColor(R.color.text_black));
				sp_type = arg2 +1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_filter:
			if(!"".equals(edt_input.getText().toString())){
			// The number input type keeps out signs and letters, but more digits than an int holds
			// make parseInt throw: that asks for a value again.
			int value;
			try {
				value = Integer.parseInt(edt_input.getText().toString());
			} catch (NumberFormatException e) {
				Util.toastInfo(this, getString(R.string.the_filter_value_can_not_null));
				break;
			}
			filterList.clear();
			// Sum of the kept differences as absolute values. In the gallon branch it adds
			// improper itself, not the converted value.
			int ImproperSum=0;
			if(sp_type==1){//大于多少升
				for(int i = 0 ;i < list.size(); i++){
					// Begin 80 and end 50 give 30, as do 50 and 80; with sp_type 1 and value 20
					// the item is kept and 30 is added to ImproperSum.
					int improper = Math.abs(list.get(i).getEndFule()-list.get(i).getBeginFule());//取绝对值
					if(SApplication.oilUnitType == 1){
						if(improper > value){
							filterList.add(list.get(i));
							ImproperSum+=improper;
						}
					}else{
						// Converts only for the comparison, so here value is read against the
						// literToGal result.
						if(UnitUtil.literToGal(improper) > value){
							filterList.add(list.get(i));
							ImproperSum+=improper;
						}
					}
				}
			}else if(sp_type==2){//等于多少升
				for(int i = 0 ;i < list.size(); i++){
					int improper = Math.abs(list.get(i).getEndFule()-list.get(i).getBeginFule());//取绝对值
					if(SApplication.oilUnitType == 1){
						if(improper == value){
							filterList.add(list.get(i));
							ImproperSum+=improper;
						}
					}else{
						if(UnitUtil.literToGal(improper) == value){
							filterList.add(list.get(i));
							ImproperSum+=improper;
						}
					}
				}
			}else if(sp_type==3){//小于多少升
				for(int i = 0 ;i < list.size(); i++){
					int improper = Math.abs(list.get(i).getEndFule()-list.get(i).getBeginFule());//取绝对值
					if(SApplication.oilUnitType == 1){
						if(improper < value){
							filterList.add(list.get(i));
							ImproperSum+=improper;
						}
					}else{
						if(UnitUtil.literToGal(improper) < value){
							filterList.add(list.get(i));
							ImproperSum+=improper;
						}
					}
				}
			}
			// setResult passes this Intent back to the caller as data, carrying the matches and
			// their sum under result code 36.
			Intent intent = new Intent(OillevelAnomaliesFiltrationDialog.this,OilRefuelAndImproperActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("filterList",(Serializable)filterList);
			bundle.putInt("ImproperSum", ImproperSum);
			intent.putExtras(bundle);
			setResult(36, intent);
			finish();
			}else{
				// Empty input keeps the screen open with a toast.
				Util.toastInfo(this, getString(R.string.the_filter_value_can_not_null));
			}
			break;
		}
	}

}
