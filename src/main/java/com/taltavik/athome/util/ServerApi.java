package com.taltavik.athome.util;

import android.content.ContentValues;
import android.content.Context;

import com.taltavik.athome.camera.PeekaViewApplication;
import com.taltavik.athome.core.ServerContract;
import com.taltavik.athome.webservice.WebServiceClient;

/**
 * Checks a server entry with the server it names (0 when it is good) and writes the saved servers
 * (the insert and bind calls need the database opened by a DatabaseHelper).
 */
public final class ServerApi {
	private ServerApi() {
	}

	/** Asks the web service for the cid's proxy (off the main thread): 0 when it knows the cid. */
	public static int checkCidServer(String user, String pass, final String cid, String flag) {
		// The "webservice_ip" setting of the private preferences file named "", as StartScreen
		// writes it. Empty when unset.
		final String webservice = PeekaViewApplication.getInstance().getSharedPreferences("", Context.MODE_PRIVATE).getString("webservice_ip", "");
		// getProxy does network I/O, so it runs through offMainThread. A throw there gives null.
		String proxy = Logger.offMainThread(() -> WebServiceClient.getInstance().getProxy(webservice, cid));
		// Only a "host:port" answer is taken as known. "", "error_invalid_cid" and null give -1.
		return proxy != null && proxy.contains(":") ? 0 : -1;
	}

	/** Logs in to the home server at ip:port (off the main thread): 0 when it takes the user and password. */
	public static int checkIpServer(final String user, final String pass, final String ip, final String port, String flag) {
		String answer = Logger.offMainThread(() -> Logger.request(ip, port, "login", "&user=" + user + "&pass=" + pass));
		// The login counts only when the answer starts with "status=". An unreachable server
		// (null) gives -1.
		return answer != null && answer.startsWith("status=") ? 0 : -1;
	}

	public static void insertCidServer(String user, String pass, String cid, String flag) {
		// Throws NullPointerException unless a DatabaseHelper has opened the database and
		// closeDatabase has not run since.
		DatabaseHelper.database.insert(ServerContract.SERVERS, null, cidRow(user, pass, cid, flag));
	}

	public static void insertIpServer(String user, String pass, String ip, String port, String flag) {
		DatabaseHelper.database.insert(ServerContract.SERVERS, null, ipRow(user, pass, ip, port, flag));
	}

	/** Rewrites the server of row userId as the ip server given. */
	public static void bindCamera(String userId, String user, String pass, String ip, String port, String flag) {
		update(userId, ipRow(user, pass, ip, port, flag));
	}

	/** Rewrites the server of row userId as the cid server given. */
	public static void bindCidServer(String userId, String user, String pass, String cid, String flag) {
		update(userId, cidRow(user, pass, cid, flag));
	}

	private static void update(String userId, ContentValues row) {
		// userId is the row's _id as text. When no row matches, nothing changes.
		DatabaseHelper.database.update(ServerContract.SERVERS, row, "_id = ?", new String[] { userId });
	}

	private static ContentValues cidRow(String user, String pass, String cid, String flag) {
		// Cid rows are type 0 and named by the cid. The ip fields are blanked, so a row rebound
		// from ip to cid keeps no old address.
		ContentValues row = row(cid, user, pass, flag, 0);
		row.put("serv_cid", cid);
		row.put("serv_ip", "");
		row.put("serv_port", "");
		return row;
	}

	private static ContentValues ipRow(String user, String pass, String ip, String port, String flag) {
		// Ip rows are type 1 and named "host:port". The cid is blanked for the same reason.
		ContentValues row = row(ip + ":" + port, user, pass, flag, 1);
		row.put("serv_cid", "");
		row.put("serv_ip", ip);
		row.put("serv_port", port);
		return row;
	}

	private static ContentValues row(String servname, String user, String pass, String flag, int type) {
		ContentValues row = new ContentValues();
		row.put("servname", servname);
		row.put("name", user);
		row.put("password", pass);
		row.put("serv_type", type);
		// The flag is stored as given under rem_pw.
		row.put("rem_pw", flag);
		return row;
	}
}
