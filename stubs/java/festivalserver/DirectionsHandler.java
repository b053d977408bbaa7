// Stand-in for the Google Directions web service (maps/api/directions/json) of the festival server
// stand-in: answers a directions-shaped JSON route of STEPS straight steps from the query's origin
// (lat,lng) to its destination (lat,lng), or status INVALID_REQUEST without routes when either is
// missing or unreadable.
package festivalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DirectionsHandler implements HttpHandler {
	private static final int STEPS = 4;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		double[] origin = point(query.get("origin"));
		double[] destination = point(query.get("destination"));

		JsonObject answer = new JsonObject();
		JsonArray routes = new JsonArray();
		if (origin == null || destination == null) {
			answer.addProperty("status", "INVALID_REQUEST");
		} else {
			answer.addProperty("status", "OK");
			JsonArray steps = new JsonArray();
			for (int i = 0; i < STEPS; i++) {
				JsonObject step = new JsonObject();
				step.add("start_location", location(origin, destination, (double) i / STEPS));
				step.add("end_location", location(origin, destination, (double) (i + 1) / STEPS));
				steps.add(step);
			}
			JsonObject leg = new JsonObject();
			leg.add("start_location", location(origin, destination, 0));
			leg.add("end_location", location(origin, destination, 1));
			leg.add("steps", steps);
			JsonArray legs = new JsonArray();
			legs.add(leg);
			JsonObject route = new JsonObject();
			route.add("legs", legs);
			routes.add(route);
		}
		answer.add("routes", routes);

		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** "lat,lng" as two numbers, or null. */
	private static double[] point(String value) {
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The point at fraction f of the straight line from a to b. */
	private static JsonObject location(double[] a, double[] b, double f) {
		JsonObject location = new JsonObject();
		location.addProperty("lat", a[0] + (b[0] - a[0]) * f);
		location.addProperty("lng", a[1] + (b[1] - a[1]) * f);
		return location;
	}
}
