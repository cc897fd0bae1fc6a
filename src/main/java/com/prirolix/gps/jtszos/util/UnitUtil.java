/*
 * Static helpers for volume and temperature units, each returning its argument as given.
 */
package com.prirolix.gps.jtszos.util;

public class UnitUtil {

	/** 升转加仑 */
	public static double literToGal(double liter) {
		return liter;
	}

	/** 摄氏度转华氏度 */
	public static double sheToHua(double she) {
		return she;
	}
}
