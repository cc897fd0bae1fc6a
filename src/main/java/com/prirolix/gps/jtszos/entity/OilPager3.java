/*
 * Serializable row of per-vehicle fuel figures: an id, two float fuel values, a refuel count,
 * mileage, an amount and a vehicle name, read and written through plain accessors.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

public class OilPager3 implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * These are floats while amount is a double, so arithmetic that mixes them is carried out in
	 * double.
	 */
	private float  kmOfFuel;
	private float amountOfFuel;
	private int addOil;
	private int meileage;
	private double amount;
	private String carName;
	public OilPager3(){
		super();
	}
	/**
	 * Sets every field except carName, which stays null until setCarName; the int amount widens
	 * into the double field, so a fractional amount can only come from setAmount.
	 */
	public OilPager3(int id, float kmOfFuel, float amountOfFuel, int addOil,
			int meileage, int amount) {
		super();
		this.id = id;
		this.kmOfFuel = kmOfFuel;
		this.amountOfFuel = amountOfFuel;
		this.addOil = addOil;
		this.meileage = meileage;
		this.amount = amount;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public float getKmOfFuel() {
		return kmOfFuel;
	}
	public void setKmOfFuel(float kmOfFuel) {
		this.kmOfFuel = kmOfFuel;
	}
	public float getAmountOfFuel() {
		return amountOfFuel;
	}
	public void setAmountOfFuel(float amountOfFuel) {
		this.amountOfFuel = amountOfFuel;
	}
	public int getAddOil() {
		return addOil;
	}
	public void setAddOil(int addOil) {
		this.addOil = addOil;
	}
	public int getMeileage() {
		return meileage;
	}
	public void setMeileage(int meileage) {
		this.meileage = meileage;
	}
	
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getCarName() {
		return carName;
	}
	public void setCarName(String carName) {
		this.carName = carName;
	}
	
}
