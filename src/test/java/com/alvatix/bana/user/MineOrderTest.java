/*
 * Tests the order list screen with its status tabs. It covers paging, row texts and buttons per
 * tab, opening a detail, confirming receipt, and deleting by long click after a dialog. It also
 * checks how the list behaves when replies arrive after a tab change or the server refuses. list()
 * lays out the ListView again each time it is called, so rows read after a reload are the current
 * children.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class MineOrderTest extends ShopTestBase {

	private static ListView list(MineOrder a) {
		// Measures and lays out the list at 480x4000 so its rows exist as children. This must be
		// repeated after each reload, because old children are not the rows shown afterwards.
		ListView list = (ListView) ((PullToRefreshLayout) a.findViewById(R.id.refreahview)).getPullableView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private MineOrder openTab(int tab) {
		login("1");
		MineOrder a = start(MineOrder.class);
		// lay_1 is the tab the screen starts on, so only the other tabs need a click.
		if (tab != R.id.lay_1) {
			click(a, tab);
		}
		return a;
	}

	@Test
	public void listsOrdersByStatusTabPagedAndOpensTheDetail() throws Exception {
		for (int i = 0; i < 8; i++) {
			// Adds 8 copies of order 1 to the store so the first tab needs a second page.
			server.store.insert("orders", new JSONObject(server.store.find("orders", "id", "1").toString()));
		}
		MineOrder a = openTab(R.id.lay_1);
		ListView list = list(a);
		assertEquals(10, list.getAdapter().getCount());
		a.onLoadMore((PullToRefreshLayout) a.findViewById(R.id.refreahview));
		settle();
		list = list(a);
		// With the copies, 13 orders match the first tab: a page of 10, then 3 more.
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("订单号 : DD20260405001", text(list.getChildAt(8), R.id.tv_orderno));
		assertEquals("已完成", text(list.getChildAt(8), R.id.tv_status));
		assertEquals("240积分", text(list.getChildAt(8), R.id.tv_zeng));

		click(a, R.id.lay_3);
		list = list(a);
		// Only 2 orders are in the lay_3 status.
		assertEquals(2, list.getAdapter().getCount());
		// The selected tab's text turns green.
		assertEquals(a.getResources().getColor(R.color.text_green), ((TextView) a.findViewById(R.id.tv3)).getCurrentTextColor());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.view1).getVisibility());
		View row = list.getChildAt(1);
		assertEquals("纯棉T恤", text(row, R.id.tv_name));
		assertEquals("待收货", text(row, R.id.tv_status));
		// The lay action area is shown for an order awaiting receipt and hidden for those in other
		// tabs.
		assertEquals(View.VISIBLE, row.findViewById(R.id.lay).getVisibility());
		click(row);
		Intent next = nextStarted(a);
		assertEquals(OrderDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));

		click(a, R.id.lay_2);
		// The 8 copies and order 1 make 9 orders under lay_2.
		assertEquals(9, list(a).getAdapter().getCount());
		assertEquals(View.GONE, list(a).getChildAt(0).findViewById(R.id.lay).getVisibility());
	}

	@Test
	public void confirmsReceiptFromTheList() throws Exception {
		MineOrder a = openTab(R.id.lay_3);
		View row = list(a).getChildAt(0);
		// Clicks the receive button inside the row, not the row itself.
		click(row.findViewById(R.id.tv_receive));
		assertEquals("收货成功", toast());
		// Status 3 is stored on the server once receipt is confirmed.
		assertEquals("3", server.store.find("orders", "id", "4").getString("status"));
		// Fetches the row again because the list redraws after the reply.
		row = list(a).getChildAt(0);
		assertEquals("已完成", text(row, R.id.tv_status));
		assertEquals(View.GONE, row.findViewById(R.id.lay).getVisibility());
	}

	@Test
	public void deletesACompletedOrderAfterTheDialog() {
		MineOrder a = openTab(R.id.lay_4);
		View row = list(a).getChildAt(0);
		// performLongClick returns true only when the long click was handled.
		assertTrue(row.performLongClick());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(findText(dialog.getWindow().getDecorView(), "确是否删除订单？"));
		clickText(dialog.getWindow().getDecorView(), "确定");
		assertEquals("删除成功", toast());
		assertNull(server.store.find("orders", "id", "5"));
		// Deleting order 5 leaves 1 of the 2 completed orders.
		assertEquals(1, list(a).getAdapter().getCount());
		// No detail screen is opened, so the long click did not also count as a click.
		assertNull(nextStarted(a));
	}

	@Test
	public void anOrderThatIsNotCompletedIsNotDeleted() throws Exception {
		MineOrder a = openTab(R.id.lay_1);
		list(a).getChildAt(1).performLongClick();
		// Row 1 of the first tab is not offered for deletion, so no MyDialog appears.
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);

		// The list shows the order as completed, but the server has it otherwise by now.
		click(a, R.id.lay_4);
		// Changes the status on the server after the list has loaded.
		server.store.find("orders", "id", "5").put("status", "2");
		list(a).getChildAt(0).performLongClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("只能删除已完成的订单", toast());
		assertNotNull(server.store.find("orders", "id", "5"));
		// The refused delete keeps both rows.
		assertEquals(2, list(a).getAdapter().getCount());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aDeleteAnsweredAfterATabChangeRemovesNoOtherOrder() {
		MineOrder a = openTab(R.id.lay_4);
		list(a).getChildAt(0).performLongClick();
		// The tab is changed right after confirming, before the delete reply is handled.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		a.findViewById(R.id.lay_3).performClick();
		settle();
		assertNull(server.store.find("orders", "id", "5"));
		// The delete still happens on the server, but the reply does not remove a row from the
		// lay_3 list now shown.
		assertEquals(2, list(a).getAdapter().getCount());
	}

	@Test
	public void aTabChangeKeepsTheListInStepBeforeTheReply() {
		MineOrder a = openTab(R.id.lay_1);
		ListView list = list(a);
		// Only the next order list request fails, so the lay_3 tab gets no rows.
		server.failNext = "op_getOrderList";
		a.findViewById(R.id.lay_3).performClick();
		// A pull moves the list before the reply, without measuring it again.
		list.layout(0, 10, 480, 4010);
		settle();
		// No child rows remain, so rows of the first tab are not shown under the new tab.
		assertEquals(0, list.getChildCount());
	}
}
