// Stand-in for the version check library (com.allenliu.versionchecklib): a Service that fetches the version-check URL and hands the answer to onResponses.
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Started with the check URL as the intent's data, it GETs that URL through okhttp3 and calls
 * onResponses with the body on the main thread. showVersionDialog offers the download URL to the
 * apps that can open it, under the given title and message; the user picks one or backs out.
 */
public abstract class AVersionService extends Service {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Receives the body of the version-check answer. */
    public abstract void onResponses(AVersionService service, String response);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getDataString();
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    final String body = response.body() == null ? "" : response.body().string();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResponses(AVersionService.this, body);
                            stopSelf(startId);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    stopSelf(startId);
                }
            }
        }, "version-check").start();
        return START_NOT_STICKY;
    }

    /** Offers the download URL to the apps that open it, titled with title and carrying updateMsg and paramBundle. */
    public void showVersionDialog(String downloadUrl, String title, String updateMsg, Bundle paramBundle) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        view.putExtra(Intent.EXTRA_TEXT, updateMsg);
        if (paramBundle != null) view.putExtras(paramBundle);
        Intent chooser = Intent.createChooser(view, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
