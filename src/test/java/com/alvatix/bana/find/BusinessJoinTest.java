/*
 * Checks BusinessJoin's list of join items: the first page of ten, loading more, and searching by
 * text. It also checks opening a detail screen whose WebView page the server renders, and retrying
 * a failed pull-up. Its static helpers are shared with the other find-screen tests.
 */
package com.alvatix.bana.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.type.TypeFragmentTest;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class BusinessJoinTest extends ShopTestBase {

	/**
	 * The ListView sits inside the PullToRefreshLayout and is reached through its pullable view.
	 */
	static ListView list(android.app.Activity a) {
		return (ListView) ((PullToRefreshLayout) a.findViewById(R.id.refreahview)).getPullableView();
	}

	static View row(android.app.Activity a, int position) {
		ListView list = list(a);
		return list.getAdapter().getView(position, null, list);
	}

	static String name(android.app.Activity a, int position) {
		return ((TextView) row(a, position).findViewById(R.id.tv_name)).getText().toString();
	}

	/** The page the screen's WebView loaded, as the stand-in serves it. */
	static String page(android.app.Activity a) throws Exception {
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page is fetched again over HTTP and returned as the URL, a space and the body, so
		// callers match a query with a trailing space and ?id=4 does not also match ?id=40.
		return url + " " + new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void joinItemsAreSearchedPagedAndOpened() throws Exception {
		BusinessJoin a = start(BusinessJoin.class);
		assertEquals(10, list(a).getAdapter().getCount());
		assertEquals("优品便利店加盟", name(a, 0));
		// onLoadMore is called directly to fetch the next page: the first 10 rows plus 2 more make
		// 12.
		a.onLoadMore((PullToRefreshLayout) a.findViewById(R.id.refreahview));
		settle();
		assertEquals(12, list(a).getAdapter().getCount());
		assertEquals("优品健身工作室", name(a, 11));

		type(a, R.id.ed_result, "茶");
		click(a, R.id.lay_search);
		assertEquals(1, list(a).getAdapter().getCount());
		click(row(a, 0));
		Intent next = nextStarted(a);
		assertEquals(BusinessDeatil.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("id"));

		String page = page(start(BusinessDeatil.class, next.getExtras()));
		assertTrue(page, page.contains("/op/op_merchantItem?id=4 "));
		assertTrue(page, page.contains("<h3>优品茶饮</h3>"));

		type(a, R.id.ed_result, "项目");
		click(a, R.id.lay_search);
		assertEquals(0, list(a).getAdapter().getCount());
	}

	@Test
	public void aFailedPullUpLoadsThatPageOnTheNextPull() {
		BusinessJoin a = start(BusinessJoin.class);
		PullToRefreshLayout pull = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		// Row 9 is the last of the first page, so the list sits at its end where pullUp can start
		// a load.
		list(a).setSelection(9);
		settle();
		// failNext makes the server fail the next op_queryBusinessItem request; the second pull
		// then loads that same page, so a failure skips nothing.
		server.failNext = "op_queryBusinessItem";
		TypeFragmentTest.pullUp(pull);
		settle();
		assertEquals("网络连接异常或者服务器繁忙", toast());
		TypeFragmentTest.pullUp(pull);
		settle();
		assertEquals(12, list(a).getAdapter().getCount());
		assertEquals("优品健身工作室", name(a, 11));
	}
}
