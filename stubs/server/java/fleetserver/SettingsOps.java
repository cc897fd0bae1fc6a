/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings: setUnitType, as sent and read by function/dialog/SettingOptionDialogActivity, and the
 * user's units that it stores. The units are kept on the user's record of the server's data
 * ("OilUnit": 1 litres, 2 gallons; "TempUnit": 1 degrees Celsius, 2 degrees Fahrenheit; 1 until
 * set), so they last as long as the server. Other areas give their fuel and temperature values
 * through fuel() and temperature(), which convert the data's litres and degrees Celsius into the
 * units of the user who calls.
 */
public final class SettingsOps implements Ops {

	private static final double LITRES_PER_GALLON = 3.785411784;

	@Override
	public void register(Map<String, Operation> ops) {
		ops.put("setUnitType", SettingsOps::setUnitType);
	}

	/**
	 * Request {UserID, TempUnit, OilUnit, TimeDifference, Language}. The UserID must be the user
	 * of the ticket and each unit 1 or 2, else a non-zero ErrorCode (the app then puts its check
	 * mark back). Otherwise both units are stored and Content is 0, which the app reads as
	 * accepted.
	 */
	static String setUnitType(Call call) throws JSONException {
		int tempUnit = call.json.optInt("TempUnit");
		int oilUnit = call.json.optInt("OilUnit");
		if (call.json.optInt("UserID") != call.user.getInt("UserID") || !unit(tempUnit) || !unit(oilUnit)) {
			return Reply.error(Reply.BAD_REQUEST);
		}
		call.user.put("TempUnit", tempUnit);
		call.user.put("OilUnit", oilUnit);
		return Reply.ok(0);
	}

	private static boolean unit(int unit) {
		return unit == 1 || unit == 2;
	}

	/** A fuel quantity of the data (litres) in the calling user's fuel unit, to two decimals. */
	public static double fuel(Call call, double litres) {
		double value = call.user.optInt("OilUnit", 1) == 2 ? litres / LITRES_PER_GALLON : litres;
		return Math.round(value * 100) / 100.0;
	}

	/** A temperature of the data (degrees Celsius) in the calling user's unit, to one decimal. */
	public static double temperature(Call call, double celsius) {
		double value = call.user.optInt("TempUnit", 1) == 2 ? celsius * 9 / 5 + 32 : celsius;
		return Math.round(value * 10) / 10.0;
	}
}
