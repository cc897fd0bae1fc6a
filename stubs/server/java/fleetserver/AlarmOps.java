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
 * Alarms: the alarm report (findAlarmReportByCarIDAndTime, read by function/alarm/AlarmActivity
 * through json/HomeJSON.getAlarms), its filter (findAlarmFilterByAlarmType, read inline by
 * AlarmFiltrationDialog) and the real-time alarms (findRealTimeAlarmByUserID, polled by
 * function/realtime_alarm/RealTimeAlarmService, read by HomeJSON.getAllAlarm).
 *
 * Data (AlarmOps.json):
 * - records "alarmReport": {CarID, Day, Time, AlarmType, Latitude, Longitude, AlarmData1,
 *   AlarmData2}: the alarms of a car's history;
 * - records "realtimeAlarm": {CarID, Seconds, AlarmType, Latitude, Longitude, AlarmData1,
 *   AlarmData2, AlarmDesc when a terminal sends its own description}: the feed of alarms that the
 *   terminals send while a user of the car's client is logged in; each arrives Seconds after that
 *   user's login, so every login sees the same feed.
 * The alarm types 1-4 (the AlarmType of the alarm modules) are in TYPES. AlarmData and the texts
 * are in the user's units (SettingsOps: °F, gallons when chosen).
 */
public final class AlarmOps implements Ops {

	/**
	 * Per alarm type: FilterPos (which AlarmData the filter compares), the quantity it holds
	 * ({zh, en} with %s for the unit), the unit kind ("km/h", "min", "temp" or "fuel") and the
	 * description pattern ({zh, en}, filled with AlarmData1, AlarmData2 and the unit).
	 */
	static final Object[][] TYPES = {
			{ 1, 1, new String[] { "车速(%s)", "Speed (%s)" }, "km/h",
					new String[] { "超速：车速%1$s%3$s，限速%2$s%3$s", "Overspeed: %1$s %3$s, limit %2$s %3$s" } },
			{ 2, 1, new String[] { "连续驾驶(%s)", "Driving time (%s)" }, "min",
					new String[] { "疲劳驾驶：连续驾驶%1$s%3$s，上限%2$s%3$s", "Fatigue driving: %1$s %3$s without a break, limit %2$s %3$s" } },
			{ 3, 2, new String[] { "温度(%s)", "Temperature (%s)" }, "temp",
					new String[] { "温度报警：%1$s号探头 %2$s%3$s", "Temperature alarm: sensor %1$s at %2$s %3$s" } },
			{ 4, 1, new String[] { "油量下降(%s)", "Fuel drop (%s)" }, "fuel",
					new String[] { "油量异常：下降%1$s%3$s，剩余%2$s%3$s", "Fuel anomaly: dropped %1$s %3$s, %2$s %3$s left" } },
	};

	@Override
	public void register(Map<String, Operation> ops) {
		ops.put("findAlarmReportByCarIDAndTime", AlarmOps::findAlarmReport);
		ops.put("findAlarmFilterByAlarmType", AlarmOps::findAlarmFilter);
		ops.put("findRealTimeAlarmByUserID", AlarmOps::pollRealTimeAlarms);
	}

	/**
	 * Request {CarID, AlarmType, BeginTime, EndTime, TimeDifference, Language}, the car being one
	 * of the user's client. Content {alarmList: the car's alarms of that type between BeginTime
	 * and EndTime, oldest first; Total: their number}.
	 */
	static String findAlarmReport(Call call) throws JSONException {
		JSONObject car = call.data.car(call.json.optInt("CarID"));
		Object[] type = type(call.json.optInt("AlarmType"));
		LocalDateTime from;
		LocalDateTime to;
		try {
			from = FleetData.parseTime(call.json.optString("BeginTime"));
			to = FleetData.parseTime(call.json.optString("EndTime"));
		} catch (RuntimeException e) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		if (car == null || car.getInt("ClientID") != call.user.getInt("ClientID") || type == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		JSONArray alarms = new JSONArray();
		for (JSONObject record : call.data.records("alarmReport", car.getInt("CarID"), from, to)) {
			if (record.getInt("AlarmType") == (Integer) type[0]) {
				JSONObject alarm = alarm(call, car, record, call.data.time(record));
				alarm.put("AlarmData1", Math.round(value(call, type, 1, record)));
				alarm.put("AlarmData2", Math.round(value(call, type, 2, record)));
				alarms.put(alarm);
			}
		}
		JSONObject content = new JSONObject();
		content.put("alarmList", alarms);
		content.put("Total", alarms.length());
		return Reply.ok(content);
	}

	/**
	 * Request {AlarmType, TimeDifference, Language}. Content {FilterDesc: what the filtered value
	 * is, with its unit; FilterPos: 1 for AlarmData1, 2 for AlarmData2}.
	 */
	static String findAlarmFilter(Call call) throws JSONException {
		Object[] type = type(call.json.optInt("AlarmType"));
		if (type == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		JSONObject content = new JSONObject();
		content.put("FilterDesc", String.format(((String[]) type[2])[call.zh() ? 0 : 1], unit(call, type)));
		content.put("FilterPos", type[1]);
		return Reply.ok(content);
	}

	/**
	 * Request {UserID (the ticket's user), BeginTime (when the app asked last), TimeDifference,
	 * Language}. Content {alarmList: the alarms of the user's client's cars that arrived from
	 * BeginTime until the start of the current second, in the order of the data}. A poll that
	 * begins where the last one asked thus gets each alarm once.
	 */
	static String pollRealTimeAlarms(Call call) throws JSONException {
		if (call.json.optInt("UserID") != call.user.getInt("UserID")) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		LocalDateTime from;
		try {
			from = FleetData.parseTime(call.json.optString("BeginTime"));
		} catch (RuntimeException e) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		LocalDateTime until = LocalDateTime.now().withNano(0);
		JSONArray alarms = new JSONArray();
		JSONArray feed = call.data.root.getJSONObject("records").optJSONArray("realtimeAlarm");
		for (JSONObject record : FleetData.list(feed == null ? new JSONArray() : feed)) {
			LocalDateTime at = call.login.plusSeconds(record.getInt("Seconds")).withNano(0);
			JSONObject car = call.data.car(record.getInt("CarID"));
			if (!at.isBefore(from) && at.isBefore(until) && car.getInt("ClientID") == call.user.getInt("ClientID")) {
				alarms.put(alarm(call, car, record, at));
			}
		}
		JSONObject content = new JSONObject();
		content.put("alarmList", alarms);
		return Reply.ok(content);
	}

	/** The keys that both parsers read: CarName, TerminalKey, GpsTime, AlarmType, AlarmDesc, Latitude, Longitude. */
	static JSONObject alarm(Call call, JSONObject car, JSONObject record, LocalDateTime at) throws JSONException {
		Object[] type = type(record.getInt("AlarmType"));
		JSONObject alarm = new JSONObject();
		alarm.put("CarName", car.getString("CarName"));
		alarm.put("TerminalKey", car.getString("TerminalKey"));
		alarm.put("GpsTime", at.format(FleetData.TIME));
		alarm.put("AlarmType", type[0]);
		String unit = unit(call, type);
		alarm.put("AlarmDesc", record.has("AlarmDesc") ? record.getString("AlarmDesc") : String.format(((String[]) type[4])[call.zh() ? 0 : 1],
				text(value(call, type, 1, record)), text(value(call, type, 2, record)), unit));
		alarm.put("Latitude", record.getDouble("Latitude"));
		alarm.put("Longitude", record.getDouble("Longitude"));
		return alarm;
	}

	static Object[] type(int alarmType) {
		for (Object[] type : TYPES) {
			if ((Integer) type[0] == alarmType) {
				return type;
			}
		}
		return null;
	}

	/** The unit of a type's values for the user (the temperature or fuel unit that setUnitType stored). */
	static String unit(Call call, Object[] type) {
		if ("temp".equals(type[3])) {
			return call.user.optInt("TempUnit", 1) == 2 ? "°F" : "°C";
		}
		if ("fuel".equals(type[3])) {
			return call.user.optInt("OilUnit", 1) == 2 ? (call.zh() ? "加仑" : "gal") : (call.zh() ? "升" : "L");
		}
		if ("min".equals(type[3])) {
			return call.zh() ? "分钟" : "min";
		}
		return (String) type[3];
	}

	/**
	 * A stored value in the user's unit (SettingsOps): a temperature alarm's AlarmData2 is in °C,
	 * its AlarmData1 the sensor number; both values of a fuel alarm are litres.
	 */
	static double value(Call call, Object[] type, int pos, JSONObject record) throws JSONException {
		int value = record.getInt("AlarmData" + pos);
		if ("temp".equals(type[3]) && pos == 2) {
			return SettingsOps.temperature(call, value);
		}
		if ("fuel".equals(type[3])) {
			return SettingsOps.fuel(call, value);
		}
		return value;
	}

	/** A value as the description shows it: whole numbers without decimals. */
	static String text(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}
}
