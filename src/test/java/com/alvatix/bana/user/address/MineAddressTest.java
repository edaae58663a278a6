/*
 * Tests MineAddress, the address list inside a pull-to-refresh layout: pages of 10 rows with the
 * default marked, a long-press delete that shows the empty view once the last row goes, a pick
 * mode that returns the tapped address, and a reload after the add screen whose request fails.
 */
package com.alvatix.bana.user.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.user.bean.ReceiveAddressBean;
import com.google.gson.Gson;

public class MineAddressTest extends ShopTestBase {

	/**
	 * The list view is the first child of the pull-to-refresh layout.
	 */
	private static ListView list(Activity a) {
		return (ListView) ((ViewGroup) a.findViewById(R.id.refreahview)).getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsMyAddressesPageByPageWithTheDefaultMarked() throws Exception {
		login("1");
		// Ten more rows make 12 for customer 1: a first page of 10 and a second of 2.
		for (int i = 0; i < 10; i++) {
			JSONObject row = new JSONObject();
			row.put("customerId", "1");
			row.put("receivePerson", "收件人" + i);
			row.put("telephone", "1390000000" + i);
			row.put("address", "浙江省杭州市西湖区");
			row.put("detailAddress", "文三路" + i + "号");
			row.put("defaultAddressStr", "");
			server.store.insert("addresses", row);
		}
		MineAddress a = start(MineAddress.class);
		ListView list = list(a);
		assertEquals(10, list.getAdapter().getCount());
		// The empty-state view stays hidden while rows exist.
		assertEquals(View.GONE, a.findViewById(R.id.lay).getVisibility());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("[默认]北京市北京市海淀区中关村大街1号", text(first, R.id.tv_address));
		assertEquals("张三", text(first, R.id.tv_name));
		assertEquals("13800000001", text(first, R.id.tv_phone));
		assertEquals("上海市上海市浦东新区世纪大道100号",
				text(list.getAdapter().getView(1, null, list), R.id.tv_address));

		// The last row must be in view before a pull-up counts; the drag then moves up 300 pixels,
		// from y 400 to y 100.
		list.setSelection(9);
		settle();
		View pull = a.findViewById(R.id.refreahview);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		settle();
		assertEquals(12, list.getAdapter().getCount());
		// The two stored rows come first, then the added ones in insertion order, so position 11
		// holds the tenth, with no prefix.
		assertEquals("浙江省杭州市西湖区文三路9号",
				text(list.getAdapter().getView(11, null, list), R.id.tv_address));
	}

	@Test
	public void aLongPressDeletesTheAddressAfterConfirming() {
		login("1");
		MineAddress a = start(MineAddress.class);
		ListView list = list(a);
		// A long press asks for confirmation, then deletes address 2, leaving 1 row.
		list.getChildAt(1).performLongClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("删除地址成功", toast());
		assertEquals(1, list.getAdapter().getCount());
		assertNull(server.store.find("addresses", "id", "2"));

		list.getChildAt(0).performLongClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		// Deleting the last row shows the empty-state view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay).getVisibility());
	}

	@Test
	public void inPickModeARowReturnsThatAddress() {
		login("1");
		Bundle b = new Bundle();
		// With from set to 1, a tap returns the row's address as JSON in the json extra instead of
		// opening the editor.
		b.putInt("from", 1);
		MineAddress a = start(MineAddress.class, b);
		click(list(a).getChildAt(1));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		ReceiveAddressBean picked = new Gson().fromJson(
				shadowOf(a).getResultIntent().getStringExtra("json"), ReceiveAddressBean.class);
		assertEquals("2", picked.getId());
		assertEquals("世纪大道100号", picked.getDetailAddress());
	}

	@Test
	public void aReloadAfterTheEditorKeepsTheListInStep() {
		login("1");
		MineAddress a = start(MineAddress.class);
		click(a, R.id.tv_add);
		// The add screen is started for a result; answering RESULT_OK reloads the list, and
		// failNext makes that query fail.
		Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
		server.failNext = "op_queryReceiveAddress";
		shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent());
		ListView list = list(a);
		// A pull moves the list before the reply, without measuring it again.
		list.layout(list.getLeft(), list.getTop() + 10, list.getRight(), list.getBottom() + 10);
		settle();
		// Once the failed reload settles the list is expected to hold no row views, even though it
		// moved without a fresh measure.
		assertEquals(0, list.getChildCount());
	}
}
