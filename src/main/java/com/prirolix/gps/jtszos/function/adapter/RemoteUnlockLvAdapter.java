/*
 * Adapter that binds each CarInfo to a row showing the plate, the lock state and the address,
 * reusing recycled rows through a ViewHolder kept as the view tag. The lock text comes from
 * getIsLock, with a third branch for any value other than 1 or 0.
 */
package com.prirolix.gps.jtszos.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.function.adapter.base.AbstractBaseAdapter;
import com.prirolix.gps.jtszos.entity.CarInfo;

import java.util.List;

/**
 * Vehicles with a lock terminal (RemoteUnlockIndexActivity): plate, lock state and address. The
 * list is kept by reference, because the activity writes the addresses into the same CarInfo
 * objects and then calls notifyDataSetChanged.
 */
public class RemoteUnlockLvAdapter extends AbstractBaseAdapter<CarInfo> {

	public RemoteUnlockLvAdapter(Context context, List<CarInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_remote_unlock, null);
			// 车牌号
			holder.tv_carCode = convertView
					.findViewById(R.id.tv_remote_unlock_carCode);
			// 锁状态
			holder.tv_lock_state = convertView
					.findViewById(R.id.tv_remote_unlock_state);
			// 地址
			holder.tv_address = convertView
					.findViewById(R.id.tv_remote_unlock_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarInfo car = list.get(position);
		// The plate, state and address are all set on every bind, so nothing from the car a
		// recycled row showed earlier remains.
		holder.tv_carCode.setText(car.getCarName());
		// Same rule as the info window of RemoteUnlockDetailActivity: 1 locked, 0 unlocked.
		if (car.getIsLock() == 1) {
			holder.tv_lock_state.setText(R.string.lock);
		} else if (car.getIsLock() == 0) {
			holder.tv_lock_state.setText(R.string.unlock);
		} else {
			// Any value other than 1 or 0, for example -1, clears the text; without this branch, a
			// recycled row would keep the previous car's lock state.
			holder.tv_lock_state.setText("");
		}
		// The address is null until its lookup returns, which leaves the line empty.
		holder.tv_address.setText(car.getAddress());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_carCode;
		TextView tv_lock_state;
		TextView tv_address;
	}
}
