// Stand-in for the vendor's purchase web pages, which cannot be had here: the pages
// /cloud/page/buy (the cloud service of a camera), paidlist (the cameras of the "cid" list),
// limitad (fewer ads) and sms (SMS alerts), a part of StandInServer. Each page shows the
// purchase status that AccountServer keeps; no page can buy anything. /cloud/intro and
// /cloud/intro/cn stand for the cloud service's introduction page.
package com.taltavik.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class BuyPages {
	private static final String HTML = "text/html; charset=utf-8";
	private static final byte[] INTRO = ("<html><body><h1>Cloud service</h1><p>Stand-in for the introduction page"
			+ " of the cloud recording service.</p></body></html>").getBytes(StandardCharsets.UTF_8);

	private BuyPages() {
	}

	static void register(StandInServer server) {
		server.handle("/cloud/page/", BuyPages::serve);
		server.handle("/cloud/intro", exchange -> StandInServer.send(exchange, 200, HTML, INTRO));
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String page = exchange.getRequestURI().getPath().substring("/cloud/page/".length());
		Map<String, String> query = HomeServer.query(exchange);
		StringBuilder html = new StringBuilder("<html><body><h1>").append(page).append("</h1>");
		String cids = query.get("cid");
		for (String cid : cids == null ? new String[0] : cids.split(",")) {
			html.append("<p>").append(cid.replaceAll("\\D", "")).append(": ")
					.append(AccountServer.isPaid(cid) ? "paid" : "not paid").append("</p>");
		}
		html.append("<p>Purchases cannot be made here.</p></body></html>");
		StandInServer.send(exchange, page.matches("buy|paidlist|limitad|sms") ? 200 : 404, HTML,
				html.toString().getBytes(StandardCharsets.UTF_8));
	}
}
