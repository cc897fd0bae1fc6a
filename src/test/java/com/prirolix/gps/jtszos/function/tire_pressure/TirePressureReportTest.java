/*
 * Exercises the tire pressure report as a user would: log in, open the module for a car, switch
 * tires, filter, and tap a chart point to open its map detail. `shown` reads the chart back by
 * tapping each point and collecting the `TireInfo` sent to the activity that the tap starts. The
 * `filter` helper completes the filter dialog's start-for-result round trip by hand. Unlike the
 * temperature filter, this filter takes a single comparison and value.
 */
package com.prirolix.gps.jtszos.function.tire_pressure;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.TireInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tire pressure report (module 24): readings per tire as a chart, filter, map of a reading. */
@RunWith(RobolectricTestRunner.class)
public class TirePressureReportTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Rule
	public final TestRule spinners = AppDriver.realSpinners();

	/**
	 * Computed from the local date at class load; the map's timestamp is expected to be this date
	 * plus the reading's clock time.
	 */
	private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();
	/** The rear right tire of car 1 yesterday, every two hours from 00:00 (SensorOps.json). */
	private static final List<Double> REAR_RIGHT = Arrays.asList(760.0, 752.0, 741.0, 728.0, 715.0, 702.0, 690.0, 681.0,
			672.0, 664.0, 655.0, 648.0);

	@Test
	public void chartsTheChosenCarsPressuresPerTireAndAPointOpensItsMap() {
		TirePressureReportActivity report = AppDriver.sensorReport(AppDriver.login("demo", "demo123"), "Tire Pressure",
				TirePressureReportActivity.class, "粤B12345");
		Spinner tires = (Spinner) report.findViewById(R.id.sp_choice_tire);
		assertEquals("Tire pressure report-粤B12345", ((TextView) report.findViewById(R.id.tvTitle)).getText().toString());
		// One spinner entry per tire, four in all for this car.
		assertEquals(4, tires.getAdapter().getCount());
		// The first tire is selected by default, so these are its twelve two-hourly pressures.
		assertEquals(Arrays.asList(820.0, 818.0, 812.0, 805.0, 801.0, 798.0, 803.0, 810.0, 816.0, 819.0, 821.0, 820.0),
				shown(report));

		// Position 3 holds the rear right tire, as the next assertion confirms.
		AppDriver.select(report, tires, 3);
		AppDriver.later(2);
		assertEquals("Rear right", tires.getSelectedItem());
		assertEquals(REAR_RIGHT, shown(report));
		// Index 11 is the last two-hourly reading, 11 × 2 h = 22:00, which is also the last value,
		// 648.
		AppDriver.tapChart(report, R.id.lineChart_tire, AppDriver.chartPoints(report, R.id.lineChart_tire).get(11));
		TirePressureReportMapActivity map = AppDriver.next(report, TirePressureReportMapActivity.class);
		ViewGroup mapView = (ViewGroup) MapDriver.fragment(map, R.id.googleMap_track).getView();
		TextView address = AppDriver.waitFor("the info window", () -> (TextView) mapView.findViewById(R.id.tv_map_tire_address));
		assertEquals("Tire pressure detail-粤B12345", ((TextView) map.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Rear right", text(mapView, R.id.tv_map_tire));
		// The pressure is shown with one decimal, as a double prints.
		assertEquals("648.0", text(mapView, R.id.tv_map_tire_press));
		assertEquals(YESTERDAY + " 22:00:00", text(mapView, R.id.tv_map_tire_time));
		assertEquals("Science Park, Nanshan District, Shenzhen, Guangdong, China", address.getText().toString());
	}

	@Test
	public void filterKeepsThePressuresAboveEqualToOrBelowTheValue() {
		TirePressureReportActivity report = AppDriver.sensorReport(AppDriver.login("demo", "demo123"), "Tire Pressure",
				TirePressureReportActivity.class, "粤B12345");
		// Switches to the rear right tire so the filters work on the `REAR_RIGHT` series.
		AppDriver.select(report, (Spinner) report.findViewById(R.id.sp_choice_tire), 3);
		AppDriver.later(2);
		filter(report, LESS, "700");
		// The comparison is strict: the six readings from 690 down to 648 stay, and 702 goes.
		assertEquals(Arrays.asList(690.0, 681.0, 672.0, 664.0, 655.0, 648.0), shown(report));
		filter(report, GREATER, "740");
		// Only the first three readings, 760 down to 741, lie above 740.
		assertEquals(Arrays.asList(760.0, 752.0, 741.0), shown(report));
		filter(report, EQUAL, "715");
		// A whole-number entry matches the stored 715.0 exactly.
		assertEquals(Arrays.asList(715.0), shown(report));
		AppDriver.later(3); // the last chart has closed its loading dialog (2.5 s after it)
		// No reading equals 716, so the filtered chart is empty.
		filter(report, EQUAL, "716");
		assertTrue(AppDriver.chartPoints(report, R.id.lineChart_tire).isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refusesWhatCannotBeAskedAndShowsNothingWhenNothingIsFoundOrTheServerRefuses() {
		TirePressureReportActivity report = AppDriver.openModule(AppDriver.login("demo", "demo123"), "Tire Pressure",
				TirePressureReportActivity.class);
		// Tapped before any car is chosen.
		report.findViewById(R.id.time_select).performClick();
		assertEquals("Please choose a vehicle first", ShadowToast.getTextOfLatestToast());
		AppDriver.later(3); // the first, empty chart has closed its loading dialog (2.5 s after it)

		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B23456");
		AppDriver.chooseTime(report, R.id.tv_choose_time_yesterday);
		AppDriver.waitFor("the reply", () -> ((Spinner) report.findViewById(R.id.sp_choice_tire)).getAdapter() != null);
		AppDriver.later(2);
		// A car with no readings gives an empty chart rather than a toast, and the loading dialog
		// still closes.
		assertTrue(AppDriver.chartPoints(report, R.id.lineChart_tire).isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		report.findViewById(R.id.ra_filtration).performClick();
		// An empty chart counts as no data for the filter.
		assertEquals("No data to filter", ShadowToast.getTextOfLatestToast());

		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B12345");
		AppDriver.chooseTime(report, R.id.tv_choose_time_yesterday);
		// The adapter is already set from the previous car, so a non-null check would pass too
		// early. Waiting for four entries waits for this car's tires.
		AppDriver.waitFor("the tires", () -> ((Spinner) report.findViewById(R.id.sp_choice_tire)).getAdapter().getCount() == 4);
		AppDriver.later(2);
		report.findViewById(R.id.ra_filtration).performClick();
		TirePressureFiltrationDialog dialog = Robolectric.buildActivity(TirePressureFiltrationDialog.class,
				shadowOf(report).getNextStartedActivityForResult().intent).setup().get();
		// The value field starts empty, so submitting at once triggers the empty-value refusal.
		dialog.findViewById(R.id.btn_filter).performClick();
		assertEquals("The filter value cannot be empty", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edt_tire_filter)).setText("70*");
		ShadowToast.reset();
		// "70*" does not parse as a number and gets the same refusal as an empty field.
		dialog.findViewById(R.id.btn_filter).performClick();
		assertEquals("The filter value cannot be empty", ShadowToast.getTextOfLatestToast());
		// The dialog stays open after a refusal so the value can be corrected.
		assertFalse(dialog.isFinishing());

		// An unknown ticket makes the next query fail on the server side.
		SApplication.TicketNo = "a-ticket-the-server-never-issued";
		ShadowToast.reset();
		report.findViewById(R.id.time_select).performClick();
		AppDriver.chooseTime(report, R.id.tv_choose_time_yesterday);
		assertEquals("Request failed (error 2)", AppDriver.toast());
	}

	/**
	 * Positions in the dialog's single comparison spinner.
	 */
	private static final int GREATER = 0;
	private static final int EQUAL = 1;
	private static final int LESS = 2;

	/** Sets the comparison and value in the filter dialog and hands its result back. */
	private static void filter(TirePressureReportActivity report, int compare, String value) {
		report.findViewById(R.id.ra_filtration).performClick();
		// The dialog is built from the intent the report started, because Robolectric only records
		// the request.
		ShadowActivity.IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
		TirePressureFiltrationDialog dialog = Robolectric.buildActivity(TirePressureFiltrationDialog.class, asked.intent)
				.setup().get();
		AppDriver.select(dialog, (Spinner) dialog.findViewById(R.id.sp_tire_filter), compare);
		EditText field = (EditText) dialog.findViewById(R.id.edt_tire_filter);
		field.requestFocus(); // a tap on the field before typing; Robolectric's activity learns of it by hand
		shadowOf(dialog).setCurrentFocus(field);
		field.setText(value);
		dialog.findViewById(R.id.btn_filter).performClick();
		// Hands the dialog's result code and data back to the report against the original request.
		shadowOf(report).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// Leaves time for the report to redraw the filtered chart.
		AppDriver.later(3);
	}

	/** The pressures of the points on the chart, as tapping each one shows them. */
	private static List<Double> shown(TirePressureReportActivity report) {
		List<Double> values = new ArrayList<Double>();
		for (float[] point : AppDriver.chartPoints(report, R.id.lineChart_tire)) {
			AppDriver.tapChart(report, R.id.lineChart_tire, point);
			// `getNextStartedActivity` consumes each tap's intent, so each pressure lines up with
			// its point; an empty chart gives an empty list.
			values.add(((TireInfo) shadowOf(report).getNextStartedActivity().getSerializableExtra("tireInfo")).getTirePressure());
		}
		return values;
	}
}
