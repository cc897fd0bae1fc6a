/*
 * Stand-in for the Google Maps Android API class
 * com.google.android.gms.maps.model.BitmapDescriptorFactory, written for this project from the
 * app's callers. It is not Google's library.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	/** The resource is read when a map draws it, so this needs no Context. */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	/** A null bitmap draws the default pin. */
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(0, image);
	}
}
