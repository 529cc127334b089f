/*
 * Exercises the drug catalogue screen and the item list it opens, against the test server's data.
 * Three fixed categories sit at the top and the others are in a list; each opens
 * Activity_ReportSell_Project_Info with a code extra, while a search passes ISSEARCH and condition
 * instead. The item list is a PullToRefreshListView that pages in fives in this data. pull(pull,
 * true) appends the next page, pull(pull, false) reloads the first, and the last-page toast shows
 * once nothing remains. The third test checks that pulls made offline end their refresh state.
 */
package com.zalnetro.activity.activitylist.reportsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnetro.AppHarness;
import com.zalnetro.activity.main.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class CatalogueTest extends AppHarness {

	@Test
	public void categoriesOpenTheirItemsPagedAndRefreshed() throws Exception {
		logInBound();
		final Activity_ReportSell_Project activity = start(Activity_ReportSell_Project.class);
		final ListView rest = (ListView) activity.findViewById(R.id.lv_reportsell);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rest.getAdapter() != null;
			}
		});
		assertEquals("西药", text(activity, R.id.tv_lv_report_sell));
		assertEquals("中成药", text(activity, R.id.tv_lv_zhong));
		assertEquals("中草药", text(activity, R.id.tv_lv_zhongcheng));
		assertEquals(2, rest.getAdapter().getCount());
		assertEquals("诊疗项目", text(rest.getAdapter().getView(0, null, rest), R.id.tv_item_report_sell_project));
		assertEquals("医用材料", text(rest.getAdapter().getView(1, null, rest), R.id.tv_item_report_sell_project));
		shadowOf(rest).performItemClick(1);
		// The second listed category, 医用材料, starts the item screen with code "e"; only that extra
		// is checked here.
		assertEquals("e", started(activity).getStringExtra("code"));

		activity.findViewById(R.id.rl_zhongcaoyao).performClick();
		Intent next = started(activity);
		assertEquals(Activity_ReportSell_Project_Info.class.getName(), next.getComponent().getClassName());
		assertEquals("c", next.getStringExtra("code"));
		// Defaulting to true makes the check fail if the extra is missing, so it proves ISSEARCH
		// is set to false for a category.
		assertFalse(next.getBooleanExtra("ISSEARCH", true));

		Activity_ReportSell_Project_Info info = start(Activity_ReportSell_Project_Info.class, next);
		PullToRefreshListView pull = (PullToRefreshListView) info.findViewById(R.id.pull_lv_project_info);
		waitFor(count(pull, 5));
		assertEquals(Arrays.asList("当归", "黄芪", "甘草", "党参", "枸杞子"), names(pull));
		// An end pull appends page two: 5 + 2 = 7 items, and the last two come from the new page.
		pull(pull, true);
		waitFor(count(pull, 7));
		assertEquals(Arrays.asList("金银花", "菊花"), names(pull).subList(5, 7));
		// With no third page, another end pull only toasts and leaves the seven items.
		pull(pull, true);
		assertEquals("当前为最后一页", toast());
		// A start pull reloads just the first page, so the count drops back to 5.
		pull(pull, false);
		waitFor(count(pull, 5));
		assertEquals("当归", names(pull).get(0));
	}

	@Test
	public void searchListsTheMatchingItemsPaged() throws Exception {
		// No logInBound here, and an empty search field is refused with a toast before any intent
		// is started.
		Activity_ReportSell_Project activity = start(Activity_ReportSell_Project.class);
		activity.findViewById(R.id.iv_reportsell_project_confirm_search).performClick();
		assertEquals("搜索框不能为空", toast());

		((EditText) activity.findViewById(R.id.et_reportsell_project_search_frame)).setText("片");
		activity.findViewById(R.id.iv_reportsell_project_confirm_search).performClick();
		Intent next = started(activity);
		assertEquals(Activity_ReportSell_Project_Info.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("ISSEARCH", false));
		assertEquals("片", next.getStringExtra("condition"));

		Activity_ReportSell_Project_Info info = start(Activity_ReportSell_Project_Info.class, next);
		PullToRefreshListView pull = (PullToRefreshListView) info.findViewById(R.id.pull_lv_project_info);
		waitFor(count(pull, 5));
		pull(pull, true);
		// Two pages of five give ten matches, each containing the query character.
		waitFor(count(pull, 10));
		for (String name : names(pull)) {
			assertTrue(name, name.contains("片"));
		}
		assertTrue(names(pull).contains("胸部X线摄片"));
		pull(pull, true);
		assertEquals("当前为最后一页", toast());
		assertEquals(10, names(pull).size());
	}

	@Test
	public void pullsAfterAnOfflineStartEndAndLoadTheList() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Started offline with only a code extra, the first load is refused with the toast.
		Activity_ReportSell_Project_Info info = start(Activity_ReportSell_Project_Info.class, new Intent().putExtra("code", "c"));
		assertEquals("网络不可用", toast());
		PullToRefreshListView pull = (PullToRefreshListView) info.findViewById(R.id.pull_lv_project_info);
		pull(pull, false);
		assertEquals("网络不可用", toast());
		assertFalse(pull.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(net);
		// Back online but with nothing loaded yet, an end pull still reports the last page; only
		// the start pull loads the first five.
		pull(pull, true);
		assertEquals("当前为最后一页", toast());
		pull(pull, false);
		waitFor(count(pull, 5));
		// Going offline after a load must still toast and end the refresh instead of leaving the
		// spinner running.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(pull, true);
		assertEquals("网络不可用", toast());
		assertFalse(pull.isRefreshing());
	}

	private static List<String> names(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		List<String> out = new ArrayList<String>();
		// The inner ListView's adapter counts header and footer views too, so the loop skips them
		// and names only item rows.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(text(list.getAdapter().getView(i, null, list), R.id.tv_item));
		}
		return out;
	}

	private static Callable<Boolean> count(final PullToRefreshListView pull, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The null check comes first because names reads getAdapter().getCount().
				return pull.getRefreshableView().getAdapter() != null && names(pull).size() == n;
			}
		};
	}

	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
