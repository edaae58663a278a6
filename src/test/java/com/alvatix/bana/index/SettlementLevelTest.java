/*
 * Checks that the settlement-level screen hides its payment section for the logged-in customer's
 * starting level, and that it shows the section once the stored level is "2". The Alipay
 * opening-fee payment is then left incomplete, and the last payOrders row must be a settlement
 * order of 300.00.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.utils.MySharedPreference;

public class SettlementLevelTest extends ShopTestBase {

	@Test
	public void aValidMemberPaysTheOpeningFeeThroughAlipay() throws Exception {
		login("1");
		SettlementLevel a = start(SettlementLevel.class);
		// With the level that login leaves, the pay section is hidden and the title names the
		// ordinary-member level.
		assertEquals(View.GONE, a.findViewById(R.id.lay_pay).getVisibility());
		assertTrue(((TextView) a.findViewById(R.id.tv_title)).getText().toString().contains("普通会员"));

		// The level is read from shared preferences, so saving "2" and starting a new screen is
		// enough to reveal the pay section.
		MySharedPreference.save("level", "2", RuntimeEnvironment.getApplication());
		a = start(SettlementLevel.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_pay).getVisibility());
		click(a, R.id.btn_ok);
		// settleUntil waits for the asynchronous payment attempt to end in the "payment not
		// completed" toast.
		settleUntil(() -> "支付未完成".equals(toast()));
		assertEquals("支付未完成", toast());
		List<JSONObject> payOrders = server.store.table("payOrders");
		JSONObject order = payOrders.get(payOrders.size() - 1);
		assertEquals("settlement", order.getString("kind"));
		assertEquals("300.00", order.getString("total_fee"));
	}
}
