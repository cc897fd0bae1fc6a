/*
 * Drives the transportation report through its screens under Robolectric with native graphics,
 * checking what a user would read. Each test logs in as demo through open(), opens the
 * Transportation module, and picks a car and the last three days before it touches the trip list.
 * The filter dialog works on that list, a row click opens the trip detail, and the detail's map
 * link opens the track map. AppDriver and MapDriver do the screen steps, so the tests hold only
 * the expected texts and counts.
 */
package com.prirolix.gps.jtszos.function.transportation;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.TransItem;
import com.prirolix.gps.jtszos.function.transportation.dialog.TransportationFiltrationDialog;
import com.prirolix.gps.jtszos.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Transportation time (module 23): a car's trips over a range, filter, a trip's parking and refuel
 * stops, the trip's map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransportationTimeReportTest {

	/**
	 * Comes from AppDriver and, as a JUnit rule, wraps every test in this class; each test then
	 * begins with its own login in open().
	 */
	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	/**
	 * The second test expects this one address twice, for D103's parking stop and for its refuel
	 * stop.
	 */
	private static final String CHANGAN = "Chang'an Town, Dongguan, Guangdong, China";

	@Test
	public void listsACarsTripsFiltersThemAndShowsATripsStopsAndMap() throws Exception {
		TransportationTimeReportActivity report = open();
		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B12345");
		AppDriver.chooseTime(report, R.id.tv_choose_time_latest_three_days);
		// Three trips are expected for the car over the last three days; the returned ListView is
		// kept and clicked later, after the filter has changed its rows.
		ListView list = AppDriver.rows(report, R.id.lv_transReport, 3);
		assertEquals("Transport trips-粤B12345", text(report, R.id.tvTitle));
		// The summary totals the three trips. With the Beverages trip at 66.2 km and 5h 35min, and
		// the Daily goods trip at 178.0 km and 7h 32min (checked after the filter), the third trip
		// is 265.3 - 66.2 - 178.0 = 21.1 km and 18h 42min - 13h 07min = 5h 35min.
		assertEquals("3 times", text(report, R.id.txtyunshu));
		assertEquals("265.3 km", text(report, R.id.txtlicheng));
		assertEquals("18h 42min 0s", text(report, R.id.txtshichang));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Goods: Beverages", text(row, R.id.tv_item_trans_goods));
		assertEquals("66.2 km", text(row, R.id.tv_item_trans_mileage));
		assertEquals("5h 35min 0s", text(row, R.id.tv_item_trans_duration));

		// The dialog is opened from the report's filter button and returned, so its fields can be
		// filled before AppDriver.filtered applies it.
		TransportationFiltrationDialog filter = AppDriver.filter(report, TransportationFiltrationDialog.class, R.id.btn_filter);
		((EditText) filter.findViewById(R.id.edt_goods)).setText("Daily goods");
		AppDriver.filtered(report, filter, R.id.btn_filter);
		AppDriver.rows(report, R.id.lv_transReport, 1);
		// Only the Daily goods trip is left, and the summary now totals that one trip.
		assertEquals("1 times", text(report, R.id.txtyunshu));
		assertEquals("178.0 km", text(report, R.id.txtlicheng));
		assertEquals("7h 32min 0s", text(report, R.id.txtshichang));

		// list is still the ListView from before the filter, so row 0 is now the Daily goods trip,
		// and its detail must show that trip's 178.0 km.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		TransportationTimeReportDetailActivity detail = AppDriver.next(report, TransportationTimeReportDetailActivity.class);
		assertEquals("Shipping details-粤B12345", text(detail, R.id.tvTitle));
		// A start at 07:35 and an end at 15:07 on the same day are 7h 32min apart, the duration
		// the filtered summary showed.
		assertEquals(AppDriver.day(-2) + " 07:35:00", text(detail, R.id.tv_trans_startTime));
		assertEquals(AppDriver.day(-2) + " 15:07:00", text(detail, R.id.tv_trans_endTime));
		assertEquals("Science Park, Nanshan District, Shenzhen, Guangdong, China", text(detail, R.id.tv_trans_endPosition));
		assertEquals("张伟", text(detail, R.id.tv_trans_driver));
		assertEquals("178.0KM", text(detail, R.id.tv_trans_runningMileage));
		LinearLayout parking = detail.findViewById(R.id.ll_trans_parking);
		// Parking rows are polled for until exactly one has been added, rather than read as soon
		// as the screen opens.
		AppDriver.waitFor("parking rows", () -> parking.getChildCount() == 1);
		assertEquals("Parking position 1", text(parking, R.id.tv_trans_parkingPosition));
		assertEquals("Tianhe District, Guangzhou, Guangdong, China", text(parking, R.id.tv_trans_parkingPosition_show));
		assertEquals(AppDriver.day(-2) + " 09:07:00", text(parking, R.id.tv_trans_parkingTime_show));

		detail.findViewById(R.id.tv_map).performClick();
		TransportationTimeReportMapActivity map = AppDriver.next(detail, TransportationTimeReportMapActivity.class);
		GoogleMap gmap = MapDriver.map(map, R.id.googleMap_track);
		// Waits until both markers are on the map; the second is the end marker, and MapDriver
		// counts 14 points in the track.
		AppDriver.waitFor("track", () -> MapDriver.markers(gmap).size() == 2);
		assertEquals(14, MapDriver.points(gmap).size());
		assertEquals("end", MapDriver.markers(gmap).get(1).getTitle());
		// Tapping the end marker gives its info window view. It shows the end address and the
		// 15:07 end time from the detail screen, with the start time row hidden.
		View window = MapDriver.tap(map, R.id.googleMap_track, MapDriver.markers(gmap).get(1), R.id.tv_map_trans_address);
		assertEquals("Science Park, Nanshan District, Shenzhen, Guangdong, China", text(window, R.id.tv_map_trans_address));
		assertEquals(AppDriver.day(-2) + " 15:07:00", text(window, R.id.tv_map_trans_end_time));
		assertEquals(View.GONE, window.findViewById(R.id.ll_start_time).getVisibility());
		assertEquals("Daily goods", text(window, R.id.tv_map_trans_goods));
	}

	/** Driver, hours and km tests joined; a trip's refuel stops come after its parking stops. */
	@Test
	public void filterJoinsItsTestsAndDetailListsRefuels() {
		TransportationTimeReportActivity report = open();
		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B12345");
		AppDriver.chooseTime(report, R.id.tv_choose_time_latest_three_days);
		AppDriver.rows(report, R.id.lv_transReport, 3);
		// The driver, the hours test (spinner index 2 with 6 typed in) and the 50 km test are all
		// set before the filter runs. Together they leave only D103, whose 66.2 km becomes the
		// summary's total.
		TransportationFiltrationDialog filter = AppDriver.filter(report, TransportationFiltrationDialog.class, R.id.btn_filter);
		((EditText) filter.findViewById(R.id.edt_driverName)).setText("张伟");
		((Spinner) filter.findViewById(R.id.sp_time)).setSelection(2, false);
		type((EditText) filter.findViewById(R.id.edt_time), KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_POUND); // a slip: the field takes digits
		((EditText) filter.findViewById(R.id.edt_mileage)).setText("50");
		AppDriver.filtered(report, filter, R.id.btn_filter);
		ListView list = AppDriver.rows(report, R.id.lv_transReport, 1);
		assertEquals("D103", ((TransItem) list.getAdapter().getItem(0)).getDeliveryID());
		assertEquals("66.2 km", text(report, R.id.txtlicheng));

		// Row 0 is D103. Its detail lists parking rows and then refuel rows, and the refuel row is
		// polled for in the same way as the parking rows.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		TransportationTimeReportDetailActivity detail = AppDriver.next(report, TransportationTimeReportDetailActivity.class);
		LinearLayout refuel = detail.findViewById(R.id.ll_trans_refuel);
		AppDriver.waitFor("refuel rows", () -> refuel.getChildCount() == 1);
		assertEquals(CHANGAN, text(detail.findViewById(R.id.ll_trans_parking), R.id.tv_trans_parkingPosition_show));
		assertEquals("Refuel position 1", text(refuel, R.id.tv_trans_refuelPosition));
		assertEquals(CHANGAN, text(refuel, R.id.tv_trans_refuelPosition_show));
		// The refuel was three days back at 08:30, inside the last three days chosen above.
		assertEquals(AppDriver.day(-3) + " 08:30:00", text(refuel, R.id.tv_trans_refuelTime_show));
		assertEquals("Refuel amount (L) 1", text(refuel, R.id.tv_trans_refuel_number));
		assertEquals("106L", text(refuel, R.id.tv_trans_refuel_number_show));
	}

	/** No car, no data, a refused car: toasts, and a refusal clears the earlier result. */
	@Test
	public void refusesWithoutCarOrDataAndClearsOnAServerError() {
		TransportationTimeReportActivity report = open();
		// With no car chosen, picking a time only toasts; with no rows yet, the filter button only
		// toasts too.
		report.findViewById(R.id.time_select).performClick();
		assertEquals("Please choose a vehicle first", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.ra_filtration).performClick();
		assertEquals("No data to filter", ShadowToast.getTextOfLatestToast());

		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B12345");
		AppDriver.chooseTime(report, R.id.tv_choose_time_latest_three_days);
		AppDriver.rows(report, R.id.lv_transReport, 3);
		// Drops the toasts of the steps above so that the next check reads the toast from the
		// refused car.
		ShadowToast.reset();
		// A second car is picked while the first car's three trips are still listed.
		AppDriver.pickCar(report, 11, "粤S11111");
		AppDriver.chooseTime(report, R.id.tv_choose_time_latest_three_days);
		// The expected text is built by Util for code 3, so this line follows that message rather
		// than a fixed string.
		assertEquals(Util.getErrorMessage(report, 3), AppDriver.toast());
		// The refusal empties the list and blanks the trip count and duration that 粤B12345 had
		// filled in.
		AppDriver.rows(report, R.id.lv_transReport, 0);
		assertEquals("", text(report, R.id.txtyunshu));
		assertEquals("", text(report, R.id.txtshichang));
	}

	/**
	 * Logs in as demo and opens the Transportation module, returning its report activity; every
	 * test starts here.
	 */
	private static TransportationTimeReportActivity open() {
		return AppDriver.openModule(AppDriver.login("demo", "demo123"), "Transportation", TransportationTimeReportActivity.class);
	}

	/** Types the keys into the field, as a keypad's presses. */
	private static void type(EditText field, int... keys) {
		// Clears the field first, so that after the loop it holds only what the keys typed.
		field.setText("");
		for (int key : keys) {
			// Each key goes in as a down event and then an up event, the pair a real key press
			// sends; the field's own key handling decides which characters are kept.
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
	}
}
