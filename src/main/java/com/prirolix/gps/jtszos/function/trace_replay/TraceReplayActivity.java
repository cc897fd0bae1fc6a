/*
 * Replays a chosen car's GPS track on a Google map, and can instead plot that car's alarms or its
 * fuel fills and fuel-level anomalies for a chosen time span. Clicking the time, oil or alarm row
 * opens ChooseTimeDialog with request code 1, 5 or 3. onActivityResult then sends the matching
 * AppAPI query with myHandler and a message code, and the handler parses the JSON reply and
 * redraws the map. Playback uses a Timer whose task posts START_PAHT every requestSecond seconds,
 * and each message moves the marker, camera and seek bar one step. whichChoose decides which mode
 * the play button and seek bar serve, and isOnclick decides which info window and address view the
 * marker listeners fill.
 */
package com.prirolix.gps.jtszos.function.trace_replay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.BaseFragmentActivity;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.Alarm;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.OilImproper;
import com.prirolix.gps.jtszos.entity.Track;
import com.prirolix.gps.jtszos.function.choosecarview.ChooseCarView;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.json.CarUserWSJSON;
import com.prirolix.gps.jtszos.json.HomeJSON;
import com.prirolix.gps.jtszos.json.ReportWSJSON;
import com.prirolix.gps.jtszos.util.AnimationUtil;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.UnitUtil;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;
import com.prirolix.gps.jtszos.util.google.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹回放
 */
@SuppressLint("InflateParams")
public class TraceReplayActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnMapReadyCallback {
	private RelativeLayout rl_choose_car, rl_choose_time, rl_alarm, rl_pull_map,
			rl_oil;
	private SeekBar seekBar;// 进度条
	private LinearLayout ll_choose_car;
	private TextView tvCarName, tvSeekTime1, tvSeekTime2, tvSeekTime3,
			tvSeekTime4;
	private TextView tvDate, tvAddress; // 轨迹回放信息窗口上的时间和地址
	private TextView tvAlarmDesc; // 轨迹回放信息窗口上的描述
	private TextView tv_oil_carName, tv_oil_driverName, tv_oil_value,tv_oil_time,tv_oil_address,tv_value; //加油信息在googlemap的infowindow
	private TextView tv_carName,tv_address,tv_time,tv_alarm;  //报警集合在googlemap的infowindow上显示
	private CarInfo carInfo;
	private LayoutInflater inflater;
	private Intent intent;
	private Bundle bundle;
	private String beginTime, endTime, title;// 开始时间,结束时间
	/**
	 * beginTime and endTime converted to int by FormatDate; they are used only to fill the four
	 * time labels under the seek bar.
	 */
	private int startTime, stopTime;// 开始时间,结束时间
	private List<Track> trackList = new ArrayList<Track>(); // 轨迹回放
	private String urlStr;
	private ImageView img_play; // 播放的按钮
	/**
	 * Message code posted by every tick of the replay timer.
	 */
	private final int START_PAHT = 2; // 轨迹回放
	/**
	 * Posted once from initView so that the car list is loaded through the handler.
	 */
	private final int GET_ALL_CARLIST = 88;
	/**
	 * cycleCount is the 1-based replay step counted against sumRequestTimes. pointsLength is the
	 * number of track points drawn as the polyline; replay steps append to points, but
	 * pointsLength keeps the drawn count.
	 */
	private int cycleCount = 1, pointsLength = 0;
	/**
	 * Set to the size of trackList and used as the seek bar maximum; it is reset to 0 whenever no
	 * track stays on the map.
	 */
	private int sumRequestTimes = 0;// 总的历史记录次数
	/**
	 * Timer period: 0.2 s becomes a schedule period of 200 ms in startPath.
	 */
	private double requestSecond = 0.2; // 回放间隔（秒）

	private int currentPosition = 0;
	private int currentProgress = 0;

	/**
	 * LatLngs of whatever the current mode has drawn; the pull-map row hands this list to
	 * MapUtil.setPullMap.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	private List<Alarm> alarmList = new ArrayList<Alarm>();
	private List<OilImproper> oilList = new ArrayList<OilImproper>();
	private LatLng latlng;
	/**
	 * Request body reused by every query; the fuel anomaly query in the handler sends the same
	 * car, time span, time difference and language as the fuel fill query before it.
	 */
	private HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	/**
	 * Moving car marker, created only when a track of 1 to 9999 points is drawn.
	 */
	private Marker mMarkerA;
	/**
	 * Created afresh by each startPath, and cancelled on pause, on stop, at the end of a replay
	 * and in onDestroy.
	 */
	private Timer timer1;
	private TimerTask task1;
	

	/**
	 * Fraction cycleCount / sumRequestTimes, which maps a step to a point index and a seek bar
	 * progress.
	 */
	private float baifubi = 0;// 测量进度条百分比的比例
	/**
	 * True while the play icon shows and no replay timer runs; false while a replay is running.
	 */
	private boolean isplay = true;
	private int whichChoose = 1; // 1是轨迹回放2是加油统计3是报警统计
	private Bundle msavedInstanceState;
	private ChooseCarView chooseCarView;
	private GoogleMap gmap;
	private LinearLayout guiJill, alarmLL,ll_oil;
	private int isOnclick = 1; // 2是轨迹3是报警4是加油

	/**
	 * Whether the car chooser panel is currently shown.
	 */
	private boolean is_show = false;
	
	private static final int OIL_IMPROPER = 10; // 所有异常信息
	private static final int REQUEST_PATH = 11; // 车辆轨迹
	private static final int REQUEST_ALARM = 12; // 所有报警
	private static final int GET_ALL_ADD_OIL = 13; //所有加油信息的查询
	
	

	/**
	 * Only resultCode 2 from ChooseTimeDialog is handled. Request code 1 loads the track, 3 the
	 * alarms and 5 the fuel data; each branch clears the map and sends one query whose reply
	 * reaches myHandler under the given message code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode=1 回去设置轨迹回放的时间
		if (requestCode == 1 && resultCode == 2) { // 回去传递的参数
			gmap.clear();
			bundle = data.getExtras();
			beginTime = bundle.getString("beginTime");
			endTime = bundle.getString("endTime");
			paramsMap.clear();
			paramsMap.put("CarID", carInfo.getCarId());
			paramsMap.put("BeginTime", beginTime);
			paramsMap.put("EndTime", endTime);
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			Log.i("hzl", JSONUtil.JSONString(paramsMap));

			AppAPI.findTrackByCarIDAndTime(TraceReplayActivity.this,
					JSONUtil.JSONString(paramsMap), myHandler, REQUEST_PATH,
					true);

			// The labels split the span into thirds; for example, a start of 0 and a stop of 900
			// give labels at 0, 300, 600 and 900 in FormatDate's int units.
			startTime = (int) FormatDate.formatDateFromString(beginTime);
			stopTime = (int) FormatDate.formatDateFromString(endTime);

			tvSeekTime1.setText(FormatDate.changeDateFormatFromInt3(startTime));
			tvSeekTime2.setText(FormatDate.changeDateFormatFromInt3(startTime
					+ partOfDate(startTime, stopTime)));
			tvSeekTime3.setText(FormatDate.changeDateFormatFromInt3(startTime
					+ partOfDate(startTime, stopTime) * 2));
			tvSeekTime4.setText(FormatDate.changeDateFormatFromInt3(stopTime));

		} else if (requestCode == 3 && resultCode == 2) {// 设置报警统计的时间
			gmap.clear();
			// The track leaves the map, so there is no longer a track to play or seek.
			trackList.clear();
			sumRequestTimes = 0;
			bundle = data.getExtras();
			beginTime = bundle.getString("beginTime");
			endTime = bundle.getString("endTime");
			paramsMap.clear();
			paramsMap.put("CarID", carInfo.getCarId());
			paramsMap.put("BeginTime", beginTime);
			paramsMap.put("EndTime", endTime);
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			Log.i("hzl", "访问报警接口的参数＝＝" + JSONUtil.JSONString(paramsMap));

			AppAPI.findAlarmByCarIDAndTime(TraceReplayActivity.this,
					JSONUtil.JSONString(paramsMap), myHandler, REQUEST_ALARM,
					true);

			// Alarms and fuel data have no timeline, so the seek bar labels are blanked.
			tvSeekTime1.setText("");
			tvSeekTime2.setText("");
			tvSeekTime3.setText("");
			tvSeekTime4.setText("");
		} else if (requestCode == 5 && resultCode == 2) {// 设置油位异常的时间
			gmap.clear();
			trackList.clear();
			sumRequestTimes = 0;
			bundle = data.getExtras();
			beginTime = bundle.getString("beginTime");
			endTime = bundle.getString("endTime");
			paramsMap.put("CarID", carInfo.getCarId());
			paramsMap.put("BeginTime", beginTime);
			paramsMap.put("EndTime", endTime);
			paramsMap.put("TimeDifference", SApplication.getTimeDifference());
			paramsMap.put("Language", SApplication.currentLanguage);
			Log.i("hzl", "油位json＝＝" + JSONUtil.JSONString(paramsMap));
			
			// Fuel fills are fetched first; the GET_ALL_ADD_OIL case then chains the fuel anomaly
			// query, and both results are drawn together.
			AppAPI.findFuelFillingByCarIDAndTime(this,
					JSONUtil.JSONString(paramsMap), myHandler, GET_ALL_ADD_OIL,
					true);
			
			tvSeekTime1.setText("");
			tvSeekTime2.setText("");
			tvSeekTime3.setText("");
			tvSeekTime4.setText("");
		}
	
	}

	/**
	 * initView must run before initListener, which attaches listeners to the views it finds, and
	 * initGoogleMap sets gmap before any query reply can draw. A car already held by SApplication
	 * is selected at once, so the time rows work without opening the chooser.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_play_back_of_path);
		SApplication.currentModouleName = "轨迹回放";
		
		this.msavedInstanceState = savedInstanceState;
		initView();
		initListener();
		initGoogleMap();
		if (SApplication.getCar() != null) {
			setQueueInfo(SApplication.getCar());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running replay's timer ends with the screen.
		if (timer1 != null)
			timer1.cancel();
	}

	/**
	 * The three info window layouts are inflated once and reused for every marker; their text
	 * views are refilled each time a window opens.
	 */
	public void initView() {
		super.initView();
		setTitle(getResources().getString(R.string.playback));
		displayRight();
		rl_choose_car = findViewById(R.id.rl_choose_car);
		rl_choose_time = findViewById(R.id.rl_choose_time);
		rl_oil = findViewById(R.id.rl_oil);
		rl_alarm = findViewById(R.id.rl_alarm);
		rl_pull_map = findViewById(R.id.rl_pull_map);
		ll_choose_car = findViewById(R.id.ll_playback_chooseCar);
		seekBar = findViewById(R.id.seekBar);
		img_play = findViewById(R.id.img_path_play);
		tvSeekTime1 = findViewById(R.id.tv_seekbar_time1);
		tvSeekTime2 = findViewById(R.id.tv_seekbar_time2);
		tvSeekTime3 = findViewById(R.id.tv_seekbar_time3);
		tvSeekTime4 = findViewById(R.id.tv_seekbar_time4);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		guiJill = (LinearLayout) inflater.inflate(
				R.layout.playbackofpath_guiji_pop, null);
		tvDate = guiJill.findViewById(R.id.playbackofpath_pop_date);
		tvCarName = guiJill
				.findViewById(R.id.playbackofpath_pop_license_number);
		tvAddress = guiJill
				.findViewById(R.id.playbackofpath_pop_car_address);
		tvAlarmDesc = guiJill
				.findViewById(R.id.playbackofpath_pop_alarmdesc);
		
		alarmLL = (LinearLayout) inflater.inflate(R.layout.alarm_maker, null);
		tv_time = alarmLL.findViewById(R.id.alarm_maker_time);
		tv_address = alarmLL.findViewById(R.id.alarm_marker_address);
		tv_alarm = alarmLL.findViewById(R.id.alarm_marker_alarm);
		tv_carName = alarmLL.findViewById(R.id.alarm_marker_carname);
		
		ll_oil = (LinearLayout)inflater.inflate(R.layout.oil_level_anomalies_map_infowindow, null);
		tv_oil_carName = ll_oil.findViewById(R.id.tv_map_improper_carName);
		tv_oil_driverName= ll_oil.findViewById(R.id.tv_map_improper_driver);
		
		tv_oil_value = ll_oil.findViewById(R.id.tv_map_improper_value);
		tv_oil_time = ll_oil.findViewById(R.id.tv_map_improper_time);
		tv_oil_address = ll_oil.findViewById(R.id.tv_map_improper_address);
		
		tv_value = ll_oil.findViewById(R.id.tv_value);
		
		chooseCarView = new ChooseCarView(this, msavedInstanceState);
		ll_choose_car.addView(chooseCarView);
		chooseCarView.setHandler(myHandler);
		// The handler loads the car list on a background thread, so the list load does not block
		// onCreate.
		myHandler.sendEmptyMessage(GET_ALL_CARLIST);
	}

	public void initListener() {
		super.initListener();
		title_left.setOnClickListener(this);
		rl_choose_car.setOnClickListener(this);
		rl_choose_time.setOnClickListener(this);
		rl_oil.setOnClickListener(this);
		rl_alarm.setOnClickListener(this);
		rl_pull_map.setOnClickListener(this);
		img_play.setOnClickListener(this);

		// Seek input is acted on only in track mode and only for user drags. For example, with
		// sumRequestTimes and pointsLength both 100, a drag to 25 gives baifubi 0.25, point index
		// 25 and progress 25. Because cycleCount takes the dragged progress, the next timer tick
		// resumes from there. A drag to the very end moves nothing.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// 拖动中的代码
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				if (whichChoose == 1) {
					if (fromUser) {
						currentPosition = seekbar.getProgress();
						seekbar.setProgress(currentPosition);
						cycleCount = currentPosition;
						// 算出百分比，
						baifubi = (float) cycleCount / sumRequestTimes;
						if (cycleCount < sumRequestTimes) {
							currentPosition = (int) (pointsLength * baifubi);
							currentProgress = (int) (sumRequestTimes * baifubi);
							LatLng p = points.get(currentPosition);
							gmap.moveCamera(CameraUpdateFactory.newLatLng(p));
							points.add(p);
							mMarkerA.setPosition(points
									.get(currentPosition));
							seekBar.setProgress(currentProgress);
						}
					}
				}
			}

			// 开始拖动被触发的代码
			public void onStartTrackingTouch(SeekBar seekbar) {
				// A running replay is paused before the drag, so that timer ticks do not move the
				// marker while the user seeks.
				if (trackList.size() > 0) {
					if (whichChoose == 1) {
						seekbarStop();
					}
				}
			}

			// 停止拖动后触发的代码
			public void onStopTrackingTouch(SeekBar seekbar) {
			}
		});
	}

	/**
	 * gmap is taken synchronously here so that drawing can start at once; the marker and info
	 * window listeners are attached later, in onMapReady.
	 */
	public void initGoogleMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) this
				.getSupportFragmentManager().findFragmentById(
						R.id.googleMap_tracereplay);
		gmap = mapFragment.getMap();
		gmap.setMyLocationEnabled(false);
		mapFragment.getMapAsync(this);
	}

	/**
	 * 设置当前车辆并更新标题
	 * 
	 * @param carInfo
	 */
	public void setQueueInfo(CarInfo carInfo) {
		if (is_show) {
			ll_choose_car.startAnimation(AnimationUtil.setTopAnimation(1, 260));
			ll_choose_car.setVisibility(View.GONE);
			is_show = false;
		}
		if (carInfo != null) {
			this.carInfo = carInfo;
			setTitle(getResources().getString(R.string.playback) + "-"
					+ this.carInfo.getCarName());
		}
	}

	@Override
	public void onClick(View v) {
		// Each mode row pauses playback and sets whichChoose before the dialog opens, so the mode
		// changes even if the dialog returns no result.
		switch (v.getId()) {
		case R.id.rl_choose_car:// 选择车辆
			if (!is_show) {
				ll_choose_car.startAnimation(AnimationUtil.setTopAnimation(0,
						260));
				ll_choose_car.setVisibility(View.VISIBLE);
				is_show = true;
			} else if (is_show) {
				ll_choose_car.startAnimation(AnimationUtil.setTopAnimation(1,
						260));
				ll_choose_car.setVisibility(View.GONE);
				is_show = false;
			}
			seekbarStop();
			break;

		case R.id.rl_choose_time:
			if (carInfo != null) {
				whichChoose = 1; // 轨迹回放
				seekbarStop();
				intent = new Intent(TraceReplayActivity.this,
						ChooseTimeDialog.class);
				SApplication.setResultClass(TraceReplayActivity.class);
				startActivityForResult(intent, 1);
			} else {
				Util.toastInfo(TraceReplayActivity.this,
						getString(R.string.pleace_get_one_car));
			}
			break;

		case R.id.rl_oil:
			if (carInfo != null) {
				whichChoose = 2; // 加油
				intent = new Intent(TraceReplayActivity.this,
						ChooseTimeDialog.class);
				SApplication.setResultClass(TraceReplayActivity.class);
				startActivityForResult(intent, 5);
				seekbarStop();
			} else {
				Util.toastInfo(TraceReplayActivity.this,
						getString(R.string.pleace_get_one_car));
			}
			break;

		case R.id.rl_alarm:
			if (carInfo != null) {
				whichChoose = 3;// 报警
				intent = new Intent(TraceReplayActivity.this,
						ChooseTimeDialog.class);

				SApplication.setResultClass(TraceReplayActivity.class);
				startActivityForResult(intent, 3);
				seekbarStop();
			} else {
				Util.toastInfo(TraceReplayActivity.this,
						getString(R.string.pleace_get_one_car));
			}
			break;

		case R.id.rl_pull_map:// pull
			MapUtil.setPullMap(points, gmap);
			break;

		case R.id.img_path_play:
			// Play needs at least two points; a single point is drawn as a marker only, with no
			// path to step along.
			if (whichChoose == 1 && trackList.size() > 1) {
				seekbarStopAndStart();
			}
			break;

		// 返回
		case R.id.top_left_linear:
			finish();
			break;

		}
	}

	/**
	 * 把时间段三等分，用于进度条下方的时间刻度
	 */
	public int partOfDate(int start, int stop) {
		// Integer division drops the remainder; for example, 0 and 10 give 3, so the middle labels
		// sit at 3 and 6, not at exact thirds.
		return (stop - start) / 3;
	}

	/**
	 * 轨迹回放暂停开始代码
	 */
	private void seekbarStopAndStart() {
		// Pausing keeps cycleCount, so the next start resumes at the same step instead of at the
		// start of the track.
		if (isplay) {
			isplay = false;
			img_play.setImageResource(R.drawable.patch_time_ico_stop);
			startPath();
		} else {
			isplay = true;
			img_play.setImageResource(R.drawable.patch_time_ico_play);
			timer1.cancel();
		}
	}

	/**
	 * Only ever pauses; it does nothing when no track is loaded or when the replay is already
	 * paused.
	 */
	private void seekbarStop() {
		if (trackList.size() > 0) {
			if (!isplay) {
				isplay = true;
				img_play.setImageResource(R.drawable.patch_time_ico_play);
				timer1.cancel();
			}
		}
	}

	/**
	 * The task runs on the timer thread and only posts a message, so all map and view changes
	 * happen on the main thread in myHandler.
	 */
	private void runTask1() {
		task1 = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = START_PAHT;
				myHandler.sendMessage(message);
			}
		};
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so each start builds a new daemon Timer.
	 * A delay of 0 makes the first step run at once.
	 */
	private void startPath() {
		timer1 = null;
		timer1 = new Timer(true);
		runTask1();
		timer1.schedule(task1, 0, (int) (requestSecond * 1000));
	}

	/**
	 * Sets isOnclick to 2 so that marker clicks use the track info window, then rebuilds points
	 * from trackList.
	 */
	public void addCarOfPathByGoogleMap() {
		isOnclick = 2;
		gmap.clear();
		if (points.size() > 0) {
			points.clear();
		}

		if (trackList.size() > 0) { // 画海量点的地方
			// From 2 up to below 10000 points, a polyline and a start marker are drawn. Exactly
			// one point gets only a marker. 10000 or more shows a warning and draws nothing.
			if (trackList.size() > 1 && trackList.size() < 10000) {
				for (int i = 0; i < trackList.size(); i++) {
					latlng = new LatLng(trackList.get(i).getLatitude(),
							trackList.get(i).getLongtitude());
					points.add(latlng);
				}
				pointsLength = points.size();
				PolylineOptions line = new PolylineOptions().addAll(points);
				gmap.addPolyline(line.color(SApplication.pathLineColor).width(5)); // 绘制轨迹
				// 绘制标记物
				mMarkerA = gmap.addMarker(new MarkerOptions()
						.position(points.get(0)).icon(SApplication.gBitmap)
						.draggable(false));
				// Runs the pull-map case of onClick, so the camera is fitted to the drawn points.
				rl_pull_map.performClick();
			} else {
				if (trackList.size() == 1) {
					latlng = new LatLng(trackList.get(0).getLatitude(),
							trackList.get(0).getLongtitude());
					points.add(latlng);
					// 绘制标记物
					mMarkerA = gmap.addMarker(new MarkerOptions()
							.position(latlng).icon(SApplication.gBitmap)	
							.draggable(false));
					rl_pull_map.performClick();
				} else if (trackList.size() >= 10000) {
						Util.toastInfo(TraceReplayActivity.this,getString(R.string.home_play_back_of_path_more_than));
						// Nothing is drawn, so there is nothing to play or seek.
						trackList.clear();
						sumRequestTimes = 0;
				}
			}
		}
	}

	/**
	 * 警报统计，在map地图上标注
	 */
	public void addAlarmOfPathByGoogleMap() {
		isOnclick = 3;
		if (points.size() > 0) {
			points.clear();
		}
		gmap.clear();
		if (alarmList.size() > 0) {
			for (int i = 0; i < alarmList.size(); i++) {
				if (alarmList.get(i).getLng() != 0.0
						&& alarmList.get(i).getLat() != 0.0) {
					latlng = new LatLng(alarmList.get(i).getLat(), alarmList
							.get(i).getLng());
					points.add(latlng);
					title = alarmList.get(i).getCarName() + "~"
							+ alarmList.get(i).getGpsTime() + "~"
							+ alarmList.get(i).getAlarmDesc();
					gmap.addMarker(new MarkerOptions()
							.position(latlng)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.alarm_red))
							.draggable(false).title(title));
				}
			}
			// The camera is fitted only when at least one alarm was placed.
			if (points.size() > 0) {
				rl_pull_map.performClick();
			}
		}
	}

	/**
	 * 加油及油位异常点，在googlemap上标注
	 */
	public void initOilInformationGoogleMap() {
		isOnclick = 4;
		if (points.size() > 0) {
			points.clear();
		}
		gmap.clear();
		if (oilList.size() > 0) {
			for (int i = 0; i < oilList.size(); i++) {
				latlng = new LatLng(oilList.get(i).getLatitude(), oilList.get(i)
						.getLongitude());
				points.add(latlng);
				title = oilList.get(i).getCarName() + "~"
						+ oilList.get(i).getBeginFule() + "~"
						+ oilList.get(i).getEndFule() + "~" +oilList.get(i).getBeginTime()+ "~" +
						oilList.get(i).getDriverName();
				gmap.addMarker(new MarkerOptions()
						.position(points.get(i))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.alarm_red))
						.draggable(false).title(title));
			}

			rl_pull_map.performClick();
		}
	}

	/**
	 * Both listeners are set on gmap and read isOnclick at call time, so they follow whichever
	 * mode drew the map last.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				// DownloadTaskForMap is given the marker and the address view of the current mode.
				// Returning true consumes the click, so the map's own default click handling does
				// not run.
				urlStr = GoogleGetAddress.getDirectionsUrl(
						marker.getPosition().latitude, marker.getPosition().longitude);
				DownloadTaskForMap dt;
				if (isOnclick == 2) {
					dt = new DownloadTaskForMap(marker, tvAddress,
							TraceReplayActivity.this);
				} else if(isOnclick == 3){
					dt = new DownloadTaskForMap(marker, tv_address,
							TraceReplayActivity.this);
				}else{
					dt = new DownloadTaskForMap(marker, tv_oil_address,
							TraceReplayActivity.this);
				}
				dt.execute(urlStr);
				return true;
			}
		});
		gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				if (isOnclick == 3) {
					// A limit of -1 keeps trailing empty fields, so the array still has three
					// entries when the alarm description is empty.
					String[] ary = marker.getTitle().split("~", -1);
					tv_carName.setText(ary[0]);
					tv_time.setText(ary[1]);
					Util.setViewWidth(TraceReplayActivity.this, tv_alarm);
					tv_alarm.setText(ary[2]);
					return alarmLL;
				} else if (isOnclick == 2) {
					// The track entry is found by comparing coordinates within 0.000001 degrees,
					// and the first match wins. If nothing matches, the window shows whatever text
					// it held before.
					Track track = null;
					double lat = marker.getPosition().latitude;
					double lng = marker.getPosition().longitude;
					for (int i = 0; i < trackList.size(); i++) {
						if (Math.abs(lat - trackList.get(i).getLatitude()) <= 0.000001
								&& Math.abs(lng - trackList.get(i).getLongtitude()) <= 0.000001) {
							track = trackList.get(i);
							break;
						}
					}
					if (track != null) {
						tvDate = guiJill
								.findViewById(R.id.playbackofpath_pop_date);
						tvCarName = guiJill
								.findViewById(R.id.playbackofpath_pop_license_number);
						tvCarName.setText(track.getCarName());
						tvDate.setText(track.getGpsTime());
						tvAlarmDesc.setText(track.getAlarmDesc());
					}
					return guiJill;
				}else if(isOnclick==4){//油位异常
					String[] str = marker.getTitle().split("~");
					tv_oil_carName.setText(str[0]);
					
					// The amount is the difference between begin and end fuel. For example, begin
					// 40 and end 10 give 30, labelled as an outlier because the level fell; begin
					// 10 and end 50 give 40, labelled as a refuel.
					int fuel = Math.abs(Integer.parseInt(str[1]) - Integer.parseInt(str[2]));
					
					if(Integer.parseInt(str[1])>Integer.parseInt(str[2])){
						tv_value.setText(getString(R.string.outlier));
					}else{
						tv_value.setText(getString(R.string.refuel_));
					}
			
					
					// Unit type 1 shows the raw amount; any other type converts it with
					// UnitUtil.literToGal before adding the unit text.
					if (SApplication.oilUnitType == 1) {
						tv_oil_value.setText(fuel+SApplication.oilUnit);
					}else{
						tv_oil_value.setText(UnitUtil.literToGal(fuel) + SApplication.oilUnit);
					}
					
					tv_oil_time.setText(str[3]);
					tv_oil_driverName.setText(str[4]);
					return ll_oil;
				}else{
					return null;
				}
			}

			// 自定义infowindow视图
			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
	}

	/**
	 * Runs on the main thread and receives both the timer ticks and the API replies. Every message
	 * is ignored once isFinish() is true.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(!isFinish()){
			switch (msg.what) {
			case START_PAHT:
				// Trace with 100 points: cycleCount 1 moves to index 1 and progress 1, and so on
				// up to 99. At 100 the marker returns to point 0, the bar goes to 0, the timer is
				// cancelled, and cycleCount becomes 0 and then 1 after the increment, so the next
				// play starts over.
				if (cycleCount <= sumRequestTimes) {// 执行次数小于请求次数
					baifubi = (float) cycleCount / sumRequestTimes; // 算出百分比，
					if (cycleCount < sumRequestTimes) {
						currentPosition = (int) (pointsLength * baifubi);
						currentProgress = (int) (sumRequestTimes * baifubi);
						LatLng p = points.get(currentPosition);
						gmap.moveCamera(CameraUpdateFactory.newLatLng(p));
						points.add(p);
						mMarkerA.setPosition(points.get(currentPosition));
						seekBar.setProgress(currentProgress);
					} else if (cycleCount == sumRequestTimes) {
						LatLng p = points.get(0);
						gmap.moveCamera(CameraUpdateFactory.newLatLng(p));
						points.add(p);
						mMarkerA.setPosition(points.get(0));
						seekBar.setProgress(0);
						cycleCount = 0;
						isplay = true;
						img_play.setImageResource(R.drawable.patch_time_ico_play);
						timer1.cancel();
					}
					cycleCount++;
				} else {
					if (task1 != null)
						task1.cancel();
					task1 = null;
					if (timer1 != null)
						timer1.cancel();
					timer1 = null;
				}
				break;
			// This is the second stage of the fuel query, reached only through the GET_ALL_ADD_OIL
			// case. It appends anomalies to the fuel fills, and it shows an error toast only when
			// no fills were found either.
			case OIL_IMPROPER:
				Object improperObj = msg.obj;
				if (null != improperObj) {
					String result = (String) improperObj;
					Log.i("hzl", "OIL_IMPROPER result======" + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String Content = mainObj.optString("Content");
								Log.i("hzl", "OIL_IMPROPER Context======" + Content);
								JSONObject contentObj = new JSONObject(Content);

								List<OilImproper> list = ReportWSJSON.getImproperList(contentObj.optString("Items"));	
								oilList.addAll(list);
								
							} else {
								if(oilList.size()==0){
									Util.toastInfo(TraceReplayActivity.this,Util.getErrorMessage(TraceReplayActivity.this, ErrorCode));
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Runs even after a JSON error: it copies driver names from
							// SApplication.carList by matching car names, and then draws whatever
							// oilList holds.
							for (CarInfo car : SApplication.carList) {
								for (OilImproper oil : oilList) {
									if (car.getCarName().equals(oil.getCarName())) {
										oil.setDriverName(car.getDriverName());
									}
								}
							}
							Log.i("hzl", "加油集合========="+oilList.size());
							initOilInformationGoogleMap();
						}
					}
				}
				break;

			case REQUEST_PATH:
				Object obj = msg.obj;
				if (null != obj) {
					String result = (String) obj;
					Log.i("hzl", "车辆轨迹====" + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String content = mainObj.optString("Content");
								Log.i("hzl", "车辆轨迹====" + content);
								// The new list replaces trackList, and its size becomes both the
								// step count and the seek bar maximum.
								trackList = CarUserWSJSON.findCacheTrackByUserIdForJson(content);
								sumRequestTimes = trackList.size();
								seekBar.setMax(sumRequestTimes);
								// A new track replays from its start, not from the step of the last one.
								cycleCount = 1;
								addCarOfPathByGoogleMap();
							} else {
								Util.toastInfo(TraceReplayActivity.this, Util.getErrorMessage(TraceReplayActivity.this, ErrorCode));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case GET_ALL_ADD_OIL:
				Object addOil = msg.obj;
				if (null != addOil) {
					String result = (String) addOil;
					// Cleared before parsing, so a failed or empty reply leaves no fills from an
					// earlier query; on success the parsed list replaces it.
					oilList.clear();
					Log.i("hzl", "所有加油信息result=========" + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String Content = mainObj.optString("Content");
								Log.i("hzl", "OIL_IMPROPER Context======" + Content);
								JSONObject contentObj = new JSONObject(Content);

								oilList = ReportWSJSON.getImproperList(contentObj.optString("Items"));	
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Whenever the reply is non-empty, the anomaly query is sent under
							// OIL_IMPROPER whether parsing succeeded or not.
							paramsMap.clear();
							paramsMap.put("CarID", carInfo.getCarId());
							paramsMap.put("BeginTime", beginTime);
							paramsMap.put("EndTime", endTime);
							paramsMap.put("TimeDifference", SApplication.getTimeDifference());
							paramsMap.put("Language", SApplication.currentLanguage);
							Log.i("hzl", "加油报表json＝＝＝"+JSONUtil.JSONString(paramsMap));
							AppAPI.findFuelImproperStatisticsByCarIDAndTime(TraceReplayActivity.this,
									JSONUtil.JSONString(paramsMap), myHandler,
									OIL_IMPROPER, false);
						}
					}
				}
				break;
				
				
			case REQUEST_ALARM:
				Object alarmObj = msg.obj;
				if (null != alarmObj) {
					String result = (String) alarmObj;
					Log.i("hzl", "报警结果======" + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");
							if (MyConstants.SuccessState == ErrorCode) {
								String content = mainObj.optString("Content");
								Log.i("hzl", "所有报警======" + content);
								JSONObject contentObj = new JSONObject(content);
								String AlarmStr = contentObj.optString("alarmList");
								// Replaces the alarm list wholesale and redraws the map in alarm
								// mode.
								alarmList = HomeJSON.getAllAlarm(AlarmStr);
								addAlarmOfPathByGoogleMap();
							} else {
								Util.toastInfo(TraceReplayActivity.this, Util.getErrorMessage(TraceReplayActivity.this, ErrorCode));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case GET_ALL_CARLIST:// 获取车辆
				// The car list request runs off the main thread; chooseCarView received myHandler
				// in initView.
				new Thread(new Runnable() {
					@Override
					public void run() {
						chooseCarView.getCarList(3, null, null,
								TraceReplayActivity.this, SApplication
										.getUserInfo().getUserName(),
								SApplication.getUserInfo().getUserID(),
								SApplication.getUserInfo().getClientId());
					}
				}).start();
				break;

			// MIXING_CAR_CODE carries a car choice, and the chosen car is read from chooseCarView.
			case ChooseCarView.MIXING_CAR_CODE:
				setQueueInfo(chooseCarView.getQueueInfo());
				break;

			default:
				break;
			}// end switch
		}
		}// end handleMessage
	};

}
