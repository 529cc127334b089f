/*
 * Shows the app version from Constant.VERSION and lets the user open the detailed about page or
 * close this one.
 */
package com.zalnetro.activity.activitylist.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.util.MyUtil;

public class Activity_About_We extends Activity implements View.OnClickListener{
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_we);
		findView();
		
	}

	private void findView() {
		TextView title_ = (TextView)findViewById(R.id.title_);
		title_.setText("关于我们");
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rl_about_item).setOnClickListener(this);
		
		version = (TextView)findViewById(R.id.tv_version);
		String currentVersion = Constant.VERSION;
		// Prefixes the app name and "V"; e.g. a VERSION of "1.2" shows as "农合通 :  V1.2".
		version.setText("农合通 :  V"+currentVersion);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_about_item:
			MyUtil.mStartActivity(this, Activity_About_Agricultural.class);
			break;
		case R.id.iv_back:
			// Only finishes this screen, returning to whichever activity opened it.
			finish();
			break;
		}
	}
	
	
}
