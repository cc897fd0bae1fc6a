/*
 * Serializable record of one GPS sample for a vehicle: time, run state, fuel, integer position,
 * speed, heading, mileage, fix, ACC and engine flags, and a status string. Only the implicit
 * no-argument constructor exists, so numbers start at 0, booleans at false and the status at null
 * until set; accessors store and return values with no unit conversion.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class FuelKeyGpsMinInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int CarId;//车辆ID 
    /**
     * A whole count of minutes, so seconds cannot be held here, and converting to or from other
     * time types is left to callers.
     */
    private int GpsTime;//时间 int 格林威治分钟
    private int RunState;// 运行状态
    private int FuelLiter;//油量
    /**
     * Latitude and longitude are ints rather than degree doubles, so any scale used to encode them
     * belongs to whoever sets them; nothing here converts.
     */
    private int GpsLng;//经度 int
    private int GpsLat;//纬度 int
    private int GpsSpeed;//速度 公里/小时
    private int GpsHead;//方向
    private int GpsMileage;//里程 KM
    private boolean GpsValid;//GPS有效
    private boolean AccOn;//ACC
    private boolean EngineOn;//发动机状态
    private String GpsStatus;//定位状态
    
    public int getCarId() {
        return CarId;
    }
    /**
     * Fields start with a capital letter, so only the lowercase parameter name tells the two
     * apart; giving the parameter the field's exact name would make this a self-assignment that
     * leaves the field unchanged.
     */
    public void setCarId(int carId) {
        CarId = carId;
    }
    public int getGpsTime() {
        return GpsTime;
    }
    public void setGpsTime(int gpsTime) {
        GpsTime = gpsTime;
    }
    public int getRunState() {
        return RunState;
    }
    public void setRunState(int runState) {
        RunState = runState;
    }
    public int getFuelLiter() {
        return FuelLiter;
    }
    public void setFuelLiter(int fuelLiter) {
        FuelLiter = fuelLiter;
    }
    public int getGpsLng() {
        return GpsLng;
    }
    public void setGpsLng(int gpsLng) {
        GpsLng = gpsLng;
    }
    public int getGpsLat() {
        return GpsLat;
    }
    public void setGpsLat(int gpsLat) {
        GpsLat = gpsLat;
    }
    public int getGpsSpeed() {
        return GpsSpeed;
    }
    public void setGpsSpeed(int gpsSpeed) {
        GpsSpeed = gpsSpeed;
    }
    public int getGpsHead() {
        return GpsHead;
    }
    public void setGpsHead(int gpsHead) {
        GpsHead = gpsHead;
    }
    public int getGpsMileage() {
        return GpsMileage;
    }
    public void setGpsMileage(int gpsMileage) {
        GpsMileage = gpsMileage;
    }
    public boolean isGpsValid() {
        return GpsValid;
    }
    public void setGpsValid(boolean gpsValid) {
        GpsValid = gpsValid;
    }
    public boolean isAccOn() {
        return AccOn;
    }
    public void setAccOn(boolean accOn) {
        AccOn = accOn;
    }
    public boolean isEngineOn() {
        return EngineOn;
    }
    public void setEngineOn(boolean engineOn) {
        EngineOn = engineOn;
    }
    public String getGpsStatus() {
        return GpsStatus;
    }
    public void setGpsStatus(String gpsStatus) {
        GpsStatus = gpsStatus;
    }
    
}
