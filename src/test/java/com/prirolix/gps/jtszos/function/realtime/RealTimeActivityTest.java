package com.prirolix.gps.jtszos.function.realtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.function.home.HomeIndexModouleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** RealTimeActivity, opened from the home tab's module grid (module key 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealTimeActivityTest {

	@Test
	public void homeGridOpensTheMapOfTheCarsWithInfoWindowAndFullMapButtonAndBackCloses() throws Exception {
		RealTimeActivity realtime = open();
		final GoogleMap map = RealTimeIndexTest.map(realtime);
		assertArrayEquals(RealTimeIndexTest.REPORTED, RealTimeIndexTest.names(RealTimeIndexTest.markers(map)));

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
		final MainActivity main = AppDriver.login("demo", "demo123");
		AppDriver.waitFor("the home grid", () -> moduleIcon(main.getWindow().getDecorView(), "Real-time"))
				.performClick();
		RealTimeActivity realtime = AppDriver.next(main, RealTimeActivity.class);
		final GoogleMap map = RealTimeIndexTest.map(realtime);
		AppDriver.waitFor("the cars",
				() -> RealTimeIndexTest.markers(map).size() == RealTimeIndexTest.REPORTED.length);
		return realtime;
	}

	/** The icon of the home grid's module cell with this name. */
	private static View moduleIcon(View view, String name) {
		if (view instanceof GridView && ((GridView) view).getAdapter() instanceof HomeIndexModouleAdapter) {
			GridView grid = (GridView) view;
			for (int i = 0; i < grid.getChildCount(); i++) {
				View cell = grid.getChildAt(i);
				if (name.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
					return cell.findViewById(R.id.iv_img);
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = moduleIcon(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
