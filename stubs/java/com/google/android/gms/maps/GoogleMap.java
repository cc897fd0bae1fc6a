/*
 * Stand-in for the Google Maps Android API class com.google.android.gms.maps.GoogleMap, written
 * for this project from the app's callers. It is not Google's library. The map keeps its markers,
 * polylines and camera (centre and zoom); its view (PlainMapView, made by SupportMapFragment)
 * draws them plainly without tiles, turns a tap on a marker into onMarkerClick, and shows the
 * info-window adapter's view above a marker.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;

	public interface OnMarkerClickListener {
		/** @return true when handled; false centres the map on the marker and shows its info window */
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		/** The whole window, or null to ask getInfoContents. */
		View getInfoWindow(Marker marker);

		/** The window's contents, or null for the default window (the title). */
		View getInfoContents(Marker marker);
	}

	final List<MapMarker> markers = new ArrayList<MapMarker>();
	final List<MapPolyline> polylines = new ArrayList<MapPolyline>();
	private double latitude;
	private double longitude;
	private float zoom = MIN_ZOOM;
	/** Camera updates given before the view had a size, applied in order once it has one. */
	private final List<CameraUpdate> pending = new ArrayList<CameraUpdate>();
	private PlainMapView view;
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap() {
	}

	View createView(Context context) {
		view = new PlainMapView(context, this);
		return view;
	}

	/** No my-location layer in the stand-in. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** Null until the map view has a size. */
	public Projection getProjection() {
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return null;
		}
		return projection(view.getWidth(), view.getHeight());
	}

	/** Removes every marker and polyline, and the info window. */
	public void clear() {
		markers.clear();
		polylines.clear();
		if (view != null) {
			view.hideInfoWindow();
			view.invalidate();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		MapMarker marker = new MapMarker(options);
		markers.add(marker);
		if (view != null) {
			view.invalidate();
		}
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		MapPolyline polyline = new MapPolyline(options);
		polylines.add(polyline);
		if (view != null) {
			view.invalidate();
		}
		return polyline;
	}

	public void moveCamera(CameraUpdate update) {
		// Google's map throws IllegalStateException for a bounds update given before layout; this
		// stub queues it, and any later update, until sizeChanged.
		if (!hasSize() && (update.bounds != null || !pending.isEmpty())) {
			pending.add(update);
			return;
		}
		apply(update);
		cameraChanged();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	Projection projection(int width, int height) {
		return new Projection(latitude, longitude, zoom, width, height, density());
	}

	private boolean hasSize() {
		return view != null && view.getWidth() > 0 && view.getHeight() > 0;
	}

	private float density() {
		return view == null ? 1 : view.getResources().getDisplayMetrics().density;
	}

	/** Called by the view when it gets its size. */
	void sizeChanged() {
		if (hasSize() && !pending.isEmpty()) {
			for (CameraUpdate update : pending) {
				apply(update);
			}
			pending.clear();
			cameraChanged();
		}
	}

	private void apply(CameraUpdate update) {
		if (update.bounds != null) {
			double size = Projection.worldSize(0, density());
			double left = Projection.x(update.bounds.southwest.longitude);
			double right = Projection.x(update.bounds.northeast.longitude);
			double top = Projection.y(update.bounds.northeast.latitude);
			double bottom = Projection.y(update.bounds.southwest.latitude);
			double width = Math.max(1, view.getWidth() - 2 * update.padding);
			double height = Math.max(1, view.getHeight() - 2 * update.padding);
			double z = MAX_ZOOM;
			if (right > left) {
				z = Math.min(z, Math.log(width / ((right - left) * size)) / Math.log(2));
			}
			if (bottom > top) {
				z = Math.min(z, Math.log(height / ((bottom - top) * size)) / Math.log(2));
			}
			zoom = clamp((float) z);
			longitude = Projection.longitude((left + right) / 2);
			latitude = Projection.latitude((top + bottom) / 2);
		} else {
			latitude = update.target.latitude;
			longitude = update.target.longitude;
			if (!Float.isNaN(update.zoom)) {
				zoom = clamp(update.zoom);
			}
		}
	}

	private static float clamp(float z) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
	}

	/** Moves the camera by a drag of (dx, dy) view pixels. */
	void panBy(float dx, float dy) {
		double size = Projection.worldSize(zoom, density());
		setCentre(Projection.x(longitude) * size + dx, Projection.y(latitude) * size + dy, size);
	}

	/** Changes the zoom by delta levels, keeping the point under (focusX, focusY) in place. */
	void zoomBy(float delta, float focusX, float focusY) {
		LatLng focus = projection(view.getWidth(), view.getHeight()).fromScreenLocation(
				new Point(Math.round(focusX), Math.round(focusY)));
		zoom = clamp(zoom + delta);
		double size = Projection.worldSize(zoom, density());
		setCentre(Projection.x(focus.longitude) * size - (focusX - view.getWidth() / 2f),
				Projection.y(focus.latitude) * size - (focusY - view.getHeight() / 2f), size);
	}

	/** Centres the camera on world pixel (x, y) of a world size wide. */
	private void setCentre(double x, double y, double size) {
		double lng = Projection.longitude(x / size);
		longitude = ((lng + 180) % 360 + 360) % 360 - 180;
		latitude = Projection.latitude(Math.max(0, Math.min(size, y)) / size);
		cameraChanged();
	}

	private void cameraChanged() {
		if (view != null) {
			view.requestLayout();
			view.invalidate();
		}
	}

	/** A tap on a marker in the view. */
	void markerTapped(MapMarker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
			return;
		}
		latitude = marker.getPosition().latitude;
		longitude = marker.getPosition().longitude;
		cameraChanged();
		showInfoWindow(marker);
	}

	private void showInfoWindow(MapMarker marker) {
		if (view == null || !markers.contains(marker)) {
			return;
		}
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				// Google's map puts these contents inside its default window frame; this stub
				// shows them as the whole window.
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			// Google's default window also shows the marker's snippet; this stub has only the
			// title, so no title means no window.
			if (marker.getTitle() == null) {
				view.hideInfoWindow();
				return;
			}
			TextView text = new TextView(view.getContext());
			int pad = Math.round(8 * density());
			text.setPadding(pad, pad, pad, pad);
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setText(marker.getTitle());
			window = text;
		}
		view.showInfoWindow(marker, window);
	}

	class MapMarker extends Marker {
		MapMarker(MarkerOptions options) {
			super(options);
		}

		Bitmap icon(Context context) {
			return getIconBitmap(context);
		}

		@Override
		protected void onPositionChanged() {
			cameraChanged();
		}

		@Override
		protected void onShowInfoWindow() {
			GoogleMap.this.showInfoWindow(this);
		}
	}

	static class MapPolyline extends Polyline {
		MapPolyline(PolylineOptions options) {
			super(options);
		}

		List<LatLng> points() {
			return points;
		}

		int color() {
			return color;
		}

		float width() {
			return width;
		}
	}
}
