/*
 * Tests the forgotten-password reset screen and compares the order of its field checks with the
 * helper-registration screen. A reset with the SMS code the server issued must update
 * originalPassword, and a wrong code must leave "abc12345" in place. ForgetPass reports errors by
 * toast, while HelpRegist shows each one in a dialog that the test closes with 确定 before trying
 * the next case.
 */
package com.alvatix.bana.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class ForgetPassTest extends ShopTestBase {

	/**
	 * Types phone, code, password and confirmation in that order on any activity that uses these
	 * four field ids, which both ForgetPass and HelpRegist do.
	 */
	private void fill(Activity a, String phone, String code, String pass, String pass2) {
		type(a, R.id.ed_phone, phone);
		type(a, R.id.ed_code, code);
		type(a, R.id.ed_pass, pass);
		type(a, R.id.ed_pass2, pass2);
	}

	/**
	 * Reads customer 1's password from the server's store; its seeded value is "abc12345".
	 */
	private String password() throws Exception {
		return server.store.find("customers", "id", "1").getString("originalPassword");
	}

	@Test
	public void resetsThePasswordWithTheSmsCode() throws Exception {
		ForgetPass a = start(ForgetPass.class);
		type(a, R.id.ed_phone, "13800000001");
		click(a, R.id.tv_sned);
		// The send-code request completes asynchronously, so the test waits for any toast before
		// checking it and checking that the send button is disabled.
		settleUntil(() -> toast() != null);
		assertEquals("验证码已发送", toast());
		assertFalse(a.findViewById(R.id.tv_sned).isEnabled());

		// server.store.code gives the code the server issued for that phone number.
		fill(a, "13800000001", server.store.code("13800000001"), "newpass99", "newpass99");
		click(a, R.id.btn_ok);
		settleUntil(a::isFinishing);
		assertEquals("密码设置成功", toast());
		assertTrue(a.isFinishing());
		assertEquals("newpass99", password());
	}

	@Test
	public void aWrongSmsCodeIsRefused() throws Exception {
		ForgetPass a = start(ForgetPass.class);
		type(a, R.id.ed_phone, "13800000001");
		click(a, R.id.tv_sned);
		settleUntil(() -> toast() != null);
		// The wrong code is whichever of 000000 and 111111 differs from the issued one, so it can
		// never match by chance.
		String wrong = server.store.code("13800000001").equals("000000") ? "111111" : "000000";
		fill(a, "13800000001", wrong, "newpass99", "newpass99");
		click(a, R.id.btn_ok);
		settleUntil(() -> "验证码错误".equals(toast()));
		assertEquals("验证码错误", toast());
		assertFalse(a.isFinishing());
		assertEquals("abc12345", password());
	}

	@Test
	public void forgetPassAndHelpRegistCheckTheirFieldsInOrder() throws Exception {
		ForgetPass f = start(ForgetPass.class);
		click(f, R.id.tv_sned);
		assertEquals("请输入手机号", toast());
		type(f, R.id.ed_phone, "12345");
		click(f, R.id.tv_sned);
		assertEquals("输入的手机号有误", toast());
		// Each row breaks only the earliest failing field. pass123 is 7 characters, 12345678 has
		// no letters and abcdefgh has no digits, so all three fail the 8-16 letters-and-digits
		// rule; a code of "1" passes, since only emptiness is checked before the server.
		String[][] cases = {
				{ "", "1", "pass1234", "pass1234", "请输入手机号" },
				{ "13800000001", "", "pass1234", "pass1234", "请输入验证码" },
				{ "13800000001", "1", "", "pass1234", "请输入密码" },
				{ "13800000001", "1", "pass123", "pass123", "密码必须8-16位字母加数字" },
				{ "13800000001", "1", "12345678", "12345678", "密码必须8-16位字母加数字" },
				{ "13800000001", "1", "abcdefgh", "abcdefgh", "密码必须8-16位字母加数字" },
				{ "13800000001", "1", "pass1234", "", "请确认密码" },
				{ "13800000001", "1", "pass1234", "pass9999", "两次密码不一致" }, };
		for (String[] c : cases) {
			fill(f, c[0], c[1], c[2], c[3]);
			click(f, R.id.btn_ok);
			assertEquals(c[4], toast());
		}
		assertEquals("abc12345", password());

		HelpRegist h = start(HelpRegist.class);
		click(h, R.id.tv_sned);
		assertEquals("请输入手机号", toast());
		// HelpRegist checks the name first and words its password message with a trailing 密码. The
		// 18-character password fails the rule before the mismatched "x" is looked at, and the
		// last row fails only because the agreement is not ticked.
		String[][] helpCases = {
				{ "", "13900000009", "1", "pass1234", "pass1234", "请输入用户名" },
				{ "n", "", "1", "pass1234", "pass1234", "请输入手机号" },
				{ "n", "13900000009", "", "pass1234", "pass1234", "请输入验证码" },
				{ "n", "13900000009", "1", "", "pass1234", "请输入密码" },
				{ "n", "13900000009", "1", "pass12345678901234", "x", "密码必须8-16位字母加数字密码" },
				{ "n", "13900000009", "1", "12345678", "12345678", "密码必须8-16位字母加数字密码" },
				{ "n", "13900000009", "1", "pass1234", "", "请确认密码" },
				{ "n", "13900000009", "1", "pass1234", "pass9999", "两次密码不一致" },
				{ "n", "13900000009", "1", "pass1234", "pass1234", "请同意注册协议" }, };
		for (String[] c : helpCases) {
			type(h, R.id.ed_name, c[0]);
			fill(h, c[1], c[2], c[3], c[4]);
			click(h, R.id.btn_ok);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertNotNull(c[5], findText(dialog.getWindow().getDecorView(), c[5]));
			clickText(dialog.getWindow().getDecorView(), "确定");
			assertFalse(dialog.isShowing());
		}
		// None of the refused registrations created a customer for the new phone number.
		assertEquals(null, server.store.find("customers", "telephone", "13900000009"));

		click(h, R.id.tv_service);
		assertEquals(RegistService.class.getName(), nextStarted(h).getComponent().getClassName());
	}
}
