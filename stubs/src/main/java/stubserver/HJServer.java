package stubserver;

/**
 * Part of the stand-in server: the HJ channel server (login verification, order ids, forum, channel switches, version, activation).
 */
class HJServer {
	static void register(StubServer server) {
	}
}
