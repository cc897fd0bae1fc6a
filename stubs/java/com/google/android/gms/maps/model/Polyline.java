/*
 * Stand-in for the Google Maps Android API class com.google.android.gms.maps.model.Polyline,
 * written for this project from the app's callers, which only receive it from
 * GoogleMap.addPolyline. It is not Google's library. The points, colour and width are read by
 * the stand-in map (a subclass) when it draws.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Maps API Polyline, it has no getters, setters or remove method.
 */
public class Polyline {
	protected final List<LatLng> points;
	protected final int color;
	protected final float width;

	protected Polyline(PolylineOptions options) {
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
	}
}
