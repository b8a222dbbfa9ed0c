package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Part of the stand-in server: the live server (live config and anchor info).
 * Both requests carry loginToken, timespan, debug and region; one without a token gets retCode 1
 * and nothing else. Options: live.audioURL, live.video_liuchang, live.video_gaoqing,
 * live.video_chaoqing (a stream address; empty leaves it out of the reply; unset gives an address
 * on this server made from the debug flag, the region and the name), live.anchor (the current
 * anchor's JSON; empty leaves it out; unset gives one named by live.anchorName, default "anchor",
 * in the request's region).
 */
class LiveServer {
	private static final String[] STREAMS = { "audioURL", "video_liuchang", "video_gaoqing", "video_chaoqing" };

	static void register(final StubServer server) {
		server.route("/live/config", (params, exchange) -> {
			JsonObject reply = reply(params);
			for (String name : STREAMS) {
				String address = server.option("live." + name, server.url() + "/stream/"
						+ ("1".equals(params.get("debug")) ? "test/" : "") + params.get("region") + "/" + name);
				if (ok(reply) && !address.isEmpty())
					reply.addProperty(name, address);
			}
			return reply.toString();
		});
		server.route("/live/anchor", (params, exchange) -> {
			JsonObject reply = reply(params);
			JsonObject named = new JsonObject();
			named.addProperty("name", server.option("live.anchorName", "anchor"));
			named.addProperty("region", params.get("region"));
			String anchor = server.option("live.anchor", named.toString());
			if (ok(reply) && !anchor.isEmpty())
				reply.add("anchor", JsonParser.parseString(anchor));
			return reply.toString();
		});
	}

	private static JsonObject reply(Map<String, String> params) {
		String token = params.get("loginToken");
		JsonObject reply = new JsonObject();
		reply.addProperty("retCode", token == null || token.isEmpty() ? 1 : 0);
		return reply;
	}

	private static boolean ok(JsonObject reply) {
		return reply.get("retCode").getAsInt() == 0;
	}
}
