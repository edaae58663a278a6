/*
 * Tests the profile screen of customer 1 and the screens it opens for a result. open() clicks a
 * row, records the for-result request in started and starts the requested screen with its extras.
 * giveBack() returns that screen's result to the profile against the same request, which is how
 * the profile learns of an edit. The head picture flow is driven the same way through the pick and
 * crop requests.
 */
package com.alvatix.bana.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class PersonalInforTest extends ShopTestBase {

	private PersonalInfor profile;
	private IntentForResult started;

	@Before
	public void openProfile() {
		login("1");
		profile = start(PersonalInfor.class);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the profile row and starts the screen it asks for, with its extras. */
	private <T extends Activity> T open(int row, Class<T> cls) {
		// Stores the request so giveBack can answer it; giveBack must follow an open call.
		click(profile, row);
		started = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		return start(cls, started.intent.getExtras());
	}

	/** Hands the screen's result back to the profile. */
	private void giveBack(Activity screen) {
		// The screen must have finished before its result is handed back.
		assertTrue(screen.isFinishing());
		shadowOf(profile).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	@Test
	public void showsTheProfileAndUploadsANewHeadPictureFromTheGallery() throws Exception {
		assertEquals("zhangsan", text(profile, R.id.tv_nickname));
		assertEquals("13800000001", text(profile, R.id.tv_phone));
		assertEquals("zhangsan@example.com", text(profile, R.id.tv_email));
		assertEquals("张三", text(profile, R.id.tv_name));

		click(profile, R.id.iv_head);
		assertTrue(profile.popw.isShowing());
		click(profile.popw.getContentView().findViewById(R.id.getphoto));
		assertFalse(profile.popw.isShowing());
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Returning a picked image's URI makes the profile request a crop.
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/1")));
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());

		Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// The crop returns its bitmap in the data extra, which the profile uploads.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		settleUntil(() -> "修改成功".equals(toast()));
		assertEquals("修改成功", toast());
		// The ImageView now shows the returned bitmap.
		assertEquals(picture, ((BitmapDrawable) profile.iv_head.getDrawable()).getBitmap());
		JSONObject customer = server.store.find("customers", "id", "1");
		// The stored picture address starts with the test server's files path.
		assertTrue(customer.getString("headPictrue").startsWith(server.url() + "/files/head1_"));
	}

	@Test
	public void theCameraIsOfferedToo() {
		click(profile, R.id.iv_head);
		click(profile.popw.getContentView().findViewById(R.id.takephoto));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
				shadowOf(profile).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void changesTheNickname() throws Exception {
		NickNameActivity nick = open(R.id.lay_nickname, NickNameActivity.class);
		// The field starts with the current nickname.
		assertEquals("zhangsan", nick.ed_name.getText().toString());
		type(nick, R.id.ed_name, "zs/new:name*long");
		// "zs/new:name*long" loses its '/', ':' and '*' to become "zsnewnamelong", 13 characters,
		// and is then cut to its first 10: "zsnewnamel".
		assertEquals("zsnewnamel", nick.ed_name.getText().toString());
		click(nick, R.id.save);
		giveBack(nick);
		assertEquals("zsnewnamel", text(profile, R.id.tv_nickname));
		// The nickname is stored as account.
		assertEquals("zsnewnamel", server.store.find("customers", "id", "1").getString("account"));
	}

	@Test
	public void changesTheRealNameWithTheIdNumber() throws Exception {
		TrueNmaeActivity real = open(R.id.lay_name, TrueNmaeActivity.class);
		// The id number field is prefilled with the stored value.
		assertEquals("110101199001011234", real.ed_code.getText().toString());
		type(real, R.id.ed_name, "张小三");
		// 17 characters are refused; the 18-character value ending in X is accepted.
		type(real, R.id.ed_code, "11010119900101123");
		click(real, R.id.save);
		assertEquals("身份证号输入有误", toast());
		type(real, R.id.ed_code, "11010119900101123X");
		click(real, R.id.save);
		giveBack(real);
		assertEquals("张小三", text(profile, R.id.tv_name));
		JSONObject customer = server.store.find("customers", "id", "1");
		assertEquals("张小三", customer.getString("realName"));
		assertEquals("11010119900101123X", customer.getString("idNumber"));
	}

	@Test
	public void changesTheEmail() throws Exception {
		MineEmail mail = open(R.id.lay_email, MineEmail.class);
		assertEquals("zhangsan@example.com", mail.ed_email.getText().toString());
		// A value with no @ is refused.
		type(mail, R.id.ed_email, "zhangsan.example.com");
		click(mail, R.id.save);
		assertEquals("邮箱地址不正确", toast());
		type(mail, R.id.ed_email, "zs@new.cn");
		click(mail, R.id.save);
		giveBack(mail);
		assertEquals("zs@new.cn", text(profile, R.id.tv_email));
		assertEquals("zs@new.cn", server.store.find("customers", "id", "1").getString("mail"));
	}

	@Test
	public void changesTheLoginPassword() throws Exception {
		PassManager pass = open(R.id.lay_pass, PassManager.class);
		// Fields are typed old first; each goes to its own view, so order does not matter.
		type(pass, R.id.ed_pass3, "abc12345");
		type(pass, R.id.ed_pass1, "newpass99");
		type(pass, R.id.ed_pass2, "newpass99");
		click(pass, R.id.tv_right);
		assertEquals("修改成功", toast());
		giveBack(pass);
		assertEquals("newpass99", server.store.find("customers", "id", "1").getString("originalPassword"));
		// get returns "" whether the saved login password was removed or set to "", so no old
		// password is left saved.
		assertEquals("", com.alvatix.bana.utils.MySharedPreference.get("password", "", profile));
	}

	@Test
	public void theServerChecksTheOldPasswordToo() throws Exception {
		PassManager pass = open(R.id.lay_pass, PassManager.class);
		// Changed elsewhere after the profile was loaded.
		server.store.find("customers", "id", "1").put("originalPassword", "changed99");
		type(pass, R.id.ed_pass3, "abc12345");
		type(pass, R.id.ed_pass1, "newpass99");
		type(pass, R.id.ed_pass2, "newpass99");
		click(pass, R.id.tv_right);
		assertEquals("原密码输入有误", toast());
		assertEquals("changed99", server.store.find("customers", "id", "1").getString("originalPassword"));
	}

	@Test
	public void aCropWithoutAnInlinePictureUploadsNothing() throws Exception {
		// An OK result for request code 3 whose intent has no data bitmap.
		profile.onActivityResult(3, Activity.RESULT_OK, new Intent());
		settle();
		assertFalse(profile.isFinishing());
		// The stored picture is unchanged, so nothing was uploaded.
		assertEquals(server.url() + "/files/head.png",
				server.store.find("customers", "id", "1").getString("headPictrue"));
	}
}
