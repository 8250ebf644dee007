/*
 * Lets the user enter a recharge amount, checks it, posts it to a wallet endpoint, then requests
 * an order id and opens RechargePayActivity with it. onCreate wires the views and calls
 * insertMoney, whose click handler parses the amount and calls https. https posts the amount with
 * a ticket and random value, json reads the reply and stores cid, and description passes cid to
 * MyUtils.getOid. The dialog field is created in https and cancelled on its failure paths or in
 * description, so those steps depend on https having run first.
 */
package com.welnevex.mineactivity.qbactivity.recharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends AppCompatActivity {

    private ImageView back;
    private EditText amount;
    private Button recharge;
    private ProgressDialog dialog;
    /**
     * Set by json from the data object of a successful reply and read by description.
     */
    private String cid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qb_recharge);
        back = findViewById(R.id.qb_recharge_back);
        amount = findViewById(R.id.qb_recharge_amount);
        recharge = findViewById(R.id.qb_recharge_recharge);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        insertMoney();
    }

    private void insertMoney() {
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables the button whenever the field holds any character, spaces included, so
                // the click handler still trims and validates.
                if (charSequence.length() > 0) {
                    recharge.setEnabled(true);
                    recharge.setBackgroundResource(R.drawable.bg_blue);
                } else {
                    recharge.setEnabled(false);
                    recharge.setBackgroundResource(R.drawable.bg_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = amount.getText().toString().trim();
                Double f;
                try {
                    // An empty trimmed string or text such as "abc" makes parseDouble throw, so a
                    // toast is shown and no request is sent.
                    f = Double.parseDouble(num);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "请检查您输入的数是否合法", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Amounts below 100 stop here; for example 99.5 shows a toast, while 100 or 250.5
                // goes on to https.
                if (f < 100) {
                    Toast.makeText(getApplicationContext(), "充值金额不可以小于100元", Toast.LENGTH_SHORT).show();
                } else {
                    https(f);
                }
            }
        });
    }

    private void https(final Double f) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在确认充值，请稍候....");
        dialog.show();
        // If getTicket throws, the dialog is cancelled and no request is sent.
        String t = "";
        try {
            t = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            dialog.cancel();
            return;
        }

        Random random = new Random();
        int ra = random.nextInt();

        Map<String, String> map = new HashMap<>();
        // Concatenation uses Double.toString, so an input of 100 is sent as "100.0".
        map.put("amt", f + "");
        map.put("random", ra + "");
        map.put("ticket", t);

        final String ticket = t;
        String url = "https://m.2.service.example/default/mine/wallet.json?do=save_charge&ticket=" + ticket;

        MyUtils.jSON(map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dialog.cancel();
                Toast.makeText(getApplicationContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                json(s, f);
            }
        });
    }

    private void json(String response, final Double f) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            String code = jsonObject.optString("ecode");
            // Any ecode other than the string "0" counts as failure; the dialog is closed before
            // the server's etext is shown.
            if (!code.equals("0")) {
                dialog.cancel();
                String etext = jsonObject.optString("etext");
                MyUtils.titleToast(this, etext);
            } else {
                cid = data.optString("cid");
                description(f);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.cancel();
            Toast.makeText(getApplicationContext(), "创建订单失败", Toast.LENGTH_SHORT).show();
        }

    }

    private void description(final Double m) {
        // The dialog is closed before getOid runs, so no progress indicator shows during that
        // second request.
        dialog.cancel();
        // TextUtils.isEmpty treats both a null and an empty cid as failure.
        if (TextUtils.isEmpty(cid)) {
            Toast.makeText(getApplicationContext(), "创建订单失败", Toast.LENGTH_SHORT).show();
        } else {
            MyUtils.getOid(this, "501", cid, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    if (call != null) {//拒绝时(call为null)已提示etext
                        Toast.makeText(getApplicationContext(), "创建订单失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(String s, int i) {
                    Intent intent = new Intent(RechargeActivity.this, RechargePayActivity.class);
                    // The raw response string is passed as the oid extra without parsing.
                    intent.putExtra("oid", s);
                    startActivity(intent);
                }
            });
        }
    }
}
