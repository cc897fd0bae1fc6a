/*
 * Stand-in for the Google Maps Android API class
 * com.google.android.gms.maps.model.PolylineOptions, written for this project from the app's
 * callers. It is not Google's library.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Maps API class, it offers only addAll, color and width, with no getters.
 */
public final class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000;
	float width = 10;

	public PolylineOptions() {
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			this.points.add(point);
		}
		return this;
	}

	/** ARGB colour of the line. */
	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/** Line width in screen pixels. */
	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}
}
