/*
 * Loads a paged list of Agricultural_Data from URLInfo.getAgriculturalInfo() and shows each item's
 * title and creation time in a pull-to-refresh list. A tapped item's content is passed to
 * Activity_Agricultural_ContentInfo. onCreate queues the first request as message type 0 and calls
 * init to wire up the list; init runs only when that request is sent. The handler parses each
 * reply by msg.what: 0 creates the adapter, 1 replaces the list contents, and 2 appends a page.
 * The paging counters, apList and myAdapter are shared by the handler and the refresh listener.
 */
package com.zalnetro.activity.activitylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.adapter.MAdapter;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.Agricultural_Data;
import com.zalnetro.entity.Agricultural_Policy;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 
 * 农合政策
 * 
 * */
public class Activity_AgriculturalInfo extends Activity implements
		View.OnClickListener {
	private RequestQueue queue;
	private ProgressBar pb;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agriculturalinfo);
		queue = Volley.newRequestQueue(this);
		gson = new Gson();
		findView();
		boolean isNetWorkAvailable = NetWorkUtil.isNetworkConnected(this);// 判断网络是否可用
		if (isNetWorkAvailable) {
			// Type 0 is the initial load; the handler answers it by creating a new adapter.
			MyVolley vol = new MyVolley(0, handler);
			// 发送请求,农合政策
			StringRequest req = vol
					.getStringRequestGET(URLInfo.getAgriculturalInfo());
			queue.add(req);
			pb.setVisibility(View.VISIBLE);
			// init runs in the same main-thread turn that queued the request, and handler messages
			// are processed only after onCreate returns. So actualListView is set before case 0
			// uses it.
			init();
		} else {
			ToastTools.toastShow(this, "网络不可用");
			pb.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化控件及注册监听
	 */
	private void findView() {
		pb = (ProgressBar) findViewById(R.id.agriculturalinfo_progressbar);
		findViewById(R.id.iv_login).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.title_);
		tv.setText("农合政策");
		findViewById(R.id.tv_register).setVisibility(View.GONE);
	}

	// handler消息处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The progress bar is hidden before any check, so it disappears even on an empty
				// or non-200 reply.
				pb.setVisibility(View.GONE);
				String policyJSON = (String) msg.obj;
				if (policyJSON != null && policyJSON.length() > 0) {
					// 解析json数据,获取JSON的状态码
					int state = MyUtil.analysisJSON(
							Activity_AgriculturalInfo.this, policyJSON);
					if (state == 200) {
						// 将json转化为bean
						Agricultural_Policy ap = gson.fromJson(policyJSON,
								new TypeToken<Agricultural_Policy>() {
								}.getType());
						// 当前页码
						MPAGENUM = ap.getPageNum() + 1;
						// 总页码
						MPAGESIZE = ap.getPages();
						// apList is the same list object that MyAdapter keeps, so later clear or
						// addAll calls on it, followed by notifyDataSetChanged, change what the
						// list shows.
						apList = ap.getData();
						// 适配数据
						myAdapter = new MyAdapter(apList);
						actualListView.setAdapter(myAdapter);
					}

				}
				break;
			// 下拉刷新
			case 1:
				pb.setVisibility(View.GONE);
				String refreshJSON = (String) msg.obj;
				if (refreshJSON != null && refreshJSON.length() > 0) {
					// 解析json数据,获取JSON的状态码
					int state = MyUtil.analysisJSON(
							Activity_AgriculturalInfo.this, refreshJSON);
					if (state == 200) {
						Agricultural_Policy ap = gson.fromJson(refreshJSON,
								new TypeToken<Agricultural_Policy>() {
								}.getType());
						if (ap != null) {
							// 当前页码
							MPAGENUM = ap.getPageNum() + 1;
							// 总页码
							MPAGESIZE = ap.getPages();
							// The contents are replaced in place instead of building a new
							// adapter, so the adapter's list reference stays valid.
							apList.clear();
							apList.addAll(ap.getData());
							myAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}
					}
				}
				break;
			// 上拉加载
			case 2:
				pb.setVisibility(View.GONE);
				String nextPageJSON = (String) msg.obj;
				if (nextPageJSON != null && nextPageJSON.length() > 0) {
					// 解析json数据,获取JSON的状态码
					int state = MyUtil.analysisJSON(
							Activity_AgriculturalInfo.this, nextPageJSON);
					if (state == 200) {
						Agricultural_Policy ap = gson.fromJson(nextPageJSON,
								new TypeToken<Agricultural_Policy>() {
								}.getType());
						// 更新
						if (ap != null) {
							// 当前页码
							MPAGENUM = MPAGENUM + 1;
							apList.addAll(ap.getData());
							myAdapter.notifyDataSetChanged();
						}
					}
				}
				// onRefreshComplete sits outside the checks, so the pull indicator is released
				// even when the reply is empty or its status is not 200.
				mPullRefreshListView.onRefreshComplete();
				break;
			}
		}
	};
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private MyAdapter myAdapter;
	/**
	 * Total number of pages, taken from the last type 0 or type 1 reply.
	 */
	private int MPAGESIZE;// 页码总数
	/**
	 * Next page number to request; load-more sends it as pageNum.
	 */
	private int MPAGENUM;// 当前页码
	private List<Agricultural_Data> apList;

	private void init() {
		// 下拉刷新,上拉加载
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling from the end of the list is enabled, which drives the load-more branch
		// below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Sets the indicator's last-updated label to the current date and time in
						// abbreviated form.
						String label = DateUtils.formatDateTime(
								Activity_AgriculturalInfo.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 下拉刷新
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							boolean ishasInternet = NetWorkUtil
									.isNetworkConnected(Activity_AgriculturalInfo.this);
							if (ishasInternet) {
								// 消息类型1：下拉刷新
								MyVolley mv = new MyVolley(1, handler);
								StringRequest sr = mv
										.getStringRequestGET(URLInfo
												.getAgriculturalInfo());
								pb.setVisibility(View.GONE);
							} else {
								ToastTools.toastShow(
										Activity_AgriculturalInfo.this, "网络不可用");
								pb.setVisibility(View.GONE);
							}
						} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							// 上拉加载
							if (apList != null && MPAGESIZE+1 > MPAGENUM) {
								// This point is reached only while apList exists and MPAGENUM is
								// at most MPAGESIZE. With 3 pages, MPAGENUM 3 passes (3+1 > 3),
								// while 4 falls to the last-page toast.
								boolean ishasInternet = NetWorkUtil
										.isNetworkConnected(Activity_AgriculturalInfo.this);
								if (ishasInternet) {
									// 消息类型2：上拉加载下一页
									MyVolley mv = new MyVolley(2, handler);
									// Type 2 tells the handler to append the reply's data; the
									// page number is added to the URL as a query string.
									StringRequest sr = mv
											.getStringRequestGET(URLInfo
													.getAgriculturalInfo()
													+ "?pageNum=" + MPAGENUM);
									queue.add(sr);
									pb.setVisibility(View.GONE);
								} else {
									ToastTools
											.toastShow(
													Activity_AgriculturalInfo.this,
													"网络不可用");
									pb.setVisibility(View.GONE);
									// When offline no reply will arrive, so the pull is ended here
									// instead of in the handler.
									mPullRefreshListView.onRefreshComplete();
								}
							} else {
								ToastTools.toastShow(
										Activity_AgriculturalInfo.this,
										"当前为最后一页");
								// 加载更多完成
								mPullRefreshListView
										.postDelayed(
												new Runnable() {
													public void run() {
														// Ends the pull 1000 ms after the last-page toast,
														// posted on the list view.
														mPullRefreshListView
																.onRefreshComplete();
													}
												}, 1000);
							}
						}
					}
				});
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (apList != null && apList.size() > 0) {
							// Row positions are one higher than apList indexes, so tapping
							// position 1 opens element 0.
							String content = apList.get(position - 1)
									.getContent();
							Intent intent = new Intent(
									Activity_AgriculturalInfo.this,
									Activity_Agricultural_ContentInfo.class);
							intent.putExtra("content", content);
							startActivity(intent);
						}
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

					}
				});
		// The inner ListView is kept because the handler's case 0 sets the adapter on it.
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login:
			if (Constant.ISLOGINSUCCESS) {
				// 已经登录，跳转到主界面
				Intent intent = new Intent();
				intent.setClass(Activity_AgriculturalInfo.this,
						MainActivity.class);
				startActivity(intent);
				Constant.CURRENTITEM = 3;
				Constant.ISCURRENTITEM = true;
			} else {
				// 跳转到登陆
				MyUtil.mStartActivity(Activity_AgriculturalInfo.this,
						Activity_Login.class);
			}
			break;
		case R.id.iv_back:
			// Back starts MainActivity instead of finishing this screen.
			MyUtil.mStartActivity(Activity_AgriculturalInfo.this,
					MainActivity.class);
			break;
		}

	}

	/**
	 * Inflates a new row for every position without reusing convertView, then fills in the title
	 * and creation time of that Agricultural_Data.
	 */
	private class MyAdapter extends MAdapter {
		public List list;

		public MyAdapter(List list) {
			super(list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 从layout文件创建view对象
			convertView = getLayoutInflater().inflate(
					R.layout.lv_item_healthassistant, null);
			TextView title = (TextView) convertView
					.findViewById(R.id.tv_item_healthassistant);
			TextView createTime = (TextView) convertView
					.findViewById(R.id.iv_item_healthassistant);
			Agricultural_Data ad = (Agricultural_Data) list.get(position);
			// 将数据设置显示
			if (ad != null) {
				String titleString = ad.getTitle();
				String timeString = ad.getCreatedAt();
				// Text is set only when both title and time are non-empty; otherwise the row keeps
				// the layout's default text.
				if (!titleString.isEmpty() && !timeString.isEmpty()) {
					title.setText(titleString);
					createTime.setText(timeString);
				}
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so no further queued page requests are processed after the activity is
		// gone.
		queue.stop();
	}
}
