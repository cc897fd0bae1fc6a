/*
 * Exercises the running-time report under Robolectric: after login it chooses a car and a time
 * range, waits for the section rows, and checks the summary totals, the effect of the filter
 * dialog on rows and totals, the refusals with their toasts, and the map of one section. Each
 * section carries a type read through RunningItem.getType; the counts in the filter test show 0
 * counted as running, 1 as parked and 2 under the daisu totals. The filter dialog is opened and
 * its result applied through AppDriver.filter and AppDriver.filtered.
 */
package com.prirolix.gps.jtszos.function.running_time;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.RunningItem;
import com.prirolix.gps.jtszos.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

/** Running-time report (module 20): sections of a car over a range, filter, map of a section. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunningTimeTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void listsACarsSectionsFiltersThemAndMapsOne() throws Exception {
		RunningTimeActivity report = open();
		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B12345");
		AppDriver.chooseTime(report, R.id.tv_choose_time_yesterday);
		ListView list = AppDriver.rows(report, R.id.lv_running_report, 6);
		assertEquals("Running report-粤B12345", text(report, R.id.tvTitle));
		// Yesterday's 6 sections hold 2 runs that total 1h 6min 0s, which is 3960 s.
		assertEquals("2 times", text(report, R.id.tv_runningReport_runTimes));
		assertEquals("1h 6min 0s", text(report, R.id.tv_runningReport_runLong));
		assertEquals("15h 14min 59s", text(report, R.id.tv_runningReport_stopLong));
		View row = list.getAdapter().getView(1, null, list);
		// Only the tail is compared, so the begin date before 07:36:30 is not checked.
		assertTrue(text(row, R.id.tv_btime_to_etime).endsWith(" 07:36:30 to " + AppDriver.day(-1) + " 08:10:00"));
		assertEquals("Running", text(row, R.id.tv_type));
		assertEquals("0h 33min 30s", text(row, R.id.tv_utime));

		RunningTimeFiltrationDialog filter = AppDriver.filter(report, RunningTimeFiltrationDialog.class, R.id.btn_filter);
		((CheckBox) filter.findViewById(R.id.cb_stop)).setChecked(false);
		((CheckBox) filter.findViewById(R.id.cb_daisu)).setChecked(false);
		((EditText) filter.findViewById(R.id.edt_running)).setText("33");
		AppDriver.filtered(report, filter, R.id.btn_filter);
		AppDriver.rows(report, R.id.lv_running_report, 1);
		assertEquals("1 times", text(report, R.id.tv_runningReport_runTimes));
		assertEquals("0 times", text(report, R.id.tv_runningReport_stopTimes));
		// The totals are recounted over the kept rows only: one run of 2010 s, and no stops
		// because those were unticked.
		assertEquals("0h 33min 30s", text(report, R.id.tv_runningReport_runLong));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		RunningTimeMapActivity map = AppDriver.next(report, RunningTimeMapActivity.class);
		GoogleMap gmap = MapDriver.map(map, R.id.googleMap_track);
		// The track loads after the screen opens, so the test waits for its two markers before
		// reading the points.
		AppDriver.waitFor("track", () -> MapDriver.markers(gmap).size() == 2);
		assertEquals("Moving track-粤B12345", text(map, R.id.tvTitle));
		assertEquals(6, MapDriver.points(gmap).size());
		assertEquals("start", MapDriver.markers(gmap).get(0).getTitle());
		View window = MapDriver.tap(map, R.id.googleMap_track, MapDriver.markers(gmap).get(0), R.id.tv_map_running_address);
		assertEquals("Science Park, Nanshan District, Shenzhen, Guangdong, China", text(window, R.id.tv_map_running_address));
		assertEquals("粤B12345", text(window, R.id.tv_map_running_carName));
		assertEquals("张伟", text(window, R.id.tv_map_running_driver));
		assertEquals("Running", text(window, R.id.tv_map_running_status));
		assertEquals(AppDriver.day(-1) + " 07:36:30", text(window, R.id.tv_map_running_time));
	}

	/** Minutes are compared as seconds, by type, with more than / equal to / less than. */
	@Test
	public void filterComparesMinutesPerTypeAndRecountsTheTotals() {
		RunningTimeActivity report = open();
		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B12345");
		AppDriver.chooseTime(report, R.id.tv_choose_time_yesterday);
		AppDriver.rows(report, R.id.lv_running_report, 6);
		RunningTimeFiltrationDialog filter = AppDriver.filter(report, RunningTimeFiltrationDialog.class, R.id.btn_filter);
		((Spinner) filter.findViewById(R.id.sp_stop)).setSelection(1, false);
		((EditText) filter.findViewById(R.id.edt_stop)).setText("265");
		((Spinner) filter.findViewById(R.id.sp_daisu)).setSelection(2, false);
		// The keys go through the field's own key handling, so the star is dropped and the
		// threshold is 2 min, 120 s, which keeps the daisu section of 90 s (0h 1min 30s).
		type((EditText) filter.findViewById(R.id.edt_daisu), KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_STAR); // a slip: the field takes digits
		AppDriver.filtered(report, filter, R.id.btn_filter);
		ListView list = AppDriver.rows(report, R.id.lv_running_report, 4);
		int[] types = new int[4];
		for (int i = 0; i < 4; i++) {
			types[i] = ((RunningItem) list.getAdapter().getItem(i)).getType();
		}
		// The 6 sections become 4: both runs stay because running was left as it was, and one stop
		// and one daisu pass; the types 0, 1 and 2 match the run, stop and daisu counts.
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
		// Choosing a time before a car is refused with a toast.
		assertEquals("Please choose a vehicle first", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.ra_filtration).performClick();
		assertEquals("No data to filter", ShadowToast.getTextOfLatestToast());

		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B12345");
		AppDriver.chooseTime(report, R.id.tv_choose_time_yesterday);
		AppDriver.rows(report, R.id.lv_running_report, 6);
		ShadowToast.reset();
		// Cell 11 holds 粤S11111, a car that the server refuses.
		AppDriver.pickCar(report, 11, "粤S11111");
		AppDriver.chooseTime(report, R.id.tv_choose_time_yesterday);
		// The expected text comes from Util.getErrorMessage with the same code, so the test
		// follows the app's wording.
		assertEquals(Util.getErrorMessage(report, 3), AppDriver.toast());
		AppDriver.rows(report, R.id.lv_running_report, 0);
		// A refusal empties the totals as well as the list, so nothing from 粤B12345 remains.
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
		// TimeZone.setDefault acts on the whole JVM, so the old zone is restored in finally for
		// later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			RunningTimeActivity report = open();
			AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B12345");
			AppDriver.chooseTime(report, R.id.tv_choose_time_latest_three_days);
			// waitFor returns the list once it has rows; while the count is 0 it keeps waiting.
			ListView list = AppDriver.waitFor("sections", () -> list(report).getCount() > 0 ? list(report) : null);
			int parked = 0;
			// Type 1 is the parked kind, as the Parked status in the window confirms below.
			while (((RunningItem) list.getAdapter().getItem(parked)).getType() != 1) {
				parked++;
			}
			RunningItem section = (RunningItem) list.getAdapter().getItem(parked);
			list.performItemClick(list.getAdapter().getView(parked, null, list), parked, parked);
			RunningTimeMapActivity map = AppDriver.next(report, RunningTimeMapActivity.class);
			GoogleMap gmap = MapDriver.map(map, R.id.googleMap_track);
			AppDriver.waitFor("fix", () -> MapDriver.markers(gmap).size() > 0);
			assertEquals(1, MapDriver.markers(gmap).size());
			// A single fix draws one marker and no polyline.
			assertEquals(0, MapDriver.polylines(gmap).size());
			View window = MapDriver.tap(map, R.id.googleMap_track, MapDriver.markers(gmap).get(0), R.id.tv_map_running_address);
			assertEquals("Parked", text(window, R.id.tv_map_running_status));
			// With the phone's zone east of Greenwich, the fix's time must still match the
			// section's begin time string exactly.
			assertEquals(section.getBeginTime(), text(window, R.id.tv_map_running_time));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static RunningTimeActivity open() {
		return AppDriver.openModule(AppDriver.login("demo", "demo123"), "Running Time", RunningTimeActivity.class);
	}

	private static ListView list(Activity report) {
		return (ListView) report.findViewById(R.id.lv_running_report);
	}

	/** Types the keys into the field, as a keypad's presses. */
	private static void type(EditText field, int... keys) {
		// The field is cleared first so only the typed keys remain; each key sends a down and then
		// an up event, like a press.
		field.setText("");
		for (int key : keys) {
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
	}
}
