package com.alvatix.bana.user.address;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H4ShotTmpTest extends ShopTestBase {
	static void shot(View v, String name) throws Exception {
		if (v.getWidth() == 0) {
			v.measure(View.MeasureSpec.makeMeasureSpec(320 * 2, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/h4-" + name + ".png"));
	}

	@Test
	public void shots() throws Exception {
		login("1");
		MineAddress m = start(MineAddress.class);
		shot(m.getWindow().getDecorView(), "list");
		AddAddress a = start(AddAddress.class);
		click(a, R.id.tv_city);
		shot(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "popup");
		click(a, R.id.btn_1);
		shot(a.getWindow().getDecorView(), "add");
	}
}
