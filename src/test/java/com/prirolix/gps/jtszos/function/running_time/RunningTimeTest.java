package com.prirolix.gps.jtszos.function.running_time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.RunningItem;
import com.prirolix.gps.jtszos.function.choosecarview.CarChooseBroadcastReceiver;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** Running-time report (module 20): sections of a car over a range, filter, map of a section. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunningTimeTest {

	@Test
	public void listsACarsSectionsFiltersThemAndMapsOne() throws Exception {
		RunningTimeActivity report = open();
		chooseCar(report, "粤B12345");
		chooseTime(report, R.id.tv_choose_time_yesterday);
		ListView list = rows(report, 6);
		assertEquals("Running report-粤B12345", text(report, R.id.tvTitle));
		assertEquals("2 times", text(report, R.id.tv_runningReport_runTimes));
		assertEquals("1h 6min 0s", text(report, R.id.tv_runningReport_runLong));
		assertEquals("15h 14min 59s", text(report, R.id.tv_runningReport_stopLong));
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(text(row, R.id.tv_btime_to_etime).endsWith(" 07:36:30 to " + yesterday() + " 08:10:00"));
		assertEquals("Running", text(row, R.id.tv_type));
		assertEquals("0h 33min 30s", text(row, R.id.tv_utime));

		RunningTimeFiltrationDialog filter = filter(report);
		((CheckBox) filter.findViewById(R.id.cb_stop)).setChecked(false);
		((CheckBox) filter.findViewById(R.id.cb_daisu)).setChecked(false);
		((EditText) filter.findViewById(R.id.edt_running)).setText("33");
		filtered(report, filter);
		rows(report, 1);
		assertEquals("1 times", text(report, R.id.tv_runningReport_runTimes));
		assertEquals("0 times", text(report, R.id.tv_runningReport_stopTimes));
		assertEquals("0h 33min 30s", text(report, R.id.tv_runningReport_runLong));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		RunningTimeMapActivity map = AppDriver.next(report, RunningTimeMapActivity.class);
		GoogleMap gmap = map(map);
		AppDriver.waitFor("track", () -> markers(gmap).size() == 2);
		assertEquals("Moving track-粤B12345", text(map, R.id.tvTitle));
		assertEquals(6, points(gmap).size());
		assertEquals("start", markers(gmap).get(0).getTitle());
		View window = tap(map, markers(gmap).get(0), R.id.tv_map_running_address);
		assertEquals("Science Park, Nanshan District, Shenzhen, Guangdong, China", text(window, R.id.tv_map_running_address));
		assertEquals("粤B12345", text(window, R.id.tv_map_running_carName));
		assertEquals("张伟", text(window, R.id.tv_map_running_driver));
		assertEquals("Running", text(window, R.id.tv_map_running_status));
		assertEquals(yesterday() + " 07:36:30", text(window, R.id.tv_map_running_time));
	}

	/** Minutes are compared as seconds, by type, with more than / equal to / less than. */
	@Test
	public void filterComparesMinutesPerTypeAndRecountsTheTotals() {
		RunningTimeActivity report = open();
		chooseCar(report, "粤B12345");
		chooseTime(report, R.id.tv_choose_time_yesterday);
		rows(report, 6);
		RunningTimeFiltrationDialog filter = filter(report);
		((Spinner) filter.findViewById(R.id.sp_stop)).setSelection(1, false);
		((EditText) filter.findViewById(R.id.edt_stop)).setText("265");
		((Spinner) filter.findViewById(R.id.sp_daisu)).setSelection(2, false);
		((EditText) filter.findViewById(R.id.edt_daisu)).setText("2");
		filtered(report, filter);
		ListView list = rows(report, 4);
		int[] types = new int[4];
		for (int i = 0; i < 4; i++) {
			types[i] = ((RunningItem) list.getAdapter().getItem(i)).getType();
		}
		assertEquals("[2, 0, 1, 0]", Arrays.toString(types));
		assertEquals("2 times", text(report, R.id.tv_runningReport_runTimes));
		assertEquals("1 times", text(report, R.id.tv_runningReport_stopTimes));
		assertEquals("1 times", text(report, R.id.tv_runningReport_daisuTimes));
		assertEquals("4h 25min 0s", text(report, R.id.tv_runningReport_stopLong));
		assertEquals("0h 1min 30s", text(report, R.id.tv_runningReport_daisuLong));
	}

	/** No car, no data, a refused car: toasts, and a refusal clears the earlier result. */
	@Test
	public void refusesWithoutCarOrDataAndClearsOnAServerError() {
		RunningTimeActivity report = open();
		report.findViewById(R.id.time_select).performClick();
		assertEquals("Please choose a vehicle first", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.ra_filtration).performClick();
		assertEquals("No data to filter", ShadowToast.getTextOfLatestToast());

		chooseCar(report, "粤B12345");
		chooseTime(report, R.id.tv_choose_time_yesterday);
		rows(report, 6);
		ShadowToast.reset();
		pickCar(report, 11, "粤S11111");
		chooseTime(report, R.id.tv_choose_time_yesterday);
		assertEquals(Util.getErrorMessage(report, 3), AppDriver.toast());
		rows(report, 0);
		assertEquals("", text(report, R.id.tv_runningReport_runTimes));
		assertEquals("", text(report, R.id.tv_runningReport_stopLong));
	}

	/**
	 * A parked section's map asks for its first 35 s only: one fix, one "start" marker, also on a
	 * phone east of Greenwich.
	 */
	@Test
	public void parkedSectionMapShowsWhereTheCarStood() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			RunningTimeActivity report = open();
			chooseCar(report, "粤B12345");
			chooseTime(report, R.id.tv_choose_time_latest_three_days);
			ListView list = AppDriver.waitFor("sections", () -> list(report).getCount() > 0 ? list(report) : null);
			int parked = 0;
			while (((RunningItem) list.getAdapter().getItem(parked)).getType() != 1) {
				parked++;
			}
			RunningItem section = (RunningItem) list.getAdapter().getItem(parked);
			list.performItemClick(list.getAdapter().getView(parked, null, list), parked, parked);
			RunningTimeMapActivity map = AppDriver.next(report, RunningTimeMapActivity.class);
			GoogleMap gmap = map(map);
			AppDriver.waitFor("fix", () -> markers(gmap).size() > 0);
			assertEquals(1, markers(gmap).size());
			assertEquals(0, polylines(gmap).size());
			View window = tap(map, markers(gmap).get(0), R.id.tv_map_running_address);
			assertEquals("Parked", text(window, R.id.tv_map_running_status));
			assertEquals(section.getBeginTime(), text(window, R.id.tv_map_running_time));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static RunningTimeActivity open() {
		MainActivity main = AppDriver.login("demo", "demo123");
		openModule(main, "Running Time");
		return AppDriver.next(main, RunningTimeActivity.class);
	}

	private static String yesterday() {
		return LocalDate.now().minusDays(1).toString();
	}

	private static ListView list(Activity report) {
		return (ListView) report.findViewById(R.id.lv_running_report);
	}

	/** The report's list once it shows that many rows. */
	private static ListView rows(Activity report, int count) {
		ListView list = list(report);
		AppDriver.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static RunningTimeFiltrationDialog filter(Activity report) {
		report.findViewById(R.id.ra_filtration).performClick();
		Intent intent = shadowOf(report).peekNextStartedActivityForResult().intent;
		RunningTimeFiltrationDialog filter = Robolectric.buildActivity(RunningTimeFiltrationDialog.class, intent).setup().get();
		AppDriver.waitFor("laid out", () -> filter.findViewById(R.id.btn_filter).getWidth() > 0);
		return filter;
	}

	/** Presses the filter button and hands its result back to the report. */
	private static void filtered(Activity report, Activity filter) {
		Intent intent = shadowOf(report).getNextStartedActivityForResult().intent;
		filter.findViewById(R.id.btn_filter).performClick();
		shadowOf(report).receiveResult(intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the car panel and taps the car's plate in its grid. */
	private static void chooseCar(Activity report, String name) {
		report.findViewById(R.id.tv_choose_car).performClick();
		GridView grid = AppDriver.waitFor("plates", () -> {
			GridView g = (GridView) report.findViewById(R.id.gv_realtime_plat_number);
			return g.getAdapter().getCount() > 0 ? g : null;
		});
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((CarInfo) grid.getAdapter().getItem(i)).getCarName())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
	}

	/** A car as the car chooser would report it (the refused car is not in the user's grid). */
	private static void pickCar(Activity report, int carId, String name) {
		CarInfo car = new CarInfo();
		car.setCarId(carId);
		car.setCarName(name);
		report.sendBroadcast(new Intent(CarChooseBroadcastReceiver.ACTION_NAME).putExtra("chooseCar", car));
	}

	/** The time dialog that picking a car opened: one of its quick ranges, then OK. */
	private static void chooseTime(Activity report, int range) {
		Intent intent = AppDriver.waitFor("time dialog", () -> shadowOf(report).getNextStartedActivityForResult()).intent;
		ChooseTimeDialog dialog = Robolectric.buildActivity(ChooseTimeDialog.class, intent).setup().get();
		dialog.findViewById(range).performClick();
		dialog.findViewById(R.id.tv_choose_time_select).performClick();
		shadowOf(report).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	/** Opens a module of the home grid by its name, as a tap on its icon does. */
	private static void openModule(MainActivity main, String name) {
		View icon = AppDriver.waitFor("module " + name, () -> find(layOut(main), name));
		icon.performClick();
	}

	/** Lays the window out on a 480x800 screen. */
	private static View layOut(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	private static View find(View v, String name) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			TextView label = g.findViewById(R.id.tv_name);
			if (label != null && label.getParent() == g && name.equals(label.getText().toString())) {
				return g.findViewById(R.id.iv_img);
			}
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static GoogleMap map(RunningTimeMapActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.googleMap_track)).getMap();
	}

	private static View mapView(RunningTimeMapActivity activity) {
		SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.googleMap_track);
		return ((ViewGroup) fragment.getView()).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Class<?> type, Object of, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(of);
	}

	private static List<Marker> markers(GoogleMap map) throws Exception {
		return field(GoogleMap.class, map, "markers");
	}

	private static List<Polyline> polylines(GoogleMap map) throws Exception {
		return field(GoogleMap.class, map, "polylines");
	}

	/** The points of the map's only polyline. */
	private static List<?> points(GoogleMap map) throws Exception {
		assertEquals(1, polylines(map).size());
		return field(Polyline.class, polylines(map).get(0), "points");
	}

	/**
	 * A finger's tap just above the marker's point, sent through the window as a user's; returns
	 * the info window once the address has arrived in it.
	 */
	private static View tap(RunningTimeMapActivity activity, Marker marker, int addressId) throws Exception {
		layOut(activity);
		Point p = map(activity).getProjection().toScreenLocation(marker.getPosition());
		int[] at = new int[2];
		View mapView = mapView(activity);
		mapView.getLocationInWindow(at);
		float x = at[0] + p.x;
		float y = at[1] + p.y - 6;
		long t = SystemClock.uptimeMillis();
		View root = activity.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		return AppDriver.waitFor("info window", () -> {
			TextView address = (TextView) mapView.findViewById(addressId);
			return address != null && address.getText().length() > 0 ? mapView : null;
		});
	}
}
