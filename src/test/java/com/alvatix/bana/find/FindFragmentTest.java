/*
 * Checks each tile of the find tab. Before login, the first two tiles start LoginActivity. After
 * login, ten tiles each start their own screen, and lay_11 shows a dialog instead.
 */
package com.alvatix.bana.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import android.view.View;

import com.alvatix.bana.MainActivity;
import com.alvatix.bana.MainActivityTest;
import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.index.BusinessType;
import com.alvatix.bana.index.CustomerService;
import com.alvatix.bana.index.NewIntegralBuy;
import com.alvatix.bana.index.SettlementPayment;
import com.alvatix.bana.login.LoginActivity;

public class FindFragmentTest extends ShopTestBase {

	@Test
	public void eachTileOpensItsScreen() {
		MainActivity a = start(MainActivity.class);
		click(a, R.id.layout_3);
		View find = MainActivityTest.tab(a, FindFragment.class);
		click(find.findViewById(R.id.lay_1));
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		click(find.findViewById(R.id.lay_2));
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		login("1");
		// Each pair is a tile id and the activity it must start; nextStarted consumes the recorded
		// intent, so each check sees only its own click.
		Object[][] tiles = { { R.id.lay_1, SettlementPayment.class }, { R.id.lay_2, NewIntegralBuy.class },
				{ R.id.lay_3, BusinessType.class }, { R.id.lay_4, ProductType.class },
				{ R.id.lay_5, PayTypeActivity.class }, { R.id.lay_6, CustomerService.class },
				{ R.id.lay_7, BusinessProject.class }, { R.id.lay_8, BusinessJoin.class },
				{ R.id.lay_9, ProductManager.class }, { R.id.lay_10, EducationTraining.class } };
		for (Object[] tile : tiles) {
			click(find.findViewById((Integer) tile[0]));
			assertEquals(((Class<?>) tile[1]).getName(), nextStarted(a).getComponent().getClassName());
		}
		// This tile starts no screen, so it is checked through the shown dialog's text.
		click(find.findViewById(R.id.lay_11));
		assertNotNull(MainActivityTest.dialogWith("功能未开发，敬请期待！"));
	}
}
