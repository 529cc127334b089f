/*
 * Exercises the paged policy list. Pulling up from the end loads pages until the server's twelve
 * policies are shown, a further pull reports the last page, and a row click opens the policy
 * detail. A second test makes the first load fail and checks that a pull then asks for no page.
 */
package com.zalnetro.activity.activitylist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnetro.AppHarness;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.URLInfo;

import org.junit.Test;

import java.util.concurrent.Callable;

public class PolicyListTest extends AppHarness {

	@Test
	public void pullingUpLoadsPagesUntilTheLast() throws Exception {
		Activity_AgriculturalInfo activity = start(Activity_AgriculturalInfo.class);
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		final ListView list = pull.getRefreshableView();
		// Pages hold five rows, so the count goes 5, then 10, then 12; the last page holds the
		// remaining 2.
		waitFor(rows(list, 5));
		pull(pull, true);
		waitFor(rows(list, 10));
		pull(pull, true);
		waitFor(rows(list, 12));
		pull(pull, true);
		// A pull after the short last page only toasts that this is the last page, and the count
		// stays at 12.
		assertEquals("当前为最后一页", toast());
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// The click goes through the list's item click listener, which starts the detail screen
		// with the policy in its extras.
		shadowOf(list).performItemClick(1);
		Intent next = started(activity);
		assertEquals(Activity_Agricultural_ContentInfo.class.getName(), next.getComponent().getClassName());
		Activity_Agricultural_ContentInfo content = start(Activity_Agricultural_ContentInfo.class, next);
		assertEquals("政策详情", ((TextView) content.findViewById(R.id.title_)).getText().toString());
		// The detail screen shows the content extra from the intent unchanged.
		assertEquals(next.getStringExtra("content"),
				((TextView) content.findViewById(R.id.tv_agricultural_contentinfo)).getText().toString());
	}

	@Test
	public void pullingUpAfterAFailedFirstLoadAsksForNoPage() throws Exception {
		String uri = URLInfo.URI;
		// A path that does not exist makes the first load fail; the real address is restored
		// before pulling.
		URLInfo.URI = uri + "/missing";
		final Activity_AgriculturalInfo activity = start(Activity_AgriculturalInfo.class);
		// The progress bar going GONE marks the end of the failed load.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.agriculturalinfo_progressbar).getVisibility() == View.GONE;
			}
		});
		URLInfo.URI = uri;
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		pull(pull, true);
		// With no page loaded, the pull gets the last-page toast.
		assertEquals("当前为最后一页", toast());
	}
}
