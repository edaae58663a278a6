/*
 * Tests the list of point movements for customer 1. It checks the first row's texts and that
 * load-more brings the second page, and also that a failed load-more is retried for the same page.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class OperationRecordTest extends ShopTestBase {

	@Test
	public void listsMyPointMovementsPageByPage() {
		login("1");
		OperationRecord a = start(OperationRecord.class);
		ListView list = a.listview;
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("积分充值", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());
		// The points text is the amount with a leading sign and the unit.
		assertEquals("+700积分", ((TextView) row.findViewById(R.id.tv_points)).getText().toString());
		assertEquals("2026-03-28 09:05:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

		a.onLoadMore(a.refreahview);
		settle();
		// The second page holds 2 records: 10 + 2 = 12.
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() {
		login("1");
		OperationRecord a = start(OperationRecord.class);
		server.failNext = "op_queryOperateRecords";
		a.onLoadMore(a.refreahview);
		settle();
		a.onLoadMore(a.refreahview);
		settle();
		// Reaching 12 shows that the retry asked for the second page, not the third.
		assertEquals(12, a.listview.getAdapter().getCount());
	}
}
