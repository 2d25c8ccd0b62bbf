// Stand-in for the ad server (adserver.example, port 17209), which can't be had here. GET /apps answers
// {"apps": [...]} with at most `size` entries of stubs/ads.json; any other path (a tracking ping) gets an
// empty 200. Every request's path and query is kept in REQUESTS.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
	public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
	}

	public static synchronized void start() throws IOException {
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 17209), 0);
		server.createContext("/", AdServer::answer);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	static void answer(HttpExchange exchange) throws IOException {
		String uri = exchange.getRequestURI().toString();
		REQUESTS.add(uri);
		byte[] body = new byte[0];
		if (exchange.getRequestURI().getPath().equals("/apps")) {
			Matcher size = Pattern.compile("[?&]size=(\\d+)").matcher(uri);
			int max = size.find() ? Integer.parseInt(size.group(1)) : Integer.MAX_VALUE;
			JsonArray all = JsonParser.parseString(Files.readString(Paths.get("stubs/ads.json"))).getAsJsonArray();
			JsonArray apps = new JsonArray();
			for (int i = 0; i < Math.min(max, all.size()); i++) apps.add(all.get(i));
			JsonObject reply = new JsonObject();
			reply.add("apps", apps);
			body = reply.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
