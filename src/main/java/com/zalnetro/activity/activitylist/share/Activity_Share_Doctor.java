/*
 * Builds a screen of share categories. onCreate sends the category-list request if the network is
 * up. The handler's case 0 parses the reply into ShareDoctorInfo and adds a title bar and a
 * three-column grid to ll_share_container for each top-level entry. Tapping a grid cell stores
 * that child's id and name in typeId and typeName and requests its post list. Case 1 then opens
 * Activity_Share_Doctor_Details with the first page, or offers to open Activity_Post_Share when
 * the status is 203. Both requests go through the one Volley queue, which onDestroy stops.
 */
package com.zalnetro.activity.activitylist.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.adapter.MAdapter;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.share.ShareDataList;
import com.zalnetro.entity.share.ShareDetailsListInfo;
import com.zalnetro.entity.share.ShareDoctorDataChildrenInfo;
import com.zalnetro.entity.share.ShareDoctorDataInfo;
import com.zalnetro.entity.share.ShareDoctorInfo;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.ToastTools;
import com.zalnetro.view.MyGridView;
import com.zalnetro.view.SlideShowView;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 就医分享界面
 *
 */
public class Activity_Share_Doctor extends Activity implements OnClickListener{

	/**
	 * One Volley queue serves the category request and every per-category list request; it is
	 * created in onCreate and stopped in onDestroy.
	 */
	private RequestQueue queue;
	private Gson gson;
	/**
	 * Used only to read the display height that sizes each category title row.
	 */
	private WindowManager wm; 
	private LinearLayout ll_share_container;
	private SlideShowView slideshowView_share;
	private ProgressBar progressBar;
	/**
	 * typeId and typeName hold the child category most recently tapped. MyClickListener writes
	 * them before sending its request, and case 1 reads them when it forwards to the details
	 * screen, so the values passed on are those of the latest tap at the time the reply is
	 * handled.
	 */
	private int typeId;
	private String typeName;
	/**
	 * Created while the activity is being constructed, so it is bound to the main looper and
	 * handleMessage may touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: //获取分享信息的大列表名称
				// The spinner is hidden before any parsing, so an empty or failed reply still
				// clears it.
				progressBar.setVisibility(View.GONE);
				String shareResult = (String) msg.obj;
				if (shareResult != null && shareResult.length()>0) {
					// Only a status of 200 leads to parsing; any other status leaves the container
					// without categories.
					int status = MyUtil.analysisJSON(Activity_Share_Doctor.this,shareResult);
					if (status == 200) {
						ShareDoctorInfo sd = gson.fromJson(shareResult, new TypeToken<ShareDoctorInfo>(){}.getType());
						if (sd != null) {
							List<ShareDoctorDataInfo> data = sd.getData();
							if (data != null) {
								// Each top-level entry appends its own title and grid in list
								// order, so categories appear in the order the reply lists them.
								for (int i = 0; i < data.size(); i++) {
									ShareDoctorDataInfo shareDoctorDataInfo = data.get(i);
									String typeName = shareDoctorDataInfo.getTypeName();
									List<ShareDoctorDataChildrenInfo> children = shareDoctorDataInfo.getChildren();
									typeListInit(typeName, children);//相应的生成该项列表
								}
							}
						}
					}
				}
				break;
			// This case handles the reply to a child-category tap, which is the request built with
			// 1 in MyClickListener.
			case 1:
				String shareList = (String) msg.obj;
				if (shareList != null && shareList.length()>0) {
					int status = MyUtil.analysisJSON(Activity_Share_Doctor.this,shareList);
					if (status == 200) {
						ShareDetailsListInfo sdl = gson.fromJson(shareList, new TypeToken<ShareDetailsListInfo>(){}.getType());
						if (sdl != null) {
							ArrayList<ShareDataList> dataList = sdl.getData();
							// An empty first page opens nothing; only a non-empty list starts the
							// details screen.
							if (dataList.size()>0) {
								Intent intent = new Intent(Activity_Share_Doctor.this, Activity_Share_Doctor_Details.class);
								// pageNum and pages are forwarded so the details screen can work
								// out which page to request next.
								int pageNum = sdl.getPageNum();
								int pages = sdl.getPages();
								intent.putExtra("pageNum", pageNum);
								intent.putExtra("typeId", typeId);
								intent.putExtra("pages", pages);
								intent.putExtra("typeName", typeName);
								intent.putParcelableArrayListExtra("data", dataList);
								startActivity(intent);
							}
						}
					}else if (status == 203) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(Activity_Share_Doctor.this);
						dialog.setTitle("提示");
						dialog.setMessage("该项还没有人发帖,您是否想发一条呢。");
						dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MyUtil.mStartActivity(Activity_Share_Doctor.this, Activity_Post_Share.class);
							}
						});
						// The cancel button has an empty listener, so pressing it only closes the
						// dialog.
						dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							} 
						});
						dialog.show();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_doctor);
		gson = new Gson();
		queue = Volley.newRequestQueue(this);
		wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		findView();
		init();
		
		/**
		 * 判断网络可用性
		 */
		boolean networkConnected = NetWorkUtil.isNetworkConnected(this);
		// Without a network the progress bar stays hidden, no request is sent, and the container
		// stays empty.
		if (networkConnected) {
			progressBar.setVisibility(View.VISIBLE);
			//获取分享的分类列表
			MyVolley myVolley = new MyVolley(0, handler);
			StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getSeekShareTypeList());
			queue.add(stringRequestGET);
		}else {
			ToastTools.toastShow(this, "网络不可用");
		}
		
	}

	private void findView() {
		progressBar = (ProgressBar) findViewById(R.id.progressbar_share);
		// The spinner stays hidden until onCreate finds the network available and sends the
		// request.
		progressBar.setVisibility(View.GONE);
		slideshowView_share = (SlideShowView) findViewById(R.id.slideshowView_share);
		findViewById(R.id.iv_back).setOnClickListener(this);
		// The register label is hidden on this screen; only the back and login icons react to
		// clicks.
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		findViewById(R.id.iv_login).setOnClickListener(this);
		((TextView) findViewById(R.id.title_)).setText("就医分享");
		ll_share_container = (LinearLayout) findViewById(R.id.ll_share_container);
	}

	/**
	 * Feeds the slide show three bundled drawables. It needs findView to have run first so that
	 * slideshowView_share is set.
	 */
	private void init() {
		/**  初始化图片轮播器  */
		List<Integer> imageUris = new ArrayList<Integer>();
		imageUris.add(R.drawable.one);
		imageUris.add(R.drawable.two);
		imageUris.add(R.drawable.three);
		slideshowView_share.setImageUris(imageUris);
	}

	/**
	 * 对各个项目内的列表项进行布局
	 * 
	 * @param title 该项的标题
	 * @param list 该项下的子分类
	 */
	private void typeListInit(String title,List<ShareDoctorDataChildrenInfo> list) {
		TextView tv_listTitle = new TextView(this);
		// Each title row is one fifteenth of the display height; for example, a 1920 px display
		// gives a 128 px row.
		int height = wm.getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height/15);
		tv_listTitle.setText(title);
		tv_listTitle.setBackgroundResource(R.color.blue_two);
		tv_listTitle.setTextColor(getResources().getColor(R.color.bai));
		tv_listTitle.setTextSize(20);
		tv_listTitle.setGravity(Gravity.CENTER);
		ll_share_container.addView(tv_listTitle, mLayoutParams);
		
		// Each category gets its own grid and adapter over its own children list, so a cell only
		// knows the children of its own category.
		MyGridView gridview_share = new MyGridView(this);
		gridview_share.setNumColumns(3);
		gridview_share.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉点击时的背景
        gridview_share.setHorizontalSpacing(12);  
        gridview_share.setVerticalSpacing(10);
        gridview_share.setPadding(20, 10, 20, 10);
        MyGridViewAdapter adapter = new MyGridViewAdapter(list);
        gridview_share.setAdapter(adapter);
		ll_share_container.addView(gridview_share);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login:
			// Logged-in users go to MainActivity with CURRENTITEM set to 3 and ISCURRENTITEM
			// raised; everyone else is sent to the login screen.
			if (Constant.ISLOGINSUCCESS) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				Constant.CURRENTITEM = 3;
				Constant.ISCURRENTITEM = true;
			}else {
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
	
	/**
	 * 自定义gridview里面item的点击事件
	 *
	 */
	private class MyClickListener implements OnClickListener{
		/**
		 * Holds the cell index and the category's children list so that a tap can look up that
		 * child's id and name when it happens.
		 */
		private int position;
		private List<ShareDoctorDataChildrenInfo> Mychildren;
		public MyClickListener(int position,List<ShareDoctorDataChildrenInfo> children) {
			this.position = position;
			this.Mychildren = children;
		}
		@Override
		public void onClick(View v) {
			// Writes the activity fields rather than locals because case 1 of handler needs them
			// when the reply arrives.
			typeId = Mychildren.get(position).getId();
			System.out.println("typeId : onClick" + typeId);
			typeName = Mychildren.get(position).getTypeName();
			// The 1 matches case 1 in handler.
			MyVolley myVolley = new MyVolley(1, handler);
			StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getSeekShareListInfo(typeId));
			queue.add(stringRequestGET);
		}
		
	}
	
	/**
	 * Passes the children list to MAdapter and keeps its own reference to read names and build
	 * click listeners.
	 */
	private class MyGridViewAdapter extends MAdapter{
		private List<ShareDoctorDataChildrenInfo> list;
		public MyGridViewAdapter(List<ShareDoctorDataChildrenInfo> l) {
			super(l);
			list = l;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call and binds a listener to this position.
			View view = getLayoutInflater().inflate(R.layout.my_gridview_item, null);
			TextView tv_gridview_item = (TextView) view.findViewById(R.id.tv_gridview_item);
			tv_gridview_item.setText(list.get(position).getTypeName());
			view.setOnClickListener(new MyClickListener(position,list));
			return view;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so that no further queued category or list requests are
		// processed after the screen closes.
		queue.stop();
	}
}
