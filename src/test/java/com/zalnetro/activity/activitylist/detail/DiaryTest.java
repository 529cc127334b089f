/*
 * Exercises the health diary screens for the bound user: adding an entry with its empty-field
 * checks, the paged list (newest first) with delete and pull-to-refresh, and viewing, editing and
 * cancelling an edit of one entry. Results are checked on screen and by reading the server's diary
 * endpoints with get. The server is fresh for each test, so diary ids start at 1 in the order
 * entries are added.
 */
package com.zalnetro.activity.activitylist.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnetro.AppHarness;
import com.zalnetro.activity.main.R;

import org.junit.Test;


public class DiaryTest extends AppHarness {

	@Test
	public void addDiaryChecksFieldsAndSaves() throws Exception {
		logInBound();
		Activity_EditDiary a = start(Activity_EditDiary.class);
		// The title is checked before the content.
		a.findViewById(R.id.bt_submit).performClick();
		assertEquals("标题不能为空", toast());
		type(a, R.id.et_diary_title, "血压记录");
		a.findViewById(R.id.bt_submit).performClick();
		assertEquals("日记内容不能为空", toast());
		type(a, R.id.et_content, "早上血压 120/80");
		a.findViewById(R.id.bt_submit).performClick();
		waitFor(finishing(a));
		// Reading the server directly shows the entry was stored for user 1 with id 1.
		assertTrue(get("/diary/list/1").contains("\"id\":1,\"title\":\"血压记录\""));
		assertTrue(get("/diary/get?id=1").contains("\"content\":\"早上血压 120/80\""));
	}

	@Test
	public void diaryListPagesDeletesAndEdits() throws Exception {
		logInBound();
		// Seven entries give a first page of five and a second page of two.
		for (int i = 1; i <= 7; i++) {
			Activity_EditDiary edit = start(Activity_EditDiary.class);
			type(edit, R.id.et_diary_title, "日记" + i);
			type(edit, R.id.et_content, "内容" + i);
			edit.findViewById(R.id.bt_submit).performClick();
			waitFor(finishing(edit));
		}
		Activity_HealthDiary a = start(Activity_HealthDiary.class);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_health_list);
		ListView list = pull.getRefreshableView();
		waitFor(rows(list, 5));
		// Newest first: rows 0 to 4 hold entries 7 down to 3.
		assertEquals("日记7", title(list, 0));
		assertEquals("日记3", title(list, 4));
		pull(pull, true);
		waitFor(rows(list, 7));
		assertEquals("日记1", title(list, 6));
		pull(pull, true);
		assertEquals("当前为最后一页", toast());

		// Adapter position 1 is the first row after the header, which is entry 7; deleting it
		// leaves six rows starting at entry 6.
		list.getAdapter().getView(1, null, list).findViewById(R.id.bt_delete).performClick();
		waitFor(rows(list, 6));
		assertEquals("日记6", title(list, 0));
		assertTrue(get("/diary/get?id=7").contains("日记不存在"));
		// Pulling down reloads from the first page, so the list drops back to five rows, entries 6
		// down to 2.
		pull(pull, false);
		waitFor(rows(list, 5));
		assertEquals("日记2", title(list, 4));

		// List position 2 skips the header and lands on the second row, entry 5, whose id goes
		// into the intent.
		shadowOf(list).performItemClick(2);
		Intent next = started(a);
		assertEquals(Activity_DiaryContent.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("id", 0));
		final Activity_DiaryContent c = start(Activity_DiaryContent.class, next);
		waitFor(shows(c, R.id.tv_diary_title_content, "日记5"));
		assertEquals("内容5", text(c, R.id.tv_content));

		c.findViewById(R.id.bt_update).performClick();
		assertEquals("日记5", text(c, R.id.et_diary_title_content));
		type(c, R.id.et_diary_title_content, "日记五");
		type(c, R.id.et_conten, "新内容");
		// Saving updates both the shown text and the server's copy.
		c.findViewById(R.id.bt_diary_determine).performClick();
		waitFor(shows(c, R.id.tv_content, "新内容"));
		assertEquals("日记五", text(c, R.id.tv_diary_title_content));
		assertTrue(get("/diary/get?id=5").contains("\"title\":\"日记五\",\"content\":\"新内容\""));

		c.findViewById(R.id.bt_update).performClick();
		type(c, R.id.et_diary_title_content, "不保存");
		type(c, R.id.et_conten, "不保存");
		// Cancel discards the typed edits and keeps the saved title and content on screen.
		c.findViewById(R.id.bt_diary_cancel).performClick();
		assertEquals("日记五", text(c, R.id.tv_diary_title_content));
		assertEquals("新内容", text(c, R.id.tv_content));
	}

	@Test
	public void pullsEndWhenNothingHasLoaded() throws Exception {
		logInBound();
		Activity_HealthDiary a = start(Activity_HealthDiary.class);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_health_list);
		// Opening the list with no entries toasts that there are none.
		assertEquals("暂无日记", toast());
		pull(pull, false);
		// A refresh pull from the empty list toasts a network error and must leave the refreshing
		// state.
		assertEquals("网络异常", toast());
		assertFalse(pull.isRefreshing());
		get("/diary/add?userId=1&title=t&content=c");
		// Even after an entry is added on the server, a pull up from the empty list reports the
		// last page.
		pull(pull, true);
		assertEquals("当前为最后一页", toast());
	}

	/**
	 * Adds 1 to skip the list's header view, so i counts data rows from 0.
	 */
	private static String title(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.tv_diary_title)).getText()
				.toString();
	}
}
