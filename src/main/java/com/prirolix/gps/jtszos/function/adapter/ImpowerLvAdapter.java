/*
 * Feeds the remote-authorization card list, each row showing a 1-based number, a card number, a
 * status icon and a checkbox. Which cards are checked is not kept in the adapter: checking and
 * unchecking call static methods on ImpowerActivity, and each bind reads the checked state back
 * from ImpowerActivity. Because of this, a recycled row is re-checked from that shared state
 * rather than from whatever state the view held before.
 */
package com.prirolix.gps.jtszos.function.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.Card;
import com.prirolix.gps.jtszos.function.remote_unlock.ImpowerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ImpowerLvAdapter
 * @Description 远程解锁--远程授权列表适配器
 */
public class ImpowerLvAdapter extends BaseAdapter {
	// 卡状态 处理成功 - 添加
	private static final int STATUS_SUCCEED = 10;
	// 卡状态 处理中 - 添加
	private static final int STATUS_PROCESS = 20;
	// 卡状态 处理失败 - 添加
	private static final int STATUS_FAIED = 21;
	// 卡状态 处理中 - 删除
	private static final int STATUS_PROCESS1 = 30;
	// 卡状态 处理失败 - 删除
	private static final int STATUS_FAIED1 = 31;

	/**
	 * Used only to inflate rows.
	 */
	private Context context;
	// 卡信息列表
	private List<Card> list = new ArrayList<Card>();

	public ImpowerLvAdapter(Context context, List<Card> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; the constructor stores whatever list it is given.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_remote_unlock_impower, null);

			// item
			holder.ll_item = convertView
					.findViewById(R.id.ll_item_impower);
			// 编号
			holder.tv_num = convertView.findViewById(R.id.tv_num);
			// 卡号
			holder.tv_card = convertView
					.findViewById(R.id.tv_impower_cardid);
			// 状态
			holder.iv_status = convertView
					.findViewById(R.id.tv_impower_status);
			// 勾选框
			holder.cb = convertView.findViewById(R.id.cb_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 背景色
		if (position % 2 == 0) {
			holder.ll_item.setBackgroundColor(Color.parseColor("#f0f0f5"));
		} else {
			holder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// 编号
		holder.tv_num.setText(position + 1 + "");
		// 卡号
		holder.tv_card.setText("" + list.get(position).getCardNum());
		// 卡状态
		int status = list.get(position).getStatus();
		// Status 10 shows the success icon, 20 and 30 both show the processing icon, 21 shows the
		// add-failure icon and 31 shows the failure icon; any other code leaves the icon the
		// recycled view already had.
		if (status == STATUS_SUCCEED) {
			holder.iv_status.setImageResource(R.drawable.card_status_success);
		} else if (status == STATUS_PROCESS || status == STATUS_PROCESS1) {
			holder.iv_status
					.setImageResource(R.drawable.card_status_processing);
		} else if (status == STATUS_FAIED) {
			holder.iv_status
					.setImageResource(R.drawable.card_status_failure_add);
		} else if (status == STATUS_FAIED1) {
			holder.iv_status.setImageResource(R.drawable.card_status_failure);
		}

		// 勾选CheckBox
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking adds the whole Card object, while unchecking removes the card by its
				// key only.
				if (isChecked == true) { // 勾选
					// 授权卡中添加该条卡
					ImpowerActivity.add(list.get(position));
				} else { // 取消勾选
					// 授权卡中删除该条
					ImpowerActivity.delete(list.get(position).getKey());
				}
			}

		});

		// 判断是否已被勾选
		int carNum = list.get(position).getKey();
		// The selection is looked up by the card's key, so the checkbox shows the state held in
		// ImpowerActivity even when the view was recycled from another row.
		if (ImpowerActivity.getCheckCardByCarNum(carNum)) {
			holder.cb.setChecked(true);
		} else {
			holder.cb.setChecked(false);
		}
		return convertView;

	}

	/**
	 * Holds the row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		// 背景
		LinearLayout ll_item;
		// 编号
		TextView tv_num;
		// 卡号
		TextView tv_card;
		// 状态
		ImageView iv_status;
		// 勾选框
		CheckBox cb;
	}

}
