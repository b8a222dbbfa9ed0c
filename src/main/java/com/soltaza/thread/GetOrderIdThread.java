/*
 * Places an order with the server at hjServer plus "/order.php" and posts message 1011 with the
 * result. The pay fields are renamed on the wire: channelUserId goes as userId, appUserId as
 * roleId, appUserName as roleName, appUserLevel as roleLevel and payExt as ext. The Bundle carries
 * either an orderId or a payClosedMsg, never both, and a failed request leaves it empty.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltaza.HJApi;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.util.HJGameUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 向HJ服务器下单：消息带orderId；服务器不给订单号时不带，服务器说支付已关闭时带payClosedMsg。
 * 无论成败都只发一条消息。
 */
public class GetOrderIdThread implements Runnable {

	private static String TAG = GetOrderIdThread.class.getName();

	private final int GET_ORDER_ID = 1011;

	private HJPayInfo payInfo;
	private HJInitInfo initInfo;
	private String channel;
	private Handler handler;

	public GetOrderIdThread(HJPayInfo payInfo, HJInitInfo initInfo, String channel, Handler handler) {
		this.payInfo = payInfo;
		this.initInfo = initInfo;
		this.channel = channel;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("appId", initInfo.getAppId());
			param.put("channel", channel);
			param.put("userId", payInfo.getChannelUserId());
			// BigDecimal.toString keeps the scale, so 6.00 is sent as "6.00". A null amount throws
			// here; the exception is caught and the message goes out with no orderId.
			param.put("amount", payInfo.getMoneyAmount().toString());
			param.put("productId", payInfo.getProductId());
			param.put("productName", payInfo.getProductName());
			param.put("appName", payInfo.getAppName());
			param.put("roleId", payInfo.getAppUserId());
			param.put("roleName", payInfo.getAppUserName());
			param.put("roleLevel", payInfo.getAppUserLevel());
			param.put("serverId", payInfo.getServerId());
			param.put("serverName", payInfo.getServerName());
			param.put("cpInfo", payInfo.getCpInfo());
			param.put("ext", payInfo.getPayExt());
			String ret = HJGameUtil.httpPost(initInfo.getHjServer() + "/order.php", param, "utf-8");
			Log.d(TAG, "ret:" + ret);
			if (ret != null) {
				JSONObject json = new JSONObject(ret);
				// code defaults to -1 when missing, so both a code of 0 and a non-empty orderId
				// are needed; {"code":0,"orderId":""} falls through to the payClosedMsg check.
				if (json.optInt("code", -1) == 0 && json.optString("orderId").length() > 0) {
					bundle.putString("orderId", json.optString("orderId"));
				} else if (json.has("payClosedMsg")) {
					// 支付已关闭：记下服务器的提示，由HJApi.showMsgDilag显示
					HJApi.payClosedMsg = json.optString("payClosedMsg");
					// HJApi.payClosedMsg is a static field, so this text is shared beyond this one
					// message.
					bundle.putString("payClosedMsg", HJApi.payClosedMsg);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		msg.what = GET_ORDER_ID;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
