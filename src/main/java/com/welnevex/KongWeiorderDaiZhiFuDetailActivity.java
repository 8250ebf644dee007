/*
 * Shows the details of one unpaid vacancy order and lets the user resume payment for it. The setup
 * hooks bind the views and read the order id from the launching intent, and processLogic starts
 * the detail request. The response callback fills those same views and stores the payment order id
 * in foid. The continue-payment button later passes foid to PayActivity, so the views must be
 * bound before the response arrives, and the button has no id to send until a successful response
 * has been parsed.
 */
package com.welnevex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.KongWeiOrderXiangQingBean;
import com.welnevex.Entity.KongWeiOrderXiangQingInfo;
import com.welnevex.base.BaseActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class KongWeiorderDaiZhiFuDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_start;
    private TextView tv_choice_start;
    private TextView tv_choice_end;
    private TextView tv_end;
    private TextView tv_chengyunshangxinxi;
    private TextView tv_name_gongsi;
    private TextView tv_time_start;
    private TextView tv_time_end;
    private LinearLayout ly_weizhifu;
    private LinearLayout ly_lianxi;
    private LinearLayout ll_cheyungongsi;
    private LinearLayout ll_rtext;
    private boolean isyonghu = true;
    /**
     * Order id from the intent's "oid" extra; it is the only request parameter getdata sends.
     */
    private String oid = "";
    private TextView tv_time;
    private TextView tv_orderid;
    private TextView tv_tujing;
    private TextView tv_tcar;
    private TextView tv_insure;
    private TextView tv_amt;
    private TextView tv_cnt;
    private TextView tv_yunfei;
    private TextView tv_baoxian;
    private TextView tv_lianxi;
    private TextView tv_wancheng;
    private TextView tv_rmk;
    /**
     * Chooses the detail endpoint in getdata. It starts as "2" and nothing here reassigns it, so
     * the vacancy-order URL is the one requested.
     */
    private String tid = "2";


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_kong_weiorder_detail);
        // Kept for building the payment Intent inside onClick, where "this" would be the listener
        // rather than the activity.
        context = this;
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("空位订单详情");
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_choice_start = (TextView) findViewById(R.id.tv_choice_start);
        tv_choice_end = (TextView) findViewById(R.id.tv_choice_end);
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_tujing = (TextView) findViewById(R.id.tv_tujing);
        tv_tcar = (TextView) findViewById(R.id.tv_tcar);
        tv_insure = (TextView) findViewById(R.id.tv_insure);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);

        tv_chengyunshangxinxi = (TextView) findViewById(R.id.tv_chengyunshangxinxi);
        tv_name_gongsi = (TextView) findViewById(R.id.tv_name_gongsi);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        tv_rmk = (TextView) findViewById(R.id.tv_rmk);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);
        tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
        tv_lianxi = (TextView) findViewById(R.id.tv_lianxi);
        ll_rtext = (LinearLayout) findViewById(R.id.ll_rtext);
        ly_lianxi = (LinearLayout) findViewById(R.id.ly_lianxi);
        ll_cheyungongsi = (LinearLayout) findViewById(R.id.ll_cheyungongsi);
        ly_weizhifu = (LinearLayout) findViewById(R.id.ly_weizhifu);
        isyonghu = TextUtils.isEmpty(getIntent().getStringExtra("flag"));
        oid = getIntent().getStringExtra("oid");
        // Hides the unpaid-order panel and relabels the bottom button to "继续支付" (continue
        // payment), so that button becomes the way to resume paying.
        ly_weizhifu.setVisibility(View.GONE);
        tv_wancheng.setText("继续支付");

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_wancheng.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_wancheng:

                Intent intent = new Intent(context, PayActivity.class);
                // Sends foid, the payment order id taken from the response, rather than the oid
                // this screen was opened with. It stays "" until a successful response sets it.
                intent.putExtra("oid", foid);
                intent.putExtra("tag", "kongweidinggou"); // after payment PayActivity opens the vacancy order (kongWeiorderDetail)
                startActivity(intent);

                break;
        }
    }

    /**
     * Written only in onResponse and read only by the pay button.
     */
    String foid = "";
    private void getdata() {
        // params is not declared in this class, so it comes from BaseActivity; it is replaced on
        // each call, so only "oid" is sent.
        params = new HashMap<String, String>();
        params.put("oid", oid);
        String url = "http://m.2.carshipping.example/v2/default/mine/carry.json?do=order_detail";
        // With tid "2" the URL becomes the expnopay free_detail endpoint, "3" gives the circuit
        // endpoint, and any other value keeps the carry order_detail default.
        if ("2".equals(tid)) {
            //空位
            url = "http://m.2.carshipping.example/v2/default/mine/expnopay.json?do=free_detail";

        } else if ("3".equals(tid)) {
            //专线
            url = "http://m.2.carshipping.example/v2/default/mine/circuit.json?do=order_detail";
        }
        Log.i("tag", oid + "===================>" + tid + "==============>" + url);
        MyUtils.getHttps(this, false, params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // Dismissed before parsing, so the dialog closes even when ecode is nonzero or
                // data is null.
                DialogManager.getInstnce().dismissNormalDialog();
                Log.i("tag", oid + "=======kongwei============response=========>" + response);
                Gson gson = new GsonBuilder().create();
                KongWeiOrderXiangQingBean kongWeiOrderXiangQingBean = gson.fromJson(response, KongWeiOrderXiangQingBean.class);
                // Only ecode 0 fills the screen; any other code leaves the views with their layout
                // defaults.
                if (kongWeiOrderXiangQingBean != null && kongWeiOrderXiangQingBean.getEcode() == 0) {
                    KongWeiOrderXiangQingInfo kongWeiOrderXiangQingInfo = kongWeiOrderXiangQingBean.getData();
                    if (kongWeiOrderXiangQingInfo != null) {
                        tv_orderid.setText("订单号:" + kongWeiOrderXiangQingInfo.getOkey());
                        tv_time.setText(kongWeiOrderXiangQingInfo.getAtime());
                        // Captures the id the pay button will forward; a later successful response
                        // overwrites it.
                        foid = kongWeiOrderXiangQingInfo.getFoid();
                        tv_start.setText(kongWeiOrderXiangQingInfo.getFrtext());
                        tv_choice_start.setText(kongWeiOrderXiangQingInfo.getCfrtext());
                        tv_end.setText(kongWeiOrderXiangQingInfo.getTrtext());
                        tv_choice_end.setText(kongWeiOrderXiangQingInfo.getCtrtext());
                        // An empty or null route text hides the whole route row instead of showing
                        // a blank value.
                        if (TextUtils.isEmpty(kongWeiOrderXiangQingInfo.getFreeinfo().getRtext())) {
                            ll_rtext.setVisibility(View.GONE);
                        } else {
                            tv_tujing.setText(kongWeiOrderXiangQingInfo.getFreeinfo().getRtext());
                        }
                        // The car type and insurance texts are formatted by MyUtils helpers, and
                        // the insurance helper takes both the insurance flag and its amount.
                        MyUtils.settcar(tv_tcar, kongWeiOrderXiangQingInfo.getFreeinfo().getTcar());
                        MyUtils.setbaoxian(tv_insure, kongWeiOrderXiangQingInfo.getFreeinfo().getInsure(), kongWeiOrderXiangQingInfo.getFreeinfo().getIamt());
                        // Numbers get unit suffixes appended directly, e.g. cnt 2 shows "2个" and
                        // amt 300 shows "300元".
                        tv_cnt.setText(kongWeiOrderXiangQingInfo.getFreeinfo().getCnt() + "个");
                        tv_yunfei.setText(kongWeiOrderXiangQingInfo.getCost().getAmt() + "元");
                        tv_baoxian.setText(kongWeiOrderXiangQingInfo.getCost().getIamt() + "元");
                        // The total uses tamt from the cost block, e.g. tamt 350 shows "合计:350元".
                        tv_lianxi.setText("合计:" + kongWeiOrderXiangQingInfo.getCost().getTamt() + "元");


                    }
                }
            }
        });
    }
}
