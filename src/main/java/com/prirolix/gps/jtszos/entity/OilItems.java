/*
 * Serializable per-vehicle fuel summary: refuel and abnormal-use counts, total use, hourly and
 * per-kilometre rates, trip mileage and duration, two detail lists and a selection flag, all
 * stored exactly as set.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆油耗数据项
 */
public class OilItems implements Serializable{

	private static final long serialVersionUID = 1L;
	private String CarName;  //车辆名
	private int Refuel;
	private int Improper; //	异常油耗
	private int Consume;
	private double HourConsume; //每小时油耗
	private double TripMileage; //行驶里程
	/**
	 * Whole hours only; HourConsume and KMConsume are stored as given and are not derived from
	 * this field or from TripMileage.
	 */
	private int TripTime; //行程时长 单位h
	private double KMConsume; //每公里油耗
	/**
	 * Both lists stay null until set, and the setters keep the caller's own list, so later changes
	 * to it show through the getters; the Refuel and Improper counts are separate fields that are
	 * not kept equal to these lists' sizes.
	 */
	private List<OilListItem> RefuelList;  //加油详情信息
	private List<OilListItem> ImproperList;	   //异常油耗详情信息
	/**
	 * The isCheck/setCheck pair makes JavaBeans tools see a property named check.
	 */
	private boolean isCheck = false;
	
	
	public int getTripTime() {
		return TripTime;
	}

	public void setTripTime(int tripTime) {
		TripTime = tripTime;
	}

	public double getHourConsume() {
		return HourConsume;
	}

	public void setHourConsume(double hourConsume) {
		HourConsume = hourConsume;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public int getRefuel() {
		return Refuel;
	}

	public void setRefuel(int refuel) {
		Refuel = refuel;
	}

	public int getImproper() {
		return Improper;
	}

	public void setImproper(int improper) {
		Improper = improper;
	}

	public int getConsume() {
		return Consume;
	}

	public void setConsume(int consume) {
		Consume = consume;
	}

	public double getTripMileage() {
		return TripMileage;
	}

	public void setTripMileage(double tripMileage) {
		TripMileage = tripMileage;
	}

	public double getKMConsume() {
		return KMConsume;
	}

	public void setKMConsume(double kMConsume) {
		KMConsume = kMConsume;
	}

	public List<OilListItem> getRefuelList() {
		return RefuelList;
	}

	public void setRefuelList(List<OilListItem> refuelList) {
		RefuelList = refuelList;
	}

	public List<OilListItem> getImproperList() {
		return ImproperList;
	}

	public void setImproperList(List<OilListItem> improperList) {
		ImproperList = improperList;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
