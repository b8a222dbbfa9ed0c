/*
 * Holds one local-notification entry and parses its text fields when it is set. SetPushInfo splits
 * a semicolon list of weekdays into integers and a colon-separated time into hour and minute
 * strings. SetTimePushInfo stores a date string instead and parses only the time. Parse errors are
 * caught and dropped, so fields keep whatever they held before, null at first.
 */
package com.cyvodex.game.xianjian;

import java.util.ArrayList;
import java.util.List;

public class PushInfoClass {

	public int ID;

	public String actName;

	public int type;

	private String weekTimes;

	private String time;

	public int regressionTime;

	public String content;

	/**
	 * HandleWeekString appends to this list and nothing here clears it, so a second SetPushInfo
	 * call on the same object adds to the earlier days.
	 */
	private List<Integer> weekTimeList = new ArrayList<Integer>();

	private String Hour;

	private String Mintue;
	
	public String dateTime;

	public void SetPushInfo(int _ID, String _actName, int _type,
			String _weekTimes, int _regreesionTime, String _time, String _content) {
		ID = _ID;
		actName = _actName;
		type = _type;
		weekTimes = _weekTimes;
		time = _time;
		regressionTime = _regreesionTime;
		content = _content;

		// 周期推送
		HandleWeekString(weekTimes);
		HandleTimeString(time);
	}
	
	public void SetTimePushInfo(int _ID, String _actName, int _type,
			String _dateTime, int _regreesionTime, String _time, String _content) {
		ID = _ID;
		actName = _actName;
		type = _type;
		dateTime = _dateTime;
		time = _time;
		regressionTime = _regreesionTime;
		content = _content;

		HandleTimeString(time);
	}

	private void HandleWeekString(String _weekTimes) {

		try {

			// "1;3;7" gives [1, 3, 7]; "1;x;7" gives [1], because the loop stops at the first bad
			// token; a null string leaves the list unchanged.
			String[] times = _weekTimes.split(";");

			for (int i = 0; i < times.length; i++) {
				int t = Integer.parseInt(times[i]);
				weekTimeList.add(t);
			}

		} catch (Exception e) {
		}
	}

	private void HandleTimeString(String _time) {
		try {

			// "08:30" and "08:30:00" both give Hour "08" and Mintue "30"; seconds are dropped, and
			// any other part count leaves both fields unchanged.
			String[] times = _time.split(":");

			if (times.length == 3) {
				Hour = times[0];
				Mintue = times[1];
			} else if (times.length == 2) {
				Hour = times[0];
				Mintue = times[1];
			}

		} catch (Exception e) {
		}
	}

	public String GetHour() {
		return Hour;
	}

	public String GetMintue() {
		return Mintue;
	}

	/**
	 * Hour "08" gives 8; a null or non-numeric Hour gives 0.
	 */
	public int GetHourInt() {
		int hour = 0;

		try {
			hour = Integer.parseInt(Hour);
		} catch (Exception e) {
		}
		return hour;
	}

	public int GetMintueInt() {
		int mintue = 0;

		try {
			mintue = Integer.parseInt(Mintue);
		} catch (Exception e) {
		}
		return mintue;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Integer> GetWeekTimeList() {
		return weekTimeList;
	}
}
