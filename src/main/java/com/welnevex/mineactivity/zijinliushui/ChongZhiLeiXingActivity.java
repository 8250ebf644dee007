/*
 * Lets the user pay the order whose id and amount arrive as intent extras, through Alipay, WeChat
 * Pay or an offline payment screen, and lists entries fetched from an account endpoint.
 * loadViewLayout reads the extras, and processLogic creates the adapter before initData fills its
 * list. For Alipay, the server's response is used as the order string; payV runs PayTask on a
 * worker thread and passes the result back through mHandler, which closes the screen on success.
 * For WeChat Pay, the server's JSON is turned into a PayReq sent from a worker thread, and
 * onResume closes the screen when MyApplication.WXPAYOK is set. Every request replaces the shared
 * params field with a fresh map.
 */
package com.welnevex.mineactivity.zijinliushui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.GongHuinfo;
import com.welnevex.Entity.GonghuBean;
import com.welnevex.MyApplication;
import com.welnevex.R;
import com.welnevex.adapter.Adapter_gonghu_chongzhi;
import com.welnevex.alipay.AuthResult;
import com.welnevex.alipay.PayResult;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.qiandai.XianXiaPayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiLeiXingActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    List<GongHuinfo> list;
    MyListView lv;
    Adapter_gonghu_chongzhi adapter;
    /**
     * The payment amount. It is forwarded only to XianXiaPayActivity, as pamt.
     */
    private String qian;
    /**
     * The order id. It is sent with each payment request and forwarded to the offline payment
     * screen.
     */
    private String oid;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_chong_zhi_lei_xing);
        context = this;
        oid = getIntent().getStringExtra("oid");
        qian = getIntent().getStringExtra("qian");
    }

    @Override
    protected void setMainUI() {
        lv = (MyListView) findViewById(R.id.lv);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("充值");
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("===================MyApplication.WXPAYOK====================>" + MyApplication.WXPAYOK);
        // The flag is cleared before finishing, so a later visit to this screen does not close
        // itself at once.
        if (MyApplication.WXPAYOK) {
            MyApplication.WXPAYOK = false;
            finish();
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_zfb).setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_xx).setOnClickListener(this);
        findViewById(R.id.tv_yl).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        list = new ArrayList<>();
        adapter = new Adapter_gonghu_chongzhi(context, list);
        lv.setAdapter(adapter);
        initData();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_zfb:
                alipay();
                break;
            case R.id.tv_wx:
                weixinPay();
                break;
            case R.id.tv_yl:
                // The bank-card option only shows a toast and starts no payment.
                showToast("我们的程序员正在玩命开发中...");
                break;
            case R.id.tv_xx:
                intent = new Intent(context, XianXiaPayActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("pamt", qian);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initData() {
        // A fresh, empty map is assigned, so values set by an earlier payment request are not sent
        // with this one.
        params = new HashMap<>();
        MyUtils.getHttps(this, true, params, "http://m.2.service.example/v2/default/odr/account.json?do=treasurys",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new GsonBuilder().create();
                            GonghuBean gonghu = gson.fromJson(response, GonghuBean.class);
                            // Only ecode 0 replaces the list contents. Other codes and parse
                            // failures leave the current rows as they are.
                            if (gonghu.getEcode() == 0) {
                                list.clear();
                                list.addAll(gonghu.getData());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a result that has data and request code 1112. It then calls
        // finishnumActivity(2) whatever value the pwd extra holds.
        if (data != null && requestCode == 1112) {
            String res = data.getStringExtra("pwd");
            if (res.equals("成功")) {

            }
            MyApplication.getInstance().finishnumActivity(2);
        }

    }

    // 支付宝

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private String payMoney;

    /**
     * Posts oid with an empty cids. The whole response body is passed unchanged to the Alipay SDK
     * as the signed order string.
     */
    private void alipay() {

        params = new HashMap<>();
        params.put("oid", oid);
        params.put("cids", "");
        HttpUtils.getInstance().OkHttpPostTicket(true, "http://m.2.service.example/v2/default/odr/pay.json?do=alipay", params, this,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        final String orderInfo = response;
                        // An empty body, or the literal text "null", is treated as not ready yet:
                        // a wait toast is shown and no payment starts.
                        if (TextUtils.isEmpty(orderInfo) || "null".equals(orderInfo)) {
                            MyUtils.titleToast(ChongZhiLeiXingActivity.this, "网络加载中，请稍候...");
                        } else {
                            payV(orderInfo);
                        }
                    }
                });


    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ChongZhiLeiXingActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ChongZhiLeiXingActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(ChongZhiLeiXingActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ChongZhiLeiXingActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * PayTask.payV2 blocks until the Alipay flow returns, so it runs on its own thread. Its result
     * map is wrapped in a SDK_PAY_FLAG message for mHandler.
     */
    public void payV(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ChongZhiLeiXingActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

// 微信支付start==========================微信支付start=====================--------

    private void weixinPay() {

        params = new HashMap<>();
        params.put("oid", oid);
        params.put("cids", "");
        // Same request shape as alipay(), but the wxpay action returns JSON holding the fields of
        // a WeChat payment request.
        HttpUtils.getInstance().OkHttpPostTicket(true, "http://m.2.service.example/v2/default/odr/pay.json?do=wxpay", params, this,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (TextUtils.isEmpty(response) || "null".equals(response)) {
                            MyUtils.titleToast(ChongZhiLeiXingActivity.this, "网络加载中，请稍候...");
                        } else {
                            weixinOrder(response);
                        }
                    }
                });

    }

    /**
     * Copies noncestr, package, partnerid, prepayid, timestamp and sign into a PayReq. A missing
     * key throws JSONException, which is caught, so nothing is sent. The same app id is used for
     * the request, for creating the API object and for registerApp. sendReq's return value is only
     * logged; completion is detected through WXPAYOK in onResume.
     */
    private void weixinOrder(final String order) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(order);
                    if (null != object) {
                        PayReq req = new PayReq();
                        req.appId = "WX_APP_ID_PLACEHOLDER";
                        req.nonceStr = object.getString("noncestr");
                        req.packageValue = object.getString("package");
                        req.partnerId = object.getString("partnerid");
                        req.prepayId = object.getString("prepayid");
                        req.timeStamp = object.getString("timestamp");
                        req.sign = object.getString("sign");
                        IWXAPI api = WXAPIFactory.createWXAPI(ChongZhiLeiXingActivity.this, "WX_APP_ID_PLACEHOLDER", false);
                        api.registerApp("WX_APP_ID_PLACEHOLDER");
                        boolean a = api.sendReq(req);

                        Log.i("tag", "+==============a=======>" + a);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        //子线程启动，开始去请求
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
// 微信支付 end==============================微信支付 end===========----


}
