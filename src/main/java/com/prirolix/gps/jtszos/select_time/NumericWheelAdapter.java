/*
 * Supplies an integer range to a wheel, where index i stands for minValue + i.
 */
package com.prirolix.gps.jtszos.select_time;

/**
 * 数字滚轮适配器: the whole numbers from minValue to maxValue, two digits at least ("05").
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Inclusive at both ends, so 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// %02d pads to two characters only: 7 gives "07", 1990 stays "1990", and -5 gives
			// "-5".
			return String.format("%02d", minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Checks only the two ends. For example, 1990..2100 gives 4.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
