/*
 * Tests the points purchase screen. An empty amount is refused, two of the pay options only show a
 * dialog saying the feature is still in development, and the Alipay option writes a recharge pay
 * order to the server's store.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class IntegralBuyTest extends ShopTestBase {

	@Test
	public void rechargesPointsThroughAlipay() throws Exception {
		login("1");
		IntegralBuy a = start(IntegralBuy.class);
		click(a, R.id.btn_ok);
		assertEquals("请输入将要购买的积分数额", toast());
		type(a, R.id.ed_num, "500");
		click(a, R.id.lay_yl);
		click(a, R.id.btn_ok);
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				"正在开发中，敬请期待！"));
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

		click(a, R.id.lay_zfb);
		click(a, R.id.btn_ok);
		// The test waits until the payment attempt reports as not completed, then reads the order
		// it wrote.
		settleUntil(() -> "支付未完成".equals(toast()));
		assertEquals("支付未完成", toast());
		List<JSONObject> payOrders = server.store.table("payOrders");
		JSONObject order = payOrders.get(payOrders.size() - 1);
		assertEquals("recharge", order.getString("kind"));
		// A purchase of 500 points is recorded as a total_fee of 500.00, one unit per point with
		// two decimals.
		assertEquals("500.00", order.getString("total_fee"));
	}

	@Test
	public void weChatPayShowsTheNoticeAndCreatesNoOrder() {
		login("1");
		IntegralBuy a = start(IntegralBuy.class);
		// Counting orders before the tap lets the test show that the WeChat option writes none.
		int orders = server.store.table("payOrders").size();
		type(a, R.id.ed_num, "500");
		click(a, R.id.lay_wx);
		click(a, R.id.btn_ok);
		assertNotNull(ShadowDialog.getLatestDialog());
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				"正在开发中，敬请期待！"));
		assertEquals(orders, server.store.table("payOrders").size());
	}
}
