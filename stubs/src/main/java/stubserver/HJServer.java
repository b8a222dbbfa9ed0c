package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in server: the HJ channel server (login verification, order ids, forum, channel switches, version, activation).
 *
 * Options it reads (all optional):
 * hj.publicKey     the key login and switch requests are signed with (default hj_public_key, the manifest's)
 * hj.newestVersion the newest versionCode; a client below it is told to update (default: none)
 * hj.apkUrl        where the newer version is downloaded (default: this server's /xianjian.apk)
 * hj.activeCodes   activation codes it accepts, comma separated; when set, an account must be activated (default: none)
 * hj.bbsOpen       1 when the forum is open (default 0)
 * hj.extendSwitch  the channel's extend switch value (default: none given)
 * hj.forbidLogin   the channels whose login is closed, comma separated (default: none given)
 * hj.payClosedMsg  when set, orders are refused with this message (default: orders are given)
 */
class HJServer {
	static void register(StubServer server) {
		// kept in memory for this server: userId -> the token given at login, the activated accounts
		Map<String, String> tokens = new ConcurrentHashMap<>();
		Set<String> activated = ConcurrentHashMap.newKeySet();
		AtomicInteger orders = new AtomicInteger();
		server.route("/login.php", (p, ex) -> {
			if (!signed(server, p, "userId", "token"))
				return json("code", 1, "msg", "sign error");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(p.get("userId"), token);
			return json("code", 0, "token", token, "userId", p.get("userId"));
		});
		server.route("/check_update.php", (p, ex) -> {
			String newest = server.option("hj.newestVersion", null);
			if (newest == null || Integer.parseInt(newest) <= Integer.parseInt(p.getOrDefault("versionCode", "0")))
				return json("code", 0, "update", 0);
			return json("code", 0, "update", 1, "version", newest, "url", server.option("hj.apkUrl", server.url() + "/xianjian.apk"));
		});
		server.route("/check_active.php", (p, ex) -> {
			if (!knownToken(tokens, p))
				return json("code", 1, "msg", "token invalid");
			boolean active = server.option("hj.activeCodes", "").isEmpty() || activated.contains(p.get("userId"));
			return json("code", 0, "active", active ? 1 : 0);
		});
		server.route("/active_code.php", (p, ex) -> {
			String code = p.getOrDefault("code", "").trim();
			if (!knownToken(tokens, p) || code.isEmpty() || !Arrays.asList(server.option("hj.activeCodes", "").split(",")).contains(code))
				return json("code", 1, "msg", "激活码错误");
			activated.add(p.get("userId"));
			return json("code", 0);
		});
		server.route("/order.php", (p, ex) -> {
			String closed = server.option("hj.payClosedMsg", null);
			if (closed != null)
				return json("code", 1, "payClosedMsg", closed);
			if (p.getOrDefault("userId", "").isEmpty() || p.getOrDefault("amount", "").isEmpty())
				return json("code", 2, "msg", "no user or amount");
			String orderId = p.get("appId") + "_" + System.currentTimeMillis() + "_" + orders.incrementAndGet();
			return json("code", 0, "orderId", orderId, "amount", p.get("amount"));
		});
		server.route("/bbs_open.php", (p, ex) -> json("code", 0, "open", "1".equals(server.option("hj.bbsOpen", "0")) ? 1 : 0));
		server.route("/extend_switch.php", (p, ex) -> {
			if (!signed(server, p))
				return json("code", 1, "msg", "sign error");
			return json("code", 0, "extendSwith", server.option("hj.extendSwitch", null), "forbid_login", server.option("hj.forbidLogin", null));
		});
		server.route("/bbs.php", (p, ex) -> "<html><body><h1>论坛</h1><p>用户 " + p.get("userId") + (knownToken(tokens, p) ? "" : "（未登录）")
				+ "</p><p>角色 " + p.get("roleName") + " (" + p.get("roleId") + ")</p></body></html>");
	}

	/** The request carries appId, channel, time, the named fields and a sign made with the key. */
	private static boolean signed(StubServer server, Map<String, String> p, String... fields) {
		for (String name : new String[] {"appId", "channel", "time", "sign"})
			if (p.getOrDefault(name, "").isEmpty())
				return false;
		for (String name : fields)
			if (p.getOrDefault(name, "").isEmpty())
				return false;
		TreeMap<String, String> sorted = new TreeMap<>(p);
		String sign = sorted.remove("sign");
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet())
			text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		text.append(server.option("hj.publicKey", "hj_public_key"));
		return md5(text.toString()).equals(sign);
	}

	private static boolean knownToken(Map<String, String> tokens, Map<String, String> p) {
		String token = tokens.get(p.getOrDefault("userId", ""));
		return token != null && token.equals(p.get("token"));
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A JSON object of the name-value pairs; a null value is left out. */
	private static String json(Object... pairs) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < pairs.length; i += 2)
				o.putOpt((String) pairs[i], pairs[i + 1]);
			return o.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
