/*
 * Shows the text received in the "content" extra, which Activity_AgriculturalInfo sets from a
 * tapped list item. The header has a back icon and a login icon. Back finishes this activity. The
 * login icon opens the main screen or the login screen depending on Constant.ISLOGINSUCCESS.
 */
package com.zalnetro.activity.activitylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.util.MyUtil;

/**
 * 
 * 农合政策详情
 * 
 * */
public class Activity_Agricultural_ContentInfo extends Activity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agricultural_contentinfo);
		String content = getIntent().getStringExtra("content");
		TextView tv=(TextView) findViewById(R.id.tv_agricultural_contentinfo);
		// A missing extra leaves the layout's own text in place.
		if(content!=null){
			tv.setText(content);
		}
		findView();
	}
	
	/**
	 * 初始化控件及注册监听
	 */
	private void findView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_login).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.title_);
		tv.setText("政策详情");
		findViewById(R.id.tv_register).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login:
			if (Constant.ISLOGINSUCCESS) {
				//已经登录
				Intent intent = new Intent(Activity_Agricultural_ContentInfo.this,MainActivity.class);
				startActivity(intent);
				// These shared static fields are set right after starting the main activity, the
				// same way as on the list screens.
				Constant.CURRENTITEM = 3;
				Constant.ISCURRENTITEM = true;
			}else{
				MyUtil.mStartActivity(Activity_Agricultural_ContentInfo.this, Activity_Login.class);
			}
			break;
		case R.id.iv_back:
			// Back only finishes this activity, returning to whatever started it, unlike the list
			// screen, which starts MainActivity.
			Activity_Agricultural_ContentInfo.this.finish();
			break;
		}
	}

}
