package com.taltavik.athome.webservice;

import android.util.Log;

import com.taltavik.athome.util.Logger;

import java.io.IOException;
import java.net.URLEncoder;

/** The web service that hands out the relay (proxy) through which a cid's server is reached. */
public final class WebServiceClient {
	private static final WebServiceClient INSTANCE = new WebServiceClient();

	public static WebServiceClient getInstance() {
		return INSTANCE;
	}

	/** The proxy "host:port" for the cid, "error_invalid_cid", or "" when the service cannot be asked. */
	public String getProxy(String webserviceIp, String cid) {
		try {
			// Only the cid is encoded; webserviceIp is "host" or "host:port" without a scheme.
			// trim drops surrounding whitespace such as a trailing newline, so the caller tests
			// the bare answer.
			return Logger.get("http://" + webserviceIp + "/webservice/proxy?cid=" + URLEncoder.encode(cid, "UTF-8")).trim();
		} catch (IOException e) {
			Logger.log(Log.WARN, "WebServiceClient", "getProxy: " + e);
			// "" rather than null, which checkCidServer treats as an unknown cid.
			return "";
		}
	}
}
