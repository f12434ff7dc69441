/*
 * Stand-in of the app's own HTTP server (the Pinsanlang servlets), for running the app and its tests
 * here. Plain JDK com.sun.net.httpserver on 127.0.0.1; every servlet is POST /Pinsanlang/<Servlet>
 * with form-urlencoded UTF-8 fields, answered as text/plain UTF-8 (a sentinel word or JSON text).
 * Uploads: multipart part "file" to /Pinsanlang/ImgReciver, served again under /Pinsanlang/upload/.
 * State lives in memory (Store); operator data comes from stubs/server/data.json and the pictures in
 * stubs/server/static/. Protocol: shared/gaps/protocol.md.
 */
package com.cyrivia.pinserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class PinServer {
	private static final Path DIR = Paths.get("stubs", "server");

	private final HttpServer http;
	private final Store store;

	private PinServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
	}

	/** Starts a server with fresh state on 127.0.0.1:port (0 = any free port). */
	public static PinServer start(int port) throws IOException {
		String text = new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8);
		JsonObject data = JsonParser.parseString(text).getAsJsonObject();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		PinServer server = new PinServer(http, new Store(data));
		http.createContext("/", server::serve);
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PinServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("PinServer listening on http://localhost:" + server.port() + "/Pinsanlang/");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			// /Pinsanlang/X, /X and /Pinsanlang/Pinsanlang/X are the same
			for (int i = 0; i < 2 && path.startsWith("/Pinsanlang/"); i++) {
				path = path.substring("/Pinsanlang".length());
			}
			String name = path.substring(1);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "localhost:" + port());
			byte[] body = ex.getRequestBody().readAllBytes();
			if (name.startsWith("upload/")) {
				byte[] img = store.image(name.substring(7));
				send(ex, img == null ? 404 : 200, store.imageType(name.substring(7)), img);
			} else if (name.startsWith("static/") && !name.contains("..")) {
				Path f = DIR.resolve(name);
				boolean ok = Files.isRegularFile(f);
				send(ex, ok ? 200 : 404, name.endsWith(".png") ? "image/png" : "image/jpeg", ok ? Files.readAllBytes(f) : null);
			} else if (name.endsWith(".html")) {
				String page = store.page(name);
				send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8", page == null ? null : page.getBytes(StandardCharsets.UTF_8));
			} else if (name.equals("ImgReciver")) {
				upload(ex, body, base);
			} else {
				String answer = store.handle(name, form(new String(body, StandardCharsets.UTF_8)), base);
				send(ex, answer == null ? 404 : 200, "text/plain; charset=UTF-8", answer == null ? null : answer.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", null);
		}
	}

	/** multipart/form-data with a part named "file"; answers the URL the bytes are served under. */
	private void upload(HttpExchange ex, byte[] body, String base) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			send(ex, 400, "text/plain; charset=UTF-8", null);
			return;
		}
		byte[] delim = ("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int headStart = at + delim.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, delim, headStart);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			if (head.contains("name=\"file\"")) {
				byte[] bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // 去掉边界前的 \r\n
				String lower = head.toLowerCase();
				boolean png = lower.contains("image/png") || lower.contains(".png\"");
				String file = store.putImage(bytes, png ? ".png" : ".jpg", png ? "image/png" : "image/jpeg");
				send(ex, 200, "text/plain; charset=UTF-8", (base + "/Pinsanlang/upload/" + file).getBytes(StandardCharsets.UTF_8));
				return;
			}
			at = next;
		}
		send(ex, 400, "text/plain; charset=UTF-8", null);
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> f = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return f;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		byte[] out = bytes == null ? new byte[0] : bytes;
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
