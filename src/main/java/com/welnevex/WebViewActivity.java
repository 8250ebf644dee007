package com.welnevex;

/**
 * Shows the cargo-insurance agreement page (the 保险 links of the consignment forms) in the app's web screen.
 */
public class WebViewActivity extends BridgeWebViewActivity {

    private static final String URL_INSURE = "http://m.transit.example/default/sys/insure.html?key=sys_agree_insure";

    @Override
    protected void processLogic() {
        getIntent().putExtra("url", URL_INSURE);
        super.processLogic();
    }
}
