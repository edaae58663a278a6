/*
 * Tests the list of companies customer 1 saved. The first test checks the one saved company and
 * that a click opens its product page with the company id. The second adds saved entries to need a
 * second page, makes one load-more fail, and checks that the retry fetches that page.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.index.BusinessProduct;
import com.alvatix.bana.type.TypeFragmentTest;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class MySaveBusinessTest extends ShopTestBase {

	@Test
	public void savedCompaniesOpenTheirPage() {
		login("1");
		MySaveBusiness a = start(MySaveBusiness.class);
		ListView list = (ListView) ((PullToRefreshLayout) a.findViewById(R.id.refreahview)).getPullableView();
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		// Reuses the text helper from TypeFragmentTest.
		assertEquals("优品自营旗舰店", TypeFragmentTest.text(row, R.id.tv_name));
		row.performClick();
		Intent open = nextStarted(a);
		assertEquals(BusinessProduct.class.getName(), open.getComponent().getClassName());
		// The id extra is the saved companyId.
		assertEquals("1", open.getStringExtra("id"));
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		// 10 added + 1 saved already = 11 entries, one more than the first page of 10.
		for (int i = 0; i < 10; i++) {
			server.store.insert("companyCollects", new JSONObject().put("userId", "1").put("companyId", "1"));
		}
		login("1");
		MySaveBusiness a = start(MySaveBusiness.class);
		PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		ListView list = (ListView) layout.getPullableView();
		assertEquals(10, list.getAdapter().getCount());
		server.failNext = "op_getCompanyCollectList";
		a.onLoadMore(layout);
		settle();
		a.onLoadMore(layout);
		settle();
		// Had the failed call moved on a page, the retry would ask past the eleventh entry and the
		// count would stay 10.
		assertEquals(11, list.getAdapter().getCount());
	}
}
