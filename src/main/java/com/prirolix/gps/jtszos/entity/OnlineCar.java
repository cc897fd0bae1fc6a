/*
 * Holds one vehicle's latest position and state as a mutable, serializable bean: coordinates,
 * heading, speed, mileage, engine and ACC values, timestamps, site name, fuel and status text, and
 * a terminal key. It computes nothing; values enter through the 21-argument constructor or the
 * setters and leave unchanged through the getters. An instance built with the no-argument
 * constructor starts with zero in all sixteen int fields, false in the speed flag and null in the
 * four String fields.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

//在线车辆表
public class OnlineCar implements Serializable {
	/**
	 * The fixed serialVersionUID keeps Java serialization from rejecting older streams after
	 * fields change; fields missing from a stream come back as their default values.
	 */
	private static final long serialVersionUID = 1L;

	private int acc;
	private int carId;
	private int engine;
	private String fuel;
	private int gpsTime;
	private int head;
	private int inSiteDate;
	/**
	 * Because the field carries an is prefix, the accessor pair is isOverSpeed and setOverSpeed,
	 * which bean tooling reads as a property named overSpeed, not isOverSpeed.
	 */
	private boolean isOverSpeed;
	private int latitude;
	/**
	 * Capitalized, unlike its neighbors; the constructor and setter still reach it because their
	 * parameter is the lower-case locationStatus, so no name clash arises.
	 */
	private int LocationStatus;
	private int longitude;
	private int mileage;
	private int outFactoryDate;
	/**
	 * Also capitalized; the constructor and setRcvTime assign it without this. because the
	 * parameter rcvTime differs from it in case.
	 */
	private int RcvTime;
	private String siteName;
	private int speed;
	private int speedDrum;
	private String status;
	private String terminalKey;
	private int turnDrum;
	private int valid;
	
	public OnlineCar() {
		super();
	}
	/**
	 * Parameters follow the field declaration order exactly, from acc to valid. Sixteen of them
	 * are int, so swapping two neighbors, such as latitude and longitude or speed and speedDrum,
	 * still compiles and silently stores values in the wrong fields. A new field needs its
	 * parameter added at the matching position.
	 */
	public OnlineCar(int acc, int carId, int engine, String fuel, int gpsTime,int head,int inSiteDate,boolean isOverSpeed,int latitude
			,int locationStatus,int longitude,int mileage,int outFactoryDate,
			int rcvTime, String siteName, int speed, int speedDrum,
			String status, String terminalKey, int turnDrum, int valid) {
		super();
		this.acc = acc;
		this.carId = carId;
		this.engine = engine;
		this.fuel = fuel;
		this.gpsTime = gpsTime;
		this.head = head;
		this.inSiteDate = inSiteDate;
		this.isOverSpeed = isOverSpeed;
		this.latitude = latitude;
		this.LocationStatus = locationStatus;
		this.longitude = longitude;
		this.mileage = mileage;
		this.outFactoryDate = outFactoryDate;
		RcvTime = rcvTime;
		this.siteName = siteName;
		this.speed = speed;
		this.speedDrum = speedDrum;
		this.status = status;
		this.terminalKey = terminalKey;
		this.turnDrum = turnDrum;
		this.valid = valid;
	}
	
	public int getAcc() {
		return acc;
	}
	public void setAcc(int acc) {
		this.acc = acc;
	}
	public int getCarId() {
		return carId;
	}
	public void setCarId(int carId) {
		this.carId = carId;
	}
	public int getEngine() {
		return engine;
	}
	public void setEngine(int engine) {
		this.engine = engine;
	}
	public String getFuel() {
		return fuel;
	}
	public void setFuel(String fuel) {
		this.fuel = fuel;
	}
	public int getGpsTime() {
		return gpsTime;
	}
	public void setGpsTime(int gpsTime) {
		this.gpsTime = gpsTime;
	}
	public int getHead() {
		return head;
	}
	public void setHead(int head) {
		this.head = head;
	}
	public int getInSiteDate() {
		return inSiteDate;
	}
	public void setInSiteDate(int inSiteDate) {
		this.inSiteDate = inSiteDate;
	}
	/**
	 * Returns the flag exactly as it was set; nothing in this class compares speed against a limit
	 * to derive it, so it can disagree with speed if callers set the two independently.
	 */
	public boolean isOverSpeed() {
		return isOverSpeed;
	}
	public void setOverSpeed(boolean isOverSpeed) {
		this.isOverSpeed = isOverSpeed;
	}
	public int getLatitude() {
		return latitude;
	}
	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}
	
	public int getLocationStatus() {
		return LocationStatus;
	}
	public void setLocationStatus(int locationStatus) {
		LocationStatus = locationStatus;
	}
	public int getLongitude() {
		return longitude;
	}
	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}
	public int getMileage() {
		return mileage;
	}
	public void setMileage(int mileage) {
		this.mileage = mileage;
	}
	public int getOutFactoryDate() {
		return outFactoryDate;
	}
	public void setOutFactoryDate(int outFactoryDate) {
		this.outFactoryDate = outFactoryDate;
	}
	public int getRcvTime() {
		return RcvTime;
	}
	public void setRcvTime(int rcvTime) {
		RcvTime = rcvTime;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public int getSpeedDrum() {
		return speedDrum;
	}
	public void setSpeedDrum(int speedDrum) {
		this.speedDrum = speedDrum;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTerminalKey() {
		return terminalKey;
	}
	public void setTerminalKey(String terminalKey) {
		this.terminalKey = terminalKey;
	}
	public int getTurnDrum() {
		return turnDrum;
	}
	public void setTurnDrum(int turnDrum) {
		this.turnDrum = turnDrum;
	}
	public int getValid() {
		return valid;
	}
	public void setValid(int valid) {
		this.valid = valid;
	}
	
}
