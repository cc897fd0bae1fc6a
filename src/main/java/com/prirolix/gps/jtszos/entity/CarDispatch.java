/*
 * Holds one vehicle dispatch record as a mutable, serializable bean whose getters and setters read
 * and write the fields directly, with no validation, defaults or derived values. The time points
 * are plain int fields, so a field that was never set reads as 0 and cannot be told apart from a
 * stored 0. Nothing here keeps the times in order or ties the amounts to each other; whoever fills
 * the object owns those rules.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/***
 * 车辆调度实体描述
 * 
 *
 */
public class CarDispatch implements Serializable {

	/**
	 * Fixed at 1 so that adding fields does not stop older serialized records from being read;
	 * changing a field's type still does.
	 */
	private static final long serialVersionUID = 1L;
	private String carName;
	private String driverName;
	/**
	 * amount, remainAmount and totalAmount are separate doubles, and no code here computes one
	 * from another, so setting amount leaves remainAmount and totalAmount unchanged.
	 */
	private double amount;
	private double remainAmount;
	/**
	 * 装卸车时间
	 */
	private int inSiteDate;
	/**
	 * The unload-window fields, like inSiteDate above, are ints with no unit or epoch fixed in
	 * this class, so callers must agree on one; nothing checks that startUnloadDate is at or
	 * before endUnloadDate.
	 */
	private int startUnloadDate;
	private int endUnloadDate;
	private int outSiteDate;
	private int returnFactoryDate;
	private double totalAmount;
	private int distance;
	/**
	 * tackCode, snnum and spot are free strings stored and returned exactly as given, null
	 * included.
	 */
	private String tackCode;
	private String snnum;
	private String spot;
	private String carCode;
	/**
	 * 砼品
	 */
	private String strengGrade;
	private String factoryName;// 搅拌站
	/**
	 * Each id sits beside a name (factoryId/factoryName, siteId/siteName,
	 * customerId/customerName), but they are set separately, so nothing here keeps an id and its
	 * name matching.
	 */
	private int factoryId;
	private int siteId;
	private String siteName;// 工地
	private int line;// 线路
	private String customerName;// 客户
	private int customerId;
	private String terminalKey;
	private int carId;
	/**
	 * A second group of int time points, outDate through dischargeDate, sits beside the ones
	 * declared above; no setter writes both groups, so filling one leaves the other at 0.
	 */
	private int outDate;
	private int inDate;
	private int outFactoryDate;
	private int transitDate;
	private int waitDischargeDate;
	private int dischargeDate;
	private int shipbno;
	private String constructionMethod;

	/**
	 * Accessors follow the getX/setX pattern on field x, which property-based mappers and
	 * serializers key on; renaming a field without its accessors, or the reverse, changes the
	 * property name they see.
	 */
	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public int getShipbno() {
		return shipbno;
	}

	public void setShipbno(int shipbno) {
		this.shipbno = shipbno;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getTerminalKey() {
		return terminalKey;
	}

	public void setTerminalKey(String terminalKey) {
		this.terminalKey = terminalKey;
	}

	public int getOutDate() {
		return outDate;
	}

	public void setOutDate(int outDate) {
		this.outDate = outDate;
	}

	public int getInDate() {
		return inDate;
	}

	public void setInDate(int inDate) {
		this.inDate = inDate;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getRemainAmount() {
		return remainAmount;
	}

	public void setRemainAmount(double remainAmount) {
		this.remainAmount = remainAmount;
	}

	public int getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(int factoryId) {
		this.factoryId = factoryId;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getSnnum() {
		return snnum;
	}

	public void setSnnum(String snnum) {
		this.snnum = snnum;
	}

	public String getFactoryName() {
		return factoryName;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getSpot() {
		return spot;
	}

	public void setSpot(String spot) {
		this.spot = spot;
	}

	public int getOutFactoryDate() {
		return outFactoryDate;
	}

	public void setOutFactoryDate(int outFactoryDate) {
		this.outFactoryDate = outFactoryDate;
	}

	public int getTransitDate() {
		return transitDate;
	}

	public void setTransitDate(int transitDate) {
		this.transitDate = transitDate;
	}

	public int getInSiteDate() {
		return inSiteDate;
	}

	public void setInSiteDate(int inSiteDate) {
		this.inSiteDate = inSiteDate;
	}

	public int getWaitDischargeDate() {
		return waitDischargeDate;
	}

	public void setWaitDischargeDate(int waitDischargeDate) {
		this.waitDischargeDate = waitDischargeDate;
	}

	public int getDischargeDate() {
		return dischargeDate;
	}

	public void setDischargeDate(int dischargeDate) {
		this.dischargeDate = dischargeDate;
	}

	public int getStartUnloadDate() {
		return startUnloadDate;
	}

	public void setStartUnloadDate(int startUnloadDate) {
		this.startUnloadDate = startUnloadDate;
	}

	public int getEndUnloadDate() {
		return endUnloadDate;
	}

	public void setEndUnloadDate(int endUnloadDate) {
		this.endUnloadDate = endUnloadDate;
	}

	public int getOutSiteDate() {
		return outSiteDate;
	}

	public void setOutSiteDate(int outSiteDate) {
		this.outSiteDate = outSiteDate;
	}

	public int getReturnFactoryDate() {
		return returnFactoryDate;
	}

	public void setReturnFactoryDate(int returnFactoryDate) {
		this.returnFactoryDate = returnFactoryDate;
	}

	public String getTackCode() {
		return tackCode;
	}

	public void setTackCode(String tackCode) {
		this.tackCode = tackCode;
	}

	public String getConstructionMethod() {
		return constructionMethod;
	}

	public void setConstructionMethod(String constructionMethod) {
		this.constructionMethod = constructionMethod;
	}

	public String getCarCode() {
		return carCode;
	}

	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}

	public String getStrengGrade() {
		return strengGrade;
	}

	public void setStrengGrade(String strengGrade) {
		this.strengGrade = strengGrade;
	}
}
