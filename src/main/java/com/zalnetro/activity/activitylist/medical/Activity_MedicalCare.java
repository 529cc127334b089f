/*
 * Lists medical treatment records grouped by family member and year, and opens a bill detail
 * screen for a tapped record. onCreate requests all records for Constant.HEALTHCARDNO. The
 * handler's case 0 turns the reply into mapName (name to year to records) and mapTime (name to its
 * years in reply order), collects names in popupwindowList, and shows the first person's first
 * year. The person and year selectors open a shared popup through mYPopupWindow, and ISLVSHOW
 * tells its click listener whether the rows are names or years. Each pick rewrites mName or mYear,
 * then refills the treatments list in place so the attached MyAdapter sees the change after
 * notifyDataSetChanged.
 */
package com.zalnetro.activity.activitylist.medical;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.adapter.MAdapter;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.FamilyMemberDataInfo;
import com.zalnetro.entity.FamilyMemberInfo;
import com.zalnetro.entity.MedicalCareDataInfo;
import com.zalnetro.entity.MedicalCareDataTreatmentstInfo;
import com.zalnetro.entity.MedicalCareDataYearTreatmentInfo;
import com.zalnetro.entity.MedicalCareInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参加就诊记录页面
 */
public class Activity_MedicalCare extends Activity implements View.OnClickListener {
	private ListView lv;
	private MyAdapter myAdapter;
	private Gson gson;
	/**
	 * Shared with MyAdapter by reference. It is only cleared and refilled, never replaced, so
	 * notifyDataSetChanged shows the new rows and a tapped row's position indexes the same record.
	 */
	private List<MedicalCareDataTreatmentstInfo> treatments = new ArrayList<MedicalCareDataTreatmentstInfo>();
	private RequestQueue queue;
	private ListView lv_popupwindow;
	/**
	 * Names in selector order with no duplicates; index 0 is the default person when none has been
	 * picked.
	 */
	private List<String> popupwindowList;
	private PopupWindow popupWindow;
	/**
	 * True while the popup lists years, false while it lists names. onClick sets it before the
	 * popup opens, and the popup's item listener reads it.
	 */
	private boolean ISLVSHOW = false;
	/**
	 * Maps a person's name to year to that year's records. Names added only by the family-member
	 * reply map to an empty inner map, so any year lookup for them returns null.
	 */
	private HashMap<String, HashMap<String, List<MedicalCareDataTreatmentstInfo>>> mapName;
	/**
	 * Maps a person's name to years in reply order; in year mode, popup row positions index this
	 * list.
	 */
	private Map<String, List<String>> mapTime = new HashMap<String, List<String>>();
	/**
	 * mName and mYear hold the last person and year picked in the popup and stay null until then;
	 * together they key the lookup into mapName.
	 */
	private String mName;
	private String mYear;
	private TextView bt_person;
	private Button bt_choice;
	private RelativeLayout rl_person;
	private TextView tv_textnull;
	private ProgressBar pb;
	private TextView tv_medicalcare_date;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 解析就诊记录数据

				// Hidden before parsing so the spinner stops on any reply, including a failed one.
				pb.setVisibility(View.GONE);
				String s = (String) msg.obj;
				if (s != null && s.length() > 0) {
					int status = MyUtil.analysisJSON(Activity_MedicalCare.this, s);
					if (status == 200) {
						MedicalCareInfo mc = gson.fromJson(s, new TypeToken<MedicalCareInfo>() {
						}.getType());
						if (mc != null) {
							List<MedicalCareDataInfo> dataList = mc.getData();
							for (int i = 0; i < dataList.size(); i++) {// 此for循环时为了获取Map集合
								String name = dataList.get(i).getName();
								List<String> list = new ArrayList<String>();
								HashMap<String, List<MedicalCareDataTreatmentstInfo>> map = new HashMap<String, List<MedicalCareDataTreatmentstInfo>>();
								// Each year goes into both the map and the list. A year repeated
								// for one person keeps its last records in the map but appears
								// twice in the list.
								for (int j = 0; j < dataList.get(i).getYearTreatments().size(); j++) {
									String year = dataList.get(i).getYearTreatments().get(j).getYear();
									map.put(year, dataList.get(i).getYearTreatments().get(j).getTreatments());
									list.add(year);
								}
								// A repeated name replaces the earlier entry in both maps, while
								// popupwindowList keeps the name once.
								mapName.put(name, map);
								mapTime.put(name, list);
								if (!popupwindowList.contains(name)) popupwindowList.add(name);
								// Runs only when the first name has at least one year, and sets
								// the same first name and year on every pass of the loop.
								if (popupwindowList != null && popupwindowList.size() > 0
										&& mapTime.get(popupwindowList.get(0)).size() > 0) {
									bt_person.setText(popupwindowList.get(0));
									tv_medicalcare_date.setText(mapTime.get(popupwindowList.get(0)).get(0));
								}
							}
							// Shows the first person's first year, when the reply holds one.
							if (dataList.size() > 0 && dataList.get(0).getYearTreatments().size() > 0)
								treatments.addAll(dataList.get(0).getYearTreatments().get(0).getTreatments());
							myAdapter = new MyAdapter(treatments);
							lv.setAdapter(myAdapter);
							// An empty first year, or a reply with no people, still attaches the
							// adapter and only shows the toast.
							if (treatments.size() == 0) {// 没有就诊记录的话
								ToastTools.toastShow(getApplicationContext(), "该年份没有数据");
							}
							break;
						}
					} else {
						// A status other than 200 disables both selectors, so no person or year
						// can be chosen on this screen.
						rl_person.setEnabled(false);
						bt_choice.setEnabled(false);
						break;
					}

				}

				break;
			// This is requested only when no names are cached, but case 0 may answer before or after
			// it. Names case 0 listed keep their records; the others get empty ones.
			case 1:// 获取家庭成员
				String fs = (String) msg.obj;
				if (fs != null && fs.length() > 0) {
					int status = MyUtil.analysisJSON(Activity_MedicalCare.this, fs);
					if (status == 200) {
						FamilyMemberInfo fm = gson.fromJson(fs, new TypeToken<FamilyMemberInfo>() {
						}.getType());
						if (fm != null) {
							List<FamilyMemberDataInfo> list = fm.getData();
							for (int i = 0; i < list.size(); i++) {
								String name = list.get(i).getName();
								if (!popupwindowList.contains(name)) {
									popupwindowList.add(name);
									mapName.put(name, new HashMap<String, List<MedicalCareDataTreatmentstInfo>>());
									mapTime.put(name, new ArrayList<String>());
								}
							}
							if (popupwindowList != null) {
								// The popup opens here rather than in onClick because the names
								// were not known when the request was sent. It anchors on
								// bt_person, the same as the cached path in onClick.
								mYPopupWindow(bt_person);
								PopupwindowAdapter adapter = new PopupwindowAdapter(popupwindowList);
								lv_popupwindow.setAdapter(adapter);
								break;
							}
						}
					} else {
						break;
					}
				}
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medi_calcare);
		mapName = new HashMap<String, HashMap<String, List<MedicalCareDataTreatmentstInfo>>>();
		popupwindowList = new ArrayList<String>();
		gson = new Gson();
		queue = Volley.newRequestQueue(this);
		findView();
		boolean isNetWorkAvilable = NetWorkUtil.isNetworkConnected(this);
		if (isNetWorkAvilable) {
			MyVolley myVolley = new MyVolley(0, handler);
			StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getMedicalCareInfo(Constant.HEALTHCARDNO));
			queue.add(stringRequestGET);
			pb.setVisibility(View.VISIBLE);
		} else {
			ToastTools.toastShow(this, "网络不可用");
			pb.setVisibility(View.GONE);
		}

	}

	private void findView() {
		pb = (ProgressBar) findViewById(R.id.pb_medical_care);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_)).setText("就诊列表");
		tv_textnull = (TextView) findViewById(R.id.tv_textnull);
		tv_textnull.setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_login).setOnClickListener(this);
		bt_person = (TextView) findViewById(R.id.bt_person);
		tv_medicalcare_date = (TextView) findViewById(R.id.tv_medicalcare_date);
		bt_choice = (Button) findViewById(R.id.bt_choice);
		bt_choice.setOnClickListener(this);
		rl_person = (RelativeLayout) findViewById(R.id.rl_person);
		rl_person.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_medicalcar);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap checks the network again, because the detail screen fetches its lines
				// as soon as it starts.
				boolean networkConnected = NetWorkUtil.isNetworkConnected(Activity_MedicalCare.this);
				if (networkConnected) {
					Intent intent = new Intent(Activity_MedicalCare.this, Activity_BillDetailed.class);
					// The sequence number goes under "flag", which the detail screen sends in its
					// request URL; the other extras fill its header.
					intent.putExtra("flag", treatments.get(position).getSeqNo());
					intent.putExtra("hospitalCode", treatments.get(position).getHospitalCode());
					intent.putExtra("fundpay", treatments.get(position).getFundpay());
					intent.putExtra("totalFee", treatments.get(position).getTotalFee());
					intent.putExtra("name", treatments.get(position).getName());
					intent.putExtra("inType", treatments.get(position).getInType());
					intent.putExtra("inDate", treatments.get(position).getInDate());
					startActivity(intent);
				} else {
					ToastTools.toastShow(Activity_MedicalCare.this, "网络不可用");
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_person:// 选择就诊人的myRelativelayout
			ISLVSHOW = false;
			// With no names yet, the popup opens only once the family-member reply arrives in case
			// 1.
			if (popupwindowList.size() == 0) {
				MyVolley myVolley = new MyVolley(1, handler);
				StringRequest stringRequestGET = myVolley.getStringRequestGET(URLInfo.getFamilyInfo(Constant.HEALTHCARDNO));
				queue.add(stringRequestGET);
				break;
			} else {
				mYPopupWindow(bt_person);
				PopupwindowAdapter adapter = new PopupwindowAdapter(popupwindowList);
				lv_popupwindow.setAdapter(adapter);
				break;
			}

		case R.id.bt_choice:// 选择年份的Button
			ISLVSHOW = true;
			mYPopupWindow(tv_medicalcare_date);
			// Years are looked up by the name shown on bt_person, which a person pick sets to
			// mName, so the list matches the person the year pick will use. If no name matches,
			// the popup opens with no adapter and shows no rows.
			List<String> list = mapTime.get(bt_person.getText().toString());
			if (list != null) {
				PopupwindowAdapter yearAdapter = new PopupwindowAdapter(list);
				lv_popupwindow.setAdapter(yearAdapter);
				break;
			}

			break;
		case R.id.iv_login:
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
			// Back starts MainActivity through MyUtil instead of finishing this screen.
			MyUtil.mStartActivity(this, MainActivity.class);
			break;

		default:
			break;
		}
	}

	private class MyAdapter extends MAdapter {

		/**
		 * The list is kept here as well as passed up, so getView reads records through this typed
		 * reference.
		 */
		public MyAdapter(List items) {
			super(items);

			list = items;
		}

		private List<MedicalCareDataTreatmentstInfo> list;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is ignored.
			View view = getLayoutInflater().inflate(R.layout.lv_item_medicalcare, null);
			TextView tv_item_medicalcare_time = (TextView) view.findViewById(R.id.tv_item_medicalcare_time);
			TextView tv_intype = (TextView) view.findViewById(R.id.tv_intype);
			TextView tv_totalfee = (TextView) view.findViewById(R.id.tv_totalfee);
			TextView tv_fundpay = (TextView) view.findViewById(R.id.tv_fundpay);
			ImageView iv_item_medicalcare = (ImageView) view.findViewById(R.id.iv_item_medicalcare);
			if (list != null) {
				String inDate = list.get(position).getInDate();
				if (inDate != null) {
					tv_item_medicalcare_time.setText(inDate.split(" ")[0]);
				}
				tv_intype.setText(list.get(position).getInType());
				tv_totalfee.setText(list.get(position).getTotalFee());
				tv_fundpay.setText(list.get(position).getFundpay());
			}
			// The icon follows the shown inType text: one value picks yiyuan_icon, the other picks
			// yaodian_icon, and any other value leaves the layout's default background.
			if (tv_intype != null) {
				if ("医院".equals(tv_intype.getText().toString())) {
					iv_item_medicalcare.setBackgroundResource(R.drawable.yiyuan_icon);
				} else if ("药店".equals(tv_intype.getText().toString())) {
					iv_item_medicalcare.setBackgroundResource(R.drawable.yaodian_icon);
				}
			}
			return view;
		}

	}

	/**
	 * Reuses MyAdapter's base but overrides getView, so rows show plain strings (person names or
	 * years) and the record row layout is never inflated here.
	 */
	private class PopupwindowAdapter extends MyAdapter {

		private List<String> list;

		public PopupwindowAdapter(List items) {
			super(items);
			list = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_lv_popupwindow, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_popupwindow);
			// Concatenating "" turns a null entry into the text "null" rather than failing.
			tv.setText(list.get(position) + "");
			return view;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this screen by default, and MainActivity is then started as
		// well.
		MyUtil.mStartActivity(Activity_MedicalCare.this, MainActivity.class);
	}

	public void mYPopupWindow(View v) {
		View view = getLayoutInflater().inflate(R.layout.popupwindow_view, null);
		// A new focusable popup is built on each call, as wide as the anchor view and 500 pixels
		// tall.
		popupWindow = new PopupWindow(view, v.getWidth(), 500, true);
		// lv_popupwindow is reassigned here, so callers must set its adapter after calling this
		// method, as onClick and case 1 do.
		lv_popupwindow = (ListView) view.findViewById(R.id.lv_popupwindow_view);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches reach the popup normally.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_bar));
		popupWindow.showAsDropDown(v);

		lv_popupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<MedicalCareDataTreatmentstInfo> data;
				if (ISLVSHOW) {
					// Picking a year before any person uses the first name. Picking a person keeps
					// the last chosen year, or the first person's first year (if any) if none was
					// chosen yet.
					if (mName == null) {
						mName = popupwindowList.get(0);
					}
					// Example: with names [A, B] and A's years [y1, y2], picking row 1 before any
					// person pick sets mName to A and mYear to y2.
					mYear = mapTime.get(mName).get(position);
					tv_medicalcare_date.setText(mYear);
				} else {
					// Picking a person keeps mYear. So if mYear is y2 and person B has no y2, the
					// lookup below gives null and the list empties.
					mName = popupwindowList.get(position);
					if (mYear == null && mapTime.get(popupwindowList.get(0)).size() > 0) {
						mYear = mapTime.get(popupwindowList.get(0)).get(0);
					}
					bt_person.setText(mName);
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// mapName holds mName here because every name in popupwindowList was put into it
				// by case 0 or case 1.
				data = mapName.get(mName).get(mYear);
				treatments.clear();
				// A null lookup leaves the list empty, which triggers the toast below.
				if (data != null) treatments.addAll(data);
				if (myAdapter != null) {

					myAdapter.notifyDataSetChanged();
				}
				if (treatments.size() == 0) {// 没有就诊记录的话
					ToastTools.toastShow(getApplicationContext(), "该年份没有数据");
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops this screen's queue so its dispatchers stop once the screen is destroyed.
		queue.stop();
	}
}
