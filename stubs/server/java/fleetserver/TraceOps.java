/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A car's history over a time range, as function/trace_replay/TraceReplayActivity,
 * function/cartank/CarTankStateListActivity and the report screens ask for it:
 * findTrackByCarIDAndTime, findAlarmByCarIDAndTime, findFuelFillingByCarIDAndTime and
 * findFuelImproperStatisticsByCarIDAndTime.
 *
 * Records (TraceOps.json, times as FleetData.records reads them):
 * - "track": {CarID, Day, Time, Latitude, Longitude, Speed (km/h), Head, ACC, Valid, Engine (the
 *   container state: 0 none, 1 loaded, other unknown), Fuel (litres), Mileage (km)};
 * - "alarm": {CarID, Day, Time, AlarmType ("1".."4", the AlarmType of the alarm modules),
 *   AlarmDesc, Latitude, Longitude (both 0 when the terminal had no fix)};
 * - "fuelFilling", "fuelImproper": {CarID, Day, Time (the begin), EndTime "HH:mm:ss" (same day),
 *   BeginFule, EndFule (litres), Latitude, Longitude}.
 * Every request is {CarID, BeginTime, EndTime ("yyyy-MM-dd HH:mm:ss"), TimeDifference, Language};
 * the times are taken as the server's local times (app and stand-in run on one clock). A car that
 * is not of the calling user's client, or a time that does not parse, gives a non-zero ErrorCode.
 */
public final class TraceOps implements Ops {

	@Override
	public void register(Map<String, Operation> ops) {
		ops.put("findTrackByCarIDAndTime", TraceOps::findTrackByCarIDAndTime);
		ops.put("findAlarmByCarIDAndTime", TraceOps::findAlarmByCarIDAndTime);
		ops.put("findFuelFillingByCarIDAndTime", new Operation() {
			@Override
			public String call(Call call) throws Exception {
				return fuel(call, "fuelFilling", "FillingCount", "FillingSum");
			}
		});
		ops.put("findFuelImproperStatisticsByCarIDAndTime", new Operation() {
			@Override
			public String call(Call call) throws Exception {
				return fuel(call, "fuelImproper", "ImproperCount", "ImproperSum");
			}
		});
	}

	/**
	 * Content: the array that json/CarUserWSJSON.findCacheTrackByUserIdForJson reads, one element
	 * per track point in the range, oldest first ("Longtitude" as the parser spells it). AlarmDesc
	 * holds the descriptions of the car's alarms at the point's time; Type is as in RealtimeOps (2
	 * with an alarm, 0 moving, 1 standing); Fuel is in the user's fuel unit.
	 */
	static String findTrackByCarIDAndTime(Call call) throws JSONException {
		JSONObject car = car(call);
		LocalDateTime[] range = range(call);
		if (car == null || range == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		int carId = car.getInt("CarID");
		JSONArray tracks = new JSONArray();
		for (JSONObject record : call.data.records("track", carId, range[0], range[1])) {
			LocalDateTime time = call.data.time(record);
			StringBuilder alarms = new StringBuilder();
			for (JSONObject alarm : call.data.records("alarm", carId, time, time)) {
				alarms.append(alarms.length() == 0 ? "" : " ").append(call.text(alarm.get("AlarmDesc")));
			}
			double speed = record.getDouble("Speed");
			JSONObject track = new JSONObject();
			track.put("CarID", carId);
			track.put("CarName", car.getString("CarName"));
			track.put("TerminalKey", car.getString("TerminalKey"));
			track.put("DriverName", car.getString("DriverName"));
			track.put("GpsTime", time.format(FleetData.TIME));
			track.put("Latitude", record.getDouble("Latitude"));
			track.put("Longtitude", record.getDouble("Longitude"));
			track.put("Speed", speed);
			track.put("Head", record.getInt("Head"));
			track.put("ACC", record.getBoolean("ACC"));
			track.put("Valid", record.getInt("Valid"));
			track.put("Engine", record.getInt("Engine"));
			track.put("Fuel", SettingsOps.fuel(call, record.getDouble("Fuel")));
			track.put("Mileage", record.getDouble("Mileage"));
			track.put("AlarmDesc", alarms.toString());
			track.put("Type", alarms.length() > 0 ? RealtimeOps.ALARM
					: speed > 0 ? RealtimeOps.MOVING : RealtimeOps.PARKED);
			tracks.put(track);
		}
		return Reply.ok(tracks);
	}

	/**
	 * Content: an object whose "alarmList" is the array that json/HomeJSON.getAllAlarm reads, the
	 * car's alarms in the range, oldest first.
	 */
	static String findAlarmByCarIDAndTime(Call call) throws JSONException {
		JSONObject car = car(call);
		LocalDateTime[] range = range(call);
		if (car == null || range == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		JSONArray alarms = new JSONArray();
		for (JSONObject record : call.data.records("alarm", car.getInt("CarID"), range[0], range[1])) {
			JSONObject alarm = new JSONObject();
			alarm.put("CarName", car.getString("CarName"));
			alarm.put("TerminalKey", car.getString("TerminalKey"));
			alarm.put("GpsTime", call.data.time(record).format(FleetData.TIME));
			alarm.put("AlarmType", record.getString("AlarmType"));
			alarm.put("AlarmDesc", call.text(record.get("AlarmDesc")));
			alarm.put("Latitude", record.getDouble("Latitude"));
			alarm.put("Longitude", record.getDouble("Longitude"));
			alarms.put(alarm);
		}
		JSONObject content = new JSONObject();
		content.put("alarmList", alarms);
		return Reply.ok(content);
	}

	/**
	 * Content: {Items: the array that json/ReportWSJSON.getImproperList reads ("BeginFule",
	 * "EndFule" as it spells them, in the user's fuel unit, whole numbers as it reads them), the
	 * number of items under countKey and the sum of their amounts |EndFule - BeginFule| under
	 * sumKey}, the car's records of the kind in the range, oldest first.
	 */
	static String fuel(Call call, String kind, String countKey, String sumKey) throws JSONException {
		JSONObject car = car(call);
		LocalDateTime[] range = range(call);
		if (car == null || range == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		List<JSONObject> records = call.data.records(kind, car.getInt("CarID"), range[0], range[1]);
		JSONArray items = new JSONArray();
		int sum = 0;
		for (JSONObject record : records) {
			LocalDateTime begin = call.data.time(record);
			int beginFuel = (int) Math.round(SettingsOps.fuel(call, record.getDouble("BeginFule")));
			int endFuel = (int) Math.round(SettingsOps.fuel(call, record.getDouble("EndFule")));
			JSONObject item = new JSONObject();
			item.put("CarID", car.getInt("CarID"));
			item.put("CarName", car.getString("CarName"));
			item.put("TerminalKey", car.getString("TerminalKey"));
			item.put("BeginTime", begin.format(FleetData.TIME));
			item.put("EndTime", call.data.at(record.getInt("Day"), record.getString("EndTime")).format(FleetData.TIME));
			item.put("BeginFule", beginFuel);
			item.put("EndFule", endFuel);
			item.put("Latitude", record.getDouble("Latitude"));
			item.put("Longitude", record.getDouble("Longitude"));
			items.put(item);
			sum += Math.abs(endFuel - beginFuel);
		}
		JSONObject content = new JSONObject();
		content.put("Items", items);
		content.put(countKey, records.size());
		content.put(sumKey, sum);
		return Reply.ok(content);
	}

	/** The request's car when it belongs to the calling user's client, else null. */
	static JSONObject car(Call call) throws JSONException {
		JSONObject car = call.data.car(call.json.optInt("CarID"));
		return car != null && car.getInt("ClientID") == call.user.getInt("ClientID") ? car : null;
	}

	/** The request's BeginTime and EndTime, or null when either does not parse. */
	static LocalDateTime[] range(Call call) {
		try {
			return new LocalDateTime[] { FleetData.parseTime(call.json.optString("BeginTime")),
					FleetData.parseTime(call.json.optString("EndTime")) };
		} catch (DateTimeParseException e) {
			return null;
		}
	}
}
