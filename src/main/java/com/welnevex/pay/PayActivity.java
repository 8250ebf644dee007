/*
 * Loads an order's payment summary from the server, lets the user apply coupons, and pays either
 * from the account balance or, for a balance top-up order, through a sheet offering WeChat, Alipay
 * or offline payment. processLogic fills bean, balance and the coupon limit through getData, and
 * the coupon picker's result rewrites list_cid, dou_quan and the payable label. The pay button
 * runs check and then pay, which reads the amount back from that label and either opens the
 * password screen as request 1112 or offers a recharge. After a recharge, the isfuqian flag makes
 * onStart reload the summary so that the new balance is compared.
 */
package com.welnevex.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.welnevex.Entity.PayDetailsBean;
import com.welnevex.Entity.YHQBean;
import com.welnevex.MyApplication;
import com.welnevex.PayPwdAlertDialog;
import com.welnevex.R;
import com.welnevex.alipay.AuthResult;
import com.welnevex.alipay.PayResult;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.qbactivity.YHQActivity;
import com.welnevex.mineactivity.qiandai.RechargeActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.DialogButton2;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.welnevex.wuliu.dingdanguanli.ConsignmentOrderDetailsonlylineyongyongActivity;
import com.welnevex.wuliu.dingdanguanli.ReleaseConsignmentOrderActivity;
import com.welnevex.wuliu.dingdanguanli.kongWeiorderDetail;
import com.welnevex.wuliu.fabu.DialogButton;
import com.welnevex.wuliu.qiangkongwei.TimeUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that shows an order's payable amount and lets the user pick coupons. It pays from the
 * account balance after checking for a payment password. The "tag" and "oid" extras from the
 * starting Intent decide what happens after a successful payment; with no "tag" (callers that
 * pass "status" and the like) the screen just closes.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Coupon row; getData hides it when the order allows no coupons, so the picker can only be
     * opened after a summary has loaded.
     */
    private LinearLayout ly_youhuiquan;
    private TextView tv_youhuiquan;

    //判断从那个页面跳转过来
    public String tag;
    private TextView tvTitle, tvMoney, tvOrderTitle, tvTime;
    private TextView tvPayMoney;
    private MyListView listview;
    PayDetailsBean bean;
    /**
     * Order id sent with every request here and passed on to the password and offline payment
     * screens.
     */
    private String oid;
    /**
     * Payable amount without its leading "￥", copied from tvPayMoney each time pay runs.
     */
    private String payMoney;
    /**
     * Account balance as the server's "lmny" text; it stays null until getData has succeeded.
     */
    private String balance;

    /**
     * Message codes for mHandler; sheetPay posts SDK_PAY_FLAG from its Alipay worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Request code for the coupon picker; the password screen uses the literal 1112 instead.
     */
    private static final int XUANZHEYOUHUIQUAN = 3;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(PayActivity.this,
                                "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PayActivity.this,
                                "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PayActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pay);
    }

    @Override
    protected void setMainUI() {
        // String.valueOf turns a missing extra into the text "null", so the tag.equals calls in
        // onActivityResult never run on a null.
        tag = String.valueOf(getIntent().getStringExtra("tag"));
        oid = getIntent().getStringExtra("oid");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvTime = (TextView) findViewById(R.id.tv_time);
        listview = (MyListView) findViewById(R.id.listview);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
        ly_youhuiquan = (LinearLayout) findViewById(R.id.ly_youhuiquan);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        ly_youhuiquan.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getData();
    }


    /**
     * Set true only when the user leaves for RechargeActivity from the low-balance dialog; onStart
     * then reloads once and clears it, so other returns, such as from the coupon picker, do not
     * reload.
     */
    boolean isfuqian = false;

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer writes to tvTime after the screen is gone.
        if (payTimer != null) {
            payTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isfuqian) {
            getData();
        }
        isfuqian = false;
    }

    /**
     * Coupon limit from the latest summary, 0 when the order allows none; sent to the picker as
     * "max".
     */
    int have = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pay:
                check();
                break;
            // These three ids exist only in the sheet built by show(), so dialog is already set
            // when they are clicked.
            case R.id.ll_weixin:
                dialog.dismiss();
                sheetPay(com.welnevex.http.HttpData.weixinpay);
                break;
            case R.id.ll_zfb:
                dialog.dismiss();
                sheetPay(com.welnevex.http.HttpData.pay);
                break;
            case R.id.ll_xx:
                dialog.dismiss();
                // payMoney was set by pay() just before it opened the sheet, so the offline screen
                // gets the current payable amount.
                intent = new Intent(this, com.welnevex.mineactivity.qiandai.XianXiaPayActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("pamt", payMoney);
                startActivity(intent);
                break;
            case R.id.ly_youhuiquan://选择优惠券
                intent = new Intent(this, YHQActivity.class);
                intent.putExtra("max", have);
                startActivityForResult(intent, XUANZHEYOUHUIQUAN);
        }
    }

    /**
     * Loads the order summary for oid. The order label shows the full "amt", and the payable label
     * keeps any coupon deduction already selected. The request's error callback does nothing, so
     * the labels keep their layout text and pay() loads the summary again.
     */
    private void getData() {

        params = new HashMap<>();
        params.put("oid", oid);
        // Only oid is sent; the response is parsed into bean and drives every label, the coupon
        // row and the balance.
        MyUtils.getHttps(this, true, params, "https://m.2.app.example/v2/default/odr/account.json?", new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("报价详情-->" + response);
                bean = gson.fromJson(response, PayDetailsBean.class);
                tvTitle.setText(bean.getData().getTitle());
                tvOrderTitle.setText(bean.getData().getBrief());
                tvMoney.setText("￥" + bean.getData().getAmt());
                // With list_cid still null the raw amt text is shown; after a selection, amt "100"
                // with coupons of 20 and 5.5 gives dou_quan 25.5 and shows "￥" plus
                // df.format(74.5).
                tvPayMoney.setText("￥" + (list_cid == null ? bean.getData().getAmt() : df.format(Double.parseDouble(bean.getData().getAmt()) - dou_quan)));
                if (bean.getData().isShow_lsec()) {
                    tvTime.setVisibility(View.VISIBLE);
                    // lsec is a count of seconds; setTime turns it into a countdown, and
                    // non-numeric text throws NumberFormatException.
                    long timer = Long.parseLong(bean.getData().getLsec());
                    setTime(timer, tvTime);
                } else {
                    tvTime.setVisibility(View.GONE);
                }
                // A limit of zero hides the coupon row, so no coupons can be picked for this
                // order.
                if (bean.getData().getCoupon_max() == 0) {//没有优惠券
                    have = 0;
                    ly_youhuiquan.setVisibility(View.GONE);
                } else {
                    ly_youhuiquan.setVisibility(View.VISIBLE);
                    have = bean.getData().getCoupon_max();
                }
                // The extra-row count is passed as 0, so the list shows exactly one row per desc
                // entry.
                MyPayAdapter adapter = new MyPayAdapter(PayActivity.this, bean.getData().getDesc(), 0);
                listview.setAdapter(adapter);
                // The only place balance is set; pay compares the payable amount against it.
                balance = bean.getData().getLmny();
            }
        });
    }

    /**
     * Coupon ids from the last picker result; null means none chosen, which getData uses to show
     * the full amount and which pay sends as JSON "null".
     */
    List<String> list_cid;

    private CountDownTimer payTimer;

    /**
     * Cancelling the previous timer keeps a reload from leaving two countdowns writing the same
     * label; the time is in seconds, so 90 gives a 90000 ms countdown ticking every second until
     * "已结束".
     */
    public void setTime(long time, final TextView leaveTime) {
        if (payTimer != null) {
            payTimer.cancel();
        }
        payTimer = new CountDownTimer(time * 1000 + 0, 1000) {
            @Override
            public void onTick(long l) {
                leaveTime.setText("支付剩余时间: " + TimeUtils.fomatTime(l));
            }

            @Override
            public void onFinish() {
                leaveTime.setText("支付剩余时间: " + "已结束");

            }
        }.start();
    }

    /**
     * Sum of the selected coupons' amounts, subtracted from amt for the payable label.
     */
    double dou_quan;
    /**
     * Raw JSON list returned by the coupon picker, kept as last received.
     */
    String json_youhuiquan = "";

    /**
     * Lists the summary's title and content pairs; getView indexes list directly, so the extra
     * count added in getCount has to stay 0, as getData passes it.
     */
    class MyPayAdapter extends BaseAdapter {
        int have;
        List<PayDetailsBean.DataBean.DescBean> list;
        Context context;
        ViewHolder holder;

        public MyPayAdapter(Context context, List<PayDetailsBean.DataBean.DescBean> list, int have) {
            this.context = context;
            this.list = list;
            this.have = have;
        }

        @Override
        public int getCount() {
            return list.size() + have;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is none to reuse and keeps its views in a holder
            // stored as the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pay, null);
                holder.view = convertView.findViewById(R.id.view);
                holder.tvKey = (TextView) convertView.findViewById(R.id.tv_key);
                holder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The separator view is shown only above the first row.
            if (position == 0) {
                holder.view.setVisibility(View.VISIBLE);
            } else {
                holder.view.setVisibility(View.GONE);
            }
            holder.tvKey.setText(list.get(position).getTitle());
            holder.tvValue.setText(list.get(position).getContent());
            return convertView;
        }
    }

    class ViewHolder {
        TextView tvKey;
        TextView tvValue;
        View view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no data is ignored, so leaving the picker without choosing keeps the
        // current selection.
        if (data != null) {
            if (requestCode == XUANZHEYOUHUIQUAN) {
                if (resultCode == RESULT_OK) {
                    json_youhuiquan = data.getStringExtra("list");
                    Log.i("tag", json_youhuiquan);
                    // Each result replaces the old selection: the list and sum are reset first, so
                    // two coupons of "10" and "5" give dou_quan 15 and the label "2张券，共抵扣" plus
                    // df.format(15) plus "元".
                    YHQBean json = new GsonBuilder().create().fromJson(json_youhuiquan, YHQBean.class);
                    list_cid = new ArrayList<>();
                    dou_quan = 0;
                    for (int i = 0; i < json.getData().size(); i++) {
                        dou_quan = dou_quan + Double.parseDouble(json.getData().get(i).getAmt());
                        list_cid.add(json.getData().get(i).getCid());
                    }
                    tv_youhuiquan.setText(json.getData().size() + "张券，共抵扣" + df.format(dou_quan) + "元");
                    // bean is already set here because the coupon row becomes visible only after
                    // getData has succeeded.
                    tvPayMoney.setText("￥" + df.format(Double.parseDouble(bean.getData().getAmt()) - dou_quan));
                }
            } else {
                // 1112 is the password screen; only a "成功" result goes on, and any other value
                // leaves this screen open.
                if (requestCode == 1112&&data.getStringExtra("pwd").equals("成功")) {
                    // "qianshou" sends the refresh broadcasts and opens the order list on tab "6";
                    // the else-if chain below does not match it, so it also reaches finish().
                    if (tag.equals("qianshou")) {
                        Intent intent = new Intent("ReleaseConsignmentAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("ReleaseConsignmentCrosstownFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("ReleaseConsignmentPendingVehicleFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("ReleaseConsignmentCompleteFragment");
                        sendBroadcast(intent3);
                        Intent intent4 = new Intent("ReleaseConsignmentOrderActivity");
                        sendBroadcast(intent4);
                        Intent intent5 = new Intent(this, ReleaseConsignmentOrderActivity.class);
                        intent5.putExtra("tab", "6");
                        startActivity(intent5);
                    }
                    // Each branch below sends refresh broadcasts by action name for its order
                    // lists and detail screens, then falls to finish().
                    if (tag.equals("qianshou0")) {
                        Intent intent = new Intent("ReleaseConsignmentAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("ReleaseConsignmentCrosstownFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("ReleaseConsignmentPendingVehicleFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("ReleaseConsignmentCompleteFragment");
                        sendBroadcast(intent3);
                        Intent intent4 = new Intent("ReleaseConsignmentOrderActivity");
                        sendBroadcast(intent4);
                        Intent intent5 = new Intent("ConsignmentOrderDetailsActivity");
                        sendBroadcast(intent5);
                    } else if (tag.equals("qianshou1")) {
                        Intent intent = new Intent("VacancyOrderAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("VacancyOrderTransportationFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("VacancyOrderCrosstownFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("VacancyOrderCompleteFragment");
                        sendBroadcast(intent3);
                        Intent intent4 = new Intent("GrabVacancyOrderActivity");
                        sendBroadcast(intent4);
                    } else if (tag.equals("qianshou2")) {
                        Intent intent = new Intent("VacancyOrderAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("VacancyOrderTransportationFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("VacancyOrderCrosstownFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("VacancyOrderCompleteFragment");
                        sendBroadcast(intent3);
                        Intent intent4 = new Intent("GrabVacancyOrderActivity");
                        sendBroadcast(intent4);
                        Intent intent5 = new Intent("VacancyOrderDetailsActivity");
                        sendBroadcast(intent5);
                    } else if (tag.equals("jieshoubaojia")) {
                        DialogButton dialog = new DialogButton(this, "温馨提示", "恭喜您订单已生成，请及时处理", "查看订单", "返回首页");
                        dialog.setOnClickCancel(new DialogButton.Cancel() {
                            @Override
                            public void onClickCancel() {
                                //返回首页
                                MyApplication.getInstance().fanhuishouye();
                            }
                        });
                        dialog.setOnClickDetermine(new DialogButton.Determine() {
                            @Override
                            public void onClickDetermine() {
                                Intent intent = new Intent(PayActivity.this, ConsignmentOrderDetailsActivity.class);
                                if ("3".equals(data.getStringExtra("tid"))) {//路线用用
                                    intent = new Intent(PayActivity.this, ConsignmentOrderDetailsonlylineyongyongActivity.class);
                                }
                                intent.putExtra("oid", data.getStringExtra("lid"));
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                        return;
                    } else if (tag.equals("kongweidinggou")) {
                        DialogButton dialog = new DialogButton(this, "温馨提示", "恭喜您订单已生成，请及时处理", "查看订单", "返回首页");
                        dialog.setOnClickCancel(new DialogButton.Cancel() {
                            @Override
                            public void onClickCancel() {
                                //返回首页
                                MyApplication.getInstance().fanhuishouye();
                            }
                        });
                        dialog.setOnClickDetermine(new DialogButton.Determine() {
                            @Override
                            public void onClickDetermine() {
                                Intent intent = new Intent(PayActivity.this, kongWeiorderDetail.class);
                                intent.putExtra("oid", data.getStringExtra("lid"));
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                        return;
                    }

                    // Reached for "qianshou", the broadcast-only tags and any other tag, including
                    // "null".
                    finish();
                }
            }
        }
    }


    private Dialog dialog;

    /**
     * Builds the bottom payment sheet at full width with its padding removed; its three options
     * are handled in onClick, and each one dismisses the sheet first.
     */
    private void show() {
        dialog = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_pay, null);
        LinearLayout payWeixin = (LinearLayout) inflate.findViewById(R.id.ll_weixin);
        LinearLayout payZfb = (LinearLayout) inflate.findViewById(R.id.ll_zfb);
        LinearLayout payXx = (LinearLayout) inflate.findViewById(R.id.ll_xx);
        payWeixin.setOnClickListener(this);
        payZfb.setOnClickListener(this);
        payXx.setOnClickListener(this);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 去除dialog四周的空隙
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Copies the server's JSON fields into a PayReq and sends it through the app's WeChat API on a
     * new thread; a missing key throws JSONException, which is printed, and no request is sent.
     */
    private void weixinOrder(final String order) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(order);
                    if (object != null) {
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WX_APP_ID";
                        req.nonceStr = object.getString("noncestr");
                        req.packageValue = object.getString("package");
                        req.partnerId = object.getString("partnerid");
                        req.prepayId = object.getString("prepayid");
                        req.timeStamp = object.getString("timestamp");
                        req.sign = object.getString("sign");

                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        MyApplication.getInstance().getWXAPI().sendReq(req);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /** The sheet's WeChat or Alipay choice: asks odr/pay.json for the order info and hands it on. */
    private void sheetPay(final String url) {
        params = new HashMap<>();
        params.put("oid", oid);
        // On this path the coupon ids are sent as an empty string.
        params.put("cids", "");
        com.welnevex.http.HttpUtils.getInstance().OkHttpPostTicket(true, url, params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(final String response, int id) {
                // An empty body or the text "null" only shows the loading toast; the user has to
                // choose again.
                if (TextUtils.isEmpty(response) || "null".equals(response)) {
                    MyUtils.titleToast(PayActivity.this, "网络加载中，请稍候...");
                } else if (com.welnevex.http.HttpData.weixinpay.equals(url)) {
                    weixinOrder(response);
                } else {
                    // payV2 blocks until the user leaves the Alipay screen, so it runs on a worker
                    // thread and hands its result map to mHandler as SDK_PAY_FLAG.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = new com.alipay.sdk.app.PayTask(PayActivity.this).payV2(response, true);
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Asks the server whether a payment password is set: true goes on to pay, false offers
     * PayPasswordActivity, and a null "data", a failed request or bad JSON does nothing.
     */
    private void check() {
        params = new HashMap<>();
        MyUtils.getHttps(this, false, params, "https://m.2.app.example/v2/default/mine/index.json?do=is_set_paypwd", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (!object.isNull("data")) {
                        boolean flag = object.optBoolean("data");
                        if (flag) {//已经设置支付密码
                            pay();

                        } else {//去设置支付密码
                            new AlertDialog.Builder(PayActivity.this).setTitle("提示").setMessage("系统检测到您尚未设置支付密码，确定现在去设置？").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(PayActivity.this, PayPassWordActivity.class));
                                }
                            }).setNegativeButton("取消", null).create().show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the amount from the label rather than recomputing it, so a missing summary is reloaded
     * first and the user must tap again.
     */
    private void pay() {
        if (bean == null) {
            MyUtils.titleToast(PayActivity.this, "网络加载中，请稍候...");
            getData();
            return;
        }
        payMoney = tvPayMoney.getText().toString().trim();
        // Drops the first character, the "￥" that getData and the coupon result put in front, so
        // "￥74.5" becomes "74.5".
        payMoney = payMoney.substring(1, payMoney.length());

        // A balance top-up order skips the balance check and opens the external payment sheet.
        if (tvTitle.getText().toString().trim().equals("账户余额充值")) {// 钱袋余额充值
            show();
        } else {
            System.out.println("支付的钱:" + payMoney);
            System.out.println("余额:" + balance);
            // The BigDecimals are built from doubles; a result of -1 or 0 means payable ≤ balance,
            // so 74.5 against "80" opens the password screen, while 100 against "80" shows the
            // recharge dialog.
            BigDecimal data1 = new BigDecimal(Double.valueOf(payMoney));
            BigDecimal data2 = new BigDecimal(Double.valueOf(balance));
            int d = data1.compareTo(data2);
            if (d == -1 || d == 0) {
                intent = new Intent(this, PayPwdAlertDialog.class);
                intent.putExtra("payMoney", payMoney);
                intent.putExtra("balance", balance);
                // Gson writes a null list_cid as "null" when no coupons were picked.
                intent.putExtra("cids", gson.toJson(list_cid));
                intent.putExtra("oid", oid);
                startActivityForResult(intent, 1112);

            } else {
                final DialogButton2 dialogButton2 = new DialogButton2(PayActivity.this, balance);
                // Choosing recharge sets isfuqian, so onStart reloads the summary and balance when
                // the user comes back.
                dialogButton2.setOnClickCancel(new DialogButton2.Cancel() {
                    @Override
                    public void onClickCancel() {
                        intent = new Intent(PayActivity.this, RechargeActivity.class);
                        isfuqian = true;
                        startActivity(intent);
                        dialogButton2.dismiss();
                    }
                });
                dialogButton2.show();
            }
        }

    }
}
