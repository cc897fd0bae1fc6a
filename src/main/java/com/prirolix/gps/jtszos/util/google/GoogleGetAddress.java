/*
 * Builds a geocode request URL; for example lat 22.5, lon 114.0 with languageType 1 gives
 * json?latlng=22.5,114.0&sensor=true&language=zh-CN, and any other languageType asks for English.
 */
package com.prirolix.gps.jtszos.util.google;

import com.prirolix.gps.jtszos.SApplication;

/**
 * 谷歌地图解码类：根据经纬度解析地址
 */
public class GoogleGetAddress {

	/**
	 * 根据经纬度生成地址解析请求的 URL
	 */
	public static String getDirectionsUrl(double lat, double lon) {
		String latLon = "latlng=" + lat + "," + lon;
		String sensor = "sensor=true";
		// language
		String language;
		if (SApplication.languageType == 1) {// 中文
			language = "language=zh-CN";
		} else
			language = "language=en";


		String parameters = latLon + "&" + sensor + "&" + language;
		String output = "json";
		String url = "http://maps.google.cn/maps/api/geocode/" + output + "?"
				+ parameters;
		return url;
	}

}
