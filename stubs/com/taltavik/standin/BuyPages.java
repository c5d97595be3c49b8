// Stand-in for the vendor's purchase web pages, which cannot be had here: the pages
// /cloud/page/buy (the cloud service of a camera), paidlist (the cameras of the "cid" list),
// limitad (fewer ads) and sms (SMS alerts), a part of StandInServer. Each page shows the
// purchase status that AccountServer keeps; no page can buy anything.
package com.taltavik.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class BuyPages {
	private BuyPages() {
	}

	static void register(StandInServer server) {
		server.handle("/cloud/page/", BuyPages::serve);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String page = exchange.getRequestURI().getPath().substring("/cloud/page/".length());
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		StringBuilder html = new StringBuilder("<html><body><h1>").append(page).append("</h1>");
		String cids = query.get("cid");
		for (String cid : cids == null ? new String[0] : cids.split(",")) {
			html.append("<p>").append(cid.replaceAll("\\D", "")).append(": ")
					.append(AccountServer.isPaid(cid) ? "paid" : "not paid").append("</p>");
		}
		html.append("<p>Purchases cannot be made here.</p></body></html>");
		byte[] body = html.toString().getBytes(StandardCharsets.UTF_8);
		boolean known = page.matches("buy|paidlist|limitad|sms");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(known ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}
}
