package com.taltavik.standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the vendor's servers (the home camera server, the web service, accounts, cloud
 * purchases and the update check), which cannot be had here: one small HTTP server on a free
 * loopback port, run by the start command and the tests. Each part registers its paths through
 * {@link #handle}; state lives in memory and is changed by the requests.
 */
public final class StandInServer {
	private static StandInServer running;
	private final HttpServer server;

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.start();
	}

	/** The server of this process, started on first use. */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer();
				AccountServer.register(running);
				BuyPages.register(running);
				UpdateServer.register(running);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	public String host() {
		return server.getAddress().getAddress().getHostAddress();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://" + host() + ":" + port();
	}

	/** Serves the requests under the path; a path registered again keeps its first handler. */
	public synchronized void handle(String path, HttpHandler handler) {
		try {
			server.createContext(path, handler);
		} catch (IllegalArgumentException alreadyThere) {
			// the part was started before
		}
	}
}
