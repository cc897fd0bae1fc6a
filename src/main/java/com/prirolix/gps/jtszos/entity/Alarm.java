/*
 * Getter/setter bean for one alarm: car name and terminal key, GPS time, type and description,
 * position, two numeric data fields, a read flag and an address. Because it is Serializable, a
 * whole alarm can be put into an Intent or Bundle. CarId, Content, RcvTime and TerminalKey have
 * setters only, so their values cannot be read back through this class.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * One alarm of a car: real-time alarms (HomeJSON) and the alarm report.
 * Content, CarId and RcvTime are filled only by ReportWSJSON.getAlarmByTimeAndType, which nothing calls.
 */
public class Alarm implements Serializable {
	/**
	 * An explicit serialVersionUID keeps serialized forms compatible when fields are added; change
	 * it only for an incompatible change.
	 */
	private static final long serialVersionUID = 1L;
	private String CarName;
	private String TerminalKey;
	private String GpsTime;
	private String AlarmType;
	private String AlarmDesc;
	private double Lat;
	private double Lng;
	private int AlarmData1;
	private int AlarmData2;
	/**
	 * Lowercase like address, unlike the capitalised fields; it starts false for every new Alarm.
	 */
	private boolean read;
	private int CarId;
	private String Content;
	private int RcvTime;
	/**
	 * Starts null, like every String field here, until setAddress fills it.
	 */
	private String address;

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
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

	public String getAlarmType() {
		return AlarmType;
	}

	public void setAlarmType(String alarmType) {
		AlarmType = alarmType;
	}

	public String getAlarmDesc() {
		return AlarmDesc;
	}

	public void setAlarmDesc(String alarmDesc) {
		AlarmDesc = alarmDesc;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		Lng = lng;
	}

	public int getAlarmData1() {
		return AlarmData1;
	}

	public void setAlarmData1(int alarmData1) {
		AlarmData1 = alarmData1;
	}

	public int getAlarmData2() {
		return AlarmData2;
	}

	public void setAlarmData2(int alarmData2) {
		AlarmData2 = alarmData2;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setCarId(int carId) {
		CarId = carId;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setRcvTime(int rcvTime) {
		RcvTime = rcvTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
