/*
 * Turns the login response text into a UserInfo: top-level version, download and advert fields, a
 * LoginUser field that holds a second JSON document as a string and is parsed separately, a ticket
 * number written to the shared static SApplication.TicketNo, and three module arrays mapped to
 * Module lists. Any JSONException stops parsing where it occurs, and the partly filled UserInfo is
 * still returned, so the caller never gets null.
 */
package com.prirolix.gps.jtszos.json;

import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.Module;
import com.prirolix.gps.jtszos.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLoginJSON {
	public static UserInfo appLoginForJson(String contentStr) {
		UserInfo userInfo = new UserInfo();
		try {
			JSONObject jsonObject = new JSONObject(contentStr);
			userInfo.setLastVersion(jsonObject.optString("LastVersion_Google"));
			userInfo.setDownloadFile(jsonObject.optString("DownloadFile_Google"));
			String login = jsonObject.optString("LoginUser");
			userInfo.setAdvertLinkFile(jsonObject.optString("AdvertLinkFile"));
			
			// LoginUser is read as text and parsed again here; when it is absent, optString yields
			// an empty string, this constructor throws, and the user details, ticket and all
			// module lists stay unset.
			JSONObject loginjson = new JSONObject(login);
			userInfo.setUserID(loginjson.optInt("UserID"));
			userInfo.setUserName(loginjson.optString("UserName"));
			userInfo.setPassword(loginjson.optString("Password"));
			userInfo.setClientName(loginjson.optString("ClientName"));
			// Unlike the optInt reads above, getInt throws when ClientID is missing or not
			// numeric, which skips everything after it.
			userInfo.setClientID(loginjson.getInt("ClientID"));
			
			// The ticket reaches shared static state only after every nested login field, ClientID
			// included, has been read.
			SApplication.TicketNo =  jsonObject.optString("TicketNo");
			List<Module> list = new ArrayList<Module>();
			// getJSONArray throws when Modules is absent, and because the three arrays are read in
			// this order, a missing Modules also leaves the toolbar and alarm lists unset.
			JSONArray js = jsonObject.getJSONArray("Modules");
			for (int i = 0; i < js.length(); i++) {
				Module module = new Module();
				JSONObject json = js.getJSONObject(i);
				module.setKey(json.optInt("Key"));
				module.setName(json.optString("Name"));
				module.setIconUrl(json.optString("IconUrl"));
				module.setType(json.optInt("Type"));
				module.setAlarmType(json.optInt("AlarmType"));
				list.add(module);
			}
			userInfo.setModuleList(list);
			List<Module> tools = new ArrayList<Module>();
			JSONArray toolsArray = jsonObject.getJSONArray("ToolBarModules");
			for (int i = 0; i < toolsArray.length(); i++) {
				Module module = new Module();
				JSONObject json = toolsArray.getJSONObject(i);
				module.setKey(json.optInt("Key"));
				module.setName(json.optString("Name"));
				module.setIconUrl(json.optString("IconUrl"));
				module.setType(json.optInt("Type"));
				module.setAlarmType(json.optInt("AlarmType"));
				tools.add(module);
			}
			userInfo.setToolBarModuleList(tools);
			List<Module> alarms = new ArrayList<Module>();
			JSONArray alarmsArray = jsonObject.getJSONArray("AlarmModules");
			for (int i = 0; i < alarmsArray.length(); i++) {
				Module module = new Module();
				JSONObject json = alarmsArray.getJSONObject(i);
				module.setKey(json.optInt("Key"));
				module.setName(json.optString("Name"));
				module.setIconUrl(json.optString("IconUrl"));
				module.setType(json.optInt("Type"));
				module.setAlarmType(json.optInt("AlarmType"));
				alarms.add(module);
			}
			userInfo.setAlarmModuleList(alarms);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
}
