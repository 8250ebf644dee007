/*
 * Shows one unpaid consignment order. It fetches the order's detail using the "oid" intent extra,
 * parses the JSON into UnpaidOrderDetailBean and fills the labels, then starts a countdown from
 * the returned seconds. While that countdown runs, orderTag is 0 and the pickup contact name or
 * phone can be edited in a bottom popup; update posts the change and copies it into the label on
 * success. When the countdown ends, orderTag becomes 1, the bottom bar is hidden and edit taps
 * only show an expiry toast. The pay button passes foid, which comes from the detail, to
 * PayActivity.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.wuliu.qiangkongwei.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UnpaidOrderConsignmentDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in loadViewLayout and sent with the detail request and with every
     * update, so it must be set before processLogic runs.
     */
    public String oid;
    private TextView tvTime;
    private LinearLayout llLoad;
    private TextView tvOrder;// 订单号
    private TextView tvfabuTime;// 发布时间
    private TextView tvStart;// 开始地址
    private TextView tvEnd;// 结束地址
    private TextView tvZongMoney;// 总金额
    private TextView tvDingjin;// 定金
    private TextView tvHyx;// 货运险
    private TextView tvType;// 车辆类型
    private TextView tvBrandModels;// 品牌型号
    private TextView tvCarColor;// 车辆颜色
    private TextView tvCarCount;// 车辆数量
    private TextView tvCarPrice;// 车辆估价
    private TextView tvTcfs;//提车方式
    private TextView tvJcfs;//交车方式
    private LinearLayout lltcAddre;// 提车地址ll
    private TextView tvtcAddre;// 提车地址
    private LinearLayout lljcAddre;// 交车地址ll
    private TextView tvjcAddre;// 交车地址
    private TextView tvtcName;// 提车人姓名
    private TextView tvtcPhone;// 提车电话
    private TextView tvcysName;// 承运商姓名
    private TextView tvcysPhone;// 承运商电话
    private TextView tvcystcTime;// 承运商提车时间
    private TextView tvcysddTime;// 承运商到达时间
    private TextView tvcysTool;// 承运商提车工具
    private TextView tvPay;
    private LinearLayout llBottom;
    /**
     * 0 while time remains, 1 once the countdown has finished or the returned seconds were not
     * positive; onClick allows both edit icons only on 0. As an int field it starts at 0, so the
     * icons open the popup even before the detail has loaded.
     */
    private int orderTag;
    /**
     * Kept so onDestroy can cancel it; json assigns it only when the returned seconds are
     * positive, otherwise it stays null.
     */
    private CountDownTimer countDownTimer;
    private LinearLayout llTime;
    /**
     * Id from the detail response that the pay button passes to PayActivity under the "oid" key;
     * null until json has run.
     */
    private String foid;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_unpaid_order_detail);
        // Read before init and before any request, since both getDetail and update put it in their
        // parameters.
        oid = getIntent().getStringExtra("oid");
        init();
    }

    @Override
    protected void setMainUI() {

    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("托运未支付订单详情");
        llLoad = (LinearLayout) findViewById(R.id.ll_load);
        // The content container stays hidden until json has filled every label, so a failed load
        // leaves it hidden rather than half filled.
        llLoad.setVisibility(View.GONE);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvOrder = (TextView) findViewById(R.id.tv_order);// 订单号
        tvfabuTime = (TextView) findViewById(R.id.tv_fabu_time);// 发布时间
        tvStart = (TextView) findViewById(R.id.tv_start);// 开始地址
        tvEnd = (TextView) findViewById(R.id.tv_end);// 结束地址
        tvZongMoney = (TextView) findViewById(R.id.tv_zong_money);// 总金额
        tvDingjin = (TextView) findViewById(R.id.tv_dingjin);// 定金
        tvHyx = (TextView) findViewById(R.id.tv_hyx);// 货运险
        tvType = (TextView) findViewById(R.id.tv_type);// 车辆类型
        tvBrandModels = (TextView) findViewById(R.id.tv_brand_models);// 品牌型号
        tvCarColor = (TextView) findViewById(R.id.tv_car_color);// 车辆颜色
        tvCarCount = (TextView) findViewById(R.id.tv_car_count);// 车辆数量
        tvCarPrice = (TextView) findViewById(R.id.tv_car_price);// 车辆估价
        tvTcfs = (TextView) findViewById(R.id.tv_tcfs);//提车方式
        tvJcfs = (TextView) findViewById(R.id.tv_jcfs);//交车方式
        lltcAddre = (LinearLayout) findViewById(R.id.ll_tc_addre);// 提车地址ll
        tvtcAddre = (TextView) findViewById(R.id.tv_tc_addre);// 提车地址
        lljcAddre = (LinearLayout) findViewById(R.id.ll_jc_addre);// 交车地址ll
        tvjcAddre = (TextView) findViewById(R.id.tv_jc_addre);// 交车地址
        tvtcName = (TextView) findViewById(R.id.tv_tc_name);// 提车人姓名
        tvtcPhone = (TextView) findViewById(R.id.tv_tc_phone);// 提车电话
        tvcysName = (TextView) findViewById(R.id.tv_cys_name);// 承运商姓名
        tvcysPhone = (TextView) findViewById(R.id.tv_cys_phone);// 承运商电话
        tvcystcTime = (TextView) findViewById(R.id.tv_cys_tc_time);// 承运商提车时间
        tvcysddTime = (TextView) findViewById(R.id.tv_cys_dd_time);// 承运商到达时间
        tvcysTool = (TextView) findViewById(R.id.tv_cys_tool);// 承运商提车工具
        tvPay = (TextView) findViewById(R.id.tv_pay);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        llTime = (LinearLayout) findViewById(R.id.ll_time);
    }

    @Override
    protected void setListener() {
        // tvPay is assigned in init, so this relies on loadViewLayout having run first.
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvPay.setOnClickListener(this);
        findViewById(R.id.iv_tcr_name).setOnClickListener(this);
        findViewById(R.id.iv_tcr_phone).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_tcr_name:
                // Edits are allowed only while the order still has time; tag 1 opens the name
                // editor and tag 2 the phone editor.
                if (orderTag == 0) {
                    payData(v, 1);
                } else {
                    Toast.makeText(UnpaidOrderConsignmentDetailActivity.this, "此订单已过期", Toast
                            .LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_tcr_phone:
                if (orderTag == 0) {
                    payData(v, 2);
                } else {
                    Toast.makeText(UnpaidOrderConsignmentDetailActivity.this, "此订单已过期", Toast
                            .LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_pay:
                // Pays with foid from the detail response, not with the oid this screen was opened
                // with.
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("oid", foid);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that its onTick and onFinish no longer write to this screen's views
        // after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Runs once from processLogic: builds a signed GET whose query carries oid, ticket, random and
     * sign, and hands any response body to json.
     */
    private void getDetail() {

        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a ticket no request is sent, and the screen stays blank because llLoad is
            // still hidden.
            return;
        }
        Random random = new Random();
        // A new random int for each request, which may be negative; for example -42 is sent as
        // "-42".
        int i = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", oid);
        // The sign is whatever MyUtils.getMd5 returns for ticket, random and oid, so the URL below
        // must carry exactly these same three values.
        String sign = MyUtils.getMd5(map);
        String url = "https://api.carrier.example/default/mine/expnopay.json?do=carry_detail" + "&oid=" +
                oid + "&ticket=" + ticket + "&random=" + i + "&sign=" + sign;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; nothing retries and the content
                        // stays hidden.
                        Toast.makeText(UnpaidOrderConsignmentDetailActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        json(response);
                    }
                });
    }

    /**
     * Renders one detail response. It sets the countdown and orderTag first, then fills each label
     * from the bean, stores foid, and finally reveals the content.
     */
    private void json(String response) {

        // Gson binds the body to the bean by field name; an empty body gives null, which the check
        // below treats as a failed load.
        UnpaidOrderDetailBean bean = new GsonBuilder().create().fromJson(response,
                UnpaidOrderDetailBean.class);
        if (bean == null || bean.getData() == null) {
            Toast.makeText(UnpaidOrderConsignmentDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Lsec is treated as whole seconds and must be a numeric string, because parseLong throws
        // on anything else. For example, "90" gives a 90000 ms countdown that ticks every 1000 ms.
        long timer = Long.parseLong(bean.getData().getLsec());
        if (timer > 0) {
            orderTag = 0;
            llBottom.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer((timer * 1000), 1000) {
                public void onTick(long millisUntilFinished) {
                    // Receives the remaining milliseconds, for example 89000 after the first tick,
                    // and passes them to TimeUtils.fomatTime for the label.
                    tvTime.setText("剩余" + TimeUtils.fomatTime(millisUntilFinished));
                }

                public void onFinish() {
                    // Produces the same state as the else branch below, so an order that expires
                    // while on screen looks the same as one that had already expired.
                    orderTag = 1;
                    tvTime.setText("已过期");
                    llBottom.setVisibility(View.GONE);
                }
            }.start();
        } else {
            // Zero or negative seconds means the order has already expired, so no timer is
            // created.
            orderTag = 1;
            tvTime.setText("已过期");
            llBottom.setVisibility(View.GONE);
        }
        tvOrder.setText("订单号：" + bean.getData().getOkey());
        tvfabuTime.setText(bean.getData().getAtime());
        tvStart.setText(bean.getData().getFrtext());
        tvEnd.setText(bean.getData().getTrtext());
        tvZongMoney.setText(bean.getData().getAmt());
        tvDingjin.setText("定金：" + bean.getData().getBamt() + "元");
        tvHyx.setText("货运险费用：" + bean.getData().getIamt() + "元");
        String type = bean.getData().getCtype();
        // "1" and "2" each select their own label; any other value falls through to the third
        // label.
        if (type.equals("1")) {
            tvType.setText("商品车");
        } else if (type.equals("2")) {
            tvType.setText("二手车");
        } else {
            tvType.setText("私家车");
        }
        tvBrandModels.setText(bean.getData().getCinfo1());
        tvCarColor.setText(bean.getData().getCinfo2());
        tvCarCount.setText(bean.getData().getCnt() + "辆");
        tvCarPrice.setText(bean.getData().getEsti() + "万/辆");
        // gtype "1" hides the pickup address row; any other value shows it and reads getGaddr, so
        // the nested object must be present in that case.
        if (bean.getData().getGtype().equals("1")) {
            tvTcfs.setText("不上门提车");
            lltcAddre.setVisibility(View.GONE);
        } else {
            tvTcfs.setText("上门提车");
            lltcAddre.setVisibility(View.VISIBLE);
            tvtcAddre.setText(bean.getData().getGaddr().getAddr());
        }
        // The sense is reversed from gtype: here "1" is the value that shows the delivery address
        // row and reads getEaddr.
        if (bean.getData().getEtype().equals("1")) {
            tvJcfs.setText("送车到店");
            tvjcAddre.setText(bean.getData().getEaddr().getAddr());
            lljcAddre.setVisibility(View.VISIBLE);
        } else {
            tvJcfs.setText("不送车到店");
            lljcAddre.setVisibility(View.GONE);
        }

        tvtcName.setText(bean.getData().getUname());// 提车人姓名
        tvtcPhone.setText(bean.getData().getMobile());// 提车电话
        tvcysName.setText(bean.getData().getFuname());// 承运商姓名
        tvcysPhone.setText(bean.getData().getFmobile());// 承运商电话
        // An empty gtime hides the whole time row instead of showing a blank value.
        if (!bean.getData().getGtime().equals("")) {
            llTime.setVisibility(View.VISIBLE);
            tvcystcTime.setText(bean.getData().getGtime());// 承运商提车时间
        } else {
            llTime.setVisibility(View.GONE);
        }
        tvcysddTime.setText(bean.getData().getEtime());// 承运商到达时间
        String tcar = bean.getData().getTcar();
        // Same mapping as ctype: "1", "2", and any other value.
        if (tcar.equals("1")) {
            tvcysTool.setText("小拖车");
        } else if (tcar.equals("2")) {
            tvcysTool.setText("大板车");
        } else {
            tvcysTool.setText("代驾");
        }
        // Stored for the pay button; it is set only after the checks above have passed.
        foid = bean.getData().getFoid();
        // Shown last, after every label is filled.
        llLoad.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the most recent popup; update dismisses it after a successful change, so opening a new
     * popup replaces the one update will close.
     */
    private PopupWindow window;

    /**
     * Builds the edit popup and shows it at the bottom of the window, anchored on v. Tag 1 edits
     * the pickup contact name and any other tag the phone. OK sends the trimmed text to update
     * under "uname" or "mobile".
     */
    @SuppressLint("WrongConstant")
    public void payData(View v, final int tag) {
        View view = LayoutInflater.from(this).inflate(R.layout.popu_edittext, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("修改信息");
        final TextView tvKey = (TextView) view.findViewById(R.id.tv_key);
        final EditText etValue = (EditText) view.findViewById(R.id.tv_value);
        if (tag == 1) {
            tvKey.setText("提车联系人");
            etValue.setHint("请输入联系人姓名");
        } else {
            tvKey.setText("提车联系电话");
            etValue.setHint("请输入联系人电话");
        }
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);

        window = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        // Dims the activity to 0.7 while the popup is open; the dismiss listener below restores it
        // to 1.
        MyUtils.backgroundAlpaha(UnpaidOrderConsignmentDetailActivity.this, 0.7f);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyUtils.backgroundAlpaha(UnpaidOrderConsignmentDetailActivity.this, 1f);
            }
        });

        // Each tap sends one request; the popup stays open until a success response dismisses it,
        // so the entered text remains after a failure.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag == 1) {
                    update("uname", etValue.getText().toString().trim());
                } else {
                    update("mobile", etValue.getText().toString().trim());
                }

            }
        });
    }

    /**
     * Sends one field change for this order, with key "uname" or "mobile" as chosen by payData.
     * Unlike getDetail, the ticket goes in the URL, while random, oid, key and val go in the map
     * passed to MyUtils.jSON; this method builds no sign of its own.
     */
    private void update(final String key, final String val) {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "https://api.carrier.example/default/mine/expnopay.json?do=modifi&ticket=" + ticket;
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        map.put("oid", oid);
        map.put("key", key);
        map.put("val", val);

        MyUtils.jSON(UnpaidOrderConsignmentDetailActivity.this, true, map, url, new
                StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(UnpaidOrderConsignmentDetailActivity.this, "修改失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject json = new JSONObject(response);
                            int ecode = json.optInt("ecode");
                            // ecode 0 means success: the matching label takes the new value and
                            // the popup closes. Any other code shows the response's etext.
                            if (ecode == 0) {
                                Toast.makeText(UnpaidOrderConsignmentDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                if (key.equals("uname")) {
                                    tvtcName.setText(val);
                                } else {
                                    tvtcPhone.setText(val);
                                }
                                window.dismiss();
                            } else {
                                Toast.makeText(UnpaidOrderConsignmentDetailActivity.this, json.optString("etext"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only logged; no toast is shown and the
                            // popup stays open.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
