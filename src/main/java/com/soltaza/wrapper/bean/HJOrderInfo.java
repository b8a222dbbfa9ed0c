/*
 * Pairs an order id with its amount, kept as a float rather than the BigDecimal that HJPayInfo
 * uses.
 */
package com.soltaza.wrapper.bean;

/**
 * 服务器下的订单：订单号和金额。
 */
public class HJOrderInfo {
	private String orderId;
	private float orderAmount;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(float orderAmount) {
		this.orderAmount = orderAmount;
	}
}
