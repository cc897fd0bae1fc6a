/*
 * Binds a list of OilImproper records to refuel rows. Each row shows a 1-based number, the end
 * time, the absolute change between the end and begin fuel values, and the address. Rows reuse
 * views through a ViewHolder kept in the tag, and the unit setting in SApplication is read on
 * every bind.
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

public class RefuelLvAdapter extends BaseAdapter {
	private Context context;
	private List<OilImproper> list;
	private int refuel;

	public RefuelLvAdapter(Context context, List<OilImproper> list) {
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

	/**
	 * Called for each visible row. convertView is either null, which needs a fresh inflate, or a
	 * row scrolled off screen whose held views are rewritten below.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.refuel_lv_item, null);

			holder.ll_item = convertView.findViewById(R.id.ll_item);
			holder.tv_num = convertView.findViewById(R.id.tv_add_oil_reprot_num);
			holder.tv_time = convertView.findViewById(R.id.tv_add_oil_reprot_time);
			holder.tv_liter = convertView.findViewById(R.id.tv_add_oil_reprot_liter);
			holder.tv_address = convertView.findViewById(R.id.tv_add_oil_reprot_address);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(position % 2 == 0)
		{
			holder.ll_item.setBackgroundColor(Color.parseColor("#f0f0f5"));
		}
		else
		{
			holder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// This is evaluated left to right, so position 0 becomes 1 before it is turned into text
		// and shows "1".
		holder.tv_num.setText(position + 1 + "");
		holder.tv_time.setText(list.get(position).getEndTime());
		// Only the size of the change is kept: begin 12, end 40 gives 28.
		refuel = Math.abs(list.get(position).getEndFule() - list.get(position).getBeginFule());
		// When oilUnitType is 1 the raw difference is shown; any other value shows it passed
		// through UnitUtil.literToGal.
		if(SApplication.oilUnitType == 1)
		{
			holder.tv_liter.setText(""+ refuel);
		}else
		{
			holder.tv_liter.setText("" + UnitUtil.literToGal(refuel));
		}
		
		holder.tv_address.setText(list.get(position).getAddress());
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_item;
		TextView tv_num;
		TextView tv_time;
		TextView tv_liter;
		TextView tv_address;

	}
}
