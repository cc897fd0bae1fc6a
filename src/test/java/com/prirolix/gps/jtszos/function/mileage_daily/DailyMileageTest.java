/*
 * Tests the daily mileage report reached through the module grid: choosing a car and a range fills
 * a list of days with a day count and total, the filter dialog narrows the list by km, and a day's
 * row opens a map of that day's track with an info window. A second test checks the toasts shown
 * without a car or without data and the filter's comparisons. Rows fill after a request, so
 * AppDriver.rows waits for the expected count before reading.
 */
package com.prirolix.gps.jtszos.function.mileage_daily;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Daily mileage (module 21): a car's days over a range, filter, map of a day's track. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyMileageTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void listsACarsDaysFiltersThemAndMapsADay() throws Exception {
		DailyMileageActivity report = open();
		// The last three days give three rows totalling 265.3 km; the first row is numbered 1,
		// three days back, with 66.2 km.
		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B12345");
		AppDriver.chooseTime(report, R.id.tv_choose_time_latest_three_days);
		ListView list = AppDriver.rows(report, R.id.lv_record, 3);
		assertEquals("Daily mileage-粤B12345", text(report, R.id.tvTitle));
		assertEquals("3 days", text(report, R.id.tv_days));
		assertEquals("265.3 km", text(report, R.id.tv_mileage));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(row, R.id.tv_daily_mileage_num));
		assertEquals(AppDriver.day(-3), text(row, R.id.tv_daily_mileage_time));
		assertEquals("66.2", text(row, R.id.tv_daily_mileage_mileage));

		MileageFiltrationDialog filter = AppDriver.filter(report, MileageFiltrationDialog.class, R.id.btnFilter);
		((EditText) filter.findViewById(R.id.editLong)).setText("50");
		// Filtering at 50 km with the dialog's first comparison keeps two days: 66.2 + 178.0 =
		// 244.2, so the 21.1 km day is dropped.
		AppDriver.filtered(report, filter, R.id.btnFilter);
		AppDriver.rows(report, R.id.lv_record, 2);
		assertEquals("2 days", text(report, R.id.tv_days));
		assertEquals("244.2 km", text(report, R.id.tv_mileage));

		// The second remaining row is two days back, the 178.0 km day; tapping its use time opens
		// that day's map.
		row = list.getAdapter().getView(1, null, list);
		assertEquals(AppDriver.day(-2), text(row, R.id.tv_daily_mileage_time));
		row.findViewById(R.id.tv_daily_mileage_useTime).performClick();
		DailyMileageReportMapActivity map = AppDriver.next(report, DailyMileageReportMapActivity.class);
		GoogleMap gmap = MapDriver.map(map, R.id.googleMap_daily);
		// The track is drawn once both markers are placed; it has 14 points and the second marker
		// is titled end.
		AppDriver.waitFor("track", () -> MapDriver.markers(gmap).size() == 2);
		assertEquals("Moving track-粤B12345", text(map, R.id.tvTitle));
		assertEquals(14, MapDriver.points(gmap).size());
		assertEquals("end", MapDriver.markers(gmap).get(1).getTitle());
		// Tapping the end marker opens its info window with the address, car, time, the day's
		// 178.0 km and its moving time.
		View window = MapDriver.tap(map, R.id.googleMap_daily, MapDriver.markers(gmap).get(1), R.id.tv_dailymap_address);
		assertEquals("Science Park, Nanshan District, Shenzhen, Guangdong, China", text(window, R.id.tv_dailymap_address));
		assertEquals("粤B12345", text(window, R.id.tv_dailymap_carName));
		assertEquals(AppDriver.day(-2) + " 15:07:00", text(window, R.id.tv_dailymap_time));
		assertEquals("178.0", text(window, R.id.tv_dailymap_mileage));
		assertEquals("7h 32min 0s", text(window, R.id.tv_dailymap_move));
	}

	/** Km compared by equal to / less than, an empty field as 0; no car or no data: toasts. */
	@Test
	public void filterComparesKmAndRefusesWithoutCarOrData() {
		DailyMileageActivity report = open();
		// Choosing a time before a car toasts a request for a vehicle, and filtering before any
		// rows toasts that there is no data.
		report.findViewById(R.id.time_select).performClick();
		assertEquals("Please choose a vehicle", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.ra_filtration).performClick();
		assertEquals("No data to filter", ShadowToast.getTextOfLatestToast());

		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B12345");
		AppDriver.chooseTime(report, R.id.tv_choose_time_latest_three_days);
		AppDriver.rows(report, R.id.lv_record, 3);
		MileageFiltrationDialog filter = AppDriver.filter(report, MileageFiltrationDialog.class, R.id.btnFilter);
		((Spinner) filter.findViewById(R.id.sp_mileage_filter_mileage)).setSelection(1, false);
		((EditText) filter.findViewById(R.id.editLong)).setText("178");
		AppDriver.filtered(report, filter, R.id.btnFilter);
		ListView list = AppDriver.rows(report, R.id.lv_record, 1);
		assertEquals(AppDriver.day(-2), text(list.getAdapter().getView(0, null, list), R.id.tv_daily_mileage_time));
		assertEquals("1 days", text(report, R.id.tv_days));
		assertEquals("178.0 km", text(report, R.id.tv_mileage));

		filter = AppDriver.filter(report, MileageFiltrationDialog.class, R.id.btnFilter);
		((Spinner) filter.findViewById(R.id.sp_mileage_filter_mileage)).setSelection(2, false);
		AppDriver.filtered(report, filter, R.id.btnFilter);
		AppDriver.rows(report, R.id.lv_record, 0);
		assertEquals("0 days", text(report, R.id.tv_days));
	}

	private static DailyMileageActivity open() {
		// Opens the report by its name in the home tab's module grid after a demo login.
		return AppDriver.openModule(AppDriver.login("demo", "demo123"), "Daily Mileage", DailyMileageActivity.class);
	}
}
