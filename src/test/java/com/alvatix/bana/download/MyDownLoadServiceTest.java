/*
 * Runs MyDownLoadService directly against a file the server serves and one it does not, then
 * checks the notification left behind and the installer start.
 */
package com.alvatix.bana.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.ShopTestBase;

public class MyDownLoadServiceTest extends ShopTestBase {

	/** Runs the download of this file and returns the notification left when it has ended. */
	private Notification download(String file, String toast) {
		// DownLoadUrl is set before the service starts; settleUntil then waits for the given toast
		// for about ten seconds at most, and notification 1001 is read afterwards.
		AppConfig.DownLoadUrl = server.url() + "/files/" + file;
		Robolectric.buildService(MyDownLoadService.class).create().startCommand(0, 1);
		settleUntil(() -> toast.equals(toast()));
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
	}

	@Test
	public void aFinishedDownloadOpensTheInstallerOnceAndLeavesADismissableNotification() {
		Notification done = download("bana.apk", "下载成功");
		assertEquals("完成", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// A zero FLAG_ONGOING_EVENT bit means the notification can be dismissed.
		assertEquals(0, done.flags & Notification.FLAG_ONGOING_EVENT);
		Application app = RuntimeEnvironment.getApplication();
		assertNotNull(shadowOf(app).getNextStartedActivity());
		// A second lookup returning null shows the installer was started exactly once.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aFailedDownloadLeavesNoOngoingNotification() {
		Notification left = download("none.apk", "下载失败");
		// A missing notification counts as not ongoing, so either outcome of the failure passes.
		assertEquals(0, left == null ? 0 : left.flags & Notification.FLAG_ONGOING_EVENT);
	}
}
