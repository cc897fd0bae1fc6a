/*
 * Wraps fleet-wide totals together with a list of per-vehicle CarStatistics entries, as a
 * serializable bean.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 车辆统计
 * 
 *
 */
public class CarsStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The three totals are set on their own; nothing here sums them from carsList, so the totals
	 * and the list can disagree.
	 */
	private int TotalCarCount;
	private int TotalDeliveryCount;
	private double TotalAmount;
	/**
	 * Starts as an empty list, so getCarsList is non-null until setCarsList(null); the getter
	 * hands out the live list, so callers adding to it change this object.
	 */
	private List<CarStatistics> carsList = new ArrayList<CarStatistics>();

	public List<CarStatistics> getCarsList() {
		return carsList;
	}

	public void setCarsList(List<CarStatistics> carsList) {
		this.carsList = carsList;
	}

	public double getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		TotalAmount = totalAmount;
	}

	public int getTotalCarCount() {
		return TotalCarCount;
	}

	public void setTotalCarCount(int totalCarCount) {
		TotalCarCount = totalCarCount;
	}

	public int getTotalDeliveryCount() {
		return TotalDeliveryCount;
	}

	public void setTotalDeliveryCount(int totalDeliveryCount) {
		TotalDeliveryCount = totalDeliveryCount;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
