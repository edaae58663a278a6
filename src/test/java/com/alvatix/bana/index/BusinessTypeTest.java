/*
 * Tests the company list screen: paging, searching by name and opening a company, plus recovery
 * after one failed page request. Both tests add ten companies to the server's store before
 * starting the screen, so the first page is full and a pull-up has more to fetch.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.type.TypeFragmentTest;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class BusinessTypeTest extends ShopTestBase {

	@Test
	public void companiesAreSearchedAndPaged() throws Exception {
		for (int i = 1; i <= 10; i++) {
			server.store.insert("companies", new JSONObject().put("name", "测试企业" + i)
					.put("telephone", "4000000000").put("address", "测试地址").put("pictrue", ""));
		}
		BusinessType a = start(BusinessType.class);
		PullToRefreshLayout pull = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		ListView list = (ListView) pull.getPullableView();
		// The store holds 13 companies after the ten inserts. Ten show on first load, and the
		// pull-up brings the other three, giving 13.
		assertEquals(10, list.getAdapter().getCount());
		// Selecting the last row and settling scrolls the list to its end before the pull-up.
		list.setSelection(9);
		settle();
		TypeFragmentTest.pullUp(pull);
		settle();
		assertEquals(13, list.getAdapter().getCount());

		// The keyword matches one company. Its row opens BusinessProduct with id 2, the same
		// company BusinessProductTest opens.
		type(a, R.id.ed_result, "食品");
		click(a, R.id.lay_search);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		Intent open = nextStarted(a);
		assertEquals(BusinessProduct.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("id"));
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() throws Exception {
		for (int i = 0; i < 10; i++) {
			server.store.insert("companies", new JSONObject(server.store.table("companies").get(0).toString()));
		}
		BusinessType a = start(BusinessType.class);
		PullToRefreshLayout pull = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		ListView list = (ListView) pull.getPullableView();
		assertEquals(10, list.getAdapter().getCount());
		server.failNext = "op_queryCompanys";
		NewsInfroTest.pullUp(pull);
		settle();
		assertEquals("网络连接异常或者服务器繁忙", toast());
		NewsInfroTest.pullUp(pull);
		settle();
		// As in the first test, 13 companies are stored and the retried pull-up brings the last
		// three.
		assertEquals(13, list.getAdapter().getCount());
	}
}
