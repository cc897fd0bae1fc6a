/*
 * Describes one vehicle waiting in a queue: client, car, group and driver ids, a car status, a
 * maximum amount, an entry time, and the car code, car name, terminal key and a driver name. No
 * constructor is declared, so only the implicit no-argument one exists and every value arrives
 * through a setter or direct field access.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

//排队信息
public class QueueInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These fields have no access modifier, so any class in this package can read or overwrite
	 * them directly, bypassing the setters.
	 */
	int ClientId;
	int CarId;
	int GroupId;
	int CarStatus;
	/**
	 * The only floating-point field; every other one is an int or a String.
	 */
	double MaxAmount;
	int InDate;
	int DriverId;
	String CarCode;
	String CarName;
	String TerminalKey;
	String driverName1;
	
	public int getClientId() {
		return ClientId;
	}
	public void setClientId(int clientId) {
		ClientId = clientId;
	}
	public int getCarId() {
		return CarId;
	}
	public void setCarId(int carId) {
		CarId = carId;
	}
	public int getGroupId() {
		return GroupId;
	}
	public void setGroupId(int groupId) {
		GroupId = groupId;
	}
	public int getCarStatus() {
		return CarStatus;
	}
	public void setCarStatus(int carStatus) {
		CarStatus = carStatus;
	}
	public double getMaxAmount() {
		return MaxAmount;
	}
	public void setMaxAmount(double maxAmount) {
		MaxAmount = maxAmount;
	}
	public int getInDate() {
		return InDate;
	}
	public void setInDate(int inDate) {
		InDate = inDate;
	}
	public int getDriverId() {
		return DriverId;
	}
	public void setDriverId(int driverId) {
		DriverId = driverId;
	}
	public String getCarCode() {
		return CarCode;
	}
	public void setCarCode(String carCode) {
		CarCode = carCode;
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
	public String getDriverName1() {
		return driverName1;
	}
	public void setDriverName1(String driverName1) {
		this.driverName1 = driverName1;
	}
	
}
