/*
 * Lists the alarms handed over in the Intent, shows unread ones in bold, and lets the user mark
 * them read one at a time or all at once. Each read change is written to the local list and, by
 * index, to SApplication; then the list is redrawn and the notification is rebuilt with the new
 * unread count. Picking a row returns result 52 with its position to RealTImeAlarmActivity, and
 * the back button returns 51.
 */
package com.prirolix.gps.jtszos.function.realtime_alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.entity.Alarm;
import com.prirolix.gps.jtszos.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class RealTimeAlarmDialog extends BaseActivity implements
		View.OnClickListener {

	private ListView listView; // 展示所有的记录
	private MyRealTimeAlarmAdapter adapter; // listview的适配器
	private Button btn_back; // 返回
	private Button btn_read; // 标记为读
	private List<Alarm> alarmList = new ArrayList<Alarm>(); // 报警记录

	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_realtime_alarm);
		initView();
		initListener();
		getData();
	}

	@Override
	public void initView() {
		super.initView();
		listView = findViewById(R.id.lv_realtime_alarm);
		btn_back = findViewById(R.id.btn_realtime_alarm_back);
		btn_read = findViewById(R.id.btn_realtime_alarm_read);
	}

	@Override
	public void initListener() {
		super.initListener();
		btn_back.setOnClickListener(this);
		btn_read.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击未读职位，标记为读
				if(!alarmList.get(position).isRead()){
					alarmList.get(position).setRead(true);
					SApplication.setRead(position);
					// Invalidating makes the ListView call getView again, so the row loses its
					// bold text. The notification is then rebuilt with the new unread count.
					adapter.notifyDataSetInvalidated();
					NotificationUtil.makeANotification(SApplication.getUnreadAlarmCount(), RealTimeAlarmDialog.this);
				}
				//传递信息到主窗体，主窗体根据传回的position在地图中显示选中的位置的Marker
				intent = new Intent(RealTimeAlarmDialog.this, RealTImeAlarmActivity.class);
				intent.putExtra("position", position);
				// Result 52 with the position tells RealTImeAlarmActivity to show that alarm's
				// popup. The target class set on this Intent plays no part in delivering a result;
				// only its extras are read.
				setResult(52 ,intent);
				finish();
			}
		});
	}

	/**
	 * 初始化需展示的报警
	 */
	public void getData() {
		Bundle bundle = super.getIntent().getExtras();
		// Without extras the list stays empty and no adapter is set. The size check in onClick
		// then keeps the null adapter from being touched.
		if (bundle != null) {
			alarmList = (List<Alarm>) bundle.getSerializable("alarmList");
			adapter = new MyRealTimeAlarmAdapter(this, alarmList);
			listView.setAdapter(adapter);
		}
	}

	class MyRealTimeAlarmAdapter extends BaseAdapter {

		private TextPaint tp;
		private Context context;
		private List<Alarm> list;

		public MyRealTimeAlarmAdapter(Context context, List<Alarm> list) {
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
			// Rows are recycled: a new row is inflated, with its TextView cached in the tag, only
			// when there is none to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) (context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
						.inflate(R.layout.item_realtime_alarm, null);
				holder.tv_message = convertView
						.findViewById(R.id.tv_item_realtiem_alarm);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_message
					.setText(context
							.getString(R.string.car_delivery_information_car_name)
							+ list.get(position).getCarName()
							+ ","
							+ context.getString(R.string.alarmTime)
							+ list.get(position).getGpsTime()
							+ ","
							+ list.get(position).getAlarmDesc());
			tp = holder.tv_message.getPaint();
			// Both branches are needed because a recycled row may still carry bold text from an
			// unread alarm it showed before.
			if (list.get(position).isRead()) {
				tp.setFakeBoldText(false);
			} else {
				tp.setFakeBoldText(true);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_message;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_realtime_alarm_back:
			intent = new Intent(RealTimeAlarmDialog.this, RealTImeAlarmActivity.class);
			// Result 51 only makes RealTImeAlarmActivity refresh its unread count label.
			setResult(51 ,intent);
			finish();
			break;
		case R.id.btn_realtime_alarm_read:
			// count is the index passed to setRead, so item i of the local list marks item i of
			// the application store.
			if(alarmList.size() > 0){
				int count = 0;
				for (Alarm alarm : alarmList) {
					alarm.setRead(true);
					SApplication.setRead(count);
					count++;
				}
				adapter.notifyDataSetInvalidated();
				NotificationUtil.makeANotification(SApplication.getUnreadAlarmCount(), RealTimeAlarmDialog.this);
			}
			break;
		default:
			break;
		}
	}
}
