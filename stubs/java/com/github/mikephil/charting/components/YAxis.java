/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis, written for this
 * project from the app's callers. It is not the MPAndroidChart library: whether LineChart writes
 * y labels on that side.
 */
package com.github.mikephil.charting.components;

public class YAxis {
	/**
	 * Only LEFT here; MPAndroidChart also has RIGHT.
	 */
	public enum AxisDependency {
		LEFT
	}

	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
