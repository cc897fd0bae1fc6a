/*
 * Runs the same geocoding fetch but reports to an OnAddressResult callback instead of a Handler. A
 * null body from the worker thread marks a network failure; onPostExecute turns that, or any parse
 * error, into onFailure, and otherwise calls onSuccess with the first result's formatted address.
 */
package com.prirolix.gps.jtszos.util.google;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadTaskForListener extends AsyncTask<String, Void, String> {

	/**
	 * Both methods are called on the main thread, from onPostExecute.
	 */
	public static interface OnAddressResult {

		public abstract void onSuccess(String address);

		public abstract void onFailure();
	}

	private final OnAddressResult addressResult;

	public DownloadTaskForListener(OnAddressResult onAddressResult) {

		addressResult = onAddressResult;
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
			// Null rather than empty, so onPostExecute can tell a failed request from an empty
			// reply.
			resultStr = null;
		}

		return resultStr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (result == null) {
			addressResult.onFailure();
		} else {
			try {

				JSONObject jsonObj = new JSONObject(result);

				String results = jsonObj.optString("results");
				String address = "";
				if (results != null && !"".equals(results)) {
					JSONArray reObj = new JSONArray(results);

					if (reObj.length() > 0)
						address = reObj.getJSONObject(0).optString(
								"formatted_address");
				}

				// A reply with no results still counts as success, with an empty address.
				addressResult.onSuccess(address);
			} catch (Exception e) {
				addressResult.onFailure();
			}
		}
	}
}
