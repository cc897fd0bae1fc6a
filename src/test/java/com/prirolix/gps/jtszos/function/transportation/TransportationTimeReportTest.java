package com.prirolix.gps.jtszos.function.transportation;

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
import android.widget.LinearLayout;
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
import com.prirolix.gps.jtszos.entity.TransItem;
import com.prirolix.gps.jtszos.function.choosecarview.CarChooseBroadcastReceiver;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.function.transportation.dialog.TransportationFiltrationDialog;
import com.prirolix.gps.jtszos.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

/**
 * Transportation time (module 23): a car's trips over a range, filter, a trip's parking and refuel
 * stops, the trip's map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransportationTimeReportTest {

	private static final String CHANGAN = "Chang'an Town, Dongguan, Guangdong, China";

	@Test
	public void listsACarsTripsFiltersThemAndShowsATripsStopsAndMap() throws Exception {
		TransportationTimeReportActivity report = open();
		chooseCar(report, "粤B12345");
		chooseTime(report, R.id.tv_choose_time_latest_three_days);
		ListView list = rows(report, 3);
		assertEquals("Transport trips-粤B12345", text(report, R.id.tvTitle));
		assertEquals("3 times", text(report, R.id.txtyunshu));
		assertEquals("265.3 km", text(report, R.id.txtlicheng));
		assertEquals("18h 42min 0s", text(report, R.id.txtshichang));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Goods: Beverages", text(row, R.id.tv_item_trans_goods));
		assertEquals("66.2 km", text(row, R.id.tv_item_trans_mileage));
		assertEquals("5h 35min 0s", text(row, R.id.tv_item_trans_duration));

		TransportationFiltrationDialog filter = filter(report);
		((EditText) filter.findViewById(R.id.edt_goods)).setText("Daily goods");
		filtered(report, filter);
		rows(report, 1);
		assertEquals("1 times", text(report, R.id.txtyunshu));
		assertEquals("178.0 km", text(report, R.id.txtlicheng));
		assertEquals("7h 32min 0s", text(report, R.id.txtshichang));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		TransportationTimeReportDetailActivity detail = AppDriver.next(report, TransportationTimeReportDetailActivity.class);
		assertEquals("Shipping details-粤B12345", text(detail, R.id.tvTitle));
		assertEquals(day(-2) + " 07:35:00", text(detail, R.id.tv_trans_startTime));
		assertEquals(day(-2) + " 15:07:00", text(detail, R.id.tv_trans_endTime));
		assertEquals("Science Park, Nanshan District, Shenzhen, Guangdong, China", text(detail, R.id.tv_trans_endPosition));
		assertEquals("张伟", text(detail, R.id.tv_trans_driver));
		assertEquals("178.0KM", text(detail, R.id.tv_trans_runningMileage));
		LinearLayout parking = detail.findViewById(R.id.ll_trans_parking);
		AppDriver.waitFor("parking rows", () -> parking.getChildCount() == 1);
		assertEquals("Parking position 1", text(parking, R.id.tv_trans_parkingPosition));
		assertEquals("Tianhe District, Guangzhou, Guangdong, China", text(parking, R.id.tv_trans_parkingPosition_show));
		assertEquals(day(-2) + " 09:07:00", text(parking, R.id.tv_trans_parkingTime_show));

		detail.findViewById(R.id.tv_map).performClick();
		TransportationTimeReportMapActivity map = AppDriver.next(detail, TransportationTimeReportMapActivity.class);
		GoogleMap gmap = map(map);
		AppDriver.waitFor("track", () -> markers(gmap).size() == 2);
		assertEquals(14, points(gmap).size());
		assertEquals("end", markers(gmap).get(1).getTitle());
		View window = tap(map, markers(gmap).get(1), R.id.tv_map_trans_address);
		assertEquals("Science Park, Nanshan District, Shenzhen, Guangdong, China", text(window, R.id.tv_map_trans_address));
		assertEquals(day(-2) + " 15:07:00", text(window, R.id.tv_map_trans_end_time));
		assertEquals(View.GONE, window.findViewById(R.id.ll_start_time).getVisibility());
		assertEquals("Daily goods", text(window, R.id.tv_map_trans_goods));
	}

	/** Driver, hours and km tests joined; a trip's refuel stops come after its parking stops. */
	@Test
	public void filterJoinsItsTestsAndDetailListsRefuels() {
		TransportationTimeReportActivity report = open();
		chooseCar(report, "粤B12345");
		chooseTime(report, R.id.tv_choose_time_latest_three_days);
		rows(report, 3);
		TransportationFiltrationDialog filter = filter(report);
		((EditText) filter.findViewById(R.id.edt_driverName)).setText("张伟");
		((Spinner) filter.findViewById(R.id.sp_time)).setSelection(2, false);
		((EditText) filter.findViewById(R.id.edt_time)).setText("6");
		((EditText) filter.findViewById(R.id.edt_mileage)).setText("50");
		filtered(report, filter);
		ListView list = rows(report, 1);
		assertEquals("D103", ((TransItem) list.getAdapter().getItem(0)).getDeliveryID());
		assertEquals("66.2 km", text(report, R.id.txtlicheng));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		TransportationTimeReportDetailActivity detail = AppDriver.next(report, TransportationTimeReportDetailActivity.class);
		LinearLayout refuel = detail.findViewById(R.id.ll_trans_refuel);
		AppDriver.waitFor("refuel rows", () -> refuel.getChildCount() == 1);
		assertEquals(CHANGAN, text(detail.findViewById(R.id.ll_trans_parking), R.id.tv_trans_parkingPosition_show));
		assertEquals("Refuel position 1", text(refuel, R.id.tv_trans_refuelPosition));
		assertEquals(CHANGAN, text(refuel, R.id.tv_trans_refuelPosition_show));
		assertEquals(day(-3) + " 08:30:00", text(refuel, R.id.tv_trans_refuelTime_show));
		assertEquals("106L", text(refuel, R.id.tv_trans_refuel_number_show));
	}

	/** No car, no data, a refused car: toasts, and a refusal clears the earlier result. */
	@Test
	public void refusesWithoutCarOrDataAndClearsOnAServerError() {
		TransportationTimeReportActivity report = open();
		report.findViewById(R.id.time_select).performClick();
		assertEquals("Please choose a vehicle first", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.ra_filtration).performClick();
		assertEquals("No data to filter", ShadowToast.getTextOfLatestToast());

		chooseCar(report, "粤B12345");
		chooseTime(report, R.id.tv_choose_time_latest_three_days);
		rows(report, 3);
		ShadowToast.reset();
		pickCar(report, 11, "粤S11111");
		chooseTime(report, R.id.tv_choose_time_latest_three_days);
		assertEquals(Util.getErrorMessage(report, 3), AppDriver.toast());
		rows(report, 0);
		assertEquals("", text(report, R.id.txtyunshu));
		assertEquals("", text(report, R.id.txtshichang));
	}

	private static TransportationTimeReportActivity open() {
		MainActivity main = AppDriver.login("demo", "demo123");
		openModule(main, "Transportation");
		return AppDriver.next(main, TransportationTimeReportActivity.class);
	}

	private static String day(int days) {
		return LocalDate.now().plusDays(days).toString();
	}

	/** The report's list once it shows that many rows. */
	private static ListView rows(Activity report, int count) {
		ListView list = (ListView) report.findViewById(R.id.lv_transReport);
		AppDriver.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static TransportationFiltrationDialog filter(Activity report) {
		report.findViewById(R.id.ra_filtration).performClick();
		Intent intent = shadowOf(report).peekNextStartedActivityForResult().intent;
		TransportationFiltrationDialog filter = Robolectric.buildActivity(TransportationFiltrationDialog.class, intent).setup().get();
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

	private static SupportMapFragment fragment(FragmentActivity activity) {
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.googleMap_track);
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
