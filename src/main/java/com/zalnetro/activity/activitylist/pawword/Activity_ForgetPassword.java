/*
 * Runs the forgot-password screen: the user enters a phone number, asks the SMS SDK to text a
 * verification code, then submits that code together with a new password. SDK results arrive in an
 * EventHandler, which forwards them as Messages to SMSHandler. Only after the SDK confirms the
 * submitted code does SMSHandler send a Volley request carrying the phone number, the MD5 of the
 * new password and the code. The server's reply comes back through handler, whose case 1 opens the
 * login screen on status 200.
 */
package com.zalnetro.activity.activitylist.pawword;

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
import com.zalnetro.entity.ObtainCode_Info;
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
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 根据手机注册码，进行修改密码
 */
public class Activity_ForgetPassword extends Activity implements View.OnClickListener {

	private ProgressBar pb;
	private RequestQueue queue;
	private Gson gson;
	private RelativeLayout iv_back;// 返回键
	private MyTimeCount time;
	private Button bt_obtain_identifying_code;// 获取验证码
	private EditText et_forgetpassword_phonenumber;// 电话号码
	private EditText et_identifying_code;// 验证码
	private Button bt_modify_password;// 确认修改密码
	private EditText et_newpassword;// 设定新的密码
	/**
	 * phone1, code and md5passwred are captured at submit time because the reset request is built
	 * later, when SMSHandler receives the SDK's confirmation; editing the fields in between does
	 * not change what is sent.
	 */
	private String phone1;// 手机号码
	private String code;// 验证码
	private String md5passwred;// md5加密之后的密码

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		// 启动短信验证sdk
		SMSSDK.initSDK(this, Constant.SMSSDK_APPKEY, Constant.SMSSDK_APPSECRET);
		// 初始化短信SDK
		initSMSSDK();
		queue = Volley.newRequestQueue(this);
		gson = new Gson();
		findView();
		setClick();
		// Given the code button plus 300000 and 1000; it is started only when the SDK reports that
		// the code was sent, not when the button is clicked.
		time = new MyTimeCount(bt_obtain_identifying_code, 300000, 1000);
	}

	/**
	 * 初始化数据
	 */
	private void findView() {
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title_);
		title.setText("忘记密码");
		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		bt_obtain_identifying_code = (Button) findViewById(R.id.bt_obtain_identifying_code);
		et_forgetpassword_phonenumber = (EditText) findViewById(R.id.et_forgetpassword_phonenumber);
		et_identifying_code = (EditText) findViewById(R.id.et_identifying_code);
		bt_modify_password = (Button) findViewById(R.id.bt_modify_password);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		pb = (ProgressBar) findViewById(R.id.forget_password_progressbar);
		pb.setVisibility(View.GONE);
	}

	/**
	 * 控件添加点击事件
	 */
	private void setClick() {
		iv_back.setOnClickListener(this);
		bt_obtain_identifying_code.setOnClickListener(this);
		bt_modify_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MyUtil.mStartActivity(this, Activity_Login.class);
			break;

		case R.id.bt_obtain_identifying_code:// 获取验证码
			boolean networkConnected = NetWorkUtil.isNetworkConnected(this);
			if (networkConnected == true) {
				String phone = et_forgetpassword_phonenumber.getText()
						.toString();
				// Only emptiness is checked; the number goes to the SDK as typed, with "86" as the
				// country code.
				if (!phone.isEmpty()) {
					SMSSDK.getVerificationCode("86", phone);
				} else {
					ToastTools.toastShow(this, "手机号不能为空");
				}
			} else {
				ToastTools.toastShow(this, "网络不可用");
			}

			break;

		case R.id.bt_modify_password:// 确认修改密码
			boolean networkmodify = NetWorkUtil.isNetworkConnected(this);
			if (networkmodify == true) {
				phone1 = et_forgetpassword_phonenumber.getText().toString();
				code = et_identifying_code.getText().toString();
				String newpassword = et_newpassword.getText().toString();
				// The hash is computed before the empty checks, but it is only used once the SDK
				// has verified the code.
				md5passwred = MD5Tools.ToMD5(newpassword);
				if (!phone1.isEmpty()) {
					if (!code.isEmpty()) {
						if (!newpassword.isEmpty()) {
							// The progress bar stays visible across two asynchronous steps, SDK
							// verification and then the reset request, and is hidden either in
							// SMSHandler's failure path or in handler.
							pb.setVisibility(View.VISIBLE);
							SMSSDK.submitVerificationCode("86", phone1, code);
						} else {
							ToastTools.toastShow(this, "新密码不能为空");
						}
					} else {
						ToastTools.toastShow(this, "验证码不能为空");
					}
				} else {
					ToastTools.toastShow(this, "手机号不能为空");
				}
			} else {
				ToastTools.toastShow(this, "网络不可用");
			}
			break;
		}
	}

	public void initSMSSDK() {
		// 创建EventHandler对象
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {

				// Packs event into arg1, result into arg2 and the SDK payload into obj, so
				// SMSHandler handles the callback on the thread that created it, the main thread,
				// where views may be touched.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				SMSHandler.sendMessage(msg);
			}
		};
		// 注册监听器
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
		// Removes the handler registered in initSMSSDK, so SDK callbacks no longer reach this
		// destroyed activity.
		SMSSDK.unregisterAllEventHandler();
	}

	private Handler SMSHandler = new Handler() {
		public void handleMessage(Message msg) {
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {
				System.out.println("--------result" + event);
				// 验证码校验通过后，提交修改密码请求
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// The 1 pairs this request with case 1 of handler below, which handles the
					// reset response.
					MyVolley myVolley = new MyVolley(1, handler);
					StringRequest stringRequestGET = myVolley
							.getStringRequestGET(URLInfo.getForgetPassword(
									phone1, md5passwred, code));
					queue.add(stringRequestGET);

				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
					time.start();
				}
			} else {
				// On failure, data is treated as a Throwable whose message is JSON. A non-empty
				// "detail" is shown and the method returns; an empty detail, or any cast or parse
				// exception, falls through to the generic failure toast.
				try {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");
					object.optInt("status");
					if (!TextUtils.isEmpty(des)) {
						pb.setVisibility(View.GONE);
						Toast.makeText(Activity_ForgetPassword.this, des,
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					SMSLog.getInstance().w(e);
				}
				pb.setVisibility(View.GONE);
				ToastTools.toastShow(Activity_ForgetPassword.this, "短信验证失败");
			}
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Parses the body as ObtainCode_Info, shows its message and copies its data into the
			// code field. An empty or null body shows a network error instead.
			case 0:// 获取验证码

				pb.setVisibility(View.GONE);

				String result = (String) msg.obj;
				if (result != null && result.length() > 0) {
					int JSON_RESULT_STATUE = MyUtil.analysisJSON(
							Activity_ForgetPassword.this, result);
					if (JSON_RESULT_STATUE == 200) {
						ObtainCode_Info oc = gson.fromJson(result,
								new TypeToken<ObtainCode_Info>() {
								}.getType());
						ToastTools.toastShow(Activity_ForgetPassword.this,
								oc.getMessage());
						// 自动添入验证码
						et_identifying_code.setText(oc.getData() + "");
					}
				} else {
					ToastTools.toastShow(Activity_ForgetPassword.this, "网络异常");
				}
				break;

			case 1:// 修改密码
				// The bar is hidden before any check, so it goes away for every reply, whether it
				// succeeds or not.
				pb.setVisibility(View.GONE);
				String rl = (String) msg.obj;
				if (rl != null && rl.length() > 0) {
					int JSON_RESULT_STATUE = MyUtil.analysisJSON(
							Activity_ForgetPassword.this, rl);
					// Other statuses take no further action in this branch, and the user stays on
					// the screen.
					if (JSON_RESULT_STATUE == 200) {// 修改成功，跳转到登录页面
						MyUtil.mStartActivity(Activity_ForgetPassword.this,
								Activity_Login.class);
					}
				} else {
					ToastTools.toastShow(Activity_ForgetPassword.this, "网络异常");

				}
				break;
			}
		}
	};
}
