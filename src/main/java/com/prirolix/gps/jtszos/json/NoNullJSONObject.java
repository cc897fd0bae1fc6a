/*
 * JSONObject subclass whose opt returns Java null in place of the JSONObject.NULL marker, so
 * lookups built on opt treat explicit JSON nulls like absent keys; every constructor simply
 * delegates.
 */
package com.prirolix.gps.jtszos.json;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NoNullJSONObject extends JSONObject {
	public NoNullJSONObject() {
		super();
	}

	public NoNullJSONObject(JSONObject copyFrom, String names[])
			throws JSONException {
		super(copyFrom, names);
	}

	public NoNullJSONObject(JSONTokener readFrom) throws JSONException {
		super(readFrom);
	}

	public NoNullJSONObject(Map copyFrom) {
		super(copyFrom);
	}

	public NoNullJSONObject(String json) throws JSONException {
		super(json);
	}

	@Override
	public Object opt(String key) {
		Object o = super.opt(key);
		// An identity check suffices because NULL is a single shared instance.
		if (o == JSONObject.NULL) {
			o = null;
		}
		return o == JSONObject.NULL ? null : o;
	}
}
