/*
 * Tests AddAddress as reached from MineAddress: an address is filled in, given an area through the
 * picker popup, marked default and saved, then the server rows and the reloaded list are checked.
 * A second test runs AddAddress and EditAddress through the same bad inputs to show which message
 * each save gives first and that nothing is stored.
 */
package com.alvatix.bana.user.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class AddAddressTest extends ShopTestBase {

	/**
	 * The area picker is shown as a popup window; this is its content.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void fill(Activity a, String name, String phone, String detail) {
		type(a, R.id.ed_name, name);
		type(a, R.id.ed_phone, phone);
		type(a, R.id.ed_address, detail);
	}

	@Test
	public void addsADefaultAddressWithTheAreaPickerAndListsIt() throws Exception {
		login("1");
		MineAddress list = start(MineAddress.class);
		click(list, R.id.tv_add);
		Intent next = nextStarted(list);
		assertEquals(AddAddress.class.getName(), next.getComponent().getClassName());

		AddAddress a = start(AddAddress.class);
		fill(a, "王小明", "13912345678", "长安街1号");
		click(a, R.id.tv_city);
		clickText(popup(), "确定");
		// Confirming the untouched picker yields its starting area, with province, city and
		// district joined without separators.
		assertEquals("北京市北京市东城区", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
		click(a, R.id.btn_1);
		assertEquals(R.drawable.kai, shadowOf(((ImageView) a.findViewById(R.id.btn_1)).getDrawable()).getCreatedFromResId());
		click(a, R.id.tv_save);
		assertEquals("新增地址成功", toast());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		JSONObject row = server.store.find("addresses", "receivePerson", "王小明");
		assertEquals("1", row.getString("customerId"));
		assertEquals("13912345678", row.getString("telephone"));
		assertEquals("北京市北京市东城区", row.getString("address"));
		assertEquals("长安街1号", row.getString("detailAddress"));
		// Address 1 has lost its default mark, leaving one default for the customer.
		assertEquals("", server.store.find("addresses", "id", "1").getString("defaultAddressStr"));

		// Answering RESULT_OK makes the list reload: 3 rows, the two already stored plus the new
		// one, which as the default comes first with the [默认] prefix.
		shadowOf(list).receiveResult(next, Activity.RESULT_OK, new Intent());
		settle();
		ListView listView = (ListView) ((ViewGroup) list.findViewById(R.id.refreahview)).getChildAt(0);
		assertEquals(3, listView.getAdapter().getCount());
		assertEquals("[默认]北京市北京市东城区长安街1号", ((TextView) listView.getAdapter()
				.getView(0, null, listView).findViewById(R.id.tv_address)).getText().toString());
	}

	@Test
	public void addAndEditCheckEachFieldInOrder() {
		login("1");
		List<JSONObject> rows = server.store.where("addresses", "customerId", "1");
		Bundle b = new Bundle();
		b.putInt("position", 0);
		b.putString("json", rows.toString());
		// Both screens are started up front; EditAddress gets the customer's rows as a JSON array,
		// and position 0 picks the first of them.
		Activity[] screens = { start(AddAddress.class), start(EditAddress.class, b) };
		AddAddress add = (AddAddress) screens[0];
		fill(add, "王小明", "13912345678", "长安街1号");
		click(add, R.id.tv_city);
		// Cancelling leaves the area empty; since the three typed fields are valid, the area check
		// is the one that fails.
		clickText(popup(), "取消");
		click(add, R.id.tv_save);
		assertEquals("请选择省市区", toast());
		click(add, R.id.tv_city);
		clickText(popup(), "确定");
		for (Activity a : screens) {
			// Each case breaks one field with the fields before it valid, so the toast names the
			// first failing check; a 7-digit phone fails where the 11-digit one passes.
			String[][] cases = {
					{ "", "13912345678", "长安街1号", "请输入收货人姓名" },
					{ "王小明", "", "长安街1号", "请输入手机号码" },
					{ "王小明", "1391234", "长安街1号", "输入的手机号有误" },
					{ "王小明", "13912345678", "", "请输入详细地址" }, };
			for (String[] c : cases) {
				fill(a, c[0], c[1], c[2]);
				click(a, R.id.tv_save);
				assertEquals(c[3], toast());
			}
			// The name field keeps at most 10 characters: of the 12 typed, the last two are
			// dropped.
			type(a, R.id.ed_name, "一二三四五六七八九十十一");
			assertEquals("一二三四五六七八九十",
					((TextView) a.findViewById(R.id.ed_name)).getText().toString());
		}
		// No failed save wrote anything: still 3 rows, and address 1 keeps its detail.
		assertEquals(3, server.store.table("addresses").size());
		assertEquals("中关村大街1号", server.store.find("addresses", "id", "1").optString("detailAddress"));
	}
}
