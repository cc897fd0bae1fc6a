/*
 * Write-only bean for one fuel event: every field has a setter and none has a getter.
 */
package com.prirolix.gps.jtszos.entity;

/**
 * One refuel or fuel-leak event of a car (Type tells which).
 */
public class OilFuelDispatch {
	/**
	 * Begin and end fuel, coordinates and mileage are all ints, so only whole numbers are kept.
	 * The two times are strings.
	 */
	private int BeginFuel;
	private int BeginLat;
	private int BeginLng;
	private int BeginMileage;
	private String BeginTime;
	private int CarId;
	private int EndFuel;
	private int EndLat;
	private int EndLng;
	private int EndMileage;
	private String EndTime;
	/**
	 * Stored as given; this class gives its values no meaning and performs no checks.
	 */
	private int Type;

	public void setBeginFuel(int beginFuel) {
		BeginFuel = beginFuel;
	}

	public void setBeginLat(int beginLat) {
		BeginLat = beginLat;
	}

	public void setBeginLng(int beginLng) {
		BeginLng = beginLng;
	}

	public void setBeginMileage(int beginMileage) {
		BeginMileage = beginMileage;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public void setCarId(int carId) {
		CarId = carId;
	}

	public void setEndFuel(int endFuel) {
		EndFuel = endFuel;
	}

	public void setEndLat(int endLat) {
		EndLat = endLat;
	}

	public void setEndLng(int endLng) {
		EndLng = endLng;
	}

	public void setEndMileage(int endMileage) {
		EndMileage = endMileage;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public void setType(int type) {
		Type = type;
	}
}
