/*
 * Checks the main screen. It has a ViewPager of four tabs whose title and icons follow the
 * selected tab, and on start it asks the server for a newer version. When the server reports 1.1,
 * a dialog offers a download and the downloaded package goes to the installer. When versionName is
 * set to 9.9, no dialog shows. The tests also cover the exit prompt on back and the reload of the
 * home list when connectivity returns. The four arrays are parallel, indexed by tab. Several tests
 * stop the server; the last one starts a new one and points URLInfo.URI at it.
 */
package com.zalnetro.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.AppHarness;
import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.constant.URLInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import stub.AppServer;

public class MainActivityTest extends AppHarness {
	private static final int[] TABS = {R.id.fragment_My_Agricultural, R.id.fragment_HealthAssistant,
			R.id.fragment_ConvenientService, R.id.fragment_Personalcenter};
	private static final int[] ICONS = {R.id.iv_nonghe, R.id.iv_zhushou, R.id.iv_fuwu, R.id.iv_zhongxin};
	private static final int[] PRESSED = {R.drawable.com_home_icon_prees, R.drawable.com_jkzs_icon_prees,
			R.drawable.com_bmfw_icon_prees, R.drawable.com_grzx_icon_prees};
	private static final int[] NORMAL = {R.drawable.com_home_icon_normal, R.drawable.com_jkzs_icon_normal,
			R.drawable.com_bmfw_icon_normal, R.drawable.com_grzx_icon_normal};
	private static final String[] TITLES = {"我的农合", "健康助手", "便民服务", "个人中心"};

	@Test
	public void opensOnHomeAndTabsSwitchPageTitleAndIcon() throws Exception {
		MainActivity main = start(MainActivity.class);
		assertTab(main, 0);
		// Visits every tab and ends back on tab 0; idle lets each page switch settle before
		// checking.
		for (int i : new int[] {1, 2, 3, 0}) {
			main.findViewById(TABS[i]).performClick();
			idle(100);
			assertTab(main, i);
		}
		main.findViewById(R.id.iv_login).performClick();
		assertEquals(Activity_Login.class.getName(), started(main).getComponent().getClassName());
		// Before login the login icon opens Activity_Login; after logInBound it switches to tab 3
		// instead.
		logInBound();
		main.findViewById(R.id.iv_login).performClick();
		assertTab(main, 3);
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		MainActivity main = start(MainActivity.class);
		AlertDialog dialog = updateDialog();
		assertEquals("发现新版本1.1", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals("1. 新增就医分享功能\n2. 优化就诊记录查询\n3. 修复已知问题",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming shows a progress dialog, then an ACTION_VIEW intent of the package-archive
		// type whose file on disk must be 4096 bytes long.
		idle(10);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Intent install = started(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(4096, new File(install.getData().getPath()).length());
	}

	@Test
	public void upToDateShowsNoDialog() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "9.9";
		start(MainActivity.class);
		// A dialog's absence cannot be awaited, so the test waits a fixed time: 20 rounds of a 50
		// ms sleep plus idle.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			idle(100);
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void failedDownloadToastsAndReopensMain() throws Exception {
		MainActivity main = start(MainActivity.class);
		AlertDialog dialog = updateDialog();
		// The server is stopped only after the update dialog appears, so the check succeeds but
		// the download fails; the screen then restarts MainActivity and finishes itself.
		server.stop();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("下载新版本失败", toast());
		assertEquals(MainActivity.class.getName(), started(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backAsksToConfirmExit() throws Exception {
		MainActivity main = start(MainActivity.class);
		// The update dialog is dismissed first so the latest dialog is the exit prompt.
		updateDialog().dismiss();
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals("确认退出?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void returningNetworkMakesTheHomeTabAskForItsListAgain() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With both the network and the server gone, the home list request ends in a server-error
		// toast and no adapter.
		server.stop();
		MainActivity main = start(MainActivity.class);
		final ListView list = (ListView) main.findViewById(R.id.lv_myagricultural);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("服务器异常");
			}
		});
		assertNull(list.getAdapter());

		// Port 0 takes any free port, so the base URL is rebuilt from the port actually bound.
		server = AppServer.start(0);
		URLInfo.URI = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Both the active network and the wifi entry are set before the CONNECTIVITY_CHANGE
		// broadcast, so a query of either kind sees wifi connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		ctx.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 5;
			}
		});
		assertEquals("2016年新农合筹资标准公布", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_homelist)).getText().toString());
	}

	private static void assertTab(MainActivity main, int tab) {
		assertEquals(tab, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(TITLES[tab], ((TextView) main.findViewById(R.id.title_)).getText().toString());
		for (int i = 0; i < 4; i++) {
			ImageView icon = (ImageView) main.findViewById(ICONS[i]);
			// Only the selected tab's icon uses its pressed drawable; all others must show the
			// normal one.
			assertEquals(i == tab ? PRESSED[i] : NORMAL[i], shadowOf(icon.getBackground()).getCreatedFromResId());
		}
	}

	private static AlertDialog updateDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// isShowing is checked too, because a dismissed dialog stays the latest one.
				return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
