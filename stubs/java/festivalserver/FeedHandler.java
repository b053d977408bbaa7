// Stand-in for the Facebook Graph API's feed endpoint, part of the festival server stand-in: at
// /graph/<path> it records each POST (its path and form parameters, such as message and place) in
// a list tests can read, and answers the post's id as JSON.
package festivalserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedHandler implements HttpHandler {

	/** A recorded post: the graph path after /graph/ and the form parameters. */
	public static final class Post {
		public final String path;
		public final Map<String, String> params;

		Post(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}
	}

	public static final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		int status;
		if ("POST".equals(exchange.getRequestMethod())) {
			String path = exchange.getRequestURI().getPath().substring("/graph/".length());
			Map<String, String> params = new LinkedHashMap<String, String>();
			String form = readAll(exchange.getRequestBody());
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			int id;
			synchronized (posts) {
				posts.add(new Post(path, params));
				id = posts.size();
			}
			status = 200;
			answer = "{\"id\":\"" + id + "\"}";
		} else {
			status = 405;
			answer = "{\"error\":{\"message\":\"only POST is served here\"}}";
		}
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
