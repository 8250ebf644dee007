package com.welnevex.utils.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the one loading dialog (NormalDialog) that the request helpers open and callers close.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();
    private NormalDialog normalDialog;

    public static DialogManager getInstnce() {
        return instance;
    }

    /** Shows the loading dialog over the given screen; a context that is no live screen shows none. */
    public void showNormalDialog(Context context) {
        dismissNormalDialog();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            normalDialog = new NormalDialog(context);
            normalDialog.show();
        }
    }

    public void dismissNormalDialog() {
        if (normalDialog != null) {
            try {
                normalDialog.dismiss();
            } catch (RuntimeException e) {
                // the screen that held it is already gone
            }
            normalDialog = null;
        }
    }
}
