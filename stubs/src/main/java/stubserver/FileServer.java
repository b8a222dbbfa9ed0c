package stubserver;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in server: the download file server (whole files and Range requests).
 * Stands in for the game's resource file host. GET /files/<name> gives a file of option
 * "fileSize" bytes (default 10000) made by repeating the name; "Range: bytes=N-" gives the rest
 * from N with 206, unless option "fileRanges" is 0 (a host that ignores Range: the whole file with 200).
 */
class FileServer {
	static void register(StubServer server) {
		server.raw("/files/", exchange -> {
			try {
				byte[] name = exchange.getRequestURI().getPath().substring("/files/".length()).getBytes(StandardCharsets.UTF_8);
				int size = Integer.parseInt(server.option("fileSize", "10000"));
				int from = 0;
				String range = "0".equals(server.option("fileRanges", "1")) ? null : exchange.getRequestHeaders().getFirst("Range");
				if (range != null && range.startsWith("bytes="))
					from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				if (name.length == 0 || from > size) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				if (range != null)
					exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
				exchange.sendResponseHeaders(range != null ? 206 : 200, size - from == 0 ? -1 : size - from);
				byte[] body = new byte[size - from];
				for (int i = from; i < size; i++)
					body[i - from] = name[i % name.length];
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} catch (java.io.IOException e) {
				// the client may drop the connection after reading the length
			} finally {
				exchange.close();
			}
		});
	}
}
