/*
 * Stand-in for the Google Maps Android API class com.google.android.gms.maps.model.Marker,
 * written for this project from the app's callers. It is not Google's library. Only
 * com.google.android.gms.maps.GoogleMap makes markers; it subclasses this class to learn of
 * position changes and info-window requests (the protected members).
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;

public class Marker {
	private LatLng position;
	private final String title;
	private final BitmapDescriptor icon;

	protected Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		onPositionChanged();
	}

	/**
	 * Shows the map's info window for this marker (after a geocode reply, for one). Nothing
	 * happens for a marker that the map has removed.
	 */
	public void showInfoWindow() {
		onShowInfoWindow();
	}

	/** The icon image, or null for the default pin. */
	protected Bitmap getIconBitmap(Context context) {
		return icon == null ? null : icon.resolve(context);
	}

	protected void onPositionChanged() {
	}

	protected void onShowInfoWindow() {
	}
}
