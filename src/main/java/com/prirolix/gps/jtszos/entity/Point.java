/*
 * Latitude/longitude pair set once in the constructor and read only through getters.
 */
package com.prirolix.gps.jtszos.entity;

/**
 * A map position in degrees, as returned by MarsUtilNew.
 */
public class Point {

	private double lat;
	private double lng;

	public Point(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
