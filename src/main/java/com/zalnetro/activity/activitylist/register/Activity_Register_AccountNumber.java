/*
 * Runs a two-step phone registration. Tapping the get-code button validates the number and asks
 * the server whether it is already registered; a server status of 200 then triggers the SMS SDK to
 * send a code. Tapping confirm validates the form and submits the code to the SDK. SDK callbacks
 * are turned into Messages for mHandler, which on successful verification sends the register
 * request. Responses come back to handler under tag 0 (status check) or tag 1 (registration), and
 * status 200 on tag 1 opens the success screen. The get-code step has to run first because it
 * fills sPhone, which the later steps read.
 */
package com.zalnetro.activity.activitylist.register;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.util.MD5Tools;
import com.zalnetro.util.MyTimeCount;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class Activity_Register_AccountNumber extends Activity implements
		View.OnClickListener {

	/**
	 * One Volley queue carries both server requests and is stopped in onDestroy.
	 */
	private RequestQueue queue;
	private Gson gson;

	// 后退
	private RelativeLayout back;
	// 获取验证码
	private Button bt_obtain__register_accountnumber_code;
	// 确定注册
	private Button bt_register_determine;
	// 输入手机号
	private EditText et_phone__register_accountnumber;
	// 输入验证码
	private EditText et__register_accountnumber_code;
	// 设置密码
	private EditText et_setting_password;
	// 重复密码
	private EditText et_repeat_password;
	/**
	 * Shown when a request or SDK call starts and hidden again on each response path.
	 */
	private ProgressBar pb;
	/**
	 * Built in onCreate but started only after the SDK reports that a code was sent.
	 */
	private MyTimeCount time;
	/**
	 * 获取随机数
	 */
	private Random random = new Random();
	/**
	 * 验证码
	 */
	private String CODE = "";
	/**
	 * Trimmed phone number saved when the get-code button passes validation. Code submission and
	 * registration reuse it, so they use the number as it was when the code was requested.
	 */
	String sPhone;
	/**
	 * Set from the password field on each confirm tap and read later by mHandler, which hashes it
	 * for the register request.
	 */
	String setting_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_accountnumber);

		// 初始化短信验证sdk
		SMSSDK.initSDK(this, Constant.SMSSDK_APPKEY, Constant.SMSSDK_APPSECRET);

		// Called right after SMSSDK.initSDK, so the listener is registered with an initialised SDK
		// before any code can be requested.
		initSMSSDK();

		queue = Volley.newRequestQueue(this);
		gson = new Gson();
		// 查找控件
		findView();
		// 设置点击事件
		setClick();
		// Passed the get-code button, 300000 and 1000.
		time = new MyTimeCount(bt_obtain__register_accountnumber_code, 300000,
				1000);

	}

	// 短信验证回调函数
	public void initSMSSDK() {
		// Each SDK callback is repacked into a Message (event in arg1, result in arg2, payload in
		// obj) and posted to mHandler. All UI work in handleMessage therefore runs on the thread
		// that created mHandler.
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}

		};

		// 注册监听器
		SMSSDK.registerEventHandler(eh);

	}

	/**
	 * 发送短信验证后回调
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings({ "unchecked", "unused" })
		public void handleMessage(android.os.Message msg) {
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			Log.e("event", "event=" + event);
			// On success the event type selects the next step. Any other result is treated as a
			// failure.
			if (result == SMSSDK.RESULT_COMPLETE) {
				System.out.println("--------result" + event);

				// The SDK accepted the code, so the app now registers with its own server. It
				// sends the phone number, the MD5 of the password and the code in a GET request
				// tagged 1.
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 验证码经过校验
					String phone = sPhone;
					String ver_code = et__register_accountnumber_code.getText()
							.toString();
					String passwords = MD5Tools.ToMD5(setting_password);
					MyVolley myVolley = new MyVolley(1, handler);
					StringRequest stringRequestGET = myVolley
							.getStringRequestGET(URLInfo.getRegisterInfo(phone,
									passwords, ver_code));
					queue.add(stringRequestGET);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// 获取验证码成功
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
					// The code is out, so the spinner stops and the countdown on the get-code
					// button begins.
					pb.setVisibility(View.GONE);
					time.start();
				}

			} else {
				// On failure, data is cast to Throwable and its message is parsed as JSON. If the
				// "detail" text is non-empty it is shown and the method returns. A failed cast or
				// parse is caught and logged, and control falls through to the generic failure
				// toast below.
				try {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");
					int status = object.optInt("status");
					if (!TextUtils.isEmpty(des)) {
						pb.setVisibility(View.GONE);
						Toast.makeText(Activity_Register_AccountNumber.this,
								des, Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					SMSLog.getInstance().w(e);
				}
				// Reached when there is no usable detail text.
				pb.setVisibility(View.GONE);
				ToastTools.toastShow(Activity_Register_AccountNumber.this, "短信验证失败");
			}
		};

	};

	/**
	 * 查找控件
	 */
	private void findView() {
		// The shared title bar carries login and register entries, which are hidden on this
		// screen.
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		back = (RelativeLayout) findViewById(R.id.iv_back);

		((TextView) findViewById(R.id.title_)).setText("注册");
		bt_obtain__register_accountnumber_code = (Button) findViewById(R.id.bt_obtain__register_accountnumber_code);
		bt_register_determine = (Button) findViewById(R.id.bt_register_determine);

		et_phone__register_accountnumber = (EditText) findViewById(R.id.et_phone__register_accountnumber);
		et__register_accountnumber_code = (EditText) findViewById(R.id.et__register_accountnumber_code);
		et_setting_password = (EditText) findViewById(R.id.et_setting_password);
		et_repeat_password = (EditText) findViewById(R.id.et_repeat_password);
		pb = (ProgressBar) findViewById(R.id.register_progressbar);
		pb.setVisibility(View.GONE);
	}

	/**
	 * 设置点击事件
	 */
	private void setClick() {
		// All three clickable views are routed to onClick and told apart by view id.
		this.back.setOnClickListener(this);
		this.bt_obtain__register_accountnumber_code.setOnClickListener(this);
		this.bt_register_determine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Back opens the login screen instead of finishing this one.
			MyUtil.mStartActivity(Activity_Register_AccountNumber.this,
					Activity_Login.class);
			break;

		case R.id.bt_register_determine:
			// Checks run in order: network, phone, both passwords, code, then password match. The
			// first check that fails shows its toast and stops the flow.
			boolean networkregiste = NetWorkUtil
					.isNetworkConnected(this);
			if (networkregiste) {
				setting_password = et_setting_password.getText().toString();
				String repeat_password = et_repeat_password.getText()
						.toString();
				String phone = et_phone__register_accountnumber.getText()
						.toString();
				// The phone field is only checked for non-empty here. The number submitted is
				// sPhone from the get-code step.
				if (!phone.isEmpty()) {
					if (!setting_password.isEmpty() && !repeat_password.isEmpty()) {
						String ver_code = et__register_accountnumber_code
								.getText().toString();
						if (!ver_code.isEmpty()) {
							if (setting_password.equals(repeat_password)) {
								// The result arrives asynchronously in mHandler as
								// EVENT_SUBMIT_VERIFICATION_CODE, with country code 86.
								pb.setVisibility(View.VISIBLE);
								SMSSDK.submitVerificationCode("86", sPhone,
										ver_code);
							} else {
								ToastTools.toastShow(Activity_Register_AccountNumber.this, "密码不一致");
							}

						} else {
							ToastTools.toastShow(Activity_Register_AccountNumber.this, "验证码为空");
						}

					} else {
						ToastTools.toastShow(Activity_Register_AccountNumber.this, "密码不能为空");
					}
				} else {
					ToastTools.toastShow(Activity_Register_AccountNumber.this, "手机号不能为空");
				}

			} else {
				ToastTools.toastShow(Activity_Register_AccountNumber.this, "网络不可用");
			}
			break;

		case R.id.bt_obtain__register_accountnumber_code:
			// 判断网络
			boolean networkConnected = NetWorkUtil
					.isNetworkConnected(Activity_Register_AccountNumber.this);
			// The checks here are network, non-empty trimmed number, then number format. Only a
			// number that passes all three reaches the server.
			if (networkConnected) {
				sPhone = et_phone__register_accountnumber.getText().toString()
						.trim();
				if (!sPhone.isEmpty()) {
					// 判断手机号格式是否正确
					boolean mobileNO = MyUtil.isMobileNO(sPhone);
					if (mobileNO) {
						pb.setVisibility(View.VISIBLE);
						// 查询手机号注册状态，返回200时再发送验证码
						MyVolley myVolley = new MyVolley(0, handler);
						StringRequest isRegister = myVolley
								.getStringRequestGET(URLInfo
										.getUserIsRegister(sPhone));
						queue.add(isRegister);

					} else {
						ToastTools.toastShow(Activity_Register_AccountNumber.this,
								"请输入正确的手机号");
					}
				} else {
					ToastTools.toastShow(Activity_Register_AccountNumber.this,
							"手机号不能为空");
				}

			} else {
				ToastTools.toastShow(Activity_Register_AccountNumber.this,
						"网络不可用");
			}

			break;
		}

	}

	/**
	 * Message处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the tag given to MyVolley when the request was built.
			switch (msg.what) {
			case 0:
				pb.setVisibility(View.GONE);
				String s = (String) msg.obj;
				// A null body means the request produced no response text.
				if (s == null) {
					ToastTools.toastShow(Activity_Register_AccountNumber.this, "网络异常");
					break;
				}
				// Status 200 means the number is free, so the SMS code is sent. Status 203 shows
				// the server's message. Any other status only hides the spinner. A missing
				// "status" or "message" key throws JSONException, which is caught and printed.
				try {
					JSONObject jsonObject = new JSONObject(s);
					int status = jsonObject.getInt("status");
					String message = jsonObject.getString("message");
					if (status == 200) {
						// 发送验证码
						SMSSDK.getVerificationCode("86", sPhone);
					} else if (status == 203) {
						ToastTools.toastShow(Activity_Register_AccountNumber.this,
								message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				pb.setVisibility(View.GONE);
				String s_register = (String) msg.obj;
				System.out.println("s_register : " + s_register);
				// MyUtil.analysisJSON returns the response status, and only 200 moves on to the
				// success screen.
				if (s_register != null && s_register.length() > 0) {
					int status = MyUtil.analysisJSON(
							Activity_Register_AccountNumber.this, s_register);
					if (status == 200) {
						MyUtil.mStartActivity(
								Activity_Register_AccountNumber.this,
								Activity_Register_Prompt.class);
					}
				} else {
					ToastTools.toastShow(Activity_Register_AccountNumber.this,
							"网络异常");
				}
				break;

			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending requests and removes every SDK event handler, so callbacks no longer reach
		// this activity's handler.
		queue.stop();
		SMSSDK.unregisterAllEventHandler();
	}

}
