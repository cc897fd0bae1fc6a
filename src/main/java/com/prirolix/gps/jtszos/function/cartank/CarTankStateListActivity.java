/*
 * Shows the track records of one chosen car for a chosen time range, each row with its time, name,
 * fill state and a looked-up address. A pick in the embedded ChooseCarView reaches handleMessage
 * as MIXING_CAR_CODE, which stores the car and opens ChooseTimeDialog. The returned times go to
 * AppAPI.findTrackByCarIDAndTime, and its reply comes back as REQUEST_PATH, which refills listData
 * and starts a MySearch. MySearch resolves addresses one track at a time and posts UPDATE_LIST
 * after each, and each UPDATE_LIST message redraws the adapter.
 */
package com.prirolix.gps.jtszos.function.cartank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.Track;
import com.prirolix.gps.jtszos.function.adapter.base.AbstractBaseAdapter;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForListener;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTankStateListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for myHandler; they share one switch with ChooseCarView.MIXING_CAR_CODE, so
	 * their values must not collide with it.
	 */
	private static final int GET_ALL_CARLIST = 1;
	private static final int REQUEST_PATH = 2;
	private static final int UPDATE_LIST = 3;

	private ArrayList<Track> listData = new ArrayList<Track>();
	private AbstractBaseAdapter<Track> adapter;
	private RelativeLayout rl_choose_car;
	private RelativeLayout rl_choose_time;
	private LinearLayout ll_choose_car;
	private ListView listView;
	private ChooseCarView chooseCarView;
	/**
	 * True while ll_choose_car is shown, so a click on rl_choose_car knows whether to slide the
	 * panel in or out.
	 */
	private boolean is_show;
	private MyHandler myHandler;

	/**
	 * Kept only so initView can hand it to the ChooseCarView it builds.
	 */
	private Bundle msavedInstanceState;
	/**
	 * Null until a car is picked; while null, a click on rl_choose_time opens the car panel
	 * instead of the time dialog.
	 */
	private CarInfo currCar;
	/**
	 * At most one lookup chain is live; a new track list or onDestroy sets interrupt on the old
	 * one before dropping it.
	 */
	private MySearch mySearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_tank_state_list);
		msavedInstanceState = savedInstanceState;
		// The order matters: initView hands myHandler to ChooseCarView and sends GET_ALL_CARLIST,
		// so initData must create the handler first, and initAdapter and initListener need the
		// views that initView finds.
		initData();
		initView();
		initAdapter();
		initListener();
	}

	private void initData() {
		is_show = false;
		myHandler = new MyHandler(this);
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.CarTankStateListActivity_title));

		rl_choose_car = findViewById(R.id.rl_choose_car);
		rl_choose_time = findViewById(R.id.rl_choose_time);
		listView = findViewById(R.id.lv_car_tank_list);
		ll_choose_car = findViewById(R.id.ll_playback_chooseCar);
		chooseCarView = new ChooseCarView(this, msavedInstanceState);
		ll_choose_car.addView(chooseCarView);
		chooseCarView.setHandler(myHandler);
		// Asks for the car list as soon as the car panel exists.
		myHandler.sendEmptyMessage(GET_ALL_CARLIST);
	}

	private void initAdapter() {
		adapter = new AbstractBaseAdapter<Track>(this, listData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Track track = getItem(position);
				ViewHolder viewHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_car_tank_state, parent, false);
					viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.tv_car_code.setText(track.getCarCode());
				viewHolder.tv_car_name.setText(track.getCarName());
				viewHolder.tv_record_time.setText(track.getGpsTime());
				viewHolder.tv_car_address.setText(track.getAddress());
				// An engine value of 0 or 1 picks its own string; any other value, for example 2,
				// shows the unknown text.
				viewHolder.tv_car_state.setText(track.getEngine() == 0 ? R.string.CarTankStateListActivity_no_container
						: track.getEngine() == 1 ? R.string.CarTankStateListActivity_container
								: R.string.CarTankStateListActivity_unknown);

				return convertView;
			}

		};
		listView.setAdapter(adapter);
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a closed activity alive; once it is
	 * collected, messages are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<CarTankStateListActivity> activityRef;

		public MyHandler(CarTankStateListActivity activity) {
			this.activityRef = new WeakReference<CarTankStateListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CarTankStateListActivity activity = activityRef.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	public void handleMessage(Message msg) {
		// Late replies, such as a track reply arriving after the user left, are ignored once
		// isFinish() reports true.
		if (isFinish()) {
			return;
		}
		switch (msg.what) {
		case ChooseCarView.MIXING_CAR_CODE:
			setQueueInfo(chooseCarView.getQueueInfo());
			break;
		case GET_ALL_CARLIST:
			// getCarList runs on a fresh thread, so handleMessage returns at once instead of
			// waiting for it.
			new Thread(new Runnable() {
				public void run() {
					chooseCarView.getCarList(2, null, CarTankStateListActivity.this, null,
							SApplication.getUserInfo().getUserName(), SApplication.getUserInfo().getUserID(), SApplication
									.getUserInfo().getClientId());
				}
			}).start();
			break;
		case REQUEST_PATH:
			Object objCarTank = msg.obj;
			if (objCarTank != null) {
				String resultCarTank = (String) objCarTank;
				Log.i("hzl", "车辆轨迹====" + resultCarTank);
				// An empty reply ends handling with no toast and no list change.
				if (TextUtils.isEmpty(resultCarTank)) {
					return;
				}
				try {
					JSONObject mainObj = new JSONObject(resultCarTank);
					int ErrorCode = mainObj.optInt("ErrorCode");
					// Only the SuccessState code parses Content; any other code becomes a toast
					// through Util.getErrorMessage.
					if (MyConstants.SuccessState == ErrorCode) {
						String content = mainObj.optString("Content");
						Log.i("hzl", "车辆轨迹====" + content);
						// The whole list is replaced; an empty result still sends UPDATE_LIST, so
						// old rows disappear.
						listData.clear();
						listData.addAll(CarUserWSJSON.findCacheTrackByUserIdForJson(content));
						myHandler.sendEmptyMessage(UPDATE_LIST);
						if (listData.size() > 0) {
							listView.setSelection(0);
							// 查询地点
							if (mySearch != null) {
								// The old chain keeps its pending download, but with interrupt set
								// its callbacks neither write addresses nor start the next lookup.
								mySearch.interrupt = true;
								mySearch = null;
							}
							// The constructor starts the first lookup right away.
							mySearch = new MySearch(listData);
						}
					} else {
						String errorMessage = Util.getErrorMessage(this, ErrorCode);
						Util.toastInfo(this, errorMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case UPDATE_LIST:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置选择的车
	 */
	private void setQueueInfo(CarInfo queueInfo) {
		// Storing the car and then acting as a click on rl_choose_time opens the time dialog at
		// once and hides the car panel.
		currCar = queueInfo;
		onClick(rl_choose_time);
	}

	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);
		rl_choose_car.setOnClickListener(this);
		rl_choose_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_choose_car:
			if (!is_show) {
				// setTopAnimation is called with 0 when the panel is shown and with 1 when it is
				// hidden, both over 260.
				ll_choose_car.startAnimation(AnimationUtil.setTopAnimation(0, 260));
				ll_choose_car.setVisibility(View.VISIBLE);
				is_show = true;
			} else if (is_show) {
				ll_choose_car.startAnimation(AnimationUtil.setTopAnimation(1, 260));
				ll_choose_car.setVisibility(View.GONE);
				is_show = false;
			}
			break;
		case R.id.rl_choose_time:
			// Without a car the time dialog cannot build a query, so the user is pointed to the
			// car panel.
			if (currCar == null) {
				Util.toastInfo(this, getString(R.string.pleace_get_one_car));
				ll_choose_car.startAnimation(AnimationUtil.setTopAnimation(0, 260));
				ll_choose_car.setVisibility(View.VISIBLE);
				is_show = true;
			} else {
				Intent intent = new Intent(this, ChooseTimeDialog.class);
				SApplication.setResultClass(CarTankStateListActivity.class);
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent, 1);
				if (is_show) {
					ll_choose_car.startAnimation(AnimationUtil.setTopAnimation(1, 260));
					ll_choose_car.setVisibility(View.GONE);
					is_show = false;
				}
			}
			break;
		case R.id.top_left_linear:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Only result code 2 from request 1 starts a query; any other result leaves the list
			// as it is.
			if (resultCode == 2) {
				Bundle bundle = data.getExtras();
				String beginTime = bundle.getString("beginTime");
				String endTime = bundle.getString("endTime");
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.clear();
				// currCar is set here because the time dialog is only started after a car was
				// picked.
				paramsMap.put("CarID", currCar.getCarId());
				paramsMap.put("BeginTime", beginTime);
				paramsMap.put("EndTime", endTime);
				paramsMap.put("Language", SApplication.currentLanguage);
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				// 获取车辆轨迹
				Log.i("hzl", JSONUtil.JSONString(paramsMap));
				// The reply comes back to myHandler as a REQUEST_PATH message.
				AppAPI.findTrackByCarIDAndTime(this, JSONUtil.JSONString(paramsMap), myHandler, REQUEST_PATH, true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mySearch != null) {
			// Stops the lookup chain, so callbacks that arrive after the activity is gone do no
			// work.
			mySearch.interrupt = true;
			mySearch = null;
		}
	}

	private static class ViewHolder {
		private TextView tv_car_code;
		private TextView tv_car_name;
		private TextView tv_record_time;
		private TextView tv_car_address;
		private TextView tv_car_state;

		public ViewHolder(View convertView) {
			tv_car_code = convertView.findViewById(R.id.tv_car_tank_car_code);
			// The car code view is hidden, though getView still fills it.
			tv_car_code.setVisibility(View.GONE);
			tv_car_name = convertView.findViewById(R.id.tv_car_tank_car_name);
			tv_record_time = convertView.findViewById(R.id.tv_car_tank_record_time);
			tv_car_address = convertView.findViewById(R.id.tv_car_tank_address);
			tv_car_state = convertView.findViewById(R.id.tv_car_tank_state);
		}
	}

	/**
	 * Works through its own copy of the track list in order, one request at a time, each callback
	 * starting the next. The copy holds the same Track objects as listData, so setAddress here
	 * changes the rows the adapter shows.
	 */
	private class MySearch implements DownloadTaskForListener.OnAddressResult {
		private final List<Track> tracks = new ArrayList<Track>();
		private boolean interrupt = false;
		private int currIndex;

		public MySearch(List<Track> newTracks) {
			if (newTracks != null) {
				tracks.clear();
				tracks.addAll(newTracks);
				// Starting at -1 makes the first searchNext move to index 0.
				currIndex = -1;
				searchNext();
			}
		}

		private void searchNext() {
			// With 3 tracks and currIndex at 2, 3 > 3 fails and the chain ends.
			if (tracks.size() > currIndex + 1) {
				currIndex++;
				String urlStr = GoogleGetAddress.getDirectionsUrl(tracks.get(currIndex).getLatitude(), tracks
						.get(currIndex).getLongtitude());
				new DownloadTaskForListener(this).execute(urlStr);
			}
		}

		@Override
		public void onSuccess(String address) {
			if (!interrupt) {
				// Only one request is open at a time, so currIndex still names the track this
				// answer belongs to.
				tracks.get(currIndex).setAddress(address);
				myHandler.sendEmptyMessage(UPDATE_LIST);
				searchNext();
			}
		}

		@Override
		public void onFailure() {
			if (!interrupt) {
				// A failed track keeps its address and the chain moves on, so every failure shows
				// its own toast.
				String errorMessage = getString(R.string.sorry_no_result);
				Util.toastInfo(CarTankStateListActivity.this, errorMessage);
				searchNext();
			}
		}
	}
}
