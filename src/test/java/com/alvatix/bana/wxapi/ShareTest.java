/*
 * installApps has to run first, as every share goes to an installed package; share drives one
 * popup choice, and sharesEverywhere checks the Intent each of the four targets receives for one
 * screen.
 */
package com.alvatix.bana.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.index.MyQRCode;
import com.alvatix.bana.index.MyShareActivity;
import com.alvatix.bana.index.NewsDetail;
import com.alvatix.bana.login.HelpRegist;
import com.alvatix.bana.user.PlatformNoticeDetail;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Each screen's share popup hands its link, title, text and image to WeChat (chat and Moments),
 * Weibo and QQ, here as apps installed on the host that receive the share's Intent.
 */
public class ShareTest extends ShopTestBase {

	/**
	 * Each app is signed with the signature the WeChat SDK keeps in WX_APP_SIGNATURE, so the SDK's
	 * check on the installed com.tencent.mm passes.
	 */
	private void installApps() throws Exception {
		Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
				.getDeclaredField("WX_APP_SIGNATURE");
		sign.setAccessible(true);
		for (String name : new String[] { "com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq" }) {
			PackageInfo app = new PackageInfo();
			app.packageName = name;
			app.signatures = new Signature[] { new Signature((String) sign.get(null)) };
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		}
	}

	/**
	 * The popup must close once a target is tapped; the Intent it started is returned.
	 */
	private Intent share(Activity a, int target) {
		click(a, R.id.lay_share);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		click(popup.getContentView().findViewById(target));
		assertFalse(popup.isShowing());
		return nextStarted(a);
	}

	private void sharesEverywhere(Activity a, String link, String title, String text) throws Exception {
		int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
		int[] targets = { R.id.lay_wx, R.id.lay_pyq };
		for (int i = 0; i < 2; i++) {
			Intent wx = share(a, targets[i]);
			assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
			// The WeChat request travels as the Intent's extras, and Req reads it back from them.
			SendMessageToWX.Req req = new SendMessageToWX.Req(wx.getExtras());
			// Chat and Moments differ only in the scene.
			assertEquals(scenes[i], req.scene);
			assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			assertEquals(title, req.message.title);
			assertEquals(text, req.message.description);
			// A non-empty thumbnail shows an image was attached.
			assertTrue(req.message.thumbData.length > 0);
		}

		Intent wb = share(a, R.id.lay_wb);
		assertEquals("com.sina.weibo", wb.getPackage());
		assertEquals(link, wb.getStringExtra("actionUrl"));
		assertEquals(title, wb.getStringExtra("title"));
		assertEquals(text, wb.getStringExtra("description"));
		assertTrue(wb.getByteArrayExtra("thumbData").length > 0);

		Intent qq = share(a, R.id.lay_qq);
		assertEquals("com.tencent.mobileqq", qq.getPackage());
		assertEquals(link, qq.getStringExtra("targetUrl"));
		assertEquals(title, qq.getStringExtra("title"));
		assertEquals(text, qq.getStringExtra("summary"));
		// QQ gets the logo's URL rather than image bytes.
		assertEquals(AppConfig.Logo, qq.getStringExtra("imageUrl"));
	}

	@Test
	public void eachShareScreenSendsItsLinkToTheFourTargets() throws Exception {
		installApps();
		login("1");
		// The first three screens share the logged-in user's page; userId 1 matches login("1").
		String sharePage = server.url() + "/op/op_mySharePage?userId=1";
		sharesEverywhere(start(HelpRegist.class), sharePage, "吧娜代为注册", "吧娜代为注册");
		MyQRCode qr = start(MyQRCode.class);
		// The QR image appears asynchronously; sharing starts only after it is shown.
		settleUntil(() -> ((ImageView) qr.findViewById(R.id.iv_code)).getDrawable() != null);
		sharesEverywhere(qr, sharePage, "我的二维码", "我的二维码");
		sharesEverywhere(start(MyShareActivity.class), sharePage, "吧娜代为注册", "吧娜代为注册");

		Bundle news = new Bundle();
		news.putString("id", "2");
		news.putString("title", "积分兑换专区新增家电品类");
		news.putString("content", "家电上架");
		// The news link carries the id extra as newsId; the title and content extras become the
		// share's title and text.
		sharesEverywhere(start(NewsDetail.class, news), server.url() + "/op/op_newsDetail?newsId=2",
				"积分兑换专区新增家电品类", "家电上架");

		Bundle notice = new Bundle();
		notice.putString("id", "3");
		// The notice screen is given only its id; its title and text are the fixed ones shown.
		sharesEverywhere(start(PlatformNoticeDetail.class, notice),
				server.url() + "/op/op_noticeDetail?id=3", "吧娜平台通知", "平台通知详情");
	}
}
