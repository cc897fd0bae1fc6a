/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cars: findCarByUserID, as read by json/CarUserWSJSON.findAllCarList (callers HomeIndex,
 * RemoteUnlockIndexActivity, ChooseCarView).
 */
public final class CarOps implements Ops {

	/** The keys that CarUserWSJSON.findAllCarList reads, as they are spelt there. */
	static final String[] CAR_KEYS = { "CarID", "CarName", "TerminalKey", "SimCode", "TerminalType",
			"GroupName", "carbuyDate", "insuranceDate", "mobile_type", "isLock", "DriverName" };

	@Override
	public void register(Map<String, Operation> ops) {
		ops.put("findCarByUserID", CarOps::findCarByUserID);
	}

	/** Request {UserID, TimeDifference, Language}; Content: the array of the user's client's cars. */
	static String findCarByUserID(Call call) throws JSONException {
		JSONObject user = call.data.user(call.json.optInt("UserID"));
		if (user == null) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		JSONArray cars = new JSONArray();
		for (JSONObject data : call.data.cars(user.getInt("ClientID"))) {
			JSONObject car = new JSONObject();
			for (String key : CAR_KEYS) {
				Object value = data.get(key);
				car.put(key, value instanceof JSONObject ? call.text(value) : value);
			}
			cars.put(car);
		}
		return Reply.ok(cars);
	}
}
