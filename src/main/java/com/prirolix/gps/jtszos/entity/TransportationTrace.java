/*
 * Carries one point of a transport trace for a vehicle. Each point holds its id, name and terminal
 * key, the GPS time, coordinates, speed and heading, a validity flag, fuel and mileage. It also
 * holds a type number, the ignition state, a parking time and an alarm description. Each accessor
 * reads or overwrites one field with no checks, so a trace is a plain mutable record.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class TransportationTrace implements Serializable{
	/**
	 * The fixed serialization id means data written before a field change still loads, with any
	 * added fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private int CarID;
	private String CarName;
	private String TerminalKey; //设备terminalKey
	private String GpsTime;
	private double Latitude;
	private double Longtitude;
	private double Speed;
	private int Head; 
	private int Valid; //数据是否有效
	/**
	 * Fuel is an int here, unlike Track's double, so copying a value across needs a cast that
	 * drops the fraction, turning 8.9 into 8.
	 */
	private int Fuel; // 当前油量
	private double Mileage; //当前里程
	/**
	 * The type number is stored and returned unchanged, with no meaning or range enforced in this
	 * class.
	 */
	private int type;
	
	/**
	 * Because the getter is isACC, bean introspection keeps the property name as ACC. Its first
	 * two letters are capitals, so no lower-casing is applied.
	 */
	private boolean ACC;
	/**
	 * The parking time is stored as text, exactly as given.
	 */
	private String ParkingTime;
	private String AlarmDesc; /*报警描述*/
	
	
	public boolean isACC() {
		return ACC;
	}
	public void setACC(boolean aCC) {
		ACC = aCC;
	}
	public String getParkingTime() {
		return ParkingTime;
	}
	public void setParkingTime(String parkingTime) {
		ParkingTime = parkingTime;
	}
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getAlarmDesc() {
		return AlarmDesc;
	}
	public void setAlarmDesc(String alarmDesc) {
		AlarmDesc = alarmDesc;
	}
	
	

}
