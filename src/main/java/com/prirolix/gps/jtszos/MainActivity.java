/*
 * Hosts the app's main screen, a bottom bar of five tabs. Each click goes to changeUI, which
 * repaints every tab icon and label colour and then calls updateContent. updateContent either
 * shows a tab fragment in the R.id.fragment container or launches a separate activity. The three
 * middle tabs are not fixed: each takes a module from the user's toolbar module list and picks its
 * target by that module's key. The shown tab id and fragment tag live in currentId and
 * currentContentFragmentTag, which are saved across recreation and reapplied in onResume. Two
 * background services are bound on create and stopped on destroy, and two quick back presses leave
 * the app.
 */
package com.prirolix.gps.jtszos;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirolix.gps.jtszos.common.BaseFragmentActivity;
import com.prirolix.gps.jtszos.entity.Module;
import com.prirolix.gps.jtszos.function.alarm.AlarmActivity;
import com.prirolix.gps.jtszos.function.carinformation.CarInformationActivity;
import com.prirolix.gps.jtszos.function.home.HomeIndex;
import com.prirolix.gps.jtszos.function.mileage_daily.DailyMileageActivity;
import com.prirolix.gps.jtszos.function.oillevel.OilIndex;
import com.prirolix.gps.jtszos.function.realtime.RealTimeIndex;
import com.prirolix.gps.jtszos.function.realtime_alarm.RealTImeAlarmActivity;
import com.prirolix.gps.jtszos.function.realtime_alarm.RealTimeAlarmService;
import com.prirolix.gps.jtszos.function.remote_unlock.RemoteService;
import com.prirolix.gps.jtszos.function.remote_unlock.RemoteUnlockIndexActivity;
import com.prirolix.gps.jtszos.function.running_time.RunningTimeActivity;
import com.prirolix.gps.jtszos.function.set.SettingIndex;
import com.prirolix.gps.jtszos.function.temperature_report.TemperatureReportActivity;
import com.prirolix.gps.jtszos.function.tire_pressure.TirePressureReportActivity;
import com.prirolix.gps.jtszos.function.trace_replay.TraceReplayActivity;
import com.prirolix.gps.jtszos.function.transportation.TransportationTimeReportActivity;
import com.prirolix.gps.jtszos.util.Util;
import com.prirolix.gps.jtszos.view.TouchableWrapper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, TouchableWrapper.UpdateMapAfterUserInterection {
	static String YES = "yes";
	static String NO = "no";
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static MainActivity guideActivity;
	// 首页
	private LinearLayout homeindex;
	/**
	 * Bottom-bar slots; initView relabels the three middle ones from the module list or hides
	 * them.
	 */
	private LinearLayout real_time;
	private LinearLayout replay;
	private LinearLayout oil_level;
	private LinearLayout set;
	private ImageView img_homeindex;
	private ImageView img_real_time;
	private ImageView img_replay;
	private ImageView img_oil_level;
	private ImageView img_set;
	private TextView text_homeindex;
	private TextView text_real_time;
	private TextView text_replay;
	private TextView text_oil_level;
	private TextView text_set;
	/**
	 * Last instance of each tab fragment type chosen by updateContent, kept so other callbacks can
	 * reach it.
	 */
	private HomeIndex homeIndex;
	private RealTimeIndex realtimeIndex;
	private SettingIndex settingIndex;
	private OilIndex oilIndex;
	private int unReadTotal;
	/**
	 * Badge view that updateTotalUI shows with a count or hides.
	 */
	private TextView newMessageNum;
	/**
	 * Message code the handler reacts to; the message's obj must carry an Integer count.
	 */
	private static final int RECEIVE_MSG = 1;
	/**
	 * Resource id of the tab last handled by updateContent or restored from saved state; onResume
	 * passes it to changeUI and onSaveInstanceState stores it.
	 */
	private int currentId;
	private boolean isLoad;
	private Resources resources;
	private List<Module> moduleList = new ArrayList<Module>();
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate.
	 */
	private String SAVE_TAG = "save_tag";
	private String SAVE_ID = "save_id";
	/**
	 * Tag of the fragment now shown in the container, so updateContent can hide it before showing
	 * the next one; null until a fragment tab has been shown.
	 */
	private String currentContentFragmentTag = null;

	/**
	 * Tab id read from saved state; stays -1 on a fresh start.
	 */
	private int DestoryId = -1;

	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on the main thread; messages with any other what code are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVE_MSG:
				// The cast assumes obj is a non-null Integer; any other value throws here.
				int receiveNum = (Integer) msg.obj;
				updateTotalUI(receiveNum);
				break;
			}
		}
	};
	/**
	 * Both service bindings share this connection and its callbacks do nothing, so the only shown
	 * effect of binding is that BIND_AUTO_CREATE creates each service while it is bound.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// initView loads the toolbar module list and hides unused slots, so it has to run before
		// any tab click can reach updateContent.
		initView();
		guideActivity = this;
		SApplication.getInstance().addActivity(this);
		// 恢复被销毁前显示的页面
		if (savedInstanceState != null) {
			// On recreation, restore the tab id and fragment tag that onSaveInstanceState wrote;
			// getInt returns 0 if the key is absent. removeAllFragment then drops the tab
			// fragments the framework restored, so the changeUI call in onResume rebuilds the
			// chosen tab.
			DestoryId = savedInstanceState.getInt(SAVE_ID);
			currentContentFragmentTag = savedInstanceState.getString(SAVE_TAG);
			currentId = DestoryId;
			removeAllFragment();
		} else {
			// A fresh start opens on the home tab, which onResume then passes to changeUI.
			currentId = R.id.homeindex;
		}

		// Both services are bound with the same connection; onDestroy unbinds it once and then
		// stops both.
		Intent i=new Intent(this, RealTimeAlarmService.class);
		bindService(i, conn, BIND_AUTO_CREATE);
		Intent intent=new Intent(this, RemoteService.class);
		bindService(intent, conn, BIND_AUTO_CREATE);
	}

	@Override
	public void initView() {
		super.initView();
		// Cached for the drawable and colour lookups in changeUI.
		resources = getResources();
		homeindex = findViewById(R.id.homeindex);
		real_time = findViewById(R.id.real_time);
		replay = findViewById(R.id.replay);
		oil_level = findViewById(R.id.oil_level);
		set = findViewById(R.id.set);
		// All five slots send clicks to onClick, which passes the view id to changeUI.
		homeindex.setOnClickListener(this);
		real_time.setOnClickListener(this);
		replay.setOnClickListener(this);
		oil_level.setOnClickListener(this);
		set.setOnClickListener(this);

		img_homeindex = findViewById(R.id.img_homeindex);
		img_real_time = findViewById(R.id.img_real_time);
		img_replay = findViewById(R.id.img_replay);
		img_oil_level = findViewById(R.id.img_oil_level);
		img_set = findViewById(R.id.img_set);

		text_homeindex = findViewById(R.id.text_homeindex);
		text_real_time = findViewById(R.id.text_real_time);
		text_replay = findViewById(R.id.text_replay);
		text_oil_level = findViewById(R.id.text_oil_level);
		text_set = findViewById(R.id.text_set);

		// Slot order follows list order: updateContent reads index 0 for real_time, 1 for replay
		// and 2 for oil_level.
		moduleList = SApplication.user.getToolBarModuleList();

		// The list size decides how many slots show. Size 0 hides all three, size 1 keeps only
		// real_time, size 2 keeps real_time and replay, size 3 keeps all three. A larger size
		// leaves all three slots visible with their layout labels.
		if (moduleList.size() == 0) {
			real_time.setVisibility(View.GONE);
			replay.setVisibility(View.GONE);
			oil_level.setVisibility(View.GONE);
		} else if (moduleList.size() == 1) {
			replay.setVisibility(View.GONE);
			oil_level.setVisibility(View.GONE);
			text_real_time.setText(moduleList.get(0).getName());
		} else if (moduleList.size() == 2) {
			oil_level.setVisibility(View.GONE);
			text_real_time.setText(moduleList.get(0).getName());
			text_replay.setText(moduleList.get(1).getName());
		} else if (moduleList.size() == 3) {
			text_real_time.setText(moduleList.get(0).getName());
			text_replay.setText(moduleList.get(1).getName());
			text_oil_level.setText(moduleList.get(2).getName());
		}

	}

	/**
	 * 切换首页
	 */
	public void updateContent(int id) {

		// Both stay null when the chosen module only starts an activity or shows a toast.
		Fragment fragment = null;
		String tag = null;
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction tr = fm.beginTransaction();
			// The current fragment is hidden in the same transaction that shows the next one, so
			// the swap lands in a single commit.
			if (currentContentFragmentTag != null) {
				Fragment currentFragment = fm
						.findFragmentByTag(currentContentFragmentTag);
				if (currentFragment != null) {
					tr.hide(currentFragment);
				}
			}

			switch (id) {
			case R.id.homeindex:
				tag = HomeIndex.class.getSimpleName();
				// Fragments are looked up with their class simple name as tag, so each tab type is
				// created once and reused while it stays in the manager.
				Fragment home = fm.findFragmentByTag(tag);
				if (home != null) {
					fragment = home;
				} else {
					fragment = new HomeIndex();
				}
				homeIndex = (HomeIndex) fragment;
				break;
			case R.id.real_time:
				// The slot's module key picks the action. Keys 1 and 25 show a fragment. Key 3
				// opens the alarm list only if SApplication.alarmList is non-empty and otherwise
				// shows a toast. Each other listed key starts its activity, and any unlisted key
				// opens AlarmActivity.
				switch (moduleList.get(0).getKey()) {
				case 1:
					tag = RealTimeIndex.class.getSimpleName();
					Fragment realtime = fm.findFragmentByTag(tag);
					if (realtime != null) {
						fragment = realtime;
						realtimeIndex = (RealTimeIndex) fragment;
						// A reused real-time fragment is asked to refresh, since it is shown again
						// rather than created.
						realtimeIndex.refreshValues();
					} else {
						fragment = new RealTimeIndex();
						realtimeIndex = (RealTimeIndex) fragment;

					}
					break;
				case 2:// 轨迹回放
					startActivity(new Intent(this, TraceReplayActivity.class));
					break;
				case 3:// 报警信息
					if (SApplication.alarmList.size() > 0) {
						startActivity(new Intent(this,
								RealTImeAlarmActivity.class));
					} else {
						Util.toastInfo(this, getString(R.string.no_alarm));
					}
					break;
				case 4:// 车辆信息
					startActivity(new Intent(this, CarInformationActivity.class));
					break;
				case 20:// 行驶时间
					startActivity(new Intent(this, RunningTimeActivity.class));
					break;
				case 21:// 每日里程
					startActivity(new Intent(this, DailyMileageActivity.class));
					break;
				case 22:// 温度报告
					startActivity(new Intent(this,
							TemperatureReportActivity.class));
					break;
				case 23:// 运输时间报告
					startActivity(new Intent(this,
							TransportationTimeReportActivity.class));
					break;
				case 24:// 轮胎气压报告
					startActivity(new Intent(this,
							TirePressureReportActivity.class));
					break;
				case 25:
					tag = OilIndex.class.getSimpleName();
					Fragment oillevel = fm.findFragmentByTag(tag);
					if (oillevel != null) {
						fragment = oillevel;
						oilIndex = (OilIndex) fragment;
					} else {
						fragment = new OilIndex();
					}
					oilIndex = (OilIndex) fragment;
					break;
				case 60:// 远程开锁
					startActivity(new Intent(this,
							RemoteUnlockIndexActivity.class));
					break;

				default:
					// Example: a module with key 7, which has no case, lands here and opens
					// AlarmActivity with that module's getAlarmType() and getName() as extras.
					Intent intent = new Intent(this, AlarmActivity.class);
					intent.putExtra("alarmType", moduleList.get(0)
							.getAlarmType());
					intent.putExtra("name", moduleList.get(0).getName());
					startActivity(intent);
					break;
				}

				break;
			case R.id.replay:
				// Same key mapping as the real_time slot, applied to the second toolbar module.
				switch (moduleList.get(1).getKey()) {
				case 1:
					tag = RealTimeIndex.class.getSimpleName();
					Fragment realtime = fm.findFragmentByTag(tag);
					if (realtime != null) {
						fragment = realtime;
						realtimeIndex = (RealTimeIndex) fragment;
						realtimeIndex.refreshValues();
					} else {
						fragment = new RealTimeIndex();
						realtimeIndex = (RealTimeIndex) fragment;

					}
					break;
				case 2:// 轨迹回放
					startActivity(new Intent(this, TraceReplayActivity.class));
					break;
				case 3:// 报警信息
					if (SApplication.alarmList.size() > 0) {
						startActivity(new Intent(this,
								RealTImeAlarmActivity.class));
					} else {
						Util.toastInfo(this, getString(R.string.no_alarm));
					}
					break;
				case 4:// 车辆信息
					startActivity(new Intent(this, CarInformationActivity.class));
					break;
				case 20:// 行驶时间
					startActivity(new Intent(this, RunningTimeActivity.class));
					break;
				case 21:// 每日里程
					startActivity(new Intent(this, DailyMileageActivity.class));
					break;
				case 22:// 温度报告
					startActivity(new Intent(this,
							TemperatureReportActivity.class));
					break;
				case 23:// 运输时间报告
					startActivity(new Intent(this,
							TransportationTimeReportActivity.class));
					break;
				case 24:// 轮胎气压报告
					startActivity(new Intent(this,
							TirePressureReportActivity.class));
					break;
				case 25:
					tag = OilIndex.class.getSimpleName();
					Fragment oillevel = fm.findFragmentByTag(tag);
					if (oillevel != null) {
						fragment = oillevel;
						oilIndex = (OilIndex) fragment;
					} else {
						fragment = new OilIndex();
					}
					oilIndex = (OilIndex) fragment;
					break;
				case 60:// 远程开锁
					startActivity(new Intent(this,
							RemoteUnlockIndexActivity.class));
					break;

				default:
					Intent intent = new Intent(this, AlarmActivity.class);
					intent.putExtra("alarmType", moduleList.get(1)
							.getAlarmType());
					intent.putExtra("name", moduleList.get(1).getName());
					startActivity(intent);
					break;
				}
				break;
			case R.id.oil_level:
				// Same mapping for the third module; get(2) throws if the list holds fewer than
				// three entries, and the catch below absorbs it.
				switch (moduleList.get(2).getKey()) {
				case 1:
					tag = RealTimeIndex.class.getSimpleName();
					Fragment realtime = fm.findFragmentByTag(tag);
					if (realtime != null) {
						fragment = realtime;
						realtimeIndex = (RealTimeIndex) fragment;
						realtimeIndex.refreshValues();
					} else {
						fragment = new RealTimeIndex();
						realtimeIndex = (RealTimeIndex) fragment;

					}
					break;
				case 2:// 轨迹回放
					startActivity(new Intent(this, TraceReplayActivity.class));
					break;
				case 3:// 报警信息
					if (SApplication.alarmList.size() > 0) {
						startActivity(new Intent(this,
								RealTImeAlarmActivity.class));
					} else {
						Util.toastInfo(this, getString(R.string.no_alarm));
					}
					break;
				case 4:// 车辆信息
					startActivity(new Intent(this, CarInformationActivity.class));
					break;
				case 20:// 行驶时间
					startActivity(new Intent(this, RunningTimeActivity.class));
					break;
				case 21:// 每日里程
					startActivity(new Intent(this, DailyMileageActivity.class));
					break;
				case 22:// 温度报告
					startActivity(new Intent(this,
							TemperatureReportActivity.class));
					break;
				case 23:// 运输时间报告
					startActivity(new Intent(this,
							TransportationTimeReportActivity.class));
					break;
				case 24:// 轮胎气压报告
					startActivity(new Intent(this,
							TirePressureReportActivity.class));
					break;
				case 25:
					tag = OilIndex.class.getSimpleName();
					Fragment oillevel = fm.findFragmentByTag(tag);
					if (oillevel != null) {
						fragment = oillevel;
						oilIndex = (OilIndex) fragment;
					} else {
						fragment = new OilIndex();
					}
					oilIndex = (OilIndex) fragment;
					break;
				case 60:// 远程开锁
					startActivity(new Intent(this,
							RemoteUnlockIndexActivity.class));
					break;

				default:
					Intent intent = new Intent(this, AlarmActivity.class);
					intent.putExtra("alarmType", moduleList.get(2)
							.getAlarmType());
					intent.putExtra("name", moduleList.get(2).getName());
					startActivity(intent);
					break;
				}
				break;
			case R.id.set:
				tag = SettingIndex.class.getSimpleName();
				Fragment set = fm.findFragmentByTag(tag);
				if (set != null) {
					fragment = set;
				} else {
					fragment = new SettingIndex();
				}
				settingIndex = (SettingIndex) fragment;
				break;
			// Any other id falls back to the home fragment.
			default:
				tag = HomeIndex.class.getSimpleName();
				Fragment home1 = fm.findFragmentByTag(tag);
				if (home1 != null) {
					fragment = home1;
				} else {
					fragment = new HomeIndex();
				}
				homeIndex = (HomeIndex) fragment;
				break;

			}
			// A fragment already in the manager is only shown again. Otherwise it is added to the
			// R.id.fragment container under its tag, which later findFragmentByTag calls rely on.
			if (fragment != null && fragment.isAdded()) {
				tr.show(fragment);
			} else {
				tr.add(R.id.fragment, fragment, tag);
			}
			// Commits without the state-saved check, so a switch made after onSaveInstanceState
			// does not throw, though it may not survive recreation.
			tr.commitAllowingStateLoss();
			// Recorded only after the commit, so the next call hides the right fragment and
			// onSaveInstanceState stores this tab.
			currentContentFragmentTag = tag;
			currentId = id;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A positive total shows as text on the badge, for example 3 shows "3"; zero or less hides it
	 * as INVISIBLE, so it keeps its layout space.
	 */
	private void updateTotalUI(int total) {
		if (total > 0) {
			newMessageNum.setVisibility(View.VISIBLE);
			newMessageNum.setText(total + "");
			newMessageNum.invalidate();
		} else {
			newMessageNum.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 关闭所有fragment
	 */
	private void removeAllFragment() {
		// Removes each of the four tab fragments by tag if it is currently added, all in one
		// transaction; onCreate calls this on recreation before any tab is shown.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tr = fm.beginTransaction();
		Fragment home = fm.findFragmentByTag(HomeIndex.class.getSimpleName());
		if (home != null && home.isAdded()) {
			tr.hide(home);
			tr.remove(home);
		}
		Fragment oillevel = fm.findFragmentByTag(OilIndex.class
				.getSimpleName());
		if (oillevel != null && oillevel.isAdded()) {
			tr.hide(oillevel);
			tr.remove(oillevel);
		}
		Fragment realtime = fm.findFragmentByTag(RealTimeIndex.class
				.getSimpleName());
		if (realtime != null && realtime.isAdded()) {
			tr.hide(realtime);
			tr.remove(realtime);
		}
		Fragment set = fm.findFragmentByTag(SettingIndex.class.getSimpleName());
		if (set != null && set.isAdded()) {
			tr.hide(set);
			tr.remove(set);
		}

		tr.commitAllowingStateLoss();
	}

	/**
	 * 保存当前页面，用于销毁后恢复
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		/* 当前显示的页面id */
		outState.putInt(SAVE_ID, currentId);
		// The tag may be null if no fragment tab was shown yet, in which case getString in
		// onCreate reads back null.
		outState.putString(SAVE_TAG, currentContentFragmentTag);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 首页内容变化
	 * 
	 * @param checkid
	 */
	public void changeUI(int checkid) {
		// Highlights the chosen tab and resets the other four before calling updateContent, so a
		// tab that only launches an activity is still drawn as selected. Ids outside the five tabs
		// change nothing.
		switch (checkid) {
		case R.id.homeindex:
			img_homeindex.setImageDrawable(resources.getDrawable(R.drawable.ico_home_selected));
			img_real_time.setImageDrawable(resources.getDrawable(R.drawable.ico_now));
			img_replay.setImageDrawable(resources.getDrawable(R.drawable.ico_dispatch));
			img_oil_level.setImageDrawable(resources.getDrawable(R.drawable.ico_price));
			img_set.setImageDrawable(resources.getDrawable(R.drawable.ico_setting));

			text_homeindex.setTextColor(resources.getColor(R.color.action_on));
			text_real_time.setTextColor(resources.getColor(R.color.action_down));
			text_replay.setTextColor(resources.getColor(R.color.action_down));
			text_oil_level.setTextColor(resources.getColor(R.color.action_down));
			text_set.setTextColor(resources.getColor(R.color.action_down));
			updateContent(checkid);
			break;
		case R.id.real_time:
			img_homeindex.setImageDrawable(resources.getDrawable(R.drawable.ico_home));
			img_real_time.setImageDrawable(resources.getDrawable(R.drawable.ico_now_selected));
			img_replay.setImageDrawable(resources.getDrawable(R.drawable.ico_dispatch));
			img_oil_level.setImageDrawable(resources.getDrawable(R.drawable.ico_price));
			img_set.setImageDrawable(resources.getDrawable(R.drawable.ico_setting));
			text_homeindex.setTextColor(resources.getColor(R.color.action_down));

			text_real_time.setTextColor(resources.getColor(R.color.action_on));
			text_replay.setTextColor(resources.getColor(R.color.action_down));
			text_oil_level.setTextColor(resources.getColor(R.color.action_down));
			text_set.setTextColor(resources.getColor(R.color.action_down));
			updateContent(checkid);
			break;
		case R.id.replay:
			img_homeindex.setImageDrawable(resources.getDrawable(R.drawable.ico_home));
			img_real_time.setImageDrawable(resources.getDrawable(R.drawable.ico_now));
			img_replay.setImageDrawable(resources.getDrawable(R.drawable.ico_dispatch_seleted));
			img_oil_level.setImageDrawable(resources.getDrawable(R.drawable.ico_price));
			img_set.setImageDrawable(resources.getDrawable(R.drawable.ico_setting));
			text_homeindex.setTextColor(resources.getColor(R.color.action_down));
			text_real_time.setTextColor(resources.getColor(R.color.action_down));
			text_replay.setTextColor(resources.getColor(R.color.action_on));
			text_oil_level.setTextColor(resources.getColor(R.color.action_down));
			text_set.setTextColor(resources.getColor(R.color.action_down));
			updateContent(checkid);
			break;
		case R.id.oil_level:
			img_homeindex.setImageDrawable(resources.getDrawable(R.drawable.ico_home));
			img_real_time.setImageDrawable(resources.getDrawable(R.drawable.ico_now));
			img_replay.setImageDrawable(resources.getDrawable(R.drawable.ico_dispatch));
			img_oil_level.setImageDrawable(resources.getDrawable(R.drawable.ico_price_seleted));
			img_set.setImageDrawable(resources.getDrawable(R.drawable.ico_setting));
			text_homeindex.setTextColor(resources.getColor(R.color.action_down));
			text_real_time.setTextColor(resources.getColor(R.color.action_down));
			text_replay.setTextColor(resources.getColor(R.color.action_down));
			text_oil_level.setTextColor(resources.getColor(R.color.action_on));
			text_set.setTextColor(resources.getColor(R.color.action_down));
			updateContent(checkid);
			break;
		case R.id.set:
			img_homeindex.setImageDrawable(resources.getDrawable(R.drawable.ico_home));
			img_real_time.setImageDrawable(resources.getDrawable(R.drawable.ico_now));
			img_replay.setImageDrawable(resources.getDrawable(R.drawable.ico_dispatch));
			img_oil_level.setImageDrawable(resources.getDrawable(R.drawable.ico_price));
			img_set.setImageDrawable(resources.getDrawable(R.drawable.ico_setting_seleted));
			text_homeindex.setTextColor(resources.getColor(R.color.action_down));
			text_real_time.setTextColor(resources.getColor(R.color.action_down));
			text_replay.setTextColor(resources.getColor(R.color.action_down));
			text_oil_level.setTextColor(resources.getColor(R.color.action_down));
			text_set.setTextColor(resources.getColor(R.color.action_on));
			updateContent(checkid);
			break;
		default:
			break;
		}
	}

	/*
	 * 销毁页面的时候解绑并停止后台服务
	 */
	@Override
	protected void onDestroy() {
		// The shared connection is unbound once, then both services bound in onCreate are stopped
		// by their class.
		super.onDestroy();
		unbindService(conn);
		Intent i = new Intent(this, RealTimeAlarmService.class);
		stopService(i);
		Intent intent=new Intent(this, RemoteService.class);
		stopService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the current tab on every resume, including the first one after onCreate and
		// each return from a launched activity.
		changeUI(currentId);
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: exitTime starts at 0, so a first press at 10000 ms gives 10000 > 2000,
			// shows the toast and stores 10000. A second press at 11500 ms gives 1500, which takes
			// the exit branch.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.double_click_exit),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// On the second press within 2 seconds, opens the launcher, cancels notification
				// id 13 and calls the application's exit method.
				Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
				mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mHomeIntent.addCategory(Intent.CATEGORY_HOME);
				startActivity(mHomeIntent);
				SApplication.getInstance().notifyManager.cancel(13);
				SApplication.getInstance().exit();
			}
			// Both branches consume the back key, so the default back handling never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Tab view ids double as the ids that changeUI and updateContent switch on.
		final int id = v.getId();
		changeUI(id);
	}

	@Override
	public void onUpdateMapAfterUserInterection() {
		// realtimeIndex is assigned only when updateContent handles a slot whose module key is 1.
		realtimeIndex.onUpdateMapAfterUserInterection();
	}

}
