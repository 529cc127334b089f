/*
 * Shows one diary entry, loaded by the id in the starting Intent, and lets the user edit and save
 * it in place. onCreate queues a GET built with the same 0 that the handler's loading branch
 * switches on; that branch caches title and content and fills the read-only TextViews. The edit
 * button swaps those views for EditTexts and cancel swaps them back. Confirm posts the edited text
 * with the 1 that the handler's save branch switches on. The cached title and content are the last
 * values the server accepted, and both the edit and cancel branches read them.
 */
package com.zalnetro.activity.activitylist.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetro.activity.main.R;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.DiaryContentDataInfo;
import com.zalnetro.entity.DiaryContentInfo;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 日记内容
 */
public class Activity_DiaryContent extends Activity implements View.OnClickListener {
	/**为了回显的内容和更新的内容**/
	private String title,content;
	private TextView tv_diary_title_content;		//标题
	private TextView tv_content;					//内容
	private Button bt_update;						//修改按钮
	private ProgressBar pb;							//进度条
	/*****为了修改内容而调出的控件****/
	private EditText et_diary_title_content;		//标题
	private EditText et_conten;						//内容	
	private LinearLayout ll_bts;					//取消确定布局
	private Button bt_diary_cancel,bt_diary_determine;//取消确定按钮
	/**
	 * Defaults to 0 when the Intent carries no "id" extra; it is used both in the GET URL and, as
	 * a string, in the update POST.
	 */
	private int id;									//日记id
	private RequestQueue queue;
	private Gson gson;
	/**
	 * Built with no Looper argument, so it binds to the thread constructing the activity, the main
	 * thread, which lets its branches touch views directly.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:	
				// The progress bar is hidden first so that it goes away whether or not the reply
				// is usable.
				pb.setVisibility(View.GONE);
				String result=(String) msg.obj;
				if(result!=null&&result.length()>0){
					// The reply is parsed into a DiaryContentInfo only when the status from
					// MyUtil.analysisJSON is 200.
					int code=MyUtil.analysisJSON(Activity_DiaryContent.this, result);
					if(code==200){
						DiaryContentInfo dc=gson.fromJson(result, new TypeToken<DiaryContentInfo>(){}.getType());
						if(dc!=null){
							dc.getStatus();
							DiaryContentDataInfo data = dc.getData();
							if(data!=null){
								//获得标题
								title = data.getTitle();
								//获得内容
								content = data.getContent();
								
								//将值显示到控件上
								tv_diary_title_content.setText(title);
								// These cached values become the baseline that the edit and cancel
								// branches read.
								tv_content.setText(content);
							}else{
								ToastTools.toastShow(Activity_DiaryContent.this, "服务器异常");
							}
						}else{
							ToastTools.toastShow(Activity_DiaryContent.this, "服务器异常");
						}
					}
				}else{
					ToastTools.toastShow(Activity_DiaryContent.this, "服务器异常");
				}
				break;
			case 1:
				String resultIsSuccess=(String) msg.obj;
				if(resultIsSuccess!=null&&resultIsSuccess.length()>0){
					int code=MyUtil.analysisJSON(Activity_DiaryContent.this, resultIsSuccess);
					if(code==200){
						DiaryContentInfo dc=gson.fromJson(resultIsSuccess, new TypeToken<DiaryContentInfo>(){}.getType());
						if(dc!=null){
							dc.getStatus();
							// No diary data from the update reply is used; the new cached values
							// come from the EditTexts, so they become the saved baseline only
							// after a 200 reply.
							title=et_diary_title_content.getText().toString();
							content=et_conten.getText().toString();
							
							// Returns to display mode in the same way as the cancel branch, but
							// shows the newly saved text.
							et_diary_title_content.setVisibility(View.GONE);
							et_conten.setVisibility(View.GONE);
							
							tv_diary_title_content.setText(title);
							tv_content.setText(content);
							
							tv_diary_title_content.setVisibility(View.VISIBLE);
							tv_content.setVisibility(View.VISIBLE);
							
							bt_update.setVisibility(View.VISIBLE);
							ll_bts.setVisibility(View.GONE);
							
						}else{
							ToastTools.toastShow(Activity_DiaryContent.this, "服务器异常");
						}
					}else{
						// On failure the screen stays in edit mode with the typed text intact, and
						// the cached values keep the previous version.
						ToastTools.toastShow(Activity_DiaryContent.this, "服务器异常");
					}
				}else{
					ToastTools.toastShow(Activity_DiaryContent.this, "服务器异常");
				}
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_content);
		gson=new Gson();
		queue = Volley.newRequestQueue(this);
		//获得ID
		id = getIntent().getIntExtra("id", 0);
		//初始化控件
		findView();
		//先判断网络
		boolean isNetworkAvailable = NetWorkUtil.isNetworkConnected(this);
		if(isNetworkAvailable){
			// The 0 here matches the handler branch that renders the loaded diary.
			MyVolley myVolley = new MyVolley(0, handler);
			StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getDiaryInfo(id));
			queue.add(stringRequestGET);
		}else{
			// With no network no request is queued, so title and content stay null until a load
			// succeeds.
			ToastTools.toastShow(this, "网络不可用");
			pb.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after setContentView; it wires the shared header (back arrow, hidden login and
	 * register) and binds both the display and edit widgets.
	 */
	private void findView() {
		pb = (ProgressBar) findViewById(R.id.pb_diary_content);
		bt_update = (Button) findViewById(R.id.bt_update);
		bt_update.setOnClickListener(this);
		//控制头布局
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title_)).setText("日记内容");
		
		tv_diary_title_content = (TextView) findViewById(R.id.tv_diary_title_content);
		et_diary_title_content = (EditText) findViewById(R.id.et_diary_title_content);
		tv_content = (TextView) findViewById(R.id.tv_content);
		et_conten = (EditText) findViewById(R.id.et_conten);
		
		ll_bts = (LinearLayout) findViewById(R.id.ll_bts);
		bt_diary_cancel = (Button) findViewById(R.id.bt_diary_cancel);
		bt_diary_determine = (Button) findViewById(R.id.bt_diary_determine);
		bt_diary_cancel.setOnClickListener(this);
		bt_diary_determine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Edit mode seeds the EditTexts from the cached values, not from the TextViews.
		case R.id.bt_update:
			tv_diary_title_content.setVisibility(View.GONE);
			et_diary_title_content.setVisibility(View.VISIBLE);
			et_diary_title_content.setText(title);
			
			tv_content.setVisibility(View.GONE);
			et_conten.setVisibility(View.VISIBLE);
			et_conten.setText(content);
			
			bt_update.setVisibility(View.GONE);
			ll_bts.setVisibility(View.VISIBLE);
			break;
		// Restores the cached values, so any text typed before cancelling is dropped.
		case R.id.bt_diary_cancel:
			tv_diary_title_content.setVisibility(View.VISIBLE);
			et_diary_title_content.setVisibility(View.GONE);
			tv_diary_title_content.setText(title);
			
			tv_content.setVisibility(View.VISIBLE);
			et_conten.setVisibility(View.GONE);
			tv_content.setText(content);
			
			bt_update.setVisibility(View.VISIBLE);
			ll_bts.setVisibility(View.GONE);
			break;
		case R.id.bt_diary_determine:
			// These locals shadow the fields, which change only when the handler's case 1 sees a
			// 200 reply. For example, if the user changes title "A" to "B" and the save fails, the
			// cached title stays "A" and cancel shows "A".
			String title = et_diary_title_content.getText().toString();
			String content = et_conten.getText().toString();
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("id", id+"");
			map.put("title", title);
			map.put("content", content);
			// The 1 pairs with the handler's save branch; every map value is a string, so id is
			// converted with id+"".
			MyVolley volley=new MyVolley(map,1,handler);
			StringRequest stringRequestPOST = volley.getStringRequestPOST(URLInfo.getDiaryUpdateInfo());
			queue.add(stringRequestPOST);
			break;	
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatchers of the queue this activity created in onCreate.
		queue.stop();
	}
}
