/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry, written for this project
 * from the app's callers. It is not the MPAndroidChart library: one y value at an x-label index,
 * with an optional object of the caller's.
 */
package com.github.mikephil.charting.data;

/**
 * Fixed once made; the library's Entry also has setVal, setXIndex and setData.
 */
public class Entry {
	private final float val;
	private final int xIndex;
	private final Object data;

	public Entry(float val, int xIndex) {
		this(val, xIndex, null);
	}

	public Entry(float val, int xIndex, Object data) {
		this.val = val;
		this.xIndex = xIndex;
		this.data = data;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}

	public Object getData() {
		return data;
	}
}
