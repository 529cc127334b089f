/*
 * Lets the user add or edit one medication reminder by picking a time, entering a drug name and a
 * usage, then saving it through Alarm_Dao and scheduling one AlarmManager wake-up that opens
 * Activity_Alarm_Dialog. onCreate reads the "time", "remark" and "usage" extras. A time other than
 * -1 means an existing row, found by its TIME value, is being edited. The time picker fills
 * timeInMillis and sets timeFlag. The confirm button needs both a time and a name before it writes
 * the row, asks MyUtil for the earliest stored time and schedules that time.
 */
package com.zalnetro.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.entity.Alarm_Info;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.ToastTools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Activity_Alarm extends Activity implements View.OnClickListener{
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private int hourOfDay;
	private int minute;
	/**
	 * Becomes true once a time is known, either from the edited reminder or from the picker; the
	 * confirm branch refuses to save while it is false.
	 */
	private boolean timeFlag = false;
	private String format3;
	private String format4;
	private TextView title_alarm;
	private Button bt_alarm_determine;
	private TextView tv_alarm_time;
	private EditText et_drugs_name;
	private EditText et_drugs_usage;
	/**
	 * Epoch milliseconds that will be written as the reminder's TIME.
	 */
	private long timeInMillis;
	/**
	 * TIME of the row being edited, used as the key for every update; -1 when a new reminder is
	 * being added.
	 */
	private long time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		
		Intent intent = getIntent();
		// When the extra is absent the default -1 applies, and the rest of the class treats that
		// as adding a new reminder.
		time = intent.getLongExtra("time", -1);
		String remark = intent.getStringExtra("remark");
		String usage = intent.getStringExtra("usage");
		
		findView();
		
		// Editing pre-fills the fields and relabels the button. The alarm keeps its own time unless
		// a new one is picked.
		if(time!=-1){
			timeFlag = true;
			timeInMillis = time;
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			Date da = new Date(time);
			String timeText = format.format(da);
			tv_alarm_time.setText(timeText);
			
			et_drugs_name.setText(remark);
			et_drugs_usage.setText(usage);
			bt_alarm_determine.setText("确认修改");
		}
	}
	private void findView() {
		findViewById(R.id.iv_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		title_alarm = (TextView) findViewById(R.id.title_);
		title_alarm.setText("用药提醒");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rl_alarm_time).setOnClickListener(this);
		bt_alarm_determine = (Button) findViewById(R.id.bt_alarm_determine);
		bt_alarm_determine.setOnClickListener(this);
		tv_alarm_time = (TextView) findViewById(R.id.tv_alarm_time);
		et_drugs_name = (EditText) findViewById(R.id.et_drugs_name);
		et_drugs_usage = (EditText) findViewById(R.id.et_drugs_usage);
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back :
			finish();
			break;
		case R.id.rl_alarm_time :
			// Today's date and the current time are captured into the fields: the dialog opens at
			// the current hour and minute, and the picked time is placed on today's date.
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			monthOfYear = calendar.get(Calendar.MONTH);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			TimePickerDialog timeDialog= new TimePickerDialog(Activity_Alarm.this,new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
					// A fresh Calendar keeps the seconds and milliseconds of the moment onTimeSet
					// runs, because only year, month, day, hour and minute are overwritten.
					Calendar c = Calendar.getInstance();
					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, monthOfYear);
					c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					
					c.set(Calendar.HOUR_OF_DAY, hourOfDay);
					c.set(Calendar.MINUTE, minute);
					
					timeInMillis = c.getTimeInMillis();
					SimpleDateFormat format = new SimpleDateFormat("HH:mm");
					Date da = new Date(timeInMillis);
					String timeText = format.format(da);
					tv_alarm_time.setText(timeText);
					timeFlag = true;
				}
			},hourOfDay, minute, true);
			timeDialog.show();
			
			break;
		case R.id.bt_alarm_determine :
			//如果设置了时间
			if(timeFlag){
				String name = et_drugs_name.getText().toString();
				//如果设置了药名
				if(!name.isEmpty()){
					String usage = et_drugs_usage.getText().toString();
					Alarm_Dao dao = new Alarm_Dao(this);
					//设置闹钟
					Alarm_Info ai = new Alarm_Info();
					ai.setTime(timeInMillis);
					ai.setFlag(1);
					ai.setRemark(name);
					ai.setUsage(usage);
					//如果为点击item的修改
					if(time!=-1){
						// Every update finds the row by the old time, so TIME is changed last; if
						// TIME were changed first, the REMARK and USAGE updates would match no
						// row.
						dao.updateTime(time, "REMARK", name);
						dao.updateTime(time, "USAGE", usage);
						dao.updateTime(time, "TIME", timeInMillis+"");
						finish();
					}else{
						// insert returns -1 on failure, and then the screen stays open, although
						// the scheduling below still runs.
						long addTime = dao.AddTime(ai);
						if(addTime>0){
							finish();
						}
					}
					
					
					//更新所有条目为最新时间,找出最短时间,并设置 定时 
					MyUtil util = new MyUtil();
					util.updateToNewTime(dao);
					Long minTime = util.getDatabaseMinTime(dao);
					Long myTime;
					//数据库中有闹钟则取最短时间,否则用刚设置的时间
					if(minTime!=null){
						myTime = minTime;
					}else{
						myTime = timeInMillis;
					}
					//定义alarm时间及Intent意图,并开始定时
					Intent intent =new Intent(this,Activity_Alarm_Dialog.class);
					//使用全局变量保存最短时间
					Constant.ALARM_TIME = myTime;
					intent.putExtra("time", myTime);
					
					// Request code 0 and the same target are used every time, so this
					// PendingIntent replaces any earlier one, its time extra updated. Only one
					// reminder is ever pending.
					PendingIntent sender =PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am=(AlarmManager) getSystemService(ALARM_SERVICE);
					// RTC_WAKEUP takes a wall-clock time and wakes the device when that time is
					// reached.
					am.set(AlarmManager.RTC_WAKEUP, myTime, sender);
					
					System.out.println("时间  ： "+myTime);
					
					//显示数据库所有时间
					List<Alarm_Info> list = dao.seleteAll();
				    for (int i = 0; i < list.size(); i++) {
				    	Long alarmTime = list.get(i).getTime();
						SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String dateText = format.format(new Date(alarmTime));
						System.out.println("数据库的时间   :  "+dateText);
					}
					
				}else{
					// An empty drug name saves nothing: a toast is shown and the screen closes.
					ToastTools.toastShow(this, "药品名称为空,该闹钟未设置");
					finish();
				}
			}else{
				ToastTools.toastShow(this, "未设置时间,该闹钟未设置");
				finish();
			}
			break;
		case R.id.iv_login :
			//判断是否登录
			if(Constant.ISLOGINSUCCESS){
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
				Constant.CURRENTITEM = 3;
				Constant.ISCURRENTITEM = true;
			}else{
				MyUtil.mStartActivity(this, Activity_Login.class);
			}
			break;
		}
	}
	/**
	 * Pads a one-digit number with a leading zero, so 7 gives "07" and 12 stays "12".
	 */
	private String format(long time){
		String str = time + "";
		if(str.length()==1){
			return "0"+str;
		}
		return str;
	}
	
}
