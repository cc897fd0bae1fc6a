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
 * Reports: statsRunningSectionReportByCarIDAndTime (function/running_time/RunningTimeActivity,
 * json/ReportWSJSON.getRunningForJson), statsDailyMileageReportByCarIDAndTime
 * (function/mileage_daily/DailyMileageActivity, json/CarUserWSJSON.findDailyByUserIdForJson),
 * statsTransitTimesReportByCarIDAndTime (function/transportation/TransportationTimeReportActivity,
 * json/ReportWSJSON.getTransListForJson) and findTransitTimesInfoByCarIDAndDeliveryID
 * (TransportationTimeReportMapActivity, json/CarUserWSJSON.findCacheTrackByUserIdForJson).
 * Records (ReportOps.json):
 * - "runningSection": {Time (begin), Durration (seconds), Type (0 running, 1 parked, 2 idling)};
 * - "dailyMileage": {Time "00:00:00", Mileage (km), TimeRange (seconds on the move)};
 * - "transit": one delivery {Time (begin), DeliveryID, TripDurration, ParkingDurration (seconds),
 *   TripMileage (km), Goods, DriverName, Begin/End Latitude and Longitude, ParkingList [{Time,
 *   Latitude, Longitude, ParkingDurration}], RefuelList [{Time, Latitude, Longitude, Refuel
 *   (litres)}]}; the trip's track is the car's "track" records (TraceOps) between its begin and end.
 */
public final class ReportOps implements Ops {

	@Override
	public void register(Map<String, Operation> ops) {
		ops.put("statsRunningSectionReportByCarIDAndTime", ReportOps::runningSections);
		ops.put("statsDailyMileageReportByCarIDAndTime", ReportOps::dailyMileage);
		ops.put("statsTransitTimesReportByCarIDAndTime", ReportOps::transitTimes);
		ops.put("findTransitTimesInfoByCarIDAndDeliveryID", ReportOps::transitTrack);
	}

	/**
	 * Request {CarID, BeginTime, EndTime, TimeDifference, Language}. Content: {Section: the car's
	 * sections that begin between BeginTime and EndTime [{BeginTime, EndTime, Durration, Type}];
	 * TripCount, Parking, Idling: the numbers of sections of type 0, 1 and 2; TripDurration,
	 * ParkingDurration, IdlingDurration: their summed durations as text in the request's language}.
	 */
	static String runningSections(Call call) throws JSONException {
		JSONObject car = TraceOps.car(call);
		LocalDateTime[] range = TraceOps.range(call);
		if (car == null || range == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		int[] counts = new int[3];
		int[] seconds = new int[3];
		JSONArray sections = new JSONArray();
		for (JSONObject record : call.data.records("runningSection", car.getInt("CarID"), range[0], range[1])) {
			LocalDateTime begin = call.data.time(record);
			int durration = record.getInt("Durration");
			int type = record.getInt("Type");
			JSONObject section = new JSONObject();
			section.put("BeginTime", begin.format(FleetData.TIME));
			section.put("EndTime", begin.plusSeconds(durration).format(FleetData.TIME));
			section.put("Durration", durration);
			section.put("Type", type);
			sections.put(section);
			if (type >= 0 && type < 3) {
				counts[type]++;
				seconds[type] += durration;
			}
		}
		JSONObject content = new JSONObject();
		content.put("Section", sections);
		content.put("TripCount", counts[0]);
		content.put("Parking", counts[1]);
		content.put("Idling", counts[2]);
		content.put("TripDurration", duration(call, seconds[0]));
		content.put("ParkingDurration", duration(call, seconds[1]));
		content.put("IdlingDurration", duration(call, seconds[2]));
		return Reply.ok(content);
	}

	/**
	 * Request {CarID, BeginTime, EndTime, TimeDifference, Language}. Content: {Items: one row per
	 * day of the car between BeginTime and EndTime [{GpsTime "yyyy-MM-dd", CarName, Mileage,
	 * TerminalKey, TimeRange}] (a JSON array: the caller reads it with getJSONArray);
	 * TotalMileage: their sum}.
	 */
	static String dailyMileage(Call call) throws JSONException {
		JSONObject car = TraceOps.car(call);
		LocalDateTime[] range = TraceOps.range(call);
		if (car == null || range == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		double total = 0;
		JSONArray items = new JSONArray();
		for (JSONObject record : call.data.records("dailyMileage", car.getInt("CarID"), range[0], range[1])) {
			JSONObject item = new JSONObject();
			item.put("GpsTime", call.data.time(record).toLocalDate().toString());
			item.put("CarName", car.getString("CarName"));
			item.put("Mileage", record.getDouble("Mileage"));
			item.put("TerminalKey", car.getString("TerminalKey"));
			item.put("TimeRange", record.getInt("TimeRange"));
			items.put(item);
			total += record.getDouble("Mileage");
		}
		JSONObject content = new JSONObject();
		content.put("Items", items);
		content.put("TotalMileage", Math.round(total * 10) / 10.0);
		return Reply.ok(content);
	}

	/**
	 * Request {CarID, BeginTime, EndTime, TimeDifference, Language}. Content: {items (lower-case,
	 * as the caller reads it): the car's deliveries that begin between BeginTime and EndTime
	 * [{DeliveryID, BeginTime, BeginPostion, EndTime, EndPostion (the places nearest to the begin
	 * and end points), Goods, DriverName, TripDurration, TripMileage, ParkingDurration,
	 * ParkingList [{Latitude, Longitude, Address, Time, ParkingDurration}], RefuelList [{Latitude,
	 * Longitude, Address, Time, Refuel (in the user's fuel unit)}]}]; TotalCount; TotalMileage;
	 * Durration: the summed trip durations as text}.
	 */
	static String transitTimes(Call call) throws JSONException {
		JSONObject car = TraceOps.car(call);
		LocalDateTime[] range = TraceOps.range(call);
		if (car == null || range == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		double mileage = 0;
		int seconds = 0;
		JSONArray items = new JSONArray();
		List<JSONObject> deliveries = call.data.records("transit", car.getInt("CarID"), range[0], range[1]);
		for (JSONObject record : deliveries) {
			LocalDateTime begin = call.data.time(record);
			JSONObject item = new JSONObject();
			item.put("DeliveryID", record.getString("DeliveryID"));
			item.put("BeginTime", begin.format(FleetData.TIME));
			item.put("BeginPostion", place(call, record.getDouble("BeginLatitude"), record.getDouble("BeginLongitude")));
			item.put("EndTime", begin.plusSeconds(record.getInt("TripDurration")).format(FleetData.TIME));
			item.put("EndPostion", place(call, record.getDouble("EndLatitude"), record.getDouble("EndLongitude")));
			item.put("Goods", call.text(record.get("Goods")));
			item.put("DriverName", call.text(record.get("DriverName")));
			item.put("TripDurration", record.getInt("TripDurration"));
			item.put("TripMileage", record.getDouble("TripMileage"));
			item.put("ParkingDurration", record.getInt("ParkingDurration"));
			JSONArray parkings = new JSONArray();
			for (JSONObject stop : FleetData.list(record.getJSONArray("ParkingList"))) {
				JSONObject parking = stop(call, record, stop);
				parking.put("ParkingDurration", String.valueOf(stop.getInt("ParkingDurration")));
				parkings.put(parking);
			}
			item.put("ParkingList", parkings);
			JSONArray refuels = new JSONArray();
			for (JSONObject stop : FleetData.list(record.getJSONArray("RefuelList"))) {
				JSONObject refuel = stop(call, record, stop);
				refuel.put("Refuel", (int) Math.round(SettingsOps.fuel(call, stop.getDouble("Refuel"))));
				refuels.put(refuel);
			}
			item.put("RefuelList", refuels);
			items.put(item);
			mileage += record.getDouble("TripMileage");
			seconds += record.getInt("TripDurration");
		}
		JSONObject content = new JSONObject();
		content.put("items", items);
		content.put("TotalCount", deliveries.size());
		content.put("TotalMileage", Math.round(mileage * 10) / 10.0);
		content.put("Durration", duration(call, seconds));
		return Reply.ok(content);
	}

	/**
	 * Request {CarID, BeginTime, EndTime, TimeDifference, Language, DeliveryID}. The delivery must
	 * be one of the car's, else a non-zero ErrorCode. Content: the car's track points (TraceOps)
	 * between BeginTime and EndTime, as findTrackByCarIDAndTime gives them.
	 */
	static String transitTrack(Call call) throws JSONException {
		JSONObject car = TraceOps.car(call);
		if (car == null || !delivered(call, car, call.json.optString("DeliveryID"))) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		return TraceOps.findTrackByCarIDAndTime(call);
	}

	/** Whether the car has a delivery (a "transit" record) with that DeliveryID. */
	private static boolean delivered(Call call, JSONObject car, String deliveryId) throws JSONException {
		JSONArray all = call.data.root.getJSONObject("records").optJSONArray("transit");
		for (JSONObject record : all == null ? new ArrayList<JSONObject>() : FleetData.list(all)) {
			if (record.getInt("CarID") == car.getInt("CarID") && record.getString("DeliveryID").equals(deliveryId)) {
				return true;
			}
		}
		return false;
	}

	/** A parking or refuel stop: {Latitude, Longitude, Address, Time} on the delivery's day. */
	private static JSONObject stop(Call call, JSONObject delivery, JSONObject stop) throws JSONException {
		JSONObject item = new JSONObject();
		item.put("Latitude", stop.getDouble("Latitude"));
		item.put("Longitude", stop.getDouble("Longitude"));
		item.put("Address", place(call, stop.getDouble("Latitude"), stop.getDouble("Longitude")));
		item.put("Time", call.data.at(delivery.getInt("Day"), stop.getString("Time")).format(FleetData.TIME));
		return item;
	}

	/** The name of the data's place nearest to the point, in the request's language. */
	private static String place(Call call, double lat, double lng) throws JSONException {
		JSONObject place = call.data.nearestPlace(lat, lng);
		return place == null ? "" : call.text(place.get("Name"));
	}

	/** Seconds as the app's own duration text (TimeTool.getTime2) in the request's language. */
	static String duration(Call call, int seconds) {
		int day = seconds / 86400;
		int hour = seconds % 86400 / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (call.zh()) {
			return day > 0 ? day + "天" + hour + "小时" + minute + "分" + second + "秒"
					: hour + "小时" + minute + "分" + second + "秒";
		}
		return day > 0 ? day + "d " + hour + "h " + minute + "min " + second + "s"
				: hour + "h " + minute + "min " + second + "s";
	}
}
