/*
 * Drives the fuel module from the home grid: it logs in as demo, opens OilActivity, moves its view
 * pager to the curve page, and checks that the shared title bar and top-right control follow the
 * page. It then checks the car chooser and the time chooser. The expected number of chart points
 * comes from the JSON records that OilIndexTest.records reads for car 1 yesterday. chooseCar is
 * shared with the drill-down tests: it switches car through AppDriver's broadcast and waits until
 * the screen has started its follow-up activity for a result.
 */
package com.prirolix.gps.jtszos.function.oillevel;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The fuel screen of the home grid and its fuel level curve page. */
@RunWith(RobolectricTestRunner.class)
public class OilActivityTest {

	/**
	 * Every test here begins with its own login, and this AppDriver rule ends the app around each
	 * one.
	 */
	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void gridOpensTheFuelScreenWhoseSecondPageDrawsACarsFuelCurve() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		OilActivity oil = AppDriver.openModule(main, "Fuel", OilActivity.class);
		assertEquals(oil.getString(R.string.oilReport), text(oil.getWindow().getDecorView(), R.id.tvTitle));
		((ViewPager) oil.findViewById(R.id.viewPager)).setCurrentItem(1);
		// The title comes from the window's shared bar, so after moving to page index 1 it must
		// show the curve page's string instead of the report's.
		assertEquals(oil.getString(R.string.oilline), text(oil.getWindow().getDecorView(), R.id.tvTitle));
		// The top-right control stays in the layout but is hidden on the curve page, so INVISIBLE
		// is expected rather than GONE.
		assertEquals(View.INVISIBLE, oil.findViewById(R.id.top_right_linear).getVisibility());

		View page = ((ViewPager) oil.findViewById(R.id.viewPager)).getChildAt(1);
		// With no car chosen yet, asking for a range only toasts a prompt for a car.
		page.findViewById(R.id.rl_oil_report_choose_time).performClick();
		assertEquals(oil.getString(R.string.pleace_get_one_car), ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.rl_oil_report_choose_car).performClick();
		// Tapping the car row reveals the inline chooser panel on the page itself, not a new
		// screen.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_oil_report_choose_car).getVisibility());
		// The grid fills asynchronously; the lambda returns null until the grid exists and has a
		// child, and waitFor hands back the first non-null result.
		GridView cars = AppDriver.waitFor("the car chooser", () -> {
			GridView g = (GridView) page.findViewById(R.id.gv_realtime_plat_number);
			return g != null && g.getChildCount() > 0 ? g : null;
		});
		// Choosing the first cell must append "-" and that car's plate to the curve title and
		// close the panel again.
		cars.performItemClick(cars.getChildAt(0), 0, 0);
		AppDriver.waitFor("the car", () -> text(oil.getWindow().getDecorView(), R.id.tvTitle)
				.equals(oil.getString(R.string.oilline) + "-粤B12345"));
		assertEquals(View.GONE, page.findViewById(R.id.ll_oil_report_choose_car).getVisibility());
		AppDriver.chooseTime(oil, R.id.tv_choose_time_yesterday);
		// Expected point count for car 1 on day -1 only: one point per track record and two per
		// refuel and per improper record. For example, 10 track records, 2 refuels and 1 drop give
		// 10 + 4 + 2 = 16 points.
		int readings = OilIndexTest.records("track", 1, -1, -1).size()
				+ 2 * OilIndexTest.records("fuelFilling", 1, -1, -1).size()
				+ 2 * OilIndexTest.records("fuelImproper", 1, -1, -1).size();
		AppDriver.waitFor("the curve", () -> AppDriver.chartPoints(oil, R.id.oil_lineChart).size() == readings);

		// A range without readings clears the chart.
		page.findViewById(R.id.rl_oil_report_choose_time).performClick();
		// pickTime takes day offsets from today, so -30, -30 asks for the single day thirty days
		// back.
		AppDriver.pickTime(oil, -30, -30);
		AppDriver.waitFor("an empty chart", () -> AppDriver.chartPoints(oil, R.id.oil_lineChart).size() == 0);
	}

	/** Picks a car as the car chooser does: its broadcast with the CarInfo. */
	static void chooseCar(Activity activity, int carId, String carName) {
		AppDriver.pickCar(activity, carId, carName);
		// peekNextStartedActivityForResult leaves the started intent queued, so callers can still
		// take it afterwards with getNextStartedActivityForResult.
		AppDriver.waitFor("the car", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
	}
}
