/*
 * Filters a list of refuel records, received as the serializable "oilList" extra, by the absolute
 * difference between each record's end and begin fuel, compared with a whole number the user
 * types. The spinner chooses the comparison: positions 0, 1 and 2 mean greater than, equal to and
 * less than. When the filter button is pressed, the matching records and the sum of their
 * differences go back to the caller with result code 6, and the activity closes.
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

/**
 * 加油汇报 选择过滤条件
 */
public class RefuelFiltrationDialog extends BaseActivity implements
		View.OnClickListener {
	private Spinner spinner;
	private TextView tv;
	private Button btn_filter;
	private Button btn_back;
	private EditText edt_input;
	/**
	 * One more than the selected spinner position. It stays 0 until a selection arrives; in that
	 * case no branch matches and an empty list is returned.
	 */
	private int sp_type;
	private TextView tv_unit;
	private List<OilImproper> list = new ArrayList<OilImproper>();
	/**
	 * Reused across clicks and cleared before each filtering pass.
	 */
	private List<OilImproper> filterList = new ArrayList<OilImproper>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_refuel_filter);
		list.clear();
		list = (List<OilImproper>) super.getIntent().getExtras().getSerializable("oilList");
		initView();
		initListener();
	}
	
	@Override
	public void initView() {
		edt_input = findViewById(R.id.edt_addoil_report);
		spinner = findViewById(R.id.sp_addoil_filter);
		btn_filter = findViewById(R.id.btn_filter);
		btn_back = findViewById(R.id.btn_back);
		tv_unit = findViewById(R.id.tv_unit);
		if (SApplication.oilUnitType == 1) {
			tv_unit.setText(getString(R.string.unit_l));
		} else {
			tv_unit.setText(getString(R.string.unit_g));
		}
		// Number-only input keeps letters away from parseInt, but a value beyond int range can
		// still be typed.
		edt_input.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	public void initListener() {
		btn_filter.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View view, int position, long id) {
						// The selected row's view is cast to TextView so that its text can be
						// recoloured.
						tv = (TextView) view;
						tv.setTextColor(getResources().getColor(R.color.text_black));
						sp_type = position+1;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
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
			if (!"".equals(edt_input.getText().toString())) {
				int value;
				try {
					// Input too large for an int, such as 99999999999, throws here; the toast is
					// shown and the break leaves the activity open without setting a result.
					value = Integer.parseInt(edt_input.getText().toString());
				} catch (NumberFormatException e) {
					Util.toastInfo(this ,getString(R.string.the_filter_value_can_not_null));
					break;
				}
				filterList.clear();
				int ImproperSum = 0;
				if(sp_type==1){
					for(int i=0;i<list.size();i++){
						// Example with "greater than": begin 40, end 65 and value 20 give 25 > 20,
						// so the record is kept and the sum grows by 25.
						int improper = Math.abs(list.get(i).getEndFule() - list.get(i).getBeginFule());
						if (SApplication.oilUnitType == 1) {
							if (improper > value) {
								filterList.add(list.get(i));
								ImproperSum += improper;
							}
						} else {
							// Under the non-liter unit, only the comparison uses the converted
							// value; ImproperSum still adds the unconverted difference.
							if(UnitUtil.literToGal(improper)>value){
								filterList.add(list.get(i));
								ImproperSum += improper;
							}
						}
					}
				}else if(sp_type==2){
					for(int i=0;i<list.size();i++){
						int improper = Math.abs(list.get(i).getEndFule() - list.get(i).getBeginFule());
						if (SApplication.oilUnitType == 1) {
							if(improper==value){
								filterList.add(list.get(i));
								ImproperSum += improper;
							}
						} else {
							if(UnitUtil.literToGal(improper)==value){
								filterList.add(list.get(i));
								ImproperSum += improper;
							}
						}
					}
				}else if(sp_type==3){
					for(int i=0;i<list.size();i++){
						int improper = Math.abs(list.get(i).getEndFule() - list.get(i).getBeginFule());
						if (SApplication.oilUnitType == 1) {
							if(improper<value){
								filterList.add(list.get(i));
								ImproperSum += improper;
							}
						} else {
							if(UnitUtil.literToGal(improper)<value){
								filterList.add(list.get(i));
								ImproperSum += improper;
							}
						}
					}
				}
				// This intent only carries result data for setResult; its target class is not
				// started here.
				Intent intent = new Intent(RefuelFiltrationDialog.this, OilRefuelAndImproperActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("filterList", (Serializable) filterList);
				bundle.putInt("ImproperSum", ImproperSum);
				intent.putExtras(bundle);
				setResult(6, intent);
				finish();
			} else {
				// Empty input shows the same toast as input that cannot be parsed.
				Util.toastInfo(this ,getString(R.string.the_filter_value_can_not_null));
			}
			break;
		default:
			break;
		}
	}
}
