/*
 * Summarizes driving behavior over some period as three counts, trips, parking stops and idling
 * spells, each paired with a duration stored as text, plus a list of RunningItem entries. It only
 * stores what setters give it.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;
import java.util.List;

//行驶、停车及怠速统计
public class Running implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Counts are int while durations are String, so any total or average of durations has to be
	 * worked out by whoever fills this object.
	 */
	private int TripCount;
	private String TripDurration;
	private int Parking;
	private String ParkingDurration;
	private int Idling;
	private String IdlingDurration;
	
	/**
	 * Null until setList is called; setList stores and getList returns that very list instance, so
	 * changes made through either reference show up here.
	 */
	private List<RunningItem> list;

	public int getTripCount() {
		return TripCount;
	}

	public void setTripCount(int tripCount) {
		TripCount = tripCount;
	}

	public String getTripDurration() {
		return TripDurration;
	}

	public void setTripDurration(String tripDurration) {
		TripDurration = tripDurration;
	}

	public int getParking() {
		return Parking;
	}

	public void setParking(int parking) {
		Parking = parking;
	}

	public String getParkingDurration() {
		return ParkingDurration;
	}

	public void setParkingDurration(String parkingDurration) {
		ParkingDurration = parkingDurration;
	}

	public int getIdling() {
		return Idling;
	}

	public void setIdling(int idling) {
		Idling = idling;
	}

	public String getIdlingDurration() {
		return IdlingDurration;
	}

	public void setIdlingDurration(String idlingDurration) {
		IdlingDurration = idlingDurration;
	}

	public List<RunningItem> getList() {
		return list;
	}

	public void setList(List<RunningItem> list) {
		this.list = list;
	}
	
}
