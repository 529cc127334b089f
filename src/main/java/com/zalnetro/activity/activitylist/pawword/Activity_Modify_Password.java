/*
 * Runs the change-password screen for a user who is already logged in. The confirm button sends
 * the user id from Constant.USERID, with MD5 hashes of the old and new passwords, in a Volley GET
 * request. The reply reaches handler, which on status 200 clears both the stored and the in-memory
 * login flag and opens the login screen. Back navigation, by the toolbar button or the system key,
 * returns to MainActivity.
 */
package com.zalnetro.activity.activitylist.pawword;

import android.app.Activity;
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
import com.zalnetro.util.MD5Tools;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.SharedPreferencesHelper;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

/**
 * 登录状态修改密码
 */
public class Activity_Modify_Password extends Activity implements
		View.OnClickListener {

	private EditText et_oldpassword;// 原始密码
	private EditText et_newpassword;// 新密码
	private RequestQueue queue;
	/**
	 * Used only to store ISLOGINSUCCESS as false after a successful change.
	 */
	private SharedPreferencesHelper sHelper;
	private Gson gson;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		sHelper = SharedPreferencesHelper.getDefault(this);
		gson = new Gson();
		queue = Volley.newRequestQueue(this);
		findView();
		setClick();
	}

	private void setClick() {
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title_);
		title.setText("修改密码");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.bt_modfiy_password_yes).setOnClickListener(this);
		et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MyUtil.mStartActivity(this, MainActivity.class);
			break;

		case R.id.bt_modfiy_password_yes:
			boolean networkConnected = NetWorkUtil.isNetworkConnected(this);
			if (networkConnected == true) {
				String mewPwd = et_newpassword.getText().toString();
				String oldPwd = et_oldpassword.getText().toString();
				String oldPwdtoMD5 = MD5Tools.ToMD5(oldPwd);
				String mewPwdtoMD5 = MD5Tools.ToMD5(mewPwd);
				// Both raw fields must be non-empty; the hashes computed above are sent only when
				// this holds.
				if (!oldPwd.isEmpty() && !mewPwd.isEmpty()) {
					// The 0 pairs this request with case 0 of handler below.
					MyVolley myVolley = new MyVolley(0, handler);
					StringRequest stringRequestGET = myVolley
							.getStringRequestGET(URLInfo.getModifyPassword(
									Constant.USERID + "", oldPwdtoMD5,
									mewPwdtoMD5));
					queue.add(stringRequestGET);
				} else {
					ToastTools.toastShow(this, "密码不能为空");
				}
			} else {
				ToastTools.toastShow(this, "网络不可用");
			}
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 修改密码

				String s = (String) msg.obj;
				System.out.println(s);
				if (s != null && s.length() > 0) {
					int JSON_RESULT_STATUE = MyUtil.analysisJSON(
							Activity_Modify_Password.this, s);
					if (JSON_RESULT_STATUE == 200) {

						// The stored preference and the in-memory Constant flag are both cleared,
						// so the user counts as logged out whichever one is read, and must log in
						// again with the new password.
						sHelper.putBooleanValue("ISLOGINSUCCESS", false);
						Constant.ISLOGINSUCCESS = false;
						MyUtil.mStartActivity(Activity_Modify_Password.this,
								Activity_Login.class);// 修改成功后，跳转到登录页面
						
					} else if (JSON_RESULT_STATUE == 0) {// 203 和 500 已由 analysisJSON 提示
						ToastTools.toastShow(Activity_Modify_Password.this, "网络异常");
					}
				} else {
					ToastTools.toastShow(Activity_Modify_Password.this, "网络异常");
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity; MainActivity is then started, so the system
		// back key leads to the same place as the toolbar back button.
		super.onBackPressed();
		MyUtil.mStartActivity(this, MainActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the request queue when the activity is destroyed, so queued requests are no longer
		// dispatched.
		queue.stop();
	}
}
