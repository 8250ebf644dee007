package com.welnevex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyDialog extends AlertDialog{

    /**
     *
     * @param context  上下文
     * @param cancelable 是否可以取消
     * @param cancelListener 取消监听
     */
    protected MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // The constructor is protected, so only subclasses or code in the same package can create
        // this. Cancel settings pass straight to AlertDialog.
        super(context, cancelable, cancelListener);
    }
}
