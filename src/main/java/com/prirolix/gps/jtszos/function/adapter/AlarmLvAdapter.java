/*
 * Feeds a ListView of alarm rows, each showing a 1-based row number and one line of alarm text, on
 * alternating background colors. getView inflates a row layout only when no recycled view is
 * passed in, and it keeps the row's views in a ViewHolder stored as the view's tag so later binds
 * skip the lookups.
 */
package com.prirolix.gps.jtszos.function.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.Alarm;

import java.util.List;

/**
 * @ClassName AlarmLvAdapter
 * @Description 实时监控--告警信息列表填充适配器
 * 
 * 
 */
public class AlarmLvAdapter extends BaseAdapter {
	private Context context;
	private List<Alarm> list;
	/**
	 * Overwritten on each getView call and read only within that call, so it holds whichever alarm
	 * was bound last.
	 */
	private Alarm alarm;

	public AlarmLvAdapter(Context context, List<Alarm> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// A fresh row is inflated and its child views cached in the tag; a recycled row reuses the
		// holder, so every field set below must be set on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.temperature_alarm_lv_item, null);
			// item
			holder.ll_item = convertView
					.findViewById(R.id.ll_item);
			// 编号
			holder.tv_num = convertView
					.findViewById(R.id.tv_item_tempAlarm_num);
			// 信息描述
			holder.tv_desc = convertView
					.findViewById(R.id.tv_item_tempAlarm_desc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 背景色
		if (position % 2 == 0) {
			// Even positions get one background color and odd positions another, giving a striped
			// list; both branches set a color so recycled rows don't keep the old stripe.
			holder.ll_item.setBackgroundColor(Color.parseColor("#f0f0f5"));
		} else {
			holder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		// Numbering is 1-based, so position 0 shows "1".
		holder.tv_num.setText(position + 1 + "");
		alarm = list.get(position);
		// 信息内容
		if (alarm.getLat() == 0.0 && alarm.getLng() == 0.0) {
			holder.tv_desc.setText(context.getString(R.string.happend)
					+ alarm.getAlarmDesc());
		} else {
			holder.tv_desc.setText(context
					.getString(R.string.pop_marker_address)
					+ alarm.getAddress()
					+ "  "
					+ ","
					+ alarm.getAlarmDesc());
		}

		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_item;
		TextView tv_num;
		TextView tv_desc;
	}

}
