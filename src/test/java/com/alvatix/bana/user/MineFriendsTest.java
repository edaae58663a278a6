/*
 * Tests the list of members that customer 1 recommended. The first test checks a row and shows
 * that a refresh reloads rather than appends. The second adds enough members to need a second
 * page, makes one load-more fail, and checks that the retry still fetches that page.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class MineFriendsTest extends ShopTestBase {

	@Test
	public void listsTheMembersIRecommended() {
		login("1");
		MineFriends a = start(MineFriends.class);
		ListView list = a.listview;
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李四", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("(YP000002)", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
		assertEquals("13800000002", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());

		// A refresh replaces the rows, so the count stays at 2.
		a.onRefresh(a.refreahview);
		settle();
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		// 9 added + 2 already recommended = 11 members, one more than the first page of 10.
		for (int i = 0; i < 9; i++) {
			server.store.insert("customers", new JSONObject().put("recommenderId", "1").put("realName", "会员" + i));
		}
		login("1");
		MineFriends a = start(MineFriends.class);
		assertEquals(10, a.listview.getAdapter().getCount());
		server.failNext = "op_queryFriends";
		a.onLoadMore(a.refreahview);
		settle();
		a.onLoadMore(a.refreahview);
		settle();
		// Had the failed call moved on a page, the retry would ask past the eleventh member and
		// the count would stay 10.
		assertEquals(11, a.listview.getAdapter().getCount());
	}
}
