/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sensor reports: statsTEMPReportByCarIDAndTime and statsTirePressureReportByCarIDAndTime, as read
 * by function/temperature_report/TemperatureReportActivity and
 * function/tire_pressure/TirePressureReportActivity (json/ReportWSJSON.getTempList, getTireList).
 * Records (SensorOps.json): kinds "temperature" and "tirePressure", one a terminal report with its
 * position, Fuel (litres) and Readings [{Sensor, Temperature (degrees C) or TirePressure (kPa)}].
 */
public final class SensorOps implements Ops {

	@Override
	public void register(Map<String, Operation> ops) {
		ops.put("statsTEMPReportByCarIDAndTime", new Operation() {
			@Override
			public String call(Call call) throws Exception {
				return report(call, "temperature", "Temperature");
			}
		});
		ops.put("statsTirePressureReportByCarIDAndTime", new Operation() {
			@Override
			public String call(Call call) throws Exception {
				return report(call, "tirePressure", "TirePressure");
			}
		});
	}

	/**
	 * Request {CarID, BeginTime, EndTime, TimeDifference, Language}. A car that is not one of the
	 * user's client's gives a non-zero ErrorCode. Content: {DataList: one element per reading of the
	 * car's reports between BeginTime and EndTime, oldest first; NameList: the names of the sensors
	 * read, comma-separated, in the order they first appear ("" when there are none)}.
	 * Temperature and Fuel are in the user's units (SettingsOps).
	 */
	static String report(Call call, String kind, String valueKey) throws JSONException {
		JSONObject car = call.data.car(call.json.optInt("CarID"));
		if (car == null || car.getInt("ClientID") != call.user.getInt("ClientID")) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		LocalDateTime from = FleetData.parseTime(call.json.getString("BeginTime"));
		LocalDateTime to = FleetData.parseTime(call.json.getString("EndTime"));

		JSONArray dataList = new JSONArray();
		List<String> names = new ArrayList<String>();
		for (JSONObject record : call.data.records(kind, car.getInt("CarID"), from, to)) {
			for (JSONObject reading : FleetData.list(record.getJSONArray("Readings"))) {
				String sensor = call.text(reading.get("Sensor"));
				double value = reading.getDouble(valueKey);
				JSONObject item = new JSONObject();
				item.put("CarID", car.getInt("CarID"));
				item.put("CarName", car.getString("CarName"));
				item.put("TerminalKey", car.getString("TerminalKey"));
				item.put("GpsTime", call.data.time(record).format(FleetData.TIME));
				item.put("Latitude", record.getDouble("Latitude"));
				item.put("Longtitude", record.getDouble("Longitude"));
				item.put("Speed", record.getDouble("Speed"));
				item.put("Head", record.getInt("Head"));
				item.put("Valid", record.getInt("Valid"));
				item.put("Fuel", SettingsOps.fuel(call, record.getDouble("Fuel")));
				item.put("Mileage", record.getDouble("Mileage"));
				item.put(valueKey, "Temperature".equals(valueKey) ? SettingsOps.temperature(call, value) : value);
				item.put("SensorName", sensor);
				dataList.put(item);
				if (!names.contains(sensor)) {
					names.add(sensor);
				}
			}
		}
		JSONObject content = new JSONObject();
		content.put("DataList", dataList);
		content.put("NameList", String.join(",", names));
		return Reply.ok(content);
	}
}
