/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fuel: findFuelStatisticsByUserIDAndTime (read by json/ReportWSJSON.getOilReport for
 * function/oillevel/OilIndex and OilActivity) and findOilCurveByCarIDAndTime (ReportWSJSON.getOilList,
 * for the OilLineChart page). Both are computed from the records that TraceOps.json holds: the
 * terminal's track points ("track": Fuel litres, Mileage km, ACC on while driving), its refuels
 * ("fuelFilling") and its abnormal fuel drops ("fuelImproper"), so the fuel screens and the trace
 * replay show the same events. Fuel quantities are in the calling user's fuel unit (SettingsOps.fuel).
 * The drill-down's per-car refuels and abnormal drops (findFuelFillingByCarIDAndTime,
 * findFuelImproperStatisticsByCarIDAndTime) are answered by TraceOps, for both of their callers.
 */
public final class FuelOps implements Ops {

	@Override
	public void register(Map<String, Operation> ops) {
		ops.put("findFuelStatisticsByUserIDAndTime", FuelOps::findFuelStatisticsByUserIDAndTime);
		ops.put("findOilCurveByCarIDAndTime", FuelOps::findOilCurveByCarIDAndTime);
	}

	/**
	 * Request {UserID, BeginTime, EndTime, TimeDifference, Language} (a CarID left over from a curve
	 * request is ignored). The UserID must be the ticket's user and the times must parse, else a
	 * non-zero ErrorCode.
	 * Content: {RefuelCount, Refuel, Consume, TripMileage, Items: one element per car of the user's
	 * client that has track points, refuels or abnormal drops between BeginTime and EndTime:
	 * {CarName, Refuel (refuelled), Improper (lost in abnormal drops), Consume (used while driving),
	 * TripMileage (km), KMConsume (per km), TripTime (whole hours driven), HourConsume (per hour
	 * driven), RefuelList [{Time, DriverName, Refuel, Latitude, Longitude}], ImproperList [{Time,
	 * DriverName, Improper, Latitude, Longitude}]}}; the totals add up the items.
	 */
	static String findFuelStatisticsByUserIDAndTime(Call call) throws JSONException {
		LocalDateTime[] range = TraceOps.range(call);
		if (call.json.optInt("UserID") != call.user.getInt("UserID") || range == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		LocalDateTime from = range[0];
		LocalDateTime to = range[1];
		JSONArray items = new JSONArray();
		int refuelCount = 0;
		int refuelSum = 0;
		int consumeSum = 0;
		double mileageSum = 0;
		for (JSONObject car : call.data.cars(call.user.getInt("ClientID"))) {
			int carId = car.getInt("CarID");
			List<JSONObject> points = call.data.records("track", carId, from, to);
			List<JSONObject> fillings = call.data.records("fuelFilling", carId, from, to);
			List<JSONObject> impropers = call.data.records("fuelImproper", carId, from, to);
			if (points.isEmpty() && fillings.isEmpty() && impropers.isEmpty()) {
				continue;
			}
			String driver = call.text(car.get("DriverName"));
			JSONArray refuelList = new JSONArray();
			int refuel = 0;
			for (JSONObject filling : fillings) {
				int amount = amount(call, filling);
				refuelList.put(listItem(call, filling, driver).put("Refuel", amount));
				refuel += amount;
			}
			JSONArray improperList = new JSONArray();
			int improper = 0;
			for (JSONObject drop : impropers) {
				int amount = amount(call, drop);
				improperList.put(listItem(call, drop, driver).put("Improper", amount));
				improper += amount;
			}
			// Driving: from a point with ACC on to the next point.
			double used = 0;
			long minutes = 0;
			for (int i = 0; i + 1 < points.size(); i++) {
				JSONObject point = points.get(i);
				JSONObject next = points.get(i + 1);
				if (point.optBoolean("ACC")) {
					used += Math.max(0, point.getDouble("Fuel") - next.getDouble("Fuel"));
					minutes += Duration.between(call.data.time(point), call.data.time(next)).toMinutes();
				}
			}
			double mileage = points.isEmpty() ? 0 : round(points.get(points.size() - 1).getDouble("Mileage")
					- points.get(0).getDouble("Mileage"), 10);
			int consume = fuel(call, used);
			JSONObject item = new JSONObject();
			item.put("CarName", car.getString("CarName"));
			item.put("Refuel", refuel);
			item.put("Improper", improper);
			item.put("Consume", consume);
			item.put("TripMileage", mileage);
			item.put("KMConsume", mileage > 0 ? round(consume / mileage, 100) : 0);
			item.put("TripTime", (int) (minutes / 60));
			item.put("HourConsume", minutes > 0 ? round(consume * 60.0 / minutes, 100) : 0);
			item.put("RefuelList", refuelList);
			item.put("ImproperList", improperList);
			items.put(item);
			refuelCount += fillings.size();
			refuelSum += refuel;
			consumeSum += consume;
			mileageSum += mileage;
		}
		JSONObject content = new JSONObject();
		content.put("RefuelCount", refuelCount);
		content.put("Refuel", refuelSum);
		content.put("Consume", consumeSum);
		content.put("TripMileage", round(mileageSum, 10));
		content.put("Items", items);
		return Reply.ok(content);
	}

	/**
	 * Request {CarID, BeginTime, EndTime, TimeDifference, Language} (a UserID left over from a
	 * report request is ignored). A car that is not one of the user's client's gives a non-zero
	 * ErrorCode, as does a time that does not parse. Content: the array of the car's fuel readings
	 * between BeginTime and EndTime, oldest first: its track points' fuel, and the levels before
	 * and after each refuel and abnormal drop (at their begin and end times): {CarID, CarName,
	 * TerminalKey, GpsTime, Fuel}.
	 */
	static String findOilCurveByCarIDAndTime(Call call) throws JSONException {
		JSONObject car = TraceOps.car(call);
		LocalDateTime[] range = TraceOps.range(call);
		if (car == null || range == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		LocalDateTime from = range[0];
		LocalDateTime to = range[1];
		int carId = car.getInt("CarID");
		List<Object[]> readings = new ArrayList<Object[]>();
		for (JSONObject point : call.data.records("track", carId, from, to)) {
			readings.add(new Object[] { call.data.time(point), point.getDouble("Fuel") });
		}
		for (String kind : new String[] { "fuelFilling", "fuelImproper" }) {
			for (JSONObject event : call.data.records(kind, carId, from, to)) {
				readings.add(new Object[] { call.data.time(event), event.getDouble("BeginFule") });
				LocalDateTime end = call.data.at(event.getInt("Day"), event.getString("EndTime"));
				if (!end.isAfter(to)) {
					readings.add(new Object[] { end, event.getDouble("EndFule") });
				}
			}
		}
		Collections.sort(readings, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				return ((LocalDateTime) a[0]).compareTo((LocalDateTime) b[0]);
			}
		});
		JSONArray curve = new JSONArray();
		for (Object[] reading : readings) {
			JSONObject item = new JSONObject();
			item.put("CarID", carId);
			item.put("CarName", car.getString("CarName"));
			item.put("TerminalKey", car.getString("TerminalKey"));
			item.put("GpsTime", ((LocalDateTime) reading[0]).format(FleetData.TIME));
			item.put("Fuel", fuel(call, (Double) reading[1]));
			curve.put(item);
		}
		return Reply.ok(curve);
	}

	/** The part of RefuelList and ImproperList items that both share. */
	private static JSONObject listItem(Call call, JSONObject event, String driver) throws JSONException {
		JSONObject item = new JSONObject();
		item.put("Time", call.data.time(event).format(FleetData.TIME));
		item.put("DriverName", driver);
		item.put("Latitude", event.getDouble("Latitude"));
		item.put("Longitude", event.getDouble("Longitude"));
		return item;
	}

	/**
	 * The amount of a refuel or abnormal drop, |EndFule - BeginFule| of the levels in the user's
	 * unit, as TraceOps.fuel counts it for the per-car replies.
	 */
	private static int amount(Call call, JSONObject event) throws JSONException {
		return Math.abs(fuel(call, event.getDouble("EndFule")) - fuel(call, event.getDouble("BeginFule")));
	}

	/** Litres of the data as the whole number in the user's fuel unit that the app's keys hold. */
	private static int fuel(Call call, double litres) {
		return (int) Math.round(SettingsOps.fuel(call, litres));
	}

	private static double round(double value, int scale) {
		return Math.round(value * scale) / (double) scale;
	}
}
