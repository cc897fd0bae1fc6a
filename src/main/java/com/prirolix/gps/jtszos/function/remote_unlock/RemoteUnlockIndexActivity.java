/*
 * Lists the user's vehicles with terminal type 701, fills in their positions and street addresses,
 * and opens the detail screen for a tapped vehicle. A refresh passes through mhandler in three
 * stages. First the car-list reply (REQUEST_ALL_CAR) replaces carList and caches it. Then a
 * background thread requests cached tracks (GET_CACHE_TRACK), whose coordinates are copied onto
 * matching cars. Finally addresses are fetched one car at a time under message code 123. flag
 * blocks new refreshes while that chain runs, and resume enables reloading on return once a chain
 * has finished. Typing filters the shown list by car-name substring.
 */
package com.prirolix.gps.jtszos.function.remote_unlock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.Point;
import com.prirolix.gps.jtszos.entity.Track;
import com.prirolix.gps.jtszos.function.adapter.RemoteUnlockLvAdapter;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.util.FileUtils;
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
 * @ClassName: RemoteUnlockIndexActivity
 * @Description: 远程开锁列表界面
 */
public class RemoteUnlockIndexActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private EditText edt_input;
	private ImageView img_search, img_refresh;
	private RemoteUnlockLvAdapter adapter;
	/**
	 * Built anew on each refresh and reused by the getCacheTrackByUserId thread for the track
	 * request.
	 */
	private HashMap<String, Object> paramsMap;

	/**
	 * All cars returned for the user; entries gain coordinates from the track reply.
	 */
	private List<CarInfo> carList = new ArrayList<CarInfo>();
	/**
	 * The cars of terminal type 701 taken from carList; this is the unfiltered list shown and the
	 * list whose addresses are fetched.
	 */
	private List<CarInfo> carList_701 = new ArrayList<CarInfo>();
	/**
	 * Matches for the current search text; when it is empty, the view and item taps fall back to
	 * carList_701.
	 */
	private List<CarInfo> selectList = new ArrayList<CarInfo>();
	private List<Track> trackList = new ArrayList<Track>();

	/**
	 * Message codes for mhandler; address replies use the literal code 123.
	 */
	private static final int REQUEST_ALL_CAR = 2;
	private static final int GET_CACHE_TRACK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_unlock_index);
		SApplication.currentModouleName="远程开锁";
		initView();
		initListener();
		// Starts the first load through the same path as the refresh button, while flag is still
		// true.
		img_refresh.performClick();
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		super.initView();
		setTitle(getString(R.string.remote_unlock));
		displayRight();
		edt_input = findViewById(R.id.edt_input_car_code);
		img_search = findViewById(R.id.img_search);
		img_refresh = findViewById(R.id.img_refresh);
		listView = findViewById(R.id.lv_remote_unlock);
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);
		img_refresh.setOnClickListener(this);
		img_search.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(RemoteUnlockIndexActivity.this, RemoteUnlockDetailActivity.class);
				Bundle bundle = new Bundle();
				
				// Position refers to the list the adapter was built from: the matches if there are
				// any, otherwise every 701 car.
				if (selectList.size() > 0) {
					bundle.putSerializable("car", selectList.get(position));
				} else {
					bundle.putSerializable("car", carList_701.get(position));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		edt_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Refilters on every change to the search text.
				select();
			}
		});
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_linear:// 返回

			finish();

			break;
		case R.id.img_refresh:// 刷新
			// flag is false while addresses are still being fetched one by one, so a refresh at
			// that time is refused with a toast.
			if (flag) {
				// Restarts the address chain from the first 701 car.
				count = 0;
				// 获取用户下所有车辆列表
				paramsMap = new HashMap<String, Object>();
				paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);
				// The reply comes back to mhandler as REQUEST_ALL_CAR.
				AppAPI.findCarByUserId(RemoteUnlockIndexActivity.this,
						JSONUtil.JSONString(paramsMap), mhandler, REQUEST_ALL_CAR, true);
			}else {
				Util.toastInfo(this, getString(R.string.please_wait_for_the_address_done));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True while no address chain is running; cleared when a chain starts and set again after its
	 * last address.
	 */
	private boolean flag = true;
	/**
	 * Becomes true only after the first complete address pass and is never cleared afterwards.
	 */
	private boolean resume = false;

	/**
	 * 通过刷新上个activity而刷新本activity返回的数据
	 */
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate does nothing, since onCreate already started a load;
		// after a finished pass, each return to this screen reloads.
		if (resume) {
			img_refresh.performClick();
		}
	}

	/**
	 * 实时监控数据请求回调
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies are ignored once isFinish() returns true.
			if (isFinish())
				return;
			switch (msg.what) {
			case GET_CACHE_TRACK:
				Object tackObj = msg.obj;
				if (tackObj != null) {
					String result = (String) tackObj;
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject mainObj = new JSONObject(result);

							int ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String content = mainObj.optString("Content");
								Log.i("hzl", "实时监控数据====="
										+ content);
								trackList = CarUserWSJSON
										.findCacheTrackByUserIdForJson(content);
								// Each car takes coordinates from the first track with the same
								// car name, and cars without a matching track keep their previous
								// coordinates. Example: tracks "A" and "B" against cars "A" and
								// "C" update only "A".
								for (int i = 0; i < carList.size(); i++) {
									for (int j = 0; j < trackList.size(); j++) {
										if (trackList.get(j).getCarName()
												.equals(carList.get(i)
														.getCarName())) {
											carList.get(i).setLat(
													trackList.get(j)
															.getLatitude());
											carList.get(i).setLng(
													trackList.get(j)
															.getLongtitude());
											break;
										}
									}
								}

								carList_701.clear();
								// The new list is shown unfiltered, so taps index carList_701 again.
								selectList.clear();
								// Only cars whose terminal type is 701 are listed on this screen.
								for (CarInfo car : carList) {
									if (car.getTerminalType() == 701) {
										carList_701.add(car);
									}
								}
								if (carList_701 != null && carList_701.size() > 0) {
									adapter = new RemoteUnlockLvAdapter(RemoteUnlockIndexActivity.this,
											carList_701);
									listView.setAdapter(adapter);

									// flag stays false until the address chain started here
									// reaches its last car.
									flag = false;
									// MarsUtilNew receives longitude before latitude, and the
									// converted point then supplies the coordinates for the lookup
									// URL.
									point = MarsUtilNew.LatlngToMars("google", carList_701.get(count).getLng(), carList_701.get(count).getLat());
									latlng = new LatLng(point.getLat(), point.getLng());

									urlStr = GoogleGetAddress.getDirectionsUrl(
											latlng.latitude, latlng.longitude);
									// The download reports back to this handler as message 123,
									// which stores the address and requests the next one.
									dt = new DownloadTaskForActivity(mhandler, 123);
									dt.execute(urlStr);

								} else {
									Util.toastInfo(RemoteUnlockIndexActivity.this,
											getString(R.string.no_701device));
								}
							} else {
								Util.toastInfo(RemoteUnlockIndexActivity.this,
										Util.getErrorMessage(RemoteUnlockIndexActivity.this,
												ErrorCode));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
				break;

			case REQUEST_ALL_CAR:
				Object carObj = msg.obj;
				if (carObj != null) {
					String result = (String) carObj;
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String Content = mainObj.optString("Content");
								Log.i("hzl", "所有车辆信息===" + Content);
								// The parsed list replaces carList and is written to a cache named
								// after the user ID followed by "SaveCarList".
								carList.clear();
								carList = CarUserWSJSON.findAllCarList(Content);

								String carListname = SApplication
										.getUserInfo().getUserID()
										+ "SaveCarList";
								FileUtils.saveDataToCache1(SApplication.instance,
										carListname, carList);

							} else {
								Util.toastInfo(RemoteUnlockIndexActivity.this,
										Util.getErrorMessage(
												RemoteUnlockIndexActivity.this,
												ErrorCode));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Because this sits in the finally block, the track request follows
							// every non-empty reply, including error codes and unparsable JSON.
							new Thread(getCacheTrackByUserId).start();
						}
					}
				}
				break;
			case 123:

				Object addressObj = msg.obj;
				if (addressObj != null) {
					address = (String) addressObj;
					// count is the index of the car whose address was requested; only a non-null
					// reply stores the address and advances the chain.
					carList_701.get(count).setAddress(address);
					count++;

					adapter.notifyDataSetChanged();

					// Example with three 701 cars: the replies at count 0 and 1 each request the
					// next car. After the third reply count becomes 3, which equals the size, and
					// the else branch ends the chain.
					if (count < carList_701.size()) {

						point = MarsUtilNew.LatlngToMars("google", carList_701.get(count).getLng(), carList_701.get(count).getLat());
						latlng = new LatLng(point.getLat(), point.getLng());

						urlStr = GoogleGetAddress.getDirectionsUrl(
								latlng.latitude, latlng.longitude);
						dt = new DownloadTaskForActivity(mhandler, 123);
						dt.execute(urlStr);
					} else {
						// Resetting flag allows refreshes again, resume turns on reloading on
						// return, and count goes back to the first car.
						flag = true;
						resume = true;
						count = 0;
					}
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Index into carList_701 of the car whose address lookup is pending.
	 */
	private int count = 0;
	private String address;
	private DownloadTaskForActivity dt;
	private LatLng latlng;
	private String urlStr;
	private Point point;

	/**
	 * 查询实时监控所有车的GPS信息
	 */
	Thread getCacheTrackByUserId = new Thread() {
		// Runs off the main thread; its reply reaches mhandler as GET_CACHE_TRACK. It reuses the
		// paramsMap built by the most recent refresh.
		public void run() {
			paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			AppAPI.findCacheTrackByUserID(RemoteUnlockIndexActivity.this,JSONUtil.JSONString(paramsMap),
					mhandler, GET_CACHE_TRACK, false);
		};
	};

	/**
	 * 按车牌选择相应的车辆
	 */
	private void select() {
		// An empty search text matches every name, since indexOf of an empty string is 0. Example:
		// with names "A12" and "B34", the text "12" shows only "A12", while "99" matches nothing
		// and the full 701 list is shown instead of an empty one.
		String code = edt_input.getText().toString().trim();
		selectList.clear();
		for (int i = 0; i < carList_701.size(); i++) {
			String carName = carList_701.get(i).getCarName();
			if (carName.indexOf(code) >= 0) {
				selectList.add(carList_701.get(i));
			}
		}
		if (selectList.size() > 0) {
			adapter = new RemoteUnlockLvAdapter(this, selectList);
		} else {
			adapter = new RemoteUnlockLvAdapter(this, carList_701);
		}
		// A fresh adapter is set each time so the view always shows the same list that item taps
		// index into.
		listView.setAdapter(adapter);

	}

}
