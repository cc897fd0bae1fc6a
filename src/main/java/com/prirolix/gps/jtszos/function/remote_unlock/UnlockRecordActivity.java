/*
 * Lists a car's remote lock and unlock records, counts each kind, and fills in each record's
 * address through a chain of one-at-a-time lookups. On start, the intent's car and time range
 * drive the first request, and a ChooseCarView panel loads its car list on a background thread.
 * Picking a car opens ChooseTimeDialog, whose result triggers a fresh request for that car.
 * Network replies, address replies and the panel's selection all arrive through one Handler keyed
 * by msg.what. A filter screen can narrow the shown list into filterList, and row taps open
 * UnlockDetailActivity with the tapped record.
 */
package com.prirolix.gps.jtszos.function.remote_unlock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.LockRecord;
import com.prirolix.gps.jtszos.entity.Point;
import com.prirolix.gps.jtszos.function.adapter.LockRecordLvAdapter;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.function.dialog.CustomProgressDialog;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.MarsUtilNew;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForActivity;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程上锁、开锁记录
 */
public class UnlockRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_choose_car, tv_filter;
	private TextView tv_times1, tv_open_lock_times;// 关锁次数，开锁次数
	private ListView lv_record;
	private LinearLayout ll_chooseCar;
	private ChooseCarView chooseCarView;
	private Bundle msavedInstanceState;
	private LockRecordLvAdapter adapter;
	private Intent intent;
	private Bundle bundle;
	private DownloadTaskForActivity dt;
	private Point point;
	private LatLng latlng;
	private String urlStr;
	/**
	 * The field is static, so it is shared by all instances of this activity. It is created when a
	 * lookup chain starts and dismissed when the chain reaches the last record.
	 */
	private static CustomProgressDialog dialog;// 进度对话框
	private CarInfo carInfo;
	/**
	 * Handler codes 1, 88, 0x1A7 and MIXING_CAR_CODE share one switch and must stay distinct.
	 */
	private final static int REQUEST_ALL_RECORD = 1;
	private final int GET_ALL_CARLIST = 88;
	/**
	 * lockList holds every record from the last successful reply. filterList holds the filtered
	 * subset and, when non-empty, is the list that row taps index.
	 */
	private List<LockRecord> lockList = new ArrayList<LockRecord>();
	private List<LockRecord> filterList = new ArrayList<LockRecord>();
	/**
	 * Index of the record whose address is being looked up. It advances by one per address reply
	 * and returns to 0 when the chain ends or a new car is chosen.
	 */
	private int count = 0;
	private int lockTimes = 0;
	private int unLockTimes = 0;
	/**
	 * Tracks whether the car chooser panel is showing. tv_choose_car toggles it, and setQueueInfo
	 * always sets it false.
	 */
	private boolean is_show = false;
	/**
	 * Request parameters, reused between requests. The new-car path in onActivityResult clears the
	 * map before refilling it.
	 */
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after isFinish() returns true are dropped before any view or
			// list is touched.
			if (isFinish()) {
				return;
			}
			switch (msg.what) {
			case GET_ALL_CARLIST: // 获取所有车辆信息

				// The car list is fetched off the main thread. The MIXING_CAR_CODE case later reads the
				// chosen car back from chooseCarView.
				new Thread(new Runnable() { // 启动线程
							@Override
							public void run() {
								chooseCarView.getCarList(3, null,
										UnlockRecordActivity.this, null, SApplication.getUserInfo().getUserName(), SApplication.getUserInfo().getUserID(), SApplication.getUserInfo().getClientId());
							}
						}).start();
				break;
				
			case REQUEST_ALL_RECORD: // 获取开锁记录
				Object lockObj = msg.obj;
				if (null != lockObj) {
					// The reply is a JSON string with ErrorCode and Content. An empty string
					// leaves the list, adapter and counts as they were.
					String result = (String) lockObj;
					if (TextUtils.isEmpty(result)) {
						return;
					}
					try {
						JSONObject mainObj = new JSONObject(result);
						int ErrorCode = mainObj.optInt("ErrorCode");
						if (MyConstants.SuccessState == ErrorCode) {
							String Content = mainObj.optString("Content");
							Log.i("hzl", "开关锁记录===" + Content);
							// lockList is reassigned to a new list here, so a fresh adapter is
							// built over it below.
							lockList = CarUserWSJSON.findAllLockRecords(Content);
							// The new list is shown unfiltered, so taps index lockList again.
							filterList.clear();
							if (!lockList.isEmpty()) {
								UnlockRecordActivity.this.setTitle(getString(R.string.open_or_close_lock) + "-" + lockList.get(0).getCarName());// 设置title
							}
							adapter = new LockRecordLvAdapter(UnlockRecordActivity.this, lockList);
							lv_record.setAdapter(adapter);
							// When there are records, the counts are updated, the progress dialog
							// opens, and the address lookup starts at index count. Its reply comes
							// back as message 0x1A7.
							if (lockList.size() > 0) {
								setTimes();
								dialog = CustomProgressDialog.createDialog(UnlockRecordActivity.this);
								dialog.show();// 显示进度条对话框
								// Each record's longitude and latitude pass through
								// MarsUtilNew.LatlngToMars before the URL is built, and the
								// converted point is what gets looked up.
								point = MarsUtilNew.LatlngToMars("Baidu",
										lockList.get(count).getLongitude(), lockList
												.get(count).getLatitude());
								latlng = new LatLng(point.getLat(), point.getLng());
								urlStr = GoogleGetAddress.getDirectionsUrl(latlng.latitude, latlng.longitude);
								dt = new DownloadTaskForActivity(handler, 0x1A7);
								dt.execute(urlStr);
							} else {
								setTimes();
							}
						} else {
							// On an error code, the user sees a toast, the list is emptied and
							// both counts drop to zero. The existing adapter is refreshed if there
							// is one; otherwise an adapter over the empty list is attached.
							Util.toastInfo(UnlockRecordActivity.this, Util.getErrorMessage(UnlockRecordActivity.this, ErrorCode));
							lockList.clear();
							setTimes();
							if (null != adapter) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new LockRecordLvAdapter(UnlockRecordActivity.this, lockList);
								lv_record.setAdapter(adapter);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			// Each address reply fills the record at count and then requests the next one, so
			// lookups never overlap. With three records, replies fill indexes 0, 1 and 2, and
			// count reaches 3. Since 3 is not below the size, count resets to 0 and the dialog
			// closes.
			case 0x1A7:
				Object addressObj = msg.obj;
				// A null reply stops the chain without advancing count, and the dialog is not
				// dismissed.
				if (null != addressObj) {
					String address = (String) addressObj;
					lockList.get(count).setAddress(address);
					adapter.notifyDataSetInvalidated();
					count++;
					if (count < lockList.size()) {
						point = MarsUtilNew.LatlngToMars("google", lockList
								.get(count).getLongitude(), lockList.get(count)
								.getLatitude());
						latlng = new LatLng(point.getLat(), point.getLng());
						urlStr = GoogleGetAddress.getDirectionsUrl(
								latlng.latitude, latlng.longitude);
						dt = new DownloadTaskForActivity(handler, 0x1A7);
						dt.execute(urlStr);
					} else {
						count = 0;
						dialog.dismiss();
					}
				}
				break;
				
			case ChooseCarView.MIXING_CAR_CODE:
				// The panel's chosen car, possibly null, goes to setQueueInfo. That method hides
				// the panel and, for a non-null car, asks for a time range.
				setQueueInfo(chooseCarView.getQueueInfo());
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Holds the last type returned by UnlockFilterDialog. 0 keeps all records, 1 keeps records
	 * with isLock() false, and 2 keeps records with isLock() true. The value is -1 until a filter
	 * result arrives.
	 */
	private int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msavedInstanceState = savedInstanceState;
		setContentView(R.layout.activity_open_or_close_lock_record);
		initView();
		initListener();
		getData();
		// The car-list load is queued only after getData has sent the first record request.
		handler.sendEmptyMessage(GET_ALL_CARLIST);
	}

	@Override
	public void initView() {
		super.initView();
		setTitle(getString(R.string.open_or_close_lock));
		displayRight();
		tv_choose_car = findViewById(R.id.tv_choose_car);
		tv_filter = findViewById(R.id.tv_filter);
		tv_times1 = findViewById(R.id.tv_times1);
		tv_open_lock_times = findViewById(R.id.tv_open_lock_times);
		lv_record = findViewById(R.id.lv_record);
		ll_chooseCar = findViewById(R.id.ll_lock_record_choose_car);
		chooseCarView = new ChooseCarView(this, msavedInstanceState);
		ll_chooseCar.addView(chooseCarView);

		chooseCarView.setHandler(handler);

	}

	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);
		tv_choose_car.setOnClickListener(this);
		tv_filter.setOnClickListener(this);
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(UnlockRecordActivity.this,
						UnlockDetailActivity.class);
				bundle = new Bundle();
				// position indexes filterList whenever it has entries, otherwise lockList,
				// matching whichever list the current adapter was built on.
				if (filterList.size() > 0) {
					bundle.putSerializable("lock", filterList.get(position));
				} else {
					bundle.putSerializable("lock", lockList.get(position));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs only when the intent carries extras. It then expects a CarInfo under carInfo plus
	 * beginTime and endTime strings, and sends the request whose reply arrives as
	 * REQUEST_ALL_RECORD.
	 */
	private void getData() {
		Intent intent = super.getIntent();
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle != null) {
				carInfo = (CarInfo) bundle.getSerializable("carInfo");
				paramsMap.put("CarID", carInfo.getCarId());
				paramsMap.put("terminalKey", carInfo.getTerminalKey());
				paramsMap.put("BeginTime", bundle.getString("beginTime"));
				paramsMap.put("EndTime", bundle.getString("endTime"));
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);
				Log.i("hzl", "开关锁纪录json＝＝＝" + JSONUtil.JSONString(paramsMap));
				AppAPI.getSwitchLockRecord(UnlockRecordActivity.this, JSONUtil.JSONString(paramsMap), handler, REQUEST_ALL_RECORD, true);
			}
		}
	}
	
	/**
	 * Counts are recomputed from lockList on each call, never from filterList, so the totals
	 * describe the whole reply. For example, records with isLock() false, true and false give
	 * lockTimes 2 and unLockTimes 1, each followed by the times string.
	 */
	private void setTimes() {
		lockTimes = 0;
		unLockTimes = 0;
		for (LockRecord lr : lockList) {
			if (!lr.isLock()) {
				lockTimes++;
			} else {
				unLockTimes++;
			}
		}
		tv_times1.setText(lockTimes + getString(R.string.times));
		tv_open_lock_times.setText(unLockTimes + getString(R.string.times));
	}
	
	public void setQueueInfo(CarInfo info) {
		// The panel is hidden with the same animation used by the hiding tap on tv_choose_car,
		// even when info is null.
		ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
		ll_chooseCar.setVisibility(View.GONE);
		is_show = false;
		if (null != info) {
			carInfo = info;
			Intent intent = new Intent(this, ChooseTimeDialog.class);
			SApplication.setResultClass(UnlockRecordActivity.class);
			// onActivityResult matches request code 10 with result code 2 to load records for the
			// saved carInfo.
			startActivityForResult(intent, 10);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_car:
			// The first argument to setTopAnimation is 0 when showing the panel and 1 when hiding
			// it.
			if(!is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(0, 260));
				ll_chooseCar.setVisibility(View.VISIBLE);
				is_show = true;
			} else if (is_show) {
				ll_chooseCar.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_chooseCar.setVisibility(View.GONE);
				is_show = false;
			}
			break;

		case R.id.tv_filter:
			Intent intent = new Intent(this, UnlockFilterDialog.class);
			startActivityForResult(intent, 1000);
			break;
			
		case R.id.top_left_linear:
			finish();
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A filter result rebuilds filterList from lockList and shows it. With type 0 it becomes a
		// full copy, so row taps still index the same records.
		if(requestCode == 1000 && resultCode == 1001) {
			bundle = data.getExtras();
			type = bundle.getInt("type");
			filterList.clear();
			if (type == 0) {
				filterList.addAll(lockList);
			}
			if (type == 1) {
				for (LockRecord lock : lockList) {
					if (!lock.isLock()) {
						filterList.add(lock);
					}
				}
			}
			if (type == 2) {
				for (LockRecord lock : lockList) {
					if (lock.isLock()) {
						filterList.add(lock);
					}
				}
			}
			adapter = new LockRecordLvAdapter(UnlockRecordActivity.this, filterList);
			lv_record.setAdapter(adapter);
		}
		// A time range from ChooseTimeDialog reloads records for the car saved by setQueueInfo,
		// using the returned beginTime and endTime.
		if(requestCode == 10 && resultCode == 2) {
			lockList.clear();
			// The previous car's address lookups stop here, so no late reply lands in the new list.
			if (dt != null) {
				dt.cancel(true);
			}
			handler.removeMessages(0x1A7);
			// count returns to 0 so that the next lookup chain starts at the first record of the
			// new reply.
			count = 0;
			bundle = data.getExtras();
			// The map is cleared and rebuilt so that no value from the previous request carries
			// over into this one.
			paramsMap.clear();
			paramsMap.put("CarID", carInfo.getCarId());
			paramsMap.put("terminalKey", carInfo.getTerminalKey());
			paramsMap.put("BeginTime", bundle.getString("beginTime"));
			paramsMap.put("EndTime", bundle.getString("endTime"));
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			Log.i("hzl", "开关锁纪录json＝＝＝" + JSONUtil.JSONString(paramsMap));
			AppAPI.getSwitchLockRecord(UnlockRecordActivity.this, JSONUtil.JSONString(paramsMap), handler, REQUEST_ALL_RECORD, true);
		}
	}
}
