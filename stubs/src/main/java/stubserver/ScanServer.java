package stubserver;

/**
 * Part of the stand-in server: the scan-login server.
 */
class ScanServer {
	static void register(StubServer server) {
	}
}
