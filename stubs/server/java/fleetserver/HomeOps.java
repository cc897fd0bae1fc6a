/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen's vehicle status panel: findStatisticsInfoByUserID_703, as read by
 * function/home/HomeIndex (json/HomeJSON.getHomeInformationList) and shown by
 * HomeCarViewPageItem and function/dialog/HomeCarNumberDialog.
 * Data (HomeOps.json): "groups", the four status groups of the reply by their key (OnLine,
 * NotLocate, Locate, OffLine: the panel's rows, which the app titles running, parked, sleeping and
 * offline), each {Label, Color "R,G,B"}; records of kind "runState", the state reports of a car's
 * terminal {CarID, Day, Time, RunState (one of the group keys)}.
 */
public final class HomeOps implements Ops {

	/** The group keys in the order that HomeIndex fills the panel's rows. */
	static final String[] GROUPS = { "OnLine", "NotLocate", "Locate", "OffLine" };

	/** The group of a car whose terminal has sent no state report. */
	static final String NO_REPORT = "OffLine";

	@Override
	public void register(Map<String, Operation> ops) {
		ops.put("findStatisticsInfoByUserID_703", HomeOps::findStatisticsInfoByUserID703);
	}

	/**
	 * Request {UserID, TimeDifference, Language}. An unknown user gives a non-zero ErrorCode.
	 * Content: {OnLine, NotLocate, Locate, OffLine}, each {Label (in the request's language),
	 * Color, CarList [{CarName, CarID}]}: the user's client's cars, each in the group of its latest
	 * state report up to now (OffLine when it has none), in data order.
	 */
	static String findStatisticsInfoByUserID703(Call call) throws JSONException, IOException {
		JSONObject user = call.data.user(call.json.optInt("UserID"));
		if (user == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		JSONObject groups = groups();
		JSONObject content = new JSONObject();
		for (String key : GROUPS) {
			JSONObject group = new JSONObject();
			group.put("Label", call.text(groups.getJSONObject(key).get("Label")));
			group.put("Color", groups.getJSONObject(key).getString("Color"));
			group.put("CarList", new JSONArray());
			content.put(key, group);
		}
		LocalDateTime now = LocalDateTime.now();
		for (JSONObject car : call.data.cars(user.getInt("ClientID"))) {
			List<JSONObject> reports = call.data.records("runState", car.getInt("CarID"), LocalDateTime.MIN, now);
			String state = reports.isEmpty() ? NO_REPORT : reports.get(reports.size() - 1).getString("RunState");
			JSONObject item = new JSONObject();
			item.put("CarName", car.getString("CarName"));
			item.put("CarID", car.getInt("CarID"));
			content.getJSONObject(state).getJSONArray("CarList").put(item);
		}
		return Reply.ok(content);
	}

	/** The "groups" of HomeOps.json beside this class. */
	static JSONObject groups() throws IOException, JSONException {
		InputStream in = HomeOps.class.getResourceAsStream("HomeOps.json");
		if (in == null) {
			throw new IOException("fleetserver/HomeOps.json is not on the class path");
		}
		try {
			return new JSONObject(new String(FleetData.readAll(in), "UTF-8")).getJSONObject("groups");
		} finally {
			in.close();
		}
	}
}
