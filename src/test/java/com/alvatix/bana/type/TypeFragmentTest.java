/*
 * Tests the category tab of the main screen and the product search screen against the test server.
 * The first test selects the tab, checks the category list and the first product page, loads a
 * second page by dragging, switches category, and opens a product and the search screen. The
 * second test makes one page request fail and then retries it. The third searches by a keyword.
 * pullUp and text are public and static so other tests, such as MySaveBusinessTest, can reuse
 * them.
 */
package com.alvatix.bana.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.MainActivity;
import com.alvatix.bana.MainActivityTest;
import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.index.ProductDetail;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class TypeFragmentTest extends ShopTestBase {

	/** Drags the list up by 300 px, as a finger asking for the next page. */
	public static void pullUp(PullToRefreshLayout pull) {
		// Both events carry t as their down time, so they form one gesture: a DOWN at y=400 and an
		// UP at y=100, with no MOVE between them.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	public static String text(View row, int id) {
		// Throws ClassCastException when the id names a view that is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesShowTheirProductsPageByPage() {
		MainActivity a = start(MainActivity.class);
		// Clicking layout_2 switches the main screen to this tab before its views are looked up.
		click(a, R.id.layout_2);
		View tab = MainActivityTest.tab(a, TypeFragment.class);
		ListView categories = (ListView) tab.findViewById(R.id.listview);
		assertEquals(7, categories.getAdapter().getCount());
		PullToRefreshLayout pull = (PullToRefreshLayout) tab.findViewById(R.id.refreahview);
		ListView grid = (ListView) pull.getPullableView();
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("纯棉休闲T恤", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name1));
		// Selects the fifth row, the last of the five loaded, so the drag starts at the end of the
		// grid.
		grid.setSelection(4);
		settle();
		pullUp(pull);
		settle();
		// The second page adds one product, so 5 + 1 = 6.
		assertEquals(6, grid.getAdapter().getCount());

		// Position 1 picks the second category, and the count going from 6 to 1 shows the grid is
		// replaced, not appended to.
		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 0);
		settle();
		assertEquals(1, grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("红酒礼盒", text(row, R.id.tv_name1));
		assertEquals("30额度", text(row, R.id.tv_zeng1));
		assertEquals("300积分", text(row, R.id.tv_dui1));
		row.findViewById(R.id.lay_item1).performClick();
		Intent detail = nextStarted(a);
		assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
		// The id extra must be the id of the item that was clicked.
		assertEquals("13", detail.getStringExtra("id"));

		tab.findViewById(R.id.lay_search).performClick();
		assertEquals(ProductSearch.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void aFailedPullUpLoadsThatPageOnTheNextPull() {
		MainActivity a = start(MainActivity.class);
		click(a, R.id.layout_2);
		PullToRefreshLayout pull = (PullToRefreshLayout) MainActivityTest.tab(a, TypeFragment.class).findViewById(R.id.refreahview);
		ListView grid = (ListView) pull.getPullableView();
		grid.setSelection(4);
		settle();
		// Only the next op_getItemList request fails, so the first pull shows the error toast and
		// adds nothing.
		server.failNext = "op_getItemList";
		pullUp(pull);
		settle();
		assertEquals("网络连接异常或者服务器繁忙", toast());
		pullUp(pull);
		settle();
		// The retry must ask for the same page again, so the sixth product appears at index 5.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("有机大米5kg", text(grid.getAdapter().getView(5, null, grid), R.id.tv_name1));
	}

	@Test
	public void searchFindsProductsByName() {
		ProductSearch s = start(ProductSearch.class);
		ListView grid = (ListView) ((PullToRefreshLayout) s.findViewById(R.id.refreahview)).getPullableView();
		// The search grid stays empty until a keyword is searched.
		assertEquals(0, grid.getAdapter().getCount());
		type(s, R.id.ed_content, "毛巾");
		s.findViewById(R.id.iv_search).performClick();
		// Polls until rows arrive, rather than relying on a single settle.
		settleUntil(() -> grid.getAdapter().getCount() > 0);
		assertEquals(1, grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("竹纤维毛巾", text(row, R.id.tv_name1));
		assertEquals("90积分", text(row, R.id.tv_dui1));
		row.findViewById(R.id.lay_item1).performClick();
		Intent detail = nextStarted(s);
		assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
		// Looks the id extra up in the server store to show it names the item that was clicked.
		assertNotNull(server.store.find("items", "id", detail.getStringExtra("id")));
		assertEquals("竹纤维毛巾", server.store.find("items", "id", detail.getStringExtra("id")).optString("itemName"));
	}
}
