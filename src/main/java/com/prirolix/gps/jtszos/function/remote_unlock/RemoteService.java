/*
 * Polls the server every 30 s for command results of the logged-in user and turns each into a
 * toast naming the car. The timer task only posts message 1, so the request is built on the
 * handler's thread, and its reply arrives as 333. beginTime moves to the moment each request is
 * sent, so each poll asks from the previous one onward. One result type instead ends registration
 * mode in ImpowerActivity. Binding returns a binder whose getService hands back this instance.
 */
package com.prirolix.gps.jtszos.function.remote_unlock;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.api.AppAPI;
import com.prirolix.gps.jtszos.common.MyConstants;
import com.prirolix.gps.jtszos.entity.CommondRetInfo;
import com.prirolix.gps.jtszos.json.HomeJSON;
import com.prirolix.gps.jtszos.util.FormatDate;
import com.prirolix.gps.jtszos.util.JSONUtil;
import com.prirolix.gps.jtszos.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RemoteService extends Service{
	
	private HashMap<String, Object> paramsMap;
	private RemoteServiceBinder myBinder = new RemoteServiceBinder();
	
	/**
	 * Scheduled in onCreate and cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
	private TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};
	/**
	 * Start of the time window for the next request; set in onCreate and after each request is
	 * sent.
	 */
	private String beginTime;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				paramsMap = new HashMap<String, Object>();
				paramsMap.put("UserID", SApplication.user.getUserID());
				paramsMap.put("BeginTime", beginTime);
				paramsMap.put("TimeDifference", SApplication.getTimeDifference());
				paramsMap.put("Language", SApplication.currentLanguage);
				Log.e("zjs", "74 错误日志Service参数==="+JSONUtil.JSONString(paramsMap));
				AppAPI.findCommandRetInfoByUserID(RemoteService.this, JSONUtil.JSONString(paramsMap), handler, 333, false);
				// Updated right after sending, so the next request starts where this one was sent
				// rather than when its reply arrives.
				beginTime = FormatDate.getCurrentTimeString();
				break;
			case 333:
				// Any exception, including a non-numeric command type, ends handling of the rest
				// of the list.
				try{
					Object object = msg.obj;
					if(object!=null){
						String result = (String)object;
						Log.i("zjs", " 84  System "+" 错误日志返回结果====="+result);
						if(!TextUtils.isEmpty(result)){
							JSONObject mainObj = new JSONObject(result);
							int ErrorCode = mainObj.optInt("ErrorCode");
							if(MyConstants.SuccessState==ErrorCode){
								String Content  = mainObj.optString("Content");
								Log.e("zjs", "89 错误日志返回结果====="+ Content);
								List<CommondRetInfo> list = HomeJSON.getCommondRetInfos(Content);
								if(list.size()>0){
									for(CommondRetInfo com:list){
										// Types not listed below are ignored.
										int type = Integer.parseInt(com.getCommandType());
										Log.e("zjs", "98 type=="+type);
										switch (type) {
										case MyConstants.REMOTEUNLOCKSUCCESS: //解锁成功
											Util.toastInfo(RemoteService.this, String.format(getString(R.string.unlock_succeed),com.getCarName()));
											break;
										case MyConstants.REMOTEUNLOCKFAIL://解锁失败
											Util.toastInfo(RemoteService.this, String.format(getString(R.string.unlock_defeat),com.getCarName()));
											break;	
										case MyConstants.CLOSECARDMODESUCCESS://停止注册授权
											// This type closes registration mode in ImpowerActivity
											// if it is open. Otherwise nothing happens.
											ImpowerActivity.stopImpower();
											break;	
										case MyConstants.ADDCARDNUMSUCCESS://注册成功
											Util.toastInfo(RemoteService.this, String.format(getString(R.string.add_register_succeed),com.getCarName()));
											break;
										case MyConstants.DELETECARDNUMSUCCESS://module注册成功
											Util.toastInfo(RemoteService.this, String.format(getString(R.string.register_succeed),com.getCarName()));
											break;
										case MyConstants.DELETEALLCARDNUMSUCCESS://全部注册成功
											Util.toastInfo(RemoteService.this, String.format(getString(R.string.register_all_succeed),com.getCarName()));
											break;
										case MyConstants.NEWCARDNUMFAIL://注册失败
											Util.toastInfo(RemoteService.this, String.format(getString(R.string.new_register_fail),com.getCarName()));
											break;
										default:
											break;
										}
									}
								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				break;

			default:
				break;
			}
		};
		
	};
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		beginTime = FormatDate.getCurrentTimeString();
		// Delay 0, so the first poll runs at once, then every 30,000 ms.
		timer.schedule(task, 0, 30000L);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();//取消定时任务
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public class RemoteServiceBinder extends Binder{
		public RemoteService getService(){
			return RemoteService.this;
		}
	}
}
