/*
 * Checks that PaymentAgreement picks its title and web page from the "from" extra. With from set
 * to 1 it shows the secured-transaction text; with no extra it shows the settlement-payment text.
 * The page helper asserts which server path the WebView loaded, then reads that page from the test
 * server so the test can check its body.
 */
package com.alvatix.bana.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvatix.bana.R;
import com.alvatix.bana.ShopTestBase;

public class PaymentAgreementTest extends ShopTestBase {

	/**
	 * Fails on the path assertion before any network read when the screen loaded a different
	 * operation. The body is read as UTF-8 and the stream is closed by the try block.
	 */
	private String page(PaymentAgreement a, String op) throws Exception {
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.url() + "/op/" + op, url);
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void showsTheSecuredTransactionOrTheSettlementPaymentText() throws Exception {
		Bundle extras = new Bundle();
		// from=1 selects the secured-transaction agreement; the second screen below, started
		// without extras, falls back to the settlement-payment one.
		extras.putInt("from", 1);
		PaymentAgreement a = start(PaymentAgreement.class, extras);
		assertEquals("交易系统说明", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(page(a, "op_securiedTransactionProtocol").contains("担保交易"));

		PaymentAgreement b = start(PaymentAgreement.class);
		assertEquals("结算支付说明", ((TextView) b.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(page(b, "op_settlementPaymentProtocol").contains("结算中心"));
	}
}
