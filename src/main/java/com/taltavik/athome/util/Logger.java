package com.taltavik.athome.util;

import android.util.Log;

import com.taltavik.athome.camera.util.NumberParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * The app's log, and its HTTP link to the home server: a command goes as
 * GET http://ip:port/cmd?query and the server answers with text.
 */
public class Logger {
	private static boolean connected;

	public static void log(int priority, String tag, String message) {
		Log.println(priority, tag, message);
	}

	/**
	 * The call's result (null when it throws), run on a thread of its own and waited for, as the
	 * platform refuses network use on the main thread.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T offMainThread(final Callable<T> call) {
		// A one-element array lets the lambda hand back a value, since captured locals must be
		// effectively final. join makes the write visible here.
		final Object[] result = new Object[1];
		Thread worker = new Thread(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				// The error is only logged, so the caller sees null.
				log(Log.WARN, "Logger", String.valueOf(e));
			}
		});
		worker.start();
		try {
			// Blocks the calling thread until the worker ends. An interrupt stops the wait,
			// restores the flag and returns whatever is set, usually null.
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return (T) result[0];
	}

	/** Whether the last exchange with a home server got an answer. */
	public static boolean isConnected() {
		return connected;
	}

	/** Sends a command ("&key=value..."); the server answers 1 when it is done, 0 is returned when it cannot be read. */
	public static int sendCommand(String ip, String port, String cmd, String query) {
		// String.valueOf turns a null answer into the text "null", so the parser never gets null.
		return NumberParser.parseInt(String.valueOf(request(ip, port, cmd, query)));
	}

	/** The home server's answer to a command, or null when it cannot be reached. */
	public static String request(String ip, String port, String cmd, String query) {
		// ip, port and cmd go in unencoded; only the values of the query are encoded.
		StringBuilder url = new StringBuilder("http://" + ip + ":" + port + "/" + cmd + "?");
		try {
			// The leading '&' gives an empty first piece, which eq > 0 skips, as it skips pieces
			// without a key. "&user=a b&pass=x" becomes "cmd?user=a+b&pass=x&".
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					url.append(pair, 0, eq + 1).append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8")).append('&');
				}
			}
			String answer = get(url.toString());
			// Only a full answer sets true. Any IOException, timeouts included, sets false.
			connected = true;
			return answer;
		} catch (IOException e) {
			log(Log.WARN, "Logger", url + ": " + e);
			connected = false;
			return null;
		}
	}

	/** The text at the url. */
	public static String get(String url) throws IOException {
		return read(open(url));
	}

	/** The text that the url answers to the posted form. */
	public static String post(String url, String form) throws IOException {
		URLConnection connection = open(url);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Closing the stream finishes the body before the response is read.
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return read(connection);
	}

	private static URLConnection open(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		// 5 s to connect and 10 s per read. Exceeding either throws SocketTimeoutException, an
		// IOException.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		return connection;
	}

	private static String read(URLConnection connection) throws IOException {
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			// Always decoded as UTF-8, whatever charset the server names.
			return out.toString("UTF-8");
		}
	}
}
