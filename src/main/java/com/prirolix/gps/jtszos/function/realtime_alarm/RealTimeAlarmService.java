/*
 * Polls the server for new alarms once a minute while the service lives and adds them to the
 * application's shared alarm list. A Timer fires on a background thread and posts message 1 to a
 * main-thread Handler. The Handler builds the request from the user, a begin time, the time
 * difference and the language, then moves the begin time forward. The reply comes back to the same
 * Handler as FIND_REALTIME_ALARM. On success the alarms are parsed and appended, the notification
 * is refreshed and the home screen's count is updated.
 */
package com.prirolix.gps.jtszos.function.realtime_alarm;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.Alarm;
import com.prirolix.gps.jtszos.function.home.HomeIndex;
import com.prirolix.gps.jtszos.json.HomeJSON;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.NotificationUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 实时报警后台服务类
 */
public class RealTimeAlarmService extends Service {

	private AlarmServiceBinder myBinder =  new AlarmServiceBinder();
	
	/**
	 * One Timer serves the service's whole life; once it is cancelled in onDestroy it cannot be
	 * scheduled again.
	 */
	private Timer timer = new Timer();
	
	private String beginTime;
	private HashMap<String, Object> paramsMap;

	/**
	 * The timer runs this on its own background thread, so it only posts message 1 and the request
	 * is built on the handler's thread.
	 */
	private TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//定时执行获取报警的网络请求
				paramsMap = new HashMap<String, Object>();
				paramsMap.put("UserID", SApplication.getUserInfo().getUserID());
				// beginTime is already set in onCreate, so this only covers a null value.
				if(beginTime == null){
					beginTime = FormatDate.getCurrentTimeString();
				}
				paramsMap.put("BeginTime",beginTime);
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);
				Log.i("hzl", "实时报警service参数====="+JSONUtil.JSONString(paramsMap));
				AppAPI.findRealTimeAlarmByUserID(RealTimeAlarmService.this, JSONUtil.JSONString(paramsMap), handler, FIND_REALTIME_ALARM, false);
				// Moving beginTime to now after each request makes the next poll, a minute later,
				// start from this request's time, so the polled windows follow one another.
				beginTime = FormatDate.getCurrentTimeString();
				break;
			case FIND_REALTIME_ALARM:   //取得实时报警后
				try {
					Object objs = msg.obj;
					if(objs != null){
						String result = (String) objs;
						System.out.println("实时报警service返回结果====="+result);
						if(!TextUtils.isEmpty(result)){
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");
							// Only an ErrorCode equal to MyConstants.SuccessState is handled.
							// Other codes and empty bodies are ignored until the next tick.
							if(MyConstants.SuccessState == ErrorCode){
								String Content = mainObj.optString("Content");
								Log.i("hzl", "实时报警service返回结果====="+Content);
								// Content is itself a JSON string, so it is parsed a second time
								// to reach alarmList.
								mainObj = new JSONObject(Content); 
								String listObj = mainObj.optString("alarmList");
								List<Alarm> newAlarmList = HomeJSON.getAllAlarm(listObj);
								List<Alarm> alarmList = SApplication.getInstance().getAlarmList();
								// New alarms are appended to the shared list, so the activity and
								// the dialog see them the next time they read it.
								alarmList.addAll(newAlarmList);
								SApplication.setAlarmList(alarmList);
								// The notification counts the unread alarms, as RealTimeAlarmDialog's does.
								NotificationUtil.makeANotification(SApplication.getUnreadAlarmCount(), RealTimeAlarmService.this);
								//传递消息到首页，刷新首页，显示报警数量
								HomeIndex.setAlarmCount();
							}
						}
					}
				} catch (Exception e) {
					// Any parse or cast failure is printed and dropped, and the timer keeps
					// polling.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Must differ from 1, the timer's message, because both arrive at the same handler.
	 */
	private static final int FIND_REALTIME_ALARM = 11;			//实时报警
	
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		beginTime = FormatDate.getCurrentTimeString();
		// The first run is immediate (delay 0), and after that the task runs every 60000 ms, one
		// minute.
		timer.schedule(task, 0, 60000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	/**
	 * Lets a bound client in the same process get this service instance directly.
	 */
	public class AlarmServiceBinder extends Binder{
		
		public RealTimeAlarmService getService(){
			return RealTimeAlarmService.this;
		}
	}
}
