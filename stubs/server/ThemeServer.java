// Replacement for the theme server (www.themes.example, port 80), which can't be had here. It answers the
// app's requests from stubs/themes.json: start-up parameters, the keyboard package, the theme list's hash,
// pages of the theme list, and the theme icon (stubs/icon.png). It counts the hash requests.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ThemeServer {
	private static HttpServer server;
	/** How many hash requests have been answered. */
	public static final AtomicInteger hashRequests = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		start();
	}

	public static synchronized void start() throws IOException {
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/space.php", ThemeServer::answer);
		server.createContext("/icon.png", e -> send(e, Files.readAllBytes(Paths.get("stubs/icon.png"))));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	static JsonObject data() throws IOException {
		return JsonParser.parseString(Files.readString(Paths.get("stubs/themes.json"))).getAsJsonObject();
	}

	/** The hash of the current theme list, which changes whenever the list does. */
	public static String hash() throws Exception {
		return hash(data());
	}

	static String hash(JsonObject data) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(data.get("themes").toString().getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	static void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		JsonObject data = data();
		String body;
		try {
			if ("pkginfo".equals(query.get("do")) && "init".equals(query.get("type"))) {
				JsonElement params = data.getAsJsonObject("init").get(query.get("pkgname"));
				body = params == null ? "{}" : params.toString();
			} else if ("pkginfo".equals(query.get("do"))) {
				body = data.get("keyboard").getAsString();
			} else if ("1".equals(query.get("hash"))) {
				body = hash(data);
				hashRequests.incrementAndGet();
			} else {
				JsonArray themes = data.getAsJsonArray("themes");
				int from = Integer.parseInt(query.get("start")) - 1;
				int to = Math.min(themes.size(), from + Integer.parseInt(query.get("pagesize")));
				JsonArray page = new JsonArray();
				for (int i = Math.max(from, 0); i < to; i++) page.add(themes.get(i));
				JsonObject reply = new JsonObject();
				reply.add("themes", page);
				body = reply.toString();
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		send(exchange, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
