/*
 * Shows one education item as a web page. The constructor sets the layout, and HY_init enables
 * JavaScript, switches the WebView to single-column layout and loads the page for the "id" extra
 * sent by the EducationTraining list.
 */
package com.alvatix.bana.find;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**教育培训详情*/
public class EducationDeatil  extends HY_BaseEasyActivity{
	@ViewInject(R.id.webview)
	 WebView webview;
	public EducationDeatil()
	{
		activity = 	this;	
		HY_R_layout_id = R.layout.education_detail;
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
		// With no "id" extra, concatenation puts the text "null" into the address instead of an
		// id.
		webview.loadUrl(AppConfig.LOGIN_URL+"/op/op_education?id="+getIntent().getStringExtra("id"));
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
		
	}

}
