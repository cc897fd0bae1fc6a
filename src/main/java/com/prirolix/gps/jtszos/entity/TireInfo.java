/*
 * Carries one vehicle reading that pairs a position fix (time, coordinates, speed, heading,
 * validity, fuel, mileage) with a single tire pressure value and its sensor name. Every getter
 * returns its field and every setter overwrites it, with no validation, so the object is a plain
 * mutable record.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class TireInfo implements Serializable{
	/**
	 * The version id stays fixed at 1L, so serialized data still loads after fields change; any
	 * new field comes back at its default.
	 */
	private static final long serialVersionUID = 1L;
	private int CarID;
	private String CarName;
	private String TerminalKey;
	/**
	 * The time is plain text; no format is enforced here.
	 */
	private String GpsTime;
	private double Longtitude;
	private double Latitude;
	private double Speed;
	private int Head;
	private int Valid;
	/**
	 * Fuel is an int here, so a fractional value from a source such as Track's double fuel must be
	 * cast, which drops the fraction.
	 */
	private int Fuel;
	private double Mileage;
	/**
	 * One pressure per object, so each tire sensor needs its own instance, named by SensorName.
	 */
	private double TirePressure;
	private String SensorName;
	/**
	 * Bean tools see this property as carID because the name comes from the accessor, not from the
	 * capitalized field.
	 */
	public int getCarID() {
		return CarID;
	}
	public void setCarID(int carID) {
		CarID = carID;
	}
	public String getCarName() {
		return CarName;
	}
	public void setCarName(String carName) {
		CarName = carName;
	}
	public String getTerminalKey() {
		return TerminalKey;
	}
	public void setTerminalKey(String terminalKey) {
		TerminalKey = terminalKey;
	}
	public String getGpsTime() {
		return GpsTime;
	}
	public void setGpsTime(String gpsTime) {
		GpsTime = gpsTime;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public double getLongtitude() {
		return Longtitude;
	}
	public void setLongtitude(double longtitude) {
		Longtitude = longtitude;
	}
	public double getSpeed() {
		return Speed;
	}
	public void setSpeed(double speed) {
		Speed = speed;
	}
	public int getHead() {
		return Head;
	}
	public void setHead(int head) {
		Head = head;
	}
	public int getValid() {
		return Valid;
	}
	public void setValid(int valid) {
		Valid = valid;
	}
	public int getFuel() {
		return Fuel;
	}
	public void setFuel(int fuel) {
		Fuel = fuel;
	}
	public double getMileage() {
		return Mileage;
	}
	public void setMileage(double mileage) {
		Mileage = mileage;
	}
	public double getTirePressure() {
		return TirePressure;
	}
	public void setTirePressure(double tirePressure) {
		TirePressure = tirePressure;
	}
	public String getSensorName() {
		return SensorName;
	}
	public void setSensorName(String sensorName) {
		SensorName = sensorName;
	}
	
}
