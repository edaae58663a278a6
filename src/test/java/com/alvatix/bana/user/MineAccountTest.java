/*
 * Tests the point transfer on the account screen. It checks the balance and totals shown, walks
 * the required-field checks one field at a time, and then tries a wrong and then a right pay
 * password. Server balances are read back to prove that only the right password moves points.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class MineAccountTest extends ShopTestBase {

	private String points(String id) throws Exception {
		return server.store.find("customers", "id", id).getString("availablePoints");
	}

	@Test
	public void transfersPointsToAnotherMember() throws Exception {
		login("1");
		MineAccount a = start(MineAccount.class);
		assertEquals("10000", ((TextView) a.findViewById(R.id.tv_socre)).getText().toString());
		assertEquals("8000积分", ((TextView) a.findViewById(R.id.tv_totalPay)).getText().toString());
		assertEquals("50积分", ((TextView) a.findViewById(R.id.tv_totalGainPoints2)).getText().toString());

		// The three arrays line up by index. Each pass clicks with the current field still empty,
		// expects that field's toast, and then fills it, so the order must match the order the
		// screen checks its fields.
		int[] fields = { R.id.ed_code, R.id.ed_score, R.id.ed_name, R.id.ed_pass };
		String[] values = { "YP000002", "1000", "李四", "123456" };
		String[] toasts = { "请输入对方编号或者手机号", "请输入转账积分", "请输入姓名", "请输入支付密码" };
		for (int i = 0; i < fields.length; i++) {
			click(a, R.id.btn_ok);
			assertEquals(toasts[i], toast());
			type(a, fields[i], values[i]);
		}
		// Overwrites the right password typed in the last pass with a wrong one.
		type(a, R.id.ed_pass, "000000");
		click(a, R.id.btn_ok);
		assertEquals("支付密码错误", toast());
		assertFalse(a.isFinishing());
		assertEquals("10000", points("1"));

		type(a, R.id.ed_pass, "123456");
		click(a, R.id.btn_ok);
		assertEquals("转积分成功", toast());
		assertTrue(a.isFinishing());
		// 10000 − 1000 = 9000 for the sender, and 500 + 1000 = 1500 for the receiver.
		assertEquals("9000", points("1"));
		assertEquals("1500", points("2"));
	}
}
