// Stand-in for the WebView JS bridge library (com.github.lzyzsd.jsbridge): a WebView that passes named calls and answers between the app and the page's WebViewJavascriptBridge object.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * When a page finishes loading, the view gives it a window.WebViewJavascriptBridge object
 * (init, registerHandler, callHandler, send; the document gets a WebViewJavascriptBridgeReady
 * event). callHandler sends a call to a handler the page registered (queued until the page has
 * loaded) and hands its answer to the CallBackFunction; calls from the page reach the
 * BridgeHandler registered under their name, whose answer goes back to the page.
 */
public class BridgeWebView extends WebView {

    private static final String CHANNEL = "BridgeWebViewChannel";
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0,defaultHandler=null;"
            + "function post(m){window." + CHANNEL + ".post(JSON.stringify(m));}"
            + "function withCallback(m,cb){if(cb){var id='cb_'+(++uid)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}post(m);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){withCallback({handlerName:n,data:d},cb);},"
            + "send:function(d,cb){withCallback({data:d},cb);},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
            + "var r=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h)h(m.data,r);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private List<String> mStartupMessages = new ArrayList<>();
    private long mUid;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Channel(), CHANNEL);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mStartupMessages == null) mStartupMessages = new ArrayList<>();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(BRIDGE_JS, null);
                List<String> queued = mStartupMessages;
                mStartupMessages = null;
                if (queued != null) {
                    for (String message : queued) dispatch(message);
                }
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) mHandlers.put(handlerName, handler);
    }

    /** Calls the page's handler handlerName with data; its answer goes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String id = "JAVA_CB_" + (++mUid) + "_" + System.currentTimeMillis();
                mCallbacks.put(id, callBack);
                message.put("callbackId", id);
            }
            if (mStartupMessages != null) mStartupMessages.add(message.toString());
            else dispatch(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatch(String message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    /** A message from the page: an answer to one of our calls, or a call to a registered handler. */
    private void receive(String json) {
        try {
            JSONObject message = new JSONObject(json);
            String responseId = message.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction callBack = mCallbacks.remove(responseId);
                if (callBack != null) callBack.onCallBack(message.optString("responseData", null));
                return;
            }
            final String callbackId = message.optString("callbackId", null);
            BridgeHandler handler = mHandlers.get(message.optString("handlerName", ""));
            if (handler == null) return;
            handler.handler(message.optString("data", null), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null) return;
                    try {
                        JSONObject response = new JSONObject();
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                        dispatch(response.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The page's way in; WebView calls it off the main thread. */
    public final class Channel {
        @JavascriptInterface
        public void post(final String json) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receive(json);
                }
            });
        }
    }
}
