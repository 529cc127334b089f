package com.zalnetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.zalnetro.AppHarness;
import com.zalnetro.activity.activitylist.Activity_Account_Info;
import com.zalnetro.activity.activitylist.Activity_AgriculturalInfo;
import com.zalnetro.activity.activitylist.Activity_FamilyInfo;
import com.zalnetro.activity.activitylist.Activity_JoinSpaInfo;
import com.zalnetro.activity.activitylist.binding.Activity_Spa_Number;
import com.zalnetro.activity.activitylist.detail.Activity_DiaryContent;
import com.zalnetro.activity.activitylist.detail.Activity_EditDiary;
import com.zalnetro.activity.activitylist.detail.Activity_HealthDiary;
import com.zalnetro.activity.activitylist.medical.Activity_BillDetailed;
import com.zalnetro.activity.activitylist.medical.Activity_MedicalCare;
import com.zalnetro.activity.activitylist.pawword.Activity_ForgetPassword;
import com.zalnetro.activity.activitylist.pawword.Activity_Modify_Password;
import com.zalnetro.activity.activitylist.register.Activity_Register_AccountNumber;
import com.zalnetro.activity.activitylist.reportsell.Activity_ReportSell_Project;
import com.zalnetro.activity.activitylist.reportsell.Activity_ReportSell_Project_Info;
import com.zalnetro.activity.activitylist.share.Activity_Post_Share;
import com.zalnetro.activity.activitylist.share.Activity_Share_Doctor;
import com.zalnetro.activity.activitylist.share.Activity_Share_Doctor_Details;
import com.zalnetro.activity.activitylist.share.Activity_Share_Item_Details;
import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.entity.share.ShareDetailsDataInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ScreenQueuesTest extends AppHarness {
	/** Opening and closing any screen, the main one with its tabs too, leaves no Volley thread behind. */
	@Test
	public void closedScreensStopTheirRequestQueues() throws Exception {
		logInBound();
		final int before = dispatchers();
		for (Class<? extends Activity> cls : classes(MainActivity.class, Activity_Login.class,
				Activity_Account_Info.class, Activity_AgriculturalInfo.class, Activity_FamilyInfo.class,
				Activity_JoinSpaInfo.class, Activity_Spa_Number.class, Activity_DiaryContent.class,
				Activity_EditDiary.class, Activity_HealthDiary.class, Activity_BillDetailed.class,
				Activity_MedicalCare.class, Activity_ForgetPassword.class, Activity_Modify_Password.class,
				Activity_Register_AccountNumber.class, Activity_ReportSell_Project.class,
				Activity_ReportSell_Project_Info.class, Activity_Post_Share.class, Activity_Share_Doctor.class,
				Activity_Share_Doctor_Details.class, Activity_Share_Item_Details.class)) {
			Intent intent = new Intent().setClassName("com.zalnetro.activity.main", cls.getName());
			if (cls == Activity_Share_Item_Details.class) {
				intent.putExtra("data", ShareDetailsDataInfo.CREATOR.createFromParcel(Parcel.obtain()));
			} else {
				intent.putParcelableArrayListExtra("data", new ArrayList<ShareDetailsDataInfo>());
			}
			Robolectric.buildActivity(cls, intent).setup().pause().stop().destroy();
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dispatchers() == before;
			}
		});
	}

	@SafeVarargs
	private static <T> T[] classes(T... classes) {
		return classes;
	}

	private static int dispatchers() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getClass().getName().startsWith("com.android.volley.")) {
				count++;
			}
		}
		return count;
	}
}
