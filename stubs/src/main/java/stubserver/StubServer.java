package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's servers: the HJ channel server, the live server, the scan-login server
 * and a file server for downloads, all on one small HTTP server on 127.0.0.1 (a free port).
 * Each part registers its paths (HJServer, LiveServer, ScanServer, FileServer) and answers from
 * what the request carries and from the options the server was started with.
 */
public class StubServer {
	/** One path's answer: the reply body for the request's parameters (query and form body). */
	public interface Route {
		String answer(Map<String, String> params, HttpExchange exchange) throws IOException;
	}

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, String> options = new ConcurrentHashMap<>();

	public StubServer(Map<String, String> startOptions) throws IOException {
		options.putAll(startOptions);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HJServer.register(this);
		LiveServer.register(this);
		ScanServer.register(this);
		FileServer.register(this);
		http.setExecutor(executor);
		http.start();
	}

	/** The address the settings are pointed at, e.g. http://127.0.0.1:40123 */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String option(String key, String defaultValue) {
		String value = options.get(key);
		return value != null ? value : defaultValue;
	}

	public void setOption(String key, String value) {
		if (value == null)
			options.remove(key);
		else
			options.put(key, value);
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** Serves a path whose reply is text (JSON or plain) with status 200. */
	public void route(String path, final Route route) {
		http.createContext(path, exchange -> {
			try {
				byte[] body = route.answer(params(exchange), exchange).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} catch (RuntimeException e) {
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
	}

	/** Serves a path whose exchange the part answers itself. */
	public void raw(String path, com.sun.net.httpserver.HttpHandler handler) {
		http.createContext(path, handler);
	}

	/** The query parameters and, for a form POST, the body's parameters. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(buffer);
			}
			parse(buffer.toString(StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
