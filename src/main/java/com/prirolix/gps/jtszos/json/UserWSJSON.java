/*
 * Parses the login response into a UserInfo, first building the menu list from the AppMenus array
 * and then copying the account fields from the same top-level object.
 */
package com.prirolix.gps.jtszos.json;

import com.prirolix.gps.jtszos.entity.AppMenu;
import com.prirolix.gps.jtszos.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserWSJSON {

	/**
	 * 解析登录返回的Json，获得UserInfo对象
	 * @param context
	 * @return UserInfo
	 */
	public static UserInfo appLoginForJosn(String context) {
		// Stays null until every step succeeds, so callers get null for malformed text or a
		// missing AppMenus array, even when the account fields are present.
		UserInfo user = null;
		try {
			JSONObject object = new JSONObject(context);
			// AppMenus is required: getJSONArray throws when it is absent or not an array, while
			// the other keys fall back to 0 or an empty string.
			JSONArray array = object.getJSONArray("AppMenus");
			ArrayList<AppMenu> menuList = new ArrayList<AppMenu>() ;
			for (int i = 0; i < array.length(); i++) {
				JSONObject  menuObj =  array.getJSONObject(i);
				String MenuName = menuObj.optString("MenuName");
				int  MenuValue = menuObj.optInt("MenuValue");
				AppMenu  menu =  new AppMenu();
				menu.setMenuName(MenuName);
				menu.setMenuValue(MenuValue);
				menuList.add(menu);
			}

			int clientAdmin = object.optInt("ClientAdmin");
			int clientId = object.optInt("ClientId");
			int groupId = object.optInt("GroupId");
			int isEnable = object.optInt("IsEnable");
			int lineCount = object.optInt("LineCount");
			int userId = object.optInt("UserId");
			String userName = object.optString("UserName");
			String userPass = object.optString("UserPass");
			// The object is built only after all fields are read, so the result holds either the
			// full parse or nothing.
			user = new UserInfo();
			user.setClientAdmin(clientAdmin);
			user.setClientId(clientId);
			user.setGroupId(groupId);
			user.setIsEnable(isEnable);
			user.setLineCount(lineCount);
			user.setUserID(userId);
			user.setUserName(userName);
			user.setUserPass(userPass);
			user.setAppMenus(menuList);
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
}
