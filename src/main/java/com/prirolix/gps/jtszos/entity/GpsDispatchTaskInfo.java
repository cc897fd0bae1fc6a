/*
 * Serializable record of one dispatch task: schedule and task numbers, the site with its radius,
 * centre point and outline string, the customer and factory, and finished versus unfinished
 * amounts and vehicle counts. It is filled through setters after the no-argument constructor;
 * values are stored as given, and nothing computes unfinished amounts from finished ones or checks
 * the outline against the centre point.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class GpsDispatchTaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int TaskId;
	private String ScheduleCode;//调度单号
	private String taskCode;//任务单号
	private int SiteId;
	private int Radius;
	private String SiteName;
	private String Spot;
	private int CustomerId;
	/**
	 * Amounts are doubles while the vehicle counts and Examount are ints, so fractional quantities
	 * survive only in the two amount fields.
	 */
	private double FinishAmount;
	private int FinishCar;
	private double UnfinishAmount;
	private int UnfinishCar;
	private int FactoryId;
	private String FactoryName;
	private String StrengthCode;
	private int Examount;
	/**
	 * Boxed, unlike the other numbers, so it starts as null and getDistance can return null; a
	 * caller that unboxes it into a double must check first or get a NullPointerException.
	 */
	private Double Distance;
	private double lat;
	private double lng;
	private String Latlngall;//工地经纬度边数字符串
	/**
	 * Starts false, the same as Java's default; the isChecked/setChecked pair exposes it to
	 * JavaBeans tools as a property named checked.
	 */
	private boolean isChecked = false;

	public String getScheduleCode() {
		return ScheduleCode;
	}

	public void setScheduleCode(String scheduleCode) {
		ScheduleCode = scheduleCode;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public int getExamount() {
		return Examount;
	}

	public void setExamount(int examount) {
		Examount = examount;
	}

	public Double getDistance() {
		return Distance;
	}

	public void setDistance(Double distance) {
		Distance = distance;
	}

	public String getStrengthCode() {
		return StrengthCode;
	}

	public void setStrengthCode(String strengthCode) {
		StrengthCode = strengthCode;
	}

	public int getTaskId() {
		return TaskId;
	}

	public void setTaskId(int taskId) {
		TaskId = taskId;
	}

	public int getSiteId() {
		return SiteId;
	}

	public void setSiteId(int siteId) {
		SiteId = siteId;
	}

	public String getSpot() {
		return Spot;
	}

	public void setSpot(String spot) {
		Spot = spot;
	}

	public double getFinishAmount() {
		return FinishAmount;
	}

	public void setFinishAmount(double finishAmount) {
		FinishAmount = finishAmount;
	}

	public int getFinishCar() {
		return FinishCar;
	}

	public void setFinishCar(int finishCar) {
		FinishCar = finishCar;
	}

	public double getUnfinishAmount() {
		return UnfinishAmount;
	}

	public void setUnfinishAmount(double unfinishAmount) {
		UnfinishAmount = unfinishAmount;
	}

	public int getUnfinishCar() {
		return UnfinishCar;
	}

	public void setUnfinishCar(int unfinishCar) {
		UnfinishCar = unfinishCar;
	}

	public int getCustomerId() {
		return CustomerId;
	}

	public void setCustomerId(int customerId) {
		CustomerId = customerId;
	}

	public String getSiteName() {
		return SiteName;
	}

	public void setSiteName(String siteName) {
		SiteName = siteName;
	}

	public String getFactoryName() {
		return FactoryName;
	}

	public void setFactoryName(String factoryName) {
		FactoryName = factoryName;
	}

	public int getFactoryId() {
		return FactoryId;
	}

	public void setFactoryId(int factoryId) {
		FactoryId = factoryId;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getLatlngall() {
		return Latlngall;
	}

	public void setLatlngall(String latlngall) {
		Latlngall = latlngall;
	}

	public int getRadius() {
		return Radius;
	}

	public void setRadius(int radius) {
		Radius = radius;
	}
}
