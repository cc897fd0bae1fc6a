/*
 * Holds one vehicle's registration, driver, device and last-position data as a serializable bean
 * whose accessors read and write fields directly, with no checks. Fields are grouped under
 * numbered level markers, followed by a tail of status and position fields; the markers only group
 * declarations and change nothing at run time. Some fields start with a capital letter, yet their
 * accessors still use the usual getX/setX names, so bean-based tools see lower-camel property
 * names.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class CarInfo implements Serializable {

	/**
	 * Fixed at 1 so that compatible member changes keep older serialized instances readable.
	 */
	private static final long serialVersionUID = 1L;
	private String terminalKey;

	// 1级
	private int carId;
	/**
	 * carId above and clientId are ints that read 0 until set.
	 */
	private int clientId;

	private String simCode;
	private String carName;
	private int terminalType;
	private String carCode;
	private int groupId;
	/**
	 * carType, carStatus and terminalType are int codes whose meanings are not defined in this
	 * class, and any int is accepted.
	 */
	private int carType;
	private int carStatus;
	private int carOwnerId;

	// 2级
	private int carIconId;
	/**
	 * carExpireTime, carCreateTime, carbuyDate and insuranceDate are kept as unparsed strings, so
	 * format checks and date comparisons fall to callers; inDate further down is an int instead.
	 */
	private String carExpireTime;
	private String carCreateTime;
	private double maxConcreteCapacity; // 砼方负荷

	// 3级
	private int driverId1;
	/**
	 * There are three fixed driver slots, each an id/name pair set separately, and nothing keeps
	 * an id matching its name; the single driverName field further down is another independent
	 * value.
	 */
	private int driverId2;
	private int driverId3;
	private String driverName1;
	private String driverName2;
	private String driverName3;
	private String remarks;

	// 4级
	private int isEnable;
	private String carbrand;
	private String carbuyDate;
	private String insuranceDate;
	private String insuranceCmp;
	private int tonnage;

	// 5级
	private SensorInfo sensors;

	private int inDate;
	/**
	 * FilterRefuel and FilterImproper are capitalised fields exposed as
	 * getFilterRefuel/getFilterImproper, so tools see the lower-camel names.
	 */
	private int FilterRefuel;
	private int FilterImproper;
	private String GroupName;
	/**
	 * isLock and valid, like isEnable above, are ints rather than booleans, so any int is stored
	 * as given.
	 */
	private int isLock;
	private int valid;
	/**
	 * The underscore carries into getMobile_type/setMobile_type, so the bean property name keeps
	 * it too.
	 */
	private int mobile_type;
	/**
	 * lat, lng, address and speed are set independently; nothing checks coordinate ranges or that
	 * the address matches the coordinates.
	 */
	private double lat;
	private double lng;
	private String address;
	private double speed;
	private String driverName;

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		// Assigns the field without this because Java names are case sensitive, so the lower-case
		// parameter does not shadow GroupName.
		GroupName = groupName;
	}

	public int getMobile_type() {
		return mobile_type;
	}

	public void setMobile_type(int mobile_type) {
		this.mobile_type = mobile_type;
	}

	public String getTerminalKey() {
		return terminalKey;
	}

	public void setTerminalKey(String terminalKey) {
		this.terminalKey = terminalKey;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public String getSimCode() {
		return simCode;
	}

	public void setSimCode(String simCode) {
		this.simCode = simCode;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public int getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(int terminalType) {
		this.terminalType = terminalType;
	}

	public String getCarCode() {
		return carCode;
	}

	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public int getCarStatus() {
		return carStatus;
	}

	public void setCarStatus(int carStatus) {
		this.carStatus = carStatus;
	}

	public int getCarOwnerId() {
		return carOwnerId;
	}

	public void setCarOwnerId(int carOwnerId) {
		this.carOwnerId = carOwnerId;
	}

	public int getCarIconId() {
		return carIconId;
	}

	public void setCarIconId(int carIconId) {
		this.carIconId = carIconId;
	}

	public String getCarExpireTime() {
		return carExpireTime;
	}

	public void setCarExpireTime(String carExpireTime) {
		this.carExpireTime = carExpireTime;
	}

	public String getCarCreateTime() {
		return carCreateTime;
	}

	public void setCarCreateTime(String carCreateTime) {
		this.carCreateTime = carCreateTime;
	}

	public double getMaxConcreteCapacity() {
		return maxConcreteCapacity;
	}

	public void setMaxConcreteCapacity(double maxConcreteCapacity) {
		this.maxConcreteCapacity = maxConcreteCapacity;
	}

	public int getDriverId1() {
		return driverId1;
	}

	public void setDriverId1(int driverId1) {
		this.driverId1 = driverId1;
	}

	public int getDriverId2() {
		return driverId2;
	}

	public void setDriverId2(int driverId2) {
		this.driverId2 = driverId2;
	}

	public int getDriverId3() {
		return driverId3;
	}

	public void setDriverId3(int driverId3) {
		this.driverId3 = driverId3;
	}

	public String getDriverName1() {
		return driverName1;
	}

	public void setDriverName1(String driverName1) {
		this.driverName1 = driverName1;
	}

	public String getDriverName2() {
		return driverName2;
	}

	public void setDriverName2(String driverName2) {
		this.driverName2 = driverName2;
	}

	public String getDriverName3() {
		return driverName3;
	}

	public void setDriverName3(String driverName3) {
		this.driverName3 = driverName3;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public String getCarbrand() {
		return carbrand;
	}

	public void setCarbrand(String carbrand) {
		this.carbrand = carbrand;
	}

	public String getCarbuyDate() {
		return carbuyDate;
	}

	public void setCarbuyDate(String carbuyDate) {
		this.carbuyDate = carbuyDate;
	}

	public String getInsuranceDate() {
		return insuranceDate;
	}

	public void setInsuranceDate(String insuranceDate) {
		this.insuranceDate = insuranceDate;
	}

	public String getInsuranceCmp() {
		return insuranceCmp;
	}

	public void setInsuranceCmp(String insuranceCmp) {
		this.insuranceCmp = insuranceCmp;
	}

	public int getTonnage() {
		return tonnage;
	}

	public void setTonnage(int tonnage) {
		this.tonnage = tonnage;
	}

	/**
	 * Returns the same SensorInfo reference that was set, null until then, so changes made through
	 * it are seen by every holder; serializing a CarInfo also serializes this object, so it must
	 * be serializable when non-null.
	 */
	public SensorInfo getSensors() {
		return sensors;
	}

	public void setSensors(SensorInfo sensors) {
		this.sensors = sensors;
	}

	public int getInDate() {
		return inDate;
	}

	public void setInDate(int inDate) {
		this.inDate = inDate;
	}

	public int getFilterImproper() {
		return FilterImproper;
	}

	public void setFilterImproper(int filterImproper) {
		FilterImproper = filterImproper;
	}

	public int getFilterRefuel() {
		return FilterRefuel;
	}

	public void setFilterRefuel(int filterRefuel) {
		FilterRefuel = filterRefuel;
	}

	public int getIsLock() {
		return isLock;
	}

	public void setIsLock(int isLock) {
		this.isLock = isLock;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

}
