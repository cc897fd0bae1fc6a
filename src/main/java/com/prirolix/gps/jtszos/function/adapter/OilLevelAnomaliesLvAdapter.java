/*
 * Binds a list of OilImproper records to ListView rows. Each row shows a 1-based number, the
 * record's end time, the absolute difference between its end and begin fuel values, and its
 * address. getView reuses recycled rows through a ViewHolder kept in the view tag. On every bind
 * it reads the unit and threshold settings in SApplication, so a change to them shows once the
 * list redraws.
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
import com.prirolix.gps.jtszos.entity.OilImproper;
import com.prirolix.gps.jtszos.util.UnitUtil;

import java.util.List;

public class OilLevelAnomaliesLvAdapter extends BaseAdapter {
	private Context context;
	private List<OilImproper> list;
	private int improper;

	public OilLevelAnomaliesLvAdapter(Context context, List<OilImproper> list) {
		super();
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so inflating and view lookups
		// run only for new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.oil_level_anomalies_lv_item, null);

			holder.ll_item = convertView.findViewById(R.id.ll_item);
			holder.tv_num = convertView.findViewById(R.id.tv_oil_improper_number);
			holder.tv_time = convertView.findViewById(R.id.tv_oil_improper_time);
			holder.tv_consume = convertView.findViewById(R.id.tv_oil_improper_consume);
			holder.tv_destination = convertView.findViewById(R.id.tv_oil_improper_destination);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions count from 0, so rows 0, 2 and 4 get the grey tint. Both branches set a color
		// because a recycled view would keep its old one.
		if(position % 2 == 0)
		{
			holder.ll_item.setBackgroundColor(Color.parseColor("#f0f0f5"));
		}
		else
		{
			holder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		holder.tv_num.setText(position + 1 + "");
		holder.tv_time.setText(list.get(position).getEndTime());
		// The absolute value makes a drop and a rise read the same: begin 50, end 30 and begin 30,
		// end 50 both give 20.
		improper = Math.abs(list.get(position).getEndFule() - list.get(position).getBeginFule());
		if(SApplication.oilUnitType == 1)
		{
			holder.tv_consume.setText(""+ improper);
		}else
		{
			holder.tv_consume.setText("" + UnitUtil.literToGal(improper));
		}
		
		// When improperType is 1 the raw difference is compared; otherwise the UnitUtil.literToGal
		// result is. Only a value strictly above getImproperValue turns red, so 20 against a
		// threshold of 20 stays black.
		if(SApplication.improperType == 1)			//燃油异常的条件
		{
			if(improper > SApplication.getImproperValue())
			{
				holder.tv_consume.setTextColor(Color.RED);
			}
			else
			{
				holder.tv_consume.setTextColor(context.getResources().getColor(R.color.text_black));
			}
		}
		else
		{
			if(UnitUtil.literToGal(improper) > SApplication.getImproperValue())
			{
				holder.tv_consume.setTextColor(Color.RED);
			}
			else
			{
				holder.tv_consume.setTextColor(context.getResources().getColor(R.color.text_black));
			}
		}
		
	
		holder.tv_destination.setText(list.get(position).getAddress());
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_item;
		TextView tv_num;
		TextView tv_time;
		TextView tv_consume;
		TextView tv_destination;

	}
}
