/*
 * Serializable fuel summary for one vehicle over a span, holding start and end as strings with
 * fuel level, refuel count, total use, two mileage figures and use per hundred kilometres. It is
 * filled only through setters and derives nothing, so useOil holds whatever the caller stored
 * rather than a value computed from sumOil and a distance.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class OilInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int CarID; //车辆ID
    private String TerminalKey;
    private String GpsTime;
    /**
     * Kept as strings, so ordering or interval arithmetic needs parsing by the caller; nothing
     * checks that start comes before end.
     */
    private String startTime;//开始时间
    private String endTime;//结束时间
    private String carName;//车辆名称
    private int fuel;
    private int countAddOil;
    private int sumOil;//油耗总和
    /**里程数*/
    private double move;
    /**
     * Two distances sit side by side: move is a double, while this int forces callers to drop any
     * fraction before setting it.
     */
    private int travelDistance;//行程里程
    /**百公里油耗*/
    private double useOil;
    
    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public int getCountAddOil() {
        return countAddOil;
    }
    public void setCountAddOil(int countAddOil) {
        this.countAddOil = countAddOil;
    }
    public int getSumOil() {
        return sumOil;
    }
    public void setSumOil(int sumOil) {
        this.sumOil = sumOil;
    }
    public int getTravelDistance() {
        return travelDistance;
    }
    public void setTravelDistance(int travelDistance) {
        this.travelDistance = travelDistance;
    }
    public double getMove() {
        return move;
    }
    public void setMove(double move) {
        this.move = move;
    }
    /**
     * Static; returns the constant serialization version, 1, without an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public String getCarName() {
        return carName;
    }
    public void setCarName(String carName) {
        this.carName = carName;
    }
    public double getUseOil() {
        return useOil;
    }
    public void setUseOil(double useOil) {
        this.useOil = useOil;
    }
    public int getCarID() {
        return CarID;
    }
    public void setCarID(int carID) {
        CarID = carID;
    }
    public String getTerminalKey() {
        return TerminalKey;
    }
    public void setTerminalKey(String terminalKey) {
        TerminalKey = terminalKey;
    }
    public String getGpsTime() {
        return GpsTime;
    }
    public void setGpsTime(String gpsTime) {
        GpsTime = gpsTime;
    }
    public int getFuel() {
        return fuel;
    }
    public void setFuel(int fuel) {
        this.fuel = fuel;
    }
    
    
}
