/*
 * Composes a new diary entry and submits it. Submit checks that the title and content are
 * non-empty, then posts them with the user id from Constant through MyVolley. It uses the 0 that
 * the handler's only branch switches on; a 200 status from MyUtil.analysisJSON closes the screen,
 * and any other reply shows a toast. The header's login icon opens the main screen when the user
 * is already logged in, and the login screen otherwise.
 */
package com.zalnetro.activity.activitylist.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 编辑日记
 */
public class Activity_EditDiary extends Activity implements View.OnClickListener {
	private EditText et_diary_title,et_content;			//标题,日记内容
	private RequestQueue queue;//请求队列
	private Gson gson;//解析
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// The activity closes only on status 200, so after a failure the typed text stays for
			// a retry.
			case 0:
				String result=(String) msg.obj;
				System.out.println("日记---"+result);
				if(result!=null&&result.length()>0){
					int num = MyUtil.analysisJSON(Activity_EditDiary.this, result);
					if(num==200){
						finish();
					}else{
						ToastTools.toastShow(Activity_EditDiary.this, "服务器异常");
					}
				}else{
					ToastTools.toastShow(Activity_EditDiary.this, "服务器异常");					
				}
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_diary);
		queue = Volley.newRequestQueue(this);
		gson=new Gson();
		findView();
	}

	private void findView() {
		((TextView)findViewById(R.id.title_)).setText("日记");
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_login).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		
		et_diary_title = (EditText) findViewById(R.id.et_diary_title);
		et_content = (EditText) findViewById(R.id.et_content);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_login:
			// The static Constant.ISLOGINSUCCESS flag decides which screen opens.
			if(Constant.ISLOGINSUCCESS){
				//调转到主页
				intent=new Intent(this,MainActivity.class);
				startActivity(intent);
				// These static Constant fields are written alongside the launch rather than passed
				// as Intent extras.
				Constant.CURRENTITEM=3;
				Constant.ISCURRENTITEM=true;
			}else{
				MyUtil.mStartActivity(this, Activity_Login.class);
			}
			break;
		case R.id.bt_submit:
			String title = et_diary_title.getText().toString();
			String content = et_content.getText().toString();
			// isEmpty rejects only zero-length text, so a title of a single space " " passes. The
			// title is checked before the content, so at most one toast shows.
			if(!title.isEmpty()){
				if(!content.isEmpty()){
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("title", title);
					map.put("content", content);
					// Constant.USERID is sent as a string, so 7 becomes "7".
					map.put("userId", Constant.USERID+"");
					MyVolley volley=new MyVolley(map,0,handler);
					StringRequest stringRequest = volley.getStringRequestPOST(URLInfo.getEditDiary());
					queue.add(stringRequest);
				}else{
					ToastTools.toastShow(this, "日记内容不能为空");
				}
			}else{
				ToastTools.toastShow(this, "标题不能为空");
			}
			
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatchers of the queue created in onCreate.
		queue.stop();
	}
}
