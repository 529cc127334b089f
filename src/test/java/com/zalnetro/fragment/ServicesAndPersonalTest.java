/*
 * Tests the convenient-service and personal-center tabs of MainActivity against the stub server's
 * data. Every service tile leads to the not-developed screen, and the personal header switches
 * between a login prompt and the logged-in user with a downloaded avatar. The family,
 * modify-password, about and sign-out entries each open and work. A tab is selected by clicking
 * its tab view and waiting 100 ms. A screen started by a click is read from the intent the harness
 * captured, then launched with start so its views can be checked. Login state is verified both in
 * Constant and in the "nonghe" shared preferences.
 */
package com.zalnetro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.AppHarness;
import com.zalnetro.activity.activitylist.Activity_FamilyInfo;
import com.zalnetro.activity.activitylist.Activity_Not_Development;
import com.zalnetro.activity.activitylist.Activity_PersonCenter;
import com.zalnetro.activity.activitylist.about.Activity_About_Agricultural;
import com.zalnetro.activity.activitylist.about.Activity_About_We;
import com.zalnetro.activity.activitylist.pawword.Activity_Modify_Password;
import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ServicesAndPersonalTest extends AppHarness {

	@Test
	public void everyServiceTileOpensNotDevelopment() throws Exception {
		MainActivity main = start(MainActivity.class);
		// The idle lets the service page build before its tiles are looked up by id.
		main.findViewById(R.id.fragment_ConvenientService).performClick();
		idle(100);
		// There are nine tiles, and each one is expected to start Activity_Not_Development.
		for (int id : new int[] {R.id.ll_yaodian_chazhao, R.id.ll_chazhao_yisheng, R.id.ll_yuyue_guahao,
				R.id.ll_tijian_fuwu, R.id.ll_jiazheng_peihu, R.id.rl_service, R.id.ll_gouyao, R.id.ll_chifan, R.id.ll_dache}) {
			main.findViewById(id).performClick();
			assertEquals(Activity_Not_Development.class.getName(), started(main).getComponent().getClassName());
		}
		Activity screen = start(Activity_Not_Development.class);
		assertEquals("便民服务", text(screen, R.id.title_));
		// texts collects every TextView under the decor view, so the message is found wherever the
		// layout places it.
		assertTrue(texts(screen.getWindow().getDecorView()).contains("该服务正在开发中，敬请期待"));
	}

	@Test
	public void headerShowsPromptOrUserWithAvatarAndOpensLoginOrPersonCenter() throws Exception {
		// Logged out, the header shows the login prompt and hides the name, and clicking it starts
		// the login screen.
		MainActivity main = personalTab(new Intent());
		assertEquals("点击登录", text(main, R.id.tv_person_default));
		assertEquals(View.GONE, main.findViewById(R.id.tv_person_name).getVisibility());
		main.findViewById(R.id.ll_geren).performClick();
		Intent login = started(main);
		assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());

		// MainActivity is started again with the intent that logging in returns, so the header now
		// shows the user from the login reply.
		main = personalTab(logIn(login, "123456"));
		assertEquals("张三", text(main, R.id.tv_person_name));
		assertEquals("手机号 : 13800138000", text(main, R.id.tv_person_phone));
		assertEquals(View.GONE, main.findViewById(R.id.tv_person_default).getVisibility());
		final ImageView avatar = (ImageView) main.findViewById(R.id.touxiang);
		// The avatar loads in the background; the test waits until the image view holds a bitmap
		// 16 pixels wide, the size of the image the stub server sends.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return avatar.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 16;
			}
		});
		// When logged in, the same header opens the person center instead, which shows name, phone
		// and card number.
		main.findViewById(R.id.ll_geren).performClick();
		Activity center = start(Activity_PersonCenter.class, started(main));
		assertEquals("张三|13800138000|JK10001", text(center, R.id.tv_center_name) + "|"
				+ text(center, R.id.tv_center_phone) + "|" + text(center, R.id.tv_center_card));
	}

	@Test
	public void familyInfoListsTheCardsMembers() throws Exception {
		MainActivity main = start(MainActivity.class);
		// The family list is fetched by the user's card number, so the user must be logged in with
		// a bound card first.
		logInBound();
		main.findViewById(R.id.fragment_Personalcenter).performClick();
		idle(100);
		main.findViewById(R.id.rl_family_info).performClick();
		Activity family = start(Activity_FamilyInfo.class, started(main));
		final ListView list = (ListView) family.findViewById(R.id.lv_family_member);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Rows are expected in household order, each string being name, relationship, birth date
		// and sex joined by spaces.
		String[] expected = {"张三 户主 1970-05-12 男", "李梅 配偶 1972-08-20 女", "张小明 子女 1998-03-15 男"};
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.tv_family_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_family_relationship)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_family_birth_date)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_family_sex)).getText());
		}
	}

	@Test
	public void modifyPasswordLogsOutAndTheNewPasswordLogsIn() throws Exception {
		MainActivity main = start(MainActivity.class);
		logInBound();
		main.findViewById(R.id.fragment_Personalcenter).performClick();
		idle(100);
		main.findViewById(R.id.rl_modify_password).performClick();
		Activity modify = start(Activity_Modify_Password.class, started(main));
		// Submitting with both fields empty must give the empty-password toast.
		modify.findViewById(R.id.bt_modfiy_password_yes).performClick();
		assertEquals("密码不能为空", toast());
		((EditText) modify.findViewById(R.id.et_oldpassword)).setText("111111");
		((EditText) modify.findViewById(R.id.et_newpassword)).setText("654321");
		modify.findViewById(R.id.bt_modfiy_password_yes).performClick();
		// The server answers a wrong old password with a refusal whose message is shown as a toast
		// after the reply arrives, so the test polls for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("原密码错误");
			}
		});
		((EditText) modify.findViewById(R.id.et_oldpassword)).setText("123456");
		// With the right old password the change succeeds and the user is logged out: the login
		// screen starts, and the new password then logs in back to MainActivity.
		modify.findViewById(R.id.bt_modfiy_password_yes).performClick();
		Intent login = started(modify);
		assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());
		// getBoolean defaults to true here, so a missing key fails the check and only a stored
		// false passes.
		assertFalse(Constant.ISLOGINSUCCESS || prefs().getBoolean("ISLOGINSUCCESS", true));
		assertEquals(MainActivity.class.getName(), logIn(login, "654321").getComponent().getClassName());
		assertTrue(Constant.ISLOGINSUCCESS);
	}

	@Test
	public void aboutShowsVersionAndOpensAboutAgricultural() throws Exception {
		MainActivity main = personalTab(new Intent());
		main.findViewById(R.id.rl_fragment_about).performClick();
		Activity about = start(Activity_About_We.class, started(main));
		// The expected suffix has two spaces after the colon, matching the version label exactly.
		assertTrue(text(about, R.id.tv_version).endsWith(" :  V1.0"));
		about.findViewById(R.id.rl_about_item).performClick();
		Activity agricultural = start(Activity_About_Agricultural.class, started(about));
		assertEquals("关于农合", text(agricultural, R.id.title_));
		// The body is compared with the string resource rather than a literal, so editing the text
		// in resources keeps the test valid.
		assertEquals(agricultural.getString(R.string.about_agricultural), text(agricultural, R.id.tv_about_agricultural));
	}

	@Test
	public void signOutClearsLoginAndShowsHome() throws Exception {
		// Logging in first makes the sign-out row visible and stores the login in the preferences.
		MainActivity main = personalTab(logIn(new Intent(), "123456"));
		assertTrue(prefs().getBoolean("ISLOGINSUCCESS", false));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_signout).getVisibility());
		main.findViewById(R.id.rl_signout).performClick();
		// Sign-out finishes after a server call, so the test waits for Constant to clear. It then
		// expects a false login flag in the preferences, the home title, and the pager back on
		// page 0.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Constant.ISLOGINSUCCESS;
			}
		});
		assertFalse(prefs().getBoolean("ISLOGINSUCCESS", true));
		assertEquals("我的农合", text(main, R.id.title_));
		assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
	}

	/**
	 * Starts MainActivity with the given intent, clicks the personal tab and waits 100 ms so the
	 * tab's views exist.
	 */
	private static MainActivity personalTab(Intent intent) {
		MainActivity main = start(MainActivity.class, intent);
		main.findViewById(R.id.fragment_Personalcenter).performClick();
		idle(100);
		return main;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("nonghe", Context.MODE_PRIVATE);
	}

	/**
	 * This is recursive: a TextView, which includes buttons and edit fields, yields its text plus
	 * a newline. A group yields its children's texts in order, and any other view yields an empty
	 * string.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}
}
