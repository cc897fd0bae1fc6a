package com.prirolix.gps.jtszos.function.tire_pressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.prirolix.gps.jtszos.entity.TireInfo;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tire pressure report (module 24): readings per tire as a chart, filter, map of a reading. */
@RunWith(RobolectricTestRunner.class)
public class TirePressureReportTest {

	@Before
	public void spinnersSelectAsOnADevice() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void spinnersAsBefore() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();
	/** The rear right tire of car 1 yesterday, every two hours from 00:00 (SensorOps.json). */
	private static final List<Double> REAR_RIGHT = Arrays.asList(760.0, 752.0, 741.0, 728.0, 715.0, 702.0, 690.0, 681.0,
			672.0, 664.0, 655.0, 648.0);

	@Test
	public void chartsTheChosenCarsPressuresPerTireAndAPointOpensItsMap() {
		MainActivity main = AppDriver.login("demo", "demo123");
		TirePressureReportActivity report = open(main);
		chooseCar(report, "粤B12345");
		chooseYesterday(report);
		Spinner tires = (Spinner) report.findViewById(R.id.sp_choice_tire);
		AppDriver.waitFor("the tires", () -> tires.getAdapter() != null);
		later(2);
		assertEquals("Tire pressure report-粤B12345", ((TextView) report.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(4, tires.getAdapter().getCount());
		assertEquals(Arrays.asList(820.0, 818.0, 812.0, 805.0, 801.0, 798.0, 803.0, 810.0, 816.0, 819.0, 821.0, 820.0),
				shown(report));

		select(report, tires, 3);
		later(2);
		assertEquals("Rear right", tires.getSelectedItem());
		assertEquals(REAR_RIGHT, shown(report));
		tap(report, points(report).get(11));
		TirePressureReportMapActivity map = AppDriver.next(report, TirePressureReportMapActivity.class);
		ViewGroup mapView = (ViewGroup) ((SupportMapFragment) map.getSupportFragmentManager()
				.findFragmentById(R.id.googleMap_track)).getView();
		TextView address = AppDriver.waitFor("the info window", () -> (TextView) mapView.findViewById(R.id.tv_map_tire_address));
		assertEquals("Tire pressure detail-粤B12345", ((TextView) map.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Rear right", text(mapView, R.id.tv_map_tire));
		assertEquals("648.0", text(mapView, R.id.tv_map_tire_press));
		assertEquals(YESTERDAY + " 22:00:00", text(mapView, R.id.tv_map_tire_time));
		assertEquals("Science Park, Nanshan District, Shenzhen, Guangdong, China", address.getText().toString());
	}

	@Test
	public void filterKeepsThePressuresAboveEqualToOrBelowTheValue() {
		TirePressureReportActivity report = reportOfYesterday(AppDriver.login("demo", "demo123"), "粤B12345");
		select(report, (Spinner) report.findViewById(R.id.sp_choice_tire), 3);
		later(2);
		filter(report, LESS, "700");
		assertEquals(Arrays.asList(690.0, 681.0, 672.0, 664.0, 655.0, 648.0), shown(report));
		filter(report, GREATER, "740");
		assertEquals(Arrays.asList(760.0, 752.0, 741.0), shown(report));
		filter(report, EQUAL, "715");
		assertEquals(Arrays.asList(715.0), shown(report));
		filter(report, EQUAL, "716");
		assertTrue(points(report).isEmpty());
	}

	@Test
	public void refusesWhatCannotBeAskedAndShowsNothingWhenNothingIsFoundOrTheServerRefuses() {
		TirePressureReportActivity report = open(AppDriver.login("demo", "demo123"));
		report.findViewById(R.id.time_select).performClick();
		assertEquals("Please choose a vehicle first", ShadowToast.getTextOfLatestToast());

		chooseCar(report, "粤B23456");
		chooseYesterday(report);
		AppDriver.waitFor("the reply", () -> ((Spinner) report.findViewById(R.id.sp_choice_tire)).getAdapter() != null);
		later(2);
		assertTrue(points(report).isEmpty());
		report.findViewById(R.id.ra_filtration).performClick();
		assertEquals("No data to filter", ShadowToast.getTextOfLatestToast());

		chooseCar(report, "粤B12345");
		chooseYesterday(report);
		AppDriver.waitFor("the tires", () -> ((Spinner) report.findViewById(R.id.sp_choice_tire)).getAdapter().getCount() == 4);
		later(2);
		report.findViewById(R.id.ra_filtration).performClick();
		TirePressureFiltrationDialog dialog = Robolectric.buildActivity(TirePressureFiltrationDialog.class,
				shadowOf(report).getNextStartedActivityForResult().intent).setup().get();
		dialog.findViewById(R.id.btn_filter).performClick();
		assertEquals("The filter value cannot be empty", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		SApplication.TicketNo = "a-ticket-the-server-never-issued";
		ShadowToast.reset();
		report.findViewById(R.id.time_select).performClick();
		chooseYesterday(report);
		assertEquals("Request failed (error 2)", AppDriver.toast());
	}

	private static final int GREATER = 0;
	private static final int EQUAL = 1;
	private static final int LESS = 2;

	/** Opens the report and asks for yesterday's readings of the car. */
	private static TirePressureReportActivity reportOfYesterday(MainActivity main, String carName) {
		TirePressureReportActivity report = open(main);
		chooseCar(report, carName);
		chooseYesterday(report);
		AppDriver.waitFor("the tires", () -> ((Spinner) report.findViewById(R.id.sp_choice_tire)).getAdapter() != null);
		later(2);
		return report;
	}

	/** Taps the module on the home grid, as a user does. */
	private static TirePressureReportActivity open(MainActivity main) {
		View icon = AppDriver.waitFor("the module", () -> {
			layOut(main);
			return moduleIcon(main.getWindow().getDecorView(), "Tire Pressure");
		});
		icon.performClick();
		return AppDriver.next(main, TirePressureReportActivity.class);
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

	/** Sets the comparison and value in the filter dialog and hands its result back. */
	private static void filter(TirePressureReportActivity report, int compare, String value) {
		report.findViewById(R.id.ra_filtration).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
		TirePressureFiltrationDialog dialog = Robolectric.buildActivity(TirePressureFiltrationDialog.class, asked.intent)
				.setup().get();
		select(dialog, (Spinner) dialog.findViewById(R.id.sp_tire_filter), compare);
		EditText field = (EditText) dialog.findViewById(R.id.edt_tire_filter);
		field.requestFocus(); // a tap on the field before typing; Robolectric's activity learns of it by hand
		shadowOf(dialog).setCurrentFocus(field);
		field.setText(value);
		dialog.findViewById(R.id.btn_filter).performClick();
		shadowOf(report).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		later(3);
	}

	/** The pressures of the points on the chart, as tapping each one shows them. */
	private static List<Double> shown(TirePressureReportActivity report) {
		List<Double> values = new ArrayList<Double>();
		for (float[] point : points(report)) {
			tap(report, point);
			values.add(((TireInfo) shadowOf(report).getNextStartedActivity().getSerializableExtra("tireInfo")).getTirePressure());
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
