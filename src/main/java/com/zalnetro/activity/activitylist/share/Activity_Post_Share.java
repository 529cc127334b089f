/*
 * Form for posting a share with a title, a content and a recommend-or-complain choice. A typeId
 * passed in the Intent fixes the subcategory; without one the user taps the type label, which
 * fetches the category tree and shows the flattened subcategories in a dialog. Submitting checks
 * the three inputs and then POSTs the form. Both responses come back through one Handler. Its case
 * 0 parses the category list and case 1 closes the screen; the same numbers are passed to MyVolley
 * with the two requests.
 */
package com.zalnetro.activity.activitylist.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.share.ShareDoctorDataChildrenInfo;
import com.zalnetro.entity.share.ShareDoctorDataInfo;
import com.zalnetro.entity.share.ShareDoctorInfo;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发表分享: 标题、内容、推荐或吐槽; 没有传入 typeId 时由用户选择子分类
 */
public class Activity_Post_Share extends Activity implements View.OnClickListener {
	private EditText et_share_title, et_share_content;
	private RadioButton rb_complain;
	private TextView tv_share_type;
	/**
	 * Holds -1 until a subcategory is known, either from the Intent or from the dialog; submit is
	 * refused while it is -1.
	 */
	private int typeId;
	private RequestQueue queue;
	private Gson gson;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// An empty or missing body stops here with a server error toast, before any JSON
			// parsing is attempted.
			if (result == null || result.length() == 0) {
				ToastTools.toastShow(Activity_Post_Share.this, "服务器异常");
				return;
			}
			// Anything other than 200 from MyUtil.analysisJSON ends handling, so a failed post
			// keeps the form open.
			if (MyUtil.analysisJSON(Activity_Post_Share.this, result) != 200) {
				return;
			}
			switch (msg.what) {
			case 0:// 分类列表
				ShareDoctorInfo sd = gson.fromJson(result, ShareDoctorInfo.class);
				showTypeDialog(sd.getData());
				break;
			case 1:// 发表成功
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_share);
		// The queue is owned by this activity and stopped in onDestroy.
		queue = Volley.newRequestQueue(this);
		gson = new Gson();
		// -1: 没有指定子分类, 由用户选择
		typeId = getIntent().getIntExtra("typeId", -1);
		findView();
	}

	private void findView() {
		((TextView) findViewById(R.id.title_)).setText("发表分享");
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.bt_post_share_submit).setOnClickListener(this);
		et_share_title = (EditText) findViewById(R.id.et_share_title);
		et_share_content = (EditText) findViewById(R.id.et_share_content);
		rb_complain = (RadioButton) findViewById(R.id.rb_complain);
		tv_share_type = (TextView) findViewById(R.id.tv_share_type);
		tv_share_type.setOnClickListener(this);
		// When the category came in the Intent, the type label is hidden so the user cannot
		// replace it.
		if (typeId != -1) {
			tv_share_type.setVisibility(View.GONE);
		}
	}

	/**
	 * Top-level category names are dropped and only children are offered. For example, if types A
	 * has children x and y and B has child z, the items are x, y, z, and tapping index 2 stores
	 * z's id. Each type must carry a non-null children list, since addAll is called on it.
	 */
	private void showTypeDialog(List<ShareDoctorDataInfo> types) {
		// Final so the dialog's click listener can index it with the tapped position.
		final List<ShareDoctorDataChildrenInfo> children = new ArrayList<ShareDoctorDataChildrenInfo>();
		for (ShareDoctorDataInfo type : types) {
			children.addAll(type.getChildren());
		}
		String[] names = new String[children.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = children.get(i).getTypeName();
		}
		new AlertDialog.Builder(this).setTitle("选择分类")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						typeId = children.get(which).getId();
						tv_share_type.setText(children.get(which).getTypeName());
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_share_type:
			// The category list is fetched again on every tap; nothing is cached.
			queue.add(new MyVolley(0, handler).getStringRequestGET(URLInfo.getSeekShareTypeList()));
			break;
		case R.id.bt_post_share_submit:
			String title = et_share_title.getText().toString();
			String content = et_share_content.getText().toString();
			// Checks run in order, and only the first failing one shows a toast. An empty title is
			// reported even when the content is empty too.
			if (title.isEmpty()) {
				ToastTools.toastShow(this, "标题不能为空");
			} else if (content.isEmpty()) {
				ToastTools.toastShow(this, "内容不能为空");
			} else if (typeId == -1) {
				ToastTools.toastShow(this, "请选择分类");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", title);
				map.put("content", content);
				// 0 推荐, 1 吐槽
				map.put("catalogId", rb_complain.isChecked() ? "1" : "0");
				// All values are sent as strings; for example, typeId 12 becomes "12".
				map.put("typeId", typeId + "");
				// The poster is the logged-in user held in Constant.
				map.put("userId", Constant.USERID + "");
				queue.add(new MyVolley(map, 1, handler).getStringRequestPOST(URLInfo.getPostShare()));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatching once the screen is gone.
		queue.stop();
	}
}
