package com.welnevex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welnevex.utils.SPHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The application: keeps the stack of open screens, the WeChat api and the app's HTTP client.
 */
public class MyApplication extends Application {
    /** Set by the login screen so the next screen shown reloads its data (BaseActivity.onStart). */
    public static boolean loginreturn = false;
    public static boolean istologin = false;
    /** Set when a WeChat payment has succeeded; read and reset by ChongZhiLeiXingActivity. */
    public static boolean WXPAYOK = false;
    /** Screen width in pixels, stored by HomeFragment. */
    public static int phonewid;
    /** The WeChat app id; PayActivity sends the same id with its pay request. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static MyApplication instance;
    private final List<Activity> activities = new LinkedList<>();
    private IWXAPI wxapi;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SPHelper.init(this);
        OkHttpUtils.initClient(buildClient());
    }

    /**
     * The setting: the system property "welnevex.server" (for example http://127.0.0.1:8080)
     * sends every request of this client to that scheme, host and port, keeping path and query.
     * Unset, the addresses written in the code stand.
     */
    static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
        final HttpUrl server = HttpUrl.parse(System.getProperty("welnevex.server", ""));
        if (server != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        return builder.build();
    }

    public IWXAPI getWXAPI() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            wxapi.registerApp(WX_APP_ID);
        }
        return wxapi;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Drops a destroyed screen from the stack. */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes the top num screens, the current one first. */
    public void finishnumActivity(int num) {
        for (int i = 0; i < num && !activities.isEmpty(); i++) {
            Activity activity = activities.remove(activities.size() - 1);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Back to the home tab: closes every screen but MainActivity and shows its first tab. */
    public void fanhuishouye() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
                activities.remove(activity);
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", 0);
        startActivity(intent);
    }
}
