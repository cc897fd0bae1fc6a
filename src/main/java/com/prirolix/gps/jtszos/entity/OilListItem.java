/*
 * Serializable, write-only bean: time, driver name, refuel and improper amounts as ints, and
 * position as doubles, each with a setter and no getter.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * One refuel or anomaly entry in a car's row of the fuel report (OilItems).
 */
public class OilListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Time;
	private String DriverName;
	/**
	 * Refuel and Improper are ints, so fractional amounts are not kept.
	 */
	private int Refuel;
	private int Improper;
	private double Latitude;
	private double Longitude;

	public void setTime(String time) {
		Time = time;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public void setRefuel(int refuel) {
		Refuel = refuel;
	}

	public void setImproper(int improper) {
		Improper = improper;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
}
