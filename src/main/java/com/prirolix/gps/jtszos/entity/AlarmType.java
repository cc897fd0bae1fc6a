/*
 * Serializable holder for one alarm record: car id, GPS time, receive date, receive time and
 * terminal key. It is either filled through the five-argument constructor or built empty and
 * filled by setters, and nothing is validated or derived. The times are ints while the receive
 * date is a String, so callers do any formatting.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * 报警
 */
public class AlarmType implements Serializable {

	private static final long serialVersionUID = 1L;
	private int carId;
	private int gpsTime;
	private String revDate;
	private int revTime;
	private String terminalKey;

	public AlarmType() {
	}

	public AlarmType(int carId, int gpsTime, String revDate, int revTime,
			String terminalKey) {
		this.carId = carId;
		this.gpsTime = gpsTime;
		this.revDate = revDate;
		this.revTime = revTime;
		this.terminalKey = terminalKey;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public int getGpsTime() {
		return gpsTime;
	}

	public void setGpsTime(int gpsTime) {
		this.gpsTime = gpsTime;
	}

	public String getRevDate() {
		return revDate;
	}

	public void setRevDate(String revDate) {
		this.revDate = revDate;
	}

	public int getRevTime() {
		return revTime;
	}

	public void setRevTime(int revTime) {
		this.revTime = revTime;
	}

	public String getTerminalKey() {
		return terminalKey;
	}

	public void setTerminalKey(String terminalKey) {
		this.terminalKey = terminalKey;
	}

}
