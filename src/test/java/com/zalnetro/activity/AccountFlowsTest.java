/*
 * Drives the login, registration, password reset and code-request screens through their buttons
 * against the server started for each test, checking toasts, started intents and saved state. The
 * tests rely on the server's seeded account (user id 1, bound to person 10001) and on SMS codes
 * read back from the log with smsCode. AppHarness resets the static Constant fields before each
 * test, so assertions on them see only what the current test's flow wrote.
 */
package com.zalnetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalnetro.AppHarness;
import com.zalnetro.activity.activitylist.binding.Activity_Spa_Number;
import com.zalnetro.activity.activitylist.pawword.Activity_ForgetPassword;
import com.zalnetro.activity.activitylist.register.Activity_Register_AccountNumber;
import com.zalnetro.activity.activitylist.register.Activity_Register_Prompt;
import com.zalnetro.activity.loginactivity.Activity_Login;
import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;

import org.junit.Test;

public class AccountFlowsTest extends AppHarness {

	@Test
	public void loginChecksThePhoneAndSavesTheUserAndBinding() throws Exception {
		Activity_Login login = start(Activity_Login.class);
		// With every field empty, the click fails on the phone check.
		login.findViewById(R.id.bt_login).performClick();
		assertEquals("请输入正确的手机号", toast());
		// Ten digits, one short, get the same toast even with a password filled in.
		type(login, R.id.et_login_name, "1380013800");
		type(login, R.id.et_login_password, "123456");
		login.findViewById(R.id.bt_login).performClick();
		assertEquals("请输入正确的手机号", toast());
		// A valid phone with the wrong password gets the wrong-credentials toast.
		type(login, R.id.et_login_name, "13800138000");
		type(login, R.id.et_login_password, "654321");
		login.findViewById(R.id.bt_login).performClick();
		assertEquals("用户名或密码错误", toast());

		type(login, R.id.et_login_password, "123456");
		login.findViewById(R.id.bt_login).performClick();
		// started waits until the login screen asks for MainActivity; toast then waits for the
		// success toast.
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals("登录成功", toast());
		assertTrue(Constant.ISLOGINSUCCESS);
		assertEquals(1, Constant.USERID);
		assertEquals("张三", Constant.USER_NAME);
		assertEquals("13800138000", Constant.USER_PHONE);
		// The token's value comes from the server, so only its presence is checked.
		assertNotNull(Constant.TOKEN);
		assertTrue(Constant.ISBINDING);
		assertEquals("10001", Constant.PERSONID);
		assertEquals("JK10001", Constant.HEALTHCARDNO);
		// Login also writes the session into the nonghe preferences under the same key names as
		// the Constant fields.
		SharedPreferences prefs = login.getSharedPreferences("nonghe", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("ISLOGINSUCCESS", false));
		assertEquals(1, prefs.getInt("USERID", 0));
		assertEquals("张三", prefs.getString("USER_NAME", null));
		assertTrue(prefs.getBoolean("ISBINDING", false));
		assertEquals("10001", prefs.getString("PERSONID", null));
		assertEquals("JK10001", prefs.getString("HEALTHCARDNO", null));
	}

	@Test
	public void registerChecksEachFieldThenLeadsToBindingOrLogin() throws Exception {
		Activity_Register_AccountNumber register = start(Activity_Register_AccountNumber.class);
		// Eleven digits are not enough; this number still fails the phone check.
		type(register, R.id.et_phone__register_accountnumber, "12345678901");
		register.findViewById(R.id.bt_obtain__register_accountnumber_code).performClick();
		assertEquals("请输入正确的手机号", toast());
		type(register, R.id.et_phone__register_accountnumber, "13800138000");
		register.findViewById(R.id.bt_obtain__register_accountnumber_code).performClick();
		// The seeded account's phone is refused as already registered.
		assertEquals("该手机号已注册", toast());

		String phone = "13912345678";
		type(register, R.id.et_phone__register_accountnumber, phone);
		register.findViewById(R.id.bt_obtain__register_accountnumber_code).performClick();
		assertEquals("验证码已经发送", toast());
		// smsCode returns the last code logged for this phone, or null if none was logged.
		String code = smsCode(phone);
		assertNotNull(code);
		type(register, R.id.et_setting_password, "abc123");
		// The repeat password differs from the first by one character.
		type(register, R.id.et_repeat_password, "abc124");
		type(register, R.id.et__register_accountnumber_code, code);
		register.findViewById(R.id.bt_register_determine).performClick();
		assertEquals("密码不一致", toast());
		type(register, R.id.et_repeat_password, "abc123");
		// The passwords now match, and appending a digit makes the code wrong.
		type(register, R.id.et__register_accountnumber_code, code + "0");
		register.findViewById(R.id.bt_register_determine).performClick();
		assertEquals("验证码错误", toast());
		type(register, R.id.et__register_accountnumber_code, code);
		type(register, R.id.et_phone__register_accountnumber, "13912345679"); // edited after the code was sent
		// Registration still goes through, and the later login with the original number works, so
		// the account is created for the number the code was sent to, not the edited field.
		register.findViewById(R.id.bt_register_determine).performClick();
		Intent next = started(register);
		assertEquals(Activity_Register_Prompt.class.getName(), next.getComponent().getClassName());

		Activity_Register_Prompt prompt = start(Activity_Register_Prompt.class, next);
		// Both buttons are tried on the same prompt instance, one after the other.
		prompt.findViewById(R.id.bt_resgister_prompt_binding).performClick();
		assertEquals(Activity_Spa_Number.class.getName(), started(prompt).getComponent().getClassName());
		prompt.findViewById(R.id.bt_resgister_prompt_login).performClick();
		// getNextStartedActivity consumes each intent, so this returns the login intent; the
		// binding intent was taken above.
		next = started(prompt);
		assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
		logIn(start(Activity_Login.class, next), phone, "abc123");
		// The new account gets the next user id after the seeded one, 2.
		assertEquals(2, Constant.USERID);
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		Activity_ForgetPassword forget = start(Activity_ForgetPassword.class);
		type(forget, R.id.et_forgetpassword_phonenumber, "13800138000");
		forget.findViewById(R.id.bt_obtain_identifying_code).performClick();
		assertEquals("验证码已经发送", toast());
		type(forget, R.id.et_newpassword, "654321");
		// A code with an extra digit is refused.
		type(forget, R.id.et_identifying_code, smsCode("13800138000") + "0");
		forget.findViewById(R.id.bt_modify_password).performClick();
		assertEquals("验证码错误", toast());
		type(forget, R.id.et_identifying_code, smsCode("13800138000"));
		forget.findViewById(R.id.bt_modify_password).performClick();
		Intent next = started(forget);
		assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
		// Logging in with the new password shows the reset reached the server, and the user id is
		// still the seeded account's 1.
		logIn(start(Activity_Login.class, next), "13800138000", "654321");
		assertEquals(1, Constant.USERID);
	}

	@Test
	public void codeRequestWithNoReplyToastsNetworkError() throws Exception {
		Activity_Register_AccountNumber register = start(Activity_Register_AccountNumber.class);
		type(register, R.id.et_phone__register_accountnumber, "13912345678");
		// With the server stopped, the code request fails and the screen shows the network-error
		// toast instead of the code-sent one.
		server.stop();
		register.findViewById(R.id.bt_obtain__register_accountnumber_code).performClick();
		assertEquals("网络异常", toast());
	}

	/**
	 * Local variant of AppHarness.logIn for an Activity_Login that is already started; it also
	 * asserts the move to MainActivity and the login flag.
	 */
	private static void logIn(Activity_Login login, String phone, String password) throws Exception {
		type(login, R.id.et_login_name, phone);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.bt_login).performClick();
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		assertTrue(Constant.ISLOGINSUCCESS);
	}
}
