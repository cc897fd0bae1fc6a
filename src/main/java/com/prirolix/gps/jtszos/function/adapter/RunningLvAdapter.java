/*
 * Binds a list of RunningItem records to ListView rows showing a 1-based number, a begin-to-end
 * time range, a type label and a formatted duration. getView reuses recycled rows through a
 * ViewHolder kept in the view tag and shades even and odd positions differently.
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
import com.prirolix.gps.jtszos.entity.RunningItem;
import com.prirolix.gps.jtszos.util.TimeTool;

import java.util.List;

public class RunningLvAdapter extends BaseAdapter {
	private Context context;
	private List<RunningItem> list;
	

	public RunningLvAdapter(Context context, List<RunningItem> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.running_lv_item, null);

			holder.ll_item = convertView.findViewById(R.id.ll_item);
			holder.tv_num = convertView.findViewById(R.id.tv_num);
			holder.tv_time = convertView.findViewById(R.id.tv_btime_to_etime);
			holder.tv_type = convertView.findViewById(R.id.tv_type);
			holder.tv_runTime = convertView.findViewById(R.id.tv_utime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a color because a recycled view would otherwise keep the shade of the
		// row it showed before.
		if(position % 2 == 0)
		{
			holder.ll_item.setBackgroundColor(Color.parseColor("#f0f0f5"));
		}
		else
		{
			holder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		holder.tv_num.setText(position + 1 + "");
		
		// The R.string.to text is placed between the two times exactly as given; no spacing is
		// added here.
		holder.tv_time.setText(list.get(position).getBeginTime() + context.getString(R.string.to) + list.get(position).getEndTime());
		
		// Types 0, 1 and 2 map to the run_car, stop_car and load_down strings. Any other type
		// leaves tv_type with the text the recycled view last held, or the layout's default for a
		// new row.
		if(list.get(position).getType() == 0)
		{
			holder.tv_type.setText(context.getString(R.string.run_car));
		}
		else if(list.get(position).getType() == 1)
		{
			holder.tv_type.setText(context.getString(R.string.stop_car));
		}
		else if(list.get(position).getType() == 2)
		{
			holder.tv_type.setText(context.getString(R.string.load_down));
		}
		// The raw duration is passed with the context to TimeTool.getTimeForHours, whose result is
		// the displayed text.
		holder.tv_runTime.setText(TimeTool.getTimeForHours(list.get(position).getDurration(), context));
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_item;
		TextView tv_num;
		TextView tv_time;
		TextView tv_type;
		TextView tv_runTime;

	}
}
