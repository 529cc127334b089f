/*
 * Lists every stored reminder with its HH:mm time, its name and an on/off slip button. onResume
 * reloads the rows from Alarm_Dao, so changes made in Activity_Alarm show up on return. A tap
 * opens Activity_Alarm in edit mode with the row's time, remark and usage. A long press stores the
 * row position and shows a dialog whose delete button removes that row. Both deleting and toggling
 * call MyUtil.alarmTools so that the scheduled alarm follows the stored rows.
 */
package com.zalnetro.alarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.adapter.MAdapter;
import com.zalnetro.constant.Constant;
import com.zalnetro.entity.Alarm_Info;
import com.zalnetro.util.MyUtil;
import com.zalnetro.view.MySlipButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Activity_Alarm_List extends Activity implements View.OnClickListener{
	private TextView tv_title;
	private ListView lv;
	private MyAdapter adapter;
	/**
	 * The same list the adapter shows; removing an entry and calling notifyDataSetChanged updates
	 * the screen without a reload.
	 */
	private List<Alarm_Info> seleteAll;
	private SimpleDateFormat format;
	private Dialog dialog;
	/**
	 * Row picked by the last long press; the delete button reads it.
	 */
	private int position;
	private Alarm_Dao dao;
	private ImageView iv_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_list);
		
		format = new SimpleDateFormat("HH:mm");
		dao = new Alarm_Dao(this);
		findView();
		initDialog();
	}
	//回到页面时加载最新的条目
	@Override
	protected void onResume() {
		super.onResume();
		// A new query and a new adapter on each resume pick up rows added or edited elsewhere.
		seleteAll = dao.seleteAll();
		
		adapter = new MyAdapter(seleteAll);
		lv.setAdapter(adapter);
	}
	private void findView() {
		tv_title = (TextView) findViewById(R.id.title_);
		tv_title.setText("闹钟");
		findViewById(R.id.iv_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_add_alarm).setOnClickListener(this);
		findViewById(R.id.tv_edit).setOnClickListener(this);
		
		lv = (ListView) findViewById(R.id.lv_alarm_list);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				dialog.show();
				// Saved before the user can press delete, because the dialog's click arrives later
				// and reads this field.
				Activity_Alarm_List.this.position = position;
				// Returning true consumes the long press, so the item click does not also open the
				// edit screen.
				return true;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				Intent intent = new Intent(Activity_Alarm_List.this,Activity_Alarm.class);
				// The time extra is the row's key; Activity_Alarm uses it to update this same row.
				Long time = seleteAll.get(pos).getTime();
				String remark = seleteAll.get(pos).getRemark();
				String usage = seleteAll.get(pos).getUsage();
				intent.putExtra("time", time);
				intent.putExtra("remark", remark);
				intent.putExtra("usage", usage);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		//页面跳转
		switch(v.getId()){
		case R.id.tv_add_alarm :
			MyUtil.mStartActivity(this, Activity_Alarm.class);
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
		case R.id.iv_back :
			finish();
			break;
			
		case R.id.tv_delete_alarm :
			//删除对应的闹钟
			Long time = seleteAll.get(position).getTime();
			dao.deleteAlarm(time);
			//当前item移除
			seleteAll.remove(position);
			// Reschedules from the remaining rows once the deleted one is gone.
			new MyUtil().alarmTools(this, dao);
			dialog.dismiss();
			//刷新数据
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
	public void initDialog(){
		//创建布局
		View dialogView = getLayoutInflater().inflate(R.layout.popupwindow_view_alarm, null);
		dialog = new Dialog(this);
		dialog.requestWindowFeature( Window.FEATURE_NO_TITLE ) ;  
		dialog.setContentView( dialogView );
		dialog.setCanceledOnTouchOutside( true );  
		
		dialogView.findViewById(R.id.tv_delete_alarm).setOnClickListener(this);
	}
	
	public class MyAdapter extends MAdapter{
		private List<Alarm_Info> list;
		public MyAdapter(List<Alarm_Info> l) {
			super(l);
			list = l;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row view.
			View view = getLayoutInflater().inflate(R.layout.activity_alarm_list_item, null);
			TextView tv_list_time = (TextView) view.findViewById(R.id.tv_list_time);
			TextView tv_list_name = (TextView) view.findViewById(R.id.tv_list_name);
			 iv_delete = (ImageView) view.findViewById(R.id.iv_delet_icon);
			MySlipButton sb = (MySlipButton) view.findViewById(R.id.slipbutton);
			Long time = list.get(position).getTime();
			String remark = list.get(position).getRemark();
			
			
			/**
			 * 数据库:保存按钮的状态
			 */
			Integer flag = list.get(position).getFlag();
			// A flag other than 1 or 0 leaves the slip button in its layout default.
			if(flag==1){
				sb.setCheck(true);
			}else if(flag==0){
				sb.setCheck(false);
			}
			
			//时间格式化
			Date da = new Date(time);
			String timeText = format.format(da);
			
			tv_list_time.setText(timeText);
			tv_list_name.setText(remark);
			
			// The listener holds this row's position and list so that a toggle writes FLAG for
			// this row.
			sb.SetOnChangedListener(new MyButtonListtener(position,list));
			
			return view;
		}
	}
	
	
	public class MyButtonListtener implements MySlipButton.OnChangedListener{
		private int pos;
		private List<Alarm_Info> list;

		public MyButtonListtener(int position, List<Alarm_Info> alarmList) {
			pos = position;
			list = alarmList;
		}
		@Override
		public void OnChanged(boolean CheckState) {
			Long time = list.get(pos).getTime();
			if(CheckState){
				dao .updateTime(time, "FLAG", "1");
			}else{
				dao.updateTime(time, "FLAG", "0");
				
			}
			// Updates the in-memory entry too, so a redrawn row shows the new state without a new
			// query.
			list.get(pos).setFlag(CheckState ? 1 : 0);
			
			//重新设置定时器: 最短时间定时, 没有开着的闹钟则取消
			new MyUtil().alarmTools(Activity_Alarm_List.this, dao);
			
		}
	}
	
}
