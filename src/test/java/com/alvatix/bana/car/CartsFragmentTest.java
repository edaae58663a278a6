/*
 * Hosts CartsFragment alone in a plain FragmentActivity for customer 1. It checks that select-all
 * after selecting one row counts two items, and that destroying the host before the cart reply
 * arrives raises nothing.
 */
package com.alvatix.bana.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.type.TypeFragmentTest;

public class CartsFragmentTest extends ShopTestBase {

	private ActivityController<FragmentActivity> host;

	private CartsFragment show() {
		// login must come before the fragment is added so its cart request goes out as customer 1;
		// show() does not settle, leaving each caller to choose when the replies run.
		login("1");
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		CartsFragment f = new CartsFragment();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return f;
	}

	@Test
	public void selectAllAfterOneRowSelectsEachRowOnce() {
		CartsFragment f = show();
		settle();
		View bar = f.getView().findViewById(R.id.lay_3);
		click(f.getView().findViewById(R.id.tv_edit));
		ListView list = (ListView) f.getView().findViewById(R.id.listview);
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_select));
		click(bar.findViewById(R.id.iv_select));
		assertEquals("共选中2件商品", TypeFragmentTest.text(bar, R.id.tv_content));
		assertTrue(f.isAll);
	}

	@Test
	public void leavingBeforeTheCartArrivesIsQuiet() {
		show();
		// The host is torn down before settle lets the reply be handled, so the test passes only
		// if the late reply throws nothing.
		host.pause().stop().destroy();
		settle();
	}
}
