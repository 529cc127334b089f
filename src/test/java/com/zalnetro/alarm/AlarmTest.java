/*
 * Tests medicine reminders stored through Alarm_Dao. They cover the edit screen Activity_Alarm,
 * the list with on/off switches and delete, and the ring screen Activity_Alarm_Dialog with its
 * ringtone and wake lock. They also call MyDiaLog and MyUtil.alarmTools directly. assertScheduled
 * holds every test to one rule: AlarmManager has exactly one alarm, aimed at the ring screen, and
 * Constant.ALARM_TIME equals its time. In these cases that alarm belongs to the earliest future
 * row whose flag is 1. add inserts rows directly, with times given as hour offsets from now using
 * H.
 */
package com.zalnetro.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.AppHarness;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.entity.Alarm_Info;
import com.zalnetro.util.MyDiaLog;
import com.zalnetro.util.MyUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmTest extends AppHarness {
	private static final long H = 3600000L;

	@Test
	public void addAndEditAnAlarm() throws Exception {
		Activity_Alarm a = start(Activity_Alarm.class);
		a.findViewById(R.id.rl_alarm_time).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		save(a, "阿莫西林", "每次两粒");
		assertEquals("未设置时间,该闹钟未设置", toast());
		assertTrue(a.isFinishing());

		// Taking the hour modulo 24 keeps it valid late in the day, e.g. at 23:xx it becomes 1.
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
		a = start(Activity_Alarm.class);
		pickTime(a, hour, 30);
		a.findViewById(R.id.bt_alarm_determine).performClick();
		assertEquals("药品名称为空,该闹钟未设置", toast());
		// A missing drug name also finishes the screen, with a toast and no stored row.
		assertTrue(a.isFinishing() && dao().seleteAll().isEmpty());

		a = start(Activity_Alarm.class);
		pickTime(a, hour, 30);
		assertEquals(hhmm(hour, 30), text(a, R.id.tv_alarm_time));
		save(a, "阿莫西林", "每次两粒");
		Alarm_Info row = onlyRow(hour, 30, "阿莫西林", "每次两粒");

		// The edit intent carries the stored row's time as its key; saving with a new time
		// replaces that row, since onlyRow requires exactly one row.
		Intent edit = new Intent().putExtra("time", row.getTime()).putExtra("remark", row.getRemark())
				.putExtra("usage", row.getUsage());
		a = start(Activity_Alarm.class, edit);
		assertEquals("阿莫西林", text(a, R.id.et_drugs_name));
		assertEquals("每次两粒", text(a, R.id.et_drugs_usage));
		pickTime(a, (hour + 1) % 24, 5);
		save(a, "布洛芬", "饭后一粒");
		row = onlyRow((hour + 1) % 24, 5, "布洛芬", "饭后一粒");

		// The intent's time is updated to the edited row's new time; saving without picking a time
		// keeps it and changes only the texts.
		a = start(Activity_Alarm.class, edit.putExtra("time", row.getTime()));
		save(a, "头孢", "饭后一粒");
		onlyRow((hour + 1) % 24, 5, "头孢", "饭后一粒");
	}

	@Test
	public void listTapSwitchAndDelete() throws Exception {
		long now = System.currentTimeMillis();
		add(now + 2 * H, 1, "阿莫西林");
		add(now + 5 * H, 1, "维生素C");
		add(now + 8 * H, 0, "钙片");
		Activity_Alarm_List a = start(Activity_Alarm_List.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_alarm_list);
		idle(100);
		// getChildCount counts laid-out rows, hence the idle before it.
		assertEquals(3, lv.getChildCount());
		assertEquals(fmt(now + 2 * H) + " 阿莫西林", rowText(lv, 0));
		assertEquals(fmt(now + 5 * H) + " 维生素C", rowText(lv, 1));

		shadowOf(lv).performItemClick(0);
		Intent edit = started(a);
		assertEquals(Activity_Alarm.class.getName(), edit.getComponent().getClassName());
		assertEquals(now + 2 * H, edit.getLongExtra("time", 0));
		assertEquals("阿莫西林", edit.getStringExtra("remark"));
		assertEquals("阿莫西林用法", edit.getStringExtra("usage"));

		// Switch trace: row 0 off makes +5 h next; row 1 off leaves nothing enabled, since row 2
		// is off; row 0 on restores +2 h; row 2 on leaves +2 h earliest.
		slip(lv, 0);
		assertEquals(Integer.valueOf(0), dao().selectAlarms(now + 2 * H).getFlag());
		assertScheduled(now + 5 * H);
		slip(lv, 1);
		assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());
		slip(lv, 0);
		assertEquals(Integer.valueOf(1), dao().selectAlarms(now + 2 * H).getFlag());
		assertScheduled(now + 2 * H);
		slip(lv, 2);

		// The long click goes straight to the listener. Deleting the +2 h row makes +8 h next,
		// because the +5 h row is off.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.tv_delete_alarm).performClick();
		assertScheduled(now + 8 * H);
		idle(100);
		assertEquals(2, lv.getChildCount());
		assertEquals(fmt(now + 5 * H) + " 维生素C", rowText(lv, 0));
		assertEquals(2, dao().seleteAll().size());
		// The redrawn switch shows the stored off state, so a click turns the alarm back on.
		slip(lv, 0);
		assertEquals(Integer.valueOf(1), dao().selectAlarms(now + 5 * H).getFlag());
		assertScheduled(now + 5 * H);
	}

	private static void slip(ListView lv, int row) {
		lv.getChildAt(row).findViewById(R.id.slipbutton).performClick();
	}

	@Test
	public void ringShowsTheDueAlarmAndSchedulesTheNext() throws Exception {
		long now = System.currentTimeMillis();
		// One row fell due a minute ago and another is three hours ahead; ALARM_TIME points at the
		// due one, so the ring screen shows it.
		add(now - 60000, 1, "阿莫西林");
		add(now + 3 * H, 1, "维生素C");
		Constant.ALARM_TIME = now - 60000;
		MediaPlayer[] player = ringtone();
		Activity_Alarm_Dialog a = start(Activity_Alarm_Dialog.class);
		assertEquals("阿莫西林", text(a, R.id.tv_drug_name));
		assertEquals("阿莫西林用法", text(a, R.id.tv_drug_remarks));
		assertTrue(player[0].isPlaying());

		// Confirming stops the player and schedules the next enabled future row, three hours
		// ahead, not the past one.
		a.findViewById(R.id.bt_alarm_yes).performClick();
		assertScheduled(now + 3 * H);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player[0]).getState());
		assertTrue(a.isFinishing());
	}

	/** Confirming with no reminder left on schedules nothing; back releases the ringtone and wake lock. */
	@Test
	public void ringWithNothingOnAndRingLeftByBack() throws Exception {
		long now = System.currentTimeMillis();
		// The due row is off, yet the ring screen still shows it from the time extra.
		add(now - 60000, 0, "阿莫西林");
		MediaPlayer[] player = ringtone();
		Intent ring = new Intent().putExtra("time", now - 60000);
		ring.setClassName("com.zalnetro.activity.main", Activity_Alarm_Dialog.class.getName());
		ActivityController<Activity_Alarm_Dialog> back = Robolectric.buildActivity(Activity_Alarm_Dialog.class, ring).setup();
		assertEquals("阿莫西林", text(back.get(), R.id.tv_drug_name));
		// Back, followed by teardown, must release the wake lock and end the player.
		back.get().onBackPressed();
		back.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());

		// The second ring screen needs the ringtone set up again; its player is not inspected.
		ringtone();
		Activity_Alarm_Dialog a = start(Activity_Alarm_Dialog.class, ring);
		a.findViewById(R.id.bt_alarm_yes).performClick();
		assertTrue(a.isFinishing());
		assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());
	}

	@Test
	public void dialogRescheduleAndDeleteScreen() throws Exception {
		Activity_Alarm a = start(Activity_Alarm.class);
		// mYDialog shows a dialog that is checked only by its text.
		new MyDiaLog(a).mYDialog();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(shadowOf(d.getWindow().getDecorView()).innerText().contains("闹钟设置成功"));

		long now = System.currentTimeMillis();
		// alarmTools runs after each add; the +1 h row is off, so it never wins.
		add(now + H, 0, "已关闭");
		add(now + 4 * H, 1, "维生素C");
		new MyUtil().alarmTools(a, dao());
		add(now + 2 * H, 1, "阿莫西林");
		new MyUtil().alarmTools(a, dao());
		Intent ring = shadowOf(assertScheduled(now + 2 * H).operation).getSavedIntent();
		ringtone();
		Constant.ALARM_TIME = 0; // as in a process started afresh by the alarm
		assertEquals("阿莫西林", text(start(Activity_Alarm_Dialog.class, ring), R.id.tv_drug_name));
		// Turning both enabled rows off through updateTime leaves nothing for alarmTools to
		// schedule.
		dao().updateTime(now + 2 * H, "FLAG", "0");
		dao().updateTime(now + 4 * H, "FLAG", "0");
		new MyUtil().alarmTools(a, dao());
		assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());

		ComponentName delete = new ComponentName(a, Activity_Dialog_Alarm_Delete.class);
		// The delete screen must be declared for the package and must not finish itself when
		// started.
		assertNotNull(a.getPackageManager().getActivityInfo(delete, 0));
		assertFalse(start(Activity_Dialog_Alarm_Delete.class).isFinishing());
	}

	private Alarm_Dao dao;

	/**
	 * Created lazily; JUnit makes a new test instance for each test method, so each test gets its
	 * own.
	 */
	private Alarm_Dao dao() {
		if (dao == null) {
			dao = new Alarm_Dao(RuntimeEnvironment.getApplication());
		}
		return dao;
	}

	private void add(long time, int flag, String remark) {
		Alarm_Info info = new Alarm_Info();
		info.setTime(time);
		info.setFlag(flag);
		info.setRemark(remark);
		// usage is always remark + "用法", which the list and ring tests expect.
		info.setUsage(remark + "用法");
		dao().AddTime(info);
	}

	private static void pickTime(Activity_Alarm a, int hour, int minute) {
		a.findViewById(R.id.rl_alarm_time).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Setting the time and then pressing the positive button mirrors the user picking a time.
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void save(Activity_Alarm a, String name, String usage) {
		((TextView) a.findViewById(R.id.et_drugs_name)).setText(name);
		((TextView) a.findViewById(R.id.et_drugs_usage)).setText(usage);
		a.findViewById(R.id.bt_alarm_determine).performClick();
		assertTrue(a.isFinishing());
	}

	private Alarm_Info onlyRow(int hour, int minute, String remark, String usage) {
		List<Alarm_Info> rows = dao().seleteAll();
		assertEquals(1, rows.size());
		Alarm_Info row = rows.get(0);
		assertEquals(hhmm(hour, minute), fmt(row.getTime()));
		assertEquals(Integer.valueOf(1), row.getFlag());
		assertEquals(remark, row.getRemark());
		assertEquals(usage, row.getUsage());
		assertScheduled(row.getTime());
		return row;
	}

	/** The one alarm AlarmManager holds: at time, for the ring screen, and Constant.ALARM_TIME. */
	private static ShadowAlarmManager.ScheduledAlarm assertScheduled(long time) {
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(time, alarms.get(0).triggerAtTime);
		// The scheduled time must also lie in the future.
		assertTrue(time > System.currentTimeMillis());
		assertEquals(time, Constant.ALARM_TIME);
		assertEquals(Activity_Alarm_Dialog.class.getName(),
				shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
		return alarms.get(0);
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	/** Gives the ring screen its ringtone; the array receives the next player made. */
	private static MediaPlayer[] ringtone() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Registers the default ringtone URI with 60-second media info so the shadow player can
		// load it; the create listener then captures the player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer shadow) {
				player[0] = p;
			}
		});
		return player;
	}

	private static String rowText(ListView lv, int i) {
		View row = lv.getChildAt(i);
		return ((TextView) row.findViewById(R.id.tv_list_time)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_list_name)).getText();
	}

	private static String fmt(long time) {
		// HH:mm in the default time zone, matching what the list and the edit screen display.
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}

	private static String hhmm(int hour, int minute) {
		return String.format("%02d:%02d", hour, minute);
	}
}
