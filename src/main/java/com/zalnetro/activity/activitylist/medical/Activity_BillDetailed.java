/*
 * Shows the bill detail of one treatment record. The header fields come straight from the
 * launching intent's extras, and the itemized lines are fetched over the network and shown as
 * collapsible groups. onCreate reads the extras, findView binds the views and fills the header,
 * then initData queues a GET whose reply reaches the handler's case 0 on the main thread. That
 * case fills groupList and childList side by side, so group i's title and child list i come from
 * the same reply entry, then attaches the adapter and expands the first group.
 */
package com.zalnetro.activity.activitylist.medical;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.adapter.ExpandableListViewAdapter;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.BillDetailDataDetailsInfo;
import com.zalnetro.entity.BillDetailedDataInfo;
import com.zalnetro.entity.BillDetailedInfo;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 账票明细
 */
public class Activity_BillDetailed extends Activity implements View.OnClickListener {

	private ExpandableListView expandableListView;
	/**
	 * Group titles: index i pairs with childList entry i, and the adapter relies on that pairing.
	 */
	private List<String> groupList = new ArrayList<String>();
	private List<List<BillDetailDataDetailsInfo>> childList = new ArrayList<List<BillDetailDataDetailsInfo>>();
	private ExpandableListViewAdapter adapter;
	/**
	 * The "flag" extra. The list screen puts the record's sequence number here, and initData sends
	 * it in the request URL.
	 */
	private String extra;
	private RequestQueue queue;
	private Gson gson;
	private TextView tv_bill_detailed;
	private String fundpay;
	private String totalFee;
	private String name;
	private String hospitalCode;
	private String inType;
	private String inDate;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detailed);
		queue = Volley.newRequestQueue(this);
		gson = new Gson();
		Intent intent = getIntent();
		extra = intent.getStringExtra("flag");
		fundpay = intent.getStringExtra("fundpay");
		totalFee = intent.getStringExtra("totalFee");
		name = intent.getStringExtra("name");
		hospitalCode = intent.getStringExtra("hospitalCode");
		inType = intent.getStringExtra("inType");
		inDate = intent.getStringExtra("inDate");
		// findView must run before initData because it assigns pb, which initData shows or hides.
		// findView also reads the extras set above.
		findView();
		initData();

	}

	private void initExpandView() {
		// 初始化伸缩框
		expandableListView.expandGroup(0);
		// 分组点击事件
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Returning false leaves the click unhandled, so the list's default expand or
				// collapse still happens.
				return false;
			}

		});
		// 子列点击监听
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				Log.e("hefeng", "ExpandableListView ChildClickListener groupPosition=" + groupPosition
						+ "||childPosition=" + childPosition);
				// Only logs the positions; returning false lets the default child-click handling
				// continue.
				return false;
			}

		});

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// The bar is hidden before any check, so a failed or empty reply also stops the
				// spinner.
				pb.setVisibility(View.GONE);
				String bill = (String) msg.obj;

				if (bill != null && bill.length() > 0) {
					int status = MyUtil.analysisJSON(Activity_BillDetailed.this, bill);
					// Only a status of 200 from analysisJSON builds the list; any other reply
					// leaves the groups empty.
					if (status == 200) {

						BillDetailedInfo bd = gson.fromJson(bill, new TypeToken<BillDetailedInfo>() {
						}.getType());
						List<BillDetailedDataInfo> data = bd.getData();
						if (data != null) {
							// Titles and details are appended at the same index. For example, a
							// reply with two entries yields groups 0 and 1, each paired with its
							// own detail list.
							for (int i = 0; i < data.size(); i++) {
								groupList.add(data.get(i).getTitle());
								childList.add(bd.getData().get(i).getDetails());
							}
							adapter = new ExpandableListViewAdapter(Activity_BillDetailed.this, groupList, childList);
							expandableListView.setAdapter(adapter);
							initExpandView();

						}

					}
				}

				break;
			}

		}
	};

	private void initData() {
		boolean isNetWorkAvilable = NetWorkUtil.isNetworkConnected(this);
		if (isNetWorkAvilable) {
			// Built with code 0 and this handler, matching the handler's case 0 above.
			MyVolley myVolley = new MyVolley(0, handler);
			StringRequest stringRequestGET = myVolley
					.getStringRequestGET(URLInfo.getBilDetailedInfo(Constant.PERSONID, extra));
			queue.add(stringRequestGET);
			pb.setVisibility(View.VISIBLE);
		} else {
			// Without a network no request is queued, so the list stays empty and only the header
			// extras are shown.
			ToastTools.toastShow(this, "网络不可用");
			pb.setVisibility(View.GONE);
		}

	}

	private void findView() {
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		pb = (ProgressBar) findViewById(R.id.pb_bill);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_login).setOnClickListener(this);
		tv_bill_detailed = (TextView) findViewById(R.id.tv_bill_detailed);
		TextView tv_title = (TextView) findViewById(R.id.title_);
		TextView tv_yibuchang = (TextView) findViewById(R.id.tv_yibuchang);
		TextView tv_zongfeiyong = (TextView) findViewById(R.id.tv_zongfeiyong);
		TextView tv_name_bill = (TextView) findViewById(R.id.tv_name_bill);
		TextView tv_sepno = (TextView) findViewById(R.id.tv_sepno);
		TextView tv_intype = (TextView) findViewById(R.id.tv_intype);
		TextView tv_indate = (TextView) findViewById(R.id.tv_indate);
		// 把接收传递过来的数据显示
		if (inDate != null) {
			// Only the text before the first space is shown: "a b" displays "a", and a value with
			// no space is shown whole.
			String[] split = inDate.split(" ");
			tv_indate.setText(split[0]);
		} else {
			tv_indate.setText("未获取");
		}
		tv_intype.setText(inType);
		tv_sepno.setText(hospitalCode);
		tv_yibuchang.setText(fundpay);
		tv_zongfeiyong.setText(totalFee);
		tv_name_bill.setText(name);
		tv_title.setText("账户明细");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login:
			// Constant.ISLOGINSUCCESS picks the target. When logged in, it starts MainActivity,
			// sets the shared CURRENTITEM to 3 and raises ISCURRENTITEM; otherwise it opens the
			// login screen.
			if (Constant.ISLOGINSUCCESS) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				Constant.CURRENTITEM = 3;
				Constant.ISCURRENTITEM = true;
			} else {
				MyUtil.mStartActivity(this, Activity_Login.class);
			}
			break;
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue this screen created so its dispatchers do not keep running after the
		// screen closes.
		queue.stop();
	}
}
