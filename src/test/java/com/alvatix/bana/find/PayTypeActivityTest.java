/*
 * Opens PayTypeActivity and checks that its WebView loaded the server's op_payType page with both
 * payment headings.
 */
package com.alvatix.bana.find;

import static com.alvatix.bana.find.BusinessJoinTest.page;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.alvatix.bana.ShopTestBase;

public class PayTypeActivityTest extends ShopTestBase {

	@Test
	public void showsThePayTypesPage() throws Exception {
		String page = page(start(PayTypeActivity.class));
		assertTrue(page, page.contains("/op/op_payType "));
		assertTrue(page, page.contains("<h4>积分支付</h4>"));
		assertTrue(page, page.contains("<h4>支付宝支付</h4>"));
	}
}
