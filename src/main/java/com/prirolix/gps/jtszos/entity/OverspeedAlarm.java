/*
 * Carries one overspeed alarm record entirely as text: a location flag, a date, longitude and
 * latitude each with a companion number, and the maximum and average speed. Nothing is parsed,
 * validated or derived, so every caller formats and interprets the values itself.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

//超速报警
public class OverspeedAlarm implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A String rather than a boolean, so whatever text the producer writes is kept as is and
	 * callers decide what counts as located.
	 */
	private String isLocation;
	private String date;
	private String longitude;
	private String longitudeNumber;
	private String latitude;
	private String latitudeNumber;
	/**
	 * Speeds are text too; comparing or ranking them requires parsing by the caller, and a
	 * non-numeric value would only fail there.
	 */
	private String maxSpeed;
	private String averageSpeed;

	public OverspeedAlarm() {
		super();
	}

	/**
	 * All eight parameters are Strings, so an argument in the wrong slot, such as a latitude
	 * passed as longitude, compiles without any warning.
	 */
	public OverspeedAlarm(String isLocation, String date, String longitude,
			String longitudeNumber, String latitude, String latitudeNumber,
			String maxSpeed, String averageSpeed) {
		super();
		this.isLocation = isLocation;
		this.date = date;
		this.longitude = longitude;
		this.longitudeNumber = longitudeNumber;
		this.latitude = latitude;
		this.latitudeNumber = latitudeNumber;
		this.maxSpeed = maxSpeed;
		this.averageSpeed = averageSpeed;
	}

	public String getIsLocation() {
		return isLocation;
	}

	public void setIsLocation(String isLocation) {
		this.isLocation = isLocation;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitudeNumber() {
		return longitudeNumber;
	}

	public void setLongitudeNumber(String longitudeNumber) {
		this.longitudeNumber = longitudeNumber;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitudeNumber() {
		return latitudeNumber;
	}

	public void setLatitudeNumber(String latitudeNumber) {
		this.latitudeNumber = latitudeNumber;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public String getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

}
