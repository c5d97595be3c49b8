package com.taltavik.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the vendor's update server (the app's version check, which is a licence answer),
 * which cannot be had here; a part of {@link StandInServer}. /update/version (form: version,
 * client, cid) always answers that the asking version has expired (code 1004), with the next
 * version number and the addresses of its notes and its package; /update/notes serves the notes,
 * /update/AtHome.apk the package (an empty archive: no build of the app is handed out here).
 */
public final class UpdateServer {
	private static final byte[] EMPTY_ARCHIVE = { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private UpdateServer() {
	}

	static void register(StandInServer server) {
		server.handle("/update/", UpdateServer::serve);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/update/";
		String type = "text/plain; charset=utf-8";
		byte[] body;
		switch (exchange.getRequestURI().getPath()) {
		case "/update/version":
			Map<String, String> form = AccountServer.form(exchange.getRequestBody());
			String version = form.get("version");
			int next = (version != null && version.matches("\\d{1,9}") ? Integer.parseInt(version) : 0) + 1;
			body = ("{\"code\":\"1004\",\"version\":\"" + next + "\",\"msgurl\":\"" + base + "notes\",\"downurl\":\""
					+ base + "AtHome.apk\"}").getBytes(StandardCharsets.UTF_8);
			type = "application/json";
			break;
		case "/update/notes":
			body = "This version has expired. Please install the new version.".getBytes(StandardCharsets.UTF_8);
			break;
		case "/update/AtHome.apk":
			body = EMPTY_ARCHIVE;
			type = "application/vnd.android.package-archive";
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		StandInServer.send(exchange, 200, type, body);
	}
}
