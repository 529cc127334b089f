/*
 * JSON helpers read status and message fields from server replies and a phone-number check.
 * Activity launches go through mStartActivity. Alarm helpers rewrite past alarm times, find the
 * earliest enabled one and schedule it. alarmTools runs them in that order, so the scheduled time
 * is never read before the rollover.
 */
package com.zalnetro.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalnetro.alarm.Activity_Alarm_Dialog;
import com.zalnetro.alarm.Alarm_Dao;
import com.zalnetro.constant.Constant;
import com.zalnetro.entity.Alarm_Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析util类
 * 
 */
public class MyUtil {
	/**
	 * 将Activity跳转封装
	 * 
	 * @param oldActivity
	 * @param newActivity
	 */
	public static void mStartActivity(Context oldActivity, Class newActivity) {
		Intent intent = new Intent(oldActivity, newActivity);
		oldActivity.startActivity(intent);
	}

	/**
	 * 判断json字符串返回的状态并给出相应的提示.
	 * 
	 * @param result
	 *            json字符串
	 * @return 返回的状态
	 */
	public static int analysisJSON(Context context, String result) {
		// Only 200, 203 and 500 are returned as such; any other status, bad JSON or a missing
		// field yields 0.
		try {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("status");
			// message is required even for status 200; without it getString throws and the method
			// returns 0.
			String message = jsonObject.getString("message");

			if (status == 200) {
				return status;
			} else if (status == 203) {
				ToastTools.toastShow(context, message);
				return status;
			} else if (status == 500) {
				ToastTools.toastShow(context, message);
				return status;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 有关健康 app josn 解析
	 * 
	 * 200 和 203 不提示, 500 提示服务器返回的信息
	 */
	public static int analysisAPPJSON(Context context, String result) {

		// As in analysisJSON, unlisted statuses and parse failures return 0.
		try {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("status");
			String message = jsonObject.getString("message");

			if (status == 200) {
				return status;
			} else if (status == 203) {

				return status;
			} else if (status == 500) {
				ToastTools.toastShow(context, message);
				return status;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * 判断json字符串返回的状态
	 * 
	 * @param result
	 *            json字符串
	 * @return 返回的状态
	 */
	public static int analysisJSON(String result) {
		// Stays 0 when the JSON is invalid or has no "status"; "message" is not needed here.
		int status = 0;
		try {
			JSONObject jsonObject = new JSONObject(result);
			status = jsonObject.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 根据传入的字段解析json中字符串.
	 */
	public static String fJSON(String result, String content) {
		// Returns null when the reply is not a JSON object or lacks the requested key.
		String strContent = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			strContent = jsonObject.getString(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strContent;
	}

	// 查找出数据库最小有效时间并返回
	public Long getDatabaseMinTime(Alarm_Dao Dao_Info) {

		// Only rows with flag 1 count. Example: enabled alarms at 9:00 and 7:00 and a disabled one
		// at 6:00 give 7:00, and null is returned when no row is enabled.
		Long result = null;
		List<Alarm_Info> allAlarms = Dao_Info.seleteAll();
		ArrayList<Long> list = new ArrayList<Long>();
		if (allAlarms.size() > 0) {
			for (int i = 0; i < allAlarms.size(); i++) {

				if (allAlarms.get(i).getFlag() == 1) {
					list.add(allAlarms.get(i).getTime());
				}
			}
			if (list.size() > 0) {
				result = Collections.min(list);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String date = format.format(new Date(result));
				System.out.println("最小时间  : " + date);
			}

		} else {
			return result;
		}

		return result;

	}

	public void updateToNewTime(Alarm_Dao Dao_Info) {

		// Moves each past alarm forward by whole days to the next moment of its time of day still
		// ahead. A time 30 hours old moves 48 hours, and one 5 hours old moves a full day. Rows are
		// found by their old time value.
		long currentTimeMillis = System.currentTimeMillis();
		List<Alarm_Info> allAlarms = Dao_Info.seleteAll();
		for (int i = 0; i < allAlarms.size(); i++) {
			Long time = allAlarms.get(i).getTime();
			// Alarms at or after the current time are left unchanged.
			if (currentTimeMillis > time) {

				long tiemSub = currentTimeMillis - time;
				long daySub = tiemSub / AlarmManager.INTERVAL_DAY;
				if (daySub != 0) {

					long newTime = (daySub + 1) * AlarmManager.INTERVAL_DAY;
					Long result = time + newTime;
					Dao_Info.updateTime(time, "TIME", result + "");

				} else {

					Long saveTime = time + AlarmManager.INTERVAL_DAY;// 往一天的时间加
					Dao_Info.updateTime(time, "TIME", saveTime + "");

				}

			}

		}

	}

	/** 重新设置闹铃时间 */
	public void alarmTools(Context context, Alarm_Dao Dao_Info) {
		// 闹铃之前判断之前的时间是否应该往后退；
		updateToNewTime(Dao_Info);
		// Read after updateToNewTime, so the minimum comes from already rolled-forward times.
		Long databaseMinTime = getDatabaseMinTime(Dao_Info);
		Intent intent = new Intent(context, Activity_Alarm_Dialog.class);
		intent.putExtra("time", databaseMinTime);
		// Request code 0, so every call uses the same PendingIntent, its time extra updated. set()
		// on it replaces the alarm scheduled earlier. When no time is found, it is cancelled.
		PendingIntent sender = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (databaseMinTime != null) {
			// The global ALARM_TIME is updated only when an alarm is scheduled and keeps its old
			// value on cancel.
			Constant.ALARM_TIME = databaseMinTime;
			// RTC_WAKEUP takes wall-clock milliseconds and wakes the device to fire the dialog
			// activity.
			am.set(AlarmManager.RTC_WAKEUP, databaseMinTime, sender);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date = format.format(new Date(databaseMinTime));
			System.out.println("最小databaseMinTime时间  : " + date);
		} else {
			am.cancel(sender);
		}

	}

	/**
	 * Accepts exactly 11 digits: 13x, 15x except 154, 17x, 180 or 185–189, then 8 more. For
	 * example, 13812345678 passes and 15412345678 fails. A null argument throws.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}
}
