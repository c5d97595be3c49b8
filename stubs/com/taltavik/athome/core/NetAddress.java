package com.taltavik.athome.core;

/** Stand-in for the P2P relay library's address (see AgentClient). */
public final class NetAddress {
	private final String host;
	private final int port;

	public NetAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
