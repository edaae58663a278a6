/*
 * Tests the registration screen. A new customer is registered with the issued SMS code and a
 * recommender phone, which must turn into recommenderId 1. Each field is checked in order before
 * the server is asked, ending with the agreement tick, and the agreement link starts
 * RegistService. A wrong SMS code must be refused without creating the customer.
 */
package com.alvatix.bana.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class RegistActivityTest extends ShopTestBase {

	/**
	 * Fills the five registration fields in screen order: phone, name, code, password,
	 * confirmation.
	 */
	private void fill(RegistActivity a, String phone, String name, String code, String pass,
			String pass2) {
		type(a, R.id.ed_phone, phone);
		type(a, R.id.ed_name, name);
		type(a, R.id.ed_code, code);
		type(a, R.id.ed_pass, pass);
		type(a, R.id.ed_pass2, pass2);
	}

	@Test
	public void registersANewCustomerWithTheSmsCode() throws Exception {
		RegistActivity a = start(RegistActivity.class);
		type(a, R.id.ed_phone, "13900000009");
		// The tap goes to send_code, but the disabled state and the "已发送" text are read from
		// tv_sned.
		click(a, R.id.send_code);
		assertEquals("验证码已发送", toast());
		assertFalse(a.findViewById(R.id.tv_sned).isEnabled());
		assertTrue(((TextView) a.findViewById(R.id.tv_sned)).getText().toString().startsWith("已发送"));

		String code = server.store.code("13900000009");
		fill(a, "13900000009", "newbie", code, "pass1234", "pass1234");
		// The recommender is entered by phone; 13800000001 belongs to customer 1, which is why
		// recommenderId comes out as "1".
		type(a, R.id.ed_phone1, "13800000001");
		click(a, R.id.select_service);
		click(a, R.id.btn_ok);

		assertEquals("注册成功，可以去登录了", toast());
		assertTrue(a.isFinishing());
		JSONObject customer = server.store.find("customers", "telephone", "13900000009");
		assertNotNull(customer);
		assertEquals("newbie", customer.getString("account"));
		assertEquals("pass1234", customer.getString("originalPassword"));
		assertEquals("1", customer.getString("recommenderId"));
	}

	@Test
	public void checksEachFieldInOrderBeforeAskingTheServer() {
		RegistActivity a = start(RegistActivity.class);
		click(a, R.id.send_code);
		assertEquals("请输入手机号", toast());
		type(a, R.id.ed_phone, "12345");
		click(a, R.id.send_code);
		assertEquals("输入的手机号有误", toast());

		// Same order as ForgetPass with a user name after the phone; the final row is fully valid
		// and fails only because select_service was never ticked.
		String[][] cases = {
				{ "", "n", "1", "pass1234", "pass1234", "请输入手机号" },
				{ "13900000009", "", "1", "pass1234", "pass1234", "请输入用户名" },
				{ "13900000009", "n", "", "pass1234", "pass1234", "请输入验证码" },
				{ "13900000009", "n", "1", "", "pass1234", "请输入密码" },
				{ "13900000009", "n", "1", "pass123", "pass123", "密码必须8-16位字母加数字" },
				{ "13900000009", "n", "1", "12345678", "12345678", "密码必须8-16位字母加数字" },
				{ "13900000009", "n", "1", "abcdefgh", "abcdefgh", "密码必须8-16位字母加数字" },
				{ "13900000009", "n", "1", "pass1234", "", "请确认密码" },
				{ "13900000009", "n", "1", "pass1234", "pass9999", "两次密码不一致" },
				{ "13900000009", "n", "1", "pass1234", "pass1234", "请同意注册协议" }, };
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2], c[3], c[4]);
			click(a, R.id.btn_ok);
			assertEquals(c[5], toast());
		}
		assertNull(server.store.find("customers", "telephone", "13900000009"));

		click(a, R.id.regits_service);
		// getNextStartedActivity is read through the shadow directly, and it must be the agreement
		// screen.
		assertEquals(RegistService.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		RegistActivity a = start(RegistActivity.class);
		type(a, R.id.ed_phone, "13900000009");
		click(a, R.id.send_code);
		String code = server.store.code("13900000009");
		// Picks whichever of 000000 and 111111 differs from the issued code, so the code check
		// cannot pass by chance.
		String wrong = code.equals("000000") ? "111111" : "000000";
		fill(a, "13900000009", "newbie", wrong, "pass1234", "pass1234");
		click(a, R.id.select_service);
		click(a, R.id.btn_ok);
		assertEquals("验证码错误", toast());
		assertFalse(a.isFinishing());
		assertNull(server.store.find("customers", "telephone", "13900000009"));
	}
}
