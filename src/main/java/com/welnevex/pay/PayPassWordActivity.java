/*
 * Lets the user set a payment password by confirming the stored phone number with an SMS code.
 * processLogic fills the phone view from the "user" preferences. Tapping the code label posts that
 * number, and a response starts getTime, whose background thread counts a static counter down from
 * 60 and sends each value to mHandler. mHandler updates the label on the main thread and
 * re-enables it at zero. Submitting checks phone, password, confirmation and code in turn, then
 * posts all three and closes the screen on any response.
 */
package com.welnevex.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.SPHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/*
 * 此处的修改支付密码是用手机号和验证码修改的
 */
public class PayPassWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText pwd;
    private EditText rewite;
    private EditText yzm;
    private TextView mTextView;
    private TextView phone;
    private String phone_num;

    private boolean tag = true;
    /**
     * Static, so the count is shared by every instance of this activity and by every thread
     * getTime starts; each getTime call resets it to 60.
     */
    private static int time = 60;
    private Button send;

    /**
     * Created with the activity on its thread, so the countdown thread changes the label only
     * through the messages it sends here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, including the last, first shows msg.what seconds in grey; for 0 the
            // branch below then replaces that with the blue prompt and makes the label tappable
            // again.
            mTextView.setTextColor(getResources().getColor(R.color.grey));
            mTextView.setText(msg.what + "s后可重试");
            if (msg.what == 0) {
                tag = true;
                mTextView.setTextColor(getResources().getColor(R.color.blue));
                mTextView.setText("获取验证码");
                mTextView.setEnabled(true);
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("设置支付密码");
        phone = (TextView) findViewById(R.id.modify_login_phone);
        pwd = (EditText) findViewById(R.id.modify_login__newpwd);
        rewite = (EditText) findViewById(R.id.modify_login__rewrite);
        yzm = (EditText) findViewById(R.id.modify_login_yanzheng);
        mTextView = (TextView) findViewById(R.id.modify_login_get_yanzheng);
        send = (Button) findViewById(R.id.modify_login_send);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTextView.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Falls back to an empty string when no phone is stored, which then fails the 11-character
        // check in onClick and the pattern in sendPWD.
        phone.setText(getSharedPreferences("user", MODE_PRIVATE).getString("phone", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.modify_login_get_yanzheng:
                // Disabled before validation so a second tap cannot send another request while
                // this one is pending; each exit below that sends nothing must enable it again.
                mTextView.setEnabled(false);
                phone_num = phone.getText().toString().trim();
                // Only the length is checked here, so any 11 characters pass; sendPWD applies the
                // stricter digit pattern.
                if (TextUtils.isEmpty(phone_num) || phone_num.length() != 11) {
                    CustomToast.showToast(this, "电话号码有误", Toast.LENGTH_SHORT);
                    mTextView.setEnabled(true);
                    break;
                } else {
                    // A fresh map for each request, so values from an earlier submit are not sent
                    // along.
                    params = new HashMap<>();
                    params.put("mobile", phone_num);
                    // The countdown starts only from onResponse. On error the label is enabled again
                    // and no countdown runs.
                    HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.app.example/v2/default/mine/pfe/paypwd.json?do=sms", params, this, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (call != null) {//拒绝时(call为null)已提示etext
                                CustomToast.showToast(PayPassWordActivity.this, "验证码发送失败", Toast.LENGTH_SHORT);
                            }
                            // Enabled again on every failure, whether or not a toast was shown, so
                            // the user can ask for another code.
                            mTextView.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            jsonYZM(response);
                        }
                    });
                }
                break;

            case R.id.modify_login_send:
                sendPWD();
                break;

        }
    }

    /**
     * The response body is not read; any response reaching onResponse starts the 60-second
     * countdown.
     */
    private void jsonYZM(String response) {
        getTime(mHandler);
    }

    /**
     * Traced: time is set to 60, then each pass sleeps one second, decrements and sends the new
     * value, so messages 59, 58, … 0 arrive about a second apart, and the loop exits when it next
     * sees 0, about 60 seconds after the start.
     */
    public static void getTime(final Handler mHandler) {
        time = 60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every thread started here locks the same Class object of this anonymous
                // Runnable, so a later countdown loop waits until an earlier one has left its
                // loop.
                synchronized ((getClass())) {
                    while (true) {
                        try {
                            if (time == 0)
                                break;
                            Thread.sleep(1000);
                            time--;
                            Message msg = Message.obtain();
                            msg.what = time;
                            mHandler.sendMessage(msg);

                        } catch (InterruptedException e) {
                            // An interrupt is only printed and the loop goes on, so interrupting
                            // the thread does not stop the countdown.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }


    /*
     * 提交修改密码
     */
    private void sendPWD() {
        // Checks run in a fixed order and stop at the first failure, each showing one toast: phone
        // pattern, empty password, six characters, matching confirmation, empty code.
        phone_num = phone.getText().toString().trim();
        String ste = yzm.getText().toString().trim();
        String passwd = pwd.getText().toString().trim();
        String rewrite_passwd = rewite.getText().toString().trim();
        // A 1 followed by exactly ten digits: "12345678901" passes, while "22345678901" or a
        // ten-digit number fails.
        boolean matches = phone_num.matches("[1][0-9]{10}");
        if (!matches) {
            CustomToast.showToast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
            phone.setFocusable(true);
        } else if (TextUtils.isEmpty(passwd)) {
            CustomToast.showToast(this, "密码为空", Toast.LENGTH_SHORT);
            pwd.requestFocus();
        } else if (passwd.length() != 6) {
            // Length is counted after trimming, so surrounding spaces don't count; letters are not
            // rejected here.
            CustomToast.showToast(this, "密码必须为6位", Toast.LENGTH_SHORT);
            pwd.requestFocus();
        } else if (!(passwd.equals("")) && !(passwd.equals(rewrite_passwd))) {
            CustomToast.showToast(this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT);
            // On a mismatch both fields are cleared so the pair is entered again.
            pwd.setText("");
            rewite.setText("");
            pwd.requestFocus();
        } else if (TextUtils.isEmpty(ste)) {
            CustomToast.showToast(this, "验证码为空", Toast.LENGTH_SHORT);
            yzm.requestFocus();
        } else {
            // The trimmed password is sent with the phone and the code received from the earlier
            // SMS request.
            params = new HashMap<>();
            params.put("mobile", phone_num);
            params.put("pwd", passwd);
            params.put("vcode", ste);
            HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.app.example/v2/default/mine/pfe/paypwd.json?do=save", params, this, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (call != null) {//拒绝时(call为null)已提示etext
                        CustomToast.showToast(PayPassWordActivity.this, "修改失败", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    json(response);
                }
            });
        }
    }

    /**
     * The body is not read; any response delivered to onResponse is shown as success and closes
     * the screen.
     */
    private void json(String response) {
        CustomToast.showToast(this, "修改成功", Toast.LENGTH_SHORT);
        finish();
    }
}
