package com.alvatix.bana.find;

import static com.alvatix.bana.find.BusinessJoinTest.list;
import static com.alvatix.bana.find.BusinessJoinTest.name;
import static com.alvatix.bana.find.BusinessJoinTest.row;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;

import com.alvatix.bana.ShopTestBase;

public class ProductManagerTest extends ShopTestBase {

	@Test
	public void managersAreListedAndOpenTheDetail() {
		ProductManager a = start(ProductManager.class);
		assertEquals(3, list(a).getAdapter().getCount());
		assertEquals("数码家电产品经理", name(a, 2));
		click(row(a, 2));
		Intent next = nextStarted(a);
		assertEquals(ProductManagerDeatil.class.getName(), next.getComponent().getClassName());
		start(ProductManagerDeatil.class, next.getExtras());
	}
}
