/*
 * Fetches a geocoding reply from the URL in the first parameter on a worker thread, then on the
 * main thread reads the first result's formatted address and hands it to the Handler in a Message
 * whose what is the request code given to the constructor. The request code lets one Handler tell
 * apart the replies of several lookups.
 */
package com.prirolix.gps.jtszos.util.google;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadTaskForActivity extends AsyncTask<String, Void, String> {
	
	private Handler handler ;
	private int requestCode ;

	public DownloadTaskForActivity(Handler handler,int requestCode) {

		this.handler = handler ;
		this.requestCode = requestCode ;
	}

	@Override
	protected String doInBackground(String... params) {
		
		// Stays empty when the request throws, so the JSON parse after it fails and the catch
		// sends an empty address.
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

				// Lines are joined with no separator; the JSON does not need the line breaks.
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
			String address = "" ;
			// optString gives an empty string when the key is missing, which leaves the address
			// empty.
			if(results!=null&&!"".equals(results)){
				
				JSONArray reObj = new JSONArray(results) ;
				
				if (reObj.length() > 0 ) 
					address = reObj.getJSONObject(0).optString("formatted_address") ;
			}
			
			Message msg = new Message() ;
			msg.obj = address ;
			msg.what = requestCode ;
			handler.sendMessage(msg) ;
			
		} catch (Exception e) {
			// A failed lookup (no reply, or one that does not parse) sends an empty address too,
			// so that a chain of lookups goes on to its end.
			handler.sendMessage(handler.obtainMessage(requestCode, ""));
		}
	}
}
