/*
 * Checks that the customer service screen shows the phone number held in AppConfig, waits for its
 * QR image to load, and starts a dial intent only after the yes button in the confirm dialog.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class CustomerServiceTest extends ShopTestBase {

	@Test
	public void showsTheServicePhoneAndCallsAfterConfirming() {
		CustomerService a = start(CustomerService.class);
		assertEquals("400-555-0199", ((TextView) a.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("400-555-0199", AppConfig.Service_Phone);
		ImageView code = (ImageView) a.findViewById(R.id.iv_code);
		// The image is set after loading, so settleUntil keeps settling until the drawable
		// appears, and only then asserts.
		settleUntil(() -> code.getDrawable() != null);
		assertNotNull(code.getDrawable());

		click(a, R.id.lay_call);
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickText(dialog.getWindow().getDecorView(), "是");
		Intent call = nextStarted(a);
		// ACTION_DIAL with a tel: uri opens the dialer with the number filled in.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:400-555-0199", call.getDataString());
	}
}
