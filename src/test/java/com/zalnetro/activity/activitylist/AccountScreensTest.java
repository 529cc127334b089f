/*
 * Checks that the enrolment and account screens fill each field from the server's record for the
 * user that logInBound sets up as logged in and bound.
 */
package com.zalnetro.activity.activitylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnetro.AppHarness;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;

import org.junit.Test;

public class AccountScreensTest extends AppHarness {

	@Test
	public void enrolmentShowsEachValueInItsField() throws Exception {
		// logInBound sets the static login and binding fields before the activity is started.
		logInBound();
		Activity_JoinSpaInfo activity = start(Activity_JoinSpaInfo.class);
		// Waits for one field to be filled, then checks the rest at once, so they must be set
		// together with it.
		waitFor(shows(activity, R.id.tv_health_card_no, "JK10001"));
		assertEquals("参合信息", text(activity, R.id.title_));
		assertEquals("陕西省西安市长安区王曲镇南堡村三组", text(activity, R.id.tv_address));
		assertEquals("户主", text(activity, R.id.tv_relation_ship));
		assertEquals("正常参合", text(activity, R.id.tv_state));
		assertEquals("2008-01-01", text(activity, R.id.tv_first_insurance_date));
		assertEquals("2016-01", text(activity, R.id.tv_last_insurance_year));
		assertEquals("13800138000", text(activity, R.id.tv_tel_phone));
		assertEquals("710100", text(activity, R.id.tv_zip_code));
		assertEquals("3", text(activity, R.id.tv_family_number));
		assertEquals("农业户口", text(activity, R.id.tv_unit_property));
		// Back both finishes the screen and starts MainActivity.
		activity.findViewById(R.id.iv_back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
	}

	@Test
	public void accountInfoShowsTheYearsPaymentsAndTheirSum() throws Exception {
		logInBound();
		Activity_Account_Info activity = start(Activity_Account_Info.class);
		// The year field filling in marks the arrival of the reply.
		waitFor(shows(activity, R.id.tv_year, "2016"));
		assertEquals("账户信息", text(activity, R.id.title_));
		assertEquals("120.5", text(activity, R.id.tv_clinicYearPayment));
		assertEquals("300.0", text(activity, R.id.tv_hospitalYearPayment));
		// The annual total is the sum of the clinic and hospital payments: 120.5 + 300.0 = 420.5.
		assertEquals("420.5", text(activity, R.id.tv_Annual));
	}
}
