/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login: AppLogin, as read by function/login/LoginActivity and json/AppLoginJSON.
 */
public final class LoginOps implements Ops {

	@Override
	public void register(Map<String, Operation> ops) {
		ops.put("AppLogin", LoginOps::appLogin);
	}

	/**
	 * Request {UserName, PassWord, TimeDifference, Language}. A wrong name or password gives a
	 * non-zero ErrorCode. Otherwise Content holds ExpireTime (whole days from today to the
	 * account's expiry, negative once expired: the app refuses the login then, and no ticket is
	 * issued), the version and file URLs, TicketNo, LoginUser (a string holding JSON) and the
	 * three module lists.
	 */
	static String appLogin(Call call) throws JSONException {
		JSONObject user = call.data.userByName(call.json.optString("UserName"));
		if (user == null || !user.getString("Password").equals(call.json.optString("PassWord"))) {
			return Reply.error(Reply.LOGIN_FAILED);
		}
		long expireTime = ChronoUnit.DAYS.between(LocalDate.now(), call.data.expiry(user));

		JSONObject loginUser = new JSONObject();
		loginUser.put("UserID", user.getInt("UserID"));
		loginUser.put("UserName", user.getString("UserName"));
		loginUser.put("Password", user.getString("Password"));
		loginUser.put("ClientName", call.text(user.get("ClientName")));
		loginUser.put("ClientID", user.getInt("ClientID"));

		String lang = call.zh() ? "zh" : "en";
		JSONObject content = new JSONObject();
		content.put("ExpireTime", expireTime);
		content.put("LastVersion_Google", call.data.root.getString("LastVersion"));
		content.put("DownloadFile_Google", call.baseUrl + "/files/update/JTWL.apk");
		content.put("AdvertLinkFile", call.baseUrl + "/files/adverts.xml?lang=" + lang);
		content.put("TicketNo", expireTime >= 0 ? call.data.issueTicket(user) : "");
		content.put("LoginUser", loginUser.toString());
		content.put("Modules", modules(call, user.getJSONArray("Modules")));
		content.put("ToolBarModules", modules(call, user.getJSONArray("ToolBarModules")));
		content.put("AlarmModules", modules(call, user.getJSONArray("AlarmModules")));
		return Reply.ok(content);
	}

	/** The modules of a list of keys: {Key, Name, IconUrl, Type, AlarmType}. */
	static JSONArray modules(Call call, JSONArray keys) throws JSONException {
		JSONArray modules = new JSONArray();
		for (int i = 0; i < keys.length(); i++) {
			int key = keys.getInt(i);
			JSONObject data = call.data.module(key);
			JSONObject module = new JSONObject();
			module.put("Key", key);
			module.put("Name", call.text(data.get("Name")));
			module.put("IconUrl", call.baseUrl + "/files/icon/" + key + ".png");
			module.put("Type", data.getInt("Type"));
			module.put("AlarmType", data.getInt("AlarmType"));
			modules.put(module);
		}
		return modules;
	}
}
