/*
 * Tests the mine tab of the main screen for customer 1. The first test checks the customer's
 * details shown and then clicks each row, expecting one activity per row, plus a dialog for the
 * row that is not open. The second test confirms logout, checks that the stored user id is reset,
 * and checks that the back key on the login screen returns to the main screen. mine() keeps the
 * main activity in the field a so the tests can read the intents it started.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvatix.bana.MainActivity;
import com.alvatix.bana.MainActivityTest;
import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.login.LoginActivity;
import com.alvatix.bana.user.address.MineAddress;
import com.alvatix.bana.utils.MySharedPreference;

public class MineFragmentTest extends ShopTestBase {

	private MainActivity a;

	/**
	 * Logs in, starts the main screen and clicks layout_5 to select the mine tab. Both tests
	 * depend on a being set here.
	 */
	private View mine() {
		login("1");
		a = start(MainActivity.class);
		click(a, R.id.layout_5);
		return MainActivityTest.tab(a, MineFragment.class);
	}

	private static String text(View mine, int id) {
		return ((TextView) mine.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCustomerAndEachRowOpensItsScreen() throws Exception {
		View mine = mine();
		JSONObject customer = server.store.find("customers", "id", "1");
		assertEquals("zhangsan", text(mine, R.id.tv_nickname));
		assertEquals(customer.getString("customerCode"), text(mine, R.id.tv_code));
		assertEquals("13800000001", text(mine, R.id.tv_phone));
		assertEquals(customer.getString("availablePoints"), text(mine, R.id.tv_score));

		// Maps each row's id to the activity its click must start.
		Object[][] rows = { { R.id.lay_wdzh, MineAccount.class }, { R.id.lay_scdd, MineOrder.class },
				{ R.id.lay_stjsdd, EntitySettlementOrder.class }, { R.id.lay_qycp, MySaveBusiness.class },
				{ R.id.lay_wdhy, MineFriends.class }, { R.id.lay_grxx, PersonalInfor.class },
				{ R.id.lay_czjl, OperationRecord.class }, { R.id.lay_pttz, PlatformNotice.class },
				{ R.id.lay_glzfmm, PayPassManger.class }, { R.id.lay_shdz, MineAddress.class } };
		for (Object[] row : rows) {
			click(mine.findViewById((Integer) row[0]));
			Intent next = nextStarted(a);
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			// The pay password screen also receives the customer as JSON in the info extra.
			if (row[1] == PayPassManger.class) {
				assertEquals("zhangsan", new JSONObject(next.getStringExtra("info")).getString("account"));
			}
		}
		click(mine.findViewById(R.id.lay_wwjh));
		// This row opens a dialog, not an activity.
		assertNotNull(MainActivityTest.dialogWith("功能未开放，敬请期待！"));
	}

	@Test
	public void logoutAsksFirstThenOpensLoginWhichLeadsBackToTheMainScreen() {
		View mine = mine();
		click(mine.findViewById(R.id.lay_exit));
		Dialog dialog = MainActivityTest.dialogWith("退出登录?");
		// Clicks the dialog button whose text is "确定".
		clickText(dialog.getWindow().getDecorView(), "确定");
		Intent login = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("from", 0));
		// get returns the default "-1" when the id was removed and also when it was set to "-1",
		// so either way no user is left logged in.
		assertEquals("-1", MySharedPreference.get("userid", "-1", RuntimeEnvironment.getApplication()));

		// Starting LoginActivity with from=1 makes the back key lead to the main screen.
		LoginActivity l = start(LoginActivity.class, login.getExtras());
		l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent main = nextStarted(l);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP must be set on the intent that returns to MainActivity.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
