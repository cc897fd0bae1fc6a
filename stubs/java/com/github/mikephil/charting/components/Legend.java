/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend, written for this
 * project from the app's callers. It is not the MPAndroidChart library: whether and how LineChart
 * writes the data sets' labels under the chart.
 */
package com.github.mikephil.charting.components;

public class Legend {
	/**
	 * MPAndroidChart's LegendForm also has SQUARE and LINE; this stub has only CIRCLE.
	 */
	public enum LegendForm {
		CIRCLE
	}

	private boolean enabled = true;
	private float formSize = 8;
	private int textColor = 0xff000000;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Kept only: the stand-in always draws circles. */
	public void setForm(LegendForm form) {
	}

	/** Size of the colour mark in dp. */
	public void setFormSize(float size) {
		formSize = size;
	}

	public float getFormSize() {
		return formSize;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}
}
