/*
 * Runs the SKU-selection checks of ProductDetailTest against the OtherProducDetail screen, reusing
 * its static helpers id, pick and shortSizeIds. With size ids where "1" and "2" both occur inside
 * "12", picking the second size must buy exactly SKU 1502. When the chosen colour and size match
 * no SKU, the purchase must be refused with a toast and no screen started.
 */
package com.alvatix.bana.index;

import static com.alvatix.bana.index.ProductDetailTest.id;
import static com.alvatix.bana.index.ProductDetailTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class OtherProducDetailTest extends ShopTestBase {

	@Test
	public void onlyTheSkuOfTheChosenIdsIsBought() throws Exception {
		login("1");
		ProductDetailTest.shortSizeIds();
		OtherProducDetail a = start(OtherProducDetail.class, id("15"));
		pick(a, R.id.lay_size, SelectSize.class, 1);
		click(a, R.id.tv_buy);
		// The items extra joins item id, SKU id and count with underscores, which is why a count
		// of 1 gives "15_1502_1".
		assertEquals("15_1502_1", nextStarted(a).getStringExtra("items"));

		// Dropping the fourth SKU of item 17 leaves the colour and size combination picked below
		// without a SKU.
		server.store.find("items", "id", "17").getJSONArray("skuList").remove(3);
		a = start(OtherProducDetail.class, id("17"));
		pick(a, R.id.lay_color, SelectColor.class, 0);
		pick(a, R.id.lay_size, SelectSize.class, 1);
		// The colour is picked again after the size, so the check has to use the final pair and
		// not the first one.
		pick(a, R.id.lay_color, SelectColor.class, 1);
		click(a, R.id.tv_buy);
		assertEquals("请选择需要购买的产品规格颜色或者暂无当前规格颜色的产品", toast());
		assertNull(nextStarted(a));
	}
}
