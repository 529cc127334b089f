/*
 * Stand-in for the SMS code service's client (cn.smssdk), which can't be had here.
 * Getting a code makes a random six-digit code for the phone and "sends" it to the log under
 * the tag SMSSDK (instead of a text message); submitting checks a code against the one last
 * sent to that phone. Results reach the registered handlers at once, as the real service's do
 * later.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
	public static final String TAG = "SMSSDK";
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> sentCodes = new HashMap<String, String>();
	private static final Random random = new Random();

	public static void initSDK(Context context, String appkey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		String code;
		synchronized (SMSSDK.class) {
			code = String.format("%06d", random.nextInt(1000000));
			sentCodes.put(country + phone, code);
		}
		Log.i(TAG, "+" + country + " " + phone + " code: " + code);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String sent;
		synchronized (SMSSDK.class) {
			sent = sentCodes.get(country + phone);
		}
		if (sent != null && sent.equals(code)) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
		}
	}

	private static void afterEvent(int event, int result, Object data) {
		List<EventHandler> current;
		synchronized (SMSSDK.class) {
			current = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler handler : current) {
			handler.afterEvent(event, result, data);
		}
	}
}
