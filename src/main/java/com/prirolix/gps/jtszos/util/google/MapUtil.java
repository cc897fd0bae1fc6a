/*
 * Helpers for the map view: a box test for points, a filter that trims long track lists to those
 * in view, then to those not offline, then to at most 30, and a camera move that fits a set of
 * points.
 */
package com.prirolix.gps.jtszos.util.google;

import android.util.Log;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.prirolix.gps.jtszos.entity.Track;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {
	
	
	private static final int  CACHE_TRACK_COUNT = 30;
	
//	不关心
	private static final int OFFLINE_CARE_STATUS = 4;
	/**
	 * 点是否在矩形范围内
	 * @param x 点的坐标
	 * @param y 点的坐标
	 * @param x1 矩形的左上角坐标
	 * @param y1 矩形的左上角坐标
	 * @param x2 矩形的右下角
	 * @param y2 矩形的右下角
	 * @return
	 */
	public static boolean isPointInner(float x ,float y ,float x1 , float y1 , float x2 , float y2){
		// True only when x lies strictly between x2 and x1 and y strictly between y1 and y2;
		// points on an edge count as outside.
		return x < x1 && 
				x >x2 &&
				y > y1 && 
				y < y2 ;
	}
	
	/**
	 * @param list 要在地图上显示的点
	 * @param llx 当前视野内西北角（左上角）坐标
	 * @param lly 当前视野内东南角（右下角）坐标
	 * @return
	 */
	public static List<Track> isTrackInner(List<Track> list, LatLng llx, LatLng lly) {
		float x1 = (float) llx.latitude;
		float y1 = (float) llx.longitude;
		float x2 = (float) lly.latitude;
		float y2 = (float) lly.longitude;
		
		List<Track> tList = new ArrayList<Track>();
		// Lists of 30 or fewer come back whole, even points out of view. For example, 50 tracks
		// with 40 in view and 35 of those not offline yield the first 30 of the 35.
		if (list.size() > CACHE_TRACK_COUNT) {
			for (Track track : list) {
				float x = (float) track.getLatitude();
				float y = (float) track.getLongtitude();
				boolean isPointInner = isPointInner(x, y, x1, y1, x2, y2);
				if (isPointInner) {
					tList.add(track);
				}
			}
			Log.e("MapUtil", "过滤非当前视野后的 size =" + tList.size());
			
			List<Track> cares = new ArrayList<Track>();
			// Offline tracks are dropped only when more than 30 remain in view.
			if (tList.size() > CACHE_TRACK_COUNT) {
				
				for (int i = 0; i < tList.size(); i++) {
					if (tList.get(i).getType() != OFFLINE_CARE_STATUS ) {
						cares.add(tList.get(i));
					} 
				}
				
				Log.e("MapUtil", "过滤离线车辆后后的 size =" + cares.size());
				
				if (cares.size() > CACHE_TRACK_COUNT) {
					cares = cares.subList(0, CACHE_TRACK_COUNT);
				}
				
				return cares;
			}
			
			return tList;
		}
		return list;
	}

	/**
	 * 點拉伸區域
	 */
	public static void setPullMap(List<LatLng> latlngList, GoogleMap gmap) {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// LatLngBounds.Builder.build throws when nothing was included, hence the size check; 50 is
		// the padding in pixels.
		if (latlngList.size() > 0) {

			for (LatLng latlng : latlngList) {
				builder.include(latlng);
			}

			LatLngBounds bounds = builder.build();
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
			gmap.moveCamera(cu);
		}

	}
}
