/*
 * Unit tests cover MyUtil's reply-status handling, field lookup and phone-number check, its alarm
 * scheduling over Alarm_Dao, MyTimeCount's countdown text, and Alarm_Dao's access to rows by time.
 * json(status) builds the status/message/data reply shape with message "m" plus the status, so a
 * toast's text shows which status produced it. Alarms are inserted through add, which requires a
 * positive insert result, and are read back by remark through timeOf.
 */
package com.zalnetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.zalnetro.AppHarness;
import com.zalnetro.alarm.Alarm_Dao;
import com.zalnetro.entity.Alarm_Info;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends AppHarness {
	/**
	 * H is one hour in milliseconds, and DAY is 24 hours.
	 */
	private static final long H = 3600000L, DAY = 24 * H;

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static String json(int status) {
		return "{\"status\":" + status + ",\"message\":\"m" + status + "\",\"data\":null}";
	}

	/**
	 * Waits 100 ms so any posted toast would appear, then requires that there be no latest toast.
	 */
	private static void noToast() {
		idle(100);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void analysisJsonByStatus() throws Exception {
		// The expected behaviour differs by status. Status 200 returns 200 silently from both
		// methods. Status 203 toasts the message from analysisJSON only. Status 500 toasts from
		// both. Status 404, non-JSON input and the empty string all return 0 with no toast.
		assertEquals(200, MyUtil.analysisJSON(ctx(), json(200)));
		assertEquals(200, MyUtil.analysisAPPJSON(ctx(), json(200)));
		noToast();
		assertEquals(203, MyUtil.analysisJSON(ctx(), json(203)));
		assertEquals("m203", toast());
		assertEquals(203, MyUtil.analysisAPPJSON(ctx(), json(203)));
		noToast();
		assertEquals(500, MyUtil.analysisJSON(ctx(), json(500)));
		assertEquals("m500", toast());
		assertEquals(500, MyUtil.analysisAPPJSON(ctx(), json(500)));
		assertEquals("m500", toast());
		for (String bad : new String[] {json(404), "<html>", ""}) {
			assertEquals(0, MyUtil.analysisJSON(ctx(), bad));
			assertEquals(0, MyUtil.analysisAPPJSON(ctx(), bad));
		}
		noToast();
	}

	@Test
	public void fieldsAndPhoneNumbers() {
		// A numeric field comes back as a string, so id 1 gives "1", while a missing field or
		// non-JSON input gives null.
		assertEquals("张三", MyUtil.fJSON("{\"userName\":\"张三\",\"id\":1}", "userName"));
		assertEquals("1", MyUtil.fJSON("{\"userName\":\"张三\",\"id\":1}", "id"));
		assertNull(MyUtil.fJSON("{\"id\":1}", "userName"));
		assertNull(MyUtil.fJSON("not json", "id"));
		// The accepted numbers cover prefixes 130, 139, 150, 159, 170, 180, 185 and 189. The
		// rejected ones have prefixes 154, 181, 184, 147 or 120, ten or twelve digits, or a
		// letter.
		for (String ok : new String[] {"13012345678", "13912345678", "15012345678", "15912345678", "17012345678",
				"18012345678", "18512345678", "18912345678"}) {
			assertTrue(ok, MyUtil.isMobileNO(ok));
		}
		for (String bad : new String[] {"15412345678", "18112345678", "18412345678", "14712345678", "12012345678",
				"1381234567", "138123456789", "1381234567a"}) {
			assertFalse(bad, MyUtil.isMobileNO(bad));
		}
	}

	@Test
	public void earliestActiveAlarmAndPastAlarmsMoveAhead() {
		Alarm_Dao dao = new Alarm_Dao(ctx());
		MyUtil util = new MyUtil();
		long now = System.currentTimeMillis();
		// The result is null for an empty table and for an alarm with flag 0; otherwise it is the
		// earliest flag-1 time, which here is now + 3h rather than now + 5h.
		assertNull(util.getDatabaseMinTime(dao));
		add(dao, now + H, 0, "off");
		assertNull(util.getDatabaseMinTime(dao));
		add(dao, now + 5 * H, 1, "later");
		add(dao, now + 3 * H, 1, "sooner");
		assertEquals(Long.valueOf(now + 3 * H), util.getDatabaseMinTime(dao));

		// updateToNewTime must move past alarms forward by whole days until they are in the
		// future. twoDaysAgo is 2 days 1 hour back, so three days forward gives now + 23h.
		// fiveHoursAgo plus one day gives now + 19h. The future "sooner" alarm stays unchanged.
		long twoDaysAgo = now - 2 * DAY - H, fiveHoursAgo = now - 5 * H;
		add(dao, twoDaysAgo, 1, "twoDays");
		add(dao, fiveHoursAgo, 1, "fiveHours");
		util.updateToNewTime(dao);
		long moved = timeOf(dao, "twoDays");
		assertEquals(0, (moved - twoDaysAgo) % DAY);
		assertTrue(moved > System.currentTimeMillis() && moved < now + DAY);
		assertEquals(fiveHoursAgo + DAY, timeOf(dao, "fiveHours"));
		assertEquals(now + 3 * H, timeOf(dao, "sooner"));
	}

	@Test
	public void countdownText() {
		TextView view = new TextView(ctx());
		view.setClickable(true);
		// With a 180 s countdown, a tick at 125000 ms shows minutes and seconds and disables the
		// view, and onFinish restores both the text and clickability.
		MyTimeCount count = new MyTimeCount(view, 180000, 1000);
		count.onTick(125000);
		assertEquals("2分5秒", view.getText().toString());
		assertFalse(view.isClickable());
		count.onTick(59000);
		assertEquals("59秒", view.getText().toString());
		count.onTick(500);
		assertEquals("60秒", view.getText().toString());
		count.onFinish();
		assertEquals("重新获取", view.getText().toString());
		assertTrue(view.isClickable());
	}

	@Test
	public void alarmRowsAreFoundByTime() {
		// Alarm rows are looked up, updated and deleted by their time value, so A and B can be
		// told apart by 1000 and 2000.
		Alarm_Dao dao = new Alarm_Dao(ctx());
		add(dao, 1000L, 1, "A");
		add(dao, 2000L, 0, "B");
		Alarm_Info a = dao.selectAlarms(1000L);
		assertEquals("A", a.getRemark());
		assertEquals("A用法", a.getUsage());
		assertEquals(Integer.valueOf(1), a.getFlag());
		dao.updateTime(1000L, "REMARK", "A2");
		assertEquals("A2", dao.selectAlarms(1000L).getRemark());
		assertEquals("B", dao.selectAlarms(2000L).getRemark());
		dao.deleteAlarm(1000L);
		assertEquals(1, dao.seleteAll().size());
		assertEquals("B", dao.seleteAll().get(0).getRemark());
	}

	/**
	 * Returns the time of the first alarm with the given remark, or fails with that remark if none
	 * exists.
	 */
	private static long timeOf(Alarm_Dao dao, String remark) {
		for (Alarm_Info info : dao.seleteAll()) {
			if (info.getRemark().equals(remark)) {
				return info.getTime();
			}
		}
		throw new AssertionError(remark);
	}

	/**
	 * The usage is derived from the remark, which is why row A reads back as "A用法".
	 */
	private static void add(Alarm_Dao dao, long time, int flag, String remark) {
		Alarm_Info info = new Alarm_Info();
		info.setTime(time);
		info.setFlag(flag);
		info.setRemark(remark);
		info.setUsage(remark + "用法");
		assertTrue(dao.AddTime(info) > 0);
	}
}
