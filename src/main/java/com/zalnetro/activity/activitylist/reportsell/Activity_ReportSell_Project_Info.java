/*
 * Shows a reimbursement catalogue as a pull-to-refresh list of items with their charge grade,
 * loaded either by a search condition or by a category code taken from the launching Intent.
 * onCreate sends the first Volley request, and init sets up the pull gestures that send reload or
 * next-page requests. Each request is built by a MyVolley whose first argument matches a case in
 * the handler's switch, so its response string comes back to that case. The handler parses the
 * JSON with Gson into shared state (data, MPAGENUM, MPAGESIZE), which the page check in the
 * refresh listener reads. MyAdapter renders the list that the handler fills.
 */
package com.zalnetro.activity.activitylist.reportsell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.adapter.MAdapter;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.ReportSellProjectDataListInfo;
import com.zalnetro.entity.ReportSellProjectListInfo;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 
 * @description:报销--项目信息(详情)
 */
public class Activity_ReportSell_Project_Info extends Activity implements View.OnClickListener {

	private static final String TAG = "com.zalnetro.activity";
	private ListView lv;
	private Gson gson;
	private RequestQueue queue;
	private MyAdapter myAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	/**
	 * List shown by the adapter; the handler's paging case appends to this same object, so it must
	 * stay the list the adapter was built with.
	 */
	private List<ReportSellProjectDataListInfo> data;
	/**
	 * Number of the next page to request, kept one past the page the server last reported.
	 */
	private int MPAGENUM;
	/**
	 * Total page count reported by the server, used as the upper bound when loading more.
	 */
	private int MPAGESIZE;
	/**
	 * True when the screen was opened for a search (condition) rather than a category listing
	 * (code).
	 */
	private boolean ISSEARCH_OR_LIST;
	/**
	 * Raw parameter from the Intent, stored unencoded and URL-encoded again for each refresh
	 * request.
	 */
	private String PARAMETER;
	/**
	 * Created during construction, so it is tied to the looper of the thread that builds the
	 * activity, and each branch can touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//"项目类别类型"----列表
				String resultAllType = (String)msg.obj;
				if(resultAllType != null && resultAllType.length() > 0)
				{
					// analysisJSON yields a status code for the response, and only 200 leads to
					// parsing; any other code leaves the list unchanged.
					int resultStateCode = MyUtil.analysisJSON(Activity_ReportSell_Project_Info.this, resultAllType);
					if(resultStateCode == 200)
					{
						//数据解析
						ReportSellProjectListInfo rspli = gson.fromJson(resultAllType, new TypeToken<ReportSellProjectListInfo>() {}.getType());
						if(rspli != null)
						{
							data = rspli.getData();
							// The server's page number is advanced by one, so the next load-more
							// asks for the following page; e.g. pageNum 1 with pages 3 gives
							// MPAGENUM 2 and MPAGESIZE 3.
							MPAGENUM = rspli.getPageNum() + 1;
							MPAGESIZE = rspli.getPages();
							// A new adapter replaces the old one, so a pull-down reload discards
							// pages appended earlier.
							myAdapter = new MyAdapter(data);
							actualListView.setAdapter(myAdapter);
						}
					}
				}
				// Runs whether or not parsing succeeded, so the refresh indicator is dismissed
				// even on an empty or failed response.
				mPullRefreshListView.onRefreshComplete();
				break;
			// Same parsing as case 0, but for search responses.
			case 1:
				//搜索结果--初始化
				String searchResult = (String)msg.obj;
				if(searchResult != null && searchResult.length() > 0)
				{
					int resultStateCode = MyUtil.analysisJSON(Activity_ReportSell_Project_Info.this, searchResult);
					if(resultStateCode == 200)
					{
						//数据解析
						ReportSellProjectListInfo rspli = gson.fromJson(searchResult, new TypeToken<ReportSellProjectListInfo>() {}.getType());
						if(rspli != null)
						{
							data = rspli.getData();
							MPAGENUM = rspli.getPageNum() + 1;
							MPAGESIZE = rspli.getPages();
							myAdapter = new MyAdapter(data);
							actualListView.setAdapter(myAdapter);
							mPullRefreshListView.onRefreshComplete();
						}
					}
				}
				mPullRefreshListView.onRefreshComplete();
				break;
			// Load-more response: appends rather than replaces, relying on data and myAdapter set
			// by an earlier case 0 or 1.
			case 2:
				// 分页数据
				String searchResultPaging = (String)msg.obj;
				if(searchResultPaging != null && searchResultPaging.length() > 0)
				{
					int resultStateCode = MyUtil.analysisJSON(Activity_ReportSell_Project_Info.this, searchResultPaging);
					if(resultStateCode == 200)
					{
						//数据解析
						ReportSellProjectListInfo rspli = gson.fromJson(searchResultPaging, new TypeToken<ReportSellProjectListInfo>() {}.getType());
						if(rspli != null)
						{
							// Advances one page per successful append; e.g. 2 becomes 3 after page
							// 2 arrives.
							MPAGENUM = MPAGENUM +1;
							// Because MyAdapter holds this same list object, notifying it is
							// enough to show the new rows.
							data.addAll(rspli.getData());
							myAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}
					}
				}
				mPullRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_sell_project_info);
		gson = new Gson();
		queue = Volley.newRequestQueue(Activity_ReportSell_Project_Info.this);
		findView();
		init();
		Intent intent = getIntent();
		ISSEARCH_OR_LIST = intent.getBooleanExtra("ISSEARCH", false);
		// Picks the search request (what 1) or the category request (what 0); only the category
		// branch checks connectivity first.
		if(ISSEARCH_OR_LIST)
		{
			String condition = intent.getStringExtra("condition");
			PARAMETER = condition;
			// With no condition extra, no request is sent and the list stays empty.
			if(PARAMETER != null)
			{
				String NEW_PARAMETER = null;
				try {
					// The condition is UTF-8 URL-encoded so it can be placed in the query string.
					NEW_PARAMETER = URLEncoder.encode(PARAMETER, "UTF-8");
					MyVolley myVolley = new MyVolley(1, handler);
					StringRequest stringRequest = myVolley.getStringRequestGET(URLInfo.getReportsellProjectSearchInfo(NEW_PARAMETER));
					queue.add(stringRequest);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			String code = intent.getStringExtra("code");
			PARAMETER = code;
			boolean isconnection = NetWorkUtil.isNetworkConnected(Activity_ReportSell_Project_Info.this);
			if(isconnection)
			{
				MyVolley myVolley = new MyVolley(0, handler);
				// The category code is passed to the URL builder as-is, unencoded.
				StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getReportSellProjectType(code));
				queue.add(stringRequestGET);
			}
			else
			{
				ToastTools.toastShow(Activity_ReportSell_Project_Info.this, "网络不可用");
			}
		}
	}
	/**
	 * Wires the back and login buttons, hides the register view and sets the title.
	 */
	private void findView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title_)).setText("报销目录");
		lv = (ListView)findViewById(R.id.lv_project_info);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login:
			if(Constant.ISLOGINSUCCESS)
			{
				Intent intent = new Intent(Activity_ReportSell_Project_Info.this, MainActivity.class);
				startActivity(intent);
				Constant.CURRENTITEM = 3;
				Constant.ISCURRENTITEM = true;
			}
			else
			{
				MyUtil.mStartActivity(Activity_ReportSell_Project_Info.this, Activity_Login.class);
			}
			break;
		case R.id.iv_back:
			Activity_ReportSell_Project_Info.this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * description:PullToRefreshListView 下拉刷新，分页
	 */
	private void init()
	{
		// Both pull directions are handled by one listener, which tells them apart by the current
		// mode.
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_lv_project_info);
		// BOTH enables pull-from-start (reload page one) and pull-from-end (next page).
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the loading header with the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(Activity_ReportSell_Project_Info.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 判断网络连接
					boolean isconnection = NetWorkUtil.isNetworkConnected(Activity_ReportSell_Project_Info.this);
					if(isconnection)
					{
						try {
							final String NEW_PARAMETER = URLEncoder.encode(PARAMETER,"UTF-8");
							// Reload sends its response to case 1 or case 0, which rebuild the
							// list from the first page.
							if(ISSEARCH_OR_LIST)
							{
								MyVolley myVolley = new MyVolley(1, handler);
								StringRequest stringRequest = myVolley.getStringRequestGET(URLInfo.getSearchDiagnosisPagingInfo(NEW_PARAMETER));
								queue.add(stringRequest);
							}
							else
							{
								MyVolley myVolley = new MyVolley(0, handler);
								StringRequest stringRequest = myVolley.getStringRequestGET(URLInfo.getInitListDiagnosisPagingInfo(NEW_PARAMETER));
								queue.add(stringRequest);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					else
					{
						ToastTools.toastShow(Activity_ReportSell_Project_Info.this, "网络不可用");
						// Without a network no response will arrive, so the refresh is ended here.
						mPullRefreshListView.onRefreshComplete();
					}
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// 还有下一页则加载，否则提示已经是最后一页
					if(data != null && MPAGESIZE + 1 > MPAGENUM)
					{
						// 判断网络连接
						boolean isconnection = NetWorkUtil.isNetworkConnected(Activity_ReportSell_Project_Info.this);
						if(isconnection)
						{
							try {
								final String NEW_PARAMETER = URLEncoder.encode(PARAMETER,"UTF-8");
								if(ISSEARCH_OR_LIST)
								{
									MyVolley myVolley = new MyVolley(2, handler);
									// Requests page MPAGENUM; case 2 advances MPAGENUM only after
									// the response is appended.
									StringRequest stringRequest = myVolley.getStringRequestGET(URLInfo.getSearchDiagnosisPagingInfo(NEW_PARAMETER, MPAGENUM));
									System.out.println("MPAGENUM--页码--" + MPAGENUM);
									queue.add(stringRequest);
								}
								else
								{
									MyVolley myVolley = new MyVolley(2, handler);
									StringRequest stringRequest = myVolley.getStringRequestGET(URLInfo.getInitListDiagnosisPagingInfo(NEW_PARAMETER, MPAGENUM));
									System.out.println("MPAGENUM--页码--" + MPAGENUM);
									queue.add(stringRequest);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						else
						{
							ToastTools.toastShow(Activity_ReportSell_Project_Info.this, "网络不可用");
							mPullRefreshListView.onRefreshComplete();
						}
					}
					else
					{
						// Reached when nothing is loaded yet or MPAGENUM exceeds MPAGESIZE; e.g.
						// with pages 3, MPAGENUM 2 and 3 pass the check above, and 4 fails because
						// 3 + 1 > 4 is false.
						ToastTools.toastShow(Activity_ReportSell_Project_Info.this, "当前为最后一页");
						// The refresh is ended one second later rather than right away.
						mPullRefreshListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefreshListView.onRefreshComplete();
							}
						}, 1000);
					}
				}
			}
		});
		// 列表点击事件
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			}
		});
		// set a listener to be invoked when the list reaches the end
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		// The inner ListView receives the adapter and the context menu registration, since the
		// pull-to-refresh wrapper is not itself that list.
		actualListView = mPullRefreshListView.getRefreshableView();
		// Need to use the Actual ListView when registering for Context Menu
		this.registerForContextMenu(actualListView);
	}
	/**
	 * Binds each item's name and charge grade into the two text views of the item layout.
	 */
	private class MyAdapter extends MAdapter
	{
		private List<ReportSellProjectDataListInfo> list;
		public MyAdapter(List<?> listObject) {
			super(listObject);
			// Keeps a typed reference to the same list passed to MAdapter, which getView reads by
			// position.
			this.list = (List<ReportSellProjectDataListInfo>) listObject;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView tv_item = null;
			TextView iv_item = null;
			// A new row is inflated on every call; convertView is not reused.
			View viewHolder = getLayoutInflater().inflate(R.layout.item, null);
			tv_item = (TextView)viewHolder.findViewById(R.id.tv_item);
			iv_item = (TextView)viewHolder.findViewById(R.id.iv_item);
			String itemName = list.get(position).getItemName();
			Log.i(TAG, itemName);
			String chargeGrade = list.get(position).getChargeGrade();
			tv_item.setText(itemName);
			iv_item.setText(chargeGrade);
			return viewHolder;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley dispatchers so queued requests stop being processed after the activity
		// is destroyed.
		queue.stop();
	}
}
