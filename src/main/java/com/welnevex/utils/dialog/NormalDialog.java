/*
 * A dialog that shows the dialog_normal layout over a fully transparent window background and
 * ignores touches outside it.
 */
package com.welnevex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;

import com.welnevex.R;

/**
 * 普通的Dialog
 */
public class NormalDialog extends Dialog {
    public NormalDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_normal);
        setCanceledOnTouchOutside(false);
    }
}
