/*
 * Shows the health-card binding status and a button that opens the binding form. Callers pass a
 * boolean extra "flag". When it is true, the screen shows the success text and
 * Constant.HEALTHCARDNO, and relabels the button as a change of binding. When the extra is absent
 * or false, the layout's own unbound texts stay.
 */
package com.zalnetro.activity.activitylist.binding;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.util.MyUtil;

/**
 * 绑定健康卡，未绑定的页面
 */
public class Activity_NotBinDing extends Activity implements View.OnClickListener{
	private Button bt_binding;
	private TextView tv_binding_info,tv_binding_code;
	private boolean booleanExtra;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_binding);
		// Read before findView, which picks the texts from it.
		booleanExtra = getIntent().getBooleanExtra("flag", false);
		findView();
		
	}

	private void findView() {
		TextView title_ = (TextView)findViewById(R.id.title_);
		title_.setText("绑定信息");
		findViewById(R.id.iv_login).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		bt_binding = (Button)findViewById(R.id.bt_binding);
		bt_binding.setOnClickListener(this);
		
		tv_binding_info = (TextView)findViewById(R.id.tv_binding_info);
		tv_binding_code = (TextView)findViewById(R.id.tv_binding_code);
		
		if(booleanExtra){
			tv_binding_info.setText("恭喜你！绑定成功");
			tv_binding_code.setText(Constant.HEALTHCARDNO);
			bt_binding.setText("更改绑定");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_binding:
			// Opens the same form whether the card is bound or not; the binding itself happens
			// there.
			MyUtil.mStartActivity(this, Activity_Spa_Number.class);
			
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
}
