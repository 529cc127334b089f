/*
 * Shows the home tab: a slideshow, a list of policy items fetched from the server, and tiles that
 * open other screens. onCreate restores the saved login and binding state into the static Constant
 * fields and creates the Volley queue. onCreateView then builds the slideshow, wires the views,
 * and either reuses the stored listHomePolicy or sends a GET whose response arrives in handler.
 * The handler parses the JSON with Gson, stores the list and installs MyAdapter, and item clicks
 * index that same list to open an item's content. The WifiControl open callback repeats the
 * request while no list has been stored.
 */
package com.zalnetro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.activity.activitylist.Activity_Account_Info;
import com.zalnetro.activity.activitylist.Activity_AgriculturalInfo;
import com.zalnetro.activity.activitylist.Activity_Agricultural_ContentInfo;
import com.zalnetro.activity.activitylist.Activity_JoinSpaInfo;
import com.zalnetro.activity.activitylist.medical.Activity_MedicalCare;
import com.zalnetro.activity.activitylist.reportsell.Activity_ReportSell_Project;
import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.R;
import com.zalnetro.adapter.MAdapter;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.home.HomeInfo;
import com.zalnetro.entity.home.HomePolicyList;
import com.zalnetro.im.WifiControl;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.SharedPreferencesHelper;
import com.zalnetro.util.ToastTools;
import com.zalnetro.view.SlideShowView;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Fragment_My_Agricultural extends Fragment implements WifiControl, View.OnClickListener {

	/**
	 * Created in init and added to the slideshowView container by findView, so init must run
	 * first.
	 */
	private SlideShowView mView;
	private RelativeLayout mSlideShowView;
	private Gson gson;
	private RequestQueue queue;
	/**
	 * Null until a response with status 200 is parsed. Once set it outlives view recreation, so
	 * initData and isWifiOpen reuse it instead of fetching again.
	 */
	private List<HomePolicyList> listHomePolicy;
	private ListView lv;
	private SharedPreferencesHelper sHelper;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_agricultural_view, null);
		// Order matters here. init creates mView, which findView adds to the layout, and findView
		// assigns lv, which initData and the listener line both use. queue comes from onCreate,
		// which has already run by this point.
		init();
		findView(view);
		initData();
		lv.setOnItemClickListener(new MyOnItemClickListenre());
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		if (this.listHomePolicy != null) {
			lv.setAdapter(new MyAdapter(this.listHomePolicy));
		}else {			
			// The 0 is the message code that case 0 of handler below processes; that case reads
			// msg.obj as the response body.
			MyVolley mVooley = new  MyVolley(0, handler);
			StringRequest stringRequestGET = mVooley.getStringRequestGET(URLInfo.getHomeDataInfo());
			queue.add(stringRequestGET);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String sHomeData = (String) msg.obj;
				// A null body shows a server-failure toast. A non-null body is checked by
				// MyUtil.analysisJSON and is parsed only when that returns 200; any other status
				// stops processing here.
				if (sHomeData != null) {
					int  status = MyUtil.analysisJSON(getActivity(), sHomeData);
					if (status == 200) {
						HomeInfo homeInfo = gson.fromJson(sHomeData, new TypeToken<HomeInfo>() {}.getType());
						// The list is stored even when empty, and that is enough to stop
						// isWifiOpen from requesting again. The adapter is installed only when the
						// list has at least one item.
						listHomePolicy = homeInfo.getData().getPolicyList();
						if (listHomePolicy != null && listHomePolicy.size() > 0) {
							lv.setAdapter(new MyAdapter(listHomePolicy));
						}
					}
				} else {
					ToastTools.toastShow(getActivity(), "服务器异常");
				}
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		queue = Volley.newRequestQueue(getActivity());
		
		
		// Copies the saved session into Constant so this and other fragments can test login and
		// binding without reading preferences. Binding details load only when both flags are true.
		// When the user is not logged in, only ISLOGINSUCCESS is reset and ISBINDING keeps its
		// previous value.
		sHelper = SharedPreferencesHelper.getDefault(getActivity());
		Boolean ISLOGINSUCCESS = sHelper.getBooleanValue("ISLOGINSUCCESS");
		if (ISLOGINSUCCESS) {//是否登录成功
			Constant.ISLOGINSUCCESS = true;
			Constant.USERID = sHelper.getIntValue("USERID");
			Constant.USER_NAME = sHelper.getStringValue("USER_NAME");
			
			Boolean ISBINDING = sHelper.getBooleanValue("ISBINDING");
			if (ISBINDING) {
				Constant.ISBINDING = true;
				
				Constant.PERSONID = sHelper.getStringValue("PERSONID");
				
				Constant.HEALTHCARDNO = sHelper.getStringValue("HEALTHCARDNO");
				
				Constant.USER_PHONE = sHelper.getStringValue("USER_PHONE");
			}else {
				Constant.ISBINDING = false;
			}
		}else {
			Constant.ISLOGINSUCCESS = false;
		}
		
	}

	/**
	 * Supplies three local drawables, shown in the order one, two, three.
	 */
	public void init() {
		mView = new SlideShowView(getActivity());
		List<Integer> imageUris = new ArrayList<Integer>();
		imageUris.add(R.drawable.one);
		imageUris.add(R.drawable.two);
		imageUris.add(R.drawable.three);
		mView.setImageUris(imageUris);
	}

	public void findView(View view) {
		this.mSlideShowView = (RelativeLayout) view.findViewById(R.id.slideshowView);
		// The layout must declare slideshowView as a RelativeLayout, or the cast above fails.
		this.mSlideShowView.addView(mView);
		lv = (ListView) view.findViewById(R.id.lv_myagricultural);
		view.findViewById(R.id.tv_agriculturalinfo).setOnClickListener(this);
		view.findViewById(R.id.tv_bill).setOnClickListener(this);
		view.findViewById(R.id.tv_medical_care).setOnClickListener(this);
		view.findViewById(R.id.tv_join_info).setOnClickListener(this);
		view.findViewById(R.id.tv_reportsell_project).setOnClickListener(this);
		
		
		view.findViewById(R.id.rl_gengduo).setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void isWifiOpen() {
		System.out.println("我的农合  wifi 开");
		// Requests only while nothing has been stored, so a connection regained after a load
		// triggers no second fetch. The response goes to the same handler that initData uses.
		if (this.listHomePolicy == null) {
			MyVolley mVooley = new  MyVolley(0, handler);
			StringRequest stringRequestGET = mVooley.getStringRequestGET(URLInfo.getHomeDataInfo());
			queue.add(stringRequestGET);
		}
	}

	@Override
	public void isWifiClose() {
		System.out.println("我的农合  wifi 关");
	}

	@Override
	public void onClick(View v) {
		// tv_agriculturalinfo and rl_gengduo share the same code by falling through. The tiles
		// that need user data check the network, then login, then binding, in that order. Offline
		// shows a network toast, a logged-out user is sent to Activity_Login with a flag, and a
		// logged-in but unbound user gets the binding toast.
		switch (v.getId()) {
			case R.id.tv_agriculturalinfo://农合政策
			case R.id.rl_gengduo:
				boolean isConnect1 = NetWorkUtil.isNetworkConnected(getActivity());
				if (isConnect1) {
					MyUtil.mStartActivity(getActivity(),Activity_AgriculturalInfo.class);
				}else {
					ToastTools.toastShow(getActivity(), "网络不可用");
				}
				break;
			case R.id.tv_medical_care:	//就医查询
				boolean isConnect2 = NetWorkUtil.isNetworkConnected(getActivity());
				if (isConnect2) {
					if (Constant.ISLOGINSUCCESS) {
						if (Constant.ISBINDING) {
							MyUtil.mStartActivity(getActivity(),Activity_MedicalCare.class);
						}else {
							ToastTools.toastShow(getActivity(), "未绑定合疗号");
						}
					}else {
						// Each tile passes its own ACTIVITY_FLAG: 2 here, and 1, 3 and 4 for the
						// join info, bill and report tiles.
						startFlagActivity(2);
					}
				}else {
					ToastTools.toastShow(getActivity(), "网络不可用");
				}
				break;
			case R.id.tv_join_info:	//参合情况
				boolean isConnect3 = NetWorkUtil.isNetworkConnected(getActivity());
				if (isConnect3) {
					if (Constant.ISLOGINSUCCESS) {
						if (Constant.ISBINDING) {
							MyUtil.mStartActivity(getActivity(),Activity_JoinSpaInfo.class);
						}else {
							ToastTools.toastShow(getActivity(), "未绑定合疗号");
						}
					}else {
						startFlagActivity(1);
					}
				}else {
					ToastTools.toastShow(getActivity(), "网络不可用");
				}
				break;
			case R.id.tv_bill:
				boolean isConnect4 = NetWorkUtil.isNetworkConnected(getActivity());
				if (isConnect4) {
					if (Constant.ISLOGINSUCCESS) {
						if (Constant.ISBINDING) {
							MyUtil.mStartActivity(getActivity(),Activity_Account_Info.class);
						}else {
							ToastTools.toastShow(getActivity(), "未绑定合疗号");
						}
					}else {
						startFlagActivity(3);
					}
				}else {
					ToastTools.toastShow(getActivity(), "网络不可用");
				}
				break;
			case R.id.tv_reportsell_project://新农合上报险种
				boolean isConnect5 = NetWorkUtil.isNetworkConnected(getActivity());
				if (isConnect5) {
					if (Constant.ISLOGINSUCCESS) {
						// This tile needs login but not binding, unlike the three tiles above it.
						MyUtil.mStartActivity(getActivity(),Activity_ReportSell_Project.class);
					}else {
						startFlagActivity(4);
					}
				}else {
					ToastTools.toastShow(getActivity(), "网络不可用");
				}
				break;
		}
	}

	/**
	 * Builds the Intent here instead of using MyUtil.mStartActivity, so the ACTIVITY_FLAG extra
	 * can be attached to the login screen.
	 */
	public void startFlagActivity(int flag) {
		Intent intent = new Intent(getActivity(), Activity_Login.class);
		intent.putExtra("ACTIVITY_FLAG", flag);
		startActivity(intent);
	}

	
	/**
	 * Wherever MyAdapter is created, it receives listHomePolicy itself, so adapter positions match
	 * the indices used on item click.
	 */
	public class MyAdapter extends MAdapter {
		private List<HomePolicyList> list;
		@SuppressWarnings("unused")
		public MyAdapter(List<HomePolicyList> l) {
			super(l);
			this.list = l;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and fills it from the item at position.
			View view = getActivity().getLayoutInflater().inflate(R.layout.lv_item_myagricultural, null);
			TextView tv_homelist = (TextView) view.findViewById(R.id.tv_homelist);
			TextView tv_homecreatetime = (TextView) view.findViewById(R.id.tv_homecreatetime);
			tv_homelist.setText(list.get(position).getTitle());
			String createdAt = list.get(position).getCreatedAt();
			// Shows only the text before the first space: a value "A B" becomes "A", and a value
			// with no space is shown whole. A null leaves the time text as it was inflated.
			if (createdAt != null) {
				tv_homecreatetime.setText(createdAt.split(" ")[0]);
			}
			return view;
		}
	}
	
	private class MyOnItemClickListenre implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 is the clicked position. It indexes listHomePolicy because that is the list the
			// adapter was built from, and the item's content is sent on as the "content" extra.
			String content = listHomePolicy.get(arg2).getContent();
			Intent intent = new Intent(getActivity(), Activity_Agricultural_ContentInfo.class);
			intent.putExtra("content", content);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate, which initData and isWifiOpen both add requests to.
		queue.stop();
	}
}
