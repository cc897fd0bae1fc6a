/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Highlight, written for this
 * project from the app's callers (which only receive it). It is not the MPAndroidChart library:
 * the tapped point's x index and data set index.
 */
package com.github.mikephil.charting.utils;

public class Highlight {
	private final int xIndex;
	private final int dataSetIndex;

	public Highlight(int xIndex, int dataSetIndex) {
		this.xIndex = xIndex;
		this.dataSetIndex = dataSetIndex;
	}

	public int getXIndex() {
		return xIndex;
	}

	public int getDataSetIndex() {
		return dataSetIndex;
	}
}
