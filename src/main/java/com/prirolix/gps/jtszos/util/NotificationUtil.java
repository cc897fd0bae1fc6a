/*
 * Posts or clears one status bar notification that reports how many real-time alarms are pending.
 * isBackground finds this app's process among the running processes to tell foreground from
 * background, and makeANotification uses that to choose where a tap leads: straight to the alarm
 * activity when the app is in the background, or back to the app's launch task when it is in
 * front. Every post and cancel goes through SApplication's shared notifyManager with the same id.
 */
package com.prirolix.gps.jtszos.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.function.realtime_alarm.RealTImeAlarmActivity;

import java.util.List;

public class NotificationUtil {
	
	/**
	 * 判断当前应用是否处于后台
	 * 
	 * @return true在后台;false不在后台
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// If the system gives no list or no running process matches the package name, this returns
		// false, so the app counts as in the foreground.
		if (appProcesses == null) {
			return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				// Any importance other than foreground, such as visible or service, counts as
				// background.
				return (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
			}
		}
		return false;
	}

    // 创建一个通知
    
    public static void makeANotification(int count,Context context) {
    	
    	// A positive count posts the notification, zero clears it, and a negative count changes
    	// nothing.
    	if (count > 0) {
			Notification my_Notification = new Notification(
					R.drawable.icon_2, context.getString(R.string.real_time_alarm),
					System.currentTimeMillis());
			// 设置弹窗是否自动消失
			my_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intent = null ;
			// In the foreground the launch intent with these flags brings the existing task
			// forward instead of stacking a new alarm screen on it.
			boolean background = isBackground(context) ;
			if(background){
				intent = new Intent(context,RealTImeAlarmActivity.class);
			}else{
				intent = context.getPackageManager().getLaunchIntentForPackage( "com.prirolix.gps.jtszos");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			// The title is the now_have text, then the count, then the alarm message text, so a
			// count of 3 puts 3 between the two strings.
			my_Notification = new Notification.Builder(context.getApplicationContext()).setSmallIcon(my_Notification.icon).setTicker(my_Notification.tickerText).setWhen(my_Notification.when).setAutoCancel(true)
					.setContentTitle(new StringBuilder(context.getString(R.string.now_have)).append(count).append(context.getString(R.string.message_of_realtime_alarm)).toString()).setContentText(null)
					.setContentIntent(contentIntent).build();
			// 发出notification
			my_Notification.defaults = Notification.DEFAULT_ALL;
			// The fixed id 13 matches the cancel below, so a new count replaces the shown
			// notification rather than adding another.
			SApplication. getInstance().notifyManager.notify( 13,my_Notification);
		}else if (count == 0){
			SApplication.getInstance().notifyManager.cancel(13);
		}  
    
    }

}
