/*
 * Tests the drill-down screen OilRefuelAndImproperActivity. drillDown reaches it by logging in,
 * loading the three-day fleet report and tapping a car's row. Its view pager holds the refuel page
 * at index 0 and the anomaly page at index 1. Expected rows are built from the TraceOps.json
 * records and from the nearest place name in fleet-data.json, then compared with the rows as drawn
 * once their address lookups finish, which addresses and assertRows wait for. Car and range
 * changes, filter dialogs, the threshold dialog and the map screens are driven through started
 * intents, which are built by hand and whose results are returned with receiveResult. Many tests
 * wait for addresses before changing car, because the screen turns away another car while lookups
 * are running.
 */
package com.prirolix.gps.jtszos.function.oillevel;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.function.dialog.OilUnusualValueSetDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.List;
import java.util.Scanner;

/** A car's refuels and fuel anomalies, opened from a row of the fleet report. */
@RunWith(RobolectricTestRunner.class)
public class OilRefuelAndImproperActivityTest {

	/**
	 * Each test logs in afresh; this AppDriver rule ends the app around every test.
	 */
	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	/** 粤B67890 refuelled and lost fuel in the last three days. */
	private static final int CAR = 6;

	@Test
	public void aReportRowShowsTheCarsRefuelsAndAnomaliesWithTheirPlaces() throws Exception {
		// drillDown taps row CAR − 1, so CAR 6 opens the sixth plate, 粤B67890.
		OilRefuelAndImproperActivity drill = drillDown(CAR);
		View refuels = page(drill, 0);
		assertEquals(drill.getString(R.string.refuel_report) + "-粤B67890", title(drill));
		List<JSONObject> fillings = OilIndexTest.records("fuelFilling", CAR, -3, -1);
		// The count text fills asynchronously, so the test waits for any text before comparing it.
		AppDriver.waitFor("the refuels", () -> text(refuels, R.id.tv_add_oil_times).length() > 0);
		assertEquals(fillings.size() + "", text(refuels, R.id.tv_add_oil_times));
		// The amount column's heading states litres.
		assertEquals("Refuel amount (L)", text(refuels, R.id.add_oil_rising_number_1));
		assertRows(refuels, fillings);

		((ViewPager) drill.findViewById(R.id.viewPager)).setCurrentItem(1);
		// The title follows the current page, and the page change keeps the same car.
		assertEquals(drill.getString(R.string.oil_level_anomalies) + "-粤B67890", title(drill));
		View anomalies = page(drill, 1);
		List<JSONObject> drops = OilIndexTest.records("fuelImproper", CAR, -3, -1);
		assertEquals(drops.size() + "", text(anomalies, R.id.tv_improper_times));
		assertRows(anomalies, drops);
	}

	@Test
	public void anotherCarOrRangeIsAskedForOnEitherPage() throws Exception {
		OilRefuelAndImproperActivity drill = drillDown(CAR);
		// Waits for CAR's refuel addresses first, since another car is refused while lookups run.
		addresses(page(drill, 0), OilIndexTest.records("fuelFilling", CAR, -3, -1).size());
		OilActivityTest.chooseCar(drill, 2, "粤B23456");
		assertEquals(drill.getString(R.string.refuel_report) + "-粤B23456", title(drill));
		// The range is picked after the car change, so days −6 to −4 are queried for car 2 on the
		// refuel page.
		AppDriver.pickTime(drill, -6, -4);
		assertRows(page(drill, 0), OilIndexTest.records("fuelFilling", 2, -6, -4));

		((ViewPager) drill.findViewById(R.id.viewPager)).setCurrentItem(1);
		View anomalies = page(drill, 1);
		// The anomaly page still holds CAR's records because choosing a car requeried only the
		// refuel page. Its addresses must finish before its range is changed.
		addresses(anomalies, OilIndexTest.records("fuelImproper", CAR, -3, -1).size());
		anomalies.findViewById(R.id.time_select).performClick();
		AppDriver.pickTime(drill, -1, -1);
		// A range chosen on the anomaly page now queries the car picked earlier, car 2.
		assertRows(anomalies, OilIndexTest.records("fuelImproper", 2, -1, -1));
	}

	@Test
	public void filtersKeepTheAmountsAskedForAndRecountThem() throws Exception {
		OilRefuelAndImproperActivity drill = drillDown(CAR);
		View refuels = page(drill, 0);
		// Another car's query starts a new round of address lookups, and a reply of the round still
		// running lands on a row of the new one (first-commit behaviour): the places come in first.
		addresses(refuels, OilIndexTest.records("fuelFilling", CAR, -3, -1).size());
		OilActivityTest.chooseCar(drill, 8, "粤B89012");
		AppDriver.pickTime(drill, -3, -1);
		// The expected rows are car 8's records over the same three days.
		List<JSONObject> fillings = OilIndexTest.records("fuelFilling", 8, -3, -1);
		assertRows(refuels, fillings);

		// Refuels of more than the smallest amount.
		int least = Integer.MAX_VALUE;
		// least is the smallest refuel amount; every amount is an absolute level difference.
		for (JSONObject filling : fillings) {
			least = Math.min(least, amount(filling));
		}
		int count = 0;
		int sum = 0;
		// Only refuels strictly above least are expected. Amounts 30, 45 and 30 give least = 30, a
		// count of 1 and a sum of 45.
		for (JSONObject filling : fillings) {
			if (amount(filling) > least) {
				count++;
				sum += amount(filling);
			}
		}
		refuels.findViewById(R.id.ra_filtration).performClick();
		// Comparison choice 0 is expected to mean "more than", as the count above shows.
		filter(drill, RefuelFiltrationDialog.class, R.id.sp_addoil_filter, 0, R.id.edt_addoil_report, least);
		assertEquals(count + "", text(refuels, R.id.tv_add_oil_times));
		// The litre total carries an "L" suffix, and the list shrinks to the same count.
		assertEquals(sum + "L", text(refuels, R.id.tv_add_oil_liter));
		assertEquals(count, ((ListView) refuels.findViewById(R.id.lv_record)).getAdapter().getCount());

		// Anomalies (still of the row's car) of just the first one's amount.
		((ViewPager) drill.findViewById(R.id.viewPager)).setCurrentItem(1);
		View anomalies = page(drill, 1);
		// These are still CAR's anomalies, because only the refuel page was requeried for car 8.
		List<JSONObject> drops = OilIndexTest.records("fuelImproper", CAR, -3, -1);
		addresses(anomalies, drops.size());
		int first = amount(drops.get(0));
		anomalies.findViewById(R.id.ra_filtration).performClick();
		// Comparison choice 1 is expected to keep amounts equal to the value.
		filter(drill, OillevelAnomaliesFiltrationDialog.class, R.id.sp_oil_improper_filter, 1, R.id.edt_oil_improper_filter, first);
		count = 0;
		for (JSONObject drop : drops) {
			count += amount(drop) == first ? 1 : 0;
		}
		assertEquals(count + "", text(anomalies, R.id.tv_improper_times));
		// Every kept anomaly has the same amount, so the total is count × first.
		assertEquals(count * first + "L", text(anomalies, R.id.tv_improper_liters));
	}

	@Test
	public void anomalyThresholdIsSavedAndMarksTheLargerAmounts() throws Exception {
		OilRefuelAndImproperActivity drill = drillDown(CAR);
		((ViewPager) drill.findViewById(R.id.viewPager)).setCurrentItem(1);
		View anomalies = page(drill, 1);
		// The threshold test uses the first anomaly. Only its row must have an address before the
		// red check.
		int amount = amount(OilIndexTest.records("fuelImproper", CAR, -3, -1).get(0));
		addresses(anomalies, 1);
		// A row is red exactly when its amount is strictly above SApplication.improperValue.
		assertEquals(amount > SApplication.improperValue, red(anomalies));

		// The title bar's right image opens the threshold dialog for a result.
		drill.findViewById(R.id.img_right).performClick();
		ShadowActivity.IntentForResult started = shadowOf(drill).getNextStartedActivityForResult();
		OilUnusualValueSetDialog set = Robolectric.buildActivity(OilUnusualValueSetDialog.class, started.intent).setup().get();
		((EditText) set.findViewById(R.id.edt_input_oil_set)).setText((amount - 1) + "");
		set.findViewById(R.id.btn_ok).performClick();
		// A threshold of amount − 1 is stored as an int under "improperValue" in "setInfo".
		assertEquals(amount - 1, drill.getSharedPreferences("setInfo", 0).getInt("improperValue", 0));
		shadowOf(drill).receiveResult(started.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		// Once the result is handed back, the same row must turn red, since amount > amount − 1.
		assertEquals(true, red(anomalies));
	}

	@Test
	public void rowsShowTheirPlaceOnTheMapAndTheMarkerTellsWhatHappened() throws Exception {
		OilRefuelAndImproperActivity drill = drillDown(CAR);
		ListView rows = (ListView) page(drill, 0).findViewById(R.id.lv_record);
		JSONObject filling = OilIndexTest.records("fuelFilling", CAR, -3, -1).get(0);
		// Waiting for the first row's address means the map screen opens with the place known.
		addresses(page(drill, 0), 1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// Tapping a refuel row opens the refuel map; next returns the started screen of that type.
		RefuelTimeMapActivity map = AppDriver.next(drill, RefuelTimeMapActivity.class);
		assertEquals(map.getString(R.string.oil_map1) + "-粤B67890", title(map));
		View mapView = MapDriver.mapView(map, R.id.googleMap_track);
		// Tapping the marker opens an info window whose fields fill asynchronously, so the wait is
		// on the address text.
		tapCentre(map, mapView);
		TextView address = AppDriver.waitFor("the info window", () -> {
			TextView t = (TextView) mapView.findViewById(R.id.tv_map_improper_address);
			return t != null && t.getText().length() > 0 ? t : null;
		});
		assertEquals("粤B67890", text(mapView, R.id.tv_map_improper_carName));
		assertEquals("杨军", text(mapView, R.id.tv_map_improper_driver));
		assertEquals(amount(filling) + "L", text(mapView, R.id.tv_map_improper_value));
		// The info window shows the record's date (today plus Day) with its "Time" field, whereas
		// list rows use "EndTime".
		assertEquals(LocalDate.now().plusDays(filling.getInt("Day")) + " " + filling.getString("Time"),
				text(mapView, R.id.tv_map_improper_time));
		// The address shown is the nearest place name, as place computes it.
		assertEquals(place(filling), address.getText().toString());

		((ViewPager) drill.findViewById(R.id.viewPager)).setCurrentItem(1);
		ListView drops = addresses(page(drill, 1), 1);
		drops.performItemClick(drops.getAdapter().getView(0, null, drops), 0, 0);
		OillevelAnomaliesReportMapActivity anomaly = AppDriver.next(drill, OillevelAnomaliesReportMapActivity.class);
		assertEquals(anomaly.getString(R.string.oil_map2) + "-粤B67890", title(anomaly));
		View anomalyMap = MapDriver.mapView(anomaly, R.id.googleMap_track);
		tapCentre(anomaly, anomalyMap);
		// The anomaly map only checks the amount, so the wait ends when that view exists.
		AppDriver.waitFor("the info window", () -> anomalyMap.findViewById(R.id.tv_map_improper_value) != null);
		assertEquals(amount(OilIndexTest.records("fuelImproper", CAR, -3, -1).get(0)) + "L",
				text(anomalyMap, R.id.tv_map_improper_value));
	}

	@Test
	public void aCarWithoutAnomaliesHasNothingToFilterAndRefusedQueriesSaySo() throws Exception {
		// Car 1 is the first row; its anomaly list arrives without entries.
		OilRefuelAndImproperActivity drill = drillDown(1);
		View anomalies = page(drill, 1);
		// Waits for the anomaly query to set an adapter, so the filter below sees an empty list
		// rather than no list.
		AppDriver.waitFor("the anomalies", () -> ((ListView) anomalies.findViewById(R.id.lv_record)).getAdapter() != null);
		// another car is taken once the refuels' places are in
		addresses(page(drill, 0), OilIndexTest.records("fuelFilling", 1, -3, -1).size());
		((ViewPager) drill.findViewById(R.id.viewPager)).setCurrentItem(1);
		anomalies.findViewById(R.id.ra_filtration).performClick();
		// Filtering an empty list only toasts.
		assertEquals(drill.getString(R.string.no_data_to_filter), ShadowToast.getTextOfLatestToast());

		// With an unknown ticket, the anomaly query is refused with error code 2.
		SApplication.TicketNo = "unknown-ticket";
		anomalies.findViewById(R.id.time_select).performClick();
		AppDriver.pickTime(drill, -1, -1);
		OilIndexTest.toast(drill.getString(R.string.error_code, 2));

		((ViewPager) drill.findViewById(R.id.viewPager)).setCurrentItem(0);
		// Still under the unknown ticket, a refuel query for car 2 yesterday is expected to end in
		// the no-data toast.
		OilActivityTest.chooseCar(drill, 2, "粤B23456");
		AppDriver.pickTime(drill, -1, -1);
		OilIndexTest.toast(drill.getString(R.string.select_no_data));
	}

	/** Without the car list cached on the phone, both pages ask for a car instead of a query. */
	@Test
	public void withoutTheCachedCarListThePagesAskForACar() {
		MainActivity main = AppDriver.login("demo", "demo123");
		ListView list = OilIndexTest.report(main, OilIndexTest.open(main), -3, -1);
		// Deletes the cached car list, named by user ID plus "SaveCarList" in the cache directory.
		// assertTrue also proves that the file existed before the row is tapped.
		assertTrue(new File(main.getCacheDir(), SApplication.getUserInfo().getUserID() + "SaveCarList").delete());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		OilRefuelAndImproperActivity drill = AppDriver.next(main, OilRefuelAndImproperActivity.class);
		OilIndexTest.toast(drill.getString(R.string.pleace_get_one_car));
		// Without the list, the anomaly page never queries and keeps no adapter.
		assertEquals(null, ((ListView) page(drill, 1).findViewById(R.id.lv_record)).getAdapter());
	}

	/** Address lookups that fail (no geocoder) still end, and free the range and filter buttons. */
	@Test
	public void failedAddressLookupsLeaveTheRangeFree() throws Exception {
		// The port is bound and released at once, so connections to it are refused and every
		// address lookup fails quickly.
		ServerSocket none = new ServerSocket(0);
		none.close();
		// geocoder(0) in finally switches the lookup target back for later tests.
		AppDriver.geocoder(none.getLocalPort());
		try {
			OilRefuelAndImproperActivity drill = drillDown(CAR);
			View refuels = page(drill, 0);
			// Each poll taps the range button again. The wait ends once a for-result start
			// appears, which means the failed lookups have released the button.
			AppDriver.waitFor("the range dialog", () -> {
				refuels.findViewById(R.id.time_select).performClick();
				return started(drill) != null;
			});
		} finally {
			AppDriver.geocoder(0);
		}
	}

	/** While the addresses are still coming, another car waits, as the range does. */
	@Test
	public void anotherCarWaitsForTheAddresses() throws Exception {
		// The socket stays open but never accepts, so lookups to it get no reply and are still
		// running when the car changes. It is closed in finally.
		ServerSocket silent = new ServerSocket(0);
		AppDriver.geocoder(silent.getLocalPort());
		try {
			OilRefuelAndImproperActivity drill = drillDown(CAR);
			ListView rows = (ListView) page(drill, 0).findViewById(R.id.lv_record);
			AppDriver.waitFor("the refuels", () -> rows.getAdapter() != null);
			// pickCar is used here instead of chooseCar, because chooseCar would wait for a start
			// that must not happen.
			AppDriver.pickCar(drill, 2, "粤B23456");
			OilIndexTest.toast(drill.getString(R.string.please_wait_for_the_address_done));
			// A refused car starts no range dialog; started skips plain starts.
			assertEquals(null, started(drill));
		} finally {
			AppDriver.geocoder(0);
			silent.close();
		}
	}

	/** Fills in the filter dialog that the drill-down started (comparison, value) and hands back its result. */
	private static void filter(OilRefuelAndImproperActivity drill, Class<? extends Activity> type, int spinner,
			int comparison, int field, int value) {
		// The dialog is built from the drill-down's next for-result start.
		ShadowActivity.IntentForResult started = shadowOf(drill).getNextStartedActivityForResult();
		Activity filter = Robolectric.buildActivity(type, started.intent).setup().get();
		// The first layout and idle let the spinner attach its items before a selection is set.
		AppDriver.layOut(filter);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) filter.findViewById(spinner)).setSelection(comparison, false);
		AppDriver.layOut(filter);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) filter.findViewById(field)).setText(value + "");
		filter.findViewById(R.id.btn_filter).performClick();
		// The dialog's result code and intent go back to the drill-down, which recounts the page.
		shadowOf(drill).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	/** Logs in, asks for the last three days' report and taps the car's row. */
	private static OilRefuelAndImproperActivity drillDown(int carId) {
		MainActivity main = AppDriver.login("demo", "demo123");
		OilIndex oil = OilIndexTest.open(main);
		ListView list = OilIndexTest.report(main, oil, -3, -1);
		// Report rows follow CarID order, so CarID n sits at row n − 1.
		int row = carId - 1;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return AppDriver.next(main, OilRefuelAndImproperActivity.class);
	}

	/** The screen that the drill-down started for a result since, if any (plain starts left aside). */
	private static ShadowActivity.IntentForResult started(OilRefuelAndImproperActivity drill) {
		ShadowActivity.IntentForResult started;
		// A negative request code marks a plain start. These are discarded until a real for-result
		// start or null remains.
		do {
			started = shadowOf(drill).getNextStartedActivityForResult();
		} while (started != null && started.requestCode < 0);
		return started;
	}

	private static View page(OilRefuelAndImproperActivity drill, int index) {
		// The page is the pager's child at that index; both pages must already be built.
		return ((ViewPager) drill.findViewById(R.id.viewPager)).getChildAt(index);
	}

	private static String title(Activity activity) {
		return text(activity.getWindow().getDecorView(), R.id.tvTitle);
	}

	/** The rows of a page once its addresses are in: end time, amount, place of each record. */
	private static void assertRows(View page, List<JSONObject> records) throws Exception {
		StringBuilder expected = new StringBuilder();
		for (JSONObject record : records) {
			// Each expected row is the date (today plus Day), EndTime, the absolute amount and the
			// nearest place, ending with a newline.
			expected.append(LocalDate.now().plusDays(record.getInt("Day")) + " " + record.getString("EndTime") + " "
					+ amount(record) + " " + place(record) + "\n");
		}
		ListView list = (ListView) page.findViewById(R.id.lv_record);
		try {
			// waitFor times out with AssertionError; the catch repeats the check as assertEquals
			// so that the failure shows both texts.
			AppDriver.waitFor("the rows", () -> expected.toString().equals(rows(page, list)));
		} catch (AssertionError e) {
			assertEquals(expected.toString(), rows(page, list));
		}
	}

	/** The page's rows: time, amount and address of each. */
	private static String rows(View page, ListView list) {
		// Only the refuel page has tv_add_oil_times, so its presence selects which row ids to
		// read.
		boolean refuels = page.findViewById(R.id.tv_add_oil_times) != null;
		StringBuilder rows = new StringBuilder();
		// A page without an adapter yields an empty string rather than failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(refuels
					? text(row, R.id.tv_add_oil_reprot_time) + " " + text(row, R.id.tv_add_oil_reprot_liter) + " "
							+ text(row, R.id.tv_add_oil_reprot_address)
					: text(row, R.id.tv_oil_improper_time) + " " + text(row, R.id.tv_oil_improper_consume) + " "
							+ text(row, R.id.tv_oil_improper_destination)).append("\n");
		}
		return rows.toString();
	}

	/** Waits for the addresses of the page's first rows and returns its list. */
	private static ListView addresses(View page, int rows) {
		ListView list = (ListView) page.findViewById(R.id.lv_record);
		AppDriver.waitFor("the addresses", () -> {
			// The wait needs at least the given number of rows. It also needs every drawn row to
			// have an address, since a row with empty address text ends with the separator space.
			if (list.getAdapter() == null || list.getAdapter().getCount() < rows) {
				return false;
			}
			for (String row : rows(page, list).split("\n")) {
				if (row.endsWith(" ")) {
					return false;
				}
			}
			return true;
		});
		return list;
	}

	/** Whether the first anomaly's amount is shown in red. */
	private static boolean red(View anomalies) {
		ListView list = (ListView) anomalies.findViewById(R.id.lv_record);
		View row = list.getAdapter().getView(0, null, list);
		// Only exact Color.RED counts as marked.
		return ((TextView) row.findViewById(R.id.tv_oil_improper_consume)).getCurrentTextColor() == Color.RED;
	}

	private static int amount(JSONObject record) throws Exception {
		// Refuels rise and anomalies fall, and abs turns both into positive amounts.
		return Math.abs(record.getInt("EndFule") - record.getInt("BeginFule"));
	}

	/** The English name of the stand-in's place nearest to the record's position. */
	private static String place(JSONObject record) throws Exception {
		// The resource is read afresh on every call.
		InputStream in = OilRefuelAndImproperActivityTest.class.getResourceAsStream("/fleetserver/fleet-data.json");
		JSONArray places = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("places");
		in.close();
		String name = null;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			// Distance is taken straight on latitude and longitude degrees, which is enough to
			// pick the closest entry.
			double d = Math.hypot(place.getDouble("Latitude") - record.getDouble("Latitude"),
					place.getDouble("Longitude") - record.getDouble("Longitude"));
			// The strict less-than keeps the earlier place on a tie, and null is returned if there
			// are no places.
			if (d < best) {
				best = d;
				name = place.getJSONObject("Name").getString("en");
			}
		}
		return name;
	}

	/** A tap just above the middle of the map, where the camera put the record's marker. */
	private static void tapCentre(Activity activity, View mapView) {
		AppDriver.layOut(activity);
		int[] at = new int[2];
		// getLocationInWindow gives the map's top-left corner, so the tap lands at its horizontal
		// middle in window coordinates.
		mapView.getLocationInWindow(at);
		AppDriver.tap(activity, at[0] + mapView.getWidth() / 2f, at[1] + mapView.getHeight() / 2f - 6);
	}
}
