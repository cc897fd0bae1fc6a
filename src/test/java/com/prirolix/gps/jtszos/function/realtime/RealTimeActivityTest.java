/*
 * Drives the real-time map as its own screen, opened from the home grid rather than the main
 * screen's tab. It reuses RealTimeIndexTest's helpers to find, tap and drag markers and to read
 * the info window on the R.id.googleMap_realtime map. open() logs in as demo and waits until
 * exactly REPORTED.length markers are drawn, so each test starts from the full set of cars.
 */
package com.prirolix.gps.jtszos.function.realtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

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
import org.robolectric.shadows.ShadowInstrumentation;

/** RealTimeActivity, opened from the home tab's module grid (module key 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealTimeActivityTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void homeGridOpensTheMapOfTheCarsWithInfoWindowAndFullMapButtonAndBackCloses() throws Exception {
		RealTimeActivity realtime = open();
		final GoogleMap map = RealTimeIndexTest.map(realtime);
		// Marker order must match REPORTED, the server's order of cars that have a report.
		assertArrayEquals(RealTimeIndexTest.REPORTED, RealTimeIndexTest.names(MapDriver.markers(map)));

		RealTimeIndexTest.tap(realtime, map, RealTimeIndexTest.marker(map, "粤B89012"));
		assertEquals("Tianhe District, Guangzhou, Guangdong, China", RealTimeIndexTest.popupAddress(realtime));
		assertEquals("粤B89012", RealTimeIndexTest.popupText(realtime, R.id.tv_map_pop_license_number));
		// a report without parking time or alarm: the title ends in empty fields
		RealTimeIndexTest.tap(realtime, map, RealTimeIndexTest.marker(map, "粤B56789"));
		AppDriver.waitFor("its info window",
				() -> RealTimeIndexTest.popupText(realtime, R.id.tv_map_pop_license_number).equals("粤B56789"));

		// Dragging by half the map's width pushes some cars out of the view, so the full-map
		// button then has something to undo.
		RealTimeIndexTest.drag(realtime, RealTimeIndexTest.mapView(realtime).getWidth() / 2);
		assertTrue(RealTimeIndexTest.inView(realtime, map) < RealTimeIndexTest.REPORTED.length);
		realtime.findViewById(R.id.rl_realtime_full_map).performClick();
		assertEquals(RealTimeIndexTest.REPORTED.length, RealTimeIndexTest.inView(realtime, map));

		realtime.findViewById(R.id.top_left_linear).performClick();
		assertTrue(realtime.isFinishing());
	}

	/** The screen goes off and on: the 30 s poll starts again, and the cars come with the latest reports. */
	@Test
	public void pollsAgainWhenTheScreenComesBack() throws Exception {
		RealTimeActivity realtime = open();
		GoogleMap map = RealTimeIndexTest.map(realtime);
		String before = RealTimeIndexTest.marker(map, "粤B12345").getTitle();
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnPause(realtime);
		// Waits past a second while paused, so the report fetched after resuming can carry a later
		// time than the one already shown.
		Thread.sleep(1100);
		host.callActivityOnResume(realtime);
		// The lambda returns null while the title is unchanged, which keeps the wait going until a
		// newer report replaces it.
		String after = AppDriver.waitFor("a new report", () -> {
			String title = RealTimeIndexTest.marker(map, "粤B12345").getTitle();
			return title.equals(before) ? null : title;
		});
		// Field 5 of the comma-separated title is the report time, the same text as the info
		// window's date, compared here as text.
		assertTrue(after.split(",")[5].compareTo(before.split(",")[5]) > 0);
	}

	/** Logs in, taps the home grid's real-time module and waits for the cars on its map. */
	public static RealTimeActivity open() throws Exception {
		RealTimeActivity realtime = AppDriver.openModule(AppDriver.login("demo", "demo123"), "Real-time", RealTimeActivity.class);
		final GoogleMap map = RealTimeIndexTest.map(realtime);
		AppDriver.waitFor("the cars",
				() -> MapDriver.markers(map).size() == RealTimeIndexTest.REPORTED.length);
		return realtime;
	}
}
