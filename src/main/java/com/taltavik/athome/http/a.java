package com.taltavik.athome.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
		HttpURLConnection conn = open(AtHomeHttpClient.getServerUrl() + "/update/version");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return read(conn);
	}

	/** The text at the address. */
	public String h(String url) throws IOException {
		return read(open(url));
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				data.write(buf, 0, n);
			}
		}
		return data.toString("UTF-8");
	}
}
