// Stand-in for the QQ SDK entry point: there is no QQ here, so no session exists and every share is reported as not done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

public class Tencent {

    private static final String UNAVAILABLE = "QQ不可用，未分享";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No one can sign in to QQ here. */
    public boolean isSessionValid() {
        return false;
    }

    public String getOpenId() {
        return null;
    }

    /** Reports the share as failed: to the listener when there is one, else to the user. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, UNAVAILABLE, null));
        } else {
            Toast.makeText(activity, UNAVAILABLE, Toast.LENGTH_SHORT).show();
        }
    }
}
