/*
 * Covers paying for a points order with the pay password. The tests cover delivery to an address
 * picked from the list, the pickup option, a wrong password, keeping the password out of printed
 * lines, and pickup after the order details failed to load. open logs in customer 1 and starts the
 * screen with an items extra. password taps the buy button, fills the popup's password grid and
 * returns its confirm button, so every payment here goes through that popup.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.pwd.GridPasswordView;
import com.alvatix.bana.user.address.MineAddress;

public class IntegralExchangeTest extends ShopTestBase {

	private IntegralExchange open() {
		login("1");
		Bundle b = new Bundle();
		// The items extra joins fields with underscores. Its last field, 2, later appears as the
		// count of the order item.
		b.putString("items", "1_101_2");
		return start(IntegralExchange.class, b);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the pay password popup, types the password and returns the confirm button. */
	private View password(IntegralExchange a, String password) {
		click(a, R.id.btn_ok);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((GridPasswordView) popup.getContentView().findViewById(R.id.password)).setPassword(password);
		return popup.getContentView().findViewById(R.id.confirm_btn);
	}

	@Test
	public void paysWithPointsForDeliveryToAnAddressPickedFromTheList() throws Exception {
		IntegralExchange a = open();
		assertEquals("北京市北京市海淀区中关村大街1号", text(a, R.id.tv_address));
		assertEquals("本店支付 : 380积分", text(a, R.id.tv_totalNeedPoints));
		// The same 380 points appear in the pay line and as the total 380.0.
		assertEquals("380.0", text(a, R.id.tv_total));

		click(a, R.id.lay_address);
		Intent next = nextStarted(a);
		assertEquals(MineAddress.class.getName(), next.getComponent().getClassName());
		MineAddress list = start(MineAddress.class, next.getExtras());
		// The list view is the first child of the refresh layout, and its second row is picked.
		// The result that click sets on the address list is then handed to the exchange screen
		// with receiveResult, since the two activities were started separately.
		click(((ListView) ((ViewGroup) list.findViewById(R.id.refreahview)).getChildAt(0)).getChildAt(1));
		shadowOf(a).receiveResult(next, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("上海市上海市浦东新区世纪大道100号", text(a, R.id.tv_address));

		type(a, R.id.ed_content, "请尽快发货");
		click(password(a, "123456"));
		assertEquals("购买成功", toast());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JSONObject customer = server.store.find("customers", "id", "1");
		// 10000 points less the 380 paid leaves 9620.
		assertEquals("9620", customer.getString("availablePoints"));
		List<JSONObject> orders = server.store.table("orders");
		JSONObject order = orders.get(orders.size() - 1);
		assertEquals("世纪大道100号", order.getString("detailAddress"));
		assertEquals("请尽快发货", order.getString("sellerLeaveMessage"));
		assertEquals("2", order.getJSONArray("orderItemList").getJSONObject(0).getString("count"));
	}

	@Test
	public void aWrongPayPasswordIsRefused() throws Exception {
		IntegralExchange a = open();
		int orders = server.store.table("orders").size();
		// The first select icon switches to pickup, which shows the store name and makes lay_code
		// visible.
		click(a, R.id.iv_select1);
		assertEquals("现场取货地址", text(a, R.id.tv_title));
		assertEquals("优品自营旗舰店", text(a, R.id.tv_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_code).getVisibility());

		View confirm = password(a, "12345");
		// The confirm button enables only once six digits are typed; five leaves it disabled.
		assertFalse(confirm.isEnabled());
		confirm = password(a, "000000");
		assertTrue(confirm.isEnabled());
		click(confirm);
		assertEquals("支付密码错误", toast());
		assertFalse(a.isFinishing());
		// After the refusal the points are still 10000 and no order was added.
		assertEquals("10000", server.store.find("customers", "id", "1").getString("availablePoints"));
		assertEquals(orders, server.store.table("orders").size());
	}

	@Test
	public void thePayPasswordStaysOutOfTheLog() {
		IntegralExchange a = open();
		View confirm = password(a, "123456");
		// System.out is swapped for a buffer only around the click and restored in finally, so
		// later output prints normally. Any captured line starting with >> must not contain the
		// password.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			click(confirm);
		} finally {
			System.setOut(out);
		}
		assertEquals("购买成功", toast());
		for (String line : log.toString().split("\n")) {
			assertFalse(line, line.startsWith(">>") && line.contains("123456"));
		}
	}

	@Test
	public void pickupWaitsForTheOrderDetails() {
		// With the order details request failing, choosing pickup leaves lay_code hidden.
		server.failNext = "op_preOrderDetail";
		IntegralExchange a = open();
		assertEquals("网络连接异常或者服务器繁忙", toast());
		click(a, R.id.iv_select1);
		assertEquals(View.GONE, a.findViewById(R.id.lay_code).getVisibility());
	}
}
