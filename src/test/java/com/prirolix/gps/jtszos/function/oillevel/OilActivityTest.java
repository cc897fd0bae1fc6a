package com.prirolix.gps.jtszos.function.oillevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.function.choosecarview.CarChooseBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** The fuel screen of the home grid and its fuel level curve page. */
@RunWith(RobolectricTestRunner.class)
public class OilActivityTest {

	@Test
	public void gridOpensTheFuelScreenWhoseSecondPageDrawsACarsFuelCurve() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		openModule(main, "Fuel");
		OilActivity oil = AppDriver.next(main, OilActivity.class);
		assertEquals(oil.getString(R.string.oilReport), OilIndexTest.text(oil.getWindow().getDecorView(), R.id.tvTitle));
		((ViewPager) oil.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals(oil.getString(R.string.oilline), OilIndexTest.text(oil.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals(View.INVISIBLE, oil.findViewById(R.id.top_right_linear).getVisibility());

		View page = ((ViewPager) oil.findViewById(R.id.viewPager)).getChildAt(1);
		page.findViewById(R.id.rl_oil_report_choose_time).performClick();
		assertEquals(oil.getString(R.string.pleace_get_one_car), ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.rl_oil_report_choose_car).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_oil_report_choose_car).getVisibility());
		GridView cars = AppDriver.waitFor("the car chooser", () -> {
			GridView g = (GridView) page.findViewById(R.id.gv_realtime_plat_number);
			return g != null && g.getChildCount() > 0 ? g : null;
		});
		cars.performItemClick(cars.getChildAt(0), 0, 0);
		AppDriver.waitFor("the car", () -> OilIndexTest.text(oil.getWindow().getDecorView(), R.id.tvTitle)
				.equals(oil.getString(R.string.oilline) + "-粤B12345"));
		assertEquals(View.GONE, page.findViewById(R.id.ll_oil_report_choose_car).getVisibility());
		OilIndexTest.chooseTime(oil, R.id.tv_choose_time_yesterday);
		LineChart chart = (LineChart) oil.findViewById(R.id.oil_lineChart);
		int readings = OilIndexTest.records("track", 1, -1, -1).size()
				+ 2 * OilIndexTest.records("fuelFilling", 1, -1, -1).size()
				+ 2 * OilIndexTest.records("fuelImproper", 1, -1, -1).size();
		AppDriver.waitFor("the curve", () -> points(oil, chart) == readings);

		// A range without readings clears the chart.
		page.findViewById(R.id.rl_oil_report_choose_time).performClick();
		OilIndexTest.pickTime(oil, -30, -30);
		AppDriver.waitFor("an empty chart", () -> points(oil, chart) == 0);
	}

	/** Picks a car as the car chooser does: its broadcast with the CarInfo. */
	static void chooseCar(Activity activity, int carId, String carName) {
		CarInfo car = new CarInfo();
		car.setCarId(carId);
		car.setCarName(carName);
		activity.sendBroadcast(new Intent(CarChooseBroadcastReceiver.ACTION_NAME).putExtra("chooseCar", car));
		AppDriver.waitFor("the car", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
	}

	/** Opens a module of the home grid by its name, as a tap on its icon does. */
	private static void openModule(MainActivity main, String name) {
		View icon = AppDriver.waitFor("module " + name, () -> find(layout(main), name));
		icon.performClick();
	}

	static View layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	private static View find(View v, String name) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			TextView label = (TextView) g.findViewById(R.id.tv_name);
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

	/** The number of points the chart draws (its data set draws circles of 4 dp). */
	private static int points(Activity activity, LineChart chart) {
		layout(activity);
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		float radius = 4 * activity.getResources().getDisplayMetrics().density;
		int points = 0;
		for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
			if (drawn.getDrawnCircle(i).radius == radius) {
				points++;
			}
		}
		return points;
	}
}
