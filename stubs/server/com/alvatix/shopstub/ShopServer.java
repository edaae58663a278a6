/*
 * Stand-in for the app's shop server, which can't be had here. An HTTP server on 127.0.0.1 at a
 * free port: it reads the form the app posts to {url}/op/op_NAME and answers the JSON the
 * screens read, computed from an in-memory Store seeded from stubs/server/seed. Files in the
 * store are served at {url}/files/NAME. Each Api subclass adds one group of endpoints.
 */
package com.alvatix.shopstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {

	final Map<String, Api.Endpoint> endpoints = new HashMap<>();
	public final Store store = new Store();
	private final HttpServer http;
	private final AtomicInteger requests = new AtomicInteger();
	private final AtomicInteger active = new AtomicInteger();
	/** Set by a test: the next request for this operation fails with a server error. */
	public volatile String failNext;

	private ShopServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/shop/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		Api[] groups = { new AccountApi(), new ShareApi(), new AddressApi(), new ProfileApi(),
				new OrderApi(), new FindApi(), new PointsApi(), new MallApi(),
				new StartApi() };
		for (Api group : groups) {
			group.attach(this);
		}
		reset();
	}

	public static ShopServer start() throws Exception {
		return new ShopServer();
	}

	/** The address the app's AppConfig.LOGIN_URL points at. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/shop";
	}

	/** Drops all changes: the store holds its seed again. */
	public void reset() throws Exception {
		failNext = null;
		store.load(url());
	}

	/** How many requests have been answered or are being answered. */
	public int requestCount() {
		return requests.get();
	}

	/** How many requests are being answered now. */
	public int activeCount() {
		return active.get();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		requests.incrementAndGet();
		active.incrementAndGet();
		try {
			String path = exchange.getRequestURI().getPath().substring("/shop/".length());
			byte[] body = readAll(exchange.getRequestBody());
			int status = 200;
			String type = "application/json;charset=UTF-8";
			byte[] out;
			try {
				if (path.startsWith("files/")) {
					out = store.files.get(path.substring("files/".length()));
					type = "application/octet-stream";
					if (out == null) {
						status = 404;
						out = new byte[0];
					}
				} else {
					String op = path.startsWith("op/") ? path.substring(3) : path;
					if (op.equals(failNext)) {
						failNext = null;
						throw new IOException("failed for the test: " + op);
					}
					Request request = new Request(op);
					parseQuery(exchange.getRequestURI().getRawQuery(), request);
					String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
					if (contentType != null && contentType.startsWith("multipart/form-data")) {
						parseMultipart(body, contentType, request);
					} else {
						parseQuery(new String(body, StandardCharsets.UTF_8), request);
					}
					Api.Endpoint endpoint = endpoints.get(op);
					Object reply = endpoint == null ? Api.fail("unknown operation " + op)
							: endpoint.handle(request);
					if (reply instanceof Reply) {
						type = ((Reply) reply).contentType;
						out = ((Reply) reply).body;
					} else {
						out = ((JSONObject) reply).toString().getBytes(StandardCharsets.UTF_8);
					}
					System.out.println("[shop] " + op + " " + request.params + " -> "
							+ (reply instanceof Reply ? type : reply));
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} finally {
			active.decrementAndGet();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseQuery(String query, Request request) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			request.params.put(key, value);
		}
	}

	private static void parseMultipart(byte[] body, String contentType, Request request) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int pos = text.indexOf(boundary);
		while (pos >= 0) {
			int headerStart = pos + boundary.length() + 2;
			int headerEnd = text.indexOf("\r\n\r\n", headerStart);
			int next = text.indexOf("\r\n" + boundary, headerEnd);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = text.substring(headerStart, headerEnd);
			int nameAt = headers.indexOf("name=\"");
			String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
			String content = text.substring(headerEnd + 4, next);
			if (headers.contains("filename=")) {
				request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1),
						StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
	}
}
