/*
 * Parses one JSON object describing a factory into a WebObjectInfo, reading each field with opt
 * accessors so absent keys become 0 or an empty string.
 */
package com.prirolix.gps.jtszos.json;

import com.prirolix.gps.jtszos.entity.WebObjectInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemWSJSON {
	/**
	 * 根据用户id ,通过解析Json获取到对应用户所对应的工厂信息
	 * param contentStr
	 * @return WebObjectInfo
	 */
	public static WebObjectInfo findFactoryByClientId(String contentStr){
		// Always returned non-null; if the text is not a JSON object the exception skips every
		// setter, leaving the object as its constructor built it.
		WebObjectInfo  webObject =  new WebObjectInfo();
		try {
			JSONObject  mainJson  = new JSONObject(contentStr);
			String address = mainJson.optString("Address");
			int cilentId = mainJson.optInt("ClientId");
			int code = mainJson.optInt("Code");
			int factoryId = mainJson.optInt("FactoryId");
			int isEnable = mainJson.optInt("IsEnable");
			String latlngAll = mainJson.optString("LatlngAll");
			int lineCount = mainJson.optInt("LineCount");
			String name = mainJson.optString("Name");
			int rectangle = mainJson.optInt("Rectangle");
			webObject.setAddress(address);
			webObject.setCilentId(cilentId);
			webObject.setCode(code);
			webObject.setFactoryId(factoryId);
			webObject.setIsEnable(isEnable);
			webObject.setLatlngAll(latlngAll);
			webObject.setLineCount(lineCount);
			webObject.setName(name);
			webObject.setRectangle(rectangle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  webObject;
	}
	
	
}
