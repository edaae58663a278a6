/*
 * Shows the business item page for the id from the launching intent in a WebView with JavaScript
 * enabled and single-column layout.
 */
package com.alvatix.bana.find;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class ProjectDetail extends HY_BaseEasyActivity{

	@ViewInject(R.id.webview)
	WebView webview;
	
	public ProjectDetail() {
		activity = this;
		HY_R_layout_id = R.layout.project_detail;
		
	}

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
		// The id extra is joined into the query string without encoding; if the intent has no "id"
		// extra, string concatenation inserts the text "null".
		webview.loadUrl(AppConfig.LOGIN_URL+"/op/op_businessItem?id="+getIntent().getStringExtra("id"));
	}

	

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}

}
