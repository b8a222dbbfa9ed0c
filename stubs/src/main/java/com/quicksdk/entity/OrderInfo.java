package com.quicksdk.entity;

/**
 * Stand-in (QuickSDK, the channel's sign-in and billing service): the order that the game hands to Payment.pay.
 */
public class OrderInfo {
	private String cpOrderID;
	private String goodsName;
	private int count;
	private double amount;
	private String goodsID;
	private String extrasParams;

	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}

	public String getCpOrderID() {
		return cpOrderID;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public void setExtrasParams(String extrasParams) {
		this.extrasParams = extrasParams;
	}

	/** What the stand-in logs of it. */
	@Override
	public String toString() {
		return "cpOrderID=" + cpOrderID + " goodsName=" + goodsName + " count=" + count + " amount=" + amount + " goodsID=" + goodsID;
	}
}
