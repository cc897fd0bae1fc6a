package com.prirolix.gps.jtszos.function.temperature_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.SupportMapFragment;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.TempInfo;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.function.dialog.SettingOptionDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Temperature report (module 22): readings per sensor as a chart, filter, map of a reading. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureReportTest {

	@Before
	public void spinnersSelectAsOnADevice() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void spinnersAsBefore() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();
	/** The Front sensor of car 1 yesterday, every two hours from 00:00 (SensorOps.json). */
	private static final List<Double> FRONT = Arrays.asList(3.8, 4.0, 4.3, 5.1, 6.2, 8.4, 7.1, 4.9, 3.9, 3.6, 4.1, 4.0);

	@Test
	public void chartsTheChosenCarsReadingsPerSensorAndAPointOpensItsMap() {
		MainActivity main = AppDriver.login("demo", "demo123");
		TemperatureReportActivity report = open(main);
		chooseCar(report, "粤B12345");
		chooseYesterday(report);
		Spinner sensors = (Spinner) report.findViewById(R.id.sp_choice_tire);
		AppDriver.waitFor("the sensors", () -> sensors.getAdapter() != null);
		later(2);
		assertEquals("Temperature report-粤B12345", ((TextView) report.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(Arrays.asList("Front", "Rear"), Arrays.asList(sensors.getAdapter().getItem(0), sensors.getAdapter().getItem(1)));
		assertEquals(FRONT, shown(report));

		select(report, sensors, 1);
		later(2);
		List<float[]> points = points(report);
		assertEquals(12, points.size());
		tap(report, points.get(5));
		TemperatureReportMapActivity map = AppDriver.next(report, TemperatureReportMapActivity.class);
		ViewGroup mapView = (ViewGroup) ((SupportMapFragment) map.getSupportFragmentManager()
				.findFragmentById(R.id.googleMap_track)).getView();
		TextView address = AppDriver.waitFor("the info window", () -> (TextView) mapView.findViewById(R.id.tv_tempMap_address));
		assertEquals("Temperature detail-粤B12345", ((TextView) map.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Rear", text(mapView, R.id.tv_tempMap_of_tempMachine));
		assertEquals("-14.5", text(mapView, R.id.tv_tempMap_of_nowTemp));
		assertEquals(YESTERDAY + " 10:00:00", text(mapView, R.id.tv_tempMap_date));
		assertEquals("Yantian Port, Shenzhen, Guangdong, China", address.getText().toString());
	}

	@Test
	public void filterKeepsTheReadingsThatPassItsTwoComparisons() {
		TemperatureReportActivity report = reportOfYesterday(AppDriver.login("demo", "demo123"), "粤B12345");
		filter(report, LESS, "4", LESS, "6");
		assertEquals(Arrays.asList(3.8, 4.0, 4.3, 5.1, 4.9, 3.9, 3.6, 4.1, 4.0), shown(report));
		filter(report, GREATER, "8", GREATER, "6");
		assertEquals(Arrays.asList(6.2, 8.4, 7.1), shown(report));
		filter(report, GREATER, "4", LESS, "6");
		assertEquals(Arrays.asList(4.3, 5.1, 4.9, 4.1), shown(report));
		filter(report, EQUAL, "4", GREATER, "8");
		assertEquals(Arrays.asList(4.0, 8.4, 4.0), shown(report));
	}

	@Test
	public void refusesWhatCannotBeAskedAndSaysWhenNothingIsFoundOrTheServerRefuses() {
		TemperatureReportActivity report = open(AppDriver.login("demo", "demo123"));
		report.findViewById(R.id.time_select).performClick();
		assertEquals("Please choose a vehicle first", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.ra_filtration).performClick();
		assertEquals("No data to filter", ShadowToast.getTextOfLatestToast());

		chooseCar(report, "粤B23456");
		ShadowToast.reset();
		chooseYesterday(report);
		assertEquals("No data found", AppDriver.toast());

		chooseCar(report, "粤B12345");
		chooseYesterday(report);
		AppDriver.waitFor("the sensors", () -> ((Spinner) report.findViewById(R.id.sp_choice_tire)).getAdapter() != null);
		later(2);
		report.findViewById(R.id.ra_filtration).performClick();
		TemperatureReportFiltrationDialog dialog = Robolectric.buildActivity(TemperatureReportFiltrationDialog.class,
				shadowOf(report).getNextStartedActivityForResult().intent).setup().get();
		((EditText) dialog.findViewById(R.id.edt_input_value2)).setText("");
		dialog.findViewById(R.id.btn_filter).performClick();
		assertEquals("The filter value cannot be empty", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		SApplication.TicketNo = "a-ticket-the-server-never-issued";
		ShadowToast.reset();
		report.findViewById(R.id.time_select).performClick();
		chooseYesterday(report);
		assertEquals("Request failed (error 2)", AppDriver.toast());
	}

	@Test
	public void aUserWhoChoseFahrenheitSeesDegreesF() {
		MainActivity main = AppDriver.login("soon", "soon123");
		setTemperatureUnit(main, R.id.tv_setting_temp_unit_2);
		try {
			TemperatureReportActivity report = reportOfYesterday(main, "粤S11111");
			assertEquals(Arrays.asList(35.8, 36.7, 38.1, 37.2), shown(report));
			report.findViewById(R.id.ra_filtration).performClick();
			TemperatureReportFiltrationDialog dialog = Robolectric.buildActivity(TemperatureReportFiltrationDialog.class,
					shadowOf(report).getNextStartedActivityForResult().intent).setup().get();
			assertEquals("°F", text(dialog.getWindow().getDecorView(), R.id.tv_du_1));
		} finally {
			setTemperatureUnit(main, R.id.tv_setting_temp_unit_1);
		}
	}

	private static final int GREATER = 0;
	private static final int EQUAL = 1;
	private static final int LESS = 2;

	/** Opens the report and asks for yesterday's readings of the car. */
	private static TemperatureReportActivity reportOfYesterday(MainActivity main, String carName) {
		TemperatureReportActivity report = open(main);
		chooseCar(report, carName);
		chooseYesterday(report);
		AppDriver.waitFor("the sensors", () -> ((Spinner) report.findViewById(R.id.sp_choice_tire)).getAdapter() != null);
		later(2);
		return report;
	}

	/** Taps the module on the home grid, as a user does. */
	private static TemperatureReportActivity open(MainActivity main) {
		View icon = AppDriver.waitFor("the module", () -> {
			layOut(main);
			return moduleIcon(main.getWindow().getDecorView(), "Temperature");
		});
		icon.performClick();
		return AppDriver.next(main, TemperatureReportActivity.class);
	}

	private static View moduleIcon(View view, String name) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			TextView label = (TextView) group.findViewById(R.id.tv_name);
			if (label != null && label.getParent() == group && name.equals(label.getText().toString())) {
				return group.findViewById(R.id.iv_img);
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = moduleIcon(group.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the car chooser and taps the car's plate. */
	private static void chooseCar(Activity report, String carName) {
		report.findViewById(R.id.tv_choose_car).performClick();
		GridView plates = AppDriver.waitFor("the cars", () -> {
			layOut(report);
			GridView grid = (GridView) report.findViewById(R.id.gv_realtime_plat_number);
			return grid != null && grid.getChildCount() > 0 ? grid : null;
		});
		for (int i = 0; i < plates.getChildCount(); i++) {
			if (carName.equals(((TextView) plates.getChildAt(i)).getText().toString())) {
				plates.performItemClick(plates.getChildAt(i), plates.getFirstVisiblePosition() + i, 0);
			}
		}
		AppDriver.waitFor("the time dialog", () -> shadowOf(report).peekNextStartedActivityForResult());
	}

	/** Picks "Yesterday" in the time dialog that the report opened, and hands its result back. */
	private static void chooseYesterday(Activity report) {
		ShadowActivity.IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
		ChooseTimeDialog time = Robolectric.buildActivity(ChooseTimeDialog.class, asked.intent).setup().get();
		time.findViewById(R.id.tv_choose_time_yesterday).performClick();
		time.findViewById(R.id.tv_choose_time_select).performClick();
		shadowOf(report).receiveResult(asked.intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
	}

	/** Sets the comparisons and values in the filter dialog and hands its result back. */
	private static void filter(TemperatureReportActivity report, int compare1, String value1, int compare2, String value2) {
		report.findViewById(R.id.ra_filtration).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
		TemperatureReportFiltrationDialog dialog = Robolectric.buildActivity(TemperatureReportFiltrationDialog.class,
				asked.intent).setup().get();
		select(dialog, (Spinner) dialog.findViewById(R.id.sp_temp1), compare1);
		((EditText) dialog.findViewById(R.id.edt_input_value1)).setText(value1);
		select(dialog, (Spinner) dialog.findViewById(R.id.sp_temp2), compare2);
		((EditText) dialog.findViewById(R.id.edt_input_value2)).setText(value2);
		dialog.findViewById(R.id.btn_filter).performClick();
		shadowOf(report).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		later(3);
	}

	/** Chooses a temperature unit in the settings panel as the settings tab opens it. */
	private static void setTemperatureUnit(MainActivity main, int unit) {
		ActivityController<SettingOptionDialogActivity> panel = Robolectric.buildActivity(SettingOptionDialogActivity.class,
				new Intent(main, SettingOptionDialogActivity.class).putExtra("settingStr", "tempUnitType")).setup();
		panel.get().findViewById(unit).performClick();
		AppDriver.waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
		panel.pause().stop().destroy();
	}

	/** The temperatures of the points on the chart, as tapping each one shows them. */
	private static List<Double> shown(TemperatureReportActivity report) {
		List<Double> values = new ArrayList<Double>();
		for (float[] point : points(report)) {
			tap(report, point);
			values.add(((TempInfo) shadowOf(report).getNextStartedActivity().getSerializableExtra("tempInfo")).getTemperature());
		}
		return values;
	}

	/** The centres of the chart's points, as it draws them. */
	private static List<float[]> points(Activity report) {
		layOut(report);
		LineChart chart = (LineChart) report.findViewById(R.id.lineChart_tire);
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		float radius = 4 * report.getResources().getDisplayMetrics().density;
		List<float[]> points = new ArrayList<float[]>();
		for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
			ShadowCanvas.CirclePaintHistoryEvent circle = drawn.getDrawnCircle(i);
			if (circle.radius == radius) {
				points.add(new float[] { circle.centerX, circle.centerY });
			}
		}
		return points;
	}

	private static void tap(Activity report, float[] at) {
		View chart = report.findViewById(R.id.lineChart_tire);
		long now = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0], at[1], 0));
	}

	/** Picks an item of a spinner; the screen lays out and hears of it as after a pick. */
	private static void select(Activity activity, Spinner spinner, int position) {
		spinner.setSelection(position);
		layOut(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void layOut(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Runs what the screen has scheduled for the next seconds (its progress dialog, its redraws). */
	private static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
