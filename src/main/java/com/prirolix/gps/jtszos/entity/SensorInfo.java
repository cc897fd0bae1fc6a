/*
 * Describes one sensor fitted to a car: the owning client and car, the sensor's index and group, a
 * display name, and three int settings called box volume, empty level and full level. It only
 * stores what the constructor or the setters supply.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

//传感器信息
public class SensorInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields are package-private, so classes in this package can set them directly instead of
	 * going through the setters.
	 */
	int clientId;
	int carId;
	int sensorIndex;
	int sensorGroup;
	String sensorName;
	int boxVolumn;
	/**
	 * emptyLevel and fullLevel are stored independently; nothing here relates them to each other
	 * or converts a level into a volume using boxVolumn.
	 */
	int emptyLevel;
	int fullLevel;	
	
	public SensorInfo() {
		super();
	}
	
	/**
	 * Argument order matches the field order; seven of the eight are int, so a misplaced argument
	 * compiles and lands in the wrong field.
	 */
	public SensorInfo(int clientId, int carId, int sensorIndex,
			int sensorGroup, String sensorName, int boxVolumn, int emptyLevel,
			int fullLevel) {
		super();
		this.clientId = clientId;
		this.carId = carId;
		this.sensorIndex = sensorIndex;
		this.sensorGroup = sensorGroup;
		this.sensorName = sensorName;
		this.boxVolumn = boxVolumn;
		this.emptyLevel = emptyLevel;
		this.fullLevel = fullLevel;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public int getSensorIndex() {
		return sensorIndex;
	}

	public void setSensorIndex(int sensorIndex) {
		this.sensorIndex = sensorIndex;
	}

	public int getSensorGroup() {
		return sensorGroup;
	}

	public void setSensorGroup(int sensorGroup) {
		this.sensorGroup = sensorGroup;
	}

	public String getSensorName() {
		return sensorName;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

	public int getBoxVolumn() {
		return boxVolumn;
	}

	public void setBoxVolumn(int boxVolumn) {
		this.boxVolumn = boxVolumn;
	}

	public int getEmptyLevel() {
		return emptyLevel;
	}

	public void setEmptyLevel(int emptyLevel) {
		this.emptyLevel = emptyLevel;
	}

	public int getFullLevel() {
		return fullLevel;
	}

	public void setFullLevel(int fullLevel) {
		this.fullLevel = fullLevel;
	}

	
}
