/*
 * Shows one shared item passed in the launching intent and lets the user toggle its praise through
 * a GET request. onCreate reads the extras before findView, which fills the views and copies
 * praise state into fields. A tap on the praise area sends a request tagged 0 or 1 to the same
 * Handler. The Handler changes the icon, count and praise flag only after a 200 result, so the
 * fields always match what is shown.
 */
package com.zalnetro.activity.activitylist.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.share.ShareDetailsDataInfo;
import com.zalnetro.util.MyUtil;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

public class Activity_Share_Item_Details extends Activity implements
		View.OnClickListener {
	private RequestQueue queue;
	private Gson gson;
	private ShareDetailsDataInfo data;
	private RelativeLayout rl_zambia;
	private ImageView ivZambia;
	private TextView shareTitle;
	private TextView detailsRecommend;
	private TextView shareDetailsContent;
	private TextView shareDetailsCreatedat;
	private TextView shareDetailsSource;
	private TextView shareDetailsZambia;
	/**
	 * Starts at -1 and stays there when no data extra arrived, so neither branch in onClick or
	 * findView runs and taps do nothing.
	 */
	private int praise = -1;
	private int id;
	/**
	 * Kept locally so it can be adjusted after each toggle without refetching the item.
	 */
	private int praiseCount;
	private String typeName;// type

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_item_details);
		gson = new Gson();
		queue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		// Both extras must be read before findView, which writes typeName and data into the views.
		data = intent.getParcelableExtra("data");
		typeName = intent.getStringExtra("typeName");

		findView();
		setOnClick();
	}

	private void findView() {
		ivZambia = (ImageView) findViewById(R.id.iv_zambia);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		rl_zambia = (RelativeLayout) findViewById(R.id.rl_zambia);
		rl_zambia.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.title_)).setText("分享详情");
		shareTitle = (TextView) findViewById(R.id.tv_details_title);
		detailsRecommend = (TextView) findViewById(R.id.tv_details_recommend);
		shareDetailsContent = (TextView) findViewById(R.id.tv_share_details_content);
		shareDetailsCreatedat = (TextView) findViewById(R.id.tv_share_details_createdat);
		shareDetailsSource = (TextView) findViewById(R.id.tv_share_details_source);
		shareDetailsSource.setText(typeName);
		shareDetailsZambia = (TextView) findViewById(R.id.tv_zambia);
		// Values 0 and 1 select the two icons; any other praise value keeps the layout's default
		// background.
		if (data != null) {
			praise = data.getPraise();
			id = data.getId();
			praiseCount = data.getPraiseCount();
			shareTitle.setText(data.getTitle());
			shareDetailsContent.setText(data.getContent());
			shareDetailsCreatedat.setText(data.getCreatedAt());
			shareDetailsZambia.setText(String.valueOf(praiseCount));
			if (praise == 0) {
				ivZambia.setBackgroundResource(R.drawable.doc_service_icon_expertise);
			} else if (praise == 1) {
				ivZambia.setBackgroundResource(R.drawable.community_sign_up_green);
			}
		}
		if (data != null) {
			int catalogId = data.getCatalogId();
			// Any catalog id other than 0 or 1 leaves the label's layout text.
			if (catalogId == 0) {
				detailsRecommend.setText("推荐");
			} else if (catalogId == 1) {
				detailsRecommend.setText("吐槽");
			}
		}

	}

	private void setOnClick() {
		rl_zambia.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_zambia:
			// The current praise value picks the request: 0 sends the praise request and 1 the
			// cancel request. The field changes only when the Handler sees success, so the same
			// flag is sent again until a response arrives.
			if (praise == 0) {
				// The first argument matches the msg.what cases in handler, which routes the reply
				// to the right branch.
				MyVolley myVolley = new MyVolley(0, handler);
				StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo
						.getSeekSharePraise(id, Constant.USERID, 0));
				queue.add(stringRequestGET);
			} else if (praise == 1) {
				MyVolley myVolley = new MyVolley(1, handler);
				StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo
						.getSeekSharePraise(id, Constant.USERID, 1));
				queue.add(stringRequestGET);
			}
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// An empty or null body is ignored, so the view keeps its old state on a failed call.
			case 0:
				String thisGoodJSON = (String) msg.obj;
				if (thisGoodJSON != null && thisGoodJSON.length() > 0) {
					int analysisJSON = MyUtil.analysisJSON(
							Activity_Share_Item_Details.this, thisGoodJSON);
					switch (analysisJSON) {
					case 200:
						ivZambia.setBackgroundResource(R.drawable.community_sign_up_green);
						// For example, a count of 4 becomes 5 and praise becomes 1, so the next
						// tap sends the cancel request.
						praiseCount++;
						shareDetailsZambia.setText(String.valueOf(praiseCount));
						praise = 1;
						break;
					default:
						break;
					}
				}
				break;
			case 1:
				String NotGoodJSON = (String) msg.obj;
				if (NotGoodJSON != null && NotGoodJSON.length() > 0) {
					int analysisJSON = MyUtil.analysisJSON(
							Activity_Share_Item_Details.this, NotGoodJSON);
					switch (analysisJSON) {
					case 200:
						ivZambia.setBackgroundResource(R.drawable.doc_service_icon_expertise);
						// The guard keeps the displayed count from going below zero, but praise
						// still becomes 0.
						if (praiseCount > 0) {
							praiseCount--;
							shareDetailsZambia.setText(String.valueOf(praiseCount));
						}
						praise = 0;
						break;
					default:
						break;
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no queued requests are processed after the activity is
		// gone.
		queue.stop();
	}
}
