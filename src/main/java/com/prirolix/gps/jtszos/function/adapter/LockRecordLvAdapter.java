/*
 * Adapter that turns the LockRecord at each position into a row, reusing recycled row views
 * through a ViewHolder stored as the view's tag. getView inflates the row and looks up its views
 * once per new row. On every call it then sets the stripe colour, the 1-based number, the
 * formatted time, the lock state, the card label and the address, so nothing from an earlier
 * record stays on a reused row.
 */
package com.prirolix.gps.jtszos.function.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.function.adapter.base.AbstractBaseAdapter;
import com.prirolix.gps.jtszos.entity.LockRecord;
import com.prirolix.gps.jtszos.util.FormatDate;

import java.util.List;

/**
 * Lock/unlock records of a vehicle as numbered rows: time, event, card and address. The list is
 * kept by reference, because UnlockRecordActivity writes the addresses into the same records.
 */
public class LockRecordLvAdapter extends AbstractBaseAdapter<LockRecord> {

	public LockRecordLvAdapter(Context context, List<LockRecord> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lock_record, null);
			holder.ll_item = convertView
					.findViewById(R.id.ll_item_lock_record);
			holder.tv_num = convertView
					.findViewById(R.id.tv_lock_record_num);
			holder.tv_time = convertView
					.findViewById(R.id.tv_lock_record_time);
			holder.tv_state = convertView
					.findViewById(R.id.tv_lock_record_state);
			holder.tv_card = convertView
					.findViewById(R.id.tv_lock_record_card);
			holder.tv_address = convertView
					.findViewById(R.id.tv_lock_record_address);
			// The holder is kept as the tag so that a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions get the grey stripe and odd positions get white: row 0 is grey, row 1
		// white, row 2 grey. Both branches set a colour, so a recycled view never keeps the
		// previous row's stripe.
		if (position % 2 == 0) {
			holder.ll_item.setBackgroundColor(Color.parseColor("#f0f0f5"));
		} else {
			holder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		LockRecord lock = list.get(position);
		// position starts at 0, so the first row shows 1. Appending "" makes the value a String,
		// so setText takes it as text; an int would be read as a resource id.
		holder.tv_num.setText(position + 1 + "");
		holder.tv_time.setText(FormatDate.changeDateFormatFromInt2(lock.getTime()));
		// Same rule as UnlockDetailActivity and UnlockRecordActivity.setTimes: isLock() false
		// is a lock.
		if (!lock.isLock()) {
			holder.tv_state.setText(R.string.lock);
		} else {
			holder.tv_state.setText(R.string.unlock);
		}
		// The label comes from resources and the card number is appended directly; a null card
		// number prints as "null" through string concatenation.
		holder.tv_card.setText(context.getString(R.string.card_num_label)
				+ lock.getCardNum());
		// The address is null until its lookup returns, which leaves the line empty.
		holder.tv_address.setText(lock.getAddress());
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_item;
		TextView tv_num;
		TextView tv_time;
		TextView tv_state;
		TextView tv_card;
		TextView tv_address;
	}
}
