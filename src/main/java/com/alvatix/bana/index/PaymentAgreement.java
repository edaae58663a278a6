/*
 * Shows one of two server-hosted agreement pages in a WebView with JavaScript enabled, chosen by
 * the "from" intent extra.
 */
package com.alvatix.bana.index;

import android.webkit.WebView;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class PaymentAgreement extends HY_BaseEasyActivity {
    {
        activity = this;
        HY_R_layout_id = R.layout.payment_adreement;
    }
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.webview)
    WebView webview;
    int from=0;
    @Override
    public void HY_initWidgetAction() {

    }

    @Override
    public void HY_initLayoutParams() {

    }
    @Override
    protected void HY_init() {
        webview.getSettings().setJavaScriptEnabled(true);
        from=getIntent().getIntExtra("from",0);
        // Only "from" equal to 1 loads the transaction page and sets its title; any other value,
        // including a missing extra (which reads as 0), loads the payment page and keeps the
        // layout's own title.
        if(from==1){
            webview.loadUrl(AppConfig.LOGIN_URL+"/op/op_securiedTransactionProtocol");//交易
            tv_title.setText("交易系统说明");
        }else{
            webview.loadUrl(AppConfig.LOGIN_URL+"/op/op_settlementPaymentProtocol");//支付
        }
    }

    @Override
    protected void HY_activity_refresh(Map<String, String> value) {

    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {

    }
}
