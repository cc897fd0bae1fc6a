package com.prirolix.gps.jtszos.function.realtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		assertArrayEquals(RealTimeIndexTest.REPORTED, RealTimeIndexTest.names(MapDriver.markers(map)));

		RealTimeIndexTest.tap(realtime, map, RealTimeIndexTest.marker(map, "粤B89012"));
		assertEquals("Tianhe District, Guangzhou, Guangdong, China", RealTimeIndexTest.popupAddress(realtime));
		assertEquals("粤B89012", RealTimeIndexTest.popupText(realtime, R.id.tv_map_pop_license_number));

		RealTimeIndexTest.drag(realtime, RealTimeIndexTest.mapView(realtime).getWidth() / 2);
		assertTrue(RealTimeIndexTest.inView(realtime, map) < RealTimeIndexTest.REPORTED.length);
		realtime.findViewById(R.id.rl_realtime_full_map).performClick();
		assertEquals(RealTimeIndexTest.REPORTED.length, RealTimeIndexTest.inView(realtime, map));

		realtime.findViewById(R.id.top_left_linear).performClick();
		assertTrue(realtime.isFinishing());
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
