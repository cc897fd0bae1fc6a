/*
 * Write-only bean: every field has a setter and none has a getter, so its values are not read
 * through this class.
 */
package com.prirolix.gps.jtszos.entity;

/**
 * Dispatch totals of one car on one day.
 */
public class OilCarDispatch {
	private int Id;
	/**
	 * Day, Year and Month are kept as separate strings. SumAmount is a double, while TotalAmount
	 * is an int.
	 */
	private String Day;
	private String Year;
	private String Month;
	private double SumAmount;
	private int SumCount;
	private int TotalAmount;

	public void setId(int id) {
		Id = id;
	}

	public void setDay(String day) {
		Day = day;
	}

	public void setYear(String year) {
		Year = year;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public void setSumAmount(double sumAmount) {
		SumAmount = sumAmount;
	}

	public void setSumCount(int sumCount) {
		SumCount = sumCount;
	}

	public void setTotalAmount(int totalAmount) {
		TotalAmount = totalAmount;
	}
}
