/*
 * Shows a set of service tiles, and tapping any of them leads to the same screen. onCreateView
 * inflates the layout, and findView makes the fragment the click listener of nine tile views.
 * onClick then sends each of those IDs to mStatActivity, which opens Activity_Not_Development
 * through MyUtil. The WifiControl callbacks do nothing here.
 */
package com.zalnetro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnetro.activity.activitylist.Activity_Not_Development;
import com.zalnetro.activity.main.R;
import com.zalnetro.im.WifiControl;
import com.zalnetro.util.MyUtil;

@SuppressLint("NewApi")
public class Fragment_ConvenientService extends Fragment implements WifiControl, View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// container.
		View view = inflater.inflate(R.layout.fragment_convenientservice_view, null);
		findView(view);
		return view;
	}
	
	private void findView(View view){
		// Each ID must exist in fragment_convenientservice_view, because a missing one makes
		// findViewById return null and the chained setOnClickListener then throws.
		view.findViewById(R.id.ll_yaodian_chazhao).setOnClickListener(this);
		view.findViewById(R.id.ll_chazhao_yisheng).setOnClickListener(this);
		view.findViewById(R.id.ll_yuyue_guahao).setOnClickListener(this);
		view.findViewById(R.id.ll_tijian_fuwu).setOnClickListener(this);
		view.findViewById(R.id.ll_jiazheng_peihu).setOnClickListener(this);
		view.findViewById(R.id.rl_service).setOnClickListener(this);
		view.findViewById(R.id.ll_gouyao).setOnClickListener(this);
		view.findViewById(R.id.ll_chifan).setOnClickListener(this);
		view.findViewById(R.id.ll_dache).setOnClickListener(this);
	}

	@Override
	public void isWifiOpen() {
		
	}

	@Override
	public void isWifiClose() {
		
	}

	@Override
	public void onClick(View v) {
		// All nine cases do the same thing. An ID registered in findView but not listed here does
		// nothing on click.
		switch (v.getId()) {
			case R.id.ll_yaodian_chazhao:
				mStatActivity();
				break;
			case R.id.ll_chazhao_yisheng:
				mStatActivity();
				break;
			case R.id.ll_yuyue_guahao:
				mStatActivity();
				break;
			case R.id.ll_tijian_fuwu:
				mStatActivity();
				break;
			case R.id.ll_jiazheng_peihu:
				mStatActivity();
				break;
			case R.id.rl_service://居家康复
				mStatActivity();
				break;
			case R.id.ll_gouyao:
				mStatActivity();
				break;
			case R.id.ll_chifan:
				mStatActivity();
				break;
			case R.id.ll_dache:
				mStatActivity();
				break;
		}
	}

	/**
	 * The target screen is fixed, whichever tile was tapped.
	 */
	public void mStatActivity(){
		MyUtil.mStartActivity(getActivity(), Activity_Not_Development.class);
	}
}
