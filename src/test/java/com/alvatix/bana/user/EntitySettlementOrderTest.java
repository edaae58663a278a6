/*
 * Logs in customer 1 and opens the settlement order list. It checks that list's three records and
 * one row's texts and background, then clicks that row. The intent it started is fed into
 * EntityOrderDetail, whose amount lines are then checked. The list is measured and laid out by
 * hand so its rows exist as child views.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class EntitySettlementOrderTest extends ShopTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheSettlementRecordsAndOpensOne() {
		login("1");
		EntitySettlementOrder a = start(EntitySettlementOrder.class);
		ListView list = (ListView) ((PullToRefreshLayout) a.findViewById(R.id.refreahview)).getPullableView();
		// Until the ListView is measured and laid out it has no child rows, and getChildAt would
		// return null. The 480x2000 size leaves room for all three rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		assertEquals(3, list.getAdapter().getCount());
		// With no scrolling, child 1 is the row for adapter position 1.
		View row = list.getChildAt(1);
		assertEquals("2026-04-12 15:30:00", text(row, R.id.tv_time));
		assertEquals("JS20260412001", text(row, R.id.tv_orderno));
		assertEquals(a.getResources().getColor(R.color.white),
				((ColorDrawable) row.findViewById(R.id.lay).getBackground()).getColor());

		click(row);
		Intent next = nextStarted(a);
		assertEquals(EntityOrderDetail.class.getName(), next.getComponent().getClassName());
		// The id extra is that of the second record, the one clicked.
		assertEquals("2", next.getStringExtra("id"));

		// The detail screen is started with the extras from the intent the list produced, so it
		// loads the record the list asked for.
		EntityOrderDetail d = start(EntityOrderDetail.class, next.getExtras());
		assertEquals("张三", text(d.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("JS0001", text(d.getWindow().getDecorView(), R.id.tv_code));
		assertEquals("1000", text(d.getWindow().getDecorView(), R.id.tv_customerPay));
		assertEquals("实体店收入 : 900 积分", text(d.getWindow().getDecorView(), R.id.tv_customerPay2));
		assertEquals("奖励额度 : 100 额度", text(d.getWindow().getDecorView(), R.id.tv_bonusLimit));
		assertEquals("合计收获 : 200 额度", text(d.getWindow().getDecorView(), R.id.tv_totalGain));
		assertEquals("推广赠送 : 50 积分", text(d.getWindow().getDecorView(), R.id.tv_campaignPresent2));
		assertEquals("推广额度 : 100额度", text(d.getWindow().getDecorView(), R.id.tv_campaignLimit));
	}
}
