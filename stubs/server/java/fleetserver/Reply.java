/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common reply string {"ErrorCode": int, "Content": ...}. ErrorCode 0 is success
 * (MyConstants.SuccessState). Content is a string holding the JSON text (or a scalar's text):
 * every caller reads it with optString, which gives that text back.
 */
public final class Reply {

	/** Wrong user name or password. */
	public static final int LOGIN_FAILED = 1;
	/** No ticket, or a ticket this server did not issue. */
	public static final int NO_TICKET = 2;
	/** A request naming a user, car or value that the data does not hold. */
	public static final int BAD_REQUEST = 3;

	private Reply() {
	}

	public static String ok(Object content) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("ErrorCode", 0);
		reply.put("Content", String.valueOf(content));
		return reply.toString();
	}

	public static String error(int errorCode) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("ErrorCode", errorCode);
		reply.put("Content", "");
		return reply.toString();
	}
}
