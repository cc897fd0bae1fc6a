/*
 * Stand-in for the Google Maps Android API class com.google.android.gms.maps.Projection, written
 * for this project from the app's callers. It is not Google's library: a Web-Mercator mapping
 * between the map view's pixels and LatLng for the camera at the time it was made. The world is
 * 256 dp wide at zoom 0 and doubles with each zoom level; the camera target is the view's centre.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	static final double MAX_LATITUDE = 85.0511287798;

	private final double worldSize;
	private final double left;
	private final double top;

	Projection(double latitude, double longitude, float zoom, int width, int height, float density) {
		worldSize = worldSize(zoom, density);
		left = x(longitude) * worldSize - width / 2.0;
		top = y(latitude) * worldSize - height / 2.0;
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(latitude((top + point.y) / worldSize),
				longitude((left + point.x) / worldSize));
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(x(location.longitude) * worldSize - left),
				(int) Math.round(y(location.latitude) * worldSize - top));
	}

	/** World width in pixels at a zoom level. */
	static double worldSize(float zoom, float density) {
		return 256 * density * Math.pow(2, zoom);
	}

	/** Longitude to a fraction of the world width (0 at -180). */
	static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude to a fraction of the world height (0 at the top). */
	static double y(double latitude) {
		double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}

	static double longitude(double x) {
		return x * 360 - 180;
	}

	static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}
}
