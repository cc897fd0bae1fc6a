/*
 * Stand-in for the Google Maps Android API class com.google.android.gms.maps.SupportMapFragment,
 * written for this project from the app's callers. It is not Google's library. A support-v4
 * Fragment, named in layouts with <fragment android:name=...>, whose view draws its one GoogleMap
 * plainly (no tiles). getMap() returns that map at once; getMapAsync hands the same map on later
 * on the main thread.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return map.createView(inflater.getContext());
	}

	public GoogleMap getMap() {
		// Google's getMap can return null before the map is ready; this one never does.
		return map;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
