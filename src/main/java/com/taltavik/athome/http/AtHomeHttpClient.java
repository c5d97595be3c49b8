package com.taltavik.athome.http;

import android.content.Context;

import com.taltavik.athome.camera.PeekaViewApplication;
import com.taltavik.athome.camera.R;
import com.taltavik.athome.util.Logger;
import com.taltavik.rvs.viewer.bean.AccountInfo;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The client of the account server (accounts, registration, password mail, phone binding, cloud
 * purchases). Its address is the setting {@link #SERVER_PREF}; the answers are JSON with a "code" (0 done).
 * The signed-in account and its session are kept here.
 */
public class AtHomeHttpClient {
	/** The preference, in the app's preferences (""), holding the account server's address. */
	public static final String SERVER_PREF = "account_server";
	private static AtHomeHttpClient instance;
	private String accountId;
	private String sessionId;

	public static synchronized AtHomeHttpClient getInstance() {
		if (instance == null) {
			instance = new AtHomeHttpClient();
		}
		return instance;
	}

	/** The account server's address, e.g. "http://127.0.0.1:8090". */
	public static String getServerUrl() {
		Context context = PeekaViewApplication.getInstance();
		return context.getSharedPreferences("", Context.MODE_PRIVATE).getString(SERVER_PREF,
				context.getString(R.string.account_server_default));
	}

	/** 0 when signed in; else 1020 no such account, 1021 wrong password, 1 failed. */
	public int signIn(String account, String password) {
		JSONObject answer = post("/account/signin", "account", account, "password", password);
		int code = code(answer);
		if (code == 0) {
			accountId = answer.optString("account_id");
			sessionId = answer.optString("session");
		}
		return code;
	}

	/** 0 when the account was made; else 1023 taken, 1 failed. */
	public int register(String account, String password) {
		return code(post("/account/register", "account", account, "password", password));
	}

	/** The signed-in account's phone binding; its fields stay null when none is bound or known. */
	public AccountInfo getAccountInfo() {
		JSONObject answer = post("/account/info", "session", sessionId);
		AccountInfo info = new AccountInfo();
		if (code(answer) == 0) {
			info.phoneNumber = answer.optString("phone", null);
			info.zone = answer.optString("zone", null);
		}
		return info;
	}

	/** Binds a phone number (zone = country code) to the signed-in account. */
	public boolean bindPhone(String zone, String phoneNumber) {
		return code(post("/account/bindphone", "session", sessionId, "zone", zone, "phone", phoneNumber)) == 0;
	}

	/** Asks for the password mail: 1007 sent, 1020 no such account, 1 failed. */
	public int requestPasswordMail(String email) {
		return code(post("/account/password", "email", email));
	}

	/** The camera's purchases: "paid" (the cloud service) and "services" (ids); null when failed. */
	public JSONObject getCloudStatus(String cid) {
		JSONObject answer = post("/cloud/status", "cid", cid, "session", sessionId);
		return code(answer) == 0 ? answer : null;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getSessionId() {
		return sessionId;
	}

	private static int code(JSONObject answer) {
		return answer == null ? 1 : answer.optInt("code", 1);
	}

	/** Posts the form (names and values; null values left out) off the main thread and waits. */
	private static JSONObject post(final String path, final String... form) {
		return Logger.offMainThread(() -> send(path, form));
	}

	private static JSONObject send(String path, String... form) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < form.length; i += 2) {
				if (form[i + 1] != null) {
					body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=')
							.append(URLEncoder.encode(form[i + 1], "UTF-8"));
				}
			}
			return new JSONObject(Logger.post(getServerUrl() + path, body.toString()));
		} catch (Exception e) {
			return null;
		}
	}
}
