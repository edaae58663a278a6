package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.index.BusinessProduct;
import com.alvatix.bana.type.TypeFragmentTest;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class MySaveBusinessTest extends ShopTestBase {

	@Test
	public void savedCompaniesOpenTheirPage() {
		login("1");
		MySaveBusiness a = start(MySaveBusiness.class);
		ListView list = (ListView) ((PullToRefreshLayout) a.findViewById(R.id.refreahview)).getPullableView();
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("优品自营旗舰店", TypeFragmentTest.text(row, R.id.tv_name));
		row.performClick();
		Intent open = nextStarted(a);
		assertEquals(BusinessProduct.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));
	}
}
