/*
 * Tests the exchange screen, where customer 1 sends points to customer 2. The first test submits a
 * valid exchange and checks three things: the sender's points drop at once, the receiver's stay
 * put, and a held record appears. The receiver is paid only after the SMS code is typed and
 * confirmed. The second test runs the field checks and confirms that a refused submit changes no
 * balance and creates no record. fill types all four fields each time, so no earlier value is
 * carried into the next case.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.index.PaymentAgreement;

public class GoodsExchangeTest extends ShopTestBase {

	private static void fill(GoodsExchange a, String code, String name, String score, String pass) {
		type(a, R.id.ed_code, code);
		type(a, R.id.ed_name, name);
		type(a, R.id.ed_score, score);
		type(a, R.id.ed_pass, pass);
	}

	/**
	 * Returns the resource id the ImageView's drawable was built from, read through the
	 * Robolectric shadow.
	 */
	private static int icon(GoodsExchange a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void holdsThePointsAndReleasesThemWithTheCode() throws Exception {
		login("1");
		GoodsExchange a = start(GoodsExchange.class);
		// Typing 200 makes the derived field ed_score2 show 2.
		type(a, R.id.ed_score, "200");
		settle();
		assertEquals("2", ((TextView) a.findViewById(R.id.ed_score2)).getText().toString());
		fill(a, "13800000002", "李四", "200", "123456");
		// Choosing lay_2 swaps the icons of the two options.
		click(a, R.id.lay_2);
		assertEquals(R.drawable.iconfont_xcxf, icon(a, R.id.iv2));
		assertEquals(R.drawable.iconfont_wlps, icon(a, R.id.iv1));
		click(a, R.id.tv_submit);
		assertEquals("创建交易成功", toast());
		// 10000 − 9798 = 202, which is the 200 typed plus the 2 shown in ed_score2.
		assertEquals("9798", server.store.find("customers", "id", "1").getString("availablePoints"));
		// The receiver is still at 500 while the points are held.
		assertEquals("500", server.store.find("customers", "id", "2").getString("availablePoints"));
		JSONObject held = server.store.find("securiedTransactions", "userId", "1");
		assertEquals("2", held.getString("payType"));

		click(a, R.id.tv_sned);
		assertTrue(((TextView) a.findViewById(R.id.tv_sned)).getText().toString().startsWith("已发送"));
		// Reads the code the test server issued for the sender's phone.
		type(a, R.id.ed_code2, server.store.code("13800000001"));
		click(a, R.id.tv_ok);
		assertEquals("收货成功", toast());
		assertTrue(a.isFinishing());
		// Once released, the receiver gets the 200: 500 + 200 = 700.
		assertEquals("700", server.store.find("customers", "id", "2").getString("availablePoints"));
		assertEquals("2", held.getString("status"));
	}

	@Test
	public void checksTheFieldsAndThePayPassword() throws Exception {
		login("1");
		GoodsExchange a = start(GoodsExchange.class);
		// Each row holds code, name, points, password and the toast expected. The first four rows
		// leave one field empty in turn, and the last has a wrong pay password.
		String[][] cases = {
				{ "", "李四", "200", "123456", "请输入对方编号或者手机号" },
				{ "YP000002", "", "200", "123456", "请输入对方姓名" },
				{ "YP000002", "李四", "", "123456", "请输入转账积分" },
				{ "YP000002", "李四", "200", "", "请输入支付密码" },
				{ "YP000002", "李四", "200", "000000", "支付密码错误" }, };
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2], c[3]);
			click(a, R.id.tv_submit);
			assertEquals(c[4], toast());
		}
		// Confirming receipt with no code typed is refused before anything is sent.
		click(a, R.id.tv_ok);
		assertEquals("请输入验证码", toast());
		// After every refused case the sender's balance is still 10000 and no held record exists.
		assertEquals("10000", server.store.find("customers", "id", "1").getString("availablePoints"));
		assertNull(server.store.find("securiedTransactions", "userId", "1"));
		assertFalse(a.isFinishing());

		click(a, R.id.rule);
		Intent next = nextStarted(a);
		assertEquals(PaymentAgreement.class.getName(), next.getComponent().getClassName());
		// getIntExtra returns 0 when the extra is absent, so this fails unless from is set to 1.
		assertEquals(1, next.getIntExtra("from", 0));
	}
}
