package com.taltavik.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the vendor's web service and its P2P relay, which cannot be had. A cid is known
 * once a home server (HomeServer, on this stand-in) is put behind it with addServer.
 * <ul>
 * <li>/webservice/proxy?cid: the relay's "host:port" for a known cid, else "error_invalid_cid"</li>
 * <li>/relay/register: a new agent "id password"; /relay/login?cid&password: "0", or -1012 for
 * a wrong password; /relay/connect?cid&dest: the "host:port" of dest's home server for a signed-in
 * agent, -1011 when dest is not known, -1014 when the agent is not signed in</li>
 * </ul>
 */
public final class WebService implements HttpHandler {
	private static WebService running;
	private final Set<Long> servers = new HashSet<>();
	private final Map<String, String> agents = new HashMap<>();
	private final Set<String> signedIn = new HashSet<>();
	private final Random random = new Random();

	public static synchronized WebService start() {
		if (running == null) {
			running = new WebService();
			StandInServer.start().handle("/webservice/", running);
			StandInServer.start().handle("/relay/", running);
		}
		return running;
	}

	/** Puts the home server behind the cid (dashes are left out). */
	public synchronized void addServer(String cid) {
		servers.add(Long.valueOf(cid.replace("-", "")));
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = HomeServer.query(exchange);
		String address = StandInServer.start().host() + ":" + StandInServer.start().port();
		String answer;
		if (path.equals("/webservice/proxy")) {
			answer = known(q.get("cid")) ? address : "error_invalid_cid";
		} else if (path.equals("/relay/register")) {
			String id = String.valueOf(1000000 + agents.size());
			agents.put(id, Long.toHexString(random.nextLong()));
			answer = id + " " + agents.get(id);
		} else if (path.equals("/relay/login")) {
			boolean good = q.get("password") != null && q.get("password").equals(agents.get(q.get("cid")));
			if (good) {
				signedIn.add(q.get("cid"));
			}
			answer = good ? "0" : "-1012";
		} else if (path.equals("/relay/connect")) {
			answer = !signedIn.contains(q.get("cid")) ? "-1014" : known(q.get("dest")) ? address : "-1011";
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		HomeServer.answer(exchange, answer);
	}

	private boolean known(String cid) {
		try {
			return servers.contains(Long.valueOf(cid.replace("-", "")));
		} catch (RuntimeException e) {
			return false;
		}
	}
}
