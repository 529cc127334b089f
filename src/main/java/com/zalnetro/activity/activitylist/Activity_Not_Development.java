/*
 * Placeholder screen for convenience services that are not yet offered. It reuses the shared title
 * bar, sets its heading, hides the login and register entries, and handles only the back button,
 * which closes the screen.
 */
package com.zalnetro.activity.activitylist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.activity.main.R;

/**
 * 便民服务中尚未开放的服务
 */
public class Activity_Not_Development extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_development);
		findView();
	}

	private void findView() {
		((TextView) findViewById(R.id.title_)).setText("便民服务");
		// The title bar layout carries login and register controls that do not apply here, so both
		// are removed from layout with GONE.
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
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
