/*
 * Shows the yearly outpatient payment, inpatient payment and their total for the health card in
 * Constant.HEALTHCARDNO. onCreate creates a Volley queue and binds the views. If the device
 * reports a connection, it queues a GET for the bill-payment URL through a MyVolley wrapper built
 * with message type 0 and the handler. Otherwise it only shows a toast. The handler's case 0
 * parses the reply and fills the text views. The header's login and back icons route to the main
 * screen or the login screen, and onDestroy stops the queue.
 */
package com.zalnetro.activity.activitylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 账户信息
 * 
 * */
public class Activity_Account_Info extends Activity implements
		View.OnClickListener {
	private TextView year; // 年份
	private TextView clinicYearPayment; // 门诊费用
	private TextView hospitalYearPayment;// 住院费用
	private TextView Annual; // 年度总额
	/**
	 * Owned by this activity: created in onCreate and stopped in onDestroy, so every request for
	 * this screen goes through it.
	 */
	private RequestQueue queue;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		gson = new Gson();
		queue = Volley.newRequestQueue(this);
		findView();
		boolean isNetWorkAvailable =NetWorkUtil.isNetworkConnected(this);// 判断网络是否可用
		if (isNetWorkAvailable) {
			// The 0 is the msg.what value the handler switches on; its case 0 is the only branch
			// that reads a reply.
			MyVolley vol = new MyVolley(0, handler);
			// 发送请求
			StringRequest req = vol.getStringRequestGET(URLInfo
					.getBillPaymentInfo(Constant.HEALTHCARDNO));
			queue.add(req);
		}else{
			ToastTools.toastShow(this, "网络不可用");
		}
	}

	/**
	 * 初始化控件及注册监听
	 */
	private void findView() {
		// 隐藏注册控件
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_login).setOnClickListener(this);
		// 设置标题内容
		TextView title = (TextView) findViewById(R.id.title_);
		clinicYearPayment = (TextView) findViewById(R.id.tv_clinicYearPayment);
		hospitalYearPayment = (TextView) findViewById(R.id.tv_hospitalYearPayment);
		Annual = (TextView) findViewById(R.id.tv_Annual);
		year = (TextView) findViewById(R.id.tv_year);
		title.setText("账户信息");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 消息类型为:0时
				// 获取JSON类型的字符串
				String paymentJSON = (String) msg.obj;
				// A null or empty body is ignored, so the views keep whatever the layout shows.
				if (paymentJSON != null && paymentJSON.length() > 0) {
					// 解析json数据,获取JSON的状态码
					int state = MyUtil.analysisJSON(Activity_Account_Info.this, paymentJSON);
					// MyUtil.analysisJSON returns the reply's status code; any code other than 200
					// leaves the views unchanged.
					if (state == 200) {
						try {
							//解析json的数组
							JSONArray jsonArray = new JSONObject(paymentJSON).getJSONArray("data");
							// Only the first element of the data array is read; an empty array
							// makes get(0) throw JSONException, which is caught below and leaves
							// the views as they were.
							JSONObject paymentObject = (JSONObject) jsonArray.get(0);
							// 获取费用信息
							double clinicPayment = paymentObject.getDouble("clinicYearPayment");
							double hospitalPayment = paymentObject.getDouble("hospitalYearPayment");
							String year_payment = paymentObject.getString("year");
							//设置显示值
							year.setText(year_payment);
							clinicYearPayment.setText(clinicPayment + "");
							hospitalYearPayment.setText(hospitalPayment + "");
							// The yearly total is computed here rather than read from the reply.
							// For example, clinic 120.5 and hospital 300.0 give 420.5. Appending
							// "" uses Java's double-to-string form, so 300 is shown as 300.0.
							Annual.setText((clinicPayment + hospitalPayment)+ "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login:
			// When logged in, starts the main activity and sets the shared static fields
			// CURRENTITEM to 3 and ISCURRENTITEM to true; otherwise it opens the login screen.
			if (Constant.ISLOGINSUCCESS) {
				Intent intent = new Intent(Activity_Account_Info.this, MainActivity.class);
				startActivity(intent);
				Constant.CURRENTITEM = 3;
				Constant.ISCURRENTITEM = true;
			} else {
				// 跳转到登陆
				MyUtil.mStartActivity(Activity_Account_Info.this,Activity_Login.class);
			}
			break;
		case R.id.iv_back:
			MyUtil.mStartActivity(Activity_Account_Info.this, MainActivity.class);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and the main screen is then started
		// explicitly, matching the back icon.
		super.onBackPressed();
		MyUtil.mStartActivity(Activity_Account_Info.this, MainActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further queued requests are processed once the
		// activity is destroyed.
		queue.stop();
	}
}
