/*
 * Drives the temperature report screen under Robolectric the way a user would: log in, open the
 * module for a car, switch sensors, filter, and tap a chart point to reach its map detail. The
 * chart is never read as pixels. `shown` taps every point and collects the `TempInfo` that each
 * tap hands to the activity it starts, so the assertions compare the readings themselves. The
 * `filter` helper plays both sides of the start-for-result exchange. It builds the dialog from the
 * intent the report started, fills the dialog in, then delivers the dialog's result code and
 * intent back to the report by hand.
 */
package com.prirolix.gps.jtszos.function.temperature_report;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.TempInfo;
import com.prirolix.gps.jtszos.function.dialog.SettingOptionDialogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Temperature report (module 22): readings per sensor as a chart, filter, map of a reading. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureReportTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Rule
	public final TestRule spinners = AppDriver.realSpinners();

	/**
	 * Computed once from the local date when the class loads. The expected map timestamp is this
	 * date followed by the reading's clock time.
	 */
	private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();
	/** The Front sensor of car 1 yesterday, every two hours from 00:00 (SensorOps.json). */
	private static final List<Double> FRONT = Arrays.asList(3.8, 4.0, 4.3, 5.1, 6.2, 8.4, 7.1, 4.9, 3.9, 3.6, 4.1, 4.0);

	@Test
	public void chartsTheChosenCarsReadingsPerSensorAndAPointOpensItsMap() {
		TemperatureReportActivity report = AppDriver.sensorReport(AppDriver.login("demo", "demo123"), "Temperature",
				TemperatureReportActivity.class, "粤B12345");
		// The sensor spinner reuses the `sp_choice_tire` id, the same id the tire pressure report
		// uses.
		Spinner sensors = (Spinner) report.findViewById(R.id.sp_choice_tire);
		assertEquals("Temperature report-粤B12345", ((TextView) report.findViewById(R.id.tvTitle)).getText().toString());
		// Only the first two adapter items are checked, so adding more sensors would not fail this
		// line.
		assertEquals(Arrays.asList("Front", "Rear"), Arrays.asList(sensors.getAdapter().getItem(0), sensors.getAdapter().getItem(1)));
		// The first sensor is selected by default, so the first chart drawn is the Front series.
		assertEquals(FRONT, shown(report));

		AppDriver.select(report, sensors, 1);
		// Gives the reloaded chart time to draw before its points are read.
		AppDriver.later(2);
		List<float[]> points = AppDriver.chartPoints(report, R.id.lineChart_tire);
		assertEquals(12, points.size());
		// Points are two hours apart from 00:00, so index 5 is 5 × 2 h = 10:00, the time asserted
		// on the map below.
		AppDriver.tapChart(report, R.id.lineChart_tire, points.get(5));
		TemperatureReportMapActivity map = AppDriver.next(report, TemperatureReportMapActivity.class);
		ViewGroup mapView = (ViewGroup) MapDriver.fragment(map, R.id.googleMap_track).getView();
		// The info window's views appear only after the map has shown it, hence the wait instead
		// of a direct lookup.
		TextView address = AppDriver.waitFor("the info window", () -> (TextView) mapView.findViewById(R.id.tv_tempMap_address));
		assertEquals("Temperature detail-粤B12345", ((TextView) map.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Rear", text(mapView, R.id.tv_tempMap_of_tempMachine));
		assertEquals("-14.5", text(mapView, R.id.tv_tempMap_of_nowTemp));
		assertEquals(YESTERDAY + " 10:00:00", text(mapView, R.id.tv_tempMap_date));
		assertEquals("Yantian Port, Shenzhen, Guangdong, China", address.getText().toString());
	}

	@Test
	public void filterKeepsTheReadingsThatPassItsTwoComparisons() {
		TemperatureReportActivity report = AppDriver.sensorReport(AppDriver.login("demo", "demo123"), "Temperature",
				TemperatureReportActivity.class, "粤B12345");
		filter(report, LESS, "4", LESS, "6");
		// With two upper bounds, the wider one decides: every reading under 6 stays, including 4.3
		// and 5.1, which fail "less than 4".
		assertEquals(Arrays.asList(3.8, 4.0, 4.3, 5.1, 4.9, 3.9, 3.6, 4.1, 4.0), shown(report));
		filter(report, GREATER, "8", GREATER, "6");
		// With two lower bounds the wider one decides again: everything above 6 stays, including
		// 6.2 and 7.1, which fail "greater than 8".
		assertEquals(Arrays.asList(6.2, 8.4, 7.1), shown(report));
		filter(report, GREATER, "4", LESS, "6");
		// Opposite bounds make a band: 4.0 is dropped because "greater than 4" is strict, and 6.2
		// fails "less than 6".
		assertEquals(Arrays.asList(4.3, 5.1, 4.9, 4.1), shown(report));
		filter(report, EQUAL, "4", GREATER, "8");
		// An equality next to a bound keeps readings that match either one: both 4.0 readings and
		// 8.4.
		assertEquals(Arrays.asList(4.0, 8.4, 4.0), shown(report));
		AppDriver.later(3); // the last chart has closed its loading dialog (2.5 s after it)
		// No reading equals 20 or 30, so the chart must come back empty without leaving its
		// loading dialog open.
		filter(report, EQUAL, "20", EQUAL, "30");
		assertTrue(AppDriver.chartPoints(report, R.id.lineChart_tire).isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refusesWhatCannotBeAskedAndSaysWhenNothingIsFoundOrTheServerRefuses() {
		// Opened without a car, so the next two taps have nothing to work on.
		TemperatureReportActivity report = AppDriver.openModule(AppDriver.login("demo", "demo123"), "Temperature",
				TemperatureReportActivity.class);
		report.findViewById(R.id.time_select).performClick();
		assertEquals("Please choose a vehicle first", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.ra_filtration).performClick();
		assertEquals("No data to filter", ShadowToast.getTextOfLatestToast());

		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B23456");
		// Cleared so that the toast read next can only come from this request.
		ShadowToast.reset();
		AppDriver.chooseTime(report, R.id.tv_choose_time_yesterday);
		assertEquals("No data found", AppDriver.toast());

		AppDriver.chooseCar(report, R.id.tv_choose_car, "粤B12345");
		AppDriver.chooseTime(report, R.id.tv_choose_time_yesterday);
		// The spinner gets its adapter only once the reply arrives; the filter needs that data
		// before it opens.
		AppDriver.waitFor("the sensors", () -> ((Spinner) report.findViewById(R.id.sp_choice_tire)).getAdapter() != null);
		AppDriver.later(2);
		report.findViewById(R.id.ra_filtration).performClick();
		TemperatureReportFiltrationDialog dialog = Robolectric.buildActivity(TemperatureReportFiltrationDialog.class,
				shadowOf(report).getNextStartedActivityForResult().intent).setup().get();
		((EditText) dialog.findViewById(R.id.edt_input_value2)).setText("");
		// The second value field is cleared first, so an empty field is the only problem in this
		// submission.
		dialog.findViewById(R.id.btn_filter).performClick();
		assertEquals("The filter value cannot be empty", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edt_input_value2)).setText("-5#");
		ShadowToast.reset();
		// "-5#" does not parse as a number and is refused with the same message as an empty field.
		dialog.findViewById(R.id.btn_filter).performClick();
		assertEquals("The filter value cannot be empty", ShadowToast.getTextOfLatestToast());
		// A refused value keeps the dialog open, so the user can correct it.
		assertFalse(dialog.isFinishing());

		// A ticket the server does not recognise makes the next request fail.
		SApplication.TicketNo = "a-ticket-the-server-never-issued";
		ShadowToast.reset();
		// The time button is tapped again because the next query has to be started over with the
		// bad ticket.
		report.findViewById(R.id.time_select).performClick();
		AppDriver.chooseTime(report, R.id.tv_choose_time_yesterday);
		assertEquals("Request failed (error 2)", AppDriver.toast());
	}

	@Test
	public void aUserWhoChoseFahrenheitSeesDegreesF() {
		MainActivity main = AppDriver.login("soon", "soon123");
		// Position 2 in the unit panel is the Fahrenheit choice this account switches to.
		setTemperatureUnit(main, R.id.tv_setting_temp_unit_2);
		// The `finally` puts the unit back even if an assertion fails, so the account's setting
		// does not leak into other runs.
		try {
			TemperatureReportActivity report = AppDriver.sensorReport(main, "Temperature", TemperatureReportActivity.class, "粤S11111");
			assertEquals(Arrays.asList(35.8, 36.7, 38.1, 37.2), shown(report));
			report.findViewById(R.id.ra_filtration).performClick();
			TemperatureReportFiltrationDialog dialog = Robolectric.buildActivity(TemperatureReportFiltrationDialog.class,
					shadowOf(report).getNextStartedActivityForResult().intent).setup().get();
			// The filter dialog labels its values in the same unit as the chart.
			assertEquals("°F", text(dialog.getWindow().getDecorView(), R.id.tv_du_1));
		} finally {
			setTemperatureUnit(main, R.id.tv_setting_temp_unit_1);
		}
	}

	/**
	 * Positions in the dialog's comparison spinners, passed to `AppDriver.select`.
	 */
	private static final int GREATER = 0;
	private static final int EQUAL = 1;
	private static final int LESS = 2;

	/** Sets the comparisons and values in the filter dialog and hands its result back. */
	private static void filter(TemperatureReportActivity report, int compare1, String value1, int compare2, String value2) {
		report.findViewById(R.id.ra_filtration).performClick();
		// Robolectric records the request without starting the dialog, so the dialog is built here
		// from that same intent.
		ShadowActivity.IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
		TemperatureReportFiltrationDialog dialog = Robolectric.buildActivity(TemperatureReportFiltrationDialog.class,
				asked.intent).setup().get();
		AppDriver.select(dialog, (Spinner) dialog.findViewById(R.id.sp_temp1), compare1);
		((EditText) dialog.findViewById(R.id.edt_input_value1)).setText(value1);
		AppDriver.select(dialog, (Spinner) dialog.findViewById(R.id.sp_temp2), compare2);
		((EditText) dialog.findViewById(R.id.edt_input_value2)).setText(value2);
		dialog.findViewById(R.id.btn_filter).performClick();
		// Delivers the dialog's own result code and data with the original intent, as the system
		// would after the dialog finishes.
		shadowOf(report).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// The report redraws the chart with the filtered readings before the caller reads it.
		AppDriver.later(3);
	}

	/** Chooses a temperature unit in the settings panel as the settings tab opens it. */
	private static void setTemperatureUnit(MainActivity main, int unit) {
		ActivityController<SettingOptionDialogActivity> panel = Robolectric.buildActivity(SettingOptionDialogActivity.class,
				new Intent(main, SettingOptionDialogActivity.class).putExtra("settingStr", "tempUnitType")).setup();
		panel.get().findViewById(unit).performClick();
		// The panel shows a progress dialog while the choice is sent; its closing marks the reply.
		AppDriver.waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
		// The panel is torn down so it does not stay alive into later steps.
		panel.pause().stop().destroy();
	}

	/** The temperatures of the points on the chart, as tapping each one shows them. */
	private static List<Double> shown(TemperatureReportActivity report) {
		List<Double> values = new ArrayList<Double>();
		// An empty chart yields an empty list.
		for (float[] point : AppDriver.chartPoints(report, R.id.lineChart_tire)) {
			AppDriver.tapChart(report, R.id.lineChart_tire, point);
			// Each tap starts the map activity with the reading as a serializable extra.
			// `getNextStartedActivity` consumes that intent, so the readings stay in step with the
			// points.
			values.add(((TempInfo) shadowOf(report).getNextStartedActivity().getSerializableExtra("tempInfo")).getTemperature());
		}
		return values;
	}
}
