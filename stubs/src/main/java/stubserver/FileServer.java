package stubserver;

/**
 * Part of the stand-in server: the download file server (whole files and Range requests).
 */
class FileServer {
	static void register(StubServer server) {
	}
}
