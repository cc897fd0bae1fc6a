/*
 * Stand-in for the Google Maps Android API class com.google.android.gms.maps.MapsInitializer,
 * written for this project from its caller (SApplication). It is not Google's library: the
 * stand-in map needs no set-up, so this does nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	private MapsInitializer() {
	}

	/**
	 * Does nothing; Google's prepares the Maps API for use.
	 */
	public static void initialize(Context context) {
	}
}
