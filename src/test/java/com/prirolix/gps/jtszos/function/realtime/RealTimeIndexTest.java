/*
 * Tests the main screen's real-time tab: the markers built from the user's last reports, each
 * marker's icon and heading, the info window a tap opens, and how a refusal, hiding the tab and
 * drags change what is drawn. Every test logs in, opens the tab through openTab and then works on
 * the markers MapDriver reads from the map. The static helpers find the map fragment by
 * R.id.googleMap_realtime, turn a marker's position into window coordinates, and send touches
 * through the window's decor view, so taps and drags reach the map as a finger's would.
 * RealTimeActivityTest calls the same helpers on its own activity.
 */
package com.prirolix.gps.jtszos.function.realtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The real-time tab (RealTimeIndex, the main screen's slot with module key 1): the user's cars on
 * the map from findCacheTrackByUserID, the info window of a tapped car, and what the map does on
 * errors, hiding, and moving the map. The helpers are shared with the other real-time tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealTimeIndexTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	/** The demo client's cars with a last report, in the server's order (粤B78901 has none). */
	public static final String[] REPORTED = { "粤B12345", "粤B23456", "粤B34567", "粤B45678", "粤B56789", "粤B67890",
			"粤B89012" };

	@Test
	public void tabShowsTheCarsFittedAndATapOpensTheCarsInfoWindowWithItsAddress() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		GoogleMap map = openTab(main);
		List<Marker> markers = MapDriver.markers(map);
		assertArrayEquals(REPORTED, names(markers));
		// Every car lies inside the view, so the first load has fitted the camera to all of them.
		assertEquals(REPORTED.length, inView(main, map));

		Marker guangzhou = marker(map, "粤B89012");
		tap(main, map, guangzhou);
		assertEquals("Tianhe District, Guangzhou, Guangdong, China", popupAddress(main));
		assertEquals("粤B89012", popupText(main, R.id.tv_map_pop_license_number));
		// The info window's date is the sixth field of the marker's title, the same field the
		// other tests compare to detect a newer report.
		assertEquals(guangzhou.getTitle().split(",")[5], popupText(main, R.id.tv_map_pop_date));
		assertEquals("Fatigue driving", popupText(main, R.id.tv_map_pop_alarmdesc));

		// a report without parking time or alarm: the title ends in empty fields
		tap(main, map, marker(map, "粤B56789"));
		AppDriver.waitFor("its info window", () -> popupText(main, R.id.tv_map_pop_license_number).equals("粤B56789"));
	}

	@Test
	public void iconIsColouredByTheCarsStateAndDrawnFromTheIconSetAndOneOfEightHeadings() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		GoogleMap map = openTab(main);
		// The pixel at (1, 1) of the icon lies in the name label, whose colour differs with the
		// car's state.
		assertEquals(main.getResources().getColor(R.color.green), labelColour(main, map, "粤B12345"));
		assertEquals(main.getResources().getColor(R.color.red), labelColour(main, map, "粤B23456"));
		assertEquals(main.getResources().getColor(R.color.orange), labelColour(main, map, "粤B34567"));
		assertEquals(main.getResources().getColor(R.color.gray), labelColour(main, map, "粤B56789"));
		Bitmap setOne = icon(main, map, "粤B12345");
		// Switching the static icon set changes nothing until the markers are redrawn. The drag
		// triggers that redraw, after which the same car's bitmap differs.
		SApplication.carIconType = 4;
		drag(main, 80);
		assertFalse(setOne.sameAs(icon(main, map, "粤B12345")));

		RealTimeIndex index = new RealTimeIndex();
		// The pairs pin the sector edges: 10 gives 1 but 11 gives 2, 100 gives 3 but 101 gives 4,
		// 190 gives 5 but 191 gives 6, and 290 gives 7 but 291 gives 8. 350 wraps back to 1, 370
		// and 405 give the same as 10 and 45, and -20 gives 1.
		int[] heads = { 0, 10, 11, 45, 80, 100, 101, 170, 190, 191, 260, 290, 291, 349, 350, 370, 405, -20 };
		int[] directions = { 1, 1, 2, 2, 3, 3, 4, 5, 5, 6, 7, 7, 8, 8, 1, 1, 2, 1 };
		for (int i = 0; i < heads.length; i++) {
			assertEquals("head " + heads[i], directions[i], index.setFangXiang(heads[i]));
		}
	}

	@Test
	public void aRefusedRequestShowsTheServersErrorAndDrawsNoCar() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		// The server has never issued this ticket, so the request fails. The toast must be
		// Util.getErrorMessage's text for code 2, and no marker is drawn.
		SApplication.TicketNo = "not-issued";
		ShadowToast.reset();
		main.findViewById(R.id.real_time).performClick();
		assertEquals(Util.getErrorMessage(main, 2), AppDriver.toast());
		assertTrue(MapDriver.markers(map(main)).isEmpty());
	}

	@Test
	public void showingTheTabAgainAsksForTheLatestReportsAtOnce() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		final GoogleMap map = openTab(main);
		final String before = marker(map, "粤B12345").getTitle();
		// Switching to the home slot hides the tab. The sleep lets a second pass, so the report
		// fetched when the tab shows again can carry a later time.
		main.findViewById(R.id.homeindex).performClick();
		Thread.sleep(1100);
		main.findViewById(R.id.real_time).performClick();
		String after = AppDriver.waitFor("a new report", () -> {
			String title = marker(map, "粤B12345").getTitle();
			return title.equals(before) ? null : title;
		});
		assertTrue(after.split(",")[5].compareTo(before.split(",")[5]) > 0);
	}

	@Test
	public void aDragRedrawsTheCarsWhileATapOnTheInfoWindowKeepsIt() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		GoogleMap map = openTab(main);
		tap(main, map, marker(map, "粤B89012"));
		// Called only to wait until the info window has its address, so the popup's views exist
		// before they are measured.
		popupAddress(main);
		// The popup view is two levels above the address text view, and its position in the window
		// gives the point to tap.
		View popup = (View) mapView(main).findViewById(R.id.tv_map_pop_car_address).getParent().getParent();
		int[] at = new int[2];
		popup.getLocationInWindow(at);
		List<Marker> drawn = MapDriver.markers(map);
		// A touch with dx 0 is a plain tap. Landing on the info window must neither replace it nor
		// redraw the markers, so the same view and the same marker list remain.
		touch(main, at[0] + popup.getWidth() / 2, at[1] + popup.getHeight() / 2, 0);
		assertSame(popup, mapView(main).findViewById(R.id.tv_map_pop_car_address).getParent().getParent());
		assertEquals(drawn, MapDriver.markers(map));

		// A drag closes the info window and replaces every marker with a new object, while the car
		// names and their order stay those of REPORTED.
		drag(main, 120);
		assertNull(mapView(main).findViewById(R.id.tv_map_pop_car_address));
		List<Marker> redrawn = MapDriver.markers(map);
		assertArrayEquals(REPORTED, names(redrawn));
		for (Marker marker : redrawn) {
			assertFalse(drawn.contains(marker));
		}
	}

	/** More than 30 cars: the map draws those in view (none at first), and the full-map button fits every car. */
	@Test
	public void fullMapButtonFitsAFleetOfMoreThanThirtyCars() throws Exception {
		MainActivity main = AppDriver.login("fleet", "fleet123");
		main.findViewById(R.id.real_time).performClick();
		// map(main) returns null until the fragment exists, which keeps this wait going.
		GoogleMap map = AppDriver.waitFor("the map", () -> map(main));
		double west = map.getProjection().fromScreenLocation(new Point(0, 0)).longitude;
		// The button is pressed again on each try until the longitude at the top-left corner
		// moves, because the fleet's positions may not have arrived at the first press.
		AppDriver.waitFor("the fleet fitted", () -> {
			main.findViewById(R.id.rl_realtime_full_map).performClick();
			return map.getProjection().fromScreenLocation(new Point(0, 0)).longitude != west;
		});
		// With more than 30 cars, fitting the camera by itself draws no marker.
		assertTrue(MapDriver.markers(map).isEmpty());
		// a drag redraws the cars in view: all of them, of which the map draws 30
		drag(main, 40);
		assertEquals(30, inView(main, map));
	}

	/** Opens the slot with module key 1 and waits for the cars on its map. */
	public static GoogleMap openTab(final MainActivity main) throws Exception {
		main.findViewById(R.id.real_time).performClick();
		final GoogleMap map = AppDriver.waitFor("the map", () -> map(main));
		// Waits for the exact count rather than a non-empty map, so callers see every reported
		// car.
		AppDriver.waitFor("the cars", () -> MapDriver.markers(map).size() == REPORTED.length);
		return map;
	}

	public static GoogleMap map(FragmentActivity activity) {
		SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.googleMap_realtime);
		// Null while the fragment is not yet attached, so waits can poll this method.
		return fragment == null ? null : fragment.getMap();
	}

	public static ViewGroup mapView(FragmentActivity activity) {
		return MapDriver.mapView(activity, R.id.googleMap_realtime);
	}

	/** The map's marker of the car; its title starts with the car name. */
	public static Marker marker(GoogleMap map, String carName) throws Exception {
		for (Marker marker : MapDriver.markers(map)) {
			// Matching the name together with its trailing comma stops one name from matching a
			// longer name that starts with it.
			if (marker.getTitle().startsWith(carName + ",")) {
				return marker;
			}
		}
		// Null when no drawn marker carries the name.
		return null;
	}

	/** How many of the map's markers have their point inside the map view. */
	static int inView(FragmentActivity activity, GoogleMap map) throws Exception {
		View mapView = mapView(activity);
		int count = 0;
		for (Marker marker : MapDriver.markers(map)) {
			Point p = map.getProjection().toScreenLocation(marker.getPosition());
			// The bounds are strict, so a point exactly on the view's edge counts as outside.
			if (p.x > 0 && p.x < mapView.getWidth() && p.y > 0 && p.y < mapView.getHeight()) {
				count++;
			}
		}
		return count;
	}

	static String[] names(List<Marker> markers) {
		String[] names = new String[markers.size()];
		for (int i = 0; i < names.length; i++) {
			// The title is a comma-separated record whose first field is the car name.
			names[i] = markers.get(i).getTitle().split(",")[0];
		}
		return names;
	}

	/** A finger's tap just above the marker's point (on its picture), sent through the window. */
	public static void tap(FragmentActivity activity, GoogleMap map, Marker marker) {
		// The projection gives a point inside the map view. Adding the view's offset in the window
		// turns it into the decor view's coordinates.
		Point p = map.getProjection().toScreenLocation(marker.getPosition());
		int[] at = new int[2];
		mapView(activity).getLocationInWindow(at);
		touch(activity, at[0] + p.x, at[1] + p.y - 6, 0);
	}

	/** A drag of dx to the right from below the map's centre. */
	static void drag(FragmentActivity activity, float dx) {
		View mapView = mapView(activity);
		int[] at = new int[2];
		mapView.getLocationInWindow(at);
		// Starts halfway across and three quarters down the map, in window coordinates.
		touch(activity, at[0] + mapView.getWidth() / 2, at[1] + mapView.getHeight() * 3 / 4, dx);
	}

	/** A finger put down at (x, y) of the window, moved dx to the right and lifted. */
	static void touch(FragmentActivity activity, float x, float y, float dx) {
		View root = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of a quarter of dx each, 10 ms apart; with dx 120 the finger passes x+30,
		// x+60, x+90 and x+120. With dx 0 no move is sent, and the gesture is a tap.
		for (int i = 1; i <= 4 && dx != 0; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
		}
		// The lift comes 60 ms after the press, after the last move at 40 ms, at the end point.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
		// A wait whose condition holds at once, so the caller goes on only after AppDriver's wait
		// has had its turn.
		AppDriver.waitFor("the touch", () -> true);
	}

	/** The address of the info window on the map, once the geocoder has answered. */
	public static String popupAddress(final FragmentActivity activity) {
		return AppDriver.waitFor("the info window's address", () -> {
			TextView address = (TextView) mapView(activity).findViewById(R.id.tv_map_pop_car_address);
			// An empty text means the geocoder has not answered yet, and returning null keeps the
			// wait going.
			return address.getText().length() > 0 ? address.getText().toString() : null;
		});
	}

	public static String popupText(FragmentActivity activity, int id) {
		return ((TextView) mapView(activity).findViewById(id)).getText().toString();
	}

	/** The colour of the name label at the top left of the car's marker icon. */
	private static int labelColour(Context context, GoogleMap map, String carName) throws Exception {
		return icon(context, map, carName).getPixel(1, 1);
	}

	private static Bitmap icon(Context context, GoogleMap map, String carName) throws Exception {
		// getIconBitmap is not public, so it is reached by reflection and given the context that
		// draws the bitmap.
		Method icon = Marker.class.getDeclaredMethod("getIconBitmap", Context.class);
		icon.setAccessible(true);
		return (Bitmap) icon.invoke(marker(map, carName), context);
	}
}
