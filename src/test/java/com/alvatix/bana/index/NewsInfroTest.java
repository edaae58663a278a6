/*
 * Robolectric tests of the news list screen, driven through its pull-to-refresh layout against the
 * shared test server. The first page is expected to show 10 rows, and a pull-up loads 2 more.
 * Tapping the last row must open the detail screen with that news item's id, title and content,
 * and the detail screen's WebView page is fetched to check that it carries the same content. A
 * second test makes one load-more request fail, expects the network error toast, and checks that
 * the next pull-up asks the server again and gets the rows. The static pullUp helper is public so
 * other tests can drive the same gesture.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class NewsInfroTest extends ShopTestBase {

	/** Scrolls to the end of the list and pulls it up, as a person loads the next page. */
	public static void pullUp(PullToRefreshLayout layout) {
		// The pullable view is cast to ListView, so this helper only works on layouts whose
		// pullable child is a list.
		ListView list = (ListView) layout.getPullableView();
		// Selecting the last row scrolls the list to its end, which the layout needs before an
		// upward drag counts as load-more and not as a plain scroll.
		list.setSelection(list.getCount() - 1);
		// Idling the main looper applies the pending selection and layout before any touch
		// arrives.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The drag starts one pixel above the layout's bottom and ends at y=1, so it travels
		// height minus 2 pixels upward; a layout 800 high gives a 798-pixel drag.
		float from = layout.getHeight() - 1;
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 1, 0));
	}

	@Test
	public void listsTheNewsPageByPageAndOpensOne() throws Exception {
		NewsInfro a = start(NewsInfro.class);
		PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		ListView list = (ListView) layout.getPullableView();
		// settleUntil waits for the asynchronous first page to arrive before the count is
		// asserted.
		settleUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals(10, list.getAdapter().getCount());
		pullUp(layout);
		// 12 rows after the pull-up means the second page adds 2 rows to the first 10.
		settleUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals(12, list.getAdapter().getCount());

		// Position 11 is the twelfth and last row, whose id extra is expected to be "12".
		list.getAdapter().getView(11, null, list).performClick();
		Intent intent = nextStarted(a);
		assertEquals(NewsDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("12", intent.getStringExtra("id"));
		assertEquals("优品年度会员答谢会", intent.getStringExtra("title"));

		NewsDetail d = start(NewsDetail.class, intent.getExtras());
		assertEquals("优品年度会员答谢会", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(intent.getStringExtra("content"), ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		String url = shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.url() + "/op/op_newsDetail?newsId=12", url);
		// The WebView's URL is opened directly against the test server, and the page it returns
		// must contain the content extra passed to the detail screen.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains(intent.getStringExtra("content")));
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() {
		NewsInfro a = start(NewsInfro.class);
		PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		ListView list = (ListView) layout.getPullableView();
		settleUntil(() -> list.getAdapter().getCount() == 10);
		// The next op_queryNews request is set to fail, as the error toast asserted after the
		// pull-up shows.
		server.failNext = "op_queryNews";
		pullUp(layout);
		settle();
		assertEquals("网络连接异常或者服务器繁忙", toast());
		pullUp(layout);
		settle();
		assertEquals(12, list.getAdapter().getCount());
	}
}
