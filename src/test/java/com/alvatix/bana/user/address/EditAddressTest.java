/*
 * Tests EditAddress opened from the second row of MineAddress: changing the detail text and
 * turning on the default mark saves both and clears the old default, and the delete button removes
 * the row only once its dialog is confirmed.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class EditAddressTest extends ShopTestBase {

	/** Opens the editor from the list's second row, the way the list does. */
	private EditAddress openSecond() {
		login("1");
		MineAddress list = start(MineAddress.class);
		ListView listView = (ListView) ((ViewGroup) list.findViewById(R.id.refreahview)).getChildAt(0);
		// A tap in normal mode opens the editor with that row's data in the extras.
		click(listView.getChildAt(1));
		Intent next = nextStarted(list);
		assertEquals(EditAddress.class.getName(), next.getComponent().getClassName());
		return start(EditAddress.class, next.getExtras());
	}

	@Test
	public void editsAnAddressAndMakesItTheDefault() throws Exception {
		EditAddress a = openSecond();
		assertEquals("上海市上海市浦东新区", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("世纪大道100号", ((TextView) a.findViewById(R.id.ed_address)).getText().toString());
		ImageView btn = (ImageView) a.findViewById(R.id.btn_1);
		// Address 2 is not the default, so the switch shows its off icon, guan.
		assertEquals(R.drawable.guan, shadowOf(btn.getDrawable()).getCreatedFromResId());

		type(a, R.id.ed_address, "世纪大道200号");
		click(a, R.id.btn_1);
		assertEquals(R.drawable.kai, shadowOf(btn.getDrawable()).getCreatedFromResId());
		click(a, R.id.tv_save);
		assertEquals("修改地址成功", toast());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		JSONObject row = server.store.find("addresses", "id", "2");
		assertEquals("世纪大道200号", row.getString("detailAddress"));
		// Address 2 becomes the default and address 1 loses its mark.
		assertEquals("默认", row.getString("defaultAddressStr"));
		assertEquals("", server.store.find("addresses", "id", "1").getString("defaultAddressStr"));
	}

	@Test
	public void deletesTheAddressAfterConfirming() {
		EditAddress a = openSecond();
		click(a, R.id.del_address);
		// Cancelling the dialog keeps both of customer 1's addresses.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
		assertEquals(2, server.store.where("addresses", "customerId", "1").size());

		click(a, R.id.del_address);
		// Confirming removes address 2 on the server and closes the editor.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("删除地址成功", toast());
		assertTrue(a.isFinishing());
		assertNull(server.store.find("addresses", "id", "2"));
	}
}
