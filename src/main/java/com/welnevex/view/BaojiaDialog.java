/*
 * Builds its view in code when shown: a centred message above a row of two equal-width buttons,
 * cancel on the left and confirm on the right. Because the constructor calls show, creating an
 * instance is enough to display it. Any type other than 3 gets the reset wording.
 */
package com.welnevex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevex.utils.MyUtils;

/**
 * Confirm dialog that shows itself when built. "确定" calls the listener's baojiaok and closes;
 * "取消" only closes. Type 1 (and the two-argument form) asks before resetting a form, type 3
 * before pasting copied text.
 */
public class BaojiaDialog extends Dialog implements View.OnClickListener {

    private final BaojiaOKListener listener;
    /**
     * Picks the wording in onCreate and is passed back to baojiaok, so one listener can tell the
     * two uses apart.
     */
    private final int type;
    private TextView ok;

    public BaojiaDialog(Context context, BaojiaOKListener listener) {
        this(context, listener, 1);
    }

    public BaojiaDialog(Context context, BaojiaOKListener listener, int type) {
        super(context);
        this.listener = listener;
        this.type = type;
        // The fields are assigned before show because show runs onCreate, which reads type.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        int pad = MyUtils.dip2px(c, 16);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView msg = new TextView(c);
        msg.setText(type == 3 ? "检测到复制的内容，是否粘贴？" : "确定清空已填写的内容吗？");
        msg.setTextColor(Color.BLACK);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        msg.setPadding(pad, pad * 2, pad, pad * 2);
        msg.setGravity(Gravity.CENTER);
        root.addView(msg);
        LinearLayout buttons = new LinearLayout(c);
        root.addView(buttons);
        TextView cancel = button(c, buttons, "取消", Color.DKGRAY, pad);
        ok = button(c, buttons, type == 3 ? "粘贴" : "确定", Color.rgb(0x1e, 0x88, 0xe5), pad);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the white layout visible, without the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private TextView button(Context c, LinearLayout parent, String text, int color, int pad) {
        TextView tv = new TextView(c);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        parent.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling the listener, so the dialog is already closed when baojiaok
        // runs; cancel stops here.
        dismiss();
        if (v == ok && listener != null) {
            listener.baojiaok(type);
        }
    }
}
