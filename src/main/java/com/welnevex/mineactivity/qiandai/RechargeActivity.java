/*
 * Collects a recharge amount and starts payment through two chained POST requests. The send button
 * is enabled only while the field parses to a number of at least 100. Sending posts the trimmed
 * amount to save_charge, and the returned cid is passed to UnifiedOrder. UnifiedOrder posts that
 * cid as lid with a fixed tid of 501 to create an order. The order's oid and the entered text then
 * go to the recharge-type screen, and this screen closes.
 */
package com.welnevex.mineactivity.qiandai;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.zijinliushui.ChongZhiLeiXingActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额充值
 */

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText etMoney;
    private TextView tvSend, tv_right;
    /**
     * The send button's own background, recoloured to show whether sending is allowed. The cast
     * requires the layout to give tv_send a GradientDrawable background.
     */
    private GradientDrawable drawable;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("余额充值");
        etMoney = (EditText) findViewById(R.id.et_money);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tv_right = (TextView) findViewById(R.id.tv_right);
        //隐藏充值记录按钮
        tv_right.setVisibility(View.GONE);
        tv_right.setText("充值记录");
        drawable = (GradientDrawable) tvSend.getBackground();
        drawable.setColor(getResources().getColor(R.color.no_click));
        // The button starts disabled, matching the no_click colour. The watcher
        // changes its state only after the amount is edited.
        tvSend.setEnabled(false);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("s--->" + s);
                // Amounts below 100 disable sending: "99.5" disables and "100" enables. Text that
                // does not parse, such as an emptied field or a lone ".", throws and is caught.
                // The button is then disabled.
                try {
                    if (Double.parseDouble("" + s) < 100) {
                        drawable.setColor(getResources().getColor(R.color.no_click));
                        tvSend.setEnabled(false);
                    } else {
                        drawable.setColor(getResources().getColor(R.color.blue));
                        tvSend.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    drawable.setColor(getResources().getColor(R.color.no_click));
                    tvSend.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                getRecharge();
                break;
            case R.id.iv_back:
                finish();
                break;
            // The hidden record button just closes this screen when tapped.
            case R.id.tv_right:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Sends the amount trimmed, so " 150 " is posted as "150". Both callbacks here and in
     * UnifiedOrder leave onError empty, so a failed request shows nothing and the screen stays
     * open with the button still enabled.
     */
    private void getRecharge() {
        params = new HashMap<>();
        params.put("amt", etMoney.getText().toString().trim());
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.api.example/v2/default/mine/wallet.json?do=save_charge", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns "" when cid is absent, and that empty value is still
                    // passed on to create the order.
                    String cid = jsonObject.optString("cid");
                    UnifiedOrder(cid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * lid receives the cid from the charge step. The order is therefore tied to that charge
     * record, and tid is always sent as "501".
     */
    private void UnifiedOrder(String lid) {
        params = new HashMap<>();
        params.put("lid", lid);
        params.put("tid", "501");
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.api.example/v2/default/odr/order.json?do=add", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Intent intent = new Intent(RechargeActivity.this,ChongZhiLeiXingActivity.class);
                    // optInt gives 0 when oid is missing, so the next screen would receive "0".
                    // The amount is re-read from the field at response time without trimming, so
                    // it may differ from the value that was posted if the field was edited
                    // meanwhile.
                    intent.putExtra("oid", "" + jsonObject.optInt("oid"));
                    intent.putExtra("qian", "" + etMoney.getText());
                    startActivity(intent);
                    // Finishing here means that pressing back from the payment-type screen skips
                    // this form.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
