/*
 * Renders each trip as a report row. Recycled rows are reused through a ViewHolder, so
 * findViewById runs only once per inflated row. Fields of each TransItem are joined with string
 * resources for the labels and units, and the duration goes through TimeTool.
 */
package com.prirolix.gps.jtszos.function.transportation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.TransItem;
import com.prirolix.gps.jtszos.function.adapter.base.AbstractBaseAdapter;
import com.prirolix.gps.jtszos.util.TimeTool;

import java.util.List;

/**
 * Trips of the transportation report as numbered rows: begin to end time, goods, driver,
 * mileage and duration. Row positions are list indexes, which the screen's item click relies on.
 */
public class TransportationLvAdapter extends AbstractBaseAdapter<TransItem> {

	public TransportationLvAdapter(Context context, List<TransItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout_ attributes on the item layout's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_transportation_report, null);
			holder.ll_item = convertView
					.findViewById(R.id.ll_item_trans);
			holder.tv_num = convertView
					.findViewById(R.id.tv_item_trans_num);
			holder.tv_time = convertView
					.findViewById(R.id.tv_item_trans_time);
			holder.tv_goods = convertView
					.findViewById(R.id.tv_item_trans_goods);
			holder.tv_driver = convertView
					.findViewById(R.id.tv_item_trans_driver);
			holder.tv_mileage = convertView
					.findViewById(R.id.tv_item_trans_mileage);
			holder.tv_duration = convertView
					.findViewById(R.id.tv_item_trans_duration);
			// The holder rides on the row's tag, which the else branch reads back when the list
			// hands over a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row sets its own colour, because a recycled row keeps the colour from its last
		// position. Even positions, shown as rows 1, 3 and so on, get the grey.
		if (position % 2 == 0) {
			holder.ll_item.setBackgroundColor(Color.parseColor("#f0f0f5"));
		} else {
			holder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		TransItem trans = getItem(position);
		// Rows are numbered from 1, so position 0 shows "1". The + "" turns the int sum into text,
		// since setText(int) would read it as a resource id.
		holder.tv_num.setText(position + 1 + "");
		holder.tv_time.setText(trans.getBeginTime() + context.getString(R.string.to)
				+ trans.getEndTime());
		holder.tv_goods.setText(context.getString(R.string.goods_label)
				+ trans.getGoods());
		holder.tv_driver.setText(context.getString(R.string.driver_label)
				+ trans.getDriverName());
		holder.tv_mileage.setText(trans.getTripMileage()
				+ context.getString(R.string.km));
		// getTripDurration is taken as seconds. For example, 3725 shows as 1 hour, 2 minutes and 5
		// seconds through time_hms.
		holder.tv_duration.setText(TimeTool.getTime2(trans.getTripDurration(),
				context));
		return convertView;
	}

	/**
	 * Cached child views of one row. Being static, it holds no reference to the adapter.
	 */
	static class ViewHolder {
		LinearLayout ll_item;
		TextView tv_num;
		TextView tv_time;
		TextView tv_goods;
		TextView tv_driver;
		TextView tv_mileage;
		TextView tv_duration;
	}
}
