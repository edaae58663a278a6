/*
 * Tests the order detail screen for two orders of customer 1. For a completed order it checks that
 * the pick-up details show and the action button is hidden. For an order awaiting receipt it
 * checks the delivery address, the amount lines and the item rows, and that the button confirms
 * receipt both on screen and on the server. open() logs in and passes the order id as the id
 * extra.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class OrderDetailTest extends ShopTestBase {

	private OrderDetail open(String id) {
		login("1");
		Bundle extras = new Bundle();
		extras.putString("id", id);
		return start(OrderDetail.class, extras);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void showsAnOrderAndConfirmsItsReceipt() throws Exception {
		OrderDetail p = open("3");
		assertEquals("已完成", text(p.getWindow().getDecorView(), R.id.tv_status));
		// A completed order with a pick-up point shows the pick-up label, the point's name and the
		// lay_code area.
		assertEquals("取货地址", text(p.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("优品东城自提点", text(p.getWindow().getDecorView(), R.id.tv_name));
		assertEquals(View.VISIBLE, p.findViewById(R.id.lay_code).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.btn).getVisibility());

		OrderDetail a = open("2");
		assertEquals("待收货", text(a.getWindow().getDecorView(), R.id.tv_status));
		assertEquals("DD20260402001", text(a.getWindow().getDecorView(), R.id.tv_orderno));
		assertEquals("收货地址", text(a.getWindow().getDecorView(), R.id.tv_title));
		// Name and phone are joined by two spaces.
		assertEquals("张三  13800000001", text(a.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("北京市北京市东城区长安街1号", text(a.getWindow().getDecorView(), R.id.tv_address));
		assertEquals(View.GONE, a.findViewById(R.id.lay_code).getVisibility());
		assertEquals("本店支付 : 320积分", text(a.getWindow().getDecorView(), R.id.tv_totalNeedPoints2));
		assertEquals("奖励额度 : 32额度", text(a.getWindow().getDecorView(), R.id.tv_bonusLimit));
		assertEquals("推广赠送 : 16积分", text(a.getWindow().getDecorView(), R.id.tv_campaignPresent2));
		LinearLayout items = (LinearLayout) a.findViewById(R.id.lay_item);
		// One child view is added to lay_item per order line.
		assertEquals(2, items.getChildCount());
		assertEquals("纯棉T恤", text(items.getChildAt(0), R.id.tv_name));
		assertEquals("规格分类 : 白色 L", text(items.getChildAt(0), R.id.tv_size));
		assertEquals("120积分", text(items.getChildAt(0), R.id.tv_dui));
		// The quantity is shown with a leading X.
		assertEquals("X2", text(items.getChildAt(0), R.id.tv_num));

		click(a, R.id.btn);
		assertEquals("收货成功", toast());
		// The same screen updates in place after the reply, with no reload.
		assertEquals("已完成", text(a.getWindow().getDecorView(), R.id.tv_status));
		assertEquals(View.GONE, a.findViewById(R.id.btn).getVisibility());
		assertEquals("3", server.store.find("orders", "id", "2").getString("status"));
	}
}
