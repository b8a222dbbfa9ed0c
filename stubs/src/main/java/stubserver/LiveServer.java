package stubserver;

/**
 * Part of the stand-in server: the live server (live config and anchor info).
 */
class LiveServer {
	static void register(StubServer server) {
	}
}
