/*
 * Filters the daily mileage items passed in under "dailyList" by a number and a comparison chosen
 * in a spinner, then returns the matches to the caller. The filter button reads the number, picks
 * the comparison from the spinner's selected item id, collects the matching items into filterList,
 * and finishes with result code 4 and the list under "filterList".
 */
package com.prirolix.gps.jtszos.function.mileage_daily;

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
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.entity.DailyMeleageItem;
import com.prirolix.gps.jtszos.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MileageFiltrationDialog extends BaseActivity implements View.OnClickListener{
    
	private Spinner sp_mileage; 
	private EditText edt_long;
	private List<DailyMeleageItem> dailyList = new ArrayList<DailyMeleageItem>();
	private List<DailyMeleageItem> filterList = new ArrayList<DailyMeleageItem>();
	private Button btn_back,btn_filter;
	private TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dailyList = (List<DailyMeleageItem>) super .getIntent().getExtras().getSerializable("dailyList");
		setContentView(R.layout.mileage_filter_selectshow);
		initView();
	}
	@Override
	public void initView() {
		btn_back = findViewById(R.id.btnback);
		btn_filter = findViewById(R.id.btnFilter);
		edt_long = findViewById(R.id.editLong);
		sp_mileage = findViewById(R.id.sp_mileage_filter_mileage);
		btn_back.setOnClickListener(this);
		btn_filter.setOnClickListener(this);
		edt_long.setInputType(InputType.TYPE_CLASS_NUMBER);
		sp_mileage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The selected item's view is recoloured black each time the selection changes.
				tv = (TextView)view;
				tv.setTextColor(getResources().getColor(R.color.text_black));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.btnFilter:
             int mileage = 0;
             // An empty field counts as 0, so "greater than" with no input keeps every item whose
             // mileage is above 0.
             if("".equals(edt_long.getText().toString())){
            	 mileage = 0;
             }else {
            	 try {
            		 // Text that cannot be parsed as an int, such as a number too large for int,
            		 // shows a toast and leaves the dialog open without returning a result.
            		 mileage = Integer.parseInt(edt_long.getText().toString());
            	 } catch (NumberFormatException e) {
            		 Util.toastInfo(this, getString(R.string.the_filter_value_can_not_null));
            		 return;
            	 }
			 }
             // Spinner item 0: greater than, 1: equal to, 2: less than
             if(sp_mileage.getSelectedItemId() == 0){
            	 for (DailyMeleageItem d : dailyList) {
            		 if(d.getMileage() > mileage )
            		 filterList.add(d);
				}
             }else if(sp_mileage.getSelectedItemId() == 1){
            	 for (DailyMeleageItem d : dailyList) {
            		 if(d.getMileage() == mileage)
            		 filterList.add(d);
				}
             }else if(sp_mileage.getSelectedItemId() == 2){
            	 for (DailyMeleageItem d : dailyList) {
            		 if(d.getMileage() < mileage )
            		 filterList.add(d);
				}
             }
             
			Intent intent = new Intent(this,DailyMileageActivity.class);
			// filterList is declared as a List, so it is cast to Serializable before being put in
			// the intent; the ArrayList it holds is serializable.
			intent.putExtra("filterList", (Serializable)filterList);
			// The list is returned under result code 4, which tells the calling screen that a
			// filter result came back.
			setResult(4, intent);
			finish();
			break;

		default:
			break;
		}
		
	}
	

}
