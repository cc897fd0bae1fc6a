/*
 * Tests real-time alarms from the poll that fills SApplication.alarmList to what the user sees:
 * the notification with id 13, the badge on the main screen, the alarm map (RealTImeAlarmActivity)
 * and the list dialog (RealTimeAlarmDialog) that marks alarms read. The list dialog is started for
 * a result, so the tests build it from the intent the map sent and then pass its result back
 * through returnResult. Only then do the map's label and info window change. Counts are read from
 * alarmList after alarms() has waited for the poll.
 */
package com.prirolix.gps.jtszos.function.realtime_alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.Alarm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** Real-time alarms: the service's poll, the notification, the home badge, the alarm map and its list. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeAlarmTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void newAlarmsReachNotificationBadgeAndMapWhoseListMarksThemRead() {
		MainActivity main = AppDriver.login("demo", "demo123");
		int count = alarms(1);
		// The title joins the now_have string, the alarm count and message_of_realtime_alarm.
		assertEquals(main.getString(R.string.now_have) + count + main.getString(R.string.message_of_realtime_alarm),
				notificationTitle(main));
		TextView badge = (TextView) main.findViewById(R.id.tv_num);
		assertEquals(String.valueOf(count), badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		main.findViewById(R.id.top_right_linear).performClick();
		RealTImeAlarmActivity map = AppDriver.next(main, RealTImeAlarmActivity.class);
		// The map's label ends with a dash and the number of unread alarms.
		AppDriver.waitFor("the label", () -> label(map).endsWith("-" + count));
		Alarm first = SApplication.alarmList.get(0);
		// Tapping at the first alarm's own position opens that alarm's info window.
		MapDriver.tapAt(map, R.id.googleMap_realTime_alarm, new LatLng(first.getLat(), first.getLng()));
		waitForInfoWindow(map, "Science Park, Nanshan District, Shenzhen, Guangdong, China");

		map.findViewById(R.id.rl_to_see_all_the_result).performClick();
		Intent open = AppDriver.forResult(map);
		RealTimeAlarmDialog list = Robolectric.buildActivity(RealTimeAlarmDialog.class, open).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_realtime_alarm);
		assertEquals(count, rows.getAdapter().getCount());
		// Row 1 is the second alarm, and its text joins the vehicle, the time and the description.
		TextView row = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_item_realtiem_alarm);
		assertEquals("Vehicle: 粤B45678,Alarm time: " + SApplication.alarmList.get(1).getGpsTime()
				+ ",Fatigue driving: 255 min without a break, limit 240 min", row.getText().toString());
		// Clicking the row marks that alarm read. The map learns of it only when the result is
		// handed back below.
		rows.performItemClick(row, 1, 1);
		returnResult(list, map);
		assertEquals(count - 1, SApplication.getUnreadAlarmCount());
		assertEquals(main.getString(R.string.now_have) + (count - 1) + main.getString(R.string.message_of_realtime_alarm),
				notificationTitle(main));
		AppDriver.waitFor("the label", () -> label(map).endsWith("-" + (count - 1)));
		// The info window now shows the clicked alarm's address instead of the first alarm's.
		waitForInfoWindow(map, "Bao'an International Airport, Shenzhen, Guangdong, China");

		// The next minute's poll brings only the alarm that came since, and announces the unread ones.
		assertEquals(count + 1, alarms(count + 1));
		assertEquals(main.getString(R.string.now_have) + count + main.getString(R.string.message_of_realtime_alarm),
				notificationTitle(main));
	}

	@Test
	public void slotKey3WaitsForAlarmsAndReadAlarmsGoFromTheNotification() {
		MainActivity main = AppDriver.login("soon", "soon123");
		ShadowToast.reset();
		main.findViewById(R.id.replay).performClick();
		// With no alarm yet, slot key 3 only shows the no_alarm toast and opens nothing.
		assertEquals(main.getString(R.string.no_alarm), AppDriver.toast());

		alarms(1);
		main.findViewById(R.id.replay).performClick();
		RealTImeAlarmActivity map = AppDriver.next(main, RealTImeAlarmActivity.class);
		// an alarm whose terminal sent no description (AlarmOps.json) shows its info window too
		MapDriver.tapAt(map, R.id.googleMap_realTime_alarm, new LatLng(22.5412, 113.9518));
		waitForInfoWindow(map, "Science Park, Nanshan District, Shenzhen, Guangdong, China");
		map.findViewById(R.id.rl_to_see_all_the_result).performClick();
		Intent open = AppDriver.forResult(map);
		RealTimeAlarmDialog list = Robolectric.buildActivity(RealTimeAlarmDialog.class, open).setup().get();
		// The read button marks every alarm read, after which the notification with id 13 is gone.
		list.findViewById(R.id.btn_realtime_alarm_read).performClick();
		assertNull(notificationTitle(main));
		list.findViewById(R.id.btn_realtime_alarm_back).performClick();
		returnResult(list, map);
		// With all alarms read and the result returned, the label ends in -0.
		assertEquals(map.getString(R.string.click_to_see_result) + "-0", label(map));
	}

	/**
	 * The number of alarms once MainActivity's service has that many: it polls at once and every
	 * minute, and the stand-in's feed brings the client's alarms as they arrive after the login.
	 */
	private static int alarms(int atLeast) {
		// The longer limit given to waitFor leaves time for the service's next poll, a minute
		// after the previous one.
		AppDriver.waitFor("the alarm poll", 75, () -> SApplication.alarmList.size() >= atLeast);
		return SApplication.alarmList.size();
	}

	private static String notificationTitle(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Null when the notification with id 13 has been cancelled or was never posted.
		Notification notification = shadowOf(manager).getNotification(13);
		return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
	}

	private static String label(RealTImeAlarmActivity map) {
		return ((TextView) map.findViewById(R.id.tv_pull_see_result)).getText().toString();
	}

	/** Hands the finished dialog's result back to the map screen, as the system does. */
	private static void returnResult(Activity dialog, Activity caller) {
		ShadowActivity shadow = shadowOf(dialog);
		// The dialog's own starting intent serves as the request, paired with the result code and
		// data the dialog set before finishing.
		shadowOf(caller).receiveResult(dialog.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** Waits for the map's info window to show this address, once the geocoder answered. */
	private static void waitForInfoWindow(RealTImeAlarmActivity map, String address) {
		AppDriver.waitFor("the info window at " + address, () -> address.equals(((TextView) MapDriver
				.mapView(map, R.id.googleMap_realTime_alarm).getChildAt(0).findViewById(R.id.tv_address)).getText().toString()));
	}
}
