package com.welnevex;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnevex.base.BaseActivity;

/**
 * Shows the cargo-insurance agreement page (the 保险 links of the consignment forms).
 */
public class WebViewActivity extends BaseActivity {

    private static final String URL_INSURE = "http://m.transit.example/default/sys/insure.html?key=sys_agree_insure";
    private WebView webView;

    @Override
    protected void loadViewLayout() {
        webView = new WebView(this);
        setContentView(webView);
    }

    @Override
    protected void setMainUI() {
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        webView.loadUrl(URL_INSURE);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
