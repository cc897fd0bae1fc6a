/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vehicles: findStatisticsInfoByUserID, as read by function/carinformation/CarInformationActivity
 * and json/HomeJSON.getHomeInformationList, and findCarInfoByCarID, as read by
 * CarInformationDetailActivity and json/CarUserWSJSON.getCar. Data (TraceOps.json): the
 * "statusGroups", {Label, Color "r,g,b"} by the cars' Status in fleet-data.json; the details of a
 * car beyond fleet-data.json, its record of kind "carDetails" (by CarID).
 */
public final class VehicleOps implements Ops {

	/** The groups that findStatisticsInfoByUserID answers, as the app reads them. */
	static final String[] GROUPS = { "Locate", "NotLocate", "OffLine" };

	/** The keys of a car in fleet-data.json that findCarInfoByCarID hands on as they are. */
	static final String[] CAR_KEYS = { "CarID", "CarName", "TerminalKey", "SimCode", "TerminalType",
			"GroupName", "DriverName" };

	@Override
	public void register(Map<String, Operation> ops) {
		ops.put("findStatisticsInfoByUserID", VehicleOps::findStatisticsInfoByUserID);
		ops.put("findCarInfoByCarID", VehicleOps::findCarInfoByCarID);
	}

	/**
	 * Request {UserID, TimeDifference, Language}; a user other than the ticket's gives a non-zero
	 * ErrorCode. Content: for each group, {Label (in the request's language), Color, CarList: the
	 * {CarName, CarID} of the user's client's cars whose Status is that group}.
	 */
	static String findStatisticsInfoByUserID(Call call) throws JSONException, IOException {
		JSONObject user = call.data.user(call.json.optInt("UserID"));
		if (user == null || user.getInt("UserID") != call.user.getInt("UserID")) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		JSONObject groups = groups();
		JSONObject content = new JSONObject();
		for (String status : GROUPS) {
			JSONObject data = groups.getJSONObject(status);
			JSONArray cars = new JSONArray();
			for (JSONObject car : call.data.cars(user.getInt("ClientID"))) {
				if (status.equals(car.getString("Status"))) {
					JSONObject item = new JSONObject();
					item.put("CarName", car.getString("CarName"));
					item.put("CarID", car.getInt("CarID"));
					cars.put(item);
				}
			}
			JSONObject group = new JSONObject();
			group.put("Label", call.text(data.get("Label")));
			group.put("Color", data.getString("Color"));
			group.put("CarList", cars);
			content.put(status, group);
		}
		return Reply.ok(content);
	}

	/**
	 * Request {CarID, TimeDifference, Language}; a car not of the calling user's client gives a
	 * non-zero ErrorCode. Content: the car's object with the keys that CarUserWSJSON.getCar reads
	 * (ClientId, FuleVolume as it spells them): those of fleet-data.json and those of its
	 * carDetails record, texts in the request's language, the tank's FuleVolume (litres in the
	 * data) in the user's fuel unit.
	 */
	static String findCarInfoByCarID(Call call) throws JSONException {
		JSONObject car = TraceOps.car(call);
		if (car == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		JSONObject content = new JSONObject();
		for (String key : CAR_KEYS) {
			content.put(key, car.get(key) instanceof JSONObject ? call.text(car.get(key)) : car.get(key));
		}
		content.put("ClientId", car.getInt("ClientID"));
		for (JSONObject record : FleetData.list(call.data.root.getJSONObject("records").getJSONArray("carDetails"))) {
			if (record.getInt("CarID") == car.getInt("CarID")) {
				for (Iterator<String> it = record.keys(); it.hasNext();) {
					String key = it.next();
					Object value = record.get(key);
					content.put(key, value instanceof JSONObject ? call.text(value) : value);
				}
				content.put("FuleVolume", (int) Math.round(SettingsOps.fuel(call, record.getDouble("FuleVolume"))));
			}
		}
		return Reply.ok(content);
	}

	/** The "statusGroups" of TraceOps.json beside this class. */
	static JSONObject groups() throws IOException, JSONException {
		InputStream in = VehicleOps.class.getResourceAsStream("TraceOps.json");
		if (in == null) {
			throw new IOException("fleetserver/TraceOps.json is not on the class path");
		}
		try {
			return new JSONObject(new String(FleetData.readAll(in), "UTF-8")).getJSONObject("statusGroups");
		} finally {
			in.close();
		}
	}
}
