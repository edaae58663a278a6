/*
 * Exercises the home tab inside MainActivity: the function tiles, the news ticker and the banner
 * pager. Before login the first tile goes to LoginActivity. After login each tile in a table is
 * clicked and the activity it starts is compared. Two more tests check that detaching and
 * reattaching the fragment fills the ticker again, and that a refresh the server answers without
 * success leaves the banners clickable.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.MainActivity;
import com.alvatix.bana.MainActivityTest;
import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.login.LoginActivity;

public class IndexFragmentTest extends ShopTestBase {

	@Test
	public void tilesTickerAndBannersOpenTheirScreens() throws Exception {
		MainActivity a = start(MainActivity.class);
		View home = MainActivityTest.tab(a, IndexFragment.class);
		click(home.findViewById(R.id.lay_jfgm));
		Intent next = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The home tile passes from 0. The -1 default would be read only if the extra were
		// missing.
		assertEquals(0, next.getIntExtra("from", -1));

		login("1");
		// Each row pairs a tile id with the activity its click must start. The loop reads one
		// started intent per click, so a tile that starts nothing or two activities breaks a later
		// comparison.
		Object[][] tiles = { { R.id.lay_jfgm, NewIntegralBuy.class }, { R.id.lay_jszf, SettlementPayment.class },
				{ R.id.lay_qycp, BusinessType.class }, { R.id.lay_qdjs, ChannelBuild.class },
				{ R.id.lay_wytj, WantRecommend.class }, { R.id.lay_ggsp, AdvertisementVideo.class },
				{ R.id.lay_xwzx, NewsInfro.class }, { R.id.lay_kfdh, CustomerService.class } };
		for (Object[] tile : tiles) {
			click(home.findViewById((Integer) tile[0]));
			assertEquals(((Class<?>) tile[1]).getName(), nextStarted(a).getComponent().getClassName());
		}

		click(home.findViewById(R.id.tongzhi));
		next = nextStarted(a);
		// The ticker shows the first stored news item, and its id, title and content are each
		// passed as extras.
		JSONObject news = server.store.table("news").get(0);
		assertEquals(NewsDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(news.getString("id"), next.getStringExtra("id"));
		assertEquals(news.getString("title"), next.getStringExtra("title"));
		assertEquals(news.getString("content"), next.getStringExtra("content"));

		ViewPager gallery = (ViewPager) home.findViewById(R.id.gallery);
		// Page 1 stands one page width from the left, whichever page the auto-scroll shows.
		gallery.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		gallery.layout(0, 0, 720, 300);
		View page1 = null;
		for (int i = 0; i < gallery.getChildCount(); i++) {
			if (gallery.getChildAt(i).getLeft() == 720) {
				page1 = gallery.getChildAt(i);
			}
		}
		click(page1);
		next = nextStarted(a);
		assertEquals(ProductDetail.class.getName(), next.getComponent().getClassName());
		// The banner at index 1 in the store supplies the item id that page 1 opens.
		assertEquals(server.store.table("banners").get(1).getString("itemId"), next.getStringExtra("id"));
	}

	@Test
	public void homeViewMadeAgainKeepsItsNewsTicker() throws Exception {
		MainActivity a = start(MainActivity.class);
		IndexFragment f = (IndexFragment) a.getSupportFragmentManager().findFragmentByTag(IndexFragment.class.getName());
		// Detaching and then attaching with commitNow tears down and rebuilds the fragment's view
		// at once, so the ticker must be filled again on the new view.
		a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
		a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
		settle();
		String shown = ((TextView) f.getView().findViewById(R.id.tongzhi)).getText().toString();
		// Any stored news title is accepted, since the ticker may have moved past the first item.
		assertNotNull(server.store.find("news", "title", shown));
	}

	@Test
	public void bannersStillOpenAfterARefreshTheServerRefused() throws Exception {
		MainActivity a = start(MainActivity.class);
		IndexFragment f = (IndexFragment) a.getSupportFragmentManager().findFragmentByTag(IndexFragment.class.getName());
		// The stand-in answers an unknown operation without success.
		AppConfig.LOGIN_URL = server.url() + "/none";
		// The refresh now goes to a path the server does not know and comes back without success.
		// The banners from the first load must still open ProductDetail.
		f.onRefresh(null);
		settle();
		ViewPager gallery = (ViewPager) f.getView().findViewById(R.id.gallery);
		click(gallery.getChildAt(0));
		assertEquals(ProductDetail.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
