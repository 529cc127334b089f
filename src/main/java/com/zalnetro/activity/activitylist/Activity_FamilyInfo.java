/*
 * Lists the family members of the health card in Constant.HEALTHCARDNO. onCreate creates a Volley
 * queue and binds the views. If the device reports a connection, it queues a GET for
 * URLInfo.getFamilyInfo as message type 0 and shows a progress bar. The handler hides the bar,
 * checks the status with MyUtil.analysisJSON, turns the reply into FamilyMemberInfo with Gson and
 * puts its data list into a new adapter. Each row shows name, relationship, birth date and sex.
 * The login icon leads to the personal center or the login screen, and back finishes the activity.
 */
package com.zalnetro.activity.activitylist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.R;
import com.zalnetro.adapter.MAdapter;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.FamilyMemberDataInfo;
import com.zalnetro.entity.FamilyMemberInfo;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 家庭信息
 * */
public class Activity_FamilyInfo extends Activity implements View.OnClickListener {
	private ListView lv;
	private Gson gson;
	private RequestQueue queue;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_info);
		gson = new Gson();
		queue = Volley.newRequestQueue(this);
		// 初始化
		findView();
		boolean isNetWorkAvailable = NetWorkUtil.isNetworkConnected(this);// 判断网络是否可用
		if (isNetWorkAvailable) {
			// The 0 matches the handler's only case; with any other msg.what nothing happens.
			MyVolley vol = new MyVolley(0, handler);
			// 发送请求
			StringRequest req = vol
					.getStringRequestGET(URLInfo.getFamilyInfo(Constant.HEALTHCARDNO));
			queue.add(req);
			pb.setVisibility(View.VISIBLE);
		} else {
			ToastTools.toastShow(this, "网络不可用");
			pb.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化控件及注册监听
	 */
	private void findView() {
		findViewById(R.id.iv_login).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.title_);
		tv.setText("家庭信息");
		lv = (ListView) findViewById(R.id.lv_family_member);
		pb = (ProgressBar) findViewById(R.id.pb_family_member);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 消息类型为：0
			case 0:
				// Hidden before any check, so the bar goes away even on an empty reply or a
				// non-200 status.
				pb.setVisibility(View.GONE);
				// 获取家庭的成员json
				String family_s = (String) msg.obj;
				if (family_s != null && family_s.length() > 0) {
					// 解析json数据,获取JSON的状态码
					int state = MyUtil.analysisJSON(Activity_FamilyInfo.this,
							family_s);
					if (state == 200) {
						// json转成家庭成员的javabean
						FamilyMemberInfo fm = gson.fromJson(family_s,
								new TypeToken<FamilyMemberInfo>() {
								}.getType());
						// A null result from Gson leaves the list without an adapter, so the
						// screen stays empty.
						if (fm != null) {
							List<FamilyMemberDataInfo> data = fm.getData();
							MyAdapter myAdapter = new MyAdapter(data);
							lv.setAdapter(myAdapter);
						}
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login:
			if (Constant.ISLOGINSUCCESS) {
				// Logged-in users go to Activity_PersonCenter here, not to the main screen as on
				// the other screens.
				MyUtil.mStartActivity(Activity_FamilyInfo.this,
						Activity_PersonCenter.class);
			} else {
				// 跳转到登陆
				MyUtil.mStartActivity(Activity_FamilyInfo.this,
						Activity_Login.class);
			}
			break;
		case R.id.iv_back:
			// Back finishes the activity, returning to whatever started it.
			finish();
			break;
		}
	}

	// 适配类
	private class MyAdapter extends MAdapter {
		/**
		 * Holds the list passed in; rows are inflated fresh for every position, without reusing
		 * convertView.
		 */
		private List<FamilyMemberDataInfo> list;

		public MyAdapter(List<FamilyMemberDataInfo> list) {
			super(list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 从layout文件创建view对象
			convertView = getLayoutInflater().inflate(
					R.layout.lv_item_family_info, null);
			TextView name = (TextView) convertView
					.findViewById(R.id.tv_family_name);
			TextView relationship = (TextView) convertView
					.findViewById(R.id.tv_family_relationship);
			TextView tv_family_birth_date = (TextView) convertView
					.findViewById(R.id.tv_family_birth_date);
			TextView tv_family_sex = (TextView) convertView
					.findViewById(R.id.tv_family_sex);
			// 绑定数据
			name.setText(list.get(position).getName() + "");
			// Concatenating with "" turns each value into a string; a null field is shown as the
			// text "null".
			relationship.setText(list.get(position).getRelationShip() + "");
			String birthDate = list.get(position).getBirthDate();
			if (birthDate != null) {
				// Keeps only the text before the first space: a value holding a date, a space and
				// a time shows just the date. A value with no space is shown whole.
				tv_family_birth_date.setText(birthDate.split(" ")[0]);
			} else {
				// A null birth date is shown as the placeholder text instead.
				tv_family_birth_date.setText("未获取");
			}
			tv_family_sex.setText(list.get(position).getSex() + "");
			// 返回一个已经填充好数据的view
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further queued requests are processed after the
		// activity is destroyed.
		queue.stop();
	}
}
