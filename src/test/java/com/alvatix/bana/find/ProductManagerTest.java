/*
 * Checks ProductManager's list and the detail it opens, and that a second page whose pull-up
 * failed is loaded by the next pull.
 */
package com.alvatix.bana.find;

import static com.alvatix.bana.find.BusinessJoinTest.list;
import static com.alvatix.bana.find.BusinessJoinTest.name;
import static com.alvatix.bana.find.BusinessJoinTest.row;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.type.TypeFragmentTest;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class ProductManagerTest extends ShopTestBase {

	@Test
	public void managersAreListedAndOpenTheDetail() {
		ProductManager a = start(ProductManager.class);
		assertEquals(3, list(a).getAdapter().getCount());
		assertEquals("数码家电产品经理", name(a, 2));
		click(row(a, 2));
		Intent next = nextStarted(a);
		assertEquals(ProductManagerDeatil.class.getName(), next.getComponent().getClassName());
		// Starting the detail with the row's extras only checks that it opens without throwing.
		start(ProductManagerDeatil.class, next.getExtras());
	}

	@Test
	public void aFailedPullUpLoadsThatPageOnTheNextPull() throws Exception {
		// Eight rows named with 4 to 11 join the three seeded ones, making 11: one more than the
		// first page of 10.
		for (int i = 4; i <= 11; i++) {
			server.store.insert("productManages", new JSONObject().put("name", "产品经理" + i));
		}
		ProductManager a = start(ProductManager.class);
		PullToRefreshLayout pull = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		list(a).setSelection(9);
		settle();
		server.failNext = "op_queryProductManage";
		TypeFragmentTest.pullUp(pull);
		settle();
		assertEquals("网络连接异常或者服务器繁忙", toast());
		TypeFragmentTest.pullUp(pull);
		settle();
		// After the retry, the 11th row sits at index 10 and carries the last inserted name.
		assertEquals(11, list(a).getAdapter().getCount());
		assertEquals("产品经理11", name(a, 10));
	}
}
