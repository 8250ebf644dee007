/*
 * Shows a pending recharge order and lets the user pay it by WeChat, Alipay or an offline
 * transfer. loadViewLayout reads the order id, binds views and fetches the order details; these
 * fill the amount labels and start a countdown from the remaining seconds. The pay button opens a
 * bottom popup, and each option dismisses it and starts its own path. WeChat takes a signed
 * request whose response drives the WeChat SDK. Alipay hands a fetched order string to PayTask on
 * a worker thread and posts the outcome back through mHandle. Offline opens another screen with
 * the order id and cids.
 */
package com.welnevex.mineactivity.qbactivity.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welnevex.R;
import com.welnevex.alipay.PayResult;
import com.welnevex.base.BaseActivity;
import com.welnevex.downlodepay.DownLodePayActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.QBActivity;
import com.welnevex.utils.MyUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包-账户充值-订单支付
 */

public class RechargePayActivity extends BaseActivity {

    private ImageView back;
    private TextView pay_time, amount, type, total_amount, pay;
    private PopupWindow window;
    /**
     * Created empty in loadViewLayout; sent as the JSON array cids in both payment requests and
     * passed as a Serializable to the offline screen.
     */
    private List<Map<String, String>> cids;
    /**
     * oid starts as the intent extra and is replaced by the id in the order response; num holds
     * the payable amount text from that response.
     */
    private String oid, num;
    /**
     * Kept so onDestroy can cancel it; otherwise its ticks would keep updating a closed screen.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_recharge_pay);

        oid = getIntent().getStringExtra("oid");

        cids = new ArrayList<>();

        // Views must be bound before initData, since its response handler writes into pay_time,
        // type, amount and total_amount.
        findViewById();

        initData();
    }

    @Override
    protected void setMainUI() {

    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.activity_recharge_pay_back);
        pay_time = (TextView) findViewById(R.id.activity_recharge_pay_time);
        amount = (TextView) findViewById(R.id.activity_recharge_pay_amount);
        type = (TextView) findViewById(R.id.activity_recharge_pay_type);
        total_amount = (TextView) findViewById(R.id.activity_recharge_pay_total_amount);
        pay = (TextView) findViewById(R.id.activity_recharge_pay_pay);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });

    }

    @Override
    protected void processLogic() {

    }

    private void initData() {
        String url, ticket = "";
        // If the ticket lookup throws, the order is not requested at all and the labels stay
        // unset.
        try {
            ticket = MyUtils.getTicket(RechargePayActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int randomNum = random.nextInt();
        // Carries the same oid, random and ticket values placed in the query string, and is the
        // input MyUtils.getMd5 uses for the sign parameter.
        Map<String, String> map = new HashMap<>();
        map.put("oid", oid);
        // nextInt spans the whole int range, so the value may be negative and is then sent with
        // its minus sign.
        map.put("random", "" + randomNum);
        map.put("ticket", "" + ticket);

        url = "https://m.2.app.example/default/odr/account.json?oid=" +
                oid + "&ticket=" + ticket + "&random=" + randomNum + "&sign=" + MyUtils.getMd5(map);

        HttpUtils.getInstance().OLDOkhttpget(RechargePayActivity.this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private void json(String response) {
        try {
            // getJSONObject throws when data is missing, which skips every label update. The other
            // fields use opt methods, which fall back to an empty string or 0.
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            oid = data.optString("oid");
            // lsec is the remaining payment time in seconds; with 0 there is nothing to count down
            // and the timer goes straight to the ended text.
            getTime(data.optLong("lsec"), pay_time);
            type.setText(data.optString("title"));
            amount.setText("¥ " + data.optString("amt"));
            total_amount.setText("合计:  ¥" + data.optString("pamt"));
            num = data.optString("pamt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new popup on each tap and stores it in window, which mHandle also dismisses after a
     * successful Alipay payment.
     */
    private void showPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_pay_type, null);
        LinearLayout wx = (LinearLayout) contentView.findViewById(R.id.pop_pay_type_wx);
        LinearLayout alipay = (LinearLayout) contentView.findViewById(R.id.pop_pay_type_alipay);
        LinearLayout underline = (LinearLayout) contentView.findViewById(R.id.pop_pay_type_under_line);
        final RadioButton radioButton_wx = (RadioButton) contentView.findViewById(R.id.pop_pay_type_radiobutton_wx);
        final RadioButton radioButton_alipay = (RadioButton) contentView.findViewById(R.id.pop_pay_type_radiobutton_alipay);
        final RadioButton radioButton_underline = (RadioButton) contentView.findViewById(R.id.pop_pay_type_radiobutton_underline);
        // Each option checks its radio button and dismisses the popup before starting payment; the
        // dismissal restores the window alpha through the dismiss listener set below.
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton_wx.setChecked(true);
                window.dismiss();

                //调起微信支付
                wxPay();
            }
        });
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton_alipay.setChecked(true);
                window.dismiss();

                //调起支付宝支付
                alipay();

            }
        });
        underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton_underline.setChecked(true);
                window.dismiss();
                //线下支付获取打款账号
                createOrder();
            }
        });
        window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);// 设置允许在外点击消失
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        window.setBackgroundDrawable(dw);// 设置背景颜色变化

        // Dims the activity while the popup is open; the dismiss listener puts alpha back to 1.
        backgroundAlpaha(RechargePayActivity.this, 0.5f);//0.0-1.0// 设置背景半透明
        window.setContentView(contentView);
        window.setOutsideTouchable(true);
        window.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);// 设置整个页面的位置

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(RechargePayActivity.this, 1f);
            }
        });
    }

    //background在1.0到0.0范围之间,0.0全透明，1.0全不透明
    public void backgroundAlpaha(Activity context, float bgAlpha) {

        // Sets the activity window's own alpha, so the whole screen behind the popup fades to
        // bgAlpha; context must be an activity that has a window.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

    }


    private void wxPay() {
        // urls stays empty when the ticket lookup throws, and the isEmpty check below then skips
        // the request.
        String urls = "";
        try {
            urls = "https://m.2.app.example/default/odr/pay.json?do=wxpay&ticket=" + MyUtils.getTicket(RechargePayActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Random random = new Random();
        int randomNum = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("random", "" + randomNum);
        map.put("oid", oid);

        // Each map in cids becomes a JSON object in the array; an empty list sends "[]".
        JSONArray jsonArray = new JSONArray(cids);
        map.put("cids", jsonArray.toString());
        if (!TextUtils.isEmpty(urls)) {
            MyUtils.jSON(RechargePayActivity.this, true, map, urls, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    // The prepay fields come from the data object of the response, and a response
                    // without data sends nothing. getString throws if any field is missing; that
                    // is caught and the payment is not started.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(RechargePayActivity.this, "YOUR_WECHAT_APP_ID", true);
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");

                    if (msgApi != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                PayReq request = new PayReq();
                                request.appId = "YOUR_WECHAT_APP_ID";
                                request.partnerId = data.getString("partnerid");
                                request.prepayId = data.getString("prepayid");
                                request.nonceStr = data.getString("noncestr");
                                request.timeStamp = data.getString("timestamp");
                                // Fixed package value used by WeChat app-payment requests, while
                                // the other fields come from the server.
                                request.packageValue = "Sign=WXPay";
                                request.sign = data.getString("sign");
                                msgApi.sendReq(request);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void alipay() {
        Random random = new Random();
        int randomNum = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("random", "" + randomNum);
        map.put("oid", oid);

        JSONArray jsonArray = new JSONArray(cids);
        map.put("cids", jsonArray.toString());

        // Unlike wxPay, a failing ticket lookup throws out of this try block, so no request is
        // sent.
        try {
            String url = "https://m.2.app.example/default/odr/pay.json?do=alipay&ticket=" + MyUtils.getTicket(RechargePayActivity.this);
            MyUtils.jSON(RechargePayActivity.this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    String orderInfo = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        orderInfo = jsonObject.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // data is the order string for the Alipay SDK. A missing key, or a JSON null
                    // that getString returns as the text "null", shows a wait toast instead of
                    // paying.
                    if (TextUtils.isEmpty(orderInfo) || "null".equals(orderInfo)) {
                        MyUtils.titleToast(RechargePayActivity.this, "网络加载中，请稍候...");
                        return;
                    }
                    payV(orderInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message mag) {
            switch (mag.what) {
                case SDK_PAY_FLAG:
                    // mag.obj is the map returned by payV2, the only message type posted to this
                    // handler.
                    PayResult payResult = new PayResult((Map<String, String>) mag.obj);
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(RechargePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // window is always set at this point, because Alipay payment can only
                        // start from the popup built in showPopWindow.
                        window.dismiss();
                        startActivity(new Intent(RechargePayActivity.this, QBActivity.class));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(RechargePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * payV2 waits for the whole Alipay flow and must stay off the main thread; its second argument
     * asks the SDK to show its loading indicator.
     */
    public void payV(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargePayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map travels as msg.obj with what set to SDK_PAY_FLAG, and
                // handleMessage casts it back.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandle.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Offline payment sends no request here: the order id and cids go to DownLodePayActivity. The
     * Serializable cast holds for the ArrayList of HashMaps created in loadViewLayout.
     */
    private void createOrder() {
        Intent intent = new Intent(this, DownLodePayActivity.class);
        intent.putExtra("oid", oid);
        intent.putExtra("cids", (Serializable) cids);
        startActivity(intent);
    }


    private void getTime(final long time, TextView textView) {
        // time is in seconds, scaled to milliseconds and ticking once a second; for example, lsec
        // 90 gives 90000 ms with the label refreshed every second until onFinish.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // fomatTime receives the milliseconds still left on the timer.
                pay_time.setText("支付剩余时间" + MyUtils.fomatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                pay_time.setText("已结束");
            }
        };
        timer.start();
    }


}
