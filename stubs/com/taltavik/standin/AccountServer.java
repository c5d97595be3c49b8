package com.taltavik.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the vendor's account and cloud-purchase server, which cannot be had here: accounts
 * (sign-in, registration, password mail, account info with the bound phone, phone binding) and
 * the purchase status of the cameras' cloud services. Requests are form posts, answers JSON with a
 * "code" (0 done). Accounts exist only when registered or put in with {@link #addAccount}; every
 * camera is unpaid until a test's own call to {@link #setPaid}.
 */
public final class AccountServer {
	private static final Map<String, String[]> ACCOUNTS = new HashMap<>(); // account -> password, zone, phone
	private static final Map<String, String> SESSIONS = new HashMap<>(); // session -> account
	private static final Map<String, Set<Integer>> PAID = new HashMap<>(); // cid -> service ids

	private AccountServer() {
	}

	static void register(StandInServer server) {
		server.handle("/account/", AccountServer::serve);
		server.handle("/cloud/status", AccountServer::serve);
	}

	public static synchronized void addAccount(String account, String password) {
		ACCOUNTS.put(account, new String[] { password, null, null });
	}

	/** Marks the camera's cloud service bought, with these further service ids. */
	public static synchronized void setPaid(String cid, int... services) {
		Set<Integer> set = new TreeSet<>();
		for (int s : services) {
			set.add(s);
		}
		PAID.put(cid, set);
	}

	/** Forgets every account, session and purchase. */
	public static synchronized void reset() {
		ACCOUNTS.clear();
		SESSIONS.clear();
		PAID.clear();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange.getRequestBody());
		String answer;
		synchronized (AccountServer.class) {
			answer = answer(exchange.getRequestURI().getPath(), form);
		}
		StandInServer.send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
	}

	private static String answer(String path, Map<String, String> form) {
		String[] account = ACCOUNTS.get(form.get("account") != null ? form.get("account") : form.get("email"));
		String signedIn = SESSIONS.get(form.get("session"));
		switch (path) {
		case "/account/signin":
			if (account == null) {
				return "{\"code\":1020}";
			}
			if (!account[0].equals(form.get("password"))) {
				return "{\"code\":1021}";
			}
			String session = UUID.randomUUID().toString();
			SESSIONS.put(session, form.get("account"));
			return "{\"code\":0,\"account_id\":\"" + Math.abs(form.get("account").hashCode()) + "\",\"session\":\""
					+ session + "\"}";
		case "/account/register":
			if (account != null) {
				return "{\"code\":1023}";
			}
			ACCOUNTS.put(form.get("account"), new String[] { form.get("password"), null, null });
			return "{\"code\":0}";
		case "/account/password":
			return account == null ? "{\"code\":1020}" : "{\"code\":1007}";
		case "/account/info":
			if (signedIn == null) {
				return "{\"code\":1022}";
			}
			String[] info = ACCOUNTS.get(signedIn);
			return info[2] == null ? "{\"code\":0}"
					: "{\"code\":0,\"zone\":\"" + info[1] + "\",\"phone\":\"" + info[2] + "\"}";
		case "/account/bindphone":
			if (signedIn == null || !digits(form.get("zone")) || !digits(form.get("phone"))) {
				return "{\"code\":1}";
			}
			ACCOUNTS.get(signedIn)[1] = form.get("zone");
			ACCOUNTS.get(signedIn)[2] = form.get("phone");
			return "{\"code\":0}";
		case "/cloud/status":
			Set<Integer> services = PAID.get(form.get("cid"));
			return "{\"code\":0,\"paid\":" + (services != null) + ",\"services\":"
					+ (services == null ? "[]" : services.toString().replace(" ", "")) + "}";
		default:
			return "{\"code\":1}";
		}
	}

	/** Whether the camera's cloud service is bought. */
	static synchronized boolean isPaid(String cid) {
		return PAID.containsKey(cid);
	}

	private static boolean digits(String text) {
		return text != null && text.matches("\\d+");
	}

	static Map<String, String> form(InputStream in) throws IOException {
		return StandInServer.pairs(new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}
}
