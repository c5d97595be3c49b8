package com.taltavik.athome.http;

import com.taltavik.athome.util.Logger;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * The update server's client: asks for the newest version (on the server of the setting
 * {@link AtHomeHttpClient#SERVER_PREF}) and fetches texts. Both calls block: the update check runs
 * them on its own timer thread.
 */
public class a {
	private static final a INSTANCE = new a();

	public static a a() {
		return INSTANCE;
	}

	/** The version answer (JSON) for this app version, client kind and camera. */
	public String a(String version, String client, String cid) throws IOException {
		String form = "version=" + URLEncoder.encode(version, "UTF-8") + "&client=" + URLEncoder.encode(client, "UTF-8")
				+ "&cid=" + URLEncoder.encode(cid, "UTF-8");
		return Logger.post(AtHomeHttpClient.getServerUrl() + "/update/version", form);
	}

	/** The text at the address. */
	public String h(String url) throws IOException {
		return Logger.get(url);
	}
}
