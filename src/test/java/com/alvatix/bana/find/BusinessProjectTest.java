/*
 * Checks BusinessProject's three seeded projects, that searching narrows them to one, and that its
 * row opens ProjectDetail, whose WebView loads the server's op_businessItem page for that id.
 */
package com.alvatix.bana.find;

import static com.alvatix.bana.find.BusinessJoinTest.list;
import static com.alvatix.bana.find.BusinessJoinTest.name;
import static com.alvatix.bana.find.BusinessJoinTest.page;
import static com.alvatix.bana.find.BusinessJoinTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class BusinessProjectTest extends ShopTestBase {

	@Test
	public void projectsAreListedSearchedAndOpened() throws Exception {
		BusinessProject a = start(BusinessProject.class);
		assertEquals(3, list(a).getAdapter().getCount());
		assertEquals("社区团购合作项目", name(a, 0));

		type(a, R.id.ed_result, "积分");
		click(a, R.id.lay_search);
		assertEquals(1, list(a).getAdapter().getCount());
		click(row(a, 0));
		Intent next = nextStarted(a);
		assertEquals(ProjectDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("15", next.getStringExtra("id"));

		String page = page(start(ProjectDetail.class, next.getExtras()));
		// The space after id=15 keeps longer ids such as 150 from matching, since page() puts a
		// space after the URL.
		assertTrue(page, page.contains("/op/op_businessItem?id=15 "));
		assertTrue(page, page.contains("<h3>积分商城入驻项目</h3>"));
	}
}
