/*
 * Carries one vehicle's delivery count and total amount for a statistics result, as a serializable
 * bean with plain accessors.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/***
 * 车辆统计
 * 
 *
 */
public class CarStatistics implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Fields start with capitals, but the accessors use getCarId-style names, and each setter
	 * assigns its field directly because the lower-case parameter does not shadow it.
	 */
	private int CarId;
	private String CarName;
	private String CarCode;
	private int TotalDeliveryCount;
	private double TotalAmount;

	public String getCarCode() {
		return CarCode;
	}

	public void setCarCode(String carCode) {
		CarCode = carCode;
	}

	public int getCarId() {
		return CarId;
	}

	public void setCarId(int carId) {
		CarId = carId;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public double getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		TotalAmount = totalAmount;
	}

	public int getTotalDeliveryCount() {
		return TotalDeliveryCount;
	}

	public void setTotalDeliveryCount(int totalDeliveryCount) {
		TotalDeliveryCount = totalDeliveryCount;
	}

}
