/*
 * Covers the share screens: the category screen that fills ll_share_container with label and grid
 * pairs, the per-category list it starts with page 1 already in the intent, the item details with
 * a praise toggle, and the posting form. shareList reuses the category screen: it clicks a cell
 * and returns the intent that screen starts, so other tests get real first-page data and can find
 * their own new posts. Tests change Constant.ISLOGINSUCCESS and stop the server.
 */
package com.zalnetro.activity.activitylist.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnetro.AppHarness;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.Constant;
import com.zalnetro.entity.share.ShareDataList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ShareTest extends AppHarness {

	@Test
	public void categoriesOpenTheirSharesOrOfferToPost() throws Exception {
		logInBound();
		Activity_Share_Doctor a = shareDoctor();
		LinearLayout groups = (LinearLayout) a.findViewById(R.id.ll_share_container);
		// Six children are three label and grid pairs, with the label at 2*i and its grid at
		// 2*i+1; cell and group depend on this layout.
		assertEquals(6, groups.getChildCount());
		assertEquals("医院: 县人民医院 中医院 乡镇卫生院", group(groups, 0));
		assertEquals("医生: 内科 外科 儿科", group(groups, 1));
		assertEquals("药店: 连锁药店 村卫生室", group(groups, 2));

		cell(a, 0, 0).performClick();
		Intent list = started(a);
		assertEquals(Activity_Share_Doctor_Details.class.getName(), list.getComponent().getClassName());
		// Cell (0,0) has shares, so the category screen passes typeId, name, page number, page
		// count and the five first-page rows as a parcelable list.
		assertEquals(11, list.getIntExtra("typeId", 0));
		assertEquals("县人民医院", list.getStringExtra("typeName"));
		assertEquals(1, list.getIntExtra("pageNum", 0));
		assertEquals(3, list.getIntExtra("pages", 0));
		ArrayList<ShareDataList> data = list.getParcelableArrayListExtra("data");
		assertEquals(5, data.size());
		assertEquals("预约挂号可以用了", data.get(0).getTitle());

		// Cell (0,1) has no shares: a toast plus a dialog offering to post, whose positive button
		// opens the post form without a typeId.
		cell(a, 0, 1).performClick();
		assertEquals("该分类暂无分享", toast());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("该项还没有人发帖,您是否想发一条呢。", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent post = started(a);
		assertEquals(Activity_Post_Share.class.getName(), post.getComponent().getClassName());
		assertFalse(post.hasExtra("typeId"));
	}

	@Test
	public void shareListPagesAndDetailsTogglePraise() throws Exception {
		logInBound();
		Activity_Share_Doctor_Details a = start(Activity_Share_Doctor_Details.class, shareList(0, 0));
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_share_doctor_details);
		ListView list = pull.getRefreshableView();
		waitFor(rows(list, 5));
		// row skips one leading adapter view, so row 0 is the first share: title, tag, then praise
		// count.
		assertEquals("预约挂号可以用了 推荐 2", row(list, 0));
		assertEquals("周末专家门诊少 吐槽 1", row(list, 1));
		// Three pages of 5, 5 and 2 give 12 rows; a fourth end pull only toasts.
		pull(pull, true);
		waitFor(rows(list, 10));
		pull(pull, true);
		waitFor(rows(list, 12));
		assertEquals("急诊科医生很负责 推荐 1", row(list, 11));
		pull(pull, true);
		assertEquals("当前为最后一页", toast());
		pull(pull, false);
		waitFor(rows(list, 5));

		// Adapter position 2 is the second share, because of the same leading view row skips; it
		// matches row 1's title.
		shadowOf(list).performItemClick(2);
		Intent next = started(a);
		assertEquals(Activity_Share_Item_Details.class.getName(), next.getComponent().getClassName());
		final Activity_Share_Item_Details d = start(Activity_Share_Item_Details.class, next);
		assertEquals("周末专家门诊少", text(d, R.id.tv_details_title));
		assertEquals("吐槽", text(d, R.id.tv_details_recommend));
		assertEquals("县人民医院", text(d, R.id.tv_share_details_source));
		// The praise count starts at 1; each tap toggles count and icon, and the waits are needed
		// because the new count arrives asynchronously.
		assertPraise(d, "1", R.drawable.community_sign_up_green);
		d.findViewById(R.id.rl_zambia).performClick();
		waitFor(shows(d, R.id.tv_zambia, "0"));
		assertPraise(d, "0", R.drawable.doc_service_icon_expertise);
		d.findViewById(R.id.rl_zambia).performClick();
		waitFor(shows(d, R.id.tv_zambia, "1"));
		assertPraise(d, "1", R.drawable.community_sign_up_green);

		// From the list, the post button passes this category's typeId 11; once ISLOGINSUCCESS is
		// false it toasts instead of starting the form.
		a.findViewById(R.id.bt_post_share).performClick();
		Intent post = started(a);
		assertEquals(Activity_Post_Share.class.getName(), post.getComponent().getClassName());
		assertEquals(11, post.getIntExtra("typeId", 0));
		Constant.ISLOGINSUCCESS = false;
		a.findViewById(R.id.bt_post_share).performClick();
		assertEquals("请先登录", toast());
	}

	@Test
	public void pullsEndOfflineAndWhenTheServerFails() throws Exception {
		final PullToRefreshListView pull = (PullToRefreshListView) start(Activity_Share_Doctor_Details.class,
				shareList(0, 0)).findViewById(R.id.pull_share_doctor_details);
		ConnectivityManager cm = pull.getContext().getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Both pull directions, offline, must toast and stop refreshing.
		for (boolean end : new boolean[] { false, true }) {
			pull(pull, end);
			assertEquals("网络不可用", toast());
			assertFalse(pull.isRefreshing());
		}
		shadowOf(cm).setActiveNetworkInfo(net);
		// With the server stopped, each pull must still end its refresh; no toast is checked.
		server.stop();
		for (boolean end : new boolean[] { false, true }) {
			pull(pull, end);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !pull.isRefreshing();
				}
			});
		}
	}

	@Test
	public void postShareInGivenOrChosenSubCategory() throws Exception {
		logInBound();
		// A typeId extra hides the category picker; the form checks the title first, then the
		// content.
		Activity_Post_Share p = start(Activity_Post_Share.class, new Intent().putExtra("typeId", 11));
		assertEquals(View.GONE, p.findViewById(R.id.tv_share_type).getVisibility());
		p.findViewById(R.id.bt_post_share_submit).performClick();
		assertEquals("标题不能为空", toast());
		type(p, R.id.et_share_title, "收费窗口太少");
		p.findViewById(R.id.bt_post_share_submit).performClick();
		assertEquals("内容不能为空", toast());
		type(p, R.id.et_share_content, "交费排了半小时");
		// Clicking rb_complain gives the post catalogId 1; the second post, with no radio clicked,
		// ends up with 0.
		p.findViewById(R.id.rb_complain).performClick();
		p.findViewById(R.id.bt_post_share_submit).performClick();
		waitFor(finishing(p));
		// Reopening cell (0,0) shows the new post first in page 1.
		ShareDataList first = (ShareDataList) shareList(0, 0).getParcelableArrayListExtra("data").get(0);
		assertEquals("收费窗口太少", first.getTitle());
		assertEquals(1, first.getCatalogId());

		p = start(Activity_Post_Share.class);
		type(p, R.id.et_share_title, "中医推拿不错");
		type(p, R.id.et_share_content, "腰疼好多了");
		p.findViewById(R.id.bt_post_share_submit).performClick();
		// Without a typeId, submitting is refused until a category is picked from a dialog list of
		// eight entries.
		assertEquals("请选择分类", toast());
		p.findViewById(R.id.tv_share_type).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(8, types.getAdapter().getCount());
		assertEquals("中医院", types.getAdapter().getItem(1).toString());
		shadowOf(types).performItemClick(1);
		assertEquals("中医院", text(p, R.id.tv_share_type));
		p.findViewById(R.id.bt_post_share_submit).performClick();
		waitFor(finishing(p));
		// Entry 1, 中医院, is cell (0,1) with typeId 12, which had no shares before and now has this
		// one.
		Intent list = shareList(0, 1);
		assertEquals(12, list.getIntExtra("typeId", 0));
		ArrayList<ShareDataList> data = list.getParcelableArrayListExtra("data");
		assertEquals(1, data.size());
		assertEquals("中医推拿不错", data.get(0).getTitle());
		assertEquals(0, data.get(0).getCatalogId());
	}

	private Activity_Share_Doctor shareDoctor() throws Exception {
		final Activity_Share_Doctor a = start(Activity_Share_Doctor.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) a.findViewById(R.id.ll_share_container)).getChildCount() == 6;
			}
		});
		// The extra idle makes sure the grids' cells, which cell and group read as GridView
		// children, are present.
		idle(100);
		return a;
	}

	/** The intent that Activity_Share_Doctor starts for a sub-category with shares. */
	private Intent shareList(int group, int child) throws Exception {
		Activity_Share_Doctor a = shareDoctor();
		cell(a, group, child).performClick();
		return started(a);
	}

	private static View cell(Activity_Share_Doctor a, int group, int child) {
		LinearLayout groups = (LinearLayout) a.findViewById(R.id.ll_share_container);
		// GridView.getChildAt indexes the cells it currently holds, not adapter positions.
		return ((GridView) groups.getChildAt(2 * group + 1)).getChildAt(child);
	}

	private static String group(LinearLayout groups, int i) {
		StringBuilder s = new StringBuilder(((TextView) groups.getChildAt(2 * i)).getText() + ":");
		GridView grid = (GridView) groups.getChildAt(2 * i + 1);
		for (int j = 0; j < grid.getChildCount(); j++) {
			s.append(' ').append(((TextView) grid.getChildAt(j).findViewById(R.id.tv_gridview_item)).getText());
		}
		return s.toString();
	}

	private static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i + 1, null, list);
		return ((TextView) v.findViewById(R.id.tv_share_title)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_share_recommend)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_zambia_number)).getText();
	}

	private static void assertPraise(Activity d, String count, int drawable) {
		assertEquals(count, text(d, R.id.tv_zambia));
		// Backgrounds are compared by the drawable resource they were created from.
		assertEquals(drawable, shadowOf(d.findViewById(R.id.iv_zambia).getBackground()).getCreatedFromResId());
	}
}
