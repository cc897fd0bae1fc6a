/*
 * Turns a map's entries into one JSON object string; a null value removes that key, and if put
 * throws, the entries added before it are still returned.
 */
package com.prirolix.gps.jtszos.util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	/**
     * 将Map参数转换成JSON数据
     * @param paramsMap 参数的Map
     * @return JSON字符串
     */
    public static String JSONString(HashMap<String, Object> paramsMap) {
        JSONObject jsonObj = new JSONObject(); 
        try {
            for(String key : paramsMap.keySet()){ 
                jsonObj.put(key, paramsMap.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
}
