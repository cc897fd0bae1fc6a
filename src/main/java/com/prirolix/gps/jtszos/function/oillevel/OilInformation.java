/*
 * A LinearLayout page that shows oil report totals and a per-item list, hosted either by a
 * fragment or an activity. The constructor sets one of the two, and that host launches the page's
 * screens, so results reach its onActivityResult. The choose-time row opens ChooseTimeDialog with
 * request 16, the filter row opens OilReportFilterActivity with request 6 and the current report,
 * and tapping an item opens its detail page with the range. refresh stores the report and range
 * and redraws. The refuel value is shown as is when oilUnitType is 1 and converted with
 * UnitUtil.literToGal otherwise.
 */
package com.prirolix.gps.jtszos.function.oillevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.BaseFragment;
import com.prirolix.gps.jtszos.entity.OilReport;
import com.prirolix.gps.jtszos.function.adapter.OilInformationAdapter;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.util.UnitUtil;
import com.prirolix.gps.jtszos.util.Util;

public class OilInformation extends LinearLayout implements View.OnClickListener {

	private Context mcontext;
	private TextView tv_add_oil_times, tv_add_oil_of_level,
			tv_the_total_of_use_oil, tv_the_mileage_of_yunshu, add_oil_of_level;
	private ListView lv_oil;
	private RelativeLayout rl_choose_time, rl_filter;
	/**
	 * Exactly one of fragment and activity is non-null, depending on the constructor used.
	 */
	private BaseFragment fragment;
	private BaseActivity activity;
	private OilInformationAdapter adapter;
	/**
	 * Null until setOilInfo or refresh runs; the filter click checks this before opening.
	 */
	private OilReport oilInfo;
	private Bundle bundle;
	private Intent intent;
	private String beginTime, endTime;

	public OilInformation(Context context, BaseFragment fragment) {
		super(context);
		this.mcontext = context;
		this.fragment = fragment;
		initView();
	}

	public OilInformation(Context context, BaseActivity activity) {
		super(context);
		this.mcontext = context;
		this.activity = activity;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mcontext).inflate(
				R.layout.view_page_oil_report_2, this);
		rl_choose_time = view
				.findViewById(R.id.rl_oil_report_choose_time);
		rl_filter = view.findViewById(R.id.rl_oil_report_filter);
		tv_add_oil_times = view.findViewById(R.id.tv_add_oil_times);
		tv_add_oil_of_level = view
				.findViewById(R.id.tv_add_oil_of_level);
		tv_the_total_of_use_oil = view
				.findViewById(R.id.tv_the_total_of_use_oil);
		tv_the_mileage_of_yunshu = view
				.findViewById(R.id.tv_the_mileage_of_yunshu);
		add_oil_of_level=view.findViewById(R.id.add_oil_of_level);
		// The label is filled only if the inflated layout contains it, and it shows
		// SApplication.oilUnit.
		if (add_oil_of_level != null) {
			add_oil_of_level.setText(getResources().getString(
					R.string.add_oil_rising_number,
					SApplication.oilUnit));
		}
		lv_oil = view.findViewById(R.id.lv_oil_report);
		// 选择时间
		rl_choose_time.setOnClickListener(this);
		rl_filter.setOnClickListener(this);
		lv_oil.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon,
					long id) {

				Intent intent = new Intent(mcontext, OilRefuelAndImproperActivity.class);
				// The row position indexes oilInfo's list, the same list refresh gives the
				// adapter, so positions line up.
				intent.putExtra("OilItems", oilInfo.getOilList().get(positon));
				intent.putExtra("beginTime", beginTime);
				intent.putExtra("endTime", endTime);
				if(activity != null){
					activity.startActivity(intent);
				}else{
					fragment.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_oil_report_choose_time:
			intent = new Intent(mcontext, ChooseTimeDialog.class);
			SApplication.setResultClass(OilIndex.class);

			if(fragment != null){
				fragment.startActivityForResult(intent, 16);
			}else{
				activity.startActivityForResult(intent, 16);
			}
			break;

		case R.id.rl_oil_report_filter:
			//判断当前是否有数据可供过滤
			if(oilInfo == null){
				// Without a loaded report the filter screen is not opened.
				Util.toastInfo(mcontext, mcontext.getString(R.string.no_data_to_filter));
				return;
			}
			intent = new Intent(mcontext, OilReportFilterActivity.class);
			bundle = new Bundle();
			// The whole current report, possibly already filtered, is passed to the filter screen
			// as a Serializable.
			bundle.putSerializable("oilReport", oilInfo);
			intent.putExtras(bundle);

			if(fragment != null){
				fragment.startActivityForResult(intent, 6);
			}else{
				activity.startActivityForResult(intent, 6);
			}
			break;
		}
	}
	/**
	 * Stores the report without redrawing the views.
	 */
	public void setOilInfo(OilReport oil){
		oilInfo=oil;
	}
	/**
	 * oil must be non-null, since its getters are read straight away.
	 */
	public void refresh(OilReport oil, String beginTime,String endTime) {
		oilInfo = oil;
		this.beginTime = beginTime;
		this.endTime = endTime;
		tv_add_oil_times.setText(oil.getRefuelCount() + "");
		if(SApplication.oilUnitType == 1){
			tv_add_oil_of_level.setText(oil.getRefuel() + "");
		}else{
			tv_add_oil_of_level.setText(UnitUtil.literToGal(oil.getRefuel()) + "");
		}
		tv_the_total_of_use_oil.setText(oil.getConsume() + "");
		tv_the_mileage_of_yunshu.setText(oil.getTripMileage() + "");
		// A new adapter is built on every refresh, replacing the previous list contents.
		adapter = new OilInformationAdapter(mcontext, oil.getOilList());
		lv_oil.setAdapter(adapter);
	}
}
