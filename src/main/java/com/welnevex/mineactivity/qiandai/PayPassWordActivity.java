/*
 * Collects the 6-digit pay password on a dialog-styled screen and submits the withdrawal. onCreate
 * reuses a payment dialog layout: it hides the balance row and the recharge link and shows the
 * amount from the "amt" extra. onClick handles cancel, forgotten password and confirm. Confirm
 * checks the length, then withdraw sends amt, bid, vcode and the password, and on a reply returns
 * RESULT_OK.
 */
package com.welnevex.mineactivity.qiandai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.http.HttpUtils;
import com.welnevex.loginactivity.LosePassWordActivity;
import com.welnevex.utils.CustomToast;
import com.welnevex.view.PayPwdEditText;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Pay-password step of a withdrawal (WithdrawalsActivity). Extras amt, vcode and bid; the 6-digit
 * password is posted with them to cash.json?do=save, and the screen closes with RESULT_OK once the
 * withdrawal is accepted.
 */
public class PayPassWordActivity extends Activity implements View.OnClickListener {

    private PayPwdEditText payPwdEditText;
    private TextView send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects a window feature request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_button3);
        ((TextView) findViewById(R.id.tv_money)).setText("￥" + getIntent().getStringExtra("amt"));
        findViewById(R.id.rl_balance).setVisibility(View.GONE);
        findViewById(R.id.tv_pay_recharge).setVisibility(View.GONE);
        payPwdEditText = (PayPwdEditText) findViewById(R.id.password);
        // The 6 here sets the number of password boxes and must match the length check in onClick.
        // If one changes without the other, no entry can pass the check.
        payPwdEditText.initStyle(R.drawable.shape_dd_activity_item_pay_pwd, 6, 0.33f, R.color.grey, R.color.black, 20);
        send = (TextView) findViewById(R.id.tv_value2);
        send.setOnClickListener(this);
        findViewById(R.id.tv_value1).setOnClickListener(this);
        findViewById(R.id.tv_pay_wjmm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_value1:
                finish();
                break;
            case R.id.tv_pay_wjmm:
                startActivity(new Intent(this, LosePassWordActivity.class));
                break;
            case R.id.tv_value2:
                String pwd = payPwdEditText.getPwdText();
                // Only a full six-character entry is sent. A shorter one shows a toast and keeps
                // the screen open for more input.
                if (pwd.length() != 6) {
                    CustomToast.showToast(this, "请输入6位密码", Toast.LENGTH_SHORT);
                    return;
                }
                withdraw(pwd);
                break;
        }
    }

    private void withdraw(String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("amt", getIntent().getStringExtra("amt"));
        params.put("bid", getIntent().getStringExtra("bid"));
        params.put("vcode", getIntent().getStringExtra("vcode"));
        params.put("paypwd", pwd);
        // The confirm button is disabled before the request, so a second tap cannot post the same
        // withdrawal again while this one runs. The button is also handed to OkHttpPostTicket.
        send.setEnabled(false);
        HttpUtils.getInstance().OkHttpPostTicket(true, send, "https://m.example/v2/default/mine/cash.json?do=save", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                CustomToast.showToast(PayPassWordActivity.this, "提现申请已提交", Toast.LENGTH_SHORT);
                // The launching intent goes back as the result data, still carrying amt, bid and
                // vcode.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }
}
