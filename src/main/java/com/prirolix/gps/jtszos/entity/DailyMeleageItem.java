/*
 * Serializable bean for one daily mileage row: id, date string, car name and mileage as a double,
 * with getters and setters for each. TerminalKey and TimeRange are stored as well, but have
 * setters only.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * Mileage of one car on one day (GpsTime is the date, yyyy-MM-dd).
 */
public class DailyMeleageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int Id;
	private String GpsTime;
	private String CarName;
	private double Mileage;
	private String TerminalKey;
	/**
	 * An int written only through setTimeRange; this class never reads it back.
	 */
	private int TimeRange;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getGpsTime() {
		return GpsTime;
	}

	public void setGpsTime(String gpsTime) {
		GpsTime = gpsTime;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public double getMileage() {
		return Mileage;
	}

	public void setMileage(double mileage) {
		Mileage = mileage;
	}

	public void setTerminalKey(String terminalKey) {
		TerminalKey = terminalKey;
	}

	public void setTimeRange(int timeRange) {
		TimeRange = timeRange;
	}
}
