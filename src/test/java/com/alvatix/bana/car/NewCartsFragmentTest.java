/*
 * Drives the cart tab of MainActivity for customer 1. Cart lines are grouped into one list row per
 * shop, and selecting lines enables that shop's checkout, which starts ConfirmOrder with items and
 * cartIds extras. In edit mode, select-all followed by a confirmed delete empties the server's
 * cart rows.
 */
package com.alvatix.bana.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvatix.bana.MainActivity;
import com.alvatix.bana.MainActivityTest;
import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.type.TypeFragmentTest;

public class NewCartsFragmentTest extends ShopTestBase {

	/**
	 * Each call builds a fresh row from the adapter with no view to reuse, so it shows the state
	 * after the latest click; the test calls it again after a click instead of keeping old views.
	 */
	private static View shop(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Cart lines are the child views of the shop row's lay_item group.
	 */
	private static View line(View shop, int i) {
		return ((ViewGroup) shop.findViewById(R.id.lay_item)).getChildAt(i);
	}

	@Test
	public void itemsAreGroupedByShopSelectedCheckedOutAndDeleted() {
		login("1");
		MainActivity a = start(MainActivity.class);
		click(a, R.id.layout_4);
		View tab = MainActivityTest.tab(a, NewCartsFragment.class);
		ListView list = (ListView) tab.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		View shop = shop(list, 0);
		assertEquals("优品自营旗舰店", TypeFragmentTest.text(shop, R.id.tv_name));
		View tee = line(shop, 0);
		assertEquals("纯棉休闲T恤", TypeFragmentTest.text(tee, R.id.tv_name1));
		assertEquals("规格分类: 红色 M", TypeFragmentTest.text(tee, R.id.tv_size));
		assertEquals("190积分", TypeFragmentTest.text(tee, R.id.tv_dui1));
		assertEquals("X2", TypeFragmentTest.text(tee, R.id.tv_num));
		assertFalse(shop.findViewById(R.id.tv_btn).isEnabled());

		click(tee.findViewById(R.id.iv_select));
		shop = shop(list, 0);
		// 190 points times the quantity of 2 gives the shop's 380.0 total.
		assertEquals("380.0积分", TypeFragmentTest.text(shop, R.id.tv_score));
		assertTrue(shop.findViewById(R.id.tv_btn).isEnabled());
		click(shop.findViewById(R.id.tv_btn));
		Intent order = nextStarted(a);
		assertEquals(ConfirmOrder.class.getName(), order.getComponent().getClassName());
		// The line's entry 1_101_2 and cart id 1 are the first ones ConfirmOrderTest passes in.
		assertEquals("1_101_2", order.getStringExtra("items"));
		assertEquals("1", order.getStringExtra("cartIds"));

		// Selecting at shop level selects that shop's line, giving the single entry for cart 3.
		click(shop(list, 1).findViewById(R.id.iv_select));
		click(shop(list, 1).findViewById(R.id.tv_btn));
		order = nextStarted(a);
		assertEquals("13_1301_1", order.getStringExtra("items"));
		assertEquals("3", order.getStringExtra("cartIds"));

		click(tab.findViewById(R.id.tv_edit));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.lay_3).getVisibility());
		View bar = tab.findViewById(R.id.lay_3);
		click(bar.findViewById(R.id.iv_select));
		assertEquals("共选中4件商品", TypeFragmentTest.text(bar, R.id.tv_content));
		click(bar.findViewById(R.id.tv_btn));
		// The delete is sent only after the confirmation dialog's button is clicked.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("删除成功", toast());
		assertTrue(server.store.where("carts", "userId", "1").isEmpty());
		// With no cart rows left, lay_1 is shown.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.lay_1).getVisibility());
	}
}
