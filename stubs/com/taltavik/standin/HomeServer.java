package com.taltavik.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the home camera server of the server flow (reached by ip:port, or through the
 * relay for a cid), which cannot be had: served at the root of the stand-in server. Users,
 * cameras, videos and the mail/push settings live in memory and the commands change them.
 * <ul>
 * <li>/login?user&pass: "status=1", "permission=", "mail=", "push=", "mail_address=" and one
 * "camera=name;resolution;frame rate;quality;recording;4 schedule seconds;15 motion bytes;WxH,..."
 * line a camera; or "error=" and the message to show for a wrong user or password</li>
 * <li>/sddtdwdx (camera settings and recording), /notisting (mail and push), /liamtsetdnes (test
 * mail), /pan, /tilt, /zoom (camera, value): "1" when done, "0" when not</li>
 * <li>/hzdq&lt;channel:2&gt;&lt;offset:4&gt;: up to 26 lines "name size" from the offset</li>
 * <li>/86978068&lt;ms:14&gt;&lt;camera:2&gt;&lt;index:4&gt;.jpg: 10 status bytes ("recording " or
 * "stopped   ") and a JPEG of the camera's view</li>
 * </ul>
 */
public final class HomeServer implements HttpHandler {
	public static final class Camera {
		public String name;
		public int resolution;
		public int frameRate = 10;
		public int imageQuality = 50;
		public int recording;
		public int[][] resolutions = { { 640, 480 }, { 320, 240 } };
		/** istart0, iend0, istart1, iend1 in seconds of the day. */
		public final int[] schedules = new int[4];
		/** Motion periods as h, m, s bytes (0-5, 8-13) and their sensitivities (6, 14). */
		public final int[] motion = new int[15];
		public int pan;
		public int tilt;
		public int zoom = 10;
	}

	private static HomeServer running;
	public final Map<String, String> users = new LinkedHashMap<>();
	public final List<Camera> cameras = new ArrayList<>();
	/** "name size" each. */
	public final List<String> videos = new ArrayList<>();
	public final List<String> testMails = new ArrayList<>();
	public String mail = "0";
	public String push = "0";
	public String mailAddress = "";
	public int permission = 1;

	public static synchronized HomeServer start() {
		if (running == null) {
			running = new HomeServer();
			StandInServer.start().handle("/", running);
		}
		return running;
	}

	/** Empties the server. */
	public synchronized void clear() {
		users.clear();
		cameras.clear();
		videos.clear();
		testMails.clear();
		mail = "0";
		push = "0";
		mailAddress = "";
		permission = 1;
	}

	public synchronized Camera addCamera(String name) {
		Camera camera = new Camera();
		camera.name = name;
		cameras.add(camera);
		return camera;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange);
		if (path.equals("/login")) {
			answer(exchange, login(q.get("user"), q.get("pass")));
		} else if (path.startsWith("/hzdq") && path.length() == 11) {
			int offset = Integer.parseInt(path.substring(7));
			answer(exchange, String.join("\n", videos.subList(Math.min(offset, videos.size()), Math.min(offset + 26, videos.size()))));
		} else if (path.startsWith("/86978068") && path.endsWith(".jpg")) {
			frame(exchange, Integer.parseInt(path.substring(23, 25)));
		} else {
			String command = path.substring(1);
			Camera camera = cameras.isEmpty() ? null : cameras.get(Math.min(number(q, "camera"), cameras.size() - 1));
			boolean ptz = command.equals("pan") || command.equals("tilt") || command.equals("zoom");
			if (command.equals("notisting")) {
				push = q.get("enable_push");
				mail = q.get("enable_mail");
				mailAddress = q.getOrDefault("mail_address", mailAddress);
			} else if (command.equals("liamtsetdnes")) {
				testMails.add(q.get("mail_address"));
			} else if (!command.equals("sddtdwdx") && !ptz) {
				exchange.sendResponseHeaders(404, -1);
				return;
			} else if (camera == null) {
				answer(exchange, "0");
				return;
			} else if (ptz) {
				camera.pan += command.equals("pan") ? number(q, "value") : 0;
				camera.tilt += command.equals("tilt") ? number(q, "value") : 0;
				camera.zoom = command.equals("zoom") ? number(q, "value") : camera.zoom;
			} else {
				settings(camera, q);
			}
			answer(exchange, "1");
		}
	}

	private String login(String user, String pass) {
		if (pass == null || !pass.equals(users.get(user))) {
			return "error=Wrong user name or password";
		}
		StringBuilder out = new StringBuilder("status=1\npermission=" + permission + "\nmail=" + mail + "\npush=" + push
				+ "\nmail_address=" + mailAddress);
		for (Camera c : cameras) {
			out.append("\ncamera=").append(c.name).append(';').append(c.resolution).append(';').append(c.frameRate).append(';')
					.append(c.imageQuality).append(';').append(c.recording).append(';').append(join(c.schedules)).append(';')
					.append(join(c.motion)).append(';');
			for (int[] r : c.resolutions) {
				out.append(r[0]).append('x').append(r[1]).append(',');
			}
		}
		return out.toString();
	}

	private static void settings(Camera camera, Map<String, String> q) {
		camera.name = q.get("camera_name");
		camera.resolution = number(q, "resolution");
		camera.frameRate = number(q, "frame_rate");
		camera.imageQuality = number(q, "image_quality");
		camera.recording = number(q, "recording");
		String[] keys = { "istart0", "iend0", "istart1", "iend1", "mstart0", "mend0", "mstart1", "mend1" };
		for (int i = 0; i < 4; i++) {
			camera.schedules[i] = number(q, keys[i]);
			int seconds = number(q, keys[4 + i]);
			int at = i < 2 ? 3 * i : 2 + 3 * i;
			camera.motion[at] = seconds / 3600;
			camera.motion[at + 1] = seconds / 60 % 60;
			camera.motion[at + 2] = seconds % 60;
		}
		camera.motion[6] = number(q, "sensitivity") >> 8;
		camera.motion[14] = number(q, "sensitivity") & 0xff;
	}

	private void frame(HttpExchange exchange, int index) throws IOException {
		Camera camera = cameras.get(Math.min(index, cameras.size() - 1));
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = ((index * 80 + camera.pan * 8) & 0xff) << 16 | ((camera.tilt * 8) & 0xff) << 8 | (camera.zoom * 10) & 0xff;
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write((camera.recording == 1 ? "recording " : "stopped   ").getBytes(StandardCharsets.US_ASCII));
		ImageIO.write(image, "jpg", out);
		StandInServer.send(exchange, 200, "application/octet-stream", out.toByteArray());
	}

	private static String join(int[] values) {
		StringBuilder out = new StringBuilder();
		for (int v : values) {
			out.append(out.length() > 0 ? "," : "").append(v);
		}
		return out.toString();
	}

	private static int number(Map<String, String> q, String key) {
		return Integer.parseInt(q.getOrDefault(key, "0"));
	}

	static Map<String, String> query(HttpExchange exchange) {
		return StandInServer.pairs(exchange.getRequestURI().getRawQuery());
	}

	static void answer(HttpExchange exchange, String text) throws IOException {
		StandInServer.send(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
