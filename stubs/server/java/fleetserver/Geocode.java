/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (util/google: GoogleGetAddress builds the URL, the
 * DownloadTask* classes read the reply).
 */
package fleetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse geocoding, GET /maps/api/geocode/json?latlng=LAT,LNG&sensor=true&language=zh-CN|en
 * (reached through the JVM's http.proxyHost setting): {"results": [{"formatted_address": the
 * name of the data's place nearest to LAT,LNG, in Chinese for a "zh" language}], "status": "OK"}.
 */
final class Geocode implements HttpHandler {

	private final FleetData data;

	Geocode(FleetData data) {
		this.data = data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = FleetServer.query(exchange);
		String language = params.get("language");
		JSONObject reply = new JSONObject();
		JSONArray results = new JSONArray();
		String status;
		try {
			String[] latLng = String.valueOf(params.get("latlng")).split(",");
			JSONObject place = data.nearestPlace(Double.parseDouble(latLng[0].trim()),
					Double.parseDouble(latLng[1].trim()));
			if (place != null) {
				JSONObject result = new JSONObject();
				result.put("formatted_address",
						FleetData.text(place.get("Name"), language != null && language.startsWith("zh")));
				results.put(result);
			}
			status = results.length() > 0 ? "OK" : "ZERO_RESULTS";
		} catch (RuntimeException e) {
			status = "INVALID_REQUEST";
		} catch (JSONException e) {
			throw new IOException(e);
		}
		try {
			reply.put("results", results);
			reply.put("status", status);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		System.out.println("fleetserver: geocode " + params.get("latlng") + " -> " + status);
		FleetServer.send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
	}
}
