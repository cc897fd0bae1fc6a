/*
 * Summarizes one delivery trip of a vehicle. It holds the delivery id, the start and end times and
 * positions as text, the goods and the driver. It also holds trip duration and mileage totals, a
 * total parking duration, and the lists of parking stops and refuel events. The object has no
 * logic: values are stored exactly as set, and the two lists are kept and returned by reference.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;
import java.util.List;

public class TransItem implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The delivery id is text, while CarID is an int, so the two identifiers cannot be used
	 * interchangeably as keys.
	 */
	private String DeliveryID;
	private String BeginTime;
	private String BeginPostion;
	private String EndTime;
	private String EndPostion;
	private String Goods;
	private String DriverName;
	/**
	 * Both duration fields are whole ints, while TripMileage is a double.
	 */
	private int TripDurration;
	private double TripMileage;
	private int CarID;
	/**
	 * The total parking time is stored apart from parkingList and is never recomputed from it
	 * here. The two values only agree if whoever fills this object keeps them in step.
	 */
	private int ParkingDurration;
	/**
	 * Both lists start as null, not empty, until a setter runs, so code that loops over them must
	 * check for null first.
	 */
	private List<TransParking> parkingList;
	private List<TransRefuel> refuelList;
	private String CarName;
	public int getParkingDurration() {
		return ParkingDurration;
	}

	public void setParkingDurration(int parkingDurration) {
		ParkingDurration = parkingDurration;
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
	
	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getBeginPostion() {
		return BeginPostion;
	}

	public void setBeginPostion(String beginPostion) {
		BeginPostion = beginPostion;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getEndPostion() {
		return EndPostion;
	}

	public void setEndPostion(String endPostion) {
		EndPostion = endPostion;
	}

	public String getGoods() {
		return Goods;
	}

	public void setGoods(String goods) {
		Goods = goods;
	}

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public int getTripDurration() {
		return TripDurration;
	}

	public void setTripDurration(int tripDurration) {
		TripDurration = tripDurration;
	}

	public double getTripMileage() {
		return TripMileage;
	}

	public void setTripMileage(double tripMileage) {
		TripMileage = tripMileage;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through the result changes
	 * this trip's list.
	 */
	public List<TransParking> getParkingList() {
		return parkingList;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list also show
	 * up here.
	 */
	public void setParkingList(List<TransParking> parkingList) {
		this.parkingList = parkingList;
	}

	public List<TransRefuel> getRefuelList() {
		return refuelList;
	}

	public void setRefuelList(List<TransRefuel> refuelList) {
		this.refuelList = refuelList;
	}

	public String getDeliveryID() {
		return DeliveryID;
	}

	public void setDeliveryID(String deliveryID) {
		DeliveryID = deliveryID;
	}

}
