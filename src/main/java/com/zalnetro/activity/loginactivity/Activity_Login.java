/*
 * Logs a user in with a phone number and password, then opens a screen chosen by the caller's
 * ACTIVITY_FLAG extra. onCreate builds the views and a Volley queue. Tapping login checks the
 * network and the input, then queues a GET request. The reply is handled by the inner Handler. On
 * code 200 the handler copies the user's id, name, token and binding data into Constant statics
 * and SharedPreferences before starting the next activity. The other taps open forget-password,
 * registration or the main screen.
 */
package com.zalnetro.activity.loginactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.activity.activitylist.Activity_Account_Info;
import com.zalnetro.activity.activitylist.Activity_JoinSpaInfo;
import com.zalnetro.activity.activitylist.medical.Activity_MedicalCare;
import com.zalnetro.activity.activitylist.pawword.Activity_ForgetPassword;
import com.zalnetro.activity.activitylist.register.Activity_Register_AccountNumber;
import com.zalnetro.activity.activitylist.reportsell.Activity_ReportSell_Project;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.LoginInfo;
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
import com.google.gson.reflect.TypeToken;

public class Activity_Login extends Activity implements View.OnClickListener {
	private RelativeLayout iv_back;
	private TextView tv_forgetpassword, tv_register_, tv_register;
	private EditText et_login_name;
	private EditText et_login_password;
	private Button bt_login;
	private SharedPreferencesHelper sHelper;
	private ProgressBar pb;
	/**
	 * Selects where a successful login goes next. It is read from ACTIVITY_FLAG and is 0 when the
	 * extra is absent, which leads to MainActivity.
	 */
	private int activityFlag;
	private RequestQueue mQueue;
	/**
	 * These are refilled from the inputs on every login tap; the request URL gets name and the
	 * hashed password, never the plain one.
	 */
	private String name, password;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must run before any login reply arrives, because handleMessage routes on this value.
		activityFlag = getIntent().getIntExtra("ACTIVITY_FLAG", 0);
		sHelper = SharedPreferencesHelper.getDefault(this);
		mQueue = Volley.newRequestQueue(this);
		gson = new Gson();
		findView();
		setClick();
	}

	private void findView() {
		// Hides the iv_login view on this screen.
		this.findViewById(R.id.iv_login).setVisibility(View.GONE);

		iv_back = (RelativeLayout) this.findViewById(R.id.iv_back);
		tv_forgetpassword = (TextView) this.findViewById(R.id.tv_forgetpassword);
		tv_register_ = (TextView) this.findViewById(R.id.tv_register_);
		tv_register = (TextView) this.findViewById(R.id.tv_register);
		bt_login = (Button) this.findViewById(R.id.bt_login);
		et_login_name = (EditText) this.findViewById(R.id.et_login_name);
		// Places the cursor after any text the field already holds; the same is done for the
		// password field below.
		CharSequence charSequence_name = et_login_name.getText();
		if (charSequence_name instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence_name;
			Selection.setSelection(spanText, charSequence_name.length());
		}
		et_login_password = (EditText) this.findViewById(R.id.et_login_password);
		// Masks the typed password with dots.
		et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		CharSequence charSequence_passwprd = et_login_password.getText();
		if (charSequence_passwprd instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence_passwprd;
			Selection.setSelection(spanText, charSequence_passwprd.length());
		}
		pb = (ProgressBar) this.findViewById(R.id.progressbar);
		pb.setVisibility(View.GONE);
	}

	private void setClick() {
		tv_register_.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forgetpassword.setOnClickListener(this);
		bt_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			// Without a connection only a toast is shown and nothing is queued.
			boolean networkConnected = NetWorkUtil.isNetworkConnected(this);
			if (networkConnected) {
				name = et_login_name.getText().toString();
				if (name != null) {
					// Only names that pass MyUtil.isMobileNO go on; anything else gets the
					// phone-number toast.
					boolean mobileNO = MyUtil.isMobileNO(name);
					if (mobileNO) {
						password = et_login_password.getText().toString();
						// The password goes through MD5Tools.ToMD5, and only that result is placed
						// in the URL.
						String md5Password = MD5Tools.ToMD5(password);
						// An empty name or an empty password both show the same toast, and no
						// request is made.
						if (!name.isEmpty() && !password.isEmpty()) {
							pb.setVisibility(View.VISIBLE);
							// The progress bar stays visible until handleMessage hides it. The
							// handler acts only on what 0, the value passed here.
							MyVolley myVolley = new MyVolley(0, handler);
							StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getLoginInfo(name, md5Password));
							mQueue.add(stringRequestGET);
						} else {
							ToastTools.toastShow(this, "用户名不能为空");
						}
					} else {
						ToastTools.toastShow(this, "请输入正确的手机号");
					}
				} else {
					ToastTools.toastShow(this, "用户名不能为空");

				}
			} else {
				ToastTools.toastShow(this, "网络不可用");
			}
			break;
		case R.id.tv_forgetpassword:
			MyUtil.mStartActivity(this, Activity_ForgetPassword.class);
			break;
		case R.id.tv_register_:
			MyUtil.mStartActivity(this, Activity_Register_AccountNumber.class);
			break;
		case R.id.tv_register:
			MyUtil.mStartActivity(this, Activity_Register_AccountNumber.class);
			break;
		case R.id.iv_back:
			MyUtil.mStartActivity(this, MainActivity.class);
			break;
		default:

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pb.setVisibility(View.GONE);
				String login_s = (String) msg.obj;
				// A null or empty body counts as a server error; the progress bar was already
				// hidden one line above.
				if (login_s == null || login_s.length() <= 0) {
					ToastTools.toastShow(Activity_Login.this, "服务器异常");
					return;
				}
				// 根据接口文档返回状态码判断，做相应的处理
				int errcode = MyUtil.analysisJSON(Activity_Login.this, login_s);
				if (errcode == 200) {
					LoginInfo li = gson.fromJson(login_s, new TypeToken<LoginInfo>() {
					}.getType());
					// Constant holds the session for code in this process, and SharedPreferences
					// keeps it across restarts. TOKEN is set only in Constant, and the avatar URL
					// is stored under the key "json".
					Constant.ISLOGINSUCCESS = true;
					Constant.USERID = li.getData().getUser().getId();
					Constant.USER_NAME = li.getData().getUser().getUserName();
					Constant.TOKEN = li.getData().getToken();
					sHelper.putBooleanValue("ISLOGINSUCCESS", true);
					sHelper.putIntValue("USERID", li.getData().getUser().getId());
					sHelper.putStringValue("USER_NAME", li.getData().getUser().getUserName());
					sHelper.putStringValue("json", li.getData().getUser().getAvatarUrl());
					String bindStatus = li.getData().getUser().getBindStatus();
					Constant.USER_PHONE = li.getData().getUser().getPhone();
					// "0" marks a bound account and also saves PERSONID, HEALTHCARDNO and
					// USER_PHONE. "1" clears the binding. A null or any other value leaves
					// Constant.ISBINDING as it was.
					if (bindStatus != null && bindStatus.equals("0")) {
						Constant.ISBINDING = true;
						Constant.PERSONID = li.getData().getUser().getPersonNo();
						Constant.HEALTHCARDNO = li.getData().getUser().getHealthCardNo();
						sHelper.putBooleanValue("ISBINDING", true);
						sHelper.putStringValue("PERSONID", li.getData().getUser().getPersonNo());
						sHelper.putStringValue("HEALTHCARDNO", li.getData().getUser().getHealthCardNo());
						sHelper.putStringValue("USER_PHONE", li.getData().getUser().getPhone());

					} else if (bindStatus != null && bindStatus.equals("1")) {

						Constant.ISBINDING = false;
						sHelper.putBooleanValue("ISBINDING", false);
					}
					// Routing example: with flag 2 and bindStatus "1", ISBINDING is false, 2 <= 3
					// is true, so the unbound toast shows and MainActivity opens. Flag 4 skips the
					// binding check and opens Activity_ReportSell_Project. A flag above 4 starts
					// nothing and only shows the success toast.
					if (activityFlag == 0) {
						MyUtil.mStartActivity(Activity_Login.this, MainActivity.class);
					} else if (activityFlag <= 3 && !Constant.ISBINDING) {
						ToastTools.toastShow(Activity_Login.this, "未绑定合疗号");
						MyUtil.mStartActivity(Activity_Login.this, MainActivity.class);
					} else if (activityFlag == 1) {
						MyUtil.mStartActivity(Activity_Login.this, Activity_JoinSpaInfo.class);
					} else if (activityFlag == 2) {
						MyUtil.mStartActivity(Activity_Login.this, Activity_MedicalCare.class);
					} else if (activityFlag == 3) {
						MyUtil.mStartActivity(Activity_Login.this, Activity_Account_Info.class);
					} else if (activityFlag == 4) {
						MyUtil.mStartActivity(Activity_Login.this, Activity_ReportSell_Project.class);
					}
					ToastTools.toastShow(Activity_Login.this, "登录成功");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate, so its dispatcher threads end along with the
		// activity.
		mQueue.stop();
	}
}
