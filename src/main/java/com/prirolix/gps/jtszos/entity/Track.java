/*
 * Holds the latest known state of one device or vehicle. This covers a position fix with time,
 * coordinates, speed and heading, and raw and extended data with status text. It also holds
 * mileage, fuel, ignition and drum values, and alarm and parking text. Descriptive details such as
 * name, code, driver, site, address and dates are included, along with an attached SensorInfo.
 * Each accessor reads or overwrites one field with no checks or conversions. Anything never set
 * stays at 0, 0.0, false or null.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class Track implements Serializable {

	/**
	 * A fixed version id keeps older serialized tracks readable after fields are added; such
	 * fields then load with their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**设备ID*/
	private int carId;
	/**设备terminalKey*/
	private String terminalKey;
	/**设备当前时间*/
	private String gpsTime;
	/**
	 * The receive time is an int, while gpsTime is text; nothing in this class converts between
	 * the two forms.
	 */
	private int rcvTime;
	/**设备纬度*/
	private double latitude;
	/**设备经度*/
	private double longtitude;
	/**速度*/
	private double speed;
	/**方向*/
	private int head;
	/**数据是否有效*/
	private int valid;
	/**当前状态信息*/
	private String status;
	/**当前里程*/
	private double mileage;
	/**当前油量*/
	private double fuel;
	/**扩展信息*/
	private String exBytes;
	/**
	 * Exposed through isAcc, the boolean getter form, so bean tools name the property acc.
	 */
	private boolean acc;
	private int speedDrum;
	private int turnDrum;
	private int engine;
	//当前组ID
	private int groupId;
	//gps字节
	private String rawData;
	private String str;
	/**报警描述*/
	private String AlarmDesc;
	
	private String carName;
	private String carCode;
	
	private String address;
	/**
	 * No meaning is attached to the type number here; it is stored and returned unchanged.
	 */
	private int type;
	
	private int onlineGps; // 是否在线
	private String driverName;
	private int carStatus; // 车辆状态(1 行驶 0 停车)
	
	private int locationStatus; // 定位状态
	private int isLock; // 是否锁车
	private String siteName; // 所属田场
	/**
	 * Both dates are plain ints with no encoding enforced here, so 0 also stands for a date never
	 * set.
	 */
	private int outFactoryDate; // 出厂日期
	private int inSiteDate; // 入场日期

	/**
	 * This field has no access modifier, so classes in the same package can read or replace it
	 * directly as well as through getSensors and setSensors. The reference is stored and returned
	 * as is, so changes made through either side are shared.
	 */
	SensorInfo sensors; //传感器
	
	/*停车报警*/
	private String ParkingTime;
	
	
	
	public boolean isAcc() {
		return acc;
	}
	public void setAcc(boolean acc) {
		this.acc = acc;
	}
	/**
	 * Fuel is a double here, while TempInfo, TireInfo and TransportationTrace keep fuel as an int.
	 * Moving a value into those classes needs an explicit cast that drops the fraction, so 12.7
	 * becomes 12.
	 */
	public double getFuel() {
		return fuel;
	}
	public void setFuel(double fuel) {
		this.fuel = fuel;
	}
	public double getLongtitude() {
		return longtitude;
	}
	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}
	
	/**
	 * The parking time is stored as text with no parsing, and it is independent of the acc flag
	 * and the speed.
	 */
	public String getParkingTime() {
		return ParkingTime;
	}
	public void setParkingTime(String parkingTime) {
		ParkingTime = parkingTime;
	}
	/**
	 * The accessors are named isOverspeed and setOverspeed, so bean tools expose the property as
	 * overspeed even though the field is declared further down.
	 */
	public boolean isOverspeed() {
		return isOverspeed;
	}
	public void setOverspeed(boolean isOverspeed) {
		this.isOverspeed = isOverspeed;
	}
	private boolean isOverspeed;// 是否已经超速
	/**
	 * Leaves every field at its default value. Since no other constructor exists, all state must
	 * be set through the setters afterwards.
	 */
	public Track(){
		
	}
	public int getCarId() {
		return carId;
	}
	public void setCarId(int carId) {
		this.carId = carId;
	}
	public String getTerminalKey() {
		return terminalKey;
	}
	public void setTerminalKey(String terminalKey) {
		this.terminalKey = terminalKey;
	}
	public String getGpsTime() {
		return gpsTime;
	}
	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}
	public int getRcvTime() {
		return rcvTime;
	}
	public void setRcvTime(int rcvTime) {
		this.rcvTime = rcvTime;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getSpeed() {
		return speed;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	public int getHead() {
		return head;
	}
	public void setHead(int head) {
		this.head = head;
	}
	public int getValid() {
		return valid;
	}
	public void setValid(int valid) {
		this.valid = valid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public double getMileage() {
		return mileage;
	}
	public void setMileage(double mileage) {
		this.mileage = mileage;
	}
	
	public String getExBytes() {
		return exBytes;
	}
	public void setExBytes(String exBytes) {
		this.exBytes = exBytes;
	}
	
	
	
	public int getEngine() {
		return engine;
	}
	public void setEngine(int engine) {
		this.engine = engine;
	}
	
	
	public int getSpeedDrum() {
		return speedDrum;
	}
	public void setSpeedDrum(int speedDrum) {
		this.speedDrum = speedDrum;
	}
	public int getTurnDrum() {
		return turnDrum;
	}
	public void setTurnDrum(int turnDrum) {
		this.turnDrum = turnDrum;
	}
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public String getRawData() {
		return rawData;
	}
	public void setRawData(String rawData) {
		this.rawData = rawData;
	}
	public String getCarName() {
		return carName;
	}
	public void setCarName(String carName) {
		this.carName = carName;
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
	public SensorInfo getSensors() {
		return sensors;
	}
	public void setSensors(SensorInfo sensors) {
		this.sensors = sensors;
	}
	public int getCarStatus() {
		return carStatus;
	}
	public void setCarStatus(int carStatus) {
		this.carStatus = carStatus;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public int getOnlineGps() {
		return onlineGps;
	}
	public void setOnlineGps(int onlineGps) {
		this.onlineGps = onlineGps;
	}
	public int getLocationStatus() {
		return locationStatus;
	}
	public void setLocationStatus(int locationStatus) {
		this.locationStatus = locationStatus;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public int getOutFactoryDate() {
		return outFactoryDate;
	}
	public void setOutFactoryDate(int outFactoryDate) {
		this.outFactoryDate = outFactoryDate;
	}
	public int getInSiteDate() {
		return inSiteDate;
	}
	public void setInSiteDate(int inSiteDate) {
		this.inSiteDate = inSiteDate;
	}
	public int getIsLock() {
		return isLock;
	}
	public void setIsLock(int isLock) {
		this.isLock = isLock;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * The field is capitalized, but the accessor pair gives bean tools the property name
	 * alarmDesc.
	 */
	public String getAlarmDesc() {
		return AlarmDesc;
	}
	public void setAlarmDesc(String alarmDesc) {
		AlarmDesc = alarmDesc;
	}

}
