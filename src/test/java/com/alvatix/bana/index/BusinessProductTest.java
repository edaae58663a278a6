/*
 * Covers the company page: its header, its goods list, the call confirmation that leads to a dial
 * intent, and the collect toggle, each checked on screen and in the server's store. The second
 * test grows one company's goods by copying a stored item so a further page exists. It then fails
 * one page request and checks that the loaded goods and layout stay as they were and that the next
 * pull-up loads more.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.type.TypeFragmentTest;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class BusinessProductTest extends ShopTestBase {

	@Test
	public void companyPageShowsItsGoodsCallsAndCollects() {
		login("1");
		BusinessProduct a = start(BusinessProduct.class, ProductDetailTest.id("2"));
		View root = a.getWindow().getDecorView();
		assertEquals("好味食品专营店", TypeFragmentTest.text(root, R.id.tv_name));
		assertEquals("电话 :4008005678", TypeFragmentTest.text(root, R.id.tv_phone));
		// The icon is compared by the resource id it was created from, read through its shadow,
		// since drawables are not compared by content.
		assertEquals(R.drawable.shoucang, shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_save))
				.getDrawable()).getCreatedFromResId());
		ListView goods = (ListView) ((PullToRefreshLayout) a.findViewById(R.id.refreahview)).getPullableView();
		assertEquals(1, goods.getAdapter().getCount());
		View row = goods.getAdapter().getView(0, null, goods);
		assertEquals("红酒礼盒", TypeFragmentTest.text(row, R.id.tv_name1));
		assertEquals("复合维生素片", TypeFragmentTest.text(row, R.id.tv_name2));
		// The second tile of the first row holds the second item, so its click passes id 14.
		row.findViewById(R.id.lay_item2).performClick();
		assertEquals("14", nextStarted(a).getStringExtra("id"));

		click(a, R.id.tv_call);
		// A dial intent starts only after the yes button in the confirm dialog. ACTION_DIAL opens
		// the dialer with the number filled in rather than placing the call.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
		Intent dial = nextStarted(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008005678", dial.getDataString());

		click(a, R.id.lay_save);
		assertEquals("收藏成功", toast());
		// Collecting is checked in the store by company id. A second tap on the same control
		// removes that record again.
		assertNotNull(server.store.find("companyCollects", "companyId", "2"));
		click(a, R.id.lay_save);
		assertEquals("取消收藏成功", toast());
		assertNull(server.store.find("companyCollects", "companyId", "2"));
	}

	@Test
	public void aFailedLoadMoreKeepsTheGoodsAndIsAskedForAgain() throws Exception {
		// Ten copies of item 13 give the company more goods than the five rows of the first load
		// show.
		for (int i = 0; i < 10; i++) {
			server.store.insert("items", new JSONObject(server.store.find("items", "id", "13").toString()));
		}
		BusinessProduct a = start(BusinessProduct.class, ProductDetailTest.id("2"));
		PullToRefreshLayout pull = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		ListView goods = (ListView) pull.getPullableView();
		assertEquals(5, goods.getAdapter().getCount());
		server.failNext = "op_queryCompanyGoods";
		NewsInfroTest.pullUp(pull);
		settle();
		assertEquals("网络连接异常或者服务器繁忙", toast());
		// After the failure the list stays visible and lay_1 stays gone, so the goods already
		// loaded are still shown.
		assertEquals(View.VISIBLE, pull.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lay_1).getVisibility());
		NewsInfroTest.pullUp(pull);
		settle();
		assertEquals(6, goods.getAdapter().getCount());
	}
}
