/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

/**
 * One SOAP operation of the stand-in. It gets the request and returns the whole reply string,
 * which goes into the reply envelope's <return> element. Most replies are
 * {"ErrorCode": int, "Content": ...} (see Reply); a caller that reads the reply in its own way
 * gets its own form.
 */
public interface Operation {

	String call(Call call) throws Exception;
}
