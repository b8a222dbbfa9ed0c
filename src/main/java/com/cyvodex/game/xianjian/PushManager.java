/*
 * Lazily created singleton holding a list of PushInfoClass entries. Its static methods fill the
 * list, prune it by ID and then schedule each entry as an XGPushManager local notification.
 * SetPushInfo appends without checking IDs, while the two Register methods first remove entries
 * with the same ID. RegisterPushToLocal walks the list and schedules by type: 1 on weekdays of the
 * current week, 2 a number of days after today, 3 on a stored date string. Each message reads
 * strPushTitle when it is scheduled, so SetPushTitle has to run before RegisterPushToLocal.
 */
package com.cyvodex.game.xianjian;

import android.content.Context;
import android.util.Log;

import com.gata.android.gatasdkbase.GATAAgent;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class PushManager {

	private static PushManager instance = null;

	public String strPushTitle;

	public List<PushInfoClass> pushInfoList = new ArrayList<PushInfoClass>();

	/**
	 * Created on the first call; every static wrapper and the helper methods reach the list
	 * through this instance.
	 */
	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	private PushManager() {

	}

	/**
	 * 将Pushmessage添加到本地的List里
	 */
	public void FunSetPushInfoToList(int _ID, String _actName, int _type,
			String _weekTimes, int _regreesionTime, String _time,
			String _content) {
		// No removal by ID happens here, so repeated calls with the same ID leave several entries.
		PushInfoClass pushInfo = new PushInfoClass();
		pushInfo.SetPushInfo(_ID, _actName, _type, _weekTimes, _regreesionTime,
				_time, _content);

		pushInfoList.add(pushInfo);

	}

	/**
	 * 将本地通知添加到List里
	 */
	public void FunRegisterOnePushInfo(int _ID, String _actName, int _type,
			String _weekTimes, int _regreesionTime, String _time,
			String _content, Context _context) {
		PushInfoClass pushInfo = new PushInfoClass();
		pushInfo.SetPushInfo(_ID, _actName, _type, _weekTimes, _regreesionTime,
				_time, _content);

		// Removing earlier entries with this ID first means that registering it again replaces the
		// entry rather than adding another.
		FunCancelOnePushToLocal(_ID);

		pushInfoList.add(pushInfo);

	}
	
	public void FunRegisterTimePushToLocal(int _ID, String _actName, int _type,
			String _dateTime, int _regreesionTime, String _time,
			String _content, Context _context) {
		
		PushInfoClass pushInfo = new PushInfoClass();
		pushInfo.SetTimePushInfo(_ID, _actName, _type, _dateTime, _regreesionTime,
				_time, _content);
		
		FunCancelOnePushToLocal(_ID);
		
		pushInfoList.add(pushInfo);
	}

	/**
	 * 将List里的数据注册为本地通知
	 * 
	 * @param _context
	 */
	public void FunRegisterPushToLocal(Context _context) {

		Date MondayZeroDate = SystemUtil.getCurrentMonday();// 找到本周周一的0am

		// Entries stay in the list after scheduling, so a later call schedules all of them again.
		for (int i = 0; i < pushInfoList.size(); i++) {
			PushInfoToLocal(_context, pushInfoList.get(i), MondayZeroDate);
		}
	}

	/**
	 * 取消掉相应的推送
	 * 
	 * @param _ID
	 */
	public void FunCancelOnePushToLocal(int _ID) {

		// Stepping i back after a removal keeps the next entry, now moved to index i, from being
		// skipped; only the list changes, not notifications already handed to XGPushManager.
		for (int i = 0; i < getInstance().pushInfoList.size(); i++) {
			PushInfoClass info = getInstance().pushInfoList.get(i);
			if (info.ID == _ID) {
				getInstance().pushInfoList.remove(i);
				i--;
			}
		}
	}

	/**
	 * 清理所有本地通知相关
	 * 
	 * @param _context
	 */
	public void FunCleanLocalPush(Context _context) {
		// Only device notifications are cleared; pushInfoList keeps its entries.
		XGPushManager.cancelAllNotifaction(_context);
		XGPushManager.clearLocalNotifications(_context);
	}

	/**
	 * 将某一条推送通知注册为本地通知
	 * 
	 * @param _context
	 * @param _pushInfo
	 * @param _MondayZeroDate
	 */
	private void PushInfoToLocal(Context _context, PushInfoClass _pushInfo,
			Date _MondayZeroDate) {

		Calendar ca = new GregorianCalendar();
		Calendar calendar = Calendar.getInstance();

		// Types other than 1, 2 or 3 schedule nothing.
		if (_pushInfo.type == 1) {
			// 周推送

			List<Integer> weekList = _pushInfo.GetWeekTimeList();

			if (weekList.size() == 0)
				return;

			// Example: days [1, 3] at "20:30" give Monday 20:30 and Wednesday 20:30 of this week;
			// a time already before ca (now) moves one week later. With ID 5 the builder ids are
			// 5000 and 5001.
			for (int i = 0; i < weekList.size(); i++) {
				calendar.setTime(_MondayZeroDate);
				calendar.add(Calendar.DAY_OF_MONTH, weekList.get(i) - 1);
				calendar.add(Calendar.HOUR_OF_DAY, _pushInfo.GetHourInt());
				calendar.add(Calendar.MINUTE, _pushInfo.GetMintueInt());

				if (calendar.compareTo(ca) == -1)
					calendar.add(Calendar.DAY_OF_MONTH, 7);
				SetLocalPushMessage(_context, _pushInfo.ID * 1000 + i,
						calendar, _pushInfo);
			}

		} else if (_pushInfo.type == 2) {
			// 天推送

			if (_pushInfo.regressionTime == 0)
				return;

			// Example: regressionTime 3 with "12:00" gives noon three days after today, with
			// builder id ID*1000. Unlike type 1, there is no check for a time already passed.
			Date CurDate = SystemUtil.getCurrentDay();

			calendar.setTime(CurDate);
			calendar.add(Calendar.DAY_OF_MONTH, _pushInfo.regressionTime);
			calendar.add(Calendar.HOUR_OF_DAY, _pushInfo.GetHourInt());
			calendar.add(Calendar.MINUTE, _pushInfo.GetMintueInt());

			SetLocalPushMessage(_context, _pushInfo.ID * 1000, calendar,
					_pushInfo);
			
		} else if (_pushInfo.type == 3) {
			
			// Type 3 uses the stored dateTime as given and the plain ID as builder id, without the
			// ×1000 offset.
			SetTimeLocalPushMessage(_context, _pushInfo);
		}
	}

	/**
	 * 调用addLocalNotification接口实现添加本地通知
	 * 
	 * @param _context
	 * @param _ID
	 * @param _calendar
	 * @param _pushInfo
	 */
	private static void SetLocalPushMessage(Context _context, int _ID,
			Calendar _calendar, PushInfoClass _pushInfo) {
		// Entries with an empty hour or minute string are skipped without a message.
		if ("".equals(_pushInfo.GetHour()) || "".equals(_pushInfo.GetMintue()))
			return;

		// Only the date part of the calendar is sent; hour and minute go as the stored strings, so
		// the calendar's time of day only shifts the date or triggers the one-week move.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String str = sdf.format(_calendar.getTime());

		Log.i("unity", "unityReg" + str + "," + _pushInfo.GetHour() + ","
				+ _pushInfo.GetMintue());

		XGLocalMessage local_msg = new XGLocalMessage();
		local_msg.setBuilderId(_ID);
		local_msg.setType(1);// 1表示展示
		local_msg.setTitle(getInstance().strPushTitle);

		local_msg.setContent(_pushInfo.content);
		local_msg.setDate(str);
		local_msg.setHour(_pushInfo.GetHour());
		local_msg.setMin(_pushInfo.GetMintue());

		XGPushManager.addLocalNotification(_context, local_msg);
	}
	
	/**
	 * No empty check and no formatting: dateTime passes through unchanged from SetTimePushInfo.
	 */
	private void SetTimeLocalPushMessage(Context _context, PushInfoClass _pushInfo) {

		XGLocalMessage local_msg = new XGLocalMessage();
		local_msg.setBuilderId(_pushInfo.ID);
		local_msg.setType(1);// 1表示展示
		local_msg.setTitle(getInstance().strPushTitle);

		local_msg.setContent(_pushInfo.content);
		local_msg.setDate(_pushInfo.dateTime);
		local_msg.setHour(_pushInfo.GetHour());
		local_msg.setMin(_pushInfo.GetMintue());

		XGPushManager.addLocalNotification(_context, local_msg);
	}

	/****************************************** 静态方法 **********************************************/
	public static void SetAccountRegister(String roleid, Context context) {
		// On success the data's string form goes to Unity and to GATAAgent.registDeviceToken;
		// failures are ignored.
		XGPushManager.registerPush(context, roleid, new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
				UnityPlayer.UnitySendMessage("GameMain",
						"PushSdkAndroidSuccess",
						data.toString());
				GATAAgent.registDeviceToken(data.toString());
				return;
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				return;
			}
		});
	}

	// 周期推送
	public static void SetPushInfo(int ID, String actName, int type,
			String weekTimes, int regreesionTime, String time, String content) {
		getInstance().FunSetPushInfoToList(ID, actName, type, weekTimes,
				regreesionTime, time, content);
	}

	// 注册本地推送
	public static void RegisterOnePushInfo(int ID, String actName, int type,
			String weekTimes, int regreesionTime, String time, String content,
			Context context) {
		getInstance().FunRegisterOnePushInfo(ID, actName, type, weekTimes,
				regreesionTime, time, content, context);
	}
	
	// 指定时间的推送
	public static void RegisterTimePushToLocal(int ID, String actName, int type,
			String dateTime, int regreesionTime, String time, String content,
			Context context) {
		getInstance().FunRegisterTimePushToLocal(ID, actName, type, dateTime,
				regreesionTime, time, content, context);
	}

	public static void RegisterPushToLocal(Context context) {
		getInstance().FunRegisterPushToLocal(context);
	}

	// 取消某一条本地通知
	public static void CancelOnePushToLocal(int pushID) {
		getInstance().FunCancelOnePushToLocal(pushID);
	}

	// 清理本地通知服务
	public static void ClearAllPush(Context context) {
		getInstance().FunCleanLocalPush(context);
	}
	
	/**
	 * Read when each message is built, so it must be set before RegisterPushToLocal.
	 */
	public static void SetPushTitle(String strTitle) {
		getInstance().strPushTitle = strTitle;
	}
}
