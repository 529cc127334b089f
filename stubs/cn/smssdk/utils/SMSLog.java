/*
 * Stand-in for the SMS code service's client log (cn.smssdk.utils), which can't be had here:
 * warnings go to the Android log under the tag SMSSDK.
 */
package cn.smssdk.utils;

import android.util.Log;

public class SMSLog {
	private static final SMSLog instance = new SMSLog();

	public static SMSLog getInstance() {
		return instance;
	}

	public void w(Throwable t) {
		Log.w("SMSSDK", t);
	}
}
