/*
 * An AlertDialog that shows the balance passed as qian with a prompt to recharge, and routes a tap
 * on tv_value2 to the Cancel callback. setOnClickCancel must be called before that tap can happen,
 * and the dialog does not dismiss itself on it.
 */
package com.welnevex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnevex.R;

public class DialogButton2 extends AlertDialog {
    private Context context;
    private String qian;
    private Cancel cancel = null;

    public DialogButton2(Context context, String qian) {
        super(context);
        this.context = context;
        this.qian = qian;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after onCreate, which runs when the dialog is first shown, and taps
        // outside the dialog are ignored.
        setContentView(R.layout.dialog_button2);
        setCanceledOnTouchOutside(false);
        TextView tvValue2 = (TextView) findViewById(R.id.tv_value2);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText("当前余额为:" + qian + "，请充值");
        tvValue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.onClickCancel();

            }
        });

    }

    public void setOnClickCancel(Cancel can) {
        cancel = can;

    }

    public interface Cancel {
        public void onClickCancel();
    }

}
