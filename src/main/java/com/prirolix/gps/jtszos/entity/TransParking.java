/*
 * Serializable bean for one parking stop: position as doubles, plus address, time and parking
 * duration as strings.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * One parking stop of a transport trip (TransItem).
 */
public class TransParking implements Serializable {
	private static final long serialVersionUID = 1L;
	private double Latitude;
	private double Longitude;
	private String address;
	private String Time;
	/**
	 * A String, not a number, with only a setter, so the duration cannot be read back through this
	 * class.
	 */
	private String ParkingDurration;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public void setParkingDurration(String parkingDurration) {
		ParkingDurration = parkingDurration;
	}
}
