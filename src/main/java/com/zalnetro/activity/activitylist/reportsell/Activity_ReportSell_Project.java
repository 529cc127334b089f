/*
 * Loads a list of project categories from the server when created and shows it in two parts. The
 * names of the first three entries label three fixed rows, and the remaining entries fill a
 * ListView. The fixed rows, the list items and the search box all open
 * Activity_ReportSell_Project_Info. They pass either a code with ISSEARCH false or the typed
 * condition with ISSEARCH true. Responses reach handler by MyVolley tag, and the data field is
 * shared between the handler and the item-click listener.
 */
package com.zalnetro.activity.activitylist.reportsell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.adapter.MAdapter;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.ReportSellProjectDataInfo;
import com.zalnetro.entity.ReportSellProjectInfo;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 报销项目
 * 
 */
public class Activity_ReportSell_Project extends Activity implements
		View.OnClickListener {
	private EditText et_reportsell_project_search_frame;
	private RequestQueue queue;
	private Gson gson;
	/**
	 * Rebuilt on each successful load with the trimmed list.
	 */
	private MyAdapter myAdapter;
	/**
	 * Server entries after the first three are removed. List positions line up with indices here,
	 * which onItemClick relies on.
	 */
	private List<ReportSellProjectDataInfo> data;
	private ListView lv;
	/**
	 * These three labels take the names of server entries 0, 1 and 2.
	 */
	private TextView tv_lv_report_sell;
	private TextView tv_lv_zhong;
	private TextView tv_lv_zhongcheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportsell_project);
		gson = new Gson();
		queue = Volley.newRequestQueue(this);
		findView();
		initData();
	}

	/**
	 * Sends a single GET tagged 0 when connected. Otherwise it shows a toast and leaves the screen
	 * empty.
	 */
	private void initData() {
		boolean networkConnected = NetWorkUtil
				.isNetworkConnected(Activity_ReportSell_Project.this);
		if (networkConnected) {
			MyVolley myVolley = new MyVolley(0, handler);
			StringRequest stringRequestGET = myVolley
					.getStringRequestGET(URLInfo.getReportSellProject());
			queue.add(stringRequestGET);
		} else {
			ToastTools.toastShow(Activity_ReportSell_Project.this, "网络不可用");
		}
	}

	private void findView() {

		findViewById(R.id.tv_register).setVisibility(View.GONE);
		// The login icon is the entry to the main screen or to login.
		findViewById(R.id.iv_login).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_reportsell_project_confirm_search)
				.setOnClickListener(this);

		et_reportsell_project_search_frame = (EditText) findViewById(R.id.et_reportsell_project_search_frame);
		((TextView) findViewById(R.id.title_)).setText("报销项目");
		tv_lv_report_sell = (TextView) findViewById(R.id.tv_lv_report_sell);
		tv_lv_zhong = (TextView) findViewById(R.id.tv_lv_zhong);
		tv_lv_zhongcheng = (TextView) findViewById(R.id.tv_lv_zhongcheng);
		lv = (ListView) findViewById(R.id.lv_reportsell);
		// The three fixed rows open the detail screen with codes "a", "b" and "c" and ISSEARCH
		// false.
		findViewById(R.id.rl_xiyao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_ReportSell_Project.this,
						Activity_ReportSell_Project_Info.class);
				intent.putExtra("code", "a");
				intent.putExtra("ISSEARCH", false);
				startActivity(intent);
			}
		});
		findViewById(R.id.rl_zhongyao).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Activity_ReportSell_Project.this,
								Activity_ReportSell_Project_Info.class);
						intent.putExtra("code", "b");
						intent.putExtra("ISSEARCH", false);
						startActivity(intent);
					}
				});
		findViewById(R.id.rl_zhongcaoyao).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Activity_ReportSell_Project.this,
								Activity_ReportSell_Project_Info.class);
						intent.putExtra("code", "c");
						intent.putExtra("ISSEARCH", false);
						startActivity(intent);
					}
				});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes data directly because the first three entries were removed
				// before the adapter was built. For example, with 5 server entries, list row 0 is
				// server entry 3.
				String code = data.get(position).getCode();
				Intent intent = new Intent(Activity_ReportSell_Project.this,
						Activity_ReportSell_Project_Info.class);
				intent.putExtra("code", code);
				intent.putExtra("ISSEARCH", false);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_login:
			// When logged in, MainActivity is started and the static fields CURRENTITEM (set to 3)
			// and ISCURRENTITEM (set to true) are set in the same handler.
			if (Constant.ISLOGINSUCCESS) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				Constant.CURRENTITEM = 3;
				Constant.ISCURRENTITEM = true;
			} else {
				MyUtil.mStartActivity(this, Activity_Login.class);
			}

			break;
		case R.id.iv_reportsell_project_confirm_search:
			boolean networkConnected = NetWorkUtil
					.isNetworkConnected(Activity_ReportSell_Project.this);
			if (networkConnected) {
				String searchCondition = et_reportsell_project_search_frame
						.getText().toString();
				// The text is not trimmed, so input made only of spaces still counts as non-empty.
				// The detail screen receives the condition and runs the search itself.
				if (searchCondition.length() > 0) {

					Intent intent = new Intent(
							Activity_ReportSell_Project.this,
							Activity_ReportSell_Project_Info.class);
					intent.putExtra("ISSEARCH", true);
					intent.putExtra("condition", searchCondition);
					startActivity(intent);
				} else {
					ToastTools.toastShow(Activity_ReportSell_Project.this,
							"搜索框不能为空");
				}
			} else {
				ToastTools.toastShow(Activity_ReportSell_Project.this, "网络不可用");
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes this screen and also starts MainActivity.
		super.onBackPressed();
		MyUtil.mStartActivity(this, MainActivity.class);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null or empty body is ignored silently, and a status other than 200 shows a
				// server-error toast. The 200 branch reads indices 0 to 2, so it needs at least
				// three entries.
				String s = (String) msg.obj;
				if (s != null && s.length() > 0) {
					int analysisJSON = MyUtil.analysisJSON(
							Activity_ReportSell_Project.this, s);
					if (analysisJSON == 200) {
						ReportSellProjectInfo rp = gson
								.fromJson(
										s,
										new TypeToken<ReportSellProjectInfo>() {
										}.getType());
						if (rp != null) {
							data = rp.getData();
							String name = data.get(0).getName();
							String name1 = data.get(1).getName();
							String name2 = data.get(2).getName();
							tv_lv_report_sell.setText(name);
							tv_lv_zhong.setText(name1);
							tv_lv_zhongcheng.setText(name2);
							// 前三项已显示在固定栏中，其余放入列表
							for (int i = 0; i < 3; i++) {
								data.remove(0);
							}
							myAdapter = new MyAdapter(data);
							lv.setAdapter(myAdapter);
						}
					} else {
						ToastTools.toastShow(Activity_ReportSell_Project.this,
								"服务器异常");
					}
				}
				break;
			case 1:
				// Tag 1 handles a search result list. A non-empty list is passed to the detail
				// screen as a Serializable under "data", and an empty list does nothing.
				String searchResult = (String) msg.obj;
				if (searchResult != null && searchResult.length() > 0) {
					int status = MyUtil.analysisJSON(
							Activity_ReportSell_Project.this, searchResult);
					if (status == 200) {
						ReportSellProjectInfo rp = gson
								.fromJson(
										searchResult,
										new TypeToken<ReportSellProjectInfo>() {
										}.getType());
						if (rp != null) {
							data = rp.getData();
							if (data != null && data.size() > 0) {
								Intent intent = new Intent(
										Activity_ReportSell_Project.this,
										Activity_ReportSell_Project_Info.class);
								intent.putExtra("ISSEARCH", true);
								intent.putExtra("data",
										(Serializable) data);
								startActivity(intent);
							}
						}
					}
				}
				break;

			}
		}
	};

	/**
	 * Keeps its own reference to the list given to MAdapter. getView inflates a new row for each
	 * position and shows that entry's name.
	 */
	private class MyAdapter extends MAdapter {
		private List<ReportSellProjectDataInfo> list;

		public MyAdapter(List l) {
			super(l);
			list = l;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.lv_item_report_sell_project, null);

			TextView tv = (TextView) view
					.findViewById(R.id.tv_item_report_sell_project);
			tv.setText(list.get(position).getName());
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending requests so responses are not delivered once the activity is gone.
		queue.stop();
	}
}
