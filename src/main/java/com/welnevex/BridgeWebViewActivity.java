/*
 * Shows a web page inside the app. setMainUI finds the BridgeWebView and turns on JavaScript and
 * DOM storage, then processLogic loads the "url" extra into it, so setMainUI must run first or
 * webView is still null. Back steps through the page history before it closes the screen.
 */
package com.welnevex;

import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.welnevex.base.BaseActivity;

/**
 * Web page opened by links (SchemeActivity http(s) links, news rows, agreements). Extra "url".
 */
public class BridgeWebViewActivity extends BaseActivity {

    private BridgeWebView webView;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mine_rz);
    }

    @Override
    protected void setMainUI() {
        webView = (BridgeWebView) findViewById(R.id.mBridgeWebView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps clicked links loading in this view instead of handing them
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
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
