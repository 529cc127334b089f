/*
 * Drives the home tab of MainActivity under Robolectric through the AppHarness helpers. The first
 * test writes a saved login into the "nonghe" shared preferences and checks three things: that
 * starting MainActivity copies it into the static Constant fields, that the slideshow steps
 * through its images, and that the policy list loads and opens a content screen. The second test
 * shows how the four gated entries route depending on login, card binding and network state.
 * Constant is shared static state, so the tests set its flags directly between clicks to pick each
 * branch.
 */
package com.zalnetro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.AppHarness;
import com.zalnetro.activity.activitylist.Activity_Account_Info;
import com.zalnetro.activity.activitylist.Activity_Agricultural_ContentInfo;
import com.zalnetro.activity.activitylist.Activity_JoinSpaInfo;
import com.zalnetro.activity.activitylist.medical.Activity_MedicalCare;
import com.zalnetro.activity.activitylist.reportsell.Activity_ReportSell_Project;
import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class HomeTabTest extends AppHarness {
	/**
	 * These are parallel arrays, where index i pairs a home entry with the ACTIVITY_FLAG its login
	 * intent must carry and the screen it finally opens; for example, index 0 is tv_medical_care,
	 * flag 2, Activity_MedicalCare.
	 */
	private static final int[] GATED = {R.id.tv_medical_care, R.id.tv_join_info, R.id.tv_bill, R.id.tv_reportsell_project};
	private static final int[] FLAGS = {2, 1, 3, 4};
	private static final Class<?>[] SCREENS = {Activity_MedicalCare.class, Activity_JoinSpaInfo.class,
			Activity_Account_Info.class, Activity_ReportSell_Project.class};

	@Test
	public void homeShowsSlideshowPoliciesAndRestoresSavedLogin() throws Exception {
		// The preferences are written before MainActivity starts because the test expects the
		// activity to read them on start; commit() writes synchronously, so they are in place
		// first.
		RuntimeEnvironment.getApplication().getSharedPreferences("nonghe", Context.MODE_PRIVATE).edit()
				.putBoolean("ISLOGINSUCCESS", true).putInt("USERID", 1).putString("USER_NAME", "张三")
				.putBoolean("ISBINDING", true).putString("PERSONID", "10001").putString("HEALTHCARDNO", "JK10001")
				.putString("USER_PHONE", "13800138000").commit();
		MainActivity main = start(MainActivity.class);
		assertTrue(Constant.ISLOGINSUCCESS && Constant.ISBINDING);
		assertEquals(1, Constant.USERID);
		assertEquals("张三|10001|JK10001|13800138000",
				Constant.USER_NAME + "|" + Constant.PERSONID + "|" + Constant.HEALTHCARDNO + "|" + Constant.USER_PHONE);

		ViewGroup slides = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slideshowView)).getChildAt(0);
		ImageView image = (ImageView) slides.getChildAt(0);
		// Each idle(3000) is expected to advance the slideshow by one image, so after three
		// advances the first image shows again.
		for (int res : new int[] {R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.one}) {
			assertEquals(res, shadowOf(image.getDrawable()).getCreatedFromResId());
			idle(3000);
		}

		final ListView list = (ListView) main.findViewById(R.id.lv_myagricultural);
		// The list fills from the server in the background, so the test polls until the adapter
		// exists and holds exactly five rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 5;
			}
		});
		assertEquals("2016年新农合筹资标准公布", rowTitle(list, 0));
		assertEquals("慢性病门诊报销范围扩大", rowTitle(list, 4));
		// The click must start the content screen; the test then launches that screen with the
		// same intent to check that the chosen policy's text arrives.
		shadowOf(list).performItemClick(1);
		Intent next = started(main);
		Activity_Agricultural_ContentInfo content = start(Activity_Agricultural_ContentInfo.class, next);
		assertTrue(((TextView) content.findViewById(R.id.tv_agricultural_contentinfo)).getText().toString()
				.startsWith("参合农民在县级定点医院住院，政策范围内费用报销比例提高到75"));
	}

	@Test
	public void loginGatesAndActivityFlag() throws Exception {
		MainActivity main = start(MainActivity.class);
		// ISLOGINSUCCESS is reset before every click, so each entry must go through login with its
		// own flag, and logging in there must land on that entry's screen.
		for (int i = 0; i < 4; i++) {
			Constant.ISLOGINSUCCESS = false;
			main.findViewById(GATED[i]).performClick();
			Intent login = started(main);
			assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());
			assertEquals(FLAGS[i], login.getIntExtra("ACTIVITY_FLAG", 0));
			assertEquals(SCREENS[i].getName(), logIn(login, "123456").getComponent().getClassName());
		}
		assertTrue(Constant.ISBINDING);
		for (int i = 0; i < 4; i++) {
			main.findViewById(GATED[i]).performClick();
			assertEquals(SCREENS[i].getName(), started(main).getComponent().getClassName());
		}
		// With binding cleared, the first three entries only show the not-bound toast, while the
		// report-sell entry still opens its screen.
		Constant.ISBINDING = false;
		for (int i = 0; i < 3; i++) {
			main.findViewById(GATED[i]).performClick();
			assertEquals("未绑定合疗号", toast());
		}
		main.findViewById(R.id.tv_reportsell_project).performClick();
		assertEquals(Activity_ReportSell_Project.class.getName(), started(main).getComponent().getClassName());

		// A user without a bound card logs in from the gate, the previous user's card still set.
		get("/user/register?phone=13900000009&password=e14fcd72fc01736928c70c08a0328de5");
		// ISBINDING is forced true as if left over from the previous user; logging in as the
		// unbound user must end back on MainActivity with the not-bound toast rather than on the
		// join-info screen.
		Constant.ISLOGINSUCCESS = false;
		Constant.ISBINDING = true;
		main.findViewById(R.id.tv_join_info).performClick();
		assertEquals(MainActivity.class.getName(), logIn(started(main), "13900000009", "123456").getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("未绑定合疗号"));

		// With no active network every entry shows the no-network toast, even though the user is
		// now logged in and unbound, so the network check runs before the binding check.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int i = 0; i < 4; i++) {
			main.findViewById(GATED[i]).performClick();
			assertEquals("网络不可用", toast());
		}
	}

	/**
	 * Builds row i fresh from the adapter, with no recycled view, and reads its tv_homelist title.
	 */
	private static String rowTitle(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_homelist)).getText().toString();
	}
}
