/*
 * Adapter that shows each OilItems as a checkbox and a car name, reusing recycled rows through a
 * ViewHolder tag. Every getView call sets both the checked state and the name from the item at
 * that position. A recycled row therefore always shows its own item's state after the activity
 * flips a flag and refreshes the list.
 */
package com.prirolix.gps.jtszos.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.function.adapter.base.AbstractBaseAdapter;
import com.prirolix.gps.jtszos.entity.OilItems;

import java.util.List;

/**
 * Cars of the fuel report in OilReportFilterActivity, each with a tick showing isCheck(). The
 * tick only shows the state: a row tap is what toggles it (the activity flips setCheck, updates
 * its checkList and calls notifyDataSetInvalidated), so the CheckBox in the row takes no touches.
 */
public class OilReportFilterAdapter extends AbstractBaseAdapter<OilItems> {

	public OilReportFilterAdapter(Context context, List<OilItems> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_oil_report_filter, null);
			// 勾选框
			holder.cb = convertView
					.findViewById(R.id.cb_oil_report_filter);
			// 车牌号
			holder.tv_carName = convertView
					.findViewById(R.id.tv_oil_report_filter_carName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, for new rows and recycled ones alike; without it, a recycled row
		// would keep the tick of the item it showed last.
		holder.cb.setChecked(list.get(position).isCheck());
		holder.tv_carName.setText(list.get(position).getCarName());
		return convertView;
	}

	static class ViewHolder {
		CheckBox cb;
		TextView tv_carName;
	}
}
