/*
 * Goes from the recommend screen to helper registration and registers a friend under the logged-in
 * customer. The stored telephone is shown masked as the recommender. After the SMS code and
 * agreement, the new customer record must name customer 1 as recommender and carry type "1".
 */
package com.alvatix.bana.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.index.WantRecommend;
import com.alvatix.bana.utils.MySharedPreference;

public class HelpRegistTest extends ShopTestBase {

	@Test
	public void registersAFriendWithTheUserAsRecommender() throws Exception {
		login("1");
		// HelpRegist takes the recommender's phone from shared preferences, so it is saved before
		// the screen starts.
		MySharedPreference.save("telephone", "13800000001", RuntimeEnvironment.getApplication());
		WantRecommend w = start(WantRecommend.class);
		click(w, R.id.lay_2);
		assertEquals(HelpRegist.class.getName(), nextStarted(w).getComponent().getClassName());

		HelpRegist a = start(HelpRegist.class);
		// The middle four digits are masked: 13800000001 shows as 138****0001.
		assertEquals("138****0001", ((TextView) a.findViewById(R.id.ed_phone1)).getText().toString());
		type(a, R.id.ed_phone, "13900000009");
		click(a, R.id.tv_sned);
		settleUntil(() -> toast() != null);
		assertEquals("验证码已发送", toast());
		type(a, R.id.ed_name, "friend");
		type(a, R.id.ed_code, server.store.code("13900000009"));
		type(a, R.id.ed_pass, "pass1234");
		type(a, R.id.ed_pass2, "pass1234");
		// Ticking iv_select accepts the agreement; without it the last validation step refuses
		// with 请同意注册协议.
		click(a, R.id.iv_select);
		click(a, R.id.btn_ok);
		settleUntil(a::isFinishing);
		assertEquals("注册成功，可以去登录了", toast());
		assertTrue(a.isFinishing());
		JSONObject friend = server.store.find("customers", "telephone", "13900000009");
		assertEquals("friend", friend.getString("account"));
		assertEquals("pass1234", friend.getString("originalPassword"));
		// The recommender is the logged-in customer 1, not a phone number typed on the screen.
		assertEquals("1", friend.getString("recommenderId"));
		assertEquals("1", friend.getString("type"));
	}
}
