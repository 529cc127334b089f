/*
 * Drives the medical-care record screen and its bill screen, and checks what they show against the
 * data the test server returns. The first test goes from the record list for the default person
 * and year to the bill intent. It then switches year and person through popup lists, which pick
 * clicks. The second test picks persons while offline and with a health card that has no records.
 * The third test starts the bill screen with the same extras the list click produced, then checks
 * its header fields and grouped expandable lines. The helpers read row texts from adapter views
 * built off-screen.
 */
package com.zalnetro.activity.activitylist.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.AppHarness;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MedicalRecordsTest extends AppHarness {

	@Test
	public void listsTreatmentsByPersonAndYearAndOpensTheBill() throws Exception {
		logInBound();
		Activity_MedicalCare activity = start(Activity_MedicalCare.class);
		final ListView list = (ListView) activity.findViewById(R.id.lv_medicalcar);
		// The adapter is set only after the records arrive asynchronously, so the row assertions
		// wait until it is non-null.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals("张三", text(activity, R.id.bt_person));
		assertEquals("2016", text(activity, R.id.tv_medicalcare_date));
		assertEquals(2, list.getAdapter().getCount());
		// row joins date, visit type, total fee and fund payment in that order, e.g. a 356.00
		// total of which 213.60 was paid by the fund.
		assertEquals("[2016-05-18, 药店, 48.50, 24.25]", row(list, 0));
		assertEquals("[2016-03-02, 医院, 356.00, 213.60]", row(list, 1));

		// Clicking row 1 (the 2016-03-02 hospital visit) must hand that row's fields to the bill
		// screen as string extras, the same extras the third test builds by hand.
		shadowOf(list).performItemClick(1);
		Intent bill = started(activity);
		assertEquals(Activity_BillDetailed.class.getName(), bill.getComponent().getClassName());
		assertEquals("T0001", bill.getStringExtra("flag"));
		assertEquals("张三", bill.getStringExtra("name"));
		assertEquals("县人民医院", bill.getStringExtra("hospitalCode"));
		assertEquals("医院", bill.getStringExtra("inType"));
		assertEquals("2016-03-02 10:00:00", bill.getStringExtra("inDate"));
		assertEquals("356.00", bill.getStringExtra("totalFee"));
		assertEquals("213.60", bill.getStringExtra("fundpay"));

		// bt_choice opens the year popup, where position 1 is 2015 with a single record.
		activity.findViewById(R.id.bt_choice).performClick();
		pick(1);
		assertEquals("2015", text(activity, R.id.tv_medicalcare_date));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("[2015-11-09, 医院, 128.00, 89.60]", row(list, 0));

		// Position 2 of the person popup has no records, so the list empties and the no-data toast
		// shows instead of an error.
		activity.findViewById(R.id.rl_person).performClick();
		pick(2);
		assertEquals("张小明", text(activity, R.id.bt_person));
		assertEquals("该年份没有数据", toast());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void personsWithoutRecordsCanBePicked() throws Exception {
		logInBound();
		final Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The active network is kept so it can be restored later; with none active, starting the
		// screen shows the network-unavailable toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity_MedicalCare activity = start(Activity_MedicalCare.class);
		assertEquals("网络不可用", toast());
		activity.findViewById(R.id.rl_person).performClick();
		// pick reads the most recent popup window, so the test must wait until the person popup
		// exists before picking.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).getLatestPopupWindow() != null;
			}
		});
		pick(1);
		assertEquals("李梅", text(activity, R.id.bt_person));
		assertEquals("该年份没有数据", toast());

		shadowOf(cm).setActiveNetworkInfo(online);
		// The second start runs with another health card number in Constant, and the person picked
		// there also gives the no-data toast.
		Constant.HEALTHCARDNO = "JK10006";
		activity = start(Activity_MedicalCare.class);
		assertEquals("该年份没有数据", toast());
		activity.findViewById(R.id.rl_person).performClick();
		pick(0);
		assertEquals("孙丽", text(activity, R.id.bt_person));
		assertEquals("该年份没有数据", toast());
	}

	@Test
	public void billShowsTheTreatmentAndItsGroupedLines() throws Exception {
		logInBound();
		Intent intent = new Intent().putExtra("flag", "T0001").putExtra("name", "张三")
				.putExtra("hospitalCode", "县人民医院").putExtra("inType", "医院")
				.putExtra("inDate", "2016-03-02 10:00:00").putExtra("totalFee", "356.00").putExtra("fundpay", "213.60");
		Activity_BillDetailed activity = start(Activity_BillDetailed.class, intent);
		assertEquals("账户明细", text(activity, R.id.title_));
		// Only the date part of the inDate extra is shown.
		assertEquals("2016-03-02", text(activity, R.id.tv_indate));
		assertEquals("医院", text(activity, R.id.tv_intype));
		assertEquals("县人民医院", text(activity, R.id.tv_sepno));
		assertEquals("356.00", text(activity, R.id.tv_zongfeiyong));
		assertEquals("213.60", text(activity, R.id.tv_yibuchang));
		assertEquals("张三", text(activity, R.id.tv_name_bill));

		final ExpandableListView elv = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return elv.getExpandableListAdapter() != null;
			}
		});
		assertEquals(3, elv.getExpandableListAdapter().getGroupCount());
		assertEquals("西药费", elv.getExpandableListAdapter().getGroup(0));
		assertEquals("检查费", elv.getExpandableListAdapter().getGroup(1));
		assertEquals("治疗费", elv.getExpandableListAdapter().getGroup(2));
		// Group 0 starts expanded, so its drug lines are among the shown texts while the
		// examination group's lines are not.
		assertTrue(elv.isGroupExpanded(0));
		String shown = shown(elv);
		assertTrue(shown, shown.contains("阿莫西林胶囊, 18.50, 2, 37.00"));
		assertTrue(shown, shown.contains("布洛芬缓释胶囊, 22.00, 1, 22.00"));
		assertFalse(shown, shown.contains("血常规检查"));

		// Flat position 3 is group 1's header: group 0's header is at 0 and its two children at 1
		// and 2. Clicking it expands group 1.
		shadowOf(elv).performItemClick(3);
		assertTrue(elv.isGroupExpanded(1));
		shown = shown(elv);
		// The match spans several rows: the group 1 header, then its first child's name, price,
		// count and amount, then the next child's first text, so it also checks their order.
		assertTrue(shown, shown.contains("检查费, 血常规检查, 25.00, 1, 25.00, 胸部X线摄片"));
	}

	/** The texts of the list's rows as it flattens its groups and their expanded children. */
	private static String shown(ExpandableListView elv) {
		// getAdapter on an ExpandableListView is the flat adapter, so collapsed children are
		// absent and positions count headers and visible children together.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < elv.getAdapter().getCount(); i++) {
			out.addAll(texts(elv.getAdapter().getView(i, null, elv)));
		}
		return out.toString();
	}

	/**
	 * Clicks a position in the list of the most recently shown popup window, so it must run after
	 * the click that opens the popup.
	 */
	private void pick(int position) {
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_popupwindow_view);
		shadowOf(popup).performItemClick(position);
	}

	private static String row(ListView list, int position) {
		// Passing null as the convertView builds a fresh row view, independent of what the list
		// has laid out.
		View row = list.getAdapter().getView(position, null, list);
		List<String> out = new ArrayList<String>();
		for (int id : new int[] {R.id.tv_item_medicalcare_time, R.id.tv_intype, R.id.tv_totalfee, R.id.tv_fundpay}) {
			out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return out.toString();
	}

	/**
	 * Collects TextView texts depth-first in child order; views that are neither TextView nor
	 * ViewGroup add nothing.
	 */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
