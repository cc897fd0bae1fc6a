/*
 * Lets the user narrow a list of TransItem trips, passed in under the "transList" extra, by goods,
 * driver name, trip mileage and trip duration, then hands the matches back to the caller. onCreate
 * reads the list, then initView binds the widgets and initListener wires the buttons and spinners;
 * the listeners need the widgets, so that order must hold. Pressing the filter button reads every
 * input, picks one of nine comparison pairs from the two spinners and one of four text cases,
 * fills filterList from list, and returns it under "filterList" with result code 44 before
 * finishing.
 */
package com.prirolix.gps.jtszos.function.transportation.dialog;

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
import com.prirolix.gps.jtszos.entity.TransItem;
import com.prirolix.gps.jtszos.function.transportation.TransportationTimeReportActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 交通统计里面日里程和时间过滤条件
 */
public class TransportationFiltrationDialog extends BaseActivity implements View.OnClickListener {

	private EditText edt_goods;
	private EditText edt_driver;
	private EditText edt_hour;
	private EditText edt_mileage;
	private Spinner sp_hour;
	private Spinner sp_mileage;
	private Button btn_filter;
	private Button  btn_back;
	/**
	 * Shared by both spinner listeners; it holds whichever row view was selected last in either
	 * spinner.
	 */
	private TextView tv;
	/**
	 * The initial empty list is overwritten in onCreate by the trips from the launching Intent.
	 */
	private List<TransItem> list =new ArrayList<TransItem>();
	/**
	 * Matches collected by the filter button; it is only appended to and is sent back whole, and
	 * the activity finishes right after, so it holds the results of one filter run.
	 */
	private List<TransItem> filterList =new ArrayList<TransItem>();
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transportation_time_selectshow);
		// The cast is unchecked, which the method annotation suppresses; the caller must put a
		// serializable List of TransItem under this key.
		list = (List<TransItem>) super.getIntent().getSerializableExtra("transList");
		// initView must run before initListener, since the listeners are attached to the fields
		// initView fills; reversing them would hit null fields.
		initView();
		initListener();
	}
	
	@Override
	public void initView() {
		// These ids belong to transportation_time_selectshow, so findViewById finds them only
		// because setContentView ran first in onCreate.
		edt_goods=findViewById(R.id.edt_goods);
		edt_driver=findViewById(R.id.edt_driverName);
		edt_hour=findViewById(R.id.edt_time);
		edt_mileage=findViewById(R.id.edt_mileage);
		sp_hour=findViewById(R.id.sp_time);
		sp_mileage=findViewById(R.id.sp_mileage);
		btn_filter=findViewById(R.id.btn_filter);
		btn_back = findViewById(R.id.btn_back);
		// A number-class input brings up a numeric keypad that takes digits alone for the hour and
		// mileage thresholds, whose text is later read with Integer.parseInt.
		edt_hour.setInputType(InputType.TYPE_CLASS_NUMBER);
		edt_mileage.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	public void initListener() {
		// Both buttons share this activity's onClick, which tells them apart by view id.
		btn_filter.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		sp_hour.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Recolors the selected row's text with the text_black colour resource each time a
				// choice is made; the row view is cast to TextView.
				tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.text_black));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// Same recoloring for the mileage spinner, writing into the same shared tv field.
		sp_mileage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.text_black));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}});
	}

	@Override
	public void onClick(View v) {
		// Only the back and filter ids are handled; any other view id falls through with no
		// effect.
		switch (v.getId()) {
			case R.id.btn_back:
				// Finishing without calling setResult gives the caller RESULT_CANCELED and no
				// filtered list.
				finish();
				break;
			case R.id.btn_filter:
					// Trimmed so that a field holding only spaces counts as empty, and an empty
					// goods or driver value means that field is not checked at all.
					String  goods =edt_goods.getText().toString().trim();
					String  driver =edt_driver.getText().toString().trim();
					// spinner positions: 0 = greater than, 1 = equal to, 2 = less than
					int note_hour=(int) sp_hour.getSelectedItemId();
					// getSelectedItemId is cast to int and compared with 0, 1 and 2 below; for an
					// adapter whose item ids are its positions, this is the selected position.
					int note_mileage=(int) sp_mileage.getSelectedItemId();
					// An empty field leaves 0, so with greater than and no mileage typed, only
					// trips whose mileage is above 0 are kept, and with less than, only trips with
					// negative mileage are kept.
					int  mileage=0;
					if ( !"".equals(edt_mileage.getText().toString().trim())) {
						mileage=Integer.parseInt(edt_mileage.getText().toString().trim());
					}
					int  hour =0;
					if (!"".equals(edt_hour.getText().toString().trim())) {
						// Hours become seconds before being compared with getTripDurration, so
						// typing 2 gives 7200; a trip of 7200 passes equal to, and one of 7199
						// passes less than.
						hour=Integer.parseInt(edt_hour.getText().toString().trim())*3600;
					}
					// Nine branches, one per pair of spinner choices, each holding the same four
					// goods/driver cases; they differ only in the mileage and duration operators.
					// If either id is outside 0 to 2, no branch runs and an empty list is
					// returned.
					if (note_hour==0 && note_mileage==0 ) {
						// The four conditions cover each combination of empty and non-empty goods
						// and driver, so exactly one loop runs. Non-empty text must match getGoods
						// or getDriverName exactly, case included.
						if (!"".equals(goods) && !"".equals(driver)) {
							for(TransItem t:list){
								// Each trip is tested once in list order, so the output keeps the
								// input order and adds no trip twice.
								if (t.getDriverName().equals(driver) && t.getGoods().equals(goods) && t.getTripMileage()>mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						} else if ("".equals(goods)&&"".equals(driver)) {
							// Both text fields empty: only the mileage and duration tests decide.
							for(TransItem t:list){
								if (t.getTripMileage()>mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						}else if (!"".equals(goods)&&"".equals(driver)) {
							// Goods given, driver name not checked.
							for(TransItem t:list){
								if (t.getGoods().equals(goods) && t.getTripMileage()>mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						}else if ("".equals(goods)&&!"".equals(driver)) {
							// Driver given, goods not checked.
							for(TransItem t:list){
								if (t.getDriverName().equals(driver) && t.getTripMileage()>mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						}
					}else if (note_hour == 0 && note_mileage == 1) {
						// Mileage must equal the typed value exactly; typing 150 keeps only trips
						// with mileage 150, while duration stays greater than.
						if (!"".equals(goods) && !"".equals(driver)) {
							for(TransItem t:list){
								if (t.getDriverName().equals(driver) && t.getGoods().equals(goods) && t.getTripMileage()==mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						} else if ("".equals(goods)&&"".equals(driver)) {
							for(TransItem t:list){
								if (t.getTripMileage()==mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						}else if (!"".equals(goods)&&"".equals(driver)) {
							for(TransItem t:list){
								if (t.getGoods().equals(goods) && t.getTripMileage()==mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						}else if ("".equals(goods)&&!"".equals(driver)) {
							for(TransItem t:list){
								if (t.getDriverName().equals(driver) && t.getTripMileage()==mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						}
					}else if (note_hour == 0 && note_mileage == 2) {
						// Mileage must be below the typed value while duration stays above the
						// typed hours.
						if (!"".equals(goods) && !"".equals(driver)) {
							for(TransItem t:list){
								if (t.getDriverName().equals(driver) && t.getGoods().equals(goods) && t.getTripMileage()<mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						} else if ("".equals(goods)&&"".equals(driver)) {
							for(TransItem t:list){
								if (t.getTripMileage()<mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						}else if (!"".equals(goods)&&"".equals(driver)) {
							for(TransItem t:list){
								if (t.getGoods().equals(goods) && t.getTripMileage()<mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						}else if ("".equals(goods)&&!"".equals(driver)) {
							for(TransItem t:list){
								if (t.getDriverName().equals(driver) && t.getTripMileage()<mileage && t.getTripDurration()>hour)
								filterList.add(t);
							}
						}
						} else if (note_hour == 1 && note_mileage == 0) {
							// Duration must equal the typed hours times 3600 exactly, so typing 1
							// keeps only trips whose duration is 3600.
							if (!"".equals(goods) && !"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getGoods().equals(goods) && t.getTripMileage()>mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							} else if ("".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getTripMileage()>mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							}else if (!"".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getGoods().equals(goods) && t.getTripMileage()>mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							}else if ("".equals(goods)&&!"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getTripMileage()>mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							}
						}else if (note_hour == 1 && note_mileage == 1) {
							if (!"".equals(goods) && !"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getGoods().equals(goods) && t.getTripMileage()==mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							} else if ("".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getTripMileage()==mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							}else if (!"".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getGoods().equals(goods) && t.getTripMileage()==mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							}else if ("".equals(goods)&&!"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getTripMileage()==mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							}
						}else if (note_hour == 1 && note_mileage == 2) {
							if (!"".equals(goods) && !"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getGoods().equals(goods) && t.getTripMileage()<mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							} else if ("".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getTripMileage()<mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							}else if (!"".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getGoods().equals(goods) && t.getTripMileage()<mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							}else if ("".equals(goods)&&!"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getTripMileage()<mileage && t.getTripDurration()==hour)
									filterList.add(t);
								}
							}
						}else if (note_hour == 2 && note_mileage == 0) {
							// From here on, duration must be below the typed hours; with the hour
							// field empty the threshold is 0, so only negative durations pass.
							if (!"".equals(goods) && !"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getGoods().equals(goods) && t.getTripMileage()>mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							} else if ("".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getTripMileage()>mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							}else if (!"".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getGoods().equals(goods) && t.getTripMileage()>mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							}else if ("".equals(goods)&&!"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getTripMileage()>mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							}
						}else if (note_hour == 2 && note_mileage == 1) {
							if (!"".equals(goods) && !"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getGoods().equals(goods) && t.getTripMileage()==mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							} else if ("".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getTripMileage()==mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							}else if (!"".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getGoods().equals(goods) && t.getTripMileage()==mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							}else if ("".equals(goods)&&!"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getTripMileage()==mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							}
						}else if (note_hour == 2 && note_mileage == 2) {
							if (!"".equals(goods) && !"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getGoods().equals(goods) && t.getTripMileage()<mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							} else if ("".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getTripMileage()<mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							}else if (!"".equals(goods)&&"".equals(driver)) {
								for(TransItem t:list){
									if (t.getGoods().equals(goods) && t.getTripMileage()<mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							}else if ("".equals(goods)&&!"".equals(driver)) {
								for(TransItem t:list){
									if (t.getDriverName().equals(driver) && t.getTripMileage()<mileage && t.getTripDurration()<hour)
									filterList.add(t);
								}
							}
						}
						// The Intent only carries data back through setResult; the component named
						// here is not started.
						Intent intent = new Intent(TransportationFiltrationDialog.this,
								TransportationTimeReportActivity.class);
						// ArrayList is Serializable, which allows the cast for putExtra; the
						// caller reads the result under the "filterList" key.
						intent.putExtra("filterList", (Serializable)filterList);
						// The caller's onActivityResult must check for result code 44, not
						// RESULT_OK, to pick this list up.
						setResult(44, intent);
						// Finishing right after setting the result delivers it to the caller and
						// ends this filter screen.
						finish();
				break;
		}
	
	}

	
}
