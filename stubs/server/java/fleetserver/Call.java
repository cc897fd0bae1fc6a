/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.time.LocalDateTime;

import org.json.JSONObject;

/**
 * One SOAP request as an operation sees it.
 */
public final class Call {

	/** The operation name: the local name of the Body's first element. */
	public final String operation;
	/** The text of the operation's <json> child, parsed (an empty object when it is missing). */
	public final JSONObject json;
	/** The stand-in's data and state. */
	public final FleetData data;
	/** The user whose ticket came in the TicketNo header; null for AppLogin. */
	public final JSONObject user;
	/** When that ticket was issued (the user's login); null for AppLogin. */
	public final LocalDateTime login;
	/** This server's own address, "http://127.0.0.1:<port>", for the URLs that replies hand out. */
	public final String baseUrl;

	Call(String operation, JSONObject json, FleetData data, JSONObject user, LocalDateTime login, String baseUrl) {
		this.operation = operation;
		this.json = json;
		this.data = data;
		this.user = user;
		this.login = login;
		this.baseUrl = baseUrl;
	}

	/** True when the request's Language is Chinese ("zh_CN"); the app sends "zh_CN" or "en". */
	public boolean zh() {
		return json.optString("Language").startsWith("zh");
	}

	/** A data value in the request's language: see FleetData.text. */
	public String text(Object value) {
		return FleetData.text(value, zh());
	}
}
