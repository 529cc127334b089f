package com.zalnetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import cn.smssdk.SMSSDK;
import stub.AppServer;

/**
 * Shared by the tests: a fresh server stand-in for each test with URLInfo.URI pointed at it, the
 * app's static state as on a fresh start, and waiting for Volley's replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start(0);
		URLInfo.URI = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
		Constant.ISLOGINSUCCESS = false;
		Constant.ISBINDING = false;
		Constant.USERID = 0;
		Constant.USER_NAME = Constant.USER_PHONE = Constant.TOKEN = null;
		Constant.PERSONID = Constant.HEALTHCARDNO = null;
		Constant.CURRENTITEM = -1;
		Constant.ISCURRENTITEM = false;
		Constant.ALARM_TIME = 0;
		SMSSDK.unregisterAllEventHandler();
		ShadowLog.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The seeded user, logged in and bound to person 10001, as Activity_Login leaves it. */
	protected static void logInBound() {
		Constant.ISLOGINSUCCESS = true;
		Constant.USERID = 1;
		Constant.USER_NAME = "张三";
		Constant.USER_PHONE = "13800138000";
		Constant.ISBINDING = true;
		Constant.PERSONID = "10001";
		Constant.HEALTHCARDNO = "JK10001";
	}

	/** Logs the seeded user's phone in through Activity_Login started with intent; returns what it starts. */
	protected static Intent logIn(Intent intent, String password) throws Exception {
		return logIn(intent, "13800138000", password);
	}

	protected static Intent logIn(Intent intent, String phone, String password) throws Exception {
		Activity login = start(Activity_Login.class, intent);
		type(login, R.id.et_login_name, phone);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.bt_login).performClick();
		return started(login);
	}

	/** The body of the stand-in server's reply to a GET of path. */
	protected static String get(String path) throws Exception {
		InputStream in = new URL(URLInfo.URI + path).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		intent.setClassName("com.zalnetro.activity.main", cls.getName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper (advancing its clock) until the condition holds, for up to 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
			idle(50);
		}
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	protected static Callable<Boolean> shows(final Activity activity, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		};
	}

	/** The list shows this many rows, headers and footers aside. */
	protected static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
			}
		};
	}

	/** Waits for the next toast and returns its text. */
	protected static String toast() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent started(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The code the SMS stand-in last wrote to the log for the phone. */
	protected static String smsCode(String phone) {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SMSSDK.TAG)) {
			if (item.type == Log.INFO && item.msg.contains(" " + phone + " code: ")) {
				code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	/** Scrolls the list to its start or end, then pulls it down or up as a finger would. */
	protected static void pull(PullToRefreshListView view, boolean fromEnd) {
		ListView list = view.getRefreshableView();
		while (list.canScrollList(fromEnd ? 1 : -1)) {
			list.scrollListBy(fromEnd ? 300 : -300);
		}
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = fromEnd ? -60 : 60;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 8 * step, 0));
		idle(1000);
	}
}
