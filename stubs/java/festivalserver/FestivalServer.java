// Stand-in for the festival's web server (util.ConstantsUrl): a small HTTP server on 127.0.0.1.
// UPDATE_DATA (api/festival/update/<version>) answers the festival of stubs/server/data.txt when its
// Version is newer than the asked one, else Data null; DEVICE_CHECK_IN (api/device/checkin) records
// each posted device body; images/<kind>/<file> and pictures/<id>.jpg serve the files kept under
// stubs/server/ (404 where there is none). It also registers DirectionsHandler and FeedHandler.
package festivalserver;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FestivalServer {
	/** Read from the working directory: Maven runs in the project root. */
	static final String DIR = "stubs/server/";

	private final HttpServer server;
	private final ExecutorService executor;
	private final List<String> checkIns = Collections.synchronizedList(new ArrayList<String>());

	private FestivalServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/festival/update/", this::update);
		server.createContext("/api/device/checkin", this::checkIn);
		server.createContext("/images/", this::file);
		server.createContext("/pictures/", this::file);
		server.createContext("/maps/api/directions/json", new DirectionsHandler());
		server.createContext("/graph/", new FeedHandler());
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
	}

	/** Starts a server on the port (0: any free port). */
	public static FestivalServer start(int port) throws IOException {
		FestivalServer festivalServer = new FestivalServer(port);
		festivalServer.server.start();
		return festivalServer;
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The JSON bodies posted to DEVICE_CHECK_IN, oldest first. */
	public List<String> getCheckIns() {
		synchronized (checkIns) {
			return new ArrayList<String>(checkIns);
		}
	}

	private void update(HttpExchange exchange) throws IOException {
		String asked = exchange.getRequestURI().getPath().substring("/api/festival/update/".length());
		int version = Integer.parseInt(asked);
		String festival = new String(Files.readAllBytes(new File(DIR + "data.txt").toPath()), StandardCharsets.UTF_8);
		int current = JsonParser.parseString(festival).getAsJsonObject()
				.getAsJsonObject("Data").get("Version").getAsInt();
		String answer = version < current ? festival : "{\"Data\":null,\"Status\":\"OK\",\"ErrorMessage\":\"\"}";
		send(exchange, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private void checkIn(HttpExchange exchange) throws IOException {
		checkIns.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		send(exchange, 200, "application/json; charset=UTF-8",
				"{\"Data\":null,\"Status\":\"OK\",\"ErrorMessage\":\"\"}".getBytes(StandardCharsets.UTF_8));
	}

	/** Serves DIR + the request path, e.g. /images/stages/stage_1.jpg. */
	private void file(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(DIR + path.substring(1));
		if (path.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : "image/jpeg";
		send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
