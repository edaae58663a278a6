/*
 * Shows a server page in a WebView: on init it enables JavaScript and loads the share-page
 * instruction path under AppConfig.LOGIN_URL, while the other lifecycle hooks do nothing.
 */
package com.alvatix.bana.index;

import android.webkit.WebView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class ShareRegistExplain extends HY_BaseEasyActivity {
	@ViewInject(R.id.webview)
	WebView webview;

	{
		activity = this;
		HY_R_layout_id = R.layout.share_regist_explain;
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
		webview.loadUrl(AppConfig.LOGIN_URL
				+ "/op/op_sharePageInstruction");
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
}
