/*
 * Part of the Google Maps stand-in (see GoogleMap), written for this project; not Google's
 * library. The view of a SupportMapFragment: a plain background with a grid, the map's polylines
 * as lines and its markers as their icons (a red pin when there is none), with the marker's
 * bottom centre on its position. One finger drags the map, two fingers zoom, a tap on a marker
 * goes to GoogleMap.markerTapped, and a tap elsewhere closes the info window.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

class PlainMapView extends FrameLayout {
	private static final int BACKGROUND = 0xffe8e4da;
	private static final int GRID = 0xffd3cdbf;
	private static final int PIN = 0xffe53935;
	/** Default pin size and tap margin, in dp. */
	private static final float PIN_WIDTH = 20;
	private static final float PIN_HEIGHT = 32;
	private static final float TAP_MARGIN = 8;

	private final GoogleMap map;
	private final float density;
	private final int touchSlop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	private GoogleMap.MapMarker infoMarker;
	private View infoWindow;

	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private float lastSpan;
	private boolean dragging;
	private boolean pinching;

	PlainMapView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	void showInfoWindow(GoogleMap.MapMarker marker, View window) {
		if (infoWindow != null && infoWindow != window) {
			removeView(infoWindow);
		}
		if (window.getParent() instanceof ViewGroup) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		infoMarker = marker;
		infoWindow = window;
		// Google's map draws an info window as a still image; this stub adds the view itself, so
		// it stays live and takes touches.
		addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	void hideInfoWindow() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
			infoMarker = null;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		map.sizeChanged();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (infoWindow != null) {
			Point p = map.projection(getWidth(), getHeight()).toScreenLocation(infoMarker.getPosition());
			int w = infoWindow.getMeasuredWidth();
			int h = infoWindow.getMeasuredHeight();
			int y = p.y - Math.round(iconHeight(infoMarker)) - h;
			infoWindow.layout(p.x - w / 2, y, p.x - w / 2 + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		Projection projection = map.projection(getWidth(), getHeight());
		drawGrid(canvas, projection);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (GoogleMap.MapPolyline line : map.polylines) {
			List<LatLng> points = line.points();
			if (points.isEmpty()) {
				continue;
			}
			path.reset();
			for (int i = 0; i < points.size(); i++) {
				Point p = projection.toScreenLocation(points.get(i));
				if (i == 0) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			paint.setColor(line.color());
			paint.setStrokeWidth(line.width());
			canvas.drawPath(path, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		for (GoogleMap.MapMarker marker : map.markers) {
			Point p = projection.toScreenLocation(marker.getPosition());
			Bitmap icon = marker.icon(getContext());
			if (icon != null) {
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
			} else {
				drawPin(canvas, p.x, p.y);
			}
		}
	}

	/** Lines at the edges of the 256 dp squares of the world at the current zoom. */
	private void drawGrid(Canvas canvas, Projection projection) {
		float cell = 256 * density;
		Point origin = projection.toScreenLocation(new LatLng(Projection.MAX_LATITUDE, -180));
		float x0 = ((origin.x % cell) + cell) % cell - cell;
		float y0 = ((origin.y % cell) + cell) % cell - cell;
		paint.setColor(GRID);
		paint.setStrokeWidth(1);
		for (float x = x0; x < getWidth(); x += cell) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (float y = y0; y < getHeight(); y += cell) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
	}

	private void drawPin(Canvas canvas, float x, float y) {
		float r = PIN_WIDTH * density / 2;
		float cy = y - PIN_HEIGHT * density + r;
		paint.setColor(PIN);
		path.reset();
		path.moveTo(x, y);
		path.lineTo(x - r * 0.8f, cy + r * 0.6f);
		path.lineTo(x + r * 0.8f, cy + r * 0.6f);
		path.close();
		canvas.drawPath(path, paint);
		canvas.drawCircle(x, cy, r, paint);
		paint.setColor(0xffffffff);
		canvas.drawCircle(x, cy, r / 3, paint);
	}

	private float iconWidth(GoogleMap.MapMarker marker) {
		Bitmap icon = marker.icon(getContext());
		return icon != null ? icon.getWidth() : PIN_WIDTH * density;
	}

	private float iconHeight(GoogleMap.MapMarker marker) {
		Bitmap icon = marker.icon(getContext());
		return icon != null ? icon.getHeight() : PIN_HEIGHT * density;
	}

	/** The topmost marker whose icon (with a small margin) holds (x, y), or null. */
	private GoogleMap.MapMarker markerAt(float x, float y) {
		Projection projection = map.projection(getWidth(), getHeight());
		float margin = TAP_MARGIN * density;
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			GoogleMap.MapMarker marker = map.markers.get(i);
			Point p = projection.toScreenLocation(marker.getPosition());
			float halfWidth = iconWidth(marker) / 2 + margin;
			if (x >= p.x - halfWidth && x <= p.x + halfWidth
					&& y >= p.y - iconHeight(marker) - margin && y <= p.y + margin) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			pinching = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (ev.getPointerCount() == 2) {
				pinching = true;
				lastSpan = span(ev);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pinching) {
				if (ev.getPointerCount() >= 2) {
					float span = span(ev);
					if (lastSpan > 0 && span > 0) {
						map.zoomBy((float) (Math.log(span / lastSpan) / Math.log(2)),
								(ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
					}
					lastSpan = span;
				}
			} else {
				if (!dragging && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					map.panBy(lastX - ev.getX(), lastY - ev.getY());
				}
				lastX = ev.getX();
				lastY = ev.getY();
			}
			return true;
		// Google's map also zooms in on a double tap and rotates or tilts with two fingers; this
		// view only drags and pinch-zooms.
		case MotionEvent.ACTION_UP:
			if (!dragging && !pinching) {
				tap(ev.getX(), ev.getY());
			}
			return true;
		default:
			return true;
		}
	}

	private static float span(MotionEvent ev) {
		return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
	}

	private void tap(float x, float y) {
		// A tap on the info window itself leaves it open.
		if (infoWindow != null && x >= infoWindow.getLeft() && x < infoWindow.getRight()
				&& y >= infoWindow.getTop() && y < infoWindow.getBottom()) {
			return;
		}
		GoogleMap.MapMarker marker = markerAt(x, y);
		if (marker != null) {
			map.markerTapped(marker);
		} else {
			hideInfoWindow();
		}
	}
}
