package com.welnevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class MyWebView extends WebView {

    /**
     * Loads whatever getUrl() returns during construction, if it is set. The ExampleAgent User-Agent header
     * applies to that request only.
     */
    public MyWebView(Context context, AttributeSet attrs) {
        super(context,attrs);
        Map<String,String> map = new HashMap<>();
        map.put("User-Agent", "ExampleAgent");
        String url = getUrl();
        if (url != null) {
            loadUrl(url,map);
        }
    }
}
