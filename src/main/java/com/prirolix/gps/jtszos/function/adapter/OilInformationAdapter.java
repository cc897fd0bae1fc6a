/*
 * Feeds the fuel report list, one row per vehicle, showing refuel, abnormal fuel, consumption,
 * mileage, trip time and per-km and per-hour consumption. Two global settings in SApplication
 * steer each bind: oilUnitType picks whether fuel volumes are shown as stored or converted by
 * UnitUtil.literToGal, and oilAlarmType separately picks which of those two values is compared
 * with SApplication.oilAlarm to color the abnormal-fuel cell red. getView inflates or recycles
 * rows through a tag-stored ViewHolder, and it sets the text and color on every bind.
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
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.OilItems;
import com.prirolix.gps.jtszos.util.UnitUtil;

import java.util.List;

/**
 * @ClassName OilInformationAdapter
 * @Description 油量信息详情列表adapter
 */
public class OilInformationAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to resolve the default text color.
	 */
	private Context context;
	// 数据结果集
	private List<OilItems> list;

	public OilInformationAdapter(Context context, List<OilItems> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		// The list must be non-null; a null list throws when the list asks for its size.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_view_page_oil_report_2, null);
			// The row container, which is restriped on every bind.
			holder.ll_item = convertView
					.findViewById(R.id.ll_item);
			// 编号
			holder.tv_num = convertView
					.findViewById(R.id.tv_oil_report_number);
			holder.tv_carName = convertView
					.findViewById(R.id.tv_oil_report_carName);

			holder.tv_addOil = convertView
					.findViewById(R.id.tv_oil_report_addOil);
			holder.tv_oil_of_Improper= convertView
					.findViewById(R.id.tv_oil_report_unusual);
			holder.tv_use_oil= convertView
					.findViewById(R.id.tv_oil_report_useoil);
			holder.tv_mileage= convertView
					.findViewById(R.id.tv_oil_report_mileage_or_time);
			holder.tv_mileage_of_oiluse= convertView
					.findViewById(R.id.tv_oil_report_fuel_consumption);
			holder.tv_time= convertView
					.findViewById(R.id.tv_oil_report_time);
			holder.tv_fuel_of_time= convertView
					.findViewById(R.id.tv_oil_report_fuel_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 背景色
		if (position % 2 == 0) {
			// Even rows get one background and odd rows another; both are set every time so
			// recycled rows don't carry the wrong stripe.
			holder.ll_item.setBackgroundColor(Color.parseColor("#f0f0f5"));
		} else {
			holder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		// The parentheses make this arithmetic before string concatenation, so position 0 shows
		// "1"; without them the result would be the digits of position followed by "1".
		holder.tv_num.setText((position + 1) + "");
		holder.tv_carName.setText("" + list.get(position).getCarName());

		// When oilUnitType is 1, all values are shown exactly as stored. Any other value converts
		// every fuel volume with literToGal, but trip time stays unconverted in both branches.
		if (SApplication.oilUnitType == 1) {
			// 加油量
			holder.tv_addOil.setText("" + list.get(position).getRefuel());
			// 异常
			holder.tv_oil_of_Improper.setText(""
					+ list.get(position).getImproper());
			// 消耗（行驶）
			holder.tv_use_oil.setText(""
					+ list.get(position).getConsume());
			// 燃油消耗
			holder.tv_mileage_of_oiluse.setText(""
					+ list.get(position).getKMConsume());
			// 总时间
			holder.tv_time.setText(""
					+ list.get(position).getTripTime());
			// 燃油消耗
			holder.tv_fuel_of_time.setText(""
					+ list.get(position).getHourConsume());
		} else {
			// 加油量
			holder.tv_addOil.setText(""
					+ UnitUtil.literToGal(list.get(position).getRefuel()));
			// 异常
			holder.tv_oil_of_Improper
			.setText(""
					+ UnitUtil.literToGal(list
							.get(position).getImproper()));
			// 消耗（行驶）
			holder.tv_use_oil.setText(""
					+ UnitUtil.literToGal(list.get(position)
							.getConsume()));
			// 燃油消耗
			holder.tv_mileage_of_oiluse.setText(""
					+ UnitUtil.literToGal(list
							.get(position).getKMConsume()));
			// 总时间
			holder.tv_time.setText("" + list.get(position).getTripTime());
			// 燃油消耗
			holder.tv_fuel_of_time.setText(""
					+ UnitUtil.literToGal(list.get(position)
							.getHourConsume()));

		}

		// The alarm threshold follows oilAlarmType, not the display unit. With type 1, a stored
		// abnormal value of 10 and an oilAlarm of 8 turn the cell red, even if the cell shows the
		// converted number. With any other type, the converted value is compared instead.
		if (SApplication.oilAlarmType == 1) {
			// 燃油异常值 ：升
			if (list.get(position).getImproper() > SApplication.oilAlarm) {
				// Strictly greater than the threshold counts as abnormal, so a value equal to
				// oilAlarm stays black.
				holder.tv_oil_of_Improper.setTextColor(Color.RED);
			} else {
				// The color is reset to text_black explicitly, so a recycled row that was red
				// doesn't stay red.
				holder.tv_oil_of_Improper.setTextColor(context.getResources()
						.getColor(R.color.text_black));
			}
		} else {
			// 燃油异常值 ：加伦
			if (UnitUtil.literToGal(list.get(position).getImproper()) > SApplication.oilAlarm) {
				holder.tv_oil_of_Improper.setTextColor(Color.RED);
			} else {
				holder.tv_oil_of_Improper.setTextColor(context.getResources()
						.getColor(R.color.text_black));
			}

		}

		// Trip mileage is shown as stored whatever oilUnitType is set to.
		holder.tv_mileage.setText(""
				+ list.get(position).getTripMileage());
		

		return convertView;
	}

	static class ViewHolder {
		// 此条item的背景
		LinearLayout ll_item;
		// 编号
		TextView tv_num;
		// 车牌号
		TextView tv_carName;
		// 加油量
		TextView tv_addOil;
		//异常
		TextView tv_oil_of_Improper;
		//消耗（行驶）
		TextView tv_use_oil;
		//里程
		TextView tv_mileage;
		//燃油消耗
		TextView tv_mileage_of_oiluse;
		//总时间
		TextView tv_time;
		/**
		 * Shows the per-hour fuel consumption that getView fills from getHourConsume.
		 */
		TextView tv_fuel_of_time;
	}

}
