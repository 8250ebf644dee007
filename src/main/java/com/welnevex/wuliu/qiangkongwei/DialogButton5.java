/*
 * Shows the dialog_button5 layout as an alert dialog that a touch outside will not close. Tapping
 * its tv_button runs the callback registered through setOnClickDetermine, if one is set, and then
 * dismisses the dialog.
 */
package com.welnevex.wuliu.qiangkongwei;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnevex.R;

public class DialogButton5 extends AlertDialog {

    /**
     * Stays null until setOnClickDetermine is called; the click handler checks for null, so a
     * dialog with no callback just closes.
     */
    private Determine determine = null;
    private String value;

    public DialogButton5(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_button5);
        this.setCanceledOnTouchOutside(false);
        TextView tvValue = (TextView) findViewById(R.id.tv_button);

        tvValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (determine != null) {
                    determine.onClickDetermine();
                }
                dismiss();
            }
        });
    }

    /**
     * 设置确定按钮的点击事件
     *
     * @param deter
     */
    public void setOnClickDetermine(Determine deter) {
        this.determine = deter;
    }

    /**
     * 回调接口
     * 点击确定的接口函数，由用户去实现
     * 从而可以处理自己的业务逻辑
     */
    public interface Determine {
        public void onClickDetermine();
    }
}
