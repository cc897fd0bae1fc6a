/*
 * Serializable bean whose Color string and R, G, B ints are stored separately. Setting one does
 * not update the others, so callers must keep them consistent, for example Color "255,0,0" with R
 * 255, G 0, B 0.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One car-status group of the home statistics: label, colour "r,g,b" and its parts,
 * and the cars in that state.
 */
public class HomeInformation implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Label;
	private String Color;
	private int R;
	private int G;
	private int B;
	/**
	 * Stored and returned by reference, so changes made through getCarList are seen by every
	 * holder of this object.
	 */
	private List<Car> CarList;

	public String getLabel() {
		return Label;
	}

	public void setLabel(String label) {
		Label = label;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	public int getR() {
		return R;
	}

	public void setR(int r) {
		R = r;
	}

	public int getG() {
		return G;
	}

	public void setG(int g) {
		G = g;
	}

	public int getB() {
		return B;
	}

	public void setB(int b) {
		B = b;
	}

	public List<Car> getCarList() {
		return CarList;
	}

	public void setCarList(List<Car> carList) {
		CarList = carList;
	}
}
