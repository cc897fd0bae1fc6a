package com.prirolix.gps.jtszos.function.trace_replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.select_time.WheelView;
import com.prirolix.gps.jtszos.util.FormatDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Trace replay (module key 2, the demo user's toolbar slot 2): a car's track, its alarms and its
 * fuel points over a range from the time dialog, against the stand-in server's records.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceReplayActivityTest {

	private static final String YESTERDAY = FormatDate.getOtherDays0time(-1).substring(0, 10);

	@Test
	public void drawsAndPlaysYesterdaysTrackOfTheChosenCar() throws Exception {
		TraceReplayActivity trace = open("粤B12345");
		assertEquals("Track playback-粤B12345", text(trace, R.id.tvTitle));
		chooseRange(trace, R.id.rl_choose_time, R.id.tv_choose_time_yesterday);
		GoogleMap map = map(trace);
		final Polyline line = AppDriver.waitFor("the track", () -> polylines(map).get(0));
		List<LatLng> points = field(line, "points");
		assertEquals(14, points.size());
		assertAt(22.5405, 113.953, points.get(0));
		assertEquals(SApplication.pathLineColor, (int) (Integer) field(line, "color"));
		Marker car = markers(map).get(0);
		assertEquals(1, markers(map).size());
		assertAt(points.get(0), car.getPosition());
		assertEquals(YESTERDAY.substring(8) + " 00:00", text(trace, R.id.tv_seekbar_time1));
		assertEquals(YESTERDAY.substring(8) + " 23:59", text(trace, R.id.tv_seekbar_time4));

		final SeekBar seekBar = (SeekBar) trace.findViewById(R.id.seekBar);
		assertEquals(14, seekBar.getMax());
		trace.findViewById(R.id.img_path_play).performClick();
		AppDriver.waitFor("the replay", () -> seekBar.getProgress() >= 3);
		trace.findViewById(R.id.img_path_play).performClick();
		Thread.sleep(100);
		AppDriver.waitFor("the last step", () -> true);
		int paused = seekBar.getProgress();
		assertAt(points.get(paused), car.getPosition());
		Thread.sleep(600);
		AppDriver.waitFor("idle", () -> true);
		assertEquals(paused, seekBar.getProgress());

		tap(trace, car);
		TextView address = AppDriver.waitFor("the address", () -> filled(mapView(trace), R.id.playbackofpath_pop_car_address));
		assertEquals("粤B12345", text(mapView(trace), R.id.playbackofpath_pop_license_number));
		assertTrue(text(mapView(trace), R.id.playbackofpath_pop_date).startsWith(YESTERDAY + " "));
		assertEquals("Convention and Exhibition Center, Futian District, Shenzhen, Guangdong, China", address.getText().toString());
	}

	@Test
	public void seekBarDragPausesAndMovesTheCarAndTheEndRewindsToTheStart() throws Exception {
		TraceReplayActivity trace = open("粤B23456");
		chooseRange(trace, R.id.rl_choose_time, R.id.tv_choose_time_yesterday);
		GoogleMap map = map(trace);
		List<LatLng> points = field(AppDriver.waitFor("the track", () -> polylines(map).get(0)), "points");
		Marker car = markers(map).get(0);
		final SeekBar seekBar = (SeekBar) trace.findViewById(R.id.seekBar);

		trace.findViewById(R.id.img_path_play).performClick();
		AppDriver.waitFor("the replay", () -> seekBar.getProgress() >= 2);
		drag(trace, seekBar, 0.6f);
		Thread.sleep(100);
		AppDriver.waitFor("the last step", () -> true);
		int dragged = seekBar.getProgress();
		assertTrue(dragged > 4);
		assertAt(points.get(dragged), car.getPosition());
		Thread.sleep(600);
		AppDriver.waitFor("idle", () -> true);
		assertEquals(dragged, seekBar.getProgress());

		trace.findViewById(R.id.img_path_play).performClick();
		AppDriver.waitFor("the end of the replay", () -> seekBar.getProgress() == 0);
		assertAt(points.get(0), car.getPosition());
		Thread.sleep(600);
		AppDriver.waitFor("idle", () -> true);
		assertEquals(0, seekBar.getProgress());
	}

	@Test
	public void showsTheAlarmsThatHaveAPositionWithTheirAddress() throws Exception {
		TraceReplayActivity trace = open("粤B45678");
		chooseRange(trace, R.id.rl_alarm, R.id.tv_choose_time_latest_three_days);
		GoogleMap map = map(trace);
		// Three alarms in the range; the fatigue alarm came without a fix (0, 0) and is not drawn.
		AppDriver.waitFor("the alarms", () -> markers(map).size() == 2);
		assertTrue(polylines(map).isEmpty());
		assertEquals("", text(trace, R.id.tv_seekbar_time1));
		Marker alarm = markers(map).get(0);
		assertEquals("粤B45678", alarm.getTitle().split("~")[0]);
		assertEquals("Overspeed 91 km/h", alarm.getTitle().split("~")[2]);

		tap(trace, alarm);
		TextView address = AppDriver.waitFor("the address", () -> filled(mapView(trace), R.id.alarm_marker_address));
		assertEquals("粤B45678", text(mapView(trace), R.id.alarm_marker_carname));
		assertEquals(FormatDate.getOtherDays0time(-3).substring(0, 10) + " 08:14:00", text(mapView(trace), R.id.alarm_maker_time));
		assertEquals("Overspeed 91 km/h", text(mapView(trace), R.id.alarm_marker_alarm));
		assertTrue(address.getText().toString().endsWith("Shenzhen, Guangdong, China"));
	}

	@Test
	public void showsRefuelAndFuelAnomalyPointsWithTheirAmounts() throws Exception {
		TraceReplayActivity trace = open("粤B67890");
		chooseRange(trace, R.id.rl_oil, R.id.tv_choose_time_latest_three_days);
		GoogleMap map = map(trace);
		// One refuel (83 to 190 l) two days ago, then one anomaly (125 to 100 l) three days ago.
		AppDriver.waitFor("the fuel points", () -> markers(map).size() == 2);

		tap(trace, markers(map).get(1));
		AppDriver.waitFor("the address", () -> filled(mapView(trace), R.id.tv_map_improper_address));
		assertEquals("粤B67890", text(mapView(trace), R.id.tv_map_improper_carName));
		assertEquals(trace.getString(R.string.outlier), text(mapView(trace), R.id.tv_value));
		assertEquals("25" + SApplication.oilUnit, text(mapView(trace), R.id.tv_map_improper_value));
		assertEquals(FormatDate.getOtherDays0time(-3).substring(0, 10) + " 09:37:00", text(mapView(trace), R.id.tv_map_improper_time));
		assertEquals("杨军", text(mapView(trace), R.id.tv_map_improper_driver));

		tap(trace, markers(map).get(0));
		AppDriver.waitFor("the refuel", () -> text(mapView(trace), R.id.tv_value).equals(trace.getString(R.string.refuel_)) ? true : null);
		assertEquals("107" + SApplication.oilUnit, text(mapView(trace), R.id.tv_map_improper_value));
	}

	@Test
	public void asksForACarFirstAndDrawsALonePointWithoutALineOrReplay() throws Exception {
		SApplication.setCar(null);
		MainActivity main = AppDriver.login("demo", "demo123");
		main.findViewById(R.id.replay).performClick();
		TraceReplayActivity trace = AppDriver.next(main, TraceReplayActivity.class);
		for (int button : new int[] { R.id.rl_choose_time, R.id.rl_alarm, R.id.rl_oil }) {
			ShadowToast.reset();
			trace.findViewById(button).performClick();
			assertEquals(trace.getString(R.string.pleace_get_one_car), AppDriver.toast());
			assertNull(timeDialog(trace));
		}

		chooseCar(trace, "粤B12345");
		trace.findViewById(R.id.rl_choose_time).performClick();
		ShadowActivity.IntentForResult request = timeDialog(trace);
		ChooseTimeDialog dialog = Robolectric.buildActivity(ChooseTimeDialog.class, request.intent).setup().get();
		// Yesterday's first point is at 07:35, the next one six minutes later.
		pick(dialog, R.id.rl_choose_time_start, 7, 30);
		pick(dialog, R.id.rl_choose_time_end, 7, 40);
		dialog.findViewById(R.id.tv_choose_time_select).performClick();
		shadowOf(trace).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		GoogleMap map = map(trace);
		AppDriver.waitFor("the point", () -> markers(map).size() == 1);
		assertTrue(polylines(map).isEmpty());
		assertAt(22.5405, 113.953, markers(map).get(0).getPosition());
		trace.findViewById(R.id.img_path_play).performClick();
		Thread.sleep(600);
		AppDriver.waitFor("idle", () -> true);
		assertEquals(0, ((SeekBar) trace.findViewById(R.id.seekBar)).getProgress());
	}

	private static void assertAt(LatLng expected, LatLng point) {
		assertAt(expected.latitude, expected.longitude, point);
	}

	private static void assertAt(double latitude, double longitude, LatLng point) {
		assertEquals(latitude, point.latitude, 1e-9);
		assertEquals(longitude, point.longitude, 1e-9);
	}

	/** Logs in, opens trace replay from the toolbar and picks the car in the car chooser. */
	private static TraceReplayActivity open(String carName) {
		MainActivity main = AppDriver.login("demo", "demo123");
		main.findViewById(R.id.replay).performClick();
		TraceReplayActivity trace = AppDriver.next(main, TraceReplayActivity.class);
		chooseCar(trace, carName);
		return trace;
	}

	/** Opens the car chooser panel and taps the car's cell, as a user picks a car. */
	private static void chooseCar(final TraceReplayActivity trace, String carName) {
		trace.findViewById(R.id.rl_choose_car).performClick();
		GridView grid = AppDriver.waitFor("the car chooser", () -> {
			GridView g = (GridView) trace.findViewById(R.id.gv_realtime_plat_number);
			return g != null && g.getChildCount() > 0 ? g : null;
		});
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (carName.equals(((TextView) grid.getChildAt(i)).getText().toString())) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		AppDriver.waitFor("the car", () -> text(trace, R.id.tvTitle).endsWith("-" + carName));
	}

	/** Taps the button that opens the time dialog, taps a quick range there and hands the result back. */
	private static void chooseRange(TraceReplayActivity trace, int button, int range) {
		trace.findViewById(button).performClick();
		ShadowActivity.IntentForResult request = timeDialog(trace);
		ChooseTimeDialog dialog = Robolectric.buildActivity(ChooseTimeDialog.class, request.intent).setup().get();
		dialog.findViewById(range).performClick();
		dialog.findViewById(R.id.tv_choose_time_select).performClick();
		assertTrue(dialog.isFinishing());
		shadowOf(trace).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	/** The time dialog that the screen started for a result, null when it started none. */
	private static ShadowActivity.IntentForResult timeDialog(TraceReplayActivity trace) {
		ShadowActivity.IntentForResult started;
		do {
			started = shadowOf(trace).getNextStartedActivityForResult();
		} while (started != null && !started.intent.getComponent().getClassName().equals(ChooseTimeDialog.class.getName()));
		return started;
	}

	/** Opens the start or end wheels, turns them to yesterday at hour:minute and taps OK. */
	private static void pick(ChooseTimeDialog dialog, int row, int hour, int minute) {
		dialog.findViewById(row).performClick();
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(day.get(Calendar.YEAR) - 1990);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(day.get(Calendar.MONTH));
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) wheels.findViewById(R.id.min)).setCurrentItem(minute);
		wheels.findViewById(R.id.textview_dialog_album).performClick();
	}

	private static String text(Object parent, int id) {
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((TraceReplayActivity) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static TextView filled(View parent, int id) {
		TextView view = (TextView) parent.findViewById(id);
		return view != null && view.getText().length() > 0 ? view : null;
	}

	private static SupportMapFragment mapFragment(TraceReplayActivity trace) {
		return (SupportMapFragment) trace.getSupportFragmentManager().findFragmentById(R.id.googleMap_tracereplay);
	}

	private static GoogleMap map(TraceReplayActivity trace) {
		return mapFragment(trace).getMap();
	}

	private static View mapView(TraceReplayActivity trace) {
		return ((ViewGroup) mapFragment(trace).getView()).getChildAt(0);
	}

	private static List<Marker> markers(GoogleMap map) throws Exception {
		return new ArrayList<Marker>(TraceReplayActivityTest.<List<Marker>> field(map, "markers"));
	}

	private static List<Polyline> polylines(GoogleMap map) throws Exception {
		return new ArrayList<Polyline>(TraceReplayActivityTest.<List<Polyline>> field(map, "polylines"));
	}

	/** A field the map stand-in keeps for drawing (its markers, a line's points and colour). */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object object, String name) throws Exception {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A finger's tap on the marker, sent through the window as a user's. */
	private static void tap(TraceReplayActivity trace, Marker marker) {
		Point p = map(trace).getProjection().toScreenLocation(marker.getPosition());
		int[] at = new int[2];
		mapView(trace).getLocationInWindow(at);
		touch(trace, at[0] + p.x, at[1] + p.y - 6, at[0] + p.x);
	}

	/** A finger's drag on the seek bar from its thumb to a fraction of its width. */
	private static void drag(TraceReplayActivity trace, SeekBar seekBar, float fraction) {
		int[] at = new int[2];
		seekBar.getLocationInWindow(at);
		float width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
		float from = at[0] + seekBar.getPaddingLeft() + width * seekBar.getProgress() / seekBar.getMax();
		touch(trace, from, at[1] + seekBar.getHeight() / 2f, at[0] + seekBar.getPaddingLeft() + width * fraction);
	}

	private static void touch(TraceReplayActivity trace, float x, float y, float toX) {
		long t = SystemClock.uptimeMillis();
		View root = trace.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (toX != x) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, toX, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		AppDriver.waitFor("the touch", () -> true);
	}
}
