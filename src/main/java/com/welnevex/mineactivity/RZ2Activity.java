/*
 * Opens a web page in a BridgeWebView and talks to it through the JS bridge handler named
 * "appweb_login". onCreate does all the work itself and leaves BaseActivity's template methods
 * empty. It shows a progress dialog, configures the WebView, loads the page, and sends the ticket,
 * a random number and a target URL to the page as JSON. The page's reply closes the dialog. A
 * handler of the same name is also registered so the page can call back into the app.
 */
package com.welnevex.mineactivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class RZ2Activity extends BaseActivity {

    private BridgeWebView mBridgeWebView;
    private ProgressDialog dialog;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_rz);

        mBridgeWebView = (BridgeWebView) findViewById(R.id.mBridgeWebView);
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("加载中请稍候...");
        // Stays up until the page answers the first call or getTicket throws; if neither happens,
        // onDestroy dismisses it.
        dialog.show();
        mBridgeWebView.getSettings().setDefaultTextEncodingName("utf-8");
        WebSettings webSettings = mBridgeWebView.getSettings();
        mBridgeWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 9 = 9,437,184 bytes of application cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 9);
        // getDir returns a directory in the app's private storage, creating it if absent.
        String appCachePath = getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mBridgeWebView.setWebChromeClient(new WebChromeClient());
        mBridgeWebView.loadUrl("https://m.app.example/default/user/appweb.html");

        try {
            String ticket = MyUtils.getTicket(RZ2Activity.this);
            Map<String,String> map = new HashMap<>();
            map.put("ticket",ticket);
            Random random = new Random();
            // nextInt(10000) gives 0 to 9999, unlike the full-range values the other screens send.
            map.put("random",random.nextInt(10000)+"");
            map.put("url","https://m.app.example/default/mine/verify.html");
            // Builds a JSON object with ticket, random and url as string fields. It is passed to
            // the page as text through the concatenation below.
            JSONObject jsonObject = new JSONObject(map);

            mBridgeWebView.callHandler("appweb_login", jsonObject+"", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    //回调内容就是js的所有方法执行回调后的结果
                    dialog.dismiss();
                    Log.e("0", "来自web的回传数据：" + data);
                    // Any reply other than the exact string "1" counts as failure and shows a
                    // toast.
                    if (!"1".equals(data)) {
                        MyUtils.titleToast(RZ2Activity.this, "加载失败请重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Without a ticket nothing is sent to the page, so the dialog is closed here instead
            // of in the callback.
            dialog.dismiss();
        }

        // Calls the same page handler a second time with fixed text; the reply is only logged.
        mBridgeWebView.callHandler("appweb_login", "发送数据给web指定接收", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                //回调内容就是js的所有方法执行回调后的结果
                Log.e("123", "来自web的回传数据：" + data);
            }

        });

        //注册供网页调用的处理器
        mBridgeWebView.registerHandler("appweb_login", new BridgeHandler() {

            // Runs when the page calls "appweb_login". It logs the data and always answers with
            // the same fixed text.
            @Override
            public void handler(String data, CallBackFunction function) {
                //接收到网页的数据 data是网页中传递来的数据
                Log.e("2", "指定Handler接收来自web的数据：" + data);
                //该代码是回传数据给Web，要Web作出反应
                function.onCallBack("指定Handler收到Web发来的数据，回传数据给你");
            }

        });

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window when the activity closes
        // before the page replies.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }
}
