/*
 * Helpers that reach into the map fragment's GoogleMap by reflection. field walks the class chain
 * for a named private field, and markers, polylines and points copy the map's lists so tests can
 * read what is drawn. tap turns a marker's position into pixels with the map's projection, sends a
 * real tap through the window, then waits for the info window's address text. tapAt sends its
 * events straight to the map view. Both need a map that has its size, since the projection depends
 * on it.
 */
package com.prirolix.gps.jtszos;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and taps the map stand-in (stubs/java/com/google/android/gms/maps) in a screen's map
 * fragment, as AppDriver drives the rest of the screen.
 */
public class MapDriver {

	/** The map fragment with this id. */
	public static SupportMapFragment fragment(FragmentActivity activity, int mapId) {
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(mapId);
	}

	/** The map of the fragment with this id. */
	public static GoogleMap map(FragmentActivity activity, int mapId) {
		return fragment(activity, mapId).getMap();
	}

	/** The map view, inside the fragment's wrapper view; touches and info windows go there. */
	public static ViewGroup mapView(FragmentActivity activity, int mapId) {
		// Child 0 of the fragment's root view is taken as the map view.
		return (ViewGroup) ((ViewGroup) fragment(activity, mapId).getView()).getChildAt(0);
	}

	/** A field that the map stand-in keeps for drawing (markers, lines, a line's points and colour). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) throws Exception {
		// Walks up from the runtime class, so a field declared in a superclass is found too; the
		// first class declaring the name wins.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The markers that the map draws now, in the order they were added. */
	public static List<Marker> markers(GoogleMap map) throws Exception {
		// Copied, so the returned list stays fixed while the map later adds or removes markers.
		return new ArrayList<Marker>(MapDriver.<List<Marker>> field(map, "markers"));
	}

	/** The polylines that the map draws now. */
	public static List<Polyline> polylines(GoogleMap map) throws Exception {
		return new ArrayList<Polyline>(MapDriver.<List<Polyline>> field(map, "polylines"));
	}

	/** The points of the map's only polyline. */
	public static List<?> points(GoogleMap map) throws Exception {
		List<Polyline> polylines = polylines(map);
		// Fails unless exactly one polyline is drawn.
		assertEquals(1, polylines.size());
		return field(polylines.get(0), "points");
	}

	/** A finger's tap just above the marker, through the window; the map view once its info window has the address. */
	public static ViewGroup tap(FragmentActivity activity, int mapId, Marker marker, int addressId) {
		AppDriver.layOut(activity);
		// The projection gives the point in the map view's own coordinates; adding the map view's
		// window location turns it into window coordinates for the decor view.
		Point p = map(activity, mapId).getProjection().toScreenLocation(marker.getPosition());
		ViewGroup mapView = mapView(activity, mapId);
		int[] at = new int[2];
		mapView.getLocationInWindow(at);
		// Example: point (200, 300) in a map view at window (0, 120) is tapped at (200, 414), 6
		// pixels above the marker's anchor.
		AppDriver.tap(activity, at[0] + p.x, at[1] + p.y - 6);
		return AppDriver.waitFor("the info window", () -> {
			TextView address = (TextView) mapView.findViewById(addressId);
			return address != null && address.getText().length() > 0 ? mapView : null;
		});
	}

	/** A tap just above the place, sent to the map view once the map has its size. */
	public static void tapAt(FragmentActivity activity, int mapId, LatLng place) {
		// waitFor keeps polling while getProjection is null, which it is until the map has its
		// size.
		Point p = AppDriver.waitFor("the map's size", () -> map(activity, mapId).getProjection()).toScreenLocation(place);
		long now = SystemClock.uptimeMillis();
		// Sent to the map view directly, so the coordinates stay in its own space, 5 pixels above
		// the place.
		mapView(activity, mapId).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		mapView(activity, mapId).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
	}
}
