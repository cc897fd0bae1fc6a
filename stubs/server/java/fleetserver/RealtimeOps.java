/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.time.LocalDateTime;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-time positions: findCacheTrackByUserID, as read by json/CarUserWSJSON
 * .findCacheTrackByUserIdForJson (callers function/realtime/RealTimeIndex, RealTimeActivity and
 * function/choosecarview/ChooseCarView). The last report of each car is the car's position in
 * fleet-data.json (Latitude, Longitude, Status) and its record of kind "live" in RealtimeOps.json:
 * {CarID, MinutesAgo (minutes from the terminal's last report to now), Head, Speed (km/h), Fuel
 * (litres), Mileage (km), ACC, Engine, AlarmDesc (the alarm the report carries, "" for none),
 * ParkedMinutes (minutes the car had stood still at that report; absent when unknown)}.
 */
public final class RealtimeOps implements Ops {

	/** Type: the state the app draws the car in (RealTimeIndex.setMapOverlay). */
	static final int MOVING = 0;
	static final int PARKED = 1;
	static final int ALARM = 2;
	static final int OFFLINE = 4;

	@Override
	public void register(Map<String, Operation> ops) {
		ops.put("findCacheTrackByUserID", RealtimeOps::findCacheTrackByUserID);
	}

	/**
	 * Request {UserID, TimeDifference, Language}. A user other than the ticket's gives a non-zero
	 * ErrorCode. Content: one element per car of the user's client that has a last report, with
	 * the keys as the parser spells them ("Longtitude"). Type: 4 offline (Status OffLine), 2 when
	 * the report carries an alarm, 0 moving, 1 standing; Valid 0 when the terminal has no fix
	 * (Status NotLocate). GpsTime is MinutesAgo before now; ParkingTime the minutes a standing car
	 * has stood ("" when its record has no ParkedMinutes), "0" for a moving one. Fuel is in the
	 * user's fuel unit.
	 */
	static String findCacheTrackByUserID(Call call) throws JSONException {
		JSONObject user = call.data.user(call.json.optInt("UserID"));
		if (user == null || user.getInt("UserID") != call.user.getInt("UserID")) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		LocalDateTime now = LocalDateTime.now().withNano(0);
		JSONArray tracks = new JSONArray();
		for (JSONObject car : call.data.cars(user.getInt("ClientID"))) {
			JSONObject live = live(call.data, car.getInt("CarID"));
			if (live == null) {
				continue;
			}
			String alarm = call.text(live.opt("AlarmDesc"));
			double speed = live.getDouble("Speed");
			int type;
			if ("OffLine".equals(car.getString("Status"))) {
				type = OFFLINE;
			} else if (!alarm.isEmpty()) {
				type = ALARM;
			} else if (speed > 0) {
				type = MOVING;
			} else {
				type = PARKED;
			}
			LocalDateTime gpsTime = now.minusMinutes(live.getInt("MinutesAgo"));
			JSONObject track = new JSONObject();
			track.put("CarID", car.getInt("CarID"));
			track.put("CarName", car.getString("CarName"));
			track.put("TerminalKey", car.getString("TerminalKey"));
			track.put("DriverName", car.getString("DriverName"));
			track.put("Latitude", car.getDouble("Latitude"));
			track.put("Longtitude", car.getDouble("Longitude"));
			track.put("Valid", "NotLocate".equals(car.getString("Status")) ? 0 : 1);
			track.put("Type", type);
			track.put("GpsTime", gpsTime.format(FleetData.TIME));
			track.put("Head", live.getInt("Head"));
			track.put("Speed", speed);
			track.put("Fuel", SettingsOps.fuel(call, live.getDouble("Fuel")));
			track.put("Mileage", live.getDouble("Mileage"));
			track.put("ACC", live.getBoolean("ACC"));
			track.put("Engine", live.getInt("Engine"));
			track.put("AlarmDesc", alarm);
			track.put("ParkingTime", speed > 0 ? "0" : live.optString("ParkedMinutes"));
			tracks.put(track);
		}
		return Reply.ok(tracks);
	}

	/** The car's record of kind "live", or null when it has none. */
	static JSONObject live(FleetData data, int carId) throws JSONException {
		JSONArray all = data.root.getJSONObject("records").optJSONArray("live");
		if (all != null) {
			for (JSONObject record : FleetData.list(all)) {
				if (record.getInt("CarID") == carId) {
					return record;
				}
			}
		}
		return null;
	}
}
