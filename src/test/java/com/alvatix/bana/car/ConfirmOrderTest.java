/*
 * Opens ConfirmOrder for customer 1 with two cart lines passed as extras and walks through the
 * item list, shop and address choices. It then leaves a message and pays with the seeded pay
 * password. Finally it checks the order, cart and points rows the server stored.
 */
package com.alvatix.bana.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.pwd.GridPasswordView;
import com.alvatix.bana.type.TypeFragmentTest;
import com.alvatix.bana.user.address.MineAddress;

public class ConfirmOrderTest extends ShopTestBase {

	@Test
	public void paysTheCartLinesWithPointsAndThePayPassword() throws Exception {
		login("1");
		Bundle extras = new Bundle();
		// These extras have the same form NewCartsFragment sends: comma-separated item entries in
		// items, and their cart ids in cartIds.
		extras.putString("items", "1_101_2,3_301_1");
		extras.putString("cartIds", "1,2");
		ConfirmOrder a = start(ConfirmOrder.class, extras);
		View root = a.getWindow().getDecorView();
		assertEquals("430.0", TypeFragmentTest.text(root, R.id.tv_total));
		assertEquals("北京市北京市海淀区中关村大街1号", TypeFragmentTest.text(root, R.id.tv_address));
		assertEquals(View.GONE, a.findViewById(R.id.lay_1).getVisibility());
		ViewGroup items = (ViewGroup) a.findViewById(R.id.lay_item);
		// Only the first of the two items is listed until lay_more is clicked.
		assertEquals(1, items.getChildCount());
		click(a, R.id.lay_more);
		assertEquals(2, items.getChildCount());
		assertEquals("收起", TypeFragmentTest.text(root, R.id.tv_more));

		click(a, R.id.iv_select1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_code).getVisibility());
		assertEquals("优品自营旗舰店", TypeFragmentTest.text(root, R.id.tv_name));
		click(a, R.id.iv_select2);
		click(a, R.id.lay_address);
		Intent pickAddress = nextStarted(a);
		assertEquals(MineAddress.class.getName(), pickAddress.getComponent().getClassName());
		assertEquals(1, pickAddress.getIntExtra("from", 0));

		type(a, R.id.ed_content, "请尽快发货");
		click(a, R.id.btn_ok);
		// The pay password is entered in a popup, found as the application's latest popup window;
		// setPassword fills its grid with the seeded pay password 123456.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((GridPasswordView) popup.getContentView().findViewById(R.id.password)).setPassword("123456");
		click(popup.getContentView().findViewById(R.id.confirm_btn));
		assertEquals("购买成功", toast());
		assertTrue(a.isFinishing());

		List<JSONObject> orders = server.store.where("orders", "userId", "1");
		// The last order row for customer 1 is taken as the one just placed.
		JSONObject order = orders.get(orders.size() - 1);
		assertEquals("中关村大街1号", order.getString("detailAddress"));
		assertEquals("请尽快发货", order.getString("sellerLeaveMessage"));
		assertEquals(2, order.getJSONArray("orderItemList").length());
		// Only the cart rows named in cartIds are deleted, so cart 3 stays.
		assertNull(server.store.find("carts", "id", "1"));
		assertNull(server.store.find("carts", "id", "2"));
		assertNotNull(server.store.find("carts", "id", "3"));
		// availablePoints is stored as a string, so it is parsed and compared within 0.001.
		assertEquals(9570, Double.parseDouble(server.store.find("customers", "id", "1")
				.getString("availablePoints")), 0.001);
	}
}
