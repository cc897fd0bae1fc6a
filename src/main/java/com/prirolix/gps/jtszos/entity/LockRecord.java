/*
 * Serializable record of one lock event: card number, vehicle name, coordinates, an int time, an
 * address and a lock flag, all set and read through plain accessors.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class LockRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private String CardNum;
    private String CarName;
    private double Latitude;
    private double Longitude;
    private int Time;
    private String address;
    private boolean isLock;
    public int getTime() {
        return Time;
    }
    public void setTime(int time) {
        Time = time;
    }
    public String getCardNum() {
        return CardNum;
    }
    public void setCardNum(String carNum) {
        CardNum = carNum;
    }
    public String getCarName() {
        return CarName;
    }
    public void setCarName(String carName) {
        CarName = carName;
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
    /**
     * Static, so it needs no instance; it always returns the serialization version constant, 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    /**
     * JavaBeans tools read this pair as a boolean property named lock.
     */
    public boolean isLock() {
        return isLock;
    }
    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }
    
    
}
