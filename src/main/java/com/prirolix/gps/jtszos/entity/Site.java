/*
 * Serializable bean for one site: ids, names, centre coordinates, a LatlngAll string, radius,
 * distance, a circle flag and a tag date. Almost every field is write-only here, because SiteName
 * is the only field with a getter.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * A site (geofence) of a customer, held by Task, Schedule and Contract.
 */
public class Site implements Serializable {
	private static final long serialVersionUID = 1L;
	private int Id;
	private int ClientId;
	private int CustomerId;
	private String CustomerName;
	private int FactoryId;
	private String SiteName;
	private double Latitude;
	private double Longitude;
	private String LatlngAll;
	/**
	 * Radius and Distance are ints, so only whole numbers are kept.
	 */
	private int Radius;
	private int Distance;
	private boolean IsCircle;
	private int TagDate;

	public void setId(int id) {
		Id = id;
	}

	public void setClientId(int clientId) {
		ClientId = clientId;
	}

	public void setCustomerId(int customerId) {
		CustomerId = customerId;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public void setFactoryId(int factoryId) {
		FactoryId = factoryId;
	}

	public String getSiteName() {
		return SiteName;
	}

	public void setSiteName(String siteName) {
		SiteName = siteName;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public void setLatlngAll(String latlngAll) {
		LatlngAll = latlngAll;
	}

	public void setRadius(int radius) {
		Radius = radius;
	}

	public void setDistance(int distance) {
		Distance = distance;
	}

	/**
	 * Writes the IsCircle field, although the setter name has no Is prefix.
	 */
	public void setCircle(boolean isCircle) {
		IsCircle = isCircle;
	}

	public void setTagDate(int tagDate) {
		TagDate = tagDate;
	}
}
