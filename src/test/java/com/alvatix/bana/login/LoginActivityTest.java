/*
 * Tests the login screen: a telephone and password login must finish the screen and store the
 * customer's id, telephone and level in shared preferences without the password. The empty-field
 * prompts come in order, the register and forgotten-password links start their screens, Back
 * finishes the screen, and a wrong password leaves nothing stored.
 */
package com.alvatix.bana.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.KeyEvent;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.utils.MySharedPreference;

public class LoginActivityTest extends ShopTestBase {

	/**
	 * Returns "-1" when the key was never saved, which is how the tests tell a missing value
	 * apart.
	 */
	private static String pref(String key) {
		Context c = RuntimeEnvironment.getApplication();
		return MySharedPreference.get(key, "-1", c);
	}

	@Test
	public void logsInByTelephoneAndStoresTheCustomer() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.ed_name, "13800000001");
		type(a, R.id.ed_pass, "abc12345");
		click(a, R.id.btn_login);
		assertTrue(a.isFinishing());
		assertEquals("1", pref("userid"));
		assertEquals("13800000001", pref("telephone"));
		// "-1" here means the password was never written to preferences.
		assertEquals("-1", pref("password"));
		// The stored level is copied from the customer's server record, not fixed by the screen.
		assertEquals(server.store.find("customers", "id", "1").getString("level"), pref("level"));
	}

	@Test
	public void checksTheFieldsAndOpensRegisterAndForgottenPassword() {
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.btn_login);
		assertEquals("请输入用户名或者手机号", toast());
		type(a, R.id.ed_name, "zhangsan");
		click(a, R.id.btn_login);
		assertEquals("请输入登录密码", toast());

		click(a, R.id.regist);
		assertEquals(RegistActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		click(a, R.id.forget_pass);
		assertEquals(ForgetPass.class.getName(), nextStarted(a).getComponent().getClassName());
		// A Back key press must finish the login screen.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		LoginActivity a = start(LoginActivity.class);
		// Logs in by account name rather than telephone; the refusal must leave userid unset.
		type(a, R.id.ed_name, "zhangsan");
		type(a, R.id.ed_pass, "wrong123");
		click(a, R.id.btn_login);
		assertEquals("用户名或密码错误", toast());
		assertFalse(a.isFinishing());
		assertEquals("-1", pref("userid"));
	}
}
