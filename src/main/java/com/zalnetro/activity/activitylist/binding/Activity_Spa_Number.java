/*
 * Binds a card to the user in two stages: SMSSDK first verifies a phone code, and only then a GET
 * to the server performs the binding. The user picks a card type in a dialog, which sets flag,
 * requests a code for the phone, and then submits the card number, ID number, phone and code.
 * SMSSDK events come back through SMSHandler, and a completed verification queues the bind
 * request. Its reply reaches handler, which saves the binding in Constant and SharedPreferences
 * and closes the screen. onCreate initializes the SDK and registers the event handler; onDestroy
 * removes it.
 */
package com.zalnetro.activity.activitylist.binding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.BindHealthCardOInfo;
import com.zalnetro.entity.ObtainCode_Info;
import com.zalnetro.util.MyTimeCount;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.SharedPreferencesHelper;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 绑定合疗卡号，绑定手机号，绑定健康卡
 * 
 */
public class Activity_Spa_Number extends Activity implements View.OnClickListener {
	private Button bt_choice_card, bt_heliao_code;
	private TextView bt_heliao, tv_card_type;
	private EditText et_heliaozhenghao, et_shenfenzhenghao, et_phone, et_heliao_code;
	/**
	 * Copied from the inputs only when the bind button passes its checks; SMSHandler reads them
	 * later to build the bind request.
	 */
	private String heliao_code, shenfenzhenghao, heliaozhenghao, phone;
	/**
	 * cardChoice becomes 2 once any item in the type dialog is picked and only decides whether OK
	 * may close that dialog; flag holds the chosen type and is -1 until one is picked.
	 */
	private int cardChoice = -1, flag = -1;
	private RequestQueue queue;
	private Gson gson;
	private MyTimeCount time;
	private SharedPreferencesHelper sHelper;

	/**
	 * 处理SMSSDK回调结果
	 */
	private Handler SMSHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1, arg2 and obj carry the event, result and data as packed by initSMSSDK.
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {
				System.out.println("--------result" + event);
				// 验证码校验通过后请求绑定
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					MyVolley myVolley = new MyVolley(0, handler);
					// flag is 0 for 合疗证号 and 1 for 健康卡号; bt_heliao submits no code before a
					// type is picked. It is sent as text, e.g. "1".
					StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getBindHealthCard(phone,
							heliaozhenghao, shenfenzhenghao, heliao_code, flag+""));
					queue.add(stringRequestGET);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码成功
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
					// 开始计时
					time.start();
				}
			} else {
				// On failure, data is expected to be a Throwable whose message is a JSON object;
				// its detail text, if any, is shown, and any cast or parse error is only logged
				// through SMSLog.
				try {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");// 错误描述
					int status = object.optInt("status");// 错误代码
					if (!TextUtils.isEmpty(des))
						Toast.makeText(Activity_Spa_Number.this, des,
								Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					SMSLog.getInstance().w(e);
				}
			}
		}
	};
    
	/**
	 * 初始化接口
	 */
	public void initSMSSDK() {
		// Each SDK callback is repackaged as a Message for SMSHandler, whose no-argument Handler
		// was created on the main thread with the activity, so toasts and the timer run there.
		EventHandler eh = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				SMSHandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heliaozhenghao);
		// initSDK runs before the event handler is registered and before any button can request a
		// code.
		SMSSDK.initSDK(this, Constant.SMSSDK_APPKEY, Constant.SMSSDK_APPSECRET);
		initSMSSDK();
		
		sHelper = SharedPreferencesHelper.getDefault(this);
		
		gson = new Gson();
		queue = Volley.newRequestQueue(this);
		findView();
		setClick();
		// Built after findView because it takes bt_heliao_code; 300 * 1000 ms is a five-minute
		// countdown ticking every 1000 ms, started only when the SDK confirms the code was sent.
		time = new MyTimeCount(bt_heliao_code, 300 * 1000, 1000);
	}

	private void findView() {
		TextView title_ = (TextView) findViewById(R.id.title_);
		title_.setText("绑定合疗账号");
		findViewById(R.id.iv_back).setOnClickListener(this);
		bt_heliao_code = (Button) findViewById(R.id.bt_heliao_code);
		bt_heliao = (TextView) findViewById(R.id.bt_heliao);
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		bt_choice_card = (Button) findViewById(R.id.bt_choice_card);
		et_heliaozhenghao = (EditText) findViewById(R.id.et_heliaozhenghao);
		et_shenfenzhenghao = (EditText) findViewById(R.id.et_shenfenzhenghao);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_heliao_code = (EditText) findViewById(R.id.et_heliao_code);

	}

	private void setClick() {
		bt_choice_card.setOnClickListener(this);
		bt_heliao.setOnClickListener(this);
		bt_heliao_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 选择卡号类型按钮点击事件
		case R.id.bt_choice_card:
			// 选择一个dialog

			new AlertDialog.Builder(this).setTitle("选择卡号类型")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(new String[] { "合疗证号", "健康卡号" },
							-1, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Any pick lets OK close the dialog; which 0 and 1 map to flag
									// 0 and 1 and the matching label.
									cardChoice = 2;
									if (which == 0) {
										flag = 0;
										tv_card_type.setText("合疗证号");
									} else if (which == 1) {
										tv_card_type.setText("健康卡号");
										flag = 1;
									}

								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// With false, idDialogShow keeps the dialog open after OK when
									// no type was picked, so the user can still choose; with true
									// it closes.
									if (cardChoice == 2) {
										idDialogShow(dialog, true);

									} else {
										ToastTools.toastShow(
												getApplicationContext(),
												"请选择卡号类型");
										idDialogShow(dialog, false);

									}
								}
							}).show();
			break;

		// 获取验证码按钮点击事件
		case R.id.bt_heliao_code:
			// 请求验证码
			String phone = et_phone.getText().toString();
			// The local phone shadows the field and is used only for this code request; the number
			// for the bind request is read again when the bind button is pressed. "86" is the
			// country code passed to SMSSDK.
			SMSSDK.getVerificationCode("86", phone);
			break;

		// 绑定合疗证号
		case R.id.bt_heliao:
			this.phone = et_phone.getText().toString();
			heliaozhenghao = et_heliaozhenghao.getText().toString();
			shenfenzhenghao = et_shenfenzhenghao.getText().toString();
			heliao_code = et_heliao_code.getText().toString();
			// The card type and then the fields are checked in this order, and only the first one
			// missing is reported.
			if (flag == -1) {
				ToastTools.toastShow(this, "请选择卡号类型");
			} else if (!heliaozhenghao.isEmpty()) {
				if (!shenfenzhenghao.isEmpty()) {
					if (!this.phone.isEmpty()) {
						if (!heliao_code.isEmpty()) {
							// This only asks SMSSDK to check the code; SMSHandler sends the bind
							// request once EVENT_SUBMIT_VERIFICATION_CODE completes.
							SMSSDK.submitVerificationCode("86", this.phone,
									heliao_code);
							
						} else {
							ToastTools.toastShow(this, "验证码不能为空");
						}
					} else {
						ToastTools.toastShow(this, "手机号不能为空");
					}
				} else {
					ToastTools.toastShow(this, "身份证号不能为空");
				}
			} else {
				ToastTools.toastShow(this, "卡号不能为空");
			}

			break;
		case R.id.iv_back:
			finish();
			break;
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String s = (String) msg.obj;
				if (s != null && s.length() > 0) {
					int statusCode = MyUtil.analysisJSON(Activity_Spa_Number.this, s);
					// On 200 the binding goes into the static Constant fields for this run and
					// into SharedPreferences under ISBINDING, HEALTHCARDNO and PERSONID. PERSONID
					// is kept as text, e.g. person id 42 becomes "42", which the enrollment screen
					// parses back.
					if (statusCode == 200) {
						BindHealthCardOInfo bc = gson.fromJson(s, new TypeToken<BindHealthCardOInfo>() {
						}.getType());
						if (bc != null) {
							// 绑定成功，设置静态变量并存储数据
							Constant.ISBINDING = true;
							Constant.HEALTHCARDNO = bc.getData()
									.getHealthCardNo();
							Constant.PERSONID = bc.getData().getPersonId() + "";
							sHelper.putBooleanValue("ISBINDING", true);
							sHelper.putStringValue("HEALTHCARDNO", bc.getData()
									.getHealthCardNo());
							sHelper.putStringValue("PERSONID", bc.getData()
									.getPersonId() + "");
						}
						// The screen closes on any 200 reply, even when Gson returned null.
						finish();
					}
				} else {
					// Only a null or empty body is reported here; a non-200 status leads to no
					// further action in this method.
					ToastTools.toastShow(Activity_Spa_Number.this, "服务异常");
				}
				break;
			case 1:
				// Case 1 puts the data field of an ObtainCode_Info reply into the code input.
				String code = (String) msg.obj;
				ObtainCode_Info oc = gson.fromJson(code, new TypeToken<ObtainCode_Info>() {
				}.getType());
				et_heliao_code.setText(oc.getData() + "");
				break;
			}
		}
	};

	/**
	 * 反射机制 用于去除AlertDialog.Builder单选框确定时弹窗消失的问题
	 */
	private void idDialogShow(DialogInterface dialog, boolean idDialogShow) {
		try {
			// Looks up mShowing on the dialog's superclass, the platform Dialog. With false,
			// dismiss finds the dialog marked as not showing and leaves the window up. Any
			// reflection failure is only printed.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, idDialogShow);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
		// Removes the handler registered in initSMSSDK so SDK events no longer reach this finished
		// activity.
		SMSSDK.unregisterAllEventHandler();
	}
}
