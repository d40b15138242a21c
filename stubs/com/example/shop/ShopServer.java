/*
 * start binds a JDK HttpServer to a free loopback port and returns its base URL; getBaseUrl fails
 * until start has run. handle dispatches every request by path. It keeps each decoded query in
 * synchronized lists that tests read, and turns any exception into a 500 whose body is the
 * exception text. Empty replies are sent with no body length.
 */
package com.example.shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop's server (m.dutyfree.example, shop.example), a small JDK HttpServer on
 * 127.0.0.1:
 * /handler/Push keeps the registration id and answers "1"; /handler/Push-Insert keeps the push
 * status; /handler/Push-List answers the campaign list of the JSON file it is given, with
 * "update" set from appVer against the file's "mustUpdateBelow" ("MA") and "latestVersion"
 * ("MI"); /handler/Passport-Upload stores a multipart upload and answers its stored name;
 * /files/NAME serves a file of the folder it is given. "{base}" in the campaign file stands for
 * this server's address.
 */
public class ShopServer implements HttpHandler {

	public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> pushStatuses = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<File> uploads = Collections.synchronizedList(new ArrayList<File>());

	private final File campaignFile;
	private final File filesDir;
	private HttpServer server;

	public ShopServer(File campaignFile, File filesDir) {
		this.campaignFile = campaignFile;
		this.filesDir = filesDir;
	}

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return getBaseUrl();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		try {
			if (path.equals("/handler/Push")) {
				registrations.add(query);
				reply(exchange, 200, "1".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/handler/Push-Insert")) {
				pushStatuses.add(query);
				reply(exchange, 200, "1".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/handler/Push-List")) {
				reply(exchange, 200, pushList(query.get("appVer")).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/handler/Passport-Upload")) {
				reply(exchange, 200, storeUpload(exchange).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/") && new File(filesDir, path.substring(7)).isFile()) {
				reply(exchange, 200, Files.readAllBytes(new File(filesDir, path.substring(7)).toPath()));
			} else {
				reply(exchange, 404, new byte[0]);
			}
		} catch (Exception e) {
			reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String pushList(String appVer) throws Exception {
		String text = new String(Files.readAllBytes(campaignFile.toPath()), StandardCharsets.UTF_8).replace("{base}", getBaseUrl());
		JSONObject file = new JSONObject(text);
		String update = "";
		if (compareVersions(appVer, file.optString("mustUpdateBelow", "0")) < 0) {
			update = "MA";
		} else if (compareVersions(appVer, file.optString("latestVersion", "0")) < 0) {
			update = "MI";
		}
		JSONObject answer = new JSONObject();
		answer.put("update", update);
		answer.put("list", file.getJSONArray("list"));
		return answer.toString();
	}

	static int compareVersions(String a, String b) {
		String[] pa = (a == null ? "0" : a).split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	private String storeUpload(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = readAll(exchange.getRequestBody());
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
		int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
		File stored = new File(filesDir, "passport_" + (uploads.size() + 1) + ".jpg");
		FileOutputStream out = new FileOutputStream(stored);
		out.write(body, start, end - start);
		out.close();
		uploads.add(stored);
		return stored.getName();
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
