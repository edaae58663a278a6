/*
 * Follows the points mall from its list to the product detail and on into a points order, and
 * checks that paging recovers after a failed request. In the detail, buying is refused until a
 * colour is picked. The test then picks colour and size with ProductDetailTest.pick, and the
 * started intent carries the item with its choices and count.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class NewIntegralBuyTest extends ShopTestBase {

	@Test
	public void pointsMallItemOpensItsDetailAndThenItsOrder() {
		login("1");
		NewIntegralBuy a = start(NewIntegralBuy.class);
		ListView list = (ListView) ((PullToRefreshLayout) a.findViewById(R.id.refreahview)).getPullableView();
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("积分商城电饭煲", ((TextView) row.findViewById(R.id.tv_name1)).getText().toString());
		// Each tile shows both a price and a points amount, each with its unit.
		assertEquals("299.00元", ((TextView) row.findViewById(R.id.tv_dui1)).getText().toString());
		assertEquals("200积分", ((TextView) row.findViewById(R.id.tv_zeng1)).getText().toString());
		row.findViewById(R.id.lay_item1).performClick();
		Intent open = nextStarted(a);
		assertEquals(OtherProducDetail.class.getName(), open.getComponent().getClassName());

		OtherProducDetail d = start(OtherProducDetail.class, open.getExtras());
		assertEquals("积分商城电饭煲", ProductDetailTest.text(d, R.id.tv_name));
		click(d, R.id.tv_buy);
		assertEquals("请选择需要购买的产品颜色", toast());
		ProductDetailTest.pick(d, R.id.lay_color, SelectColor.class, 1);
		ProductDetailTest.pick(d, R.id.lay_size, SelectSize.class, 1);
		assertEquals("银色", ProductDetailTest.text(d, R.id.tv_color));
		// One tap on tv_add comes before buying, and the count field at the end of the items extra
		// reads 2.
		click(d, R.id.tv_add);
		click(d, R.id.tv_buy);
		Intent order = nextStarted(d);
		assertEquals(PointsOrderDetail.class.getName(), order.getComponent().getClassName());
		// The extra joins the item id 17, a middle field for the chosen options, and the count,
		// with underscores.
		assertEquals("17_1704_2", order.getStringExtra("items"));
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() throws Exception {
		// Eight copies of item 17 make more points items than the five rows of the first load
		// show, so the sixth row can only come from the retried pull-up.
		for (int i = 0; i < 8; i++) {
			server.store.insert("items", new JSONObject(server.store.find("items", "id", "17").toString()));
		}
		NewIntegralBuy a = start(NewIntegralBuy.class);
		PullToRefreshLayout pull = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		ListView list = (ListView) pull.getPullableView();
		assertEquals(5, list.getAdapter().getCount());
		// The failure applies to the next points list request only, so the second pull-up loads
		// normally.
		server.failNext = "op_getPointsItemList";
		NewsInfroTest.pullUp(pull);
		settle();
		assertEquals("网络连接异常或者服务器繁忙", toast());
		NewsInfroTest.pullUp(pull);
		settle();
		assertEquals(6, list.getAdapter().getCount());
	}
}
