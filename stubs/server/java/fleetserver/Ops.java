/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.util.Map;

/**
 * One area of operations (login, cars, ...). Each area is one class that puts its operations into
 * the registry under the names that api/AppAPI sends; FleetServer.AREAS lists the areas.
 */
public interface Ops {

	void register(Map<String, Operation> ops);
}
