/*
 * Shows a page of payment types in a WebView: the constructor sets the layout for the base
 * activity, and HY_init loads the server page once the view is injected.
 */
package com.alvatix.bana.find;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class PayTypeActivity extends HY_BaseEasyActivity {

	public PayTypeActivity() {
		this.activity=this;
		this.HY_R_layout_id= R.layout.pay_type;
	}
	@ViewInject(R.id.webview)
	WebView webview;
	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript is enabled before the load so the page's scripts run on first display, and
		// single-column layout fits content to the view's width.
		webview.loadUrl(AppConfig.LOGIN_URL+"/op/op_payType");
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
}
