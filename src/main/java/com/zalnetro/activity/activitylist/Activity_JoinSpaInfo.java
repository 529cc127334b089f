/*
 * Shows the signed-in person's enrollment details on one screen. onCreate checks connectivity and,
 * if online, queues one GET for the person id in Constant.PERSONID and shows the progress bar. The
 * reply comes back to the handler as a string, is checked by MyUtil.analysisJSON, parsed with Gson
 * into JoinInfo and passed to viewInit to fill the text fields. The title-bar login icon opens
 * either the main screen or the login screen, depending on Constant.ISLOGINSUCCESS. Going back
 * finishes this screen and opens the main screen.
 */
package com.zalnetro.activity.activitylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.JoinDataInfo;
import com.zalnetro.entity.JoinInfo;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Activity_JoinSpaInfo extends Activity implements View.OnClickListener {
	/**
	 * Filled only by viewInit; they keep the layout's text if no valid reply arrives.
	 */
	private TextView tv_health_card_no,tv_address,tv_relation_ship,tv_state,tv_first_insurance_date,tv_last_insurance_year,
	tv_tel_phone,tv_zip_code,tv_family_number,unitProperty;  //分别是  卡号  家庭地址 患者关系 参保状态  参保日期 上年缴费年月 联系电话 邮政编码 家庭成员人数 单位性质
	private Gson gson;
	private RequestQueue queue;
	private ProgressBar pb;
	/**
	 * Holds the data part of the last successful reply; null until the handler parses one.
	 */
	private JoinDataInfo joinDataInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		// The queue belongs to this screen alone and is stopped in onDestroy.
		queue = Volley.newRequestQueue(Activity_JoinSpaInfo.this);
		setContentView(R.layout.activity_join_spa_info);
		// findView must run after setContentView and before the request, because pb is shown right
		// below and the text fields are filled when the reply arrives.
		findView();
		boolean networkConnected = NetWorkUtil.isNetworkConnected(this);
		if(networkConnected){
			MyVolley myVolley = new MyVolley(0, handler);
			// Integer.parseInt needs Constant.PERSONID to be a decimal integer string, e.g. "42";
			// the binding screen stores it as the server's person id plus "". The 0 given to
			// MyVolley is the message code the handler below acts on.
			StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getJoinInfo(Integer.parseInt(Constant.PERSONID)));
			queue.add(stringRequestGET);
			// The bar is hidden again in the handler's case 0, whether the reply is empty or not.
			pb.setVisibility(View.VISIBLE);
		}else{
			ToastTools.toastShow(Activity_JoinSpaInfo.this, "网络不可用");
		}
	}

	/**
	 * 实例化组件
	 */
	private void findView() {
		pb = (ProgressBar) findViewById(R.id.pb_join_info);
		
		TextView title_ = (TextView)findViewById(R.id.title_);
		title_.setText("参合信息");
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		findViewById(R.id.iv_login).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		tv_health_card_no = (TextView)findViewById(R.id.tv_health_card_no);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_relation_ship = (TextView)findViewById(R.id.tv_relation_ship);
		tv_state = (TextView)findViewById(R.id.tv_state);
		tv_first_insurance_date = (TextView)findViewById(R.id.tv_first_insurance_date);
		tv_last_insurance_year = (TextView)findViewById(R.id.tv_last_insurance_year);
		tv_tel_phone = (TextView)findViewById(R.id.tv_tel_phone);
		tv_zip_code = (TextView)findViewById(R.id.tv_zip_code);
		tv_family_number = (TextView)findViewById(R.id.tv_family_number);
		unitProperty = (TextView)findViewById(R.id.tv_unit_property);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login:
			if(Constant.ISLOGINSUCCESS){
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				Constant.CURRENTITEM = 3;
				Constant.ISCURRENTITEM = true;
			}else{
				// Without a successful login the login screen opens instead of the main screen.
				MyUtil.mStartActivity(Activity_JoinSpaInfo.this, Activity_Login.class);
			}
			
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		}
		
	}
	
	 @Override
	public void onBackPressed(){
		// super finishes this activity and MainActivity is then started, so both the back key and
		// the title-bar back icon lead to the main screen.
		super.onBackPressed();
		MyUtil.mStartActivity(this, MainActivity.class);
	}

	/**
	 * View初始化
	 */
	private void viewInit(JoinDataInfo joinDataInfo2) {
		// Called only with a non-null JoinDataInfo. Fields read with toString must be non-null;
		// the three joined with "" may be other types and turn null into the text "null".
		tv_health_card_no.setText(joinDataInfo2.getHealthCardNo().toString());
		tv_address.setText(joinDataInfo2.getAddress().toString());
		tv_relation_ship.setText(joinDataInfo2.getRelationShip().toString());
		tv_state.setText(joinDataInfo2.getState().toString());
		tv_first_insurance_date.setText(joinDataInfo2.getFirstInsuranceDate()+"");
		tv_last_insurance_year.setText(joinDataInfo2.getLastInsuranceYear()+"");
		tv_tel_phone.setText(joinDataInfo2.getTelphone().toString());
		tv_zip_code.setText(joinDataInfo2.getZipCode().toString());
		tv_family_number.setText(joinDataInfo2.getFamilyNumber()+"");
		unitProperty.setText(joinDataInfo2.getUnitProperty().toString());
	}
	
	
	/**
	 * Acts only on message code 0; msg.obj is the response body as a String, null or empty when
	 * nothing usable came back.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pb.setVisibility(View.GONE);
				String joinIfo = (String) msg.obj;
				if (joinIfo != null && joinIfo.length() > 0) {
					// For a status other than 200 nothing further is done in this method.
					int statusCode = MyUtil.analysisJSON(Activity_JoinSpaInfo.this, joinIfo);
					if (statusCode == 200) {
						// An anonymous TypeToken subclass gives Gson the target type.
						JoinInfo ji = gson.fromJson(joinIfo, new TypeToken<JoinInfo>() {
						}.getType());
						joinDataInfo = ji.getData();
						// A 200 reply without a data object is reported as a server error.
						if(joinDataInfo!=null){
							viewInit(joinDataInfo);
						}else{
							ToastTools.toastShow(Activity_JoinSpaInfo.this, "服务器异常");
						}
					}

				} else {
					// 连接失败
					ToastTools.toastShow(Activity_JoinSpaInfo.this, "服务器异常");
				}
				break;
			}
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further requests are processed for this screen.
		queue.stop();
	}
}
