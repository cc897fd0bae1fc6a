/*
 * Carries one vehicle reading that pairs a position fix (time, coordinates, speed, heading,
 * validity, fuel, mileage) with a single temperature value and the name of the sensor it came
 * from. It only holds state: each getter returns its field and each setter overwrites it, with no
 * checks or conversions, so callers may fill and read it in any order.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class TempInfo implements Serializable{

	/**
	 * A fixed version id lets Java serialization read data written before fields were added or
	 * removed; added fields then come back with their default values.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Unset numbers stay at 0 or 0.0 and strings at null, so a reading that was never filled in
	 * looks the same as a real zero.
	 */
	private int CarID;
	private String CarName;
	private String TerminalKey;
	/**
	 * The time is kept as text exactly as given; nothing here parses or checks its format.
	 */
	private String GpsTime;
	private double Longtitude;
	private double Latitude;
	private double Speed;
	private int Head;
	private int Valid;
	private int Fuel;
	private double Mileage;
	/**
	 * Holds one temperature per object, so several sensors on one vehicle need one instance each,
	 * told apart by SensorName.
	 */
	private double Temperature;
	private String SensorName;
	

	/**
	 * Bean tools take the property name from this method, carID, not from the capitalized field
	 * CarID.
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

	public double getTemperature() {
		return Temperature;
	}

	public void setTemperature(double temperature) {
		Temperature = temperature;
	}

	public String getSensorName() {
		return SensorName;
	}

	public void setSensorName(String sensorName) {
		SensorName = sensorName;
	}
	 

}
