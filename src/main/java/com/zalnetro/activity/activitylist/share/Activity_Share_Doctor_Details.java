/*
 * Shows one category's posts in a pull-to-refresh list that starts from the first page handed over
 * in the intent. Pulling down requests the first page again and replaces the contents of mlist
 * (handler case 0). Pulling up asks for page MPAGENUM while it has not passed the page count and
 * appends the result to mlist (case 1). Tapping a row requests that post's details and opens
 * Activity_Share_Item_Details (case 2). MPAGENUM holds the next page to fetch, and mlist is the
 * list the adapter renders, so replies that change it call notifyDataSetChanged.
 */
package com.zalnetro.activity.activitylist.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.adapter.MAdapter;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.share.ShareDataList;
import com.zalnetro.entity.share.ShareDetailsDataInfo;
import com.zalnetro.entity.share.ShareDetailsInfo;
import com.zalnetro.entity.share.ShareDetailsListInfo;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 *  分享列表
 *
 */
public class Activity_Share_Doctor_Details extends Activity implements OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private Gson gson;
	private RequestQueue queue;
	private ListView actualListView;
	/**
	 * Keeps the intent's first page only to seed mlist in onCreate.
	 */
	private ArrayList<ShareDataList> list; //第一页的数据
	private MyAdapter myAdapter;
	/**
	 * The adapter is built on this same instance, so a refresh clears and refills it in place
	 * rather than replacing it.
	 */
	private ArrayList<ShareDataList> mlist = new ArrayList<ShareDataList>(); //前面包含第一页的数据,后面是上拉加载的更多数据
	/**
	 * MPAGENUM is the next page to request and pageNum is the page number the first page arrived
	 * with. typeId goes into every list request and into the intent for writing a new post.
	 */
	private int MPAGENUM,pageNum,MPAGESIZE,typeId; //MPAGESIZE 是该列表最多有多少分页
	/**
	 * Passed on to the item details screen.
	 */
	private String typeName;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://下拉刷新
				String detailsListResult = (String) msg.obj;
				if (detailsListResult != null && detailsListResult.length()>0) {
					int status = MyUtil.analysisJSON(Activity_Share_Doctor_Details.this,detailsListResult);
					if (status == 200) {
						ShareDetailsListInfo listInfo = gson.fromJson(detailsListResult, new TypeToken<ShareDetailsListInfo>(){}.getType());
						if (listInfo != null) {
							MPAGENUM = listInfo.getPageNum()+1;//获取当前的页数 并加一 
							MPAGESIZE = listInfo.getPages(); //获取最多的页数
							// Clearing before addAll replaces everything with the fresh first page
							// instead of stacking it on top of pages already loaded.
							mlist.clear();
							mlist.addAll(listInfo.getData());
							myAdapter.notifyDataSetChanged();
						}
					}
				}
				// Released on every reply, including an empty body or a non-200 status.
				mPullRefreshListView.onRefreshComplete();
				break;

			case 1: //上拉加载更多
				String moreListResult = (String) msg.obj;
				if (moreListResult != null && moreListResult.length()>0) {
					int status = MyUtil.analysisJSON(Activity_Share_Doctor_Details.this,moreListResult);
					if (status == 200) {
						ShareDetailsListInfo listInfo = gson.fromJson(moreListResult, new TypeToken<ShareDetailsListInfo>(){}.getType());
						if (listInfo != null) {
							// The counter only advances after a successful page, so a failed page
							// is requested again on the next pull.
							MPAGENUM += 1;
							mlist.addAll(listInfo.getData());
							myAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						} 
					}else {
						// On a non-200 status the loading footer is released 1000 ms later rather
						// than at once.
						mPullRefreshListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefreshListView.onRefreshComplete();
							}
						}, 1000);
					}
				}else {
					// A null or empty reply ends the pull immediately.
					mPullRefreshListView.onRefreshComplete();
				}
				break;
			// This case handles the reply to a row tap and opens the post details with the parsed
			// data and the category name.
			case 2:
				String detailResult = (String) msg.obj;
				if (detailResult!= null && detailResult.length() > 0) {
					int status = MyUtil.analysisJSON(Activity_Share_Doctor_Details.this,detailResult);
					if (status == 200) {
						ShareDetailsInfo sd = gson.fromJson(detailResult, new TypeToken<ShareDetailsInfo>(){}.getType());
						if (sd != null) {
							ShareDetailsDataInfo dataInfo = sd.getData();
							if (dataInfo != null) {
								Intent intent = new Intent(Activity_Share_Doctor_Details.this, Activity_Share_Item_Details.class);
								intent.putExtra("data", dataInfo);
								intent.putExtra("typeName", typeName);
								startActivity(intent);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_doctor_details);
		gson = new Gson();
		queue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		// The first page arrives as the "data" extra and is copied into mlist, which the adapter
		// then uses.
		list = intent.getParcelableArrayListExtra("data");
		mlist.addAll(list);
		pageNum = intent.getIntExtra("pageNum", 0);
		MPAGESIZE = intent.getIntExtra("pages", 0);
		typeName = intent.getStringExtra("typeName");
		// For example, with pageNum 1 and pages 3, MPAGENUM becomes 2. The pull-up check
		// MPAGESIZE+1 > MPAGENUM then lets pages 2 and 3 load (4>2, then 4>3) and stops at 4>4.
		MPAGENUM = pageNum+1;
		typeId = intent.getIntExtra("typeId", 0);
		System.out.println("typeId 列表 ： " + typeId);
		findView();
		init();
		// The adapter is only created when the first page has rows.
		if (mlist != null && mlist.size()>0) {
			myAdapter = new MyAdapter(mlist);
			actualListView.setAdapter(myAdapter);
		}
		
		
	}

	private void findView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.bt_post_share).setOnClickListener(this); //发表信息
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_)).setText("分享列表");
		findViewById(R.id.iv_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Posting needs both a network and a logged-in user; the category id goes along in the
		// intent.
		case R.id.bt_post_share: //登录后发表信息
			boolean networkConnected = NetWorkUtil.isNetworkConnected(this);
			if (networkConnected) {
				if (Constant.ISLOGINSUCCESS) { //登录成功
					Intent intent = new Intent(this, Activity_Post_Share.class);
					intent.putExtra("typeId", typeId);
					startActivity(intent);
				}else {
					ToastTools.toastShow(this, "请先登录");
				}
			}else {
				ToastTools.toastShow(this, "网络不可用");
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_login:
			if (Constant.ISLOGINSUCCESS) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				Constant.CURRENTITEM = 3;
				Constant.ISCURRENTITEM = true;
			}else {
				MyUtil.mStartActivity(this, Activity_Login.class);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化下拉刷新列表及其监听
	 */
	private void init() {
		// Must run after setContentView. It sets Mode.BOTH so both branches of onRefresh can fire,
		// and it sets actualListView, which onCreate needs straight afterwards to attach the
		// adapter.
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_share_doctor_details);
		//Set to pull down and pull up both
		mPullRefreshListView.setMode(Mode.BOTH);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the loading layout with the current date and time in abbreviated form
				// before checking which direction was pulled.
				String label = DateUtils.formatDateTime(Activity_Share_Doctor_Details.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down asks for the category list without a pageNum parameter, and case 0
				// handles the reply.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) { //下拉刷新
					boolean networkConnected = NetWorkUtil.isNetworkConnected(Activity_Share_Doctor_Details.this);
					if (networkConnected) {
						MyVolley myVolley = new MyVolley(0, handler);
						StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getSeekShareListInfo(typeId));
						queue.add(stringRequestGET);
					}else {
						ToastTools.toastShow(Activity_Share_Doctor_Details.this, "网络不可用");
						// Without a network no reply will come back to end the refresh, so it is
						// ended here.
						mPullRefreshListView.onRefreshComplete();
					}
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) { //上拉加载更多
					if (MPAGESIZE+1 > MPAGENUM) {	//判断是否到了最大的页数
						boolean networkConnected = NetWorkUtil.isNetworkConnected(Activity_Share_Doctor_Details.this);
						if (networkConnected) {
							MyVolley myVolley = new MyVolley(1, handler);
							// The page number is appended to the category list URL as a query
							// parameter, and the 1 routes the reply to case 1.
							StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getSeekShareListInfo(typeId)+"&pageNum=" + MPAGENUM);
							queue.add(stringRequestGET);
						}else {
							ToastTools.toastShow(Activity_Share_Doctor_Details.this, "网络不可用");
							mPullRefreshListView.onRefreshComplete();
						}
					}else {
						ToastTools.toastShow(Activity_Share_Doctor_Details.this, "当前为最后一页");
						// Past the last page, a toast is shown and the footer is released one
						// second later.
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

		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean networkConnected = NetWorkUtil.isNetworkConnected(Activity_Share_Doctor_Details.this);
				if (networkConnected) {
					// The position counts one row ahead of mlist, so the first post is tapped at
					// position 1 and read from index 0.
					int shareId = mlist.get(position-1).getId();
					MyVolley myVolley = new MyVolley(2, handler);
					// Constant.USERID is sent along with the post id, and the 2 routes the reply
					// to case 2.
					StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getSeekShareDetailInfo(shareId, Constant.USERID));
					queue.add(stringRequestGET);
				}else {
					ToastTools.toastShow(Activity_Share_Doctor_Details.this, "网络不可用");
				}
			}
		});

		// Add an end-of-list listener
		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});

		// This is the inner ListView that receives the adapter in onCreate and is registered for a
		// context menu.
		actualListView = mPullRefreshListView.getRefreshableView();

		registerForContextMenu(actualListView);
	}
	
	/**
	 * Renders the rows of mlist. The cast to ArrayList holds because the only caller passes mlist.
	 */
	private class MyAdapter extends MAdapter{
		private ArrayList<ShareDataList> ml;
		public MyAdapter(List<ShareDataList> l) {
			super(l);
			ml = (ArrayList<ShareDataList>) l;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.lv_item_share_list, null);
			TextView shsreTitle = (TextView) view.findViewById(R.id.tv_share_title);
			TextView shareRecommend = (TextView) view.findViewById(R.id.tv_share_recommend);
			TextView zambiaNumber = (TextView) view.findViewById(R.id.tv_zambia_number);
			TextView shareCreatedat = (TextView) view.findViewById(R.id.tv_share_createdat);
			TextView shareContent = (TextView) view.findViewById(R.id.tv_share_content);
			ShareDataList shareData = ml.get(position);
			// Any catalogId other than 0 or 1 leaves the tag text as the layout defines it.
			int catalogId = shareData.getCatalogId(); //catalogId=0 是推荐   catalogId=1 是吐槽
			switch (catalogId) {
			case 0:
				shareRecommend.setText("推荐");
				break;
			case 1:
				shareRecommend.setText("吐槽");
				break;
			}
			String content = shareData.getContent(); //内容
			shareContent.setText(content);
			String createdAt = shareData.getCreatedAt(); //发表时间
			shareCreatedat.setText(createdAt);
			String title = shareData.getTitle(); //标题
			shsreTitle.setText(title);
			int praiseCount = shareData.getPraiseCount(); //点赞数
			// Appending an empty string turns the count into text; passing the int alone to
			// setText would make it be read as a resource id.
			zambiaNumber.setText(praiseCount+"");
			return view;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so that no further queued refresh, page or detail requests
		// are processed after the screen closes.
		queue.stop();
	}
}
