/*
 * Drives the platform notice list against the test server: notices load in pages, a row opens
 * PlatformNoticeDetail with the notice id, and the detail's WebView is pointed at the server's
 * notice page. A second test makes one page request fail and checks that a later load-more still
 * brings the missing rows.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.index.NewsInfroTest;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class PlatformNoticeTest extends ShopTestBase {

	@Test
	public void listsTheNoticesPageByPageAndOpensOne() throws Exception {
		login("1");
		PlatformNotice a = start(PlatformNotice.class);
		PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		ListView list = (ListView) layout.getPullableView();
		// The reply arrives asynchronously; the first page holds 10 notices.
		settleUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals(10, list.getAdapter().getCount());
		NewsInfroTest.pullUp(layout);
		// The second page adds the remaining 2, so 12 in all.
		settleUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals(12, list.getAdapter().getCount());

		// Position 10 is the 11th notice, so its id is expected to be "11".
		android.view.View row = list.getAdapter().getView(10, null, list);
		assertEquals("平台隐私政策更新", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.performClick();
		Intent intent = nextStarted(a);
		assertEquals(PlatformNoticeDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("11", intent.getStringExtra("id"));

		PlatformNoticeDetail d = start(PlatformNoticeDetail.class, intent.getExtras());
		// Robolectric's WebView records the loaded URL without fetching it, so the page is read
		// from the server directly below.
		String url = shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.url() + "/op/op_noticeDetail?id=11", url);
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("<h3>平台隐私政策更新</h3>"));
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() {
		login("1");
		PlatformNotice a = start(PlatformNotice.class);
		PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		ListView list = (ListView) layout.getPullableView();
		assertEquals(10, list.getAdapter().getCount());
		server.failNext = "op_queryNotices";
		// The first load-more fails; the count reaching 12 after the second shows the failure did
		// not skip past page two.
		a.onLoadMore(layout);
		settle();
		a.onLoadMore(layout);
		settle();
		assertEquals(12, list.getAdapter().getCount());
	}
}
