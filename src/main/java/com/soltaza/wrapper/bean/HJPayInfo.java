/*
 * Collects one purchase, and GetOrderIdThread turns each field into one form parameter of the
 * order call. A null String field is sent as the text "null", and a null amount stops the request.
 * The amount's toString goes on the wire unchanged, scale included.
 */
package com.soltaza.wrapper.bean;

import java.math.BigDecimal;

/**
 * 一次支付的信息：游戏给出，SDK补上渠道用户id和区服名。
 */
public class HJPayInfo {
	/**
	 * Sent as "amount"; when null, the order request throws before anything is posted.
	 */
	private BigDecimal moneyAmount;
	private String productName;
	private String productId;
	private String appName;
	private String appUserName;
	private String appUserId;
	private String appUserLevel;
	private String cpInfo;
	private String serverId;
	private String serverName;
	private String payExt;
	/**
	 * Sent as "userId" in the order request; it is separate from appUserId, which is sent as
	 * "roleId".
	 */
	private String channelUserId;

	public HJPayInfo() {
	}

	/**
	 * Copies every field one by one. All of them are Strings or a BigDecimal, which are immutable,
	 * so a later setter on either object leaves the other unchanged. A new field must be added
	 * here too, or copies drop it.
	 */
	public HJPayInfo(HJPayInfo other) {
		this.moneyAmount = other.moneyAmount;
		this.productName = other.productName;
		this.productId = other.productId;
		this.appName = other.appName;
		this.appUserName = other.appUserName;
		this.appUserId = other.appUserId;
		this.appUserLevel = other.appUserLevel;
		this.cpInfo = other.cpInfo;
		this.serverId = other.serverId;
		this.serverName = other.serverName;
		this.payExt = other.payExt;
		this.channelUserId = other.channelUserId;
	}

	public BigDecimal getMoneyAmount() {
		return moneyAmount;
	}

	public void setMoneyAmount(BigDecimal moneyAmount) {
		this.moneyAmount = moneyAmount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getAppUserLevel() {
		return appUserLevel;
	}

	public void setAppUserLevel(String appUserLevel) {
		this.appUserLevel = appUserLevel;
	}

	public String getCpInfo() {
		return cpInfo;
	}

	public void setCpInfo(String cpInfo) {
		this.cpInfo = cpInfo;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getPayExt() {
		return payExt;
	}

	public void setPayExt(String payExt) {
		this.payExt = payExt;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}
}
