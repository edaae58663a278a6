/*
 * Tests the points-order confirmation screen for item 17, SKU 1702, count 1. The first test checks
 * the row's name, spec, price and points gift. It then pays through Alipay, which is left
 * incomplete, and finally pays by bank card after the name and card-number checks. The second test
 * makes the order-detail preload fail and checks that the pickup option stays hidden.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class PointsOrderDetailTest extends ShopTestBase {

	/**
	 * Reads a TextView's text from any root view, so it works on a single list row as well as on
	 * the whole activity.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void ordersAPointsItemThroughAlipayOrByBankCard() throws Exception {
		login("1");
		Bundle b = new Bundle();
		// The items string is item id, SKU id and count joined by underscores.
		b.putString("items", "17_1702_1");
		PointsOrderDetail a = start(PointsOrderDetail.class, b);
		View row = ((android.view.ViewGroup) a.findViewById(R.id.lay_item)).getChildAt(0);
		assertEquals("积分商城电饭煲", text(row, R.id.tv_name));
		assertEquals("规格分类: 白色 5L", text(row, R.id.tv_size));
		assertEquals("299.00元", text(row, R.id.tv_dui));
		assertEquals("200积分", text(row, R.id.tv_zeng1));

		click(a, R.id.btn_ok);
		// The Alipay path ends in the "payment not completed" toast; the screen stays open, and
		// the last payOrders row records the 299.00 fee.
		settleUntil(() -> "支付未完成".equals(toast()));
		assertEquals("支付未完成", toast());
		assertFalse(a.isFinishing());
		List<JSONObject> payOrders = server.store.table("payOrders");
		assertEquals("299.00", payOrders.get(payOrders.size() - 1).getString("total_fee"));

		// Switching to bank-card payment shows the bank form, whose name and card-number fields
		// are checked in that order before the order is placed.
		click(a, R.id.lay_yl);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_bank).getVisibility());
		click(a, R.id.btn_ok);
		assertEquals("请输入姓名", toast());
		type(a, R.id.ed_name, "张三");
		click(a, R.id.btn_ok);
		assertEquals("请银行卡号", toast());
		type(a, R.id.ed_num, "6222020000000000");
		click(a, R.id.btn_ok);
		assertEquals("购买成功", toast());
		assertTrue(a.isFinishing());
		// A successful order finishes the screen with RESULT_OK, so the screen that started it can
		// tell the purchase went through.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		List<JSONObject> orders = server.store.table("orders");
		JSONObject order = orders.get(orders.size() - 1);
		assertEquals("积分商城电饭煲", order.getString("title"));
		assertEquals("3", order.getString("payType"));
		assertEquals("中关村大街1号", order.getString("detailAddress"));
		// Customer 1 starts with 10000 points (SettlementPaymentTest sees that value unchanged),
		// so 10200 is those points plus the 200-point gift shown on the row.
		assertEquals("10200", server.store.find("customers", "id", "1").getString("availablePoints"));
	}

	@Test
	public void pickupWaitsForTheOrderDetails() {
		login("1");
		// The prepare call for the order details fails, so the screen never gets the data that
		// would let pickup show its code section.
		server.failNext = "op_prePointsOrderDetail";
		Bundle b = new Bundle();
		b.putString("items", "17_1702_1");
		PointsOrderDetail a = start(PointsOrderDetail.class, b);
		assertEquals("网络连接异常或者服务器繁忙", toast());
		click(a, R.id.iv_select1);
		assertEquals(View.GONE, a.findViewById(R.id.lay_code).getVisibility());
	}
}
