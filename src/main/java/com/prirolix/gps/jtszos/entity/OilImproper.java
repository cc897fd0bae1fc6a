/*
 * Serializable bean for one fuel event row: car id, name and terminal key, begin and end times,
 * begin and end fuel as ints, and position as doubles, plus driver name and address. CarID and
 * TerminalKey have setters only. All other fields can be read back through getters.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * One fuel event of a car (a refuel or an abnormal change): begin/end time and fuel level,
 * position; the screens add the driver name and the address.
 */
public class OilImproper implements Serializable {
	/**
	 * Explicit version id, so adding fields keeps previously serialized objects readable; change
	 * it only for an incompatible change.
	 */
	private static final long serialVersionUID = 1L;
	private int CarID;
	private String CarName;
	private String TerminalKey;
	private String BeginTime;
	private String EndTime;
	/**
	 * Fuel levels are ints, so the difference between end and begin is a whole number, for example
	 * 80 - 35 = 45.
	 */
	private int BeginFule;
	private int EndFule;
	private double Latitude;
	private double Longitude;
	/**
	 * DriverName and address start null; nothing in this class derives them from CarID or the
	 * coordinates.
	 */
	private String DriverName;
	private String address;

	public void setCarID(int carID) {
		CarID = carID;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public void setTerminalKey(String terminalKey) {
		TerminalKey = terminalKey;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getBeginFule() {
		return BeginFule;
	}

	public void setBeginFule(int beginFule) {
		BeginFule = beginFule;
	}

	public int getEndFule() {
		return EndFule;
	}

	public void setEndFule(int endFule) {
		EndFule = endFule;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
