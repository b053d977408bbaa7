// Stand-in for the Facebook Graph API's feed endpoint, part of the festival server stand-in: at
// /graph/<path> it records each POST (its path and form parameters, such as message and place) in
// a list tests can read, and answers the post's id as JSON.
package festivalserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
		String path = exchange.getRequestURI().getPath().substring("/graph/".length());
		Map<String, String> params = new LinkedHashMap<String, String>();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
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
		byte[] bytes = ("{\"id\":\"" + id + "\"}").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
