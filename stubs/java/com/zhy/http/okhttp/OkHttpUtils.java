// Stands in for okhttputils (com.zhy.http.okhttp): the builders hand on to okhttp3 and the callbacks run on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Entry point of the request builders. The app hands in its client once (MyApplication); until
 * then a default client is used.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    /**
     * Each call here builds a new instance and replaces any earlier one, unlike okhttputils, where
     * a client handed in after the first instance exists is ignored.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Sends the call; a reply that is not 2xx or fails to parse goes to onError. */
    public <T> void execute(final Call call, final int id, final Callback<T> callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFailure(c, e, id, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                // Unlike okhttputils, this stub reports no cancelled call as a failure, offers no
                // validateReponse hook and does not swap a null callback for a default one.
                try {
                    if (!response.isSuccessful()) {
                        sendFailure(c, new IOException("request failed, response code is " + response.code()), id, callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendFailure(c, e, id, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void sendFailure(final Call call, final Exception e, final int id, final Callback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }
}
