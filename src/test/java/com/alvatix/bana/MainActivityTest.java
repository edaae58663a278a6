/*
 * Drives MainActivity in Robolectric against the seeded ShopServer. It checks the home tab's
 * gallery, product list and rotating news line, and the update prompt with the download it starts.
 * It also checks exit on a second back press and tab switching, where the cart and mine tabs first
 * send a logged-out user to LoginActivity. The static helpers dialogWith and tab are also used by
 * other test classes to find shown dialogs and the visible tab's view.
 */
package com.alvatix.bana;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.bana.car.NewCartsFragment;
import com.alvatix.bana.download.MyDownLoadService;
import com.alvatix.bana.find.FindFragment;
import com.alvatix.bana.index.IndexFragment;
import com.alvatix.bana.login.LoginActivity;
import com.alvatix.bana.type.TypeFragment;
import com.alvatix.bana.user.MineFragment;
import com.alvatix.bana.utils.MyPagerGalleryView;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;

public class MainActivityTest extends ShopTestBase {

	/** The shown dialog that holds this text, or null. */
	public static Dialog dialogWith(String text) {
		// The isShowing check drops listed dialogs that have since been dismissed; the first
		// remaining dialog holding a TextView with exactly this text is returned.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** The view of the tab's fragment when it is the one shown, else null. */
	public static View tab(MainActivity a, Class<?> cls) {
		// Relies on tab fragments being tagged with their class name; a fragment never added, or
		// added but hidden behind another tab, gives null, which is how callers tell which tab is
		// on screen.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(cls.getName());
		return f != null && f.isAdded() && !f.isHidden() ? f.getView() : null;
	}

	public static ListView list(View tab) {
		return (ListView) ((PullToRefreshLayout) tab.findViewById(R.id.refreahview)).getPullableView();
	}

	private static String ticker(View home) {
		return ((TextView) home.findViewById(R.id.tongzhi)).getText().toString();
	}

	@Test
	public void startShowsTheHomeTabFilledFromTheServer() throws Exception {
		MainActivity a = start(MainActivity.class);
		View home = tab(a, IndexFragment.class);
		assertEquals(3, ((MyPagerGalleryView) home.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_overlayout)).getChildCount());
		ListView products = list(home);
		// The ListView's adapter counts header views too, so they are subtracted to leave three
		// product rows, and the first product row sits at index getHeaderViewsCount().
		assertEquals(3, products.getAdapter().getCount() - products.getHeaderViewsCount());
		View row = products.getAdapter().getView(products.getHeaderViewsCount(), null, products);
		assertNotNull(findText(row, server.store.find("items", "id", "1").getString("itemName")));

		// the news line shows a title of the first page and moves on to the next every 3 seconds
		List<String> titles = new ArrayList<>();
		for (JSONObject news : server.store.table("news").subList(0, 10)) {
			titles.add(news.getString("title"));
		}
		String shown = ticker(home);
		assertTrue(titles.contains(shown));
		settleUntil(() -> !shown.equals(ticker(home)));
		// The expected title wraps round the first page of ten: if the shown title is at index 9,
		// (9 + 1) % 10 = 0 expects the first title again.
		assertEquals(titles.get((titles.indexOf(shown) + 1) % titles.size()), ticker(home));

		// shareUrl is built from the server's base URL, which ShopTestBase sets, and with the
		// seeded version no update prompt appears.
		assertEquals(server.url() + "/op/op_appShare", AppConfig.shareUrl);
		assertNull(dialogWith("当前有新版本，是否更新？"));
	}

	@Test
	public void aNewerVersionIsDownloadedAndOpenedInTheInstaller() throws Exception {
		// Raising the first appVersions row's vesion field to 1.1 is what makes the app offer the
		// update.
		server.store.table("appVersions").get(0).put("vesion", "1.1");
		MainActivity a = start(MainActivity.class);
		Dialog dialog = dialogWith("当前有新版本，是否更新？");
		clickText(dialog.getWindow().getDecorView(), "确定");
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(MyDownLoadService.class.getName(), service.getComponent().getClassName());
		assertEquals(server.url() + "/files/bana.apk", AppConfig.DownLoadUrl);

		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The confirmed prompt only records the service start, so the service is built with that
		// recorded intent and run by hand; settleUntil then waits for the success toast for about
		// ten seconds at most.
		Robolectric.buildService(MyDownLoadService.class, service).create().startCommand(0, 1);
		settleUntil(() -> "下载成功".equals(toast()));
		assertEquals("下载成功", toast());
		assertNotNull(shadowOf(nm).getNotification(1001));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the installer intent points at must match, byte for byte,
		// stubs/server/files/bana.apk, read relative to the working directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/bana.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void backTwiceExits() {
		MainActivity a = start(MainActivity.class);
		// The first press sends both down and up and only shows the hint toast; the second press
		// finishes the activity on its down event alone.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void tabsSwitchAndCartAndMineAskForLoginFirst() {
		MainActivity a = start(MainActivity.class);
		click(a, R.id.layout_2);
		assertNotNull(tab(a, TypeFragment.class));
		assertNull(tab(a, IndexFragment.class));
		assertTrue(a.findViewById(R.id.text_2).isSelected());
		click(a, R.id.layout_3);
		assertNotNull(tab(a, FindFragment.class));
		click(a, R.id.layout_4);
		// Without a stored userid, the cart and mine tiles start LoginActivity instead of
		// switching, so the find tab stays shown.
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		click(a, R.id.layout_5);
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertNotNull(tab(a, FindFragment.class));

		login("1");
		click(a, R.id.layout_4);
		assertNotNull(tab(a, NewCartsFragment.class));
		click(a, R.id.layout_5);
		assertNotNull(tab(a, MineFragment.class));
		assertTrue(a.findViewById(R.id.text_5).isSelected());
		assertFalse(a.findViewById(R.id.text_4).isSelected());
		click(a, R.id.layout_1);
		assertNotNull(tab(a, IndexFragment.class));
	}
}
