/*
 * Shows a user's health diary entries as a paged list loaded over HTTP with Volley, with pull-down
 * reload, pull-up next page, tap to open an entry and a delete button on each row. Each request is
 * tagged with an action code from 0 to 3 that matches one of the handler's cases, and the handler
 * parses the reply with Gson and updates the list. The handler, the refresh listener and the
 * delete listeners share the page counters, dataList, myAdapter and the pending-delete fields.
 * init() wires the list only when the first load is sent.
 */
package com.zalnetro.activity.activitylist.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.adapter.MAdapter;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.HealthDiaryDataInfo;
import com.zalnetro.entity.HealthDiaryInfo;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

public class Activity_HealthDiary extends Activity implements OnClickListener{

	/**
	 * Message codes for the handler; the values 0 to 3 match the action codes used for the first
	 * load, pull-down reload, pull-up next page and delete.
	 */
	private static final int JOSN_EXCEPTION=0;
	private static final int JOSN_REFRESHBOTH_EXCEPTION=1;
	private static final int JOSN_REFRESHUP_EXCEPTION=2;
	private static final int JOSN_DELETE_EXCEPTION=3;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private List<HealthDiaryDataInfo> dataList;
	
	private MyAdapter myAdapter;
	
	private ProgressBar pb;
	private RequestQueue queue;
	private Gson gson;
	
	/**
	 * MPAGENUM is the next page to ask for and MPAGESIZE the total page count from the server;
	 * with the starting values 1 and 0, a pull-up before any reply computes 0+1-1=0 and reports
	 * the last page.
	 */
	private int MPAGENUM=1;
	private int MPAGESIZE=0;
	
	private Button bt_delete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_diary);
		queue = Volley.newRequestQueue(this);
		gson=new Gson();
		findView();
		
		// When offline, init() is skipped, so the list gets no refresh or click listeners and no
		// adapter.
		boolean netIsAvailable = NetWorkUtil.isNetworkConnected(this);
		if (netIsAvailable) {
			int actionCode=0;
			MyVolley myVolley = new MyVolley(actionCode, handler);
			StringRequest stringRequestGET = myVolley
					.getStringRequestGET(URLInfo.getHealthDiary(Constant.USERID));
			queue.add(stringRequestGET);
			
			// Stays visible until the action-code-0 reply hides it.
			pb.setVisibility(View.VISIBLE);
			init();
		} else {
			ToastTools.toastShow(this, "网络不可用");
			pb.setVisibility(View.GONE);
		}
	}

	private void findView() {
		pb=(ProgressBar) findViewById(R.id.pb_health);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_health_list);
		
		TextView tv_title = (TextView) findViewById(R.id.title_);
		tv_title.setText("日记列表");
		findViewById(R.id.iv_login).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login:
			if (Constant.ISLOGINSUCCESS) {
				// 页面跳转
				Intent intent = new Intent(Activity_HealthDiary.this,
						MainActivity.class);
				startActivity(intent);
				Constant.CURRENTITEM = 3;
				Constant.ISCURRENTITEM = true;

			} else {
				MyUtil.mStartActivity(Activity_HealthDiary.this, Activity_Login.class);
			}
			break;
		case R.id.iv_back:
			MyUtil.mStartActivity(this, MainActivity.class);
			break;

		default:
			break;
		}
	}
	private void init() {
		// 设置刷新模式。PullToRefreshBase.Mode.BOTH：同时支持上拉下拉
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// 设置刷新事件监听器
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 更新刷新标签
						String label = DateUtils.formatDateTime(
								Activity_HealthDiary.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL); // 显示最后更新时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down requests the list with no page parameter, as the first load
						// does, and the reply replaces the whole list.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							// 下拉刷新
							// 先判断网络是否可用，可用则刷新，不可用则弹出提示框
							boolean netIsAvailable = NetWorkUtil
									.isNetworkConnected(Activity_HealthDiary.this);
							if (netIsAvailable) {
								int actionCode = 1;
								MyVolley myVolley = new MyVolley(actionCode,
										handler);
								StringRequest stringRequestGET = myVolley
										.getStringRequestGET(URLInfo.getHealthDiary(Constant.USERID));
								queue.add(stringRequestGET);

								pb.setVisibility(View.GONE);

							} else {
								ToastTools.toastShow(
										Activity_HealthDiary.this, "网络不可用");
								pb.setVisibility(View.GONE);
							}
						} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							// Counts pages not yet loaded; for example, after the first reply with
							// pageNum 1 and pages 3, MPAGENUM is 2 and this is 3+1-2=2, so page 2
							// is requested; after pages 2 and 3 load it reaches 0.
							int pageNum=MPAGESIZE+1-MPAGENUM;
							if (pageNum>0) {
							
							// 上拉加载下一页
							// 先判断网络是否可用

							boolean netIsAvailable = NetWorkUtil
									.isNetworkConnected(Activity_HealthDiary.this);
							if (netIsAvailable) {
								int actionCode = 2;
								MyVolley myVolley = new MyVolley(actionCode,
										handler);
								StringRequest stringRequestGET = myVolley
										.getStringRequestGET(URLInfo.getHealthDiary(Constant.USERID)+"?pageNum="+MPAGENUM);
								queue.add(stringRequestGET);

								pb.setVisibility(View.GONE);

							} else {
								ToastTools.toastShow(
										Activity_HealthDiary.this, "网络不可用");
								pb.setVisibility(View.GONE);
							}
							} else {
								
								// No request is sent here, so the handler never ends the refresh;
								// the delayed onRefreshComplete() does it instead.
								ToastTools.toastShow(Activity_HealthDiary.this, "当前为最后一页");
								
								// 1秒后结束刷新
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
		// 设置点击事件
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 减去下拉刷新头部所占的位置
				int myposition = position-1;
				// 获取被点击条目对应的id
				int diary_id=dataList.get(myposition).getId();
				Intent intent=new Intent(Activity_HealthDiary.this,Activity_DiaryContent.class);
				// The entry's id is passed under the extra key "id" for Activity_DiaryContent to
				// read.
				intent.putExtra("id", diary_id);
				startActivity(intent);
			}

		});
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				
			}
		});

		// 为内部的ListView注册上下文菜单
		actualListView = mPullRefreshListView.getRefreshableView();
		this.registerForContextMenu(actualListView);
	}

	private HashMap<String, Integer> map = new HashMap<String, Integer>();

	/**
	 * Keeps the list reference it is given, which is dataList, so changes made to dataList show
	 * after notifyDataSetChanged().
	 */
	private class MyAdapter extends MAdapter {
		private List<HealthDiaryDataInfo> list;

		public MyAdapter(List items) {
			super(items);
			this.list = items;

		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.lv_item_health_diary, null);

			TextView tv=(TextView) view.findViewById(R.id.tv_diary_title);
			String title=list.get(position).getTitle();
			tv.setText(title);
			// The field is overwritten for every row drawn, but each button gets its own
			// MyListener carrying that row's position, list and diary id.
			bt_delete=(Button) view.findViewById(R.id.bt_delete);
			bt_delete.setOnClickListener(new MyListener(position,list,list.get(position).getId()));
			return view;
		}

	}
	/**
	 * Row of the delete request in flight; the delete case of the handler reads these, and a later
	 * tap replaces them.
	 */
	private int deletePosition;
	private List deleteList;
	private class MyListener implements OnClickListener{
		private int position;
		private List list;
		private int id;
		public MyListener(int position,List list,int id) {
			this.position=position;
			this.list=list;
			this.id=id;
		}
		@Override
		public void onClick(View v) {
			// Stored before sending so the reply handler knows which row to remove.
			deletePosition=position;
			deleteList=list;
			int actionCode=3;
			MyVolley myVolley=new MyVolley(actionCode, handler);
			StringRequest stringRequestGET=myVolley.getStringRequestGET(URLInfo.getDeleteDiary(id));
			queue.add(stringRequestGET);
		}
		
	}
	// 处理数据
	private Handler handler = new Handler() {
		// Dispatches on the action code of the finished request.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载全部
			case JOSN_EXCEPTION: {
				pb.setVisibility(View.GONE);
				String result = (String) msg.obj;
				System.out.println("日记列表"+result);
				// An empty or null reply on the first load leaves the list unset, with no message
				// shown.
				if (result != null && result.length() > 0) {
					int statusCode=MyUtil.analysisJSON(Activity_HealthDiary.this, result);
					// Only a status of 200 from MyUtil.analysisJSON leads to parsing the reply.
					if(statusCode==200)
					{	
						HealthDiaryInfo hd=gson.fromJson(result, new TypeToken<HealthDiaryInfo>(){}.getType());
						if (hd != null) {
						// The next page is the server's page number plus one, and the total page
						// count comes from the same reply.
						MPAGENUM=hd.getPageNum()+1;
						MPAGESIZE=hd.getPages();
						dataList=hd.getData();
						// A new adapter replaces any earlier one, so the list shows only the page
						// just loaded.
						myAdapter = new MyAdapter(dataList);
						actualListView.setAdapter(myAdapter);
						} 
					}

				}
				break;
			}

			// 下拉刷新
			case JOSN_REFRESHBOTH_EXCEPTION: {
				pb.setVisibility(View.GONE);
				String result = (String) msg.obj;
				if (result != null && result.length() > 0) {
					int statusCode=MyUtil.analysisJSON(Activity_HealthDiary.this, result);
					if(statusCode==200)
					{
					
						HealthDiaryInfo hd=gson.fromJson(result, new TypeToken<HealthDiaryInfo>(){}.getType());
						if (hd != null) {
						MPAGENUM=hd.getPageNum()+1;
						MPAGESIZE=hd.getPages();
						dataList=hd.getData();
						myAdapter = new MyAdapter(dataList);
						actualListView.setAdapter(myAdapter);
						} else {
							ToastTools.toastShow(Activity_HealthDiary.this, "网络异常");
						}
					}
					else {
						ToastTools.toastShow(Activity_HealthDiary.this, "网络异常");
					}
				} else {
					ToastTools.toastShow(Activity_HealthDiary.this, "网络异常");
				}
				// Called on every path so the pull header stops spinning whether or not the reload
				// worked.
				mPullRefreshListView.onRefreshComplete();
				break;
			}

			// 上拉加载
			case JOSN_REFRESHUP_EXCEPTION: {
				pb.setVisibility(View.GONE);
				String result = (String) msg.obj;
				if (result != null && result.length() > 0) {
					int statusCode=MyUtil.analysisJSON(Activity_HealthDiary.this, result);
					if(statusCode==200)
					{
						HealthDiaryInfo hd=gson.fromJson(result, new TypeToken<HealthDiaryInfo>(){}.getType());
						if(hd!=null){
							// Advances the local counter by one instead of reading the server's
							// page number.
							MPAGENUM=MPAGENUM+1;
							// Appends to the list the adapter already holds, so
							// notifyDataSetChanged() is enough to show the new rows.
							dataList.addAll(hd.getData());
							myAdapter.notifyDataSetChanged();
						}
					} else {
						ToastTools.toastShow(Activity_HealthDiary.this, "网络异常");
					}
				} else {
					ToastTools.toastShow(Activity_HealthDiary.this, "网络异常");
				}
				mPullRefreshListView.onRefreshComplete();
				break;
			}
			case JOSN_DELETE_EXCEPTION: {
				String result = (String) msg.obj;
				
				if (result != null && result.length() > 0) {
					int statusCode=MyUtil.analysisJSON(Activity_HealthDiary.this, result);
					if(statusCode==200)
					{
						// The row is removed only after the server answers with status 200.
						deleteDiary(deletePosition,deleteList);
					} else {
						ToastTools.toastShow(Activity_HealthDiary.this, "网络异常");
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};
	public void deleteDiary(int position,List list){
		// The argument is an int, so the index overload of remove on the raw List runs, not
		// removal by object.
		list.remove(position);
		myAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue when the activity is destroyed so it dispatches no more requests.
		queue.stop();
	}
}
