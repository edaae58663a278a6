/*
 * Drives the category screen and the product list it leads to through the shared start, click and
 * nextStarted helpers, and checks rows against the server's store. The first test follows a
 * category row to ProductList and then a product tile to ProductDetail. The second test makes one
 * page request fail and checks that the next pull-up still loads that page.
 */
package com.alvatix.bana.find;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.index.ProductDetail;
import com.alvatix.bana.type.TypeFragmentTest;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class ProductTypeTest extends ShopTestBase {

	@Test
	public void aCategoryTileOpensItsProductList() {
		ProductType a = start(ProductType.class);
		ListView rows = (ListView) a.findViewById(R.id.listview);
		assertEquals(3, rows.getAdapter().getCount());
		View last = rows.getAdapter().getView(2, null, rows);
		assertEquals("家用电器", TypeFragmentTest.text(last, R.id.tv_name1));
		// The last of the three rows holds only its first tile. Its second tile is INVISIBLE
		// rather than removed, so it keeps its space in the row.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.lay_2).getVisibility());
		View first = rows.getAdapter().getView(0, null, rows);
		first.findViewById(R.id.lay_2).performClick();
		Intent open = nextStarted(a);
		assertEquals(ProductList.class.getName(), open.getComponent().getClassName());
		assertEquals("食品酒水", open.getStringExtra("name"));

		click(a, R.id.lay_7);
		Intent tile = nextStarted(a);
		assertEquals("家用电器", tile.getStringExtra("name"));
		// The id extra is compared with the id the store holds for that category name, so the tile
		// passes the stored id and not a fixed one.
		assertEquals(server.store.find("categories", "name", "家用电器").optString("id"), tile.getStringExtra("id"));

		// Starting ProductList with the extras of the first captured intent ties the list's title
		// and contents to the category tapped in the first row.
		ProductList list = start(ProductList.class, open.getExtras());
		assertEquals("食品酒水", TypeFragmentTest.text(list.getWindow().getDecorView(), R.id.tv_title));
		ListView grid = (ListView) ((PullToRefreshLayout) list.findViewById(R.id.refreahview)).getPullableView();
		assertEquals(1, grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("红酒礼盒", TypeFragmentTest.text(row, R.id.tv_name1));
		row.findViewById(R.id.lay_item1).performClick();
		Intent detail = nextStarted(list);
		assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("13", detail.getStringExtra("id"));
	}

	@Test
	public void aFailedPullUpLoadsThatPageOnTheNextPull() {
		Bundle extras = new Bundle();
		extras.putString("id", "1");
		ProductList a = start(ProductList.class, extras);
		PullToRefreshLayout pull = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		ListView grid = (ListView) pull.getPullableView();
		// Selecting row 4 and settling scrolls the list down before the pull-up. The failed
		// request must not move the page on, so the retried pull-up brings the count to 6, with
		// the sixth row filled.
		grid.setSelection(4);
		settle();
		server.failNext = "op_getItemList";
		TypeFragmentTest.pullUp(pull);
		settle();
		assertEquals("网络连接异常或者服务器繁忙", toast());
		TypeFragmentTest.pullUp(pull);
		settle();
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("有机大米5kg", TypeFragmentTest.text(grid.getAdapter().getView(5, null, grid), R.id.tv_name1));
	}
}
