/*
 * Checks the share screens reached from WantRecommend: the user's QR code, the share page, the
 * share explanation and the app download code. QR images are read back with ZXing, either from an
 * image view's bitmap or from the PNG the server serves, and the decoded text is compared with the
 * expected share url. Web pages are checked by fetching the url the web view last loaded and
 * reading the body.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class MyQRCodeTest extends ShopTestBase {

	private static String qrText(int w, int h, int[] pixels) throws Exception {
		// HybridBinarizer turns the ARGB pixels into black and white before QRCodeReader decodes
		// them. decode throws when no code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	/** The text of the QR code the image view shows. */
	private static String qrText(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// getPixels fills one int per pixel, row by row with stride w, which is the layout
		// RGBLuminanceSource expects.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return qrText(w, h, pixels);
	}

	/** The page the screen's web view loaded, as the stand-in serves it. */
	private static String loadedPage(Activity a) throws Exception {
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page is fetched again over HTTP. The returned text is the url, a newline, then the
		// body, which the tests check with startsWith and contains.
		return url + "\n" + new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void assertStarts(Activity a, Class<?> next) {
		assertEquals(next.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void myQrCodeShowsTheShareLinkAndOpensTheSharePages() throws Exception {
		login("1");
		// The share page url carries the logged-in user id, 1.
		String sharePage = server.url() + "/op/op_mySharePage?userId=1";
		WantRecommend w = start(WantRecommend.class);
		click(w, R.id.lay_1);
		assertStarts(w, MyQRCode.class);
		click(w, R.id.lay_3);
		assertStarts(w, MyShareActivity.class);

		MyQRCode a = start(MyQRCode.class);
		settleUntil(() -> ((ImageView) a.findViewById(R.id.iv_code)).getDrawable() != null);
		assertEquals(sharePage, ((TextView) a.findViewById(R.id.tv_url)).getText().toString());
		// The code must encode exactly the url shown beside it.
		assertEquals(sharePage, qrText((ImageView) a.findViewById(R.id.iv_code)));
		click(a, R.id.tv_url);
		assertStarts(a, MyShareActivity.class);
		click(a, R.id.lay1);
		assertStarts(a, ShareRegistExplain.class);

		String page = loadedPage(start(MyShareActivity.class));
		assertTrue(page, page.startsWith(sharePage + "\n"));
		assertTrue(page, page.contains("张三（YP000001）邀请您加入优品"));

		page = loadedPage(start(ShareRegistExplain.class));
		assertTrue(page, page.startsWith(server.url() + "/op/op_sharePageInstruction\n"));
		assertTrue(page, page.contains("<h3>分享说明</h3>"));
	}

	@Test
	public void appDownLoadShowsTheServersQrCode() throws Exception {
		login("1");
		WantRecommend w = start(WantRecommend.class);
		click(w, R.id.lay_4);
		assertStarts(w, AppDownLoad.class);

		AppDownLoad a = start(AppDownLoad.class);
		ImageView code = (ImageView) a.findViewById(R.id.iv_code);
		settleUntil(() -> code.getDrawable() != null);
		assertTrue(code.getDrawable() instanceof BitmapDrawable);
		// The screen's bitmap is only checked to exist. The code is decoded from the image file
		// the server serves.
		BufferedImage served = ImageIO.read(new URL(server.url() + "/files/appQrCode1.png"));
		int sw = served.getWidth();
		int sh = served.getHeight();
		// getRGB with scansize sw returns the pixels row by row, the same layout qrText expects.
		assertEquals(server.url() + "/op/op_mySharePage?userId=1",
				qrText(sw, sh, served.getRGB(0, 0, sw, sh, null, 0, sw)));
	}
}
