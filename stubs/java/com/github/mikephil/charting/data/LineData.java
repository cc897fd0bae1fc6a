/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData, written for this
 * project from the app's callers. It is not the MPAndroidChart library: the x labels and the
 * data sets that LineChart draws; an Entry's x index points into the labels.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
	private final List<String> xVals;
	private final List<LineDataSet> dataSets;

	public LineData(List<String> xVals, List<? extends LineDataSet> dataSets) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSets = dataSets == null ? new ArrayList<LineDataSet>()
				: new ArrayList<LineDataSet>(dataSets);
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<LineDataSet> getDataSets() {
		return dataSets;
	}
}
