/*
 * Checks the advertisement video list and the player screen it opens, using the shared helpers to
 * start activities, click views and read the last started intent and toast. The first test checks
 * that videos pair into rows and that a tap on a video the screen refuses gives a toast. It then
 * opens VideoDetail and confirms the shadow video view is started on the served file. The second
 * test copies a stored video until a second page is needed, then fails one page request.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class AdvertisementVideoTest extends ShopTestBase {

	@Test
	public void videosShowTwoToARowAndPlay() {
		AdvertisementVideo a = start(AdvertisementVideo.class);
		ListView list = (ListView) ((PullToRefreshLayout) a.findViewById(R.id.refreahview)).getPullableView();
		assertEquals(2, list.getAdapter().getCount());
		View row1 = list.getAdapter().getView(0, null, list);
		assertEquals("优品品牌宣传片", ((TextView) row1.findViewById(R.id.tv_name1)).getText().toString());
		assertEquals("加盟店开业纪实", ((TextView) row1.findViewById(R.id.tv_name2)).getText().toString());
		View row2 = list.getAdapter().getView(1, null, list);
		assertEquals("积分商城使用指南", ((TextView) row2.findViewById(R.id.tv_name1)).getText().toString());
		// Three videos fill two rows, so the second tile of the last row is hidden.
		assertEquals(View.INVISIBLE, row2.findViewById(R.id.lay_item2).getVisibility());

		click(row2.findViewById(R.id.lay_item1));
		assertEquals("当前视频无法播放", toast());

		click(row1.findViewById(R.id.lay_item2));
		Intent next = nextStarted(a);
		assertEquals(VideoDetail.class.getName(), next.getComponent().getClassName());
		// The uri extra is built from server.url(), so the expected value is built the same way
		// rather than written out.
		assertEquals(server.url() + "/files/ad.mp4", next.getStringExtra("uri"));
		VideoDetail v = start(VideoDetail.class, next.getExtras());
		ShadowVideoView video = shadowOf((VideoView) v.findViewById(R.id.video_view));
		assertEquals(server.url() + "/files/ad.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() throws Exception {
		// The three seeded videos plus eight copies make 11. At two per row they need 6 rows, but
		// the first load shows 5, so the sixth row can only come from the retried pull-up.
		for (int i = 0; i < 8; i++) {
			server.store.insert("advertisementVideos", new JSONObject(server.store.table("advertisementVideos").get(0).toString()));
		}
		AdvertisementVideo a = start(AdvertisementVideo.class);
		PullToRefreshLayout pull = (PullToRefreshLayout) a.findViewById(R.id.refreahview);
		ListView list = (ListView) pull.getPullableView();
		assertEquals(5, list.getAdapter().getCount());
		// failNext names the operation whose next request fails. The second pull-up succeeding
		// shows the failure was spent on the first request.
		server.failNext = "op_queryAdvertisementVideo";
		NewsInfroTest.pullUp(pull);
		settle();
		assertEquals("网络连接异常或者服务器繁忙", toast());
		NewsInfroTest.pullUp(pull);
		settle();
		assertEquals(6, list.getAdapter().getCount());
	}
}
