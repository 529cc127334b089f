/*
 * Read-only profile screen. In onCreate it copies the logged-in user's name and phone, and the
 * bound card number, from Constant's static fields into text views. Values changed in Constant
 * later show up only when the screen is opened again.
 */
package com.zalnetro.activity.activitylist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;

/**
 * 个人信息: 登录用户的姓名、手机号和绑定的合疗卡号
 */
public class Activity_PersonCenter extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center);
		findView();
	}

	private void findView() {
		((TextView) findViewById(R.id.title_)).setText("个人信息");
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_center_name)).setText(Constant.USER_NAME);
		((TextView) findViewById(R.id.tv_center_phone)).setText(Constant.USER_PHONE);
		TextView card = (TextView) findViewById(R.id.tv_center_card);
		// ISBINDING decides the card line: when it is false, HEALTHCARDNO is not read and the
		// fixed 未绑定 text is shown instead.
		if (Constant.ISBINDING) {
			card.setText(Constant.HEALTHCARDNO);
		} else {
			card.setText("未绑定");
		}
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
