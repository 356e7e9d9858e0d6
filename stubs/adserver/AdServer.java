// Stand-in for the ad server (stubs/), not the real one: the tests and the start run it.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the folder its caller gives on the port of the given base URL: api/offers answers that folder's
 * offers.json, the status and install reports answer {"status":"1"} for an ad id in that offer
 * list and {"status":"0"} otherwise, and any other path is a file of the folder. received lists
 * each request as path?query, then the body.
 */
public class AdServer implements HttpHandler {
	private final HttpServer server;
	private final File folder;
	public final List received = Collections.synchronizedList(new ArrayList());

	public AdServer(String baseUrl, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(baseUrl).getPort()), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		received.add(path + "?" + query + (body.isEmpty() ? "" : " " + body));
		File file = new File(folder, path.substring(1));
		byte[] answer = null;
		if (path.equals("/api/offers")) {
			answer = Files.readAllBytes(new File(folder, "offers.json").toPath());
		} else if (path.equals("/api/status") || path.equals("/api/install")) {
			answer = status(param(query, path.equals("/api/status") ? "c" : "ad_id"));
		} else if (path.equals("/api/status_post")) {
			answer = status(param(body, "c"));
		} else if (file.isFile()) {
			answer = Files.readAllBytes(file.toPath());
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		if (answer != null) {
			out.write(answer);
		}
		out.close();
	}

	/** The value of key in a query or form body, or "" */
	private static String param(String query, String key) {
		String[] pairs = (query == null ? "" : query).split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].startsWith(key + "=")) {
				return pairs[i].substring(key.length() + 1);
			}
		}
		return "";
	}

	private byte[] status(String adId) throws IOException {
		String status = "0";
		try {
			JSONArray offers = new JSONObject(new String(Files.readAllBytes(new File(folder, "offers.json").toPath()), "UTF-8"))
					.getJSONArray("offers");
			for (int i = 0; i < offers.length(); i++) {
				if (offers.getJSONObject(i).getString("ad_id").equals(adId)) {
					status = "1";
				}
			}
		} catch (Exception e) {
			// an empty or broken offer list knows no ad
		}
		return ("{\"status\":\"" + status + "\"}").getBytes("UTF-8");
	}
}
