package com.taltavik.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's servers (the home camera server, the web service, accounts, cloud
 * purchases and the update check), which cannot be had here: one small HTTP server on a free
 * loopback port, run by the start command and the tests. Each part registers its paths through
 * {@link #handle}; state lives in memory and is changed by the requests.
 */
public final class StandInServer {
	private static StandInServer running;
	private final HttpServer server;

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.start();
	}

	/** The server of this process, started on first use. */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer();
				AccountServer.register(running);
				BuyPages.register(running);
				UpdateServer.register(running);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	public String host() {
		return server.getAddress().getAddress().getHostAddress();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://" + host() + ":" + port();
	}

	/** Serves the requests under the path; a path registered again keeps its first handler. */
	public synchronized void handle(String path, HttpHandler handler) {
		try {
			server.createContext(path, handler);
		} catch (IllegalArgumentException alreadyThere) {
			// the part was started before
		}
	}

	/** The pairs of a query or a form post ("a=1&b=2"), decoded. */
	static Map<String, String> pairs(String raw) {
		Map<String, String> pairs = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				pairs.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return pairs;
	}

	/** Answers the request with this status, type and body. */
	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
