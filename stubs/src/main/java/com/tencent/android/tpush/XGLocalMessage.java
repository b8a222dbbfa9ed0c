package com.tencent.android.tpush;

/**
 * Stand-in for the push service's (XG) local notification: what the game sets on it.
 */
public class XGLocalMessage {

	long builderId;

	int type;

	String title;

	String content;

	String date;

	String hour;

	String min;

	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setMin(String min) {
		this.min = min;
	}
}
