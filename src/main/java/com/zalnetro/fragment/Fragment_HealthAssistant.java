/*
 * Routes taps on the health assistant tab to the diary, alarm and sharing screens. onCreate builds
 * a Volley queue and a Gson instance, and onDestroy stops that queue. findView wires six views to
 * onClick, which decides for each view whether to open the target directly, require a login first,
 * or also require a network connection. Login state comes from the static Constant.ISLOGINSUCCESS,
 * which Fragment_My_Agricultural.onCreate fills from shared preferences.
 */
package com.zalnetro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetro.activity.activitylist.detail.Activity_EditDiary;
import com.zalnetro.activity.activitylist.detail.Activity_HealthDiary;
import com.zalnetro.activity.activitylist.share.Activity_Post_Share;
import com.zalnetro.activity.activitylist.share.Activity_Share_Doctor;
import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.R;
import com.zalnetro.alarm.Activity_Alarm;
import com.zalnetro.alarm.Activity_Alarm_List;
import com.zalnetro.constant.Constant;
import com.zalnetro.im.WifiControl;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.ToastTools;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

public class Fragment_HealthAssistant extends Fragment implements WifiControl, View.OnClickListener{
	private TextView tv_diary;	
	private RequestQueue queue;
	private Gson gson;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate rather than onCreateView, so it lasts for the whole fragment
		// lifetime and is the queue stopped in onDestroy.
		queue = Volley.newRequestQueue(getActivity());
		gson = new Gson();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_healthassistant_view, null);
		findView(view);
		
		return view;
	}
	
	private void findView(View view){
		tv_diary = (TextView) view.findViewById(R.id.tv_diary);
		tv_diary.setOnClickListener(this);
		
		view.findViewById(R.id.bt_add_diary).setOnClickListener(this);
		view.findViewById(R.id.bt_setting_alarm).setOnClickListener(this);
		view.findViewById(R.id.tv_alarm).setOnClickListener(this);
		
		view.findViewById(R.id.rl_share).setOnClickListener(this);
		view.findViewById(R.id.bt_share).setOnClickListener(this);
	}
	
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			}
		};
	};

	@Override
	public void isWifiOpen() {
		System.out.println("健康助手  wifi 开");		
	}

	@Override
	public void isWifiClose() {
		System.out.println("健康助手  wifi 关");
	}

	@Override
	public void onClick(View v) {
		// The alarm screens open without any check. The diary and share targets open
		// Activity_Login instead when Constant.ISLOGINSUCCESS is false, and here that screen is
		// started with no extra attached.
		switch (v.getId()) {
			case R.id.bt_add_diary:	//添加日志	
				if (Constant.ISLOGINSUCCESS) {
					MyUtil.mStartActivity(getActivity(),Activity_EditDiary.class);
				}else {
					MyUtil.mStartActivity(getActivity(),Activity_Login.class);
				}
				break;
			case R.id.tv_diary:	//健康日志
				// Only the diary list checks connectivity first. When offline it shows a toast and
				// opens nothing, so neither the diary nor the login screen is reached, even for a
				// logged-in user.
				boolean isConnect = NetWorkUtil.isNetworkConnected(getActivity());
				if (isConnect) {
					if (Constant.ISLOGINSUCCESS) {
						MyUtil.mStartActivity(getActivity(),Activity_HealthDiary.class);
					}else {
						MyUtil.mStartActivity(getActivity(),Activity_Login.class);
					}
				}else {
					ToastTools.toastShow(getActivity(), "网络不可用");
				}
				break;
			case R.id.bt_setting_alarm://添加闹钟
				MyUtil.mStartActivity(getActivity(),Activity_Alarm.class);
				break;
			case R.id.tv_alarm://闹钟列表
				MyUtil.mStartActivity(getActivity(),Activity_Alarm_List.class);
				break;
			case R.id.bt_share:
				if (Constant.ISLOGINSUCCESS) {
					MyUtil.mStartActivity(getActivity(),Activity_Post_Share.class);
				}else {
					MyUtil.mStartActivity(getActivity(),Activity_Login.class);
				}
				break;
			case R.id.rl_share:
				if (Constant.ISLOGINSUCCESS) {
					MyUtil.mStartActivity(getActivity(),Activity_Share_Doctor.class);
				}else {
					MyUtil.mStartActivity(getActivity(),Activity_Login.class);
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate so its dispatchers do not keep running after the
		// fragment is destroyed.
		queue.stop();
	}
}
