package com.alvatix.bana.user;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class H6ShotTmpTest extends ShopTestBase {
	void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 720, 1440);
		Bitmap b = Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target-h6/h6shot_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test
	public void shots() throws Exception {
		login("1");
		shot(start(MineOrder.class), "mineorder");
		Bundle e = new Bundle(); e.putString("id", "2");
		shot(start(OrderDetail.class, e), "detail");
		shot(start(GoodsExchange.class), "goods");
		shot(start(EntitySettlementOrder.class), "settle");
		shot(start(EntityOrderDetail.class, e), "settledetail");
	}
}
