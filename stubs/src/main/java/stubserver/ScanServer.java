package stubserver;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in server: the scan-login server. The QR code a player scans is the address
 * of /scan/login with the code in its query (e.g. http://127.0.0.1:PORT/scan/login?code=qr1).
 * Options: scan.codes (the codes waiting for a login, comma-separated, each taken once; default
 * none), scan.gameId (the game id it serves; default empty: any).
 * Answers {"retCode":"0"} when the code waits, the game id fits and the login values are present.
 */
class ScanServer {
	static void register(StubServer server) {
		final Set<String> used = ConcurrentHashMap.newKeySet();
		server.route("/scan/login", (params, exchange) -> {
			for (String key : new String[] {"code", "productID", "platform", "loginToken", "channel", "userID"})
				if (isEmpty(params.get(key)))
					return reply("1", "missing " + key);
			String gameId = server.option("scan.gameId", "");
			if (!gameId.isEmpty() && !gameId.equals(params.get("productID")))
				return reply("3", "wrong game");
			String code = params.get("code");
			if (!Arrays.asList(server.option("scan.codes", "").split(",")).contains(code) || !used.add(code))
				return reply("2", "unknown or used code");
			return reply("0", "ok");
		});
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String reply(String retCode, String retMsg) {
		return "{\"retCode\":\"" + retCode + "\",\"retMsg\":\"" + retMsg + "\"}";
	}
}
