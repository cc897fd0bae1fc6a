/*
 * Stand-in for the Google Maps Android API class com.google.android.gms.maps.model.MarkerOptions,
 * written for this project from the app's callers. It is not Google's library.
 */
package com.google.android.gms.maps.model;

/**
 * Unlike the Maps API class, it keeps only four settings and has no getters.
 */
public final class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;
	String title;
	boolean draggable;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** A null icon draws the default pin. */
	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** Kept only: the stand-in map does not drag markers. */
	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
