/*
 * Checks EducationTraining's three seeded courses, that searching narrows them to one, and that
 * its row opens EducationDeatil, whose WebView loads the server's op_education page for that id.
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

public class EducationTrainingTest extends ShopTestBase {

	@Test
	public void coursesAreListedSearchedAndOpened() throws Exception {
		EducationTraining a = start(EducationTraining.class);
		assertEquals(3, list(a).getAdapter().getCount());
		assertEquals("电商运营入门", name(a, 0));

		type(a, R.id.ed_result, "门店");
		click(a, R.id.lay_search);
		assertEquals(1, list(a).getAdapter().getCount());
		click(row(a, 0));
		Intent next = nextStarted(a);
		assertEquals(EducationDeatil.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));

		// page() fetches the loaded URL itself, so the heading checked is the one the server
		// renders for id 2.
		String page = page(start(EducationDeatil.class, next.getExtras()));
		assertTrue(page, page.contains("/op/op_education?id=2 "));
		assertTrue(page, page.contains("<h3>门店经营管理</h3>"));
	}
}
