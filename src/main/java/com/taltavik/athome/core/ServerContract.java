package com.taltavik.athome.core;

/** The saved servers: one row each, reached by cid (serv_type 0) or by ip and port (serv_type 1). */
public final class ServerContract {
	public static final String SERVERS = "servers";
	public static final String CREATE = "CREATE TABLE " + SERVERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " servname TEXT, name TEXT, password TEXT, serv_cid TEXT, serv_ip TEXT, serv_port TEXT,"
			+ " serv_type INTEGER, rem_pw TEXT)";

	private ServerContract() {
	}
}
