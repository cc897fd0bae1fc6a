package com.prirolix.gps.jtszos.function.mileage_daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

/** Daily mileage (module 21): a car's days over a range, filter, map of a day's track. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyMileageTest {

	@Test
	public void listsACarsDaysFiltersThemAndMapsADay() throws Exception {
		DailyMileageActivity report = open();
		chooseCar(report, "粤B12345");
		chooseTime(report, R.id.tv_choose_time_latest_three_days);
		ListView list = rows(report, 3);
		assertEquals("Daily mileage-粤B12345", text(report, R.id.tvTitle));
		assertEquals("3 days", text(report, R.id.tv_days));
		assertEquals("265.3 km", text(report, R.id.tv_mileage));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(row, R.id.tv_daily_mileage_num));
		assertEquals(day(-3), text(row, R.id.tv_daily_mileage_time));
		assertEquals("66.2", text(row, R.id.tv_daily_mileage_mileage));

		MileageFiltrationDialog filter = filter(report);
		((EditText) filter.findViewById(R.id.editLong)).setText("50");
		filtered(report, filter);
		rows(report, 2);
		assertEquals("2 days", text(report, R.id.tv_days));
		assertEquals("244.2 km", text(report, R.id.tv_mileage));

		row = list.getAdapter().getView(1, null, list);
		assertEquals(day(-2), text(row, R.id.tv_daily_mileage_time));
		row.findViewById(R.id.tv_daily_mileage_useTime).performClick();
		DailyMileageReportMapActivity map = AppDriver.next(report, DailyMileageReportMapActivity.class);
		GoogleMap gmap = map(map);
		AppDriver.waitFor("track", () -> markers(gmap).size() == 2);
		assertEquals("Moving track-粤B12345", text(map, R.id.tvTitle));
		assertEquals(14, points(gmap).size());
		assertEquals("end", markers(gmap).get(1).getTitle());
		View window = tap(map, markers(gmap).get(1), R.id.tv_dailymap_address);
		assertEquals("Science Park, Nanshan District, Shenzhen, Guangdong, China", text(window, R.id.tv_dailymap_address));
		assertEquals("粤B12345", text(window, R.id.tv_dailymap_carName));
		assertEquals(day(-2) + " 15:07:00", text(window, R.id.tv_dailymap_time));
		assertEquals("178.0", text(window, R.id.tv_dailymap_mileage));
		assertEquals("7h 32min 0s", text(window, R.id.tv_dailymap_move));
	}

	/** Km compared by equal to / less than, an empty field as 0; no car or no data: toasts. */
	@Test
	public void filterComparesKmAndRefusesWithoutCarOrData() {
		DailyMileageActivity report = open();
		report.findViewById(R.id.time_select).performClick();
		assertEquals("Please choose a vehicle", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.ra_filtration).performClick();
		assertEquals("No data to filter", ShadowToast.getTextOfLatestToast());

		chooseCar(report, "粤B12345");
		chooseTime(report, R.id.tv_choose_time_latest_three_days);
		rows(report, 3);
		MileageFiltrationDialog filter = filter(report);
		((Spinner) filter.findViewById(R.id.sp_mileage_filter_mileage)).setSelection(1, false);
		((EditText) filter.findViewById(R.id.editLong)).setText("178");
		filtered(report, filter);
		ListView list = rows(report, 1);
		assertEquals(day(-2), text(list.getAdapter().getView(0, null, list), R.id.tv_daily_mileage_time));
		assertEquals("1 days", text(report, R.id.tv_days));
		assertEquals("178.0 km", text(report, R.id.tv_mileage));

		filter = filter(report);
		((Spinner) filter.findViewById(R.id.sp_mileage_filter_mileage)).setSelection(2, false);
		filtered(report, filter);
		rows(report, 0);
		assertEquals("0 days", text(report, R.id.tv_days));
	}

	private static DailyMileageActivity open() {
		MainActivity main = AppDriver.login("demo", "demo123");
		openModule(main, "Daily Mileage");
		return AppDriver.next(main, DailyMileageActivity.class);
	}

	private static String day(int days) {
		return LocalDate.now().plusDays(days).toString();
	}

	/** The report's list once it shows that many rows. */
	private static ListView rows(Activity report, int count) {
		ListView list = (ListView) report.findViewById(R.id.lv_record);
		AppDriver.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static MileageFiltrationDialog filter(Activity report) {
		report.findViewById(R.id.ra_filtration).performClick();
		Intent intent = shadowOf(report).peekNextStartedActivityForResult().intent;
		MileageFiltrationDialog filter = Robolectric.buildActivity(MileageFiltrationDialog.class, intent).setup().get();
		AppDriver.waitFor("laid out", () -> filter.findViewById(R.id.btnFilter).getWidth() > 0);
		return filter;
	}

	/** Presses the filter button and hands its result back to the report. */
	private static void filtered(Activity report, Activity filter) {
		Intent intent = shadowOf(report).getNextStartedActivityForResult().intent;
		filter.findViewById(R.id.btnFilter).performClick();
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

	private static SupportMapFragment fragment(FragmentActivity activity) {
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.googleMap_daily);
	}

	private static GoogleMap map(FragmentActivity activity) {
		return fragment(activity).getMap();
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

	/** The points of the map's only polyline. */
	private static List<?> points(GoogleMap map) throws Exception {
		List<Polyline> polylines = field(GoogleMap.class, map, "polylines");
		assertEquals(1, polylines.size());
		return field(Polyline.class, polylines.get(0), "points");
	}

	/**
	 * A finger's tap just above the marker's point, sent through the window as a user's; returns
	 * the map view once the address has arrived in its info window.
	 */
	private static View tap(FragmentActivity activity, Marker marker, int addressId) throws Exception {
		layOut(activity);
		Point p = map(activity).getProjection().toScreenLocation(marker.getPosition());
		View mapView = ((ViewGroup) fragment(activity).getView()).getChildAt(0);
		int[] at = new int[2];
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
