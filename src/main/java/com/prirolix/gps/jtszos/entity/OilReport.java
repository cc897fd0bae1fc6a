/*
 * Serializable fuel report that pairs fleet-level counts (abnormal refuels, abnormal use, all
 * refuels) and total mileage with a list of per-vehicle OilItems rows.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;
import java.util.List;

public class OilReport implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int Refuel;  //异常加油次数
	private int Consume;	//异常耗油次数
	private double TripMileage;	//总里程 （公里）
	private int RefuelCount;  //	加油总次数
	/**
	 * Null until setOilList; the same list object is stored and returned, and the totals above are
	 * separate set values, not sums computed over it.
	 */
	private List<OilItems> oilList;

	
	public int getRefuelCount() {
		return RefuelCount;
	}

	public void setRefuelCount(int refuelCount) {
		RefuelCount = refuelCount;
	}

	public int getRefuel() {
		return Refuel;
	}

	public void setRefuel(int refuel) {
		Refuel = refuel;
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

	public List<OilItems> getOilList() {
		return oilList;
	}

	public void setOilList(List<OilItems> oilList) {
		this.oilList = oilList;
	}
	
}
