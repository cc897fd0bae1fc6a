/*
 * Serializable snapshot of one dispatched vehicle: identity and terminal key, assigned factory,
 * site and task, distances and load, stage times and mileages, plus live position, speed, heading,
 * fuel, driver, sensor and drum readings. With no explicit constructor, numbers start at 0 and
 * references at null until each setter runs; accessors store or return fields directly, and
 * nothing ties fields together, such as rest distance to total distance or one stage time to the
 * next.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class GpsDispatchCarInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int CarId;
	private String CarCode;
	private String CarName;
	private String FactoryName;
	private String SiteName;
	private double TotalDistance;// 行驶总距离
	private double RestDistance;// 行驶剩余距离
	private int Amount;// 运输数量
	private int CarStatus;// 车辆运输状态
	private int Shipbno;
	private String Upddate;// 更新时间
	private int TaskId;
	private double Latitude;// 纬度
	private double Longitude;// 经度
	private String TerminalKey;// 终端号
	private int CarType;
	private int FactoryId;
	/**
	 * The stage times are ints while Upddate is a String, so callers handle the two kinds of
	 * timestamp differently.
	 */
	private int OutDate;// 出站时间
	private int InDate;// 工厂卸货时间
	private int OutFactoryDate;// 工厂装货时间
	private int DischargeDate;// 卸货点入站时间
	private int OutsiteDate;// 卸货点卸货时间
	private int OutMileage;// 出站里程-车辆出站时定位更新
	private int InMileage;// 进站里程-车辆收货后定位更新
	private int inSiteDate;// 进工厂站内时间
	private int LocationStatus;
	private String ScheduleCode;// 调度单号
	private String taskCode;// 任务单号

	private int speed; // 速度
	private int head; // 方向
	private String fuel; // 油量
	private String driverName1; // 司机名称
	/**
	 * Stored by reference: setSensors keeps the given object and getSensors returns that same
	 * object, so changes made through either are seen by every holder.
	 */
	private SensorInfo sensors;
	private int acc;
	private int turnDrum;// 滚筒转动
	private int DPI;
	private int carWidth;// 车辆宽度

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

	public int getAcc() {
		return acc;
	}

	public void setAcc(int acc) {
		this.acc = acc;
	}

	public int getLocationStatus() {
		return LocationStatus;
	}

	public void setLocationStatus(int locationStatus) {
		LocationStatus = locationStatus;
	}

	public int getOutDate() {
		return OutDate;
	}

	public void setOutDate(int outDate) {
		OutDate = outDate;
	}

	public int getInDate() {
		return InDate;
	}

	public void setInDate(int inDate) {
		InDate = inDate;
	}

	public int getOutFactoryDate() {
		return OutFactoryDate;
	}

	public void setOutFactoryDate(int outFactoryDate) {
		OutFactoryDate = outFactoryDate;
	}

	public int getDischargeDate() {
		return DischargeDate;
	}

	public void setDischargeDate(int dischargeDate) {
		DischargeDate = dischargeDate;
	}

	public int getOutsiteDate() {
		return OutsiteDate;
	}

	public void setOutsiteDate(int outsiteDate) {
		OutsiteDate = outsiteDate;
	}

	public int getOutMileage() {
		return OutMileage;
	}

	public void setOutMileage(int outMileage) {
		OutMileage = outMileage;
	}

	public int getInMileage() {
		return InMileage;
	}

	public void setInMileage(int inMileage) {
		InMileage = inMileage;
	}

	public int getInSiteDate() {
		return inSiteDate;
	}

	public void setInSiteDate(int inSiteDate) {
		this.inSiteDate = inSiteDate;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public String getUpddate() {
		return Upddate;
	}

	public void setUpddate(String upddate) {
		Upddate = upddate;
	}

	public int getAmount() {
		return Amount;
	}

	public void setAmount(int amount) {
		Amount = amount;
	}

	public int getCarStatus() {
		return CarStatus;
	}

	public void setCarStatus(int carStatus) {
		CarStatus = carStatus;
	}

	/**
	 * Boxes the primitive field, so it never returns null; an unset record yields 0.0.
	 */
	public Double getTotalDistance() {
		return TotalDistance;
	}

	/**
	 * Unboxes its argument, so passing null throws NullPointerException instead of storing null; a
	 * primitive double argument resolves to the setTotalDistance(double) overload below, which
	 * writes the same field.
	 */
	public void setTotalDistance(Double totalDistance) {
		TotalDistance = totalDistance;
	}

	/**
	 * Boxed on read like getTotalDistance, so an unset value comes back as 0.0, never null.
	 */
	public Double getRestDistance() {
		return RestDistance;
	}

	/**
	 * Unboxing means null throws NullPointerException; primitive arguments go to
	 * setRestDistance(double) instead.
	 */
	public void setRestDistance(Double restDistance) {
		RestDistance = restDistance;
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

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public String getCarCode() {
		return CarCode;
	}

	public void setCarCode(String carCode) {
		CarCode = carCode;
	}

	public int getCarType() {
		return CarType;
	}

	public void setCarType(int carType) {
		CarType = carType;
	}

	public int getCarId() {
		return CarId;
	}

	public void setCarId(int carId) {
		CarId = carId;
	}

	public String getTerminalKey() {
		return TerminalKey;
	}

	public void setTerminalKey(String terminalKey) {
		TerminalKey = terminalKey;
	}

	public int getShipbno() {
		return Shipbno;
	}

	public void setShipbno(int shipbno) {
		Shipbno = shipbno;
	}

	public int getTaskId() {
		return TaskId;
	}

	public void setTaskId(int taskId) {
		TaskId = taskId;
	}

	public int getFactoryId() {
		return FactoryId;
	}

	public void setFactoryId(int factoryId) {
		FactoryId = factoryId;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getHead() {
		return head;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public String getFuel() {
		return fuel;
	}

	/**
	 * Fuel is a String here, unlike the int fuel readings in the other GPS records, so any numeric
	 * parsing falls to the caller.
	 */
	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	public String getDriverName1() {
		return driverName1;
	}

	public void setDriverName1(String driverName1) {
		this.driverName1 = driverName1;
	}

	public SensorInfo getSensors() {
		return sensors;
	}

	public void setSensors(SensorInfo sensors) {
		this.sensors = sensors;
	}

	public int getTurnDrum() {
		return turnDrum;
	}

	public void setTurnDrum(int turnDrum) {
		this.turnDrum = turnDrum;
	}

	/**
	 * Primitive overload of the Double setter; Java picks it for double arguments and the boxed
	 * one for Double values or a null literal.
	 */
	public void setTotalDistance(double totalDistance) {
		TotalDistance = totalDistance;
	}

	public void setRestDistance(double restDistance) {
		RestDistance = restDistance;
	}

	public int getDPI() {
		return DPI;
	}

	public void setDPI(int dPI) {
		DPI = dPI;
	}

	public int getCarWidth() {
		return carWidth;
	}

	public void setCarWidth(int carWidth) {
		this.carWidth = carWidth;
	}
	
	
	
}
