/*
 * Personal-center screen that shows login state, name, phone and avatar, and routes taps to other
 * screens. onCreateView builds the preferences helper and Volley queue. onResume re-reads the
 * global Constant flags each time the fragment returns, so logins or bindings done elsewhere
 * appear. Sign-out sends a GET whose reply reaches the Handler as message 0, then clears both
 * login flags and calls the host's showMenu(0). The host activity must implement MyListener, since
 * onAttach casts to it, and onDestroyView stops the queue.
 */
package com.zalnetro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.activity.activitylist.Activity_FamilyInfo;
import com.zalnetro.activity.activitylist.Activity_PersonCenter;
import com.zalnetro.activity.activitylist.about.Activity_About_We;
import com.zalnetro.activity.activitylist.binding.Activity_NotBinDing;
import com.zalnetro.activity.activitylist.pawword.Activity_Modify_Password;
import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.im.WifiControl;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.SharedPreferencesHelper;
import com.zalnetro.util.ToastTools;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 个人中心界面
 */
public class Fragment_Personalcenter extends Fragment implements WifiControl,
		View.OnClickListener {
	private RelativeLayout rl_modify_password;// 修改密码
	private LinearLayout ll_persion_new;

	public interface MyListener {
		void showMenu(int index);
	}

	private static final String TAG = "com.zalnetro";

	public MyListener myListener;
	private ImageView imageview, iv_grjt;
	private TextView tv_person_name, tv_person_phone, tv_person_default,
			tv_bind_healthCardno;
	private Gson gson;
	private ProgressBar pb;
	private Button rl_signout;
	private RequestQueue queue;
	private SharedPreferencesHelper sHelper;

	/**
	 * Case 0 treats obj as the sign-out response string; other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;

				// A null or empty reply gets the same toast as a server error.
				if (result != null && result.length() > 0) {
					// For status 203 or 500 analysisJSON has already shown the server's message,
					// so the else branch adds a second toast.
					int status = MyUtil.analysisJSON(getActivity(), result);
					if (status == 200) {

						// 登出操作成功
						// 修改本地存储保持登录状态
						sHelper.putBooleanValue("ISLOGINSUCCESS", false);
						Constant.ISLOGINSUCCESS = false;
						tv_person_name.setVisibility(View.GONE);
						tv_person_phone.setVisibility(View.GONE);
						tv_person_default.setVisibility(View.VISIBLE);
						myListener.showMenu(0);
					} else {
						// 服务器异常
						ToastTools.toastShow(getActivity(), "服务器异常");
					}
				} else {
					ToastTools.toastShow(getActivity(), "服务器异常");
				}

				break;

			default:
				break;
			}

		};
	};

	// 初始化
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// sHelper and queue must be set before findView returns, because onResume uses both.
		View view = inflater.inflate(R.layout.fragment_personalcenter, null);
		sHelper = SharedPreferencesHelper.getDefault(getActivity());
		queue = Volley.newRequestQueue(getActivity());
		gson = new Gson();
		findView(view);
		setClick();
		return view;
	}

	/**
	 * Looks up views and wires most click listeners to onClick; the password row is wired in
	 * setClick.
	 */
	private void findView(View view) {
		rl_modify_password = (RelativeLayout) view
				.findViewById(R.id.rl_modify_password);

		pb = (ProgressBar) view.findViewById(R.id.pb_person_progressbar);
		// The progress bar starts hidden and nothing else here shows it again.
		pb.setVisibility(View.GONE);
		rl_signout = (Button) view.findViewById(R.id.rl_signout);
		rl_signout.setOnClickListener(this);
		view.findViewById(R.id.rl_heliao).setOnClickListener(this);
		view.findViewById(R.id.ll_geren).setOnClickListener(this);
		// 家庭信息
		view.findViewById(R.id.rl_family_info).setOnClickListener(this);
		view.findViewById(R.id.rl_fragment_about).setOnClickListener(this);
		// 用户名称
		tv_person_name = (TextView) view.findViewById(R.id.tv_person_name);

		ll_persion_new = (LinearLayout) view.findViewById(R.id.ll_persion_new);

		tv_person_phone = (TextView) view.findViewById(R.id.tv_person_phone);
		tv_person_default = (TextView) view.findViewById(R.id.tv_person_default);
		// 头像
		imageview = (ImageView) view.findViewById(R.id.touxiang);
		iv_grjt = (ImageView) view.findViewById(R.id.iv_grjt);
		tv_bind_healthCardno = (TextView) view
				.findViewById(R.id.tv_bind_healthCardno);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The sign-out button and the ll_persion_new block appear only when the user is both bound
		// and logged in.
		if (Constant.ISBINDING && Constant.ISLOGINSUCCESS) {
			ll_persion_new.setVisibility(View.VISIBLE);

			rl_signout.setVisibility(View.VISIBLE);
		} else {
			ll_persion_new.setVisibility(View.GONE);
			rl_signout.setVisibility(View.GONE);
		}

		// The name and phone appear only when both values are non-null and the user is logged in;
		// otherwise the default text replaces them.
		if (Constant.USER_NAME != null && Constant.ISLOGINSUCCESS
				&& Constant.USER_PHONE != null) {
			tv_person_name.setVisibility(View.VISIBLE);
			tv_person_phone.setVisibility(View.VISIBLE);
			iv_grjt.setVisibility(View.VISIBLE);
			tv_person_default.setVisibility(View.GONE);
			tv_person_name.setText(Constant.USER_NAME);
			tv_person_phone.setText("手机号 : " + Constant.USER_PHONE);
		} else {
			tv_person_name.setVisibility(View.GONE);
			tv_person_phone.setVisibility(View.GONE);
			iv_grjt.setVisibility(View.GONE);
			tv_person_default.setVisibility(View.VISIBLE);
		}

		// 获取最新保存的头像
		String imgValueUrl = sHelper.getStringValue("json");
		Log.i(TAG, "imgValueUrl" + imgValueUrl);
		if (imgValueUrl != null && Constant.ISLOGINSUCCESS) {
			MyVolley myVolley = new MyVolley(imageview);
			ImageRequest imageRequest = myVolley.getImageRequest(URLInfo.URI
					+ imgValueUrl);
			queue.add(imageRequest);

		} else {
			imageview.setBackgroundResource(R.drawable.ge);
		}
	}

	private void setClick() {
		rl_modify_password.setOnClickListener(this);

	}

	/**
	 * Both Wi‑Fi callbacks only print to stdout.
	 */
	@Override
	public void isWifiOpen() {
		System.out.println("个人中心  wifi 开");
	}

	@Override
	public void isWifiClose() {
		System.out.println("个人中心  wifi 关");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_geren:
			if (!Constant.ISLOGINSUCCESS) {
				MyUtil.mStartActivity(getActivity(), Activity_Login.class);
			} else {
				MyUtil.mStartActivity(getActivity(),
						Activity_PersonCenter.class);
			}
			break;
		case R.id.rl_family_info:// 查看家庭用户信息
			// 判断网络是否连接
			boolean networkConnected = NetWorkUtil
					.isNetworkConnected(getActivity());
			// Family info checks connectivity before login, so an offline user gets the toast even
			// when logged out.
			if (networkConnected) {
				if (Constant.ISLOGINSUCCESS) {
					MyUtil.mStartActivity(getActivity(),
							Activity_FamilyInfo.class);
				} else {
					MyUtil.mStartActivity(getActivity(), Activity_Login.class);
				}
			} else {
				ToastTools.toastShow(getActivity(), "网络不可用");
			}
			break;

		case R.id.rl_heliao:
			// Both branches open the same activity, and only the boolean "flag" extra differs.
			if (Constant.ISBINDING) {
				Intent intent = new Intent(getActivity(),
						Activity_NotBinDing.class);
				intent.putExtra("flag", true);// 健康卡已绑定
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						Activity_NotBinDing.class);
				intent.putExtra("flag", false);// 健康卡尚未绑定
				startActivity(intent);
			}
			break;

		case R.id.rl_signout:
			// The sign-out URL is built from the phone and USERID as a string, and the reply
			// arrives in handler case 0.
			if (Constant.ISLOGINSUCCESS) {
				MyVolley myVolley2 = new MyVolley(0, handler);
				StringRequest stringRequestGET = myVolley2.getStringRequestGET(URLInfo
						.getSignOutInfo(Constant.USER_PHONE, Constant.USERID
								+ ""));
				queue.add(stringRequestGET);
			} else {
				ToastTools.toastShow(getActivity(), "尚未登录");
			}

			break;

		// 修改密码
		case R.id.rl_modify_password:
			if (Constant.ISLOGINSUCCESS) {
				MyUtil.mStartActivity(getActivity(),
						Activity_Modify_Password.class);
			} else {
				ToastTools.toastShow(getActivity(), "尚未登录");
			}
			break;
		case R.id.rl_fragment_about:
			MyUtil.mStartActivity(getActivity(), Activity_About_We.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement MyListener.
		myListener = (MyListener) activity;

	}

	/**
	 * Decodes in two passes: first bounds only, then with a power-of-two sample size. Example
	 * 400×300: at scale 1, 200 and 150 are both at least 80, so scale becomes 2; at scale 2, 300/4
	 * is 75, which is below 80, so it stops and decodes at 200×150. Returns null when the file is
	 * not found.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			int IMAGE_MAX_SIZE = 80;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);

			int scale = 1;
			while (o.outWidth / scale / 2 >= IMAGE_MAX_SIZE
					&& o.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
		} catch (FileNotFoundException e) {
		}
		return b;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the queue's dispatchers, so queued requests are no longer processed once the view
		// is gone.
		queue.stop();
	}
}
