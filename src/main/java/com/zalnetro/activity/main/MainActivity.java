/*
 * Hosts the app's main screen: a pager of four fragments switched by a bottom tab bar, with a
 * title bar and a login icon. On creation it builds the pages, reads the installed version name,
 * sends a version check through a Volley queue and sets up alarms through MyUtil. Results come
 * back to handler. A version reply may open an update dialog; confirming it downloads the package
 * on a background thread into the app's files directory and posts the file back for installation.
 * When there is no connection at startup, a connectivity receiver is registered that tells the
 * visible page whether a mobile or Wi-Fi link is connected, and onDestroy unregisters it.
 */
package com.zalnetro.activity.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.activity.main.R;
import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.alarm.Alarm_Dao;
import com.zalnetro.constant.Constant;
import com.zalnetro.constant.URLInfo;
import com.zalnetro.entity.appupdate.AppUpdata;
import com.zalnetro.fragment.Fragment_ConvenientService;
import com.zalnetro.fragment.Fragment_HealthAssistant;
import com.zalnetro.fragment.Fragment_My_Agricultural;
import com.zalnetro.fragment.Fragment_Personalcenter;
import com.zalnetro.im.WifiControl;
import com.zalnetro.util.MyUtil;
import com.zalnetro.util.NetWorkUtil;
import com.zalnetro.util.UpdateManager;
import com.zalnetro.view.MyViewPager;
import com.zalnetro.volleyutil.MyVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the personal center fragment's listener so that fragment can switch tabs through
 * showMenu.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		Fragment_Personalcenter.MyListener {

	/**
	 * Bottom tab containers; each one's click reaches onClick, which tells them apart by view id.
	 */
	private LinearLayout fragment_My_Agricultural_bottom,
			fragment_HealthAssistant_botttom,
			fragment_ConvenientService_bottom,
			fragment_Personalcenter_bottom;
	private MyViewPager viewpager;
	private ImageView iv_nonghe, iv_zhushou, iv_fuwu, iv_zhongxin;

	private ImageView iv_login;
	private TextView title;

	private TextView wifiview;

	private TextView tv_nonghe, tv_zhushou, tv_fuwu, tv_zhongxin;

	private Fragment_My_Agricultural fragment_My_Agricultural;

	private Fragment_HealthAssistant fragment_HealthAssistant;

	private Fragment_ConvenientService fragment_ConvenientService;

	private Fragment_Personalcenter fragment_Personalcenter;

	/**
	 * The order of pages here fixes the tab indices 0 to 3 used by onClick, setBottomBackground
	 * and showMenu; the adapter and the connectivity receiver index into this same list.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();

	private MAdapter mAdapter;
	

	private RequestQueue queue;
	private Gson gson;
	
	private UpdateManager mUpdateManager;
	/**
	 * Created in downLoadApk, updated from the download thread, and dismissed by handler after a
	 * successful download.
	 */
	private ProgressDialog pd;



	/**
	 * Filled from the version JSON in handler; showUpdataDialog and the download thread read its
	 * message, comment and link.
	 */
	private AppUpdata updateInfo;
	private Alarm_Dao dao;

	/**
	 * Lets onDestroy unregister receiver only when MyRegisterReceiver actually ran.
	 */
	private boolean receiverRegistered;
	
	/**
	 * Created on the main thread during construction, so it handles messages there; msg.what 0
	 * carries a version response string, 1 signals a failed download, and 2 carries the downloaded
	 * file.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			
                case 0:
			        String sVersionReult=(String) msg.obj;
			        if (sVersionReult!=null) {
				        // Only a result of 200 from MyUtil.analysisAPPJSON leads to parsing and
				        // the update dialog; any other result ends the case with no further action
				        // here.
				        int result=MyUtil.analysisAPPJSON(MainActivity.this,sVersionReult);
				        if (result==200) 
				        {
					        updateInfo=gson.fromJson(sVersionReult, new TypeToken<AppUpdata>(){}.getType());
					        showUpdataDialog();
				        }
			          break;
			        }
			        else {
		              	// A null response shows a network-error toast instead.
		              	Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
					break;
				    } 
			case 1:
				 // After a failed download the activity restarts itself through LoginMain.
				 Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                 LoginMain();
				break;
			case 2:
				File file = (File) msg.obj;
				installApk(file);
				// installApk starts the installer before the progress dialog is closed.
				pd.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// queue and gson must exist before VersionUpdate, because its reply reaches handler, which
		// uses gson.
		queue=Volley.newRequestQueue(this);
		gson=new Gson();
		fragment_My_Agricultural = new Fragment_My_Agricultural();
		fragment_HealthAssistant = new Fragment_HealthAssistant();
		fragment_ConvenientService = new Fragment_ConvenientService();
		fragment_Personalcenter = new Fragment_Personalcenter();

		list.add(fragment_My_Agricultural);
		list.add(fragment_HealthAssistant);
		list.add(fragment_ConvenientService);
		list.add(fragment_Personalcenter);

		// mAdapter has to be built before findView, which attaches it to the pager.
		mAdapter = new MAdapter(getSupportFragmentManager(), list);

		findView();
		
		String versionName = getVersionName();
		// The version name is stored globally and sent with the version request; getVersionName
		// returns null when the package lookup fails.
		Constant.VERSION=versionName;
		VersionUpdate(versionName);
		
		dao=new Alarm_Dao(this);
		initAlarm();
	
		// The connectivity receiver is registered only when there is no connection at startup.
		if(NetWorkUtil.isNetworkConnected(MainActivity.this)==false)
		{
			MyRegisterReceiver();
		}
		
	}
	
	public void initAlarm()
	{
		
		MyUtil util=new MyUtil();
		util.alarmTools(this, dao);
	}
	
	private void VersionUpdate(String version)
	{
		// Builds a GET request through MyVolley with the handler and code 0; the handler's case 0
		// is the branch that reads a version response string from msg.obj.
		MyVolley volley=new MyVolley(0, handler);
		StringRequest request = volley.getStringRequestGET(URLInfo.getVersionInfo(version));
		queue.add(request);
	}
	
	
	/**
	 * Uses the update message as the title and the data comment as the body; confirm starts the
	 * download and cancel only closes the dialog.
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this) ;
		builer.setTitle(updateInfo.getMessage());
		builer.setMessage(updateInfo.getData().getComment());
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			downLoadApk();
    		}
    	});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}
	
	
	/**
	 * Network I/O cannot run on the main thread, so the download runs on a new thread; its outcome
	 * returns to handler as what 2 with the file, or as what 1 on any exception.
	 */
	protected void downLoadApk() {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread(){
			@Override
			public void run() {
				try {
					// The download URL is URLInfo.URI followed by the link from the update info.
					File file = getFileFromServer(URLInfo.URI+updateInfo.getData().getLink(), pd);
					Message msg = new Message();
					msg.obj = file;
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					e.printStackTrace();
					System.out.println("异常  "+e.getMessage());
				}
			}
		}.start();
	}
	
	/**
	 * Hands the file to the system package installer through a VIEW intent with the APK MIME type.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	
	/**
	 * Starts a fresh MainActivity and finishes the current instance.
	 */
	private void LoginMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Streams the resource at path into updata.apk in the app's files directory, replacing any
	 * earlier copy, and reports progress on pd in units of 1024 bytes.
	 */
	public File getFileFromServer(String path,ProgressDialog pd) throws Exception{
		            URL url = new URL(path);
		            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		            conn.setConnectTimeout(5000);
		            // For example, a 3,145,728-byte file gives a max of 3072, and each full
		            // 1024-byte read moves progress by one; an unknown length of -1 gives a max of
		            // 0 by integer division.
		            pd.setMax(conn.getContentLength()/1024);
		            InputStream is = conn.getInputStream();
		           
		            String filesPath = MainActivity.this.getApplicationContext().getFilesDir().getAbsolutePath(); 
		            
		            File file = new File(filesPath + "/updata.apk");
		            
		            FileOutputStream fos = new FileOutputStream(file);
		            BufferedInputStream bis = new BufferedInputStream(is);
					byte[] buffer = new byte[1024];
					int len ;
					int total=0;
					// The finally block closes the streams and disconnects whether the copy
					// finished or threw; an exception then propagates to the catch in downLoadApk.
					try {
						while((len =bis.read(buffer))!=-1){
							fos.write(buffer, 0, len);
							total+=len;
						    pd.setProgress(total/1024);
						   
						}
					} finally {
						fos.close();
						bis.close();
						is.close();
						conn.disconnect();
					}
					
					// make the downloaded package readable by the installer
					file.setReadable(true, false);
					return file;
	   
	}

	/**
	 * Back asks for confirmation first; confirming calls System.exit(0), which ends the whole
	 * process rather than only finishing the activity.
	 */
	@Override
	public void onBackPressed() {
		
		AlertDialog.Builder dialog=new AlertDialog.Builder(MainActivity.this);
		dialog.setTitle("提示");
		dialog.setMessage("确认退出?");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				System.exit(0);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	
	/**
	 * Looks up the views, hides the title bar's back and register controls, wires the tabs and the
	 * login icon to onClick, shows the first tab and attaches mAdapter to the pager.
	 */
	private void findView() {
		
		iv_login=(ImageView) findViewById(R.id.iv_login);
		
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
	
		fragment_My_Agricultural_bottom = (LinearLayout) findViewById(R.id.fragment_My_Agricultural);
		fragment_HealthAssistant_botttom = (LinearLayout) findViewById(R.id.fragment_HealthAssistant);
		fragment_ConvenientService_bottom = (LinearLayout) findViewById(R.id.fragment_ConvenientService);
		fragment_Personalcenter_bottom = (LinearLayout) findViewById(R.id.fragment_Personalcenter);
		iv_nonghe = (ImageView) findViewById(R.id.iv_nonghe);
		tv_nonghe = (TextView) findViewById(R.id.tv_nonghe);
		iv_zhushou = (ImageView) findViewById(R.id.iv_zhushou);
		tv_zhushou = (TextView) findViewById(R.id.tv_zhushou);
		iv_fuwu = (ImageView) findViewById(R.id.iv_fuwu);
		tv_fuwu = (TextView) findViewById(R.id.tv_fuwu);
		iv_zhongxin = (ImageView) findViewById(R.id.iv_zhongxin);
		tv_zhongxin = (TextView) findViewById(R.id.tv_zhongxin);

		iv_login.setOnClickListener(this);
		
		fragment_My_Agricultural_bottom.setOnClickListener(this);
		fragment_HealthAssistant_botttom.setOnClickListener(this);
		fragment_ConvenientService_bottom.setOnClickListener(this);
		fragment_Personalcenter_bottom.setOnClickListener(this);
		
		wifiview = (TextView) findViewById(R.id.wifi_view);
		
		title = (TextView) findViewById(R.id.title_);
		title.setText("我的农合");
		setBottomBackground(0);
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		
		viewpager = (MyViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(mAdapter);
		
		
	}
	
	/**
	 * When another screen has set Constant.ISCURRENTITEM with a CURRENTITEM other than -1, jumps
	 * the pager to that index once and clears the flag so later resumes don't repeat the jump. The
	 * title, highlight and hidden login icon are those of the personal center tab, whatever the
	 * index.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		if(Constant.ISCURRENTITEM)
		{
			if(Constant.CURRENTITEM != -1){
				Constant.ISCURRENTITEM = false;
				viewpager.setCurrentItem(Constant.CURRENTITEM);
				title.setText("个人中心");
				setBottomBackground(3);
				
				iv_login.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Each tab id selects its page, title and highlight; only the personal center tab hides the
	 * login icon.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_My_Agricultural:
			viewpager.setCurrentItem(0);
			title.setText("我的农合");
			setBottomBackground(0);
			iv_login.setVisibility(View.VISIBLE);
			
			break;
		case R.id.fragment_HealthAssistant:
			viewpager.setCurrentItem(1);
			title.setText("健康助手");
			setBottomBackground(1);
			iv_login.setVisibility(View.VISIBLE);
			break;
		case R.id.fragment_ConvenientService:
			viewpager.setCurrentItem(2);
			title.setText("便民服务");
			setBottomBackground(2);
			iv_login.setVisibility(View.VISIBLE);
			break;
		case R.id.fragment_Personalcenter:
			viewpager.setCurrentItem(3);
			title.setText("个人中心");
			iv_login.setVisibility(View.GONE);
			setBottomBackground(3);
			break;
		// When logged in, the login icon jumps to the personal center tab; otherwise it opens
		// Activity_Login.
		case R.id.iv_login:
			if(Constant.ISLOGINSUCCESS == true){
				viewpager.setCurrentItem(3);
				title.setText("个人中心");
				setBottomBackground(3);
				
			}else{
				Intent intent=new Intent(MainActivity.this, Activity_Login.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Listens for the connectivity-change broadcast and records the registration for onDestroy.
	 */
	private void MyRegisterReceiver()
	{
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
		receiverRegistered = true;
	}
	
	
	/**
	 * On each connectivity change, casts the fragment of the current page to WifiControl and calls
	 * isWifiOpen or isWifiClose on it, based on the result of this activity's isWifiOpen.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(isWifiOpen()){
				int item = viewpager.getCurrentItem();
				
				if(list != null && list.size() > 0){
					WifiControl w = (WifiControl) list.get(item);
					w.isWifiOpen();
				}
				
			}else{
				int item = viewpager.getCurrentItem();
				
				if(list != null && list.size() > 0){
					WifiControl w = (WifiControl) list.get(item);
					w.isWifiClose();
				}
				
			}
		    
		}

	};
	
	 /**
	  * Returns true when either the mobile or the Wi-Fi network is connected, so a mobile-only
	  * connection also counts; a null NetworkInfo for a type counts as not connected.
	  */
	 private boolean isWifiOpen() {
		 ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		 NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 NetworkInfo activeInfo = manager.getActiveNetworkInfo();
		 if((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())){
			 return true;
		 }else{
			 return false;
		 }
	 }
	 
	 /**
	  * Stops the Volley queue and unregisters receiver only if it was registered, since
	  * unregistering a receiver that was never registered throws.
	  */
	 @Override
	 protected void onDestroy() {
		 
		 super.onDestroy();
		 queue.stop();
		 if (receiverRegistered) {
			 unregisterReceiver(receiver);
			 receiverRegistered = false;
		 }
	 }
	 

	/**
	 * Highlights tab index 0 to 3 with its pressed icon and the buttom color, and resets the other
	 * three to normal icons and buttom_hui; any other index changes nothing.
	 */
	private void setBottomBackground(int index) {

		if (index == 0) {

			iv_nonghe
					.setBackgroundResource(R.drawable.com_home_icon_prees);
			tv_nonghe.setTextColor(getResources().getColor(R.color.buttom));
			iv_zhushou
					.setBackgroundResource(R.drawable.com_jkzs_icon_normal);
			tv_zhushou
					.setTextColor(getResources().getColor(R.color.buttom_hui));
			iv_fuwu.setBackgroundResource(R.drawable.com_bmfw_icon_normal);
			tv_fuwu.setTextColor(getResources().getColor(R.color.buttom_hui));
			iv_zhongxin
					.setBackgroundResource(R.drawable.com_grzx_icon_normal);
			tv_zhongxin.setTextColor(getResources()
					.getColor(R.color.buttom_hui));

		} else if (index == 1) {
			iv_nonghe
					.setBackgroundResource(R.drawable.com_home_icon_normal);
			tv_nonghe.setTextColor(getResources().getColor(R.color.buttom_hui));
			iv_zhushou
					.setBackgroundResource(R.drawable.com_jkzs_icon_prees);
			tv_zhushou.setTextColor(getResources().getColor(R.color.buttom));
			iv_fuwu.setBackgroundResource(R.drawable.com_bmfw_icon_normal);
			tv_fuwu.setTextColor(getResources().getColor(R.color.buttom_hui));
			iv_zhongxin
				.setBackgroundResource(R.drawable.com_grzx_icon_normal);
			tv_zhongxin.setTextColor(getResources()
					.getColor(R.color.buttom_hui));

		} else if (index == 2) {
			iv_nonghe
					.setBackgroundResource(R.drawable.com_home_icon_normal);
			tv_nonghe.setTextColor(getResources().getColor(R.color.buttom_hui));
			iv_zhushou
					.setBackgroundResource(R.drawable.com_jkzs_icon_normal);
			tv_zhushou
					.setTextColor(getResources().getColor(R.color.buttom_hui));
			iv_fuwu.setBackgroundResource(R.drawable.com_bmfw_icon_prees);
			tv_fuwu.setTextColor(getResources().getColor(R.color.buttom));
			iv_zhongxin
					.setBackgroundResource(R.drawable.com_grzx_icon_normal);
			tv_zhongxin.setTextColor(getResources()
					.getColor(R.color.buttom_hui));
		} else if (index == 3) {
			iv_nonghe
					.setBackgroundResource(R.drawable.com_home_icon_normal);
			tv_nonghe.setTextColor(getResources().getColor(R.color.buttom_hui));
			iv_zhushou
					.setBackgroundResource(R.drawable.com_jkzs_icon_normal);
			tv_zhushou
					.setTextColor(getResources().getColor(R.color.buttom_hui));
			iv_fuwu.setBackgroundResource(R.drawable.com_bmfw_icon_normal);
			tv_fuwu.setTextColor(getResources().getColor(R.color.buttom_hui));
			iv_zhongxin
					.setBackgroundResource(R.drawable.com_grzx_icon_prees);
			tv_zhongxin.setTextColor(getResources().getColor(R.color.buttom));
		}

	}

	/**
	 * Serves pages straight from the given list by position; it holds the activity's own list, so
	 * the count is that list's size, four here.
	 */
	private class MAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;

		public MAdapter(FragmentManager fm, List fragments) {
			super(fm);
			this.list = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * Callback from Fragment_Personalcenter: switches the pager and highlight to index falg, shows
	 * the login icon and sets the first tab's title text.
	 */
	@Override
	public void showMenu(int falg) {
		setBottomBackground(falg);
		viewpager.setCurrentItem(falg);
		iv_login.setVisibility(View.VISIBLE);
		title.setText("我的农合");
	}
	
	/**
	 * Reads this package's versionName; returns null if the lookup throws NameNotFoundException.
	 */
	private String getVersionName() {
	    PackageManager packageManager = this.getPackageManager();
	    PackageInfo packInfo;
	    String version = null;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(),0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return version;
	}
    
}
