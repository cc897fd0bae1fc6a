/*
 * Feeds a list of vehicles, each row showing the vehicle name and a status badge whose background
 * color comes from the vehicle's own RGB values. getView inflates or recycles a row through a
 * tag-stored ViewHolder, tints a copy of a shared drawable, and then picks the badge text from the
 * vehicle's type code.
 */
package com.prirolix.gps.jtszos.function.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.Car;

import java.util.List;

/**
 * @ClassName CarInfomationAdapter
 * @Description 客户信息--车辆信息列表填充适配器
 */
public class CarInfomationAdapter extends BaseAdapter {
	private Context context;
	private List<Car> carList;
	/**
	 * Holds the last tinted badge drawable; like type and color below, it is reassigned on every
	 * getView call.
	 */
	private GradientDrawable d;// 定义背景
	private int type;
	private int color;// 颜色

	public CarInfomationAdapter(Context context, List<Car> carList) {
		this.context = context;
		this.carList = carList;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return carList == null ? 0 : carList.size();
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.car_information_item, null);
			// 车牌号
			holder.tv_carName = convertView
					.findViewById(R.id.tv_carname_car_information_item);
			// 状态
			holder.tv_carStatus = convertView
					.findViewById(R.id.tv_carstatus_car_information_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns the value into a string, so a null name is shown as the text
		// "null".
		holder.tv_carName.setText("" + carList.get(position).getCarName());

		// 车辆状态图标
		type = carList.get(position).getType();
		// Each of r, g and b is an int passed to Color.rgb, which builds an opaque color from
		// them.
		color = Color.rgb(carList.get(position).getR(), carList.get(position)
				.getG(), carList.get(position).getB());
		// mutate() gives this row its own drawable state, so setColor tints only this badge and
		// not every view using the same resource; the cast requires tv_background to be a shape
		// drawable.
		d = (GradientDrawable) context.getResources().getDrawable(
				R.drawable.tv_background).mutate();
		d.setColor(color);

		holder.tv_carStatus.setBackground(d);

		// 标签 1：定位 2：未定位 3：在线 4离线
		switch (type) {
		case 1:
			holder.tv_carStatus.setText(context.getResources().getString(
					R.string.corner_mark_of_gps));
			break;
		case 2:
			holder.tv_carStatus.setText(context.getResources().getString(
					R.string.corner_mark_of_nogps));
			break;
		case 3:
			holder.tv_carStatus.setText(context.getResources().getString(
					R.string.corner_mark_of_online));
			break;
		case 4:
			holder.tv_carStatus.setText(context.getResources().getString(
					R.string.corner_mark_of_offline));
			break;
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_carName;
		TextView tv_carStatus;
	}

}
