package com.zalnetro.alarm;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.entity.Alarm_Info;
import com.zalnetro.util.MyUtil;

import java.io.IOException;

/**
 * Started by the AlarmManager PendingIntent. It wakes the screen, plays the default ringtone and
 * shows the reminder whose TIME is the time the intent carries (Constant.ALARM_TIME without one).
 */
public class Activity_Alarm_Dialog extends Activity implements View.OnClickListener {
	private MediaPlayer mp;
	private Alarm_Info alarm_Info;
	private Alarm_Dao dao;
	private TextView tv_drug_name;
	private TextView tv_drug_remarks;
	private PowerManager.WakeLock wl;
	private KeyguardManager.KeyguardLock kl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		setContentView(R.layout.main);
		
		//唤醒手机解锁方法
		init();
		
		// 接受最短时间, from the intent, since Constant.ALARM_TIME is reset if the process was killed
		long time = getIntent().getLongExtra("time", Constant.ALARM_TIME);
		System.out.println("time  :  ---"+time);
		//数据库获取该时间的数据
		dao = new Alarm_Dao(this);
		// With no matching row this is a fresh Alarm_Info with nothing set. The null checks below
		// then show the fallback text.
		alarm_Info = dao.selectAlarms(time);
		String usage = alarm_Info.getUsage();
		String remark = alarm_Info.getRemark();
		tv_drug_name = (TextView) findViewById(R.id.tv_drug_name);
		tv_drug_remarks = (TextView) findViewById(R.id.tv_drug_remarks);
		if(remark!=null){
			tv_drug_name.setText(remark);
		}else{
			tv_drug_name.setText("未备注");
		}
		if(usage!=null){
			tv_drug_remarks.setText(usage);
		}else{
			tv_drug_remarks.setText("未备注");
		}
		
		findViewById(R.id.bt_alarm_yes).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_alarm_yes :
			//更新所有条目为最新时间,找出最短时间,并设置 定时 
			MyUtil util = new MyUtil();
			// Confirming schedules the next earliest reminder, or none when none is on, before the
			// ringtone stops and the screen closes.
			util.alarmTools(this, dao);
			
			mp.stop();
			
			finish();
			
			break;
		}
		
	}
	
	/**
	 * Ringtone errors are only logged, so the reminder is still shown without sound.
	 */
	private void init() {
		wakeUpAndUnlock(this);
		
		//播放默认铃声
		mp = new MediaPlayer();
        try {
        // Plays the default URI for RingtoneManager.TYPE_ALL.
        mp.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL));

            mp.prepare();
            mp.start();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * ACQUIRE_CAUSES_WAKEUP turns the screen on and the keyguard is disabled. This needs the
	 * WAKE_LOCK and DISABLE_KEYGUARD permissions.
	 */
	public void wakeUpAndUnlock(Context context){

	      //获取电源管理器对象
	      PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);

	    //获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
	     wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
	     //点亮屏幕
	    wl.acquire();

	    //屏锁管理器
	      KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	      kl = km.newKeyguardLock("unLock");
	      //解锁
	      kl.disableKeyguard();

	}

	/** Leaving the screen, by 确定 or by back, stops the ringtone, the wake lock and the unlock. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mp.release();
		wl.release();
		kl.reenableKeyguard();
	}

}
