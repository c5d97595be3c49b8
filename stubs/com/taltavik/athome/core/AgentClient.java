package com.taltavik.athome.core;

import com.taltavik.athome.camera.AgentService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the P2P relay library's client, which cannot be had: it talks to the relay part
 * of the stand-in web service (com.taltavik.standin.WebService) over HTTP. It registers an agent
 * id, signs in with it (run, on its own thread; the waiting AgentService is woken through
 * AgentService.class until a connection is asked for) and asks the relay where a camera server is.
 */
public class AgentClient implements Runnable {
	private final String relay;
	private Long cid;
	private String password;
	private volatile boolean requested;
	private volatile boolean stopped;

	public AgentClient(String host, String port) {
		relay = host + ":" + port;
	}

	public AgentClient(String host, int port, Long cid, String password) {
		this(host, String.valueOf(port));
		this.cid = cid;
		this.password = password;
	}

	/** 0 when the relay takes a connection, -1006 (socket error) when not. */
	public int connect() {
		int colon = relay.lastIndexOf(':');
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(relay.substring(0, colon), Integer.parseInt(relay.substring(colon + 1))), 5000);
			return 0;
		} catch (IOException | RuntimeException e) {
			return -1006;
		}
	}

	/** Asks the relay for an agent id and password: 0, or -1017 when it gives none. */
	public int register() {
		String[] answer = call("register").split(" ");
		if (answer.length != 2) {
			return -1017;
		}
		cid = Long.valueOf(answer[0]);
		password = answer[1];
		return 0;
	}

	public Long getCid() {
		return cid;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public void run() {
		call("login?cid=" + cid + "&password=" + password);
		while (!requested && !stopped) {
			synchronized (AgentService.class) {
				AgentService.class.notifyAll();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Asks the relay for the camera server of destCid; a found one is given as the p2p address. */
	public void requestConnection(Long destCid, Map params) {
		requested = true;
		String[] address = call("connect?cid=" + cid + "&dest=" + destCid).split(":");
		if (address.length == 2) {
			params.put("use_local", Boolean.FALSE);
			params.put("p2p", Byte.valueOf((byte) 1));
			params.put("p2p_addr", new NetAddress(address[0], Integer.parseInt(address[1])));
		}
	}

	public void close() {
		stopped = true;
	}

	public void stop() {
		stopped = true;
	}

	private String call(String path) {
		try (InputStream in = new URL("http://" + relay + "/relay/" + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8").trim();
		} catch (IOException e) {
			return "";
		}
	}
}
