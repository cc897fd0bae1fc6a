/*
 * Checks the car chooser in the real-time tab and in RealTimeActivity. openPanel pulls the panel
 * open and waits for the eight plates. pick taps one cell and waits for the panel to close, which
 * is when the screen takes over. The pick is then checked through the popup texts,
 * SApplication.getCar and the camera centring on the car's marker. The list page is checked for
 * fixes, speeds and addresses, which arrive in rounds of lookups. The search box filters whichever
 * page is shown. Native graphics mode is used because assertCentred projects map positions to
 * screen points.
 */
package com.prirolix.gps.jtszos.function.choosecarview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.function.realtime.RealTimeActivity;
import com.prirolix.gps.jtszos.function.realtime.RealTimeActivityTest;
import com.prirolix.gps.jtszos.function.realtime.RealTimeIndexTest;
import com.prirolix.gps.jtszos.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The car chooser (ChooseCarView) in the real-time screens: its plate grid and list pages, the
 * search, and a pick, which goes by broadcast to CarChooseBroadcastReceiver and reaches the
 * screen as message 120.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseCarViewTest {

	/**
	 * Each test logs in or opens its screen afresh, so only SApplication's static state carries
	 * over.
	 */
	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	/** The demo client's cars, in the server's order. */
	private static final String[] CARS = { "粤B12345", "粤B23456", "粤B34567", "粤B45678", "粤B56789", "粤B67890",
			"粤B78901", "粤B89012" };

	@Test
	public void pickingAPlateClosesThePanelCentresTheCarAndOpensItsInfoWindow() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		GoogleMap map = RealTimeIndexTest.openTab(main);
		GridView grid = openPanel(main);
		// The grid keeps the server's order.
		assertArrayEquals(CARS, texts(grid, R.id.tv_gv_realtime_car));

		pick(grid, "粤B34567");
		assertEquals("粤B34567", SApplication.getCar().getCarName());
		assertEquals("Yantian Port, Shenzhen, Guangdong, China", RealTimeIndexTest.popupAddress(main));
		assertEquals("粤B34567", RealTimeIndexTest.popupText(main, R.id.tv_map_pop_license_number));
		assertEquals("Overspeed", RealTimeIndexTest.popupText(main, R.id.tv_map_pop_alarmdesc));
		assertEquals(View.GONE, main.findViewById(R.id.ll_realtime_chooseCar).getVisibility());
		// The camera centres on the picked car's marker, not only on its popup.
		assertCentred(main, map, RealTimeIndexTest.marker(map, "粤B34567"));
	}

	@Test
	public void listPageShowsFixSpeedAndAddressAndTheSearchFiltersThePageOnScreen() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		RealTimeIndexTest.openTab(main);
		final GridView grid = openPanel(main);
		EditText search = (EditText) main.findViewById(R.id.edt_realtime_search_number);
		// "B3" matches one plate only, while all of them contain "B".
		search.setText("B3");
		assertArrayEquals(new String[] { "粤B34567" }, shown(grid, R.id.tv_gv_realtime_car, 1));
		// The lowercase "b3" finds none, so the search compares case-sensitively.
		search.setText("b3");
		assertEquals(0, shown(grid, R.id.tv_gv_realtime_car, 0).length);
		// Clearing the search brings back all eight cars in their order.
		search.setText("");
		assertArrayEquals(CARS, shown(grid, R.id.tv_gv_realtime_car, CARS.length));

		// The list page looks up the addresses of the cars it gets one after another, and its tab asks
		// for the cars again and starts a new round. The tab is opened once the first round is in.
		final ListView list = AppDriver.waitFor("the list page", () -> (ListView) main.findViewById(R.id.lv_choose_car));
		// The item objects of the finished first round, so a new round can be told apart by
		// identity.
		final Object first = addressed(list);
		main.findViewById(R.id.ll_realtime_number).performClick();
		// The tab has asked again once the adapter hands out a different item object.
		AppDriver.waitFor("the cars asked for again", () -> list.getAdapter().getItem(0) != first);
		addressed(list);
		final String located = main.getString(R.string.location);
		// Waits until the first row shows its fix and the fourth its address, so the rows compared
		// below are filled.
		AppDriver.waitFor("the fixes and addresses", () -> list.getChildCount() > 3
				&& located.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_gps)).getText().toString())
				&& ((TextView) list.getChildAt(3).findViewById(R.id.tv_address)).getText().length() > 0);
		assertRow(list.getChildAt(0), "粤B12345", "Located", "42.0KM/H",
				"Science Park, Nanshan District, Shenzhen, Guangdong, China");
		assertRow(list.getChildAt(3), "粤B45678", "Not located", "0.0KM/H",
				"Bao'an International Airport, Shenzhen, Guangdong, China");

		search.setText("B4");
		// The same search filters the list page, read by its car code field.
		assertArrayEquals(new String[] { "粤B45678" }, shown(list, R.id.tv_carCode, 1));
	}

	/** The cars come from the list that the home tab saved: the list page still shows their fixes. */
	@Test
	public void aSavedCarListGetsTheCarsFixesAndASearchDuringTheAddressLookupsShowsNoCar() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		// The home tab saves the car list to a cache keyed by the user's ID plus "SaveCarList".
		// Waiting for that entry makes the chooser start from it.
		AppDriver.waitFor("the saved car list", () -> FileUtils.getDataFromCache(SApplication.instance,
				SApplication.getUserInfo().getUserID() + "SaveCarList"));
		RealTimeIndexTest.openTab(main);
		openPanel(main);
		((ViewPager) main.findViewById(R.id.realtime_viewpage)).setCurrentItem(1);
		final ListView list = (ListView) main.findViewById(R.id.lv_choose_car);
		final String located = main.getString(R.string.location);
		AppDriver.waitFor("the fixes", () -> list.getChildCount() > 0
				&& located.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_gps)).getText().toString()));
		// The fix and speed come from the server even though the cars came from the cache.
		assertEquals("42.0KM/H", ((TextView) list.getChildAt(0).findViewById(R.id.tv_speed)).getText().toString());

		// typed while the page looks up the addresses: a late address finds no row
		((EditText) main.findViewById(R.id.edt_realtime_search_number)).setText("b3");
		// A fixed pause, since there is nothing to poll for. Lookups that finish in it must not
		// bring rows back.
		Thread.sleep(500);
		assertEquals(0, shown(list, R.id.tv_carCode, 0).length);
	}

	@Test
	public void inRealTimeActivityACarWithoutReportIsToldAndAnotherIsCentred() throws Exception {
		RealTimeActivity realtime = RealTimeActivityTest.open();
		GoogleMap map = RealTimeIndexTest.map(realtime);
		ShadowToast.reset();
		// A car without a position report draws a toast. The panel still closes, as pick waits for
		// that.
		pick(openPanel(realtime), "粤B78901");
		assertEquals(realtime.getString(R.string.select_no_data), AppDriver.toast());

		// The panel is pulled open again for the second pick because the first closed it.
		pick(openPanel(realtime), "粤B12345");
		assertEquals("Science Park, Nanshan District, Shenzhen, Guangdong, China",
				RealTimeIndexTest.popupAddress(realtime));
		assertEquals("粤B12345", RealTimeIndexTest.popupText(realtime, R.id.tv_map_pop_license_number));
		assertCentred(realtime, map, RealTimeIndexTest.marker(map, "粤B12345"));
	}

	/** Pulls the chooser panel open and waits for its plate grid. */
	private static GridView openPanel(final FragmentActivity activity) {
		activity.findViewById(R.id.rl_pull_choose_car).performClick();
		final GridView grid = AppDriver.waitFor("the plate grid",
				() -> (GridView) activity.findViewById(R.id.gv_realtime_plat_number));
		// Waits until the grid is shown and holds all eight cells, since the cars load after the
		// pull.
		AppDriver.waitFor("the plates", () -> grid.isShown() && grid.getChildCount() == CARS.length);
		return grid;
	}

	/** Taps the grid's cell of the car, as a user picks it, and waits until the panel closes. */
	private static void pick(GridView grid, String carName) {
		// The cell's position is taken from its shown plate text, so it does not depend on the
		// order in CARS.
		int position = Arrays.asList(texts(grid, R.id.tv_gv_realtime_car)).indexOf(carName);
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The panel lies outside the grid, so it is looked up from the root view.
		final View panel = (View) grid.getRootView().findViewById(R.id.ll_realtime_chooseCar);
		AppDriver.waitFor("the panel to close", () -> panel.getVisibility() == View.GONE);
	}

	/** The texts of the view with this id in each shown cell or row. */
	private static String[] texts(AbsListView view, int id) {
		// Only laid-out children are read. Rows scrolled off screen are not included.
		String[] texts = new String[view.getChildCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((TextView) view.getChildAt(i).findViewById(id)).getText().toString();
		}
		return texts;
	}

	/** The texts once the view shows this many cells or rows. */
	private static String[] shown(final AbsListView view, int id, final int count) {
		// Both counts must match: the adapter's shows the filter applied, the child count shows
		// the layout done.
		AppDriver.waitFor(count + " shown", () -> view.getAdapter().getCount() == count && view.getChildCount() == count);
		return texts(view, id);
	}

	/** Waits until the list holds all the cars, each with its address, and returns the first. */
	private static Object addressed(final ListView list) {
		return AppDriver.waitFor("the addresses", () -> {
			for (int i = 0; i < CARS.length; i++) {
				// Any car still without an address returns null, which keeps waitFor polling.
				if (((CarInfo) list.getAdapter().getItem(i)).getAddress().isEmpty()) {
					return null;
				}
			}
			// Returns the first item so callers can detect a later round by object identity.
			return list.getAdapter().getCount() == CARS.length ? list.getAdapter().getItem(0) : null;
		});
	}

	private static void assertRow(View row, String car, String fix, String speed, String address) {
		assertEquals(car, ((TextView) row.findViewById(R.id.tv_carCode)).getText().toString());
		assertEquals(fix, ((TextView) row.findViewById(R.id.tv_gps)).getText().toString());
		assertEquals(speed, ((TextView) row.findViewById(R.id.tv_speed)).getText().toString());
		assertEquals(address, ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
	}

	/** The camera's target is the marker's position: its point is the map's centre. */
	private static void assertCentred(FragmentActivity activity, GoogleMap map, Marker marker) {
		// Projects the marker's position to a screen point and compares it with the centre of the
		// map view. One pixel of slack covers the integer halving: a width of 1081 gives 540 as
		// centre, and 540 or 541 pass.
		Point p = map.getProjection().toScreenLocation(marker.getPosition());
		View mapView = RealTimeIndexTest.mapView(activity);
		assertTrue(p + " in " + mapView.getWidth() + "x" + mapView.getHeight(),
				Math.abs(p.x - mapView.getWidth() / 2) <= 1 && Math.abs(p.y - mapView.getHeight() / 2) <= 1);
	}
}
