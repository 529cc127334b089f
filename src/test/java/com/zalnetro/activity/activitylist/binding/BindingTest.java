/*
 * Walks the card binding flow: the binding state screen, choosing a card type in a dialog, the
 * form's checks, the SMS code, and the server's check of card and ID numbers. On success the form
 * writes the binding to Constant and to the nonghe preferences, then finishes, and the state
 * screen shows the bound card. The second test checks that a missing card type is caught and that
 * a stopped server gives a service-error toast while leaving the user unbound.
 */
package com.zalnetro.activity.activitylist.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalnetro.AppHarness;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class BindingTest extends AppHarness {

	@Test
	public void bindsTheCardOnceTheSmsCodeVerifies() throws Exception {
		// The flag extra chooses the screen's text: false shows the not-bound message with a bind
		// button, and true shows the card with a change button.
		Activity_NotBinDing state = start(Activity_NotBinDing.class, new Intent().putExtra("flag", false));
		assertEquals("您尚未绑定合疗账号", text(state, R.id.tv_binding_info));
		assertEquals("绑定", text(state, R.id.bt_binding));
		state.findViewById(R.id.bt_binding).performClick();
		Intent next = started(state);
		assertEquals(Activity_Spa_Number.class.getName(), next.getComponent().getClassName());

		Activity_Spa_Number form = start(Activity_Spa_Number.class, next);
		form.findViewById(R.id.bt_choice_card).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the card-type list is the health card, and the positive button confirms the
		// choice and closes the dialog.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertFalse(dialog.isShowing());
		assertEquals("健康卡号", text(form, R.id.tv_card_type));

		form.findViewById(R.id.bt_heliao).performClick();
		// An empty card number is the first thing refused.
		assertEquals("卡号不能为空", toast());
		type(form, R.id.et_heliaozhenghao, "JK10004");
		type(form, R.id.et_shenfenzhenghao, "610116196511024570");
		type(form, R.id.et_phone, "13800138000");
		form.findViewById(R.id.bt_heliao_code).performClick();
		assertEquals("验证码已经发送", toast());
		// The code is read from the log for the phone typed into the form.
		type(form, R.id.et_heliao_code, smsCode("13800138000"));
		form.findViewById(R.id.bt_heliao).performClick();
		// The server refuses this card with this ID number; the next try changes only the ID's
		// last digit.
		assertEquals("卡号或身份证号不正确", toast());

		type(form, R.id.et_shenfenzhenghao, "610116196511024571");
		form.findViewById(R.id.bt_heliao).performClick();
		// Success shows up in the static flag, since the form finishes rather than opening another
		// screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constant.ISBINDING;
			}
		});
		assertEquals("JK10004", Constant.HEALTHCARDNO);
		// The person id returned with card JK10004 is 10004.
		assertEquals("10004", Constant.PERSONID);
		SharedPreferences prefs = form.getSharedPreferences("nonghe", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("ISBINDING", false));
		assertEquals("JK10004", prefs.getString("HEALTHCARDNO", null));
		assertEquals("10004", prefs.getString("PERSONID", null));
		assertTrue(form.isFinishing());

		// A fresh state screen with flag true shows the newly bound card.
		state = start(Activity_NotBinDing.class, new Intent().putExtra("flag", true));
		assertEquals("恭喜你！绑定成功", text(state, R.id.tv_binding_info));
		assertEquals("JK10004", text(state, R.id.tv_binding_code));
		assertEquals("更改绑定", text(state, R.id.bt_binding));
	}

	@Test
	public void noCardTypeAsksForOneAndNoReplyToastsServiceError() throws Exception {
		Activity_Spa_Number form = start(Activity_Spa_Number.class);
		type(form, R.id.et_heliaozhenghao, "JK10004");
		type(form, R.id.et_shenfenzhenghao, "610116196511024571");
		type(form, R.id.et_phone, "13800138000");
		form.findViewById(R.id.bt_heliao_code).performClick();
		assertEquals("验证码已经发送", toast());
		type(form, R.id.et_heliao_code, smsCode("13800138000"));
		form.findViewById(R.id.bt_heliao).performClick();
		// With no card type chosen, the form refuses to bind even though every field and the code
		// are valid.
		assertEquals("请选择卡号类型", toast());
		assertFalse(Constant.ISBINDING);
		form.findViewById(R.id.bt_choice_card).performClick();
		// Picking the item without pressing the positive button is enough for the next click to
		// pass the type check.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		server.stop();
		form.findViewById(R.id.bt_heliao).performClick();
		// The failed request gives a service-error toast, unlike the network-error toast of the
		// code-request screens.
		assertEquals("服务异常", toast());
		assertFalse(Constant.ISBINDING);
	}
}
