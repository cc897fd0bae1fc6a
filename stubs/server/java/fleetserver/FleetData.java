/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's data and state, read from fleet-data.json beside this class (one fresh copy per
 * server, so writes made by operations stay in that server).
 *
 * fleet-data.json holds:
 * - "LastVersion": the newest app version name that the login reply announces;
 * - "modules": by Key, {Name, Type, AlarmType, Color "R,G,B" (the icon's colour)};
 * - "users": {UserName, Password, UserID, ClientID, ClientName, ExpiresInDays (the account
 *   expires that many days after the day the server starts), Modules, ToolBarModules, AlarmModules
 *   (lists of module keys)};
 * - "cars": {CarID, ClientID (the owning client), the keys that json/CarUserWSJSON reads, Status
 *   (Locate, NotLocate or OffLine), Latitude, Longitude (last position)};
 * - "places": {Name, Latitude, Longitude} for reverse geocoding;
 * - "adverts": {Title, Text, Color} for the home carousel;
 * - "records": by kind (e.g. "track", "alarm"), lists of time-stamped records of a car:
 *   {CarID, Day (days from the day the server starts: 0 today, -1 yesterday), Time "HH:mm:ss",
 *   and the record's own keys}. records() finds them by car and time range.
 * A text shown to the user may be {"zh": ..., "en": ...}: text() picks the request's language.
 */
public final class FleetData {

	/** The time format of the app's requests and of the replies' time texts. */
	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** The day the server started; record days and account expiry count from it. */
	public final LocalDate startDay = LocalDate.now();
	public final JSONObject root;
	private final Map<String, JSONObject> tickets = new HashMap<String, JSONObject>();
	private final Map<String, LocalDateTime> logins = new HashMap<String, LocalDateTime>();

	FleetData() throws IOException, JSONException {
		InputStream in = FleetData.class.getResourceAsStream("fleet-data.json");
		if (in == null) {
			throw new IOException("fleetserver/fleet-data.json is not on the class path");
		}
		try {
			root = new JSONObject(new String(readAll(in), "UTF-8"));
		} finally {
			in.close();
		}
	}

	/**
	 * Adds the records of an area's own data file beside this class (e.g. TraceOps.json:
	 * {"records": {kind: [...]}}), when there is one.
	 */
	void addRecords(String resource) throws IOException, JSONException {
		InputStream in = FleetData.class.getResourceAsStream(resource);
		if (in == null) {
			return;
		}
		JSONObject kinds;
		try {
			kinds = new JSONObject(new String(readAll(in), "UTF-8")).getJSONObject("records");
		} finally {
			in.close();
		}
		JSONObject records = root.getJSONObject("records");
		for (java.util.Iterator<String> it = kinds.keys(); it.hasNext();) {
			String kind = it.next();
			if (!records.has(kind)) {
				records.put(kind, new JSONArray());
			}
			for (JSONObject record : list(kinds.getJSONArray(kind))) {
				records.getJSONArray(kind).put(record);
			}
		}
	}

	public JSONObject userByName(String userName) throws JSONException {
		for (JSONObject user : list(root.getJSONArray("users"))) {
			if (user.getString("UserName").equals(userName)) {
				return user;
			}
		}
		return null;
	}

	public JSONObject user(int userId) throws JSONException {
		for (JSONObject user : list(root.getJSONArray("users"))) {
			if (user.getInt("UserID") == userId) {
				return user;
			}
		}
		return null;
	}

	public LocalDate expiry(JSONObject user) throws JSONException {
		return startDay.plusDays(user.getInt("ExpiresInDays"));
	}

	/** A new ticket for the user; every operation but AppLogin must carry one. */
	public String issueTicket(JSONObject user) {
		String ticket = UUID.randomUUID().toString().replace("-", "");
		tickets.put(ticket, user);
		logins.put(ticket, LocalDateTime.now());
		return ticket;
	}

	public JSONObject userByTicket(String ticket) {
		return ticket == null ? null : tickets.get(ticket);
	}

	/** When the ticket was issued: the user's login. */
	public LocalDateTime login(String ticket) {
		return logins.get(ticket);
	}

	public JSONObject module(int key) {
		return root.optJSONObject("modules").optJSONObject(String.valueOf(key));
	}

	/** The cars of a client, in data order. */
	public List<JSONObject> cars(int clientId) throws JSONException {
		List<JSONObject> cars = new ArrayList<JSONObject>();
		for (JSONObject car : list(root.getJSONArray("cars"))) {
			if (car.getInt("ClientID") == clientId) {
				cars.add(car);
			}
		}
		return cars;
	}

	public JSONObject car(int carId) throws JSONException {
		for (JSONObject car : list(root.getJSONArray("cars"))) {
			if (car.getInt("CarID") == carId) {
				return car;
			}
		}
		return null;
	}

	/** The place of the data nearest to the point, or null when there are none. */
	public JSONObject nearestPlace(double lat, double lng) throws JSONException {
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JSONObject place : list(root.getJSONArray("places"))) {
			double dLat = place.getDouble("Latitude") - lat;
			double dLng = (place.getDouble("Longitude") - lng) * Math.cos(Math.toRadians(lat));
			double d = dLat * dLat + dLng * dLng;
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		return nearest;
	}

	/** A time on a day counted from the day the server started. */
	public LocalDateTime at(int day, String time) {
		return startDay.plusDays(day).atTime(LocalTime.parse(time));
	}

	/** A record's time, from its Day and Time. */
	public LocalDateTime time(JSONObject record) throws JSONException {
		return at(record.getInt("Day"), record.getString("Time"));
	}

	/**
	 * The records of one kind for a car whose time lies between from and to (both included),
	 * oldest first.
	 */
	public List<JSONObject> records(String kind, int carId, LocalDateTime from, LocalDateTime to)
			throws JSONException {
		final Map<JSONObject, LocalDateTime> found = new LinkedHashMap<JSONObject, LocalDateTime>();
		JSONArray all = root.getJSONObject("records").optJSONArray(kind);
		if (all != null) {
			for (JSONObject record : list(all)) {
				LocalDateTime t = time(record);
				if (record.getInt("CarID") == carId && !t.isBefore(from) && !t.isAfter(to)) {
					found.put(record, t);
				}
			}
		}
		List<JSONObject> sorted = new ArrayList<JSONObject>(found.keySet());
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return found.get(a).compareTo(found.get(b));
			}
		});
		return sorted;
	}

	/** Adds a record of a kind (with its CarID) at the given time, e.g. a lock record after an unlock. */
	public void addRecord(String kind, JSONObject record, LocalDateTime at) throws JSONException {
		JSONObject records = root.getJSONObject("records");
		if (!records.has(kind)) {
			records.put(kind, new JSONArray());
		}
		record.put("Day", (int) (at.toLocalDate().toEpochDay() - startDay.toEpochDay()));
		record.put("Time", at.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
		records.getJSONArray(kind).put(record);
	}

	/** Parses a request time "yyyy-MM-dd HH:mm:ss". */
	public static LocalDateTime parseTime(String text) {
		return LocalDateTime.parse(text, TIME);
	}

	/** A data text in one language: {"zh": ..., "en": ...} gives one of them, anything else its text. */
	public static String text(Object value, boolean zh) {
		if (value instanceof JSONObject) {
			return ((JSONObject) value).optString(zh ? "zh" : "en");
		}
		return value == null ? "" : String.valueOf(value);
	}

	public static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
