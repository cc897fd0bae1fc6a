/*
 * Feeds the daily mileage report, each row showing a number, a GPS time, a mileage and a tappable
 * cell that opens a map for that day. The list can be swapped through setDailyList, and the
 * vehicle given at construction is passed along with the chosen day to
 * DailyMileageReportMapActivity.
 */
package com.prirolix.gps.jtszos.function.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.DailyMeleageItem;
import com.prirolix.gps.jtszos.function.mileage_daily.DailyMileageReportMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName MileageLvAdapter
 * @Description 行驶报表--里程日报列表适配器
 */
public class MileageLvAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 显示列表数据
	private List<DailyMeleageItem> dailyList = new ArrayList<DailyMeleageItem>();
	/**
	 * Not shown in any row; it is only sent as the "car" extra when a day is opened.
	 */
	private CarInfo car;

	public MileageLvAdapter(Context context, List<DailyMeleageItem> dailyList,
			CarInfo car) {
		this.context = context;
		this.dailyList = dailyList;
		this.car = car;
	}

	public List<DailyMeleageItem> getDailyList() {
		return dailyList;
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged so the ListView asks again for the count
	 * and redraws its rows.
	 */
	public void setDailyList(List<DailyMeleageItem> dailyList) {
		this.dailyList = dailyList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Assumes a non-null list, although getView below still checks it for null.
		return dailyList.size();
	}

	@Override
	public Object getItem(int position) {
		return dailyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.mileage_lv_item, null);
			// 序号
			holder.tv_num = convertView
					.findViewById(R.id.tv_daily_mileage_num);
			// 时间
			holder.tv_gpsTime = convertView
					.findViewById(R.id.tv_daily_mileage_time);
			// 里程
			holder.tv_mileage = convertView
					.findViewById(R.id.tv_daily_mileage_mileage);
			// 查看
			holder.tv_seeMileage = convertView
					.findViewById(R.id.tv_daily_mileage_useTime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null item skips all binding, so a recycled row keeps the previous day's texts and
		// click listener.
		if (dailyList != null && dailyList.get(position) != null) {
			// The number comes from the item's own id plus one, not from its position, so an id of
			// 0 shows "1" wherever the item sits.
			holder.tv_num.setText(dailyList.get(position).getId() + 1 + "");
			holder.tv_gpsTime.setText(dailyList.get(position).getGpsTime());
			holder.tv_mileage.setText(dailyList.get(position).getMileage()
					+ "");

			// The listener is replaced on every bind and captures this position, so a tap opens
			// the day shown now. Passing both objects through putExtra requires DailyMeleageItem
			// and CarInfo to be Serializable or Parcelable.
			holder.tv_seeMileage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DailyMileageReportMapActivity.class);
					intent.putExtra("daily", dailyList.get(position));
					intent.putExtra("car", car);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	static class ViewHolder {
		// 序号
		TextView tv_num;
		// 时间
		TextView tv_gpsTime;
		// 里程
		TextView tv_mileage;
		// 查看
		TextView tv_seeMileage;
	}

}
