package com.alvatix.bana.user.tmp;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alvatix.bana.ShopTestBase;
import com.alvatix.bana.user.*;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5ShotTest extends ShopTestBase {
	void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/h5/" + name + ".png"));
	}
	@Test
	public void shots() throws Exception {
		login("1");
		shot(start(PersonalInfor.class), "personal");
		shot(start(MineAccount.class), "account");
		shot(start(MineFriends.class), "friends");
		shot(start(OperationRecord.class), "records");
		shot(start(ForgetPayPass.class), "forget");
	}
}
