/*
 * An AlertDialog with a title, a message and two text buttons. The caller passes the texts to the
 * constructor, registers Determine and Cancel callbacks through the setters, and then shows it.
 * Each button runs its callback and then dismisses the dialog. Touching outside the dialog and the
 * back key do not close it, so only the two buttons end it.
 */
package com.welnevex.wuliu.fabu;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welnevex.R;

/**
 * 两个按钮的自定义Dialog
 */
public class DialogButton extends AlertDialog {

    private String title;// 标题
    /**
     * value1 labels the button that fires Determine; value2 labels the one that fires Cancel.
     */
    private String value1, value2;
    private Context context;
    private TextView tvContent;
    private String textValue;//提示内容

    // 自定义接口 用来监听按钮是否被点击
    public interface Determine {
        void onClickDetermine();// 监听事件的方法 用来监听确定按钮是否被点击
    }

    public interface Cancel {
        void onClickCancel();
    }

    /**
     * Both must be set before the matching button is tapped, because the click handlers call them
     * directly.
     */
    private Determine determine = null;
    private Cancel cancel = null;

    public DialogButton(Context context, String title, String textValue, String value1, String value2) {
        super(context);
        this.context = context;
        this.title = title;
        this.textValue = textValue;
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_button);
        // Together with onKeyDown, this keeps the user from leaving without choosing a button.
        setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvContent = (TextView) this
                .findViewById(R.id.tv_content);
        TextView tvValue1 = (TextView) this
                .findViewById(R.id.tv_value1);
        TextView tvValue2 = (TextView) this
                .findViewById(R.id.tv_value2);

        // 确定按钮监听事件
        tvValue1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the dialog still showing.
                determine.onClickDetermine();
                dismiss();
            }
        });
        tvValue2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel.onClickCancel();
                dismiss();
            }
        });
        tvTitle.setText(title);
        tvContent.setText(textValue);
        tvValue1.setText(value1);
        tvValue2.setText(value2);

    }

    /**
     * 设置内容字体颜色
     */
    public void setTextColors(int colors) {
        // Takes a colour resource id, not a colour value. tvContent is bound only in onCreate, so
        // this works only after the dialog has been created.
        tvContent.setTextColor(context.getResources().getColor(colors));
    }

    /**
     * 确定和取消监听
     */
    public void setOnClickDetermine(Determine deter) {
        this.determine = deter;
    }

    public void setOnClickCancel(Cancel can) {
        this.cancel = can;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is not passed to the base dialog, so the base dialog does not start its
        // back handling and the dialog stays open.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
