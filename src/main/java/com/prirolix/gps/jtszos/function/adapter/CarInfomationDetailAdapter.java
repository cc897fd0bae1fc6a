/*
 * Feeds a list of vehicle trips, each row showing the departure time, customer name and site name
 * of one schedule entry. getView inflates or recycles a row through a tag-stored ViewHolder and
 * then fills its three text views from the entry at that position.
 */
package com.prirolix.gps.jtszos.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.Schedule;
import com.prirolix.gps.jtszos.util.FormatDate;

import java.util.List;

/**
 * @ClassName CarInfomationDetailAdapter
 * @Description 客户信息--出车信息填充适配器
 * 
 * 
 */
public class CarInfomationDetailAdapter extends BaseAdapter {
	private Context context;
	private List<Schedule> list;

	public CarInfomationDetailAdapter(Context context, List<Schedule> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list simply shows nothing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.car_information_detail_item, null);
			
			// 离开时间
			holder.tv_leaveTime = convertView
					.findViewById(R.id.tv_leavetime_car_information_detail_item);
			// 项目名称
			holder.tv_customerName = convertView
					.findViewById(R.id.tv_customername_car_information_detail_item);
			// 工地
			holder.tv_site = convertView
					.findViewById(R.id.tv_site_car_information_detail_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//时间格式转换 
		String date = "";
		// An out date of 0 means no date, so the time cell is left blank; any other value is
		// formatted by FormatDate.changeDateFormatFromInt1.
		if (list.get(position).getOutDate() != 0) {
			date = FormatDate.changeDateFormatFromInt1(list.get(position)
					.getOutDate());
		}
		holder.tv_leaveTime.setText("" + date);
		// The entry's customer and site objects must both be non-null, or these calls throw a
		// NullPointerException.
		holder.tv_customerName
				.setText("" + list.get(position).getCustomer().getCustomerName());
		holder.tv_site.setText("" + list.get(position).getSite().getSiteName());

		return convertView;
	}

	static class ViewHolder {
		TextView tv_leaveTime;
		TextView tv_customerName;
		TextView tv_site;
	}

}
