/*
 * Stand-in for MPAndroidChart's
 * com.github.mikephil.charting.listener.OnChartValueSelectedListener, written for this project
 * from the app's callers. It is not the MPAndroidChart library.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {
	/** A tap near a point: its entry and the index of its data set. */
	void onValueSelected(Entry e, int dataSetIndex, Highlight h);

	/** A tap near no point. */
	void onNothingSelected();
}
