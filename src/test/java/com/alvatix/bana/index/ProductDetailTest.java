/*
 * Tests the product detail screen and holds static helpers that OtherProducDetailTest reuses. pick
 * drives a colour or size picker activity and delivers its result back. shortSizeIds rewrites item
 * 15 so that one size id contains the others. The tests cover buying prompts, SKU choice, quantity
 * limits, cart writes, login redirection and QQ sharing. A purchase hands an "item_sku_count"
 * string to the next screen.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.login.LoginActivity;
import com.tencent.tauth.Tencent;

public class ProductDetailTest extends ShopTestBase {

	/**
	 * Builds the extras that every detail screen here is started with: just the product id.
	 */
	static Bundle id(String id) {
		Bundle b = new Bundle();
		b.putString("id", id);
		return b;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the colour or size picker from the detail screen, taps a row and hands back the result. */
	static void pick(Activity detail, int viewId, Class<? extends Activity> picker, int row) {
		// Tapping the row starts the picker through an intent that the detail screen records, so
		// nextStarted can return it.
		detail.findViewById(viewId).performClick();
		Intent intent = nextStarted(detail);
		assertEquals(picker.getName(), intent.getComponent().getClassName());
		// The picker is built from the very intent the detail screen sent, so it sees the same
		// extras it would get on a device.
		Activity p = Robolectric.buildActivity(picker, intent).setup().get();
		ListView list = (ListView) p.findViewById(R.id.listview);
		list.getAdapter().getView(row, null, list).performClick();
		assertTrue(p.isFinishing());
		// Robolectric does not return results between activities on its own, so the picker's
		// result code and intent are passed to the detail screen's result handler by hand.
		shadowOf(detail).receiveResult(intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/** Gives the sizes of item 15 (40, 41, 42) the ids 1, 12 and 2, in its SKUs too. */
	static void shortSizeIds() throws Exception {
		JSONObject item = server.store.find("items", "id", "15");
		JSONArray values = item.getJSONArray("attributeList").getJSONObject(0).getJSONArray("attributeValueList");
		// Value i and SKU i get the same id, so the lists must stay in matching order; "1" and "2"
		// both occur inside "12", so a search by substring or prefix for the picked size would
		// find more than one SKU.
		String[] ids = { "1", "12", "2" };
		for (int i = 0; i < ids.length; i++) {
			values.getJSONObject(i).put("id", ids[i]);
			item.getJSONArray("skuList").getJSONObject(i).put("attributeValueId", ids[i]);
		}
	}

	@Test
	public void colourAndSizePickTheSkuThenAddToCartExchangeAndShare() throws Exception {
		login("1");
		ProductDetail a = start(ProductDetail.class, id("1"));
		assertEquals("纯棉休闲T恤", text(a, R.id.tv_name));
		assertEquals("190积分", text(a, R.id.tv_dui1));
		// Adding to the cart before a colour is chosen gives the colour prompt; buying after a
		// colour but before a size gives the size prompt.
		click(a, R.id.tv_addcart);
		assertEquals("请选择需要购买的产品颜色", toast());

		// Row 1 of the colour picker is 白色, and row 1 of the size picker below is L, whose SKU has
		// a stock of 20.
		pick(a, R.id.lay_color, SelectColor.class, 1);
		assertEquals("白色", text(a, R.id.tv_color));
		click(a, R.id.tv_buy);
		assertEquals("请选择需要购买的产品规格", toast());
		pick(a, R.id.lay_size, SelectSize.class, 1);
		assertEquals("L", text(a, R.id.tv_size));
		assertEquals("库存量 : 20件", text(a, R.id.tv_count));

		// Starting from 1, two adds and one reduce leave a quantity of 2.
		click(a, R.id.tv_add);
		click(a, R.id.tv_add);
		click(a, R.id.tv_reduce);
		assertEquals("2", text(a, R.id.tv_num));
		click(a, R.id.tv_addcart);
		// The cart row is found by SKU 104, the SKU for 白色 in size L, and must carry the user, the
		// quantity and company 1.
		JSONObject cart = server.store.find("carts", "skuId", "104");
		assertEquals("1", cart.getString("userId"));
		assertEquals("2", cart.getString("count"));
		assertEquals("1", cart.getString("companyId"));

		click(a, R.id.tv_buy);
		Intent exchange = nextStarted(a);
		assertEquals(IntegralExchange.class.getName(), exchange.getComponent().getClassName());
		// "1_104_2" is item 1, SKU 104, quantity 2 in the item_sku_count form.
		assertEquals("1_104_2", exchange.getStringExtra("items"));

		// Registering a package under the QQ package name makes the app treat QQ as installed, so
		// the share popup offers it.
		PackageInfo qq = new PackageInfo();
		qq.packageName = Tencent.QQ_PACKAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		click(a, R.id.lay_handle);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// Tapping the QQ entry must start an intent with the share action, the product title and a
		// target URL on the test server.
		click(share.getContentView().findViewById(R.id.lay_qq));
		Intent toQQ = nextStarted(a);
		assertEquals(Tencent.ACTION_SHARE, toQQ.getAction());
		assertEquals("纯棉休闲T恤", toQQ.getStringExtra("title"));
		assertEquals(server.url() + "/op/op_productDetials?id=1", toQQ.getStringExtra("targetUrl"));
	}

	@Test
	public void addingToCartWhileLoggedOutAsksForLogin() {
		ProductDetail a = start(ProductDetail.class, id("3"));
		// Item 3 has its colour row hidden, so it can go to the cart without picking a colour.
		assertEquals(View.GONE, a.findViewById(R.id.lay_color).getVisibility());
		click(a, R.id.tv_addcart);
		Intent login = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// from=0 tells the login screen where it was opened from; the carts table keeps its 3
		// seeded rows, so nothing was added while logged out.
		assertEquals(0, login.getIntExtra("from", -1));
		assertEquals(3, server.store.table("carts").size());
	}

	@Test
	public void quantityStopsAtTheStockAndTheCartRefusesMore() throws Exception {
		login("1");
		ProductDetail a = start(ProductDetail.class, id("3"));
		click(a, R.id.tv_add);
		// The quantity goes from 1 to 2 and the second add is refused with "库存不足", so stock caps
		// item 3 at 2.
		click(a, R.id.tv_add);
		assertEquals("库存不足", toast());
		assertEquals("2", text(a, R.id.tv_num));
		click(a, R.id.tv_addcart);
		assertEquals("库存不足", toast());
		// The existing cart row for SKU 301 keeps count 1, so the refused add wrote nothing to it.
		assertNotNull(server.store.find("carts", "skuId", "301"));
		assertEquals("1", server.store.find("carts", "skuId", "301").getString("count"));
	}

	@Test
	public void onlyTheSkuOfTheChosenIdsIsBought() throws Exception {
		login("1");
		shortSizeIds();
		ProductDetail a = start(ProductDetail.class, id("15"));
		// Row 1 of the size picker is the value whose id is "12", which must resolve to SKU 1502
		// and to no other.
		pick(a, R.id.lay_size, SelectSize.class, 1);
		click(a, R.id.tv_buy);
		assertEquals("15_1502_1", nextStarted(a).getStringExtra("items"));

		// Without item 1's fourth SKU, the colour and size picked below have no matching SKU; the
		// colour is picked again after the size so the check must use the final pair.
		server.store.find("items", "id", "1").getJSONArray("skuList").remove(3);
		a = start(ProductDetail.class, id("1"));
		pick(a, R.id.lay_color, SelectColor.class, 0);
		pick(a, R.id.lay_size, SelectSize.class, 1);
		pick(a, R.id.lay_color, SelectColor.class, 1);
		click(a, R.id.tv_buy);
		assertEquals("请选择需要购买的产品规格或者暂无当前规格的产品", toast());
		assertNull(nextStarted(a));
	}
}
