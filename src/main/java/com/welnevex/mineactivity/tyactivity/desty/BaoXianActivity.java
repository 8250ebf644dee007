/*
 * Lets the user choose and pay for insurance on one consignment, chosen by the "cid" extra.
 * loadViewLayout hides the price lines and calls initData, which loads the current insurance
 * record. json fills the policy-holder and beneficiary fields, restores the chosen type and wires
 * the pay button according to the payment state. The radio listener and json share tid, aDouble
 * and esti, so choosing a type recomputes the premium from the vehicle estimate. Saving posts the
 * form, then requests an order id of type "102" through MyUtils.getOid and opens PayActivity with
 * it.
 */
package com.welnevex.mineactivity.tyactivity.desty;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  托运-发布页面-保险签署界面
 */
public class BaoXianActivity extends BaseActivity{
    private ImageView back;
    private RadioButton jiben;
    private RadioButton quane;
    private TextView name;
    private TextView phone;
    private TextView name2;
    private TextView price;
    private TextView des;
    private Button pay;
    /**
     * Consignment id from the intent; it is used for loading, saving and the payment order.
     */
    private String cid;
    /**
     * Vehicle estimate from the reply, in units of 万 as the label shows; the full-insurance
     * premium is esti * 10000 * 0.0004.
     */
    private double esti;
    private RadioGroup baoxian;
    /**
     * Premium last computed for the chosen type; it feeds the price label.
     */
    private double aDouble = 0.0;
    /**
     * Insurance type: 1 until a type is chosen, which checkData rejects; 2 for basic and 3 for
     * full. json replaces it with the server's tid.
     */
    private int tid = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bao_xian);
        findViewById();
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        // Price and description stay hidden until a type is selected.
        price.setVisibility(View.GONE);
        des.setVisibility(View.GONE);
        initData();
    }

    @Override
    protected void setMainUI() {
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaoXianActivity.this.finish();
            }
        });
        // Any selection shows both lines and recomputes the premium. For example, esti 15 gives 15
        // * 10000 * 0.0004 = 60, shown as "￥60.00"; basic is always ￥0.00.
        baoxian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                price.setVisibility(View.VISIBLE);
                des.setVisibility(View.VISIBLE);
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.des_baoxian_activity_jiben:
                        aDouble = 0.00;
                        tid = 2;
                        price.setText("保险金额: ￥0.00");
                        des.setText("基本保险=完全免费，保险费用由平台支付");

                        break;
                    case R.id.des_baoxian_activity_quane:
                        aDouble = esti * 10000 * 0.0004;
                        tid = 3;
                        // Locale.US makes the decimal separator '.', whatever the device locale
                        // is.
                        price.setText("保险金额: ￥" + String.format(Locale.US, "%.2f", aDouble));
                        des.setText("全额保险=车辆估值（" + esti + "万）* 0.0004");

                        break;
                    default:
                        break;
                }
            }
        });



    }

    @Override
    protected void processLogic() {

    }


    /**
     * Loads the insurance record; ticket and random are passed to MyUtils.getHttps in a map, not
     * in the query string. Without a ticket nothing is requested and the fields stay empty.
     */
    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int rand = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", "" + rand);
        String url = "https://m.2.carlogistics.example/default/mine/consign-" + cid + ".html?do=insure";
        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(BaoXianActivity.this.getApplicationContext(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }


    /**
     * View.setBackground, used below, needs API 16, which the TargetApi annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                // A reply with no data object closes the page.
                this.finish();
                return;
            }
            JSONObject insure = data.optJSONObject("insure");
            if (insure == null) {
                // A missing insure object is replaced by an empty one, so the fields show empty
                // text and optInt gives 0 for tid and stat. No type is then checked, and the
                // unpaid, editable branch applies.
                insure = new JSONObject();
            }
            name.setText(insure.optString("puname"));
            phone.setText(insure.optString("pmobile"));
            name2.setText(insure.optString("buname"));
            // esti is read before the type branches, so the full premium uses the loaded estimate.
            esti = data.optDouble("esti");

            tid = insure.optInt("tid");
            if (tid == 2 || tid == 3) {
                price.setVisibility(View.VISIBLE);
            }
            // Restores the saved type with the same values the radio listener sets.
            if (tid == 2) {
                jiben.setChecked(true);
                quane.setChecked(false);
                aDouble = 0.00;
                tid = 2;
                price.setText("保险金额: ￥0.00");
                des.setText("基本保险=完全免费，保险费用由平台支付");
            }
            if (tid == 3) {
                quane.setChecked(true);
                jiben.setChecked(false);
                aDouble = esti * 10000 * 0.0004;
                tid = 3;
                price.setText("保险金额: ￥" + String.format(Locale.US, "%.2f", aDouble));
                des.setText("全额保险=车辆估值（" + esti + "万）* 0.0004");
            }
            //未缴费
            int stat = insure.optInt("stat");
            // In state 0 the fields stay editable and the button saves before paying; checkData
            // returns "0" when the form is valid, or else the message to show as a toast.
            if (stat == 0) {
                pay.setText("保存并支付保费");
                pay.setBackground(getResources().getDrawable(R.drawable.shape_button_green));
                pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String s = checkData();
                        if ("0".equals(s)) {
                            String url;
                            try {
                                String ticket = MyUtils.getTicket(BaoXianActivity.this);
                                url = "https://m.2.carlogistics.example/default/mine/consign.html?do=save_insure&ticket=" + ticket;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            Random random = new Random();
                            int rand = random.nextInt();
                            // The save body carries a fresh random, cid, the current tid and the
                            // three trimmed names; the ticket travels in the URL instead.
                            Map<String, String> map = new HashMap<>();
                            map.put("random", "" + rand);
                            map.put("cid", cid);
                            map.put("tid", tid + "");
                            map.put("puname", name.getText().toString().trim());
                            map.put("pmobile", phone.getText().toString().trim());
                            map.put("buname", name2.getText().toString().trim());
                            MyUtils.jSON(BaoXianActivity.this, true, map, url, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(BaoXianActivity.this.getApplicationContext(), "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        // lastJson reports the save result; if it throws
                                        // JSONException, the payment request and finish below are
                                        // skipped.
                                        MyUtils.lastJson(BaoXianActivity.this, response, "信息保存成功");
                                        // Requests the payment order id and opens PayActivity with
                                        // the raw reply as "oid"; finish runs right after this
                                        // request is issued, without waiting for its reply.
                                        MyUtils.getOid(BaoXianActivity.this, "102", cid, new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {

                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                Intent intent = new Intent(BaoXianActivity.this, PayActivity.class);
                                                intent.putExtra("oid", response);
                                                startActivity(intent);
                                            }
                                        });
                                        BaoXianActivity.this.finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(BaoXianActivity.this.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // In state 1 the record is saved but unpaid, so every input is disabled and the button
            // goes straight to the payment order.
            if (stat == 1) {
                baoxian.setEnabled(false);
                name.setEnabled(false);
                name2.setEnabled(false);
                phone.setEnabled(false);
                jiben.setEnabled(false);
                quane.setEnabled(false);
                pay.setText("现在支付保费");
                pay.setBackground(getResources().getDrawable(R.drawable.shape_button_red));
                pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyUtils.getOid(BaoXianActivity.this, "102", cid, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Intent intent = new Intent(BaoXianActivity.this, PayActivity.class);
                                intent.putExtra("oid", response);
                                startActivity(intent);
                            }
                        });

                    }
                });
            }
            // In state 2 the premium is paid; the button is only relabelled, and no click listener
            // is set here.
            if (stat == 2) {
                pay.setText("保险费用已支付");
                pay.setBackground(getResources().getDrawable(R.drawable.shape_button_red));

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(BaoXianActivity.this.getApplicationContext(), "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns "0" when the form is complete, or else the first failing message, checked in this
     * order: type, holder name, holder phone, beneficiary name. Values are trimmed, so spaces
     * alone count as empty.
     */
    private String checkData() {
        if (tid == 1) {
            return "请选择保险类型";
        }
        if (TextUtils.isEmpty(name.getText().toString().trim())) {
            return "投保人姓名不能为空";
        }
        if (TextUtils.isEmpty(phone.getText().toString().trim())) {
            return "投保人电话不能为空";
        }
        if (TextUtils.isEmpty(name2.getText().toString().trim())) {
            return "收益人姓名不能为空";
        }

        return "0";
    }




    private void findViewById() {
        back = (ImageView) findViewById(R.id.des_baoxian_activity_back);
        jiben = (RadioButton) findViewById(R.id.des_baoxian_activity_jiben);
        quane = (RadioButton) findViewById(R.id.des_baoxian_activity_quane);
        name = (TextView) findViewById(R.id.des_baoxian_activity_name);
        phone = (TextView) findViewById(R.id.des_baoxian_activity_phone);
        name2 = (TextView) findViewById(R.id.des_baoxian_activity_name2);
        price = (TextView) findViewById(R.id.des_baoxian_activity_price);
        des = (TextView) findViewById(R.id.des_baoxian_activity_price_des);
        pay = (Button) findViewById(R.id.des_baoxian_activity_pay);
        baoxian = (RadioGroup) findViewById(R.id.des_baoxian_activity_baoxian);
    }
}
