package com.welnevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.http.HttpUtils;
import com.welnevex.loginactivity.LosePassWordActivity;
import com.welnevex.mineactivity.qiandai.RechargeActivity;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.view.PayPwdEditText;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog-styled activity for a 6-digit pay password. Without payMoney, it returns the password to
 * the caller with RESULT_OK. With payMoney, it pays the order from the balance itself and returns
 * result code 1112.
 */
public class PayPwdAlertDialog extends Activity implements View.OnClickListener {
    private PayPwdEditText payPwdEditText;
    private TextView tv_value2;
    private LinearLayout ll;
    private RelativeLayout rl_balance;

    /*支付金额*/
    private String payMoney;
    /*余额*/
    private String balance;
    /*券 ids*/
    private String cids;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_button3);
        init();
    }

    private void init() {
        payMoney = getIntent().getStringExtra("payMoney");
        balance = getIntent().getStringExtra("balance");
        cids = getIntent().getStringExtra("cids");
        ll = (LinearLayout) findViewById(R.id.ll);
        rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
        // With no amount, the amount and balance rows are hidden with INVISIBLE, so they still
        // take up space.
        if (TextUtils.isEmpty(payMoney)) {
            ll.setVisibility(View.INVISIBLE);
            rl_balance.setVisibility(View.INVISIBLE);
        } else {
            TextView tv_money = (TextView) findViewById(R.id.tv_money);
            tv_money.setText("￥" + payMoney);
            TextView tv_balance = (TextView) findViewById(R.id.tv_balance);
            tv_balance.setText(balance);
        }
        tv_value2 = (TextView) findViewById(R.id.tv_value2);
        payPwdEditText = (PayPwdEditText) findViewById(R.id.password);
        // The 6 here is the password length that onClick checks.
        payPwdEditText.initStyle(R.drawable.shape_dd_activity_item_pay_pwd, 6, 0.33f, R.color.grey, R.color.black, 20);
        findViewById(R.id.tv_value1).setOnClickListener(this);
        tv_value2.setOnClickListener(this);
        findViewById(R.id.tv_pay_wjmm).setOnClickListener(this);
        findViewById(R.id.tv_pay_recharge).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_value1:
                finish();
                break;
            case R.id.tv_value2:
                String text = payPwdEditText.getPwdText();
                if (text.length() != 6) {
                    CustomToast.showToast(this, "请输入6位密码", Toast.LENGTH_SHORT);
                    return;
                }
                // In password-only mode, the launching intent is reused as the result, carrying
                // its original extras plus "pwd".
                if (TextUtils.isEmpty(payMoney)){
                    Intent intent = getIntent();
                    intent.putExtra("pwd", text);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                payLmny(text);
                // Disabled to block repeat submission. onError and onResponse enable it again.
                tv_value2.setEnabled(false);
                break;
            case R.id.tv_pay_wjmm:
                Intent forgetPwdIntent=new Intent(this, LosePassWordActivity.class);
                startActivity(forgetPwdIntent);
                break;
            case R.id.tv_pay_recharge:
                Intent rechargeIntent = new Intent(this, RechargeActivity.class);
                startActivity(rechargeIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the order id from the "oid" extra, the coupon ids only when non-empty, and the entered
     * password.
     */
    private void payLmny(String text) {
        Map<String, String> maptwo = new HashMap<>();
        maptwo.put("oid", getIntent().getStringExtra("oid"));//余额支付
        if (!TextUtils.isEmpty(cids))
            maptwo.put("cids", cids);//优惠券id集
        maptwo.put("paypwd", text);
        HttpUtils.getInstance().OkHttpPostTicket(true, tv_value2, "https://m.2.api.example/v2/default/odr/pay.json?do=lmny", maptwo, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                tv_value2.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("支付余额-->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                tv_value2.setEnabled(true);
                try {
                    CustomToast.showToast(PayPwdAlertDialog.this, "支付成功", Toast.LENGTH_SHORT);
                    Intent rIntent = new Intent();
                    rIntent.putExtra("pwd", "成功");
                    // An empty body or the literal text "null" skips tid and lid. A body that is
                    // not JSON throws, which skips setResult, the broadcasts and finish.
                    if (!TextUtils.isEmpty(response) && !("" + response).equals("null")) {// 有返回数据时带回 tid、lid

                        JSONObject data = new JSONObject(response);
                        if (data != null) {
                            rIntent.putExtra("tid", data.optString("tid"));
                            rIntent.putExtra("lid", data.optString("lid"));
                        }
                    }
                    // Result code 1112 with "pwd" set to "成功". The three broadcasts are addressed
                    // by action name to the screens that should refresh.
                    setResult(1112, rIntent);
                    Intent intent = new Intent("ConsignmentManageActivity");
                    sendBroadcast(intent);
                    Intent intent1 = new Intent("ConsignmentManageThreeFragment");
                    sendBroadcast(intent1);
                    Intent intent2 = new Intent("ConsignmentManageTwoFragment");
                    sendBroadcast(intent2);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
