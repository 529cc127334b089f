/*
 * Shows the post-registration screen, where the back arrow finishes the screen and two buttons
 * open either the account-binding screen or the login screen through MyUtil.mStartActivity.
 */
package com.zalnetro.activity.activitylist.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.activity.activitylist.binding.Activity_Spa_Number;
import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.R;
import com.zalnetro.util.MyUtil;

/**
 * 注册成功提示
 * 
 */
public class Activity_Register_Prompt extends Activity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resgister_prompt);
		findView();
	}

	/**
	 * The title bar's login and register entries are hidden, and the back arrow and both buttons
	 * share onClick.
	 */
	private void findView() {
		((TextView) findViewById(R.id.title_)).setText("注册成功");
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.bt_resgister_prompt_binding).setOnClickListener(this);
		findViewById(R.id.bt_resgister_prompt_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.bt_resgister_prompt_binding:
			MyUtil.mStartActivity(Activity_Register_Prompt.this,
					Activity_Spa_Number.class);
			break;
		case R.id.bt_resgister_prompt_login:
			MyUtil.mStartActivity(Activity_Register_Prompt.this,
					Activity_Login.class);

			break;

		default:
			break;
		}

	}

}
