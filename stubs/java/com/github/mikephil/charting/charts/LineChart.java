/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart, written for this
 * project from the app's callers. It is not the MPAndroidChart library. A View that draws its
 * LineData plainly: the y scale from the values (zero included), x labels spread along the bottom,
 * each data set as lines between its points in its colours, and a legend of the labelled sets.
 * A tap near a point goes to the OnChartValueSelectedListener with that Entry (and crosses it
 * in the set's highlight colour); a tap near none goes to onNothingSelected. Settings that only
 * style the real chart (drag, scale, pinch zoom, animation) are accepted and ignored.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

/**
 * Unlike MPAndroidChart's LineChart, which extends BarLineChartBase and draws through its
 * renderers, this stub is a plain View, so only the members written here exist.
 */
public class LineChart extends View {
	private static final int AXIS_COLOR = 0xff808080;
	private static final int Y_LABELS = 5;
	/** Distance in dp within which a tap selects a point. */
	private static final float TAP_RADIUS = 24;

	private final float density;
	private final int touchSlop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final Legend legend = new Legend();
	private final YAxis axisRight = new YAxis();

	private LineData data;
	private String description = "";
	private String noDataText = "No chart data";
	private String noDataTextDescription;
	private boolean drawGridBackground = true;
	private int gridBackgroundColor = 0xfff0f0f0;
	private boolean touchEnabled = true;
	private OnChartValueSelectedListener listener;
	private Highlight highlight;

	// Plot area and scales of the last drawing, used to find tapped points.
	private float left;
	private float top;
	private float right;
	private float bottom;
	private float yMin;
	private float yMax;

	private float downX;
	private float downY;
	private boolean moved;

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextSize(10 * density);
	}

	/** Text written at the bottom right. */
	public void setDescription(String desc) {
		description = desc;
		invalidate();
	}

	/** Text shown when there is no data. */
	public void setNoDataText(String text) {
		noDataText = text;
		invalidate();
	}

	/** Second line shown when there is no data. */
	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text;
		invalidate();
	}

	/** Whether the plot area is filled with the grid background colour. */
	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
		invalidate();
	}

	public void setGridBackgroundColor(int color) {
		gridBackgroundColor = color;
		invalidate();
	}

	/** Whether taps select points. */
	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	/** Kept only: the stand-in does not drag. */
	public void setDragEnabled(boolean enabled) {
	}

	/** Kept only: the stand-in does not scale. */
	public void setScaleEnabled(boolean enabled) {
	}

	/** Kept only: the stand-in does not zoom. */
	public void setPinchZoom(boolean enabled) {
	}

	/**
	 * In MPAndroidChart, setData does not redraw, and callers call invalidate() after it. This
	 * stub invalidates here itself, so the chart redraws whether or not the caller invalidates it.
	 */
	public void setData(LineData data) {
		this.data = data;
		highlight = null;
		invalidate();
	}

	/** Removes the data: the no-data text shows again. */
	public void clearValues() {
		data = null;
		highlight = null;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	/** Kept only: the stand-in draws the whole chart at once. */
	public void animateX(int durationMillis) {
		invalidate();
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		if (data == null) {
			paint.setColor(0xff000000);
			paint.setTextAlign(Paint.Align.CENTER);
			if (noDataText != null && noDataText.length() > 0) {
				canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			}
			if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
				canvas.drawText(noDataTextDescription, getWidth() / 2f,
						getHeight() / 2f + paint.getTextSize() * 1.5f, paint);
			}
			return;
		}
		boolean drawLegend = legend.isEnabled() && hasLabel();
		float textHeight = paint.getTextSize();
		left = 44 * density;
		right = getWidth() - (axisRight.isEnabled() ? 44 : 12) * density;
		top = 12 * density;
		bottom = getHeight() - 8 * density - textHeight * 1.5f
				- (drawLegend ? Math.max(textHeight, legend.getFormSize() * density) * 1.5f : 0);
		findYRange();

		if (drawGridBackground) {
			paint.setColor(gridBackgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		drawAxes(canvas);
		for (int i = 0; i < data.getDataSets().size(); i++) {
			drawDataSet(canvas, data.getDataSets().get(i));
		}
		drawHighlight(canvas);
		if (drawLegend) {
			drawLegend(canvas);
		}
		if (description != null && description.length() > 0) {
			paint.setColor(0xff000000);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
		}
	}

	private boolean hasLabel() {
		for (LineDataSet set : data.getDataSets()) {
			if (set.getLabel() != null) {
				return true;
			}
		}
		return false;
	}

	/** The y range of all values, zero in it, widened to whole steps of its labels. */
	private void findYRange() {
		yMin = 0;
		yMax = 0;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				yMin = Math.min(yMin, e.getVal());
				yMax = Math.max(yMax, e.getVal());
			}
		}
		if (yMax == yMin) {
			yMax = yMin + 1;
		}
		// Step 1, 2 or 5 times a power of ten, so that Y_LABELS labels cover the range.
		float max = yMax;
		double power = Math.pow(10, Math.floor(Math.log10((yMax - yMin) / (Y_LABELS - 1))));
		double[] factors = { 1, 2, 5 };
		for (int i = 0; i < 30; i++) { // ends at the first step that fits (NaN values: never)
			double step = factors[i % 3] * power * Math.pow(10, i / 3);
			double min = Math.floor(yMin / step) * step;
			if (min + step * (Y_LABELS - 1) >= max) {
				yMin = (float) min;
				yMax = (float) (min + step * (Y_LABELS - 1));
				return;
			}
		}
	}

	private float xOf(int xIndex) {
		int count = data.getXVals().size();
		if (count <= 1) {
			return (left + right) / 2;
		}
		return left + (right - left) * xIndex / (count - 1);
	}

	private float yOf(float val) {
		return bottom - (bottom - top) * (val - yMin) / (yMax - yMin);
	}

	private void drawAxes(Canvas canvas) {
		paint.setColor(AXIS_COLOR);
		paint.setStrokeWidth(density);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		if (axisRight.isEnabled()) {
			canvas.drawLine(right, top, right, bottom, paint);
		}

		float textHeight = paint.getTextSize();
		for (int i = 0; i < Y_LABELS; i++) {
			float val = yMin + (yMax - yMin) * i / (Y_LABELS - 1);
			String text = formatValue(val);
			float y = yOf(val) + textHeight / 3;
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(text, left - 4 * density, y, paint);
			if (axisRight.isEnabled()) {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(text, right + 4 * density, y, paint);
			}
		}

		// As many x labels as fit side by side, the first and the last always among them.
		List<String> labels = data.getXVals();
		if (labels.isEmpty()) {
			return;
		}
		float widest = 0;
		for (String label : labels) {
			widest = Math.max(widest, paint.measureText(label == null ? "" : label));
		}
		int fit = Math.max(1, (int) ((right - left) / (widest + 8 * density)));
		int step = Math.max(1, (int) Math.ceil((labels.size() - 1) / (double) fit));
		paint.setTextAlign(Paint.Align.CENTER);
		float y = bottom + textHeight * 1.3f;
		for (int i = 0; i < labels.size(); i += step) {
			if (i != labels.size() - 1 && labels.size() - 1 - i < step) {
				continue; // too close to the last label
			}
			drawLabel(canvas, labels.get(i), i, y);
		}
		if ((labels.size() - 1) % step != 0) {
			drawLabel(canvas, labels.get(labels.size() - 1), labels.size() - 1, y);
		}
	}

	/** A label centred under its index, moved in where it would leave the view. */
	private void drawLabel(Canvas canvas, String label, int xIndex, float y) {
		if (label != null) {
			float half = paint.measureText(label) / 2;
			float x = Math.max(half, Math.min(getWidth() - half, xOf(xIndex)));
			canvas.drawText(label, x, y, paint);
		}
	}

	private void drawDataSet(Canvas canvas, LineDataSet set) {
		List<Entry> entries = set.getYVals();
		if (entries.isEmpty()) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(set.getColor());
		paint.setStrokeWidth(set.getLineWidth() * density);
		path.reset();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			if (i == 0) {
				path.moveTo(xOf(e.getXIndex()), yOf(e.getVal()));
			} else {
				path.lineTo(xOf(e.getXIndex()), yOf(e.getVal()));
			}
		}
		canvas.drawPath(path, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		float radius = set.getCircleSize() * density;
		for (Entry e : entries) {
			float x = xOf(e.getXIndex());
			float y = yOf(e.getVal());
			paint.setColor(set.getCircleColor());
			canvas.drawCircle(x, y, radius, paint);
			if (set.isDrawValuesEnabled()) {
				paint.setColor(0xff000000);
				canvas.drawText(formatValue(e.getVal()), x, y - radius - 3 * density, paint);
			}
		}
	}

	private void drawHighlight(Canvas canvas) {
		if (highlight == null || highlight.getDataSetIndex() >= data.getDataSets().size()) {
			return;
		}
		LineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
		for (Entry e : set.getYVals()) {
			if (e.getXIndex() == highlight.getXIndex()) {
				float x = xOf(e.getXIndex());
				float y = yOf(e.getVal());
				paint.setColor(set.getHighLightColor());
				paint.setStrokeWidth(density);
				canvas.drawLine(x, top, x, bottom, paint);
				canvas.drawLine(left, y, right, y, paint);
				return;
			}
		}
	}

	private void drawLegend(Canvas canvas) {
		float size = legend.getFormSize() * density;
		float x = left;
		float y = getHeight() - 8 * density - size / 2;
		paint.setTextAlign(Paint.Align.LEFT);
		for (LineDataSet set : data.getDataSets()) {
			if (set.getLabel() == null) {
				continue;
			}
			paint.setColor(set.getColor());
			canvas.drawCircle(x + size / 2, y, size / 2, paint);
			x += size + 4 * density;
			paint.setColor(legend.getTextColor());
			canvas.drawText(set.getLabel(), x, y + paint.getTextSize() / 3, paint);
			x += paint.measureText(set.getLabel()) + 12 * density;
		}
	}

	private static String formatValue(float val) {
		if (val == Math.round(val)) {
			return String.valueOf(Math.round(val));
		}
		return String.format("%.1f", val);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchEnabled) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
				moved = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				tap(ev.getX(), ev.getY());
			}
			return true;
		default:
			return true;
		}
	}

	/** Selects the point nearest to (x, y) within TAP_RADIUS, or nothing. */
	private void tap(float x, float y) {
		Entry nearest = null;
		int nearestSet = -1;
		if (data != null && right > left) {
			double best = TAP_RADIUS * density;
			for (int i = 0; i < data.getDataSets().size(); i++) {
				for (Entry e : data.getDataSets().get(i).getYVals()) {
					double d = Math.hypot(xOf(e.getXIndex()) - x, yOf(e.getVal()) - y);
					if (d <= best) {
						best = d;
						nearest = e;
						nearestSet = i;
					}
				}
			}
		}
		if (nearest != null) {
			highlight = new Highlight(nearest.getXIndex(), nearestSet);
			invalidate();
			if (listener != null) {
				listener.onValueSelected(nearest, nearestSet, highlight);
			}
		} else {
			highlight = null;
			invalidate();
			if (listener != null) {
				listener.onNothingSelected();
			}
		}
	}
}
