/*
 * Static introduction screen about the cooperative medical scheme. It sets the shared title bar's
 * heading, hides the login and register entries, and closes the screen when back is pressed.
 */
package com.zalnetro.activity.activitylist.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.activity.main.R;

/**
 * 关于新农合的介绍
 */
public class Activity_About_Agricultural extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_agricultural);
		findView();
	}

	private void findView() {
		((TextView) findViewById(R.id.title_)).setText("关于农合");
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		// Back is the only click this screen handles, so it is the only listener registered.
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
