/*
 * Shows a hub screen in one of two modes, with each mode's entries carrying badges for pending
 * counts fetched from the server. loadViewLayout binds the views, reads the launch intent's "from"
 * extra into iscar to pick the mode, and then calls setCount. setCount builds a signed GET
 * request, and its asynchronous callback reads iscar to decide which labels get badges.
 * setListener assumes findViewById has already run, because every listener target is a field bound
 * there. onClick maps each tapped row's id to the activity it opens.
 */
package com.welnevex.mineactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.ddactivity.PurchCarActivity;
import com.welnevex.mineactivity.ddactivity.SellCarActivity;
import com.welnevex.mineactivity.xunche.MyQuoteActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.wuliu.dingdanguanli.GrabVacancyOrderActivity;
import com.welnevex.wuliu.dingdanguanli.ReleaseConsignmentOrderActivity;
import com.welnevex.wuliu.dingdanguanli.UnpaidOrderActivity;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mback;
    private RelativeLayout carry_car, sale_car, purch_car, publish_carry,nopay_order;
    private BadgeView badge;
    /**
     * Set once in loadViewLayout and read later by the network callback, so it must be assigned
     * before setCount is called.
     */
    boolean iscar=false;
    private TextView title,gouche,xiaoche,kongwei,tuoyun,weizhifu;
    private RelativeLayout ly_baojia,ly_xunche,ly_xiaoche,ly_tuoyun;
    private LinearLayout ly_car,ly_wuliu,ly_guanli;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_order_manger);
        findViewById();
        // Only an extra exactly equal to "car" selects car mode; a missing extra gives null, and
        // "car".equals(null) is false, so a plain launch opens the other mode.
        iscar = "car".equals(getIntent().getStringExtra("from"));
        // In the other mode the title text changes, the ly_guanli block is shown and the ly_car
        // block is hidden.
        if(!iscar){
            title.setText("车辆管理");
            ly_guanli.setVisibility(View.VISIBLE);
            ly_car.setVisibility(View.GONE);
        }
        // Runs after the views are bound and iscar is set, since the response handler uses both.
        setCount();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Binds every view field from the current content view, so it must run after setContentView; a
     * field whose id is missing from the layout stays null.
     */
    private void findViewById() {
        mback = (ImageView) findViewById(R.id.pt_xiaoche_publish_back);
        gouche = (TextView) findViewById(R.id.order_form_purch_car_text);
        xiaoche = (TextView) findViewById(R.id.order_form_sale_car_text);
        kongwei = (TextView) findViewById(R.id.order_form_carry_car_text);//空车
        tuoyun = (TextView) findViewById(R.id.order_form_publish_carry_car_text);//托运
        weizhifu = (TextView) findViewById(R.id.order_form_nopay_car_text);
        title = (TextView) findViewById(R.id.pt_xiaoche_publish_title);
        carry_car = (RelativeLayout) findViewById(R.id.order_form_carry_car);
        sale_car = (RelativeLayout) findViewById(R.id.order_form_sale_car);
        purch_car = (RelativeLayout) findViewById(R.id.order_form_purch_car);
        publish_carry = (RelativeLayout) findViewById(R.id.order_form_publish_carry_car);
        nopay_order = (RelativeLayout) findViewById(R.id.order_form_nopay_car);
        ly_baojia = (RelativeLayout) findViewById(R.id.ly_baojia);
        ly_xunche = (RelativeLayout) findViewById(R.id.ly_xunche);
        ly_xiaoche = (RelativeLayout) findViewById(R.id.ly_xiaoche);
        ly_tuoyun = (RelativeLayout) findViewById(R.id.ly_tuoyun);

        ly_car = (LinearLayout) findViewById(R.id.ly_car);
        ly_wuliu = (LinearLayout) findViewById(R.id.ly_wuliu);
        ly_guanli= (LinearLayout) findViewById(R.id.ly_guanli);
    }

    /**
     * Fetches the per-category counts and, on success, attaches badges to the matching labels. It
     * returns silently, with no request, if reading the stored credentials throws.
     */
    private void setCount() {
        // Stays empty when the "ket" preference is absent or empty, so the request is then sent
        // with an empty ticket.
        String ticket = "";
        try {
            SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
            String ket = sp.getString("ket", "");
            if (!"".equals(ket)) {
                ticket = MyUtils.getTicket(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A fresh random value per request goes into both the query and the signed map; nextInt
        // can be negative, e.g. -42 becomes "-42".
        SecureRandom r = new SecureRandom();
        String rand = r.nextInt() + "";
        Map<String, String> mA = new HashMap<>();
        mA.put("ticket", ticket);
        mA.put("random", rand);
        // The sign is computed by MyUtils.getMd5 over exactly the ticket and random pairs, so the
        // query values must match the map entries.
        String url = "http://m.2.api.example/default/mine/index.json?ticket=" + ticket + "&random=" + rand + "&sign=" + MyUtils.getMd5(mA);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            // Errors are ignored, which leaves every label without a badge.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("res--->" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt returns 0 when "ecode" is absent, so a response without it takes the
                    // same path as ecode 0.
                    int ecode = object.optInt("ecode");
                    if (ecode == 0) {
                        JSONObject data = object.getJSONObject("data");
                        // These three counts default to 0 when absent, while carry_cnt and
                        // nopay_cnt below use getInt and throw on a missing or non-numeric value.
                        int buys_cnt = data.optInt("buys_cnt");
                        int sales_cnt = data.optInt("sales_cnt");
                        int free_cnt = data.optInt("free_cnt");
                        // If this throws, the catch skips all badges, including the car-mode ones
                        // that never use this value.
                        int carry_cnt = data.getInt("carry_cnt");
                        int nopay_cnt = data.getInt("nopay_cnt");
                        // Car mode badges the purchase and sale labels; the other mode badges the
                        // free, carry and unpaid labels.
                        if(iscar){
                            badge = new BadgeView(OrderManagerActivity.this);
                            badge.setTargetView(gouche);
                            badge.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
                            badge.setBadgeCount(buys_cnt);

                            // The badge field is overwritten for each label, so it keeps only the
                            // last one created; the earlier badges stay attached to their target
                            // views.
                            badge = new BadgeView(OrderManagerActivity.this);
                            badge.setTargetView(xiaoche);
                            badge.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
                            badge.setBadgeCount(sales_cnt);
                        }else{
                            //空车
                            badge = new BadgeView(OrderManagerActivity.this);
                            // Each new BadgeView is bound to one label and placed at its top-left
                            // corner, with the count taken from the parsed response.
                            badge.setTargetView(kongwei);
                            badge.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
                            badge.setBadgeCount(free_cnt);
                            //托运订单数
                            badge = new BadgeView(OrderManagerActivity.this);
                            badge.setTargetView(tuoyun);
                            badge.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
                            badge.setBadgeCount(carry_cnt);

                            //未支付
                            badge = new BadgeView(OrderManagerActivity.this);
                            badge.setTargetView(weizhifu);
                            badge.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
                            badge.setBadgeCount(nopay_cnt);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Registers this activity as the click handler for nine rows; the back arrow gets its own
     * listener. Calling this before findViewById would throw a NullPointerException.
     */
    @Override
    protected void setListener() {
        carry_car.setOnClickListener(this);
        sale_car.setOnClickListener(this);
        purch_car.setOnClickListener(this);
        publish_carry.setOnClickListener(this);
        nopay_order.setOnClickListener(this);

        ly_baojia.setOnClickListener(this);
        ly_xunche.setOnClickListener(this);
        ly_xiaoche.setOnClickListener(this);
        ly_tuoyun.setOnClickListener(this);
        // Closes this screen and returns to the previous one on the back stack.
        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Dispatches on the clicked view's id, and each handled id starts one target activity without
     * extras. Rows are wired here whether or not their block is visible in the current mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_tuoyun:
                startActivity(new Intent(OrderManagerActivity.this, ConsignmentManageActivity.class));
                break;
            case R.id.ly_baojia:
                startActivity(new Intent(OrderManagerActivity.this, MyQuoteActivity.class));
                break;
            case R.id.order_form_purch_car:
                startActivity(new Intent(OrderManagerActivity.this, PurchCarActivity.class));
                break;
            case R.id.order_form_sale_car:
                startActivity(new Intent(OrderManagerActivity.this, SellCarActivity.class));
                break;
            case R.id.ly_xunche:
                startActivity(new Intent(OrderManagerActivity.this, MyXunCheActivity.class));
                break;
            case R.id.ly_xiaoche:
                startActivity(new Intent(OrderManagerActivity.this, XiaoCheManagerActivity.class));
                break;
            case R.id.order_form_carry_car:
                startActivity(new Intent(OrderManagerActivity.this, GrabVacancyOrderActivity.class));
                break;
            case R.id.order_form_publish_carry_car:
                startActivity(new Intent(OrderManagerActivity.this, ReleaseConsignmentOrderActivity.class));
                break;
            case R.id.order_form_nopay_car:
                startActivity(new Intent(OrderManagerActivity.this, UnpaidOrderActivity.class));
                break;
            // Clicks on any id not listed above are ignored.
            default:
                break;
        }

    }
}
