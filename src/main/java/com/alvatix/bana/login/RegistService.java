/*
 * Shows the registration agreement page, opened from the registration form's service link: once
 * the layout is injected, HY_init enables JavaScript on the WebView and loads op_registerProtocol
 * from AppConfig.LOGIN_URL.
 */
package com.alvatix.bana.login;

import android.webkit.WebView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class RegistService extends HY_BaseEasyActivity {

	public RegistService() {
		activity = this;
		HY_R_layout_id = R.layout.regist_service;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@ViewInject(R.id.webview)
	WebView webview;

	/**
	 * JavaScript is enabled before loadUrl, so scripts on the page can run.
	 */
	@Override
	protected void HY_init() {
		webview.getSettings().setJavaScriptEnabled(true);
		
		webview.loadUrl(AppConfig.LOGIN_URL+"/op/op_registerProtocol");
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

}
