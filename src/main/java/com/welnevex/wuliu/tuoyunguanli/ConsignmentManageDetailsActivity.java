/*
 * Loads one consignment's details over HTTP, shows them, and turns its status into a label, an
 * action-button set and, for open offers, a countdown. Each onResume calls getDetail, which signs
 * a request with ticket, random and cid and hands the parsed bean to data. data fills the views
 * and stores stat and oid; onClick later reads those fields and the offer button's label to choose
 * where to navigate. Delete and update send their own signed requests for the same cid and
 * broadcast fixed action strings on success. The only timer lives in countDownTimer, which data
 * replaces and onDestroy cancels.
 */
package com.welnevex.wuliu.tuoyunguanli;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.wuliu.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.welnevex.wuliu.dingdanguanli.UnpaidOrderConsignmentDetailActivity;
import com.welnevex.wuliu.fabu.DialogButton;
import com.welnevex.wuliu.qiangkongwei.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the back arrow and the three action buttons share one
 * onClick that dispatches by view id.
 */
public class ConsignmentManageDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvOrder;
    private TextView tvFabuTime;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvStartWay;
    private TextView tvTime;
    private TextView tvCarColor;
    private TextView tvCarCount;
    private TextView tvCarPrice;
    private TextView tvDesc;
    private TextView tvType;
    private TextView tvBrandModels;
    private TextView tvDaoTime;
    private LinearLayout llCarColor;
    private TextView tvAddressQu;
    private TextView tvAddressJiao;
    private LinearLayout llAddressQu;
    private LinearLayout llAddressJiao;

    /**
     * At most one timer is kept: data cancels the old one before creating a new one, and onDestroy
     * cancels it so ticks stop writing to a closed screen.
     */
    private CountDownTimer countDownTimer;
    private TextView tvDelete, tvUpdate, tvOffer;
    /**
     * Both come from the launching Intent; cid identifies the consignment in every request this
     * screen sends.
     */
    public String cid;
    public int tid;
    private View view1, view2;
    private TextView tvStat, tvIsOpen;
    /**
     * Set only in data, so it stays null until the first detail response arrives.
     */
    private String stat; // 状态  根据状态判断按钮是否显示
    /**
     * Order id from the last detail response, passed as the oid extra to whichever order screen
     * the offer button opens.
     */
    private String oid;
    /**
     * Estimate already divided by 10000 by doubleChu, e.g. "123456" is stored as 12.35.
     */
    private double amt;
    /**
     * Pickup address text, filled only when gtype is "2".
     */
    private String gaddr = "";
    private String eaddr = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_consignment_manage_details);
        cid = getIntent().getStringExtra("cid");
        // getIntExtra falls back to 1, so a caller that omits tid gets the first endpoint branch
        // in getDetail.
        tid = getIntent().getIntExtra("tid",1);
        init();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Binds every view reference that data and setListener later use without null checks, so it
     * must run before either of them.
     */
    private void init() {
        ((TextView)findViewById(R.id.tv_title)).setText("托运详情");
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvFabuTime = (TextView) findViewById(R.id.tv_fabu_time);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvStartWay = (TextView) findViewById(R.id.tv_start_way);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvCarColor = (TextView) findViewById(R.id.tv_car_color);
        tvCarCount = (TextView) findViewById(R.id.tv_car_count);
        tvCarPrice = (TextView) findViewById(R.id.tv_car_price);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvBrandModels = (TextView) findViewById(R.id.tv_brand_models);
        tvDaoTime = (TextView) findViewById(R.id.tv_dao_time);
        llCarColor = (LinearLayout) findViewById(R.id.ll_car_color);
        tvAddressQu = (TextView) findViewById(R.id.tv_address_qu);
        tvAddressJiao = (TextView) findViewById(R.id.tv_address_jiao);
        llAddressQu = (LinearLayout) findViewById(R.id.ll_addres_qu);
        llAddressJiao = (LinearLayout) findViewById(R.id.ll_address_jiao);
        tvStat = (TextView) findViewById(R.id.tv_lobby_status);
        tvIsOpen = (TextView) findViewById(R.id.tv_is_open);

        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvUpdate = (TextView) findViewById(R.id.tv_update);
        tvOffer = (TextView) findViewById(R.id.tv_offer);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

    }

    @Override
    protected void setListener() {
        // Requires init to have run, because tvOffer, tvDelete and tvUpdate are dereferenced here.
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvOffer.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);


    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the status and buttons after returning from another
        // screen; data cancels the previous timer, so repeated loads don't stack countdowns.
        getDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the consignment never reached the open, unexpired branch, since only that
        // branch creates a timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void getDetail() {
        String url;
        String ticket = null;
        try {
            // If no ticket can be obtained, the method returns with no request and no message,
            // leaving the views as they were.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // A fresh random int per request; the same value goes into the query and into the signed
        // map, so the two must agree.
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", "" + i);
        map.put("cid", cid);
        String baisicurl = "";
        // tid 1, 2 and 3 each pick the detail endpoint; the chosen base is then joined with cid
        // and the signed parameters.
        if (tid == 1) {
            baisicurl = "https://m.2.app.example/default/mine/carry.json?do=detail&cid=";
        } else if (tid == 2) {
            baisicurl = "https://m.2.app.example/default/mine/carry.json?do=detail&cid=";
        } else if (tid == 3) {
            baisicurl = "https://m.2.app.example/default/mine/carry.json?do=detail&cid=";
        }
        // The sign is the digest of the map built above, so it covers exactly the ticket, random
        // and cid values placed in the query.
        url = baisicurl + cid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; the earlier content and buttons
                        // stay on screen.
                        Toast.makeText(ConsignmentManageDetailsActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new GsonBuilder().create();
                        MyshippingDetailsBean bean = gson.fromJson(response, MyshippingDetailsBean.class);
                        // A body that parses to null or lacks data is ignored silently, so data
                        // can rely on getData() being present.
                        if (bean == null || bean.getData() == null) {
                            return;
                        }
                        data(bean);
                    }
                });
    }

    /**
     * Fills every field from one response, then picks the status label and button set, stores stat
     * and oid for onClick, and may replace the countdown. Each status branch sets visibility only
     * for the views it names, so a view hidden by one call stays hidden on a later call unless the
     * new branch shows it again.
     */
    public void data(MyshippingDetailsBean bean) {

        tvOrder.setText("编号：" + bean.getData().getCkey());
        tvFabuTime.setText(bean.getData().getAtime());
        tvStart.setText(bean.getData().getFrtext());
        tvEnd.setText(bean.getData().getTrtext());
        // Only gtype "2" shows the pickup address row; any other value hides the row and leaves
        // gaddr unchanged.
        if (bean.getData().getGtype().equals("2")) {
            tvStartWay.setText("上门提车");
            gaddr = bean.getData().getGaddr().getAddr();
            tvAddressQu.setText(gaddr);
        } else {
            tvStartWay.setText("不上门提车");
            llAddressQu.setVisibility(View.GONE);
        }
        tvTime.setText(bean.getData().getGtime());

        // rable 1 shows 是; any other value shows 否.
        if (bean.getData().getRable() == 1) {
            tvIsOpen.setText("是");
        } else {
            tvIsOpen.setText("否");
        }
        String   cinfo1 = "";
        try {
            // Index 0 of the array is skipped and the rest are joined with single spaces, e.g.
            // ["x","A","B"] gives "A B"; if the array cannot be parsed, the brand text is left
            // empty.
            JSONArray jsonArray = new JSONArray(bean.getData().getCinfo1());
            for (int j = 0; j <= jsonArray.length() - 1; j++) {
                // The j != 0 test drops the first element, and the empty check keeps a space from
                // being placed before the first kept element.
                if (j != 0) {
                    if (cinfo1.equals("")) {
                        cinfo1 = jsonArray.getString(j);
                    } else {
                        cinfo1 = cinfo1 + " " + jsonArray.getString(j);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvBrandModels.setText(cinfo1);

        // Colours are listed only for ctype "1", with every element of cinfo2 joined by commas,
        // e.g. ["red","white"] gives "red,white"; other types hide the colour row.
        if (bean.getData().getCtype().equals("1")) {
            String cinfo2 = "";
            try {
                JSONArray jsonArray = new JSONArray(bean.getData().getCinfo2());
                for (int k = 0; k <= jsonArray.length() - 1; k++) {
                    if (cinfo2.equals("")) {
                        cinfo2 = jsonArray.getString(k);
                    } else {
                        cinfo2 = cinfo2 + "," + jsonArray.getString(k);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvCarColor.setText(cinfo2);
        } else {
            llCarColor.setVisibility(View.GONE);
        }

        tvCarCount.setText(bean.getData().getCnt() + "辆");
        // ctype "1" and "2" have their own labels; every other value, including unexpected ones,
        // falls through to the last label.
        if (bean.getData().getCtype().equals("1")) {
            tvType.setText("商品车");
        } else if (bean.getData().getCtype().equals("2")) {
            tvType.setText("二手车");
        } else {
            tvType.setText("私家车");
        }
        // Divided by 10000 before display; see doubleChu for the rounding.
        amt = doubleChu(bean.getData().getEsti());
        tvCarPrice.setText(amt + "万");
        stat = bean.getData().getStat();

        // Status 10 is the only state with a live countdown and a visible update button. The order
        // states 20 to 60 all relabel the offer button to "查看订单", which changes what onClick does
        // with it.
        if (stat.equals("10")) {
            if (bean.getData().getLsec().equals("0")) { // 代表已过期
                // Expired: only delete remains, and both divider views are hidden along with
                // update and offer.
                tvDaoTime.setVisibility(View.GONE);
                tvStat.setVisibility(View.VISIBLE);
                tvStat.setText("已过期");
                tvDelete.setVisibility(View.VISIBLE);
                tvUpdate.setVisibility(View.GONE);
                tvOffer.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                tvStat.setTextColor(getResources().getColor(R.color.grey));
            } else {
                tvDaoTime.setVisibility(View.VISIBLE);
                tvStat.setVisibility(View.GONE);
                if (bean.getData().getOffer_cnt() == 0) {  // 接单人数
                    // With no offers there is nothing to view, so the offer button and its divider
                    // are hidden; otherwise all three buttons show.
                    tvOffer.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    tvDelete.setVisibility(View.VISIBLE);
                    tvUpdate.setVisibility(View.VISIBLE);
                } else {
                    tvDelete.setVisibility(View.VISIBLE);
                    tvUpdate.setVisibility(View.VISIBLE);
                    tvOffer.setVisibility(View.VISIBLE);
                }

                // lsec is a count of seconds; e.g. "90" gives a 90000 ms timer that ticks each
                // second until it shows the finished text.
                long time = Long.valueOf(bean.getData().getLsec());
                // Cancelling first matters because onResume reloads the detail; without it an
                // older timer would keep overwriting tvDaoTime.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(time * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvDaoTime.setText("剩余时间" + ": " + TimeUtils.fomatTime(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        tvDaoTime.setText("剩余时间" + ": " + "已结束");
                    }
                };
                countDownTimer.start();
            }
        } else if (stat.equals("20")) {
            // Status 20 is the one status whose order button opens the unpaid-order screen in
            // onClick.
            tvDaoTime.setVisibility(View.GONE);
            tvStat.setVisibility(View.VISIBLE);
            tvOffer.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            tvOffer.setText("查看订单");
            tvStat.setTextColor(getResources().getColor(R.color.blue));
            tvStat.setText("待支付");
        } else if (stat.equals("30")) {
            tvDaoTime.setVisibility(View.GONE);
            tvStat.setVisibility(View.VISIBLE);
            tvOffer.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            tvStat.setTextColor(getResources().getColor(R.color.blue));
            tvStat.setText("待处理");
            tvOffer.setText("查看订单");
        } else if (stat.equals("35")) {
            tvDaoTime.setVisibility(View.GONE);
            tvStat.setVisibility(View.VISIBLE);
            tvOffer.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            tvStat.setTextColor(getResources().getColor(R.color.blue));
            tvStat.setText("待提车");
            tvOffer.setText("查看订单");
        } else if (stat.equals("40")) {
            tvDaoTime.setVisibility(View.GONE);
            tvStat.setVisibility(View.VISIBLE);
            tvOffer.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            tvStat.setText("待启运");
            tvOffer.setText("查看订单");
            view2.setVisibility(View.GONE);
            tvStat.setTextColor(getResources().getColor(R.color.blue));
        } else if (stat.equals("45")) {
            tvDaoTime.setVisibility(View.GONE);
            tvStat.setVisibility(View.VISIBLE);
            tvOffer.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            tvStat.setText("运输中");
            tvOffer.setText("查看订单");
            view2.setVisibility(View.GONE);
            tvStat.setTextColor(getResources().getColor(R.color.blue));
        } else if (stat.equals("50")) {
            tvDaoTime.setVisibility(View.GONE);
            tvStat.setVisibility(View.VISIBLE);
            tvOffer.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            tvStat.setText("已交车");
            tvOffer.setText("查看订单");
            view2.setVisibility(View.GONE);
            tvStat.setTextColor(getResources().getColor(R.color.blue));
        } else if (stat.equals("55")) {
            tvDaoTime.setVisibility(View.GONE);
            tvStat.setVisibility(View.VISIBLE);
            tvOffer.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            tvStat.setText("待交车");
            tvOffer.setText("查看订单");
            view2.setVisibility(View.GONE);
            tvStat.setTextColor(getResources().getColor(R.color.blue));
        } else if (stat.equals("60")) {
            tvDaoTime.setVisibility(View.GONE);
            tvStat.setVisibility(View.VISIBLE);
            tvOffer.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            tvStat.setText("已完成");
            tvOffer.setText("查看订单");
            view2.setVisibility(View.GONE);
            tvStat.setTextColor(getResources().getColor(R.color.blue));
        } else if (stat.equals("70")) {
            // Status 70 and the fallback branch both hide the offer button and view1, leaving
            // delete as the only action.
            tvDaoTime.setVisibility(View.GONE);
            tvStat.setVisibility(View.VISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            tvStat.setTextColor(getResources().getColor(R.color.grey));
            tvStat.setText("强制取消");
        } else {
            tvStat.setTextColor(getResources().getColor(R.color.grey));
            tvDaoTime.setVisibility(View.GONE);
            tvStat.setVisibility(View.VISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            tvStat.setText("已取消");
        }
        // Stored after the status branches; onClick sends it to the order screens.
        oid = bean.getData().getOid();
    }

    // 金额换算为万元，保留两位小数
    public double doubleChu(String money) {
        // Going through Double.toString avoids building the BigDecimal from the double's exact
        // binary value. For example, "123456" divides to 12.3456 and rounds half-up at two places
        // to 12.35, while "125000" gives 12.5. A non-numeric string makes parseDouble throw
        // NumberFormatException.
        double money1 = Double.parseDouble(money);
        BigDecimal aa = new BigDecimal(Double.toString(money1));
        BigDecimal bb = new BigDecimal(Double.toString(10000));
        return aa.divide(bb, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; what the offer button does depends on the label that data gave
        // it.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_delete:
                showPasswordSetDailog(cid);
                break;
            case R.id.tv_update:
                updateCarry(cid);
                break;
            case R.id.tv_offer:
                // The label, not stat alone, decides the target: "查看订单" opens an order screen
                // keyed by oid, while any other label opens the offer list keyed by cid.
                if (tvOffer.getText().toString().trim().equals("查看订单")) {
                    // stat "20" goes to the unpaid-order screen; every other status that carries
                    // the label goes to the general order details.
                    if (stat.equals("20")) {
                        Intent intent = new Intent(this, UnpaidOrderConsignmentDetailActivity.class);
                        intent.putExtra("oid", oid);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, ConsignmentOrderDetailsActivity.class);
                        intent.putExtra("oid", oid);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, ConsignmentManageOfferActivity.class);
                    intent.putExtra("cid", cid);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Asks for confirmation before stopping the consignment. The stop request is sent from the
     * DialogButton.Cancel callback, while the Determine callback does nothing.
     */
    private void showPasswordSetDailog(final String cid) {

        final DialogButton dialog = new DialogButton(this, "温馨提示", "取消后不可恢复，是否确定取消此次托运？", "取消", "确定");
        dialog.setOnClickCancel(new DialogButton.Cancel() {
            public void onClickCancel() {
                System.out.println("确定");
                colseCarry(cid);
            }
        });
        dialog.setOnClickDetermine(new DialogButton.Determine() {
            public void onClickDetermine() {

            }
        });
        dialog.show();
        dialog.setTextColors(R.color.black3);
    }

    /**
     * Sends the save_stop action for cid, built and signed with the same ticket, random and map
     * scheme as getDetail.
     */
    private void colseCarry(String cid) {
        String url;
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("cid", cid);
        url = "https://m.2.app.example/default/mine/carry.json?do=save_stop&cid=" + cid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ConsignmentManageDetailsActivity.this, "取消失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("取消--->" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt returns 0 when ecode is absent, so a JSON body without that
                            // key counts as success here.
                            int eCode = jsonObject.optInt("ecode");
                            if (eCode == 0) {
                                Toast.makeText(ConsignmentManageDetailsActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                // On success, four broadcasts with fixed action strings go out so
                                // that listeners registered under those names can refresh;
                                // receivers must use exactly these strings. The screen then
                                // closes.
                                Intent receiverFour = new Intent("ConsignmentManageThreeFragment");
                                sendBroadcast(receiverFour);
                                Intent receiver2 = new Intent("ConsignmentManageTwoFragment");
                                sendBroadcast(receiver2);
                                Intent receiver3 = new Intent("ConsignmentManageOneFragment");
                                sendBroadcast(receiver3);
                                Intent activity1 = new Intent("ConsignmentManageActivity");
                                sendBroadcast(activity1);
                                finish();
                            } else {
                                // A non-zero ecode keeps the screen open; a body that is not JSON
                                // is only logged.
                                Toast.makeText(ConsignmentManageDetailsActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the save_first action for cid, signed like the other requests. It does not reload the
     * detail afterwards, so the screen keeps the old data until the next resume.
     */
    private void updateCarry(String cid) {
        String url;
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("cid", cid);
        url = "https://m.2.app.example/default/mine/carry.json?do=save_first&cid=" + cid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // Network errors are ignored here, with no toast.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("更新--->" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int eCode = jsonObject.optInt("ecode");
                            if (eCode == 0) {
                                Toast.makeText(ConsignmentManageDetailsActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                                // Only two of the listing broadcasts are sent after an update,
                                // unlike the four sent after a stop, and the activity stays open.
                                Intent receiver2 = new Intent("ConsignmentManageTwoFragment");
                                sendBroadcast(receiver2);
                                Intent receiver3 = new Intent("ConsignmentManageThreeFragment");
                                sendBroadcast(receiver3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
