/*
 * Lets a user request an SMS verification code for a phone number and shows a resend countdown.
 * Tapping getcode trims the typed number and passes it, with the tag flag and a fixed endpoint, to
 * MyUtils.getYZM. On a response, MyUtils.getTime is handed mHandler, whose messages carry the
 * seconds left in what and redraw the text until zero restores it. The tag field is shared by the
 * click handler, the response callback and the handler. showPopWindow builds a dimmed, centered
 * popup whose two options dismiss it or open RegisterActivity, and backgroundAlpaha applies the
 * dimming.
 */
package com.welnevex.loginactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 验证码登录页
 */
public class TCRLoginActivity extends BaseActivity {

    private EditText number, code;
    private Button login;
    private TextView getcode;
    private ImageView back;//图标
    private String phone_num;//用户注册手机号
    private PopupWindow window;
    /**
     * True while a new code may be requested: cleared once a send gets a response and set back
     * when the countdown handler sees zero.
     */
    private boolean tag = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tcr_login);
        findViewById();
    }

    @Override
    protected void setMainUI() {

    }

    private void findViewById() {
        number = (EditText) findViewById(R.id.tcr_login_phone_number);
        code = (EditText) findViewById(R.id.tcr_login_code);
        getcode = (TextView) findViewById(R.id.tcr_login_get_code);
        back= (ImageView) findViewById(R.id.tcr_login_back);
        login= (Button) findViewById(R.id.tcr_login_login);
    }

    @Override
    protected void setListener() {
        // Relies on loadViewLayout having bound the views before listeners are attached.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone_num = number.getText().toString().trim();

                String url = "http://api.example/default/mine/bssextract.json?do=sms";
                // tag is passed by value, so getYZM sees the flag as it stood at this tap, before
                // any response clears it.
                MyUtils.getYZM(phone_num, TCRLoginActivity.this, tag, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The countdown starts only after a response; onError leaves tag and the
                        // button text unchanged.
                        MyUtils.getTime(mHandler);
                        tag = false;
                    }
                });
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    protected void processLogic() {

    }
    //倒计时显示
    private Handler mHandler = new Handler() {
        // The Handler is created on the main thread with its looper, so this runs there and may
        // touch getcode directly. msg.what is the seconds left: what = 5 shows "5秒后可重新发送" in grey,
        // and what = 0 overwrites that with the idle text and color and reopens requests.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getcode.setTextColor(getResources().getColor(R.color.grey));
            getcode.setText(msg.what + "秒后可重新发送");
            if (msg.what == 0) {
                tag = true;
                getcode.setTextColor(getResources().getColor(R.color.qingse));
                getcode.setText("获取验证码");
            }

        }
    };

    private void showPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_not_tcr, null);
        TextView cancel = (TextView) view.findViewById(R.id.pop_not_tcr_cancel);
        TextView register = (TextView) view.findViewById(R.id.pop_not_tcr_register);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TCRLoginActivity.this, RegisterActivity.class));
            }
        });

        // Kept in a field so the cancel listener, built before the window exists, can dismiss it.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置pop获取焦点，如果为false点击返回按钮会退出当前Activity，如果pop中有Editor的话，focusable必须要为true
        window.setFocusable(true);
        //设置pop的背景
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        //设置pop透明效果
        backgroundAlpaha(TCRLoginActivity.this, 0.5f);
        window.setContentView(view);
        window.setOutsideTouchable(true);//点击空白处时，隐藏掉pop窗口
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        //添加pop窗口关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpaha(TCRLoginActivity.this, 1f);
            }
        });
    }

    public void backgroundAlpaha(Activity context, float bgAlpha) {
        // getAttributes hands back the window's params, and the change takes effect only when
        // setAttributes passes them back. With alpha from 0.0 to 1.0, 0.5f makes the whole window
        // half transparent and 1f restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
