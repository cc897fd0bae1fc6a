/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet, written for this
 * project from the app's callers. It is not the MPAndroidChart library: the entries of one line,
 * its label (may be null) and how LineChart draws it.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
	private final List<Entry> yVals;
	private final String label;
	private boolean drawValues = true;
	private float lineWidth = 1;
	private float circleSize = 4;
	private int color = 0xff8cead1;
	private int circleColor = 0xff8cead1;
	private int highLightColor = 0xffbb7373;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	/** Kept only: the stand-in chart has one y scale. */
	public void setAxisDependency(YAxis.AxisDependency dependency) {
	}

	/** Whether each point's value is written above it. */
	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	/** Line width in dp. */
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/** Point radius in dp. */
	public void setCircleSize(float size) {
		circleSize = size;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	/** Colour of the cross lines drawn through a tapped point. */
	public void setHighLightColor(int color) {
		highLightColor = color;
	}

	public int getHighLightColor() {
		return highLightColor;
	}
}
