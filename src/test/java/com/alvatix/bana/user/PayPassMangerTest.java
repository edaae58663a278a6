/*
 * Tests the pay password screen, its forgotten-password flow and the field checks of the login
 * password screen, always as customer 1. Each test types into fields, clicks a button and compares
 * the toast, then reads the stored passwords back from the server. A change is expected only on
 * success.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import android.app.Activity;
import android.os.Bundle;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class PayPassMangerTest extends ShopTestBase {

	@Before
	public void loginAsZhangsan() {
		login("1");
	}

	/** Starts the pay password screen as the mine tab does, with the customer as "info". */
	private PayPassManger openPayPass() {
		Bundle extras = new Bundle();
		extras.putString("info", server.store.find("customers", "id", "1").toString());
		return start(PayPassManger.class, extras);
	}

	private String payPassword() throws Exception {
		return server.store.find("customers", "id", "1").getString("payPassword");
	}

	/** Types the texts into the fields in turn, clicks and returns the toast. */
	private String submit(Activity a, int[] fields, String[] texts, int button) {
		for (int i = 0; i < fields.length; i++) {
			type(a, fields[i], texts[i]);
		}
		click(a, button);
		return toast();
	}

	@Test
	public void changesThePayPassword() throws Exception {
		PayPassManger a = openPayPass();
		// The fields hold the old password, the new one and the new one again.
		assertEquals("修改成功", submit(a, new int[] { R.id.ed_pass1, R.id.ed_pass2, R.id.ed_pass3 },
				new String[] { "123456", "654321", "654321" }, R.id.tv_right));
		assertTrue(a.isFinishing());
		assertEquals("654321", payPassword());
	}

	@Test
	public void aWrongOldPayPasswordIsRefused() throws Exception {
		PayPassManger a = openPayPass();
		assertEquals("原支付密码错误", submit(a, new int[] { R.id.ed_pass1, R.id.ed_pass2, R.id.ed_pass3 },
				new String[] { "000000", "654321", "654321" }, R.id.tv_right));
		assertFalse(a.isFinishing());
		assertEquals("123456", payPassword());
	}

	@Test
	public void resetsAForgottenPayPasswordWithAnSmsCode() throws Exception {
		PayPassManger manager = openPayPass();
		click(manager, R.id.tv_forget);
		assertEquals(ForgetPayPass.class.getName(), nextStarted(manager).getComponent().getClassName());

		// Started directly with no extras, rather than from the intent the manager started.
		ForgetPayPass a = start(ForgetPayPass.class);
		click(a, R.id.tv_sned);
		assertEquals("验证码已发送", toast());
		// The send button is disabled once a code is sent.
		assertFalse(a.tv_sned.isEnabled());
		String code = server.store.code("13800000001");
		// Picks a code that is sure to differ from the real one.
		String wrong = code.equals("000000") ? "111111" : "000000";
		int[] fields = { R.id.ed_code, R.id.ed_pass, R.id.ed_pass2 };
		assertEquals("验证码错误", submit(a, fields, new String[] { wrong, "112233", "112233" }, R.id.btn_ok));
		assertEquals("密码设置成功", submit(a, fields, new String[] { code, "112233", "112233" }, R.id.btn_ok));
		assertTrue(a.isFinishing());
		assertEquals("112233", payPassword());
	}

	@Test
	public void passwordRules() throws Exception {
		PassManager login = start(PassManager.class, profileExtras());
		int[] loginFields = { R.id.ed_pass1, R.id.ed_pass2, R.id.ed_pass3 };
		// Fields are new password, confirmation and old password. Rows test, in turn: an empty new
		// password, one too short, an empty confirmation, letters only, digits only, an empty old
		// password, a mismatch, and a wrong old password.
		String[][] loginCases = {
				{ "", "newpass99", "abc12345", "请输入密码" },
				{ "new9", "new9", "abc12345", "密码必须8-16位字母加数字" },
				{ "newpass99", "", "abc12345", "请输入确认密码" },
				{ "newpassword", "newpassword", "abc12345", "密码必须8-16位字母加数字" },
				{ "12345678", "12345678", "abc12345", "密码必须8-16位字母加数字" },
				{ "newpass99", "newpass99", "", "请输入原密码" },
				{ "newpass99", "newpass88", "abc12345", "两次输入的密码不一致" },
				{ "newpass99", "newpass99", "abc99999", "原密码输入有误" }, };
		for (String[] c : loginCases) {
			assertEquals(c[3], submit(login, loginFields, c, R.id.tv_right));
		}

		PayPassManger pay = openPayPass();
		int[] payFields = { R.id.ed_pass1, R.id.ed_pass2, R.id.ed_pass3 };
		String[][] payCases = {
				{ "", "654321", "654321", "请输入原支付密码" },
				{ "123456", "", "654321", "请输入新支付密码" },
				{ "123456", "65432", "65432", "请输入6位纯数字密码" },
				{ "123456", "654321", "", "请输入再次支付密码" },
				{ "123456", "654321", "654320", "两次输入的密码不一致" }, };
		for (String[] c : payCases) {
			assertEquals(c[3], submit(pay, payFields, c, R.id.tv_right));
		}

		ForgetPayPass forget = start(ForgetPayPass.class);
		int[] forgetFields = { R.id.ed_code, R.id.ed_pass, R.id.ed_pass2 };
		String[][] forgetCases = {
				{ "", "112233", "112233", "请输入验证码" },
				{ "123456", "", "112233", "请输入密码" },
				{ "123456", "11223", "11223", "必须为6位纯数字密码" },
				{ "123456", "112233", "", "请确认密码" },
				{ "123456", "112233", "112234", "两次密码不一致" }, };
		for (String[] c : forgetCases) {
			assertEquals(c[3], submit(forget, forgetFields, c, R.id.btn_ok));
		}
		// Every case was refused, so neither password changed.
		assertEquals("abc12345", server.store.find("customers", "id", "1").getString("originalPassword"));
		assertEquals("123456", payPassword());
	}

	/** The "name" extra PersonalInfor gives the password screen. */
	private Bundle profileExtras() {
		Bundle extras = new Bundle();
		extras.putString("name", server.store.find("customers", "id", "1").toString());
		return extras;
	}
}
