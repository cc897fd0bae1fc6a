/*
 * Fetches a geocoding reply on a worker thread and, on the main thread, writes the first result's
 * formatted address into the given TextView, then reopens the marker's info window so the map
 * shows the new text. Any failure, including an empty reply or no results, leaves the view and the
 * window unchanged.
 */
package com.prirolix.gps.jtszos.util.google;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.prirolix.gps.jtszos.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadTaskForMap extends AsyncTask<String, Void, String> {
	
	private Marker clickMarker ;
	private TextView tv_address ;
	private Context context ;
	

public DownloadTaskForMap(Marker clickMarker, TextView tv_address,Context context) {
	
	this.clickMarker = clickMarker ;
	this.tv_address = tv_address ;
	this.context = context ;
}

@Override
protected String doInBackground(String... params) {
	
	String resultStr = "";
	try {
		URL url = new URL(params[0]);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		SSLSocketFactory.getSocketFactory().setHostnameVerifier(
				SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("GET");
		InputStreamReader is = new InputStreamReader(
				conn.getInputStream());
		BufferedReader bufReader = new BufferedReader(is);
		String lineStr;
		while ((lineStr = bufReader.readLine()) != null) {

			resultStr += lineStr;
		}

		is.close();
		conn.disconnect();

	} catch (Exception ex) {
		ex.printStackTrace();

	}
	return resultStr;
}

@Override
protected void onPostExecute(String result) {
	super.onPostExecute(result);
	
	try {
		
		JSONObject jsonObj = new JSONObject(result) ;
		
		String results = jsonObj.optString("results") ;
		JSONArray reObj = new JSONArray(results) ;
		
		// getJSONObject(0) throws on an empty array, so a reply with no results ends in the empty
		// catch.
		String dizhi = reObj.getJSONObject(0).optString("formatted_address") ;
		Util.setViewWidth(context, tv_address);
		tv_address.setText(dizhi) ;
		// The info window is drawn as a snapshot; showing it again makes it pick up the new
		// address.
		clickMarker.showInfoWindow(); 
	} catch (Exception e) {
		
	}
}
}
