/*
 * Shows three status tabs whose fragments FragmentConsignmentManageController swaps inside
 * R.id.framelayout, and fills each tab label with a count fetched from the server. getDatePick
 * sends a signed GET and hands the body to jsonPick. That fetch runs from processLogic, from the
 * TongYongCallback method, and from any broadcast with action "ConsignmentManageActivity". init,
 * reached through setMainUI, assigns the views and registers the receiver, so setMainUI has to run
 * before setListener, which dereferences tvRight and the tab views. onDestroy unregisters that
 * receiver and releases the shared controller.
 */
package com.welnevex.wuliu.tuoyunguanli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.TongYongCallback;
import com.welnevex.wuliu.fabu.FaBuTuoYun_DuochexingActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托运单管理
 */
public class ConsignmentManageActivity extends BaseActivity implements View.OnClickListener, TongYongCallback {

    private TextView tvRight;
    private TextView tvPendingQuotation;
    private TextView tvQuotation;
    private TextView tvAll;
    /**
     * Underline indicators paired with the three tab labels; selectFragment makes only the chosen
     * tab's indicator visible.
     */
    private View viewPendingQuotation;
    private View viewQuotation;
    private View viewAll;
    /**
     * Obtained through a static getInstance and released through the static onDestroy, so it is
     * tied to this activity's lifetime.
     */
    private FragmentConsignmentManageController controller;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_consignment_manage);
    }

    @Override
    protected void setMainUI() {
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("物流需求");
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("发布");
        tvPendingQuotation = (TextView) findViewById(R.id.tv_pending_quotation);
        tvQuotation = (TextView) findViewById(R.id.tv_quotation);
        tvAll = (TextView) findViewById(R.id.tv_all);
        viewPendingQuotation = findViewById(R.id.view_pending_quotation);
        viewQuotation = findViewById(R.id.view_quotation);
        viewAll = findViewById(R.id.view_all);
        // Starts on tab 0 without calling selectFragment, so the label colours and underlines keep
        // whatever the layout defines until the first tab click.
        controller = FragmentConsignmentManageController.getInstance(this, R.id.framelayout);
        controller.showFragment(0);
        // Registered here and unregistered in onDestroy; each broadcast with this exact action
        // string re-fetches the counts.
        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, new IntentFilter("ConsignmentManageActivity"));
    }

    /**
     * The argument is ignored; any caller of this callback only triggers a count refresh.
     */
    @Override
    public void tongyong(Object obj) {
        getDatePick();
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到广播后刷新各标签的数量
            getDatePick();
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvPendingQuotation.setOnClickListener(this);
        tvQuotation.setOnClickListener(this);
        tvAll.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getDatePick();
    }

    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
        FragmentConsignmentManageController.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Starts the publish screen without finishing this one, so back navigation returns
                // here.
                Intent intent = new Intent(this, FaBuTuoYun_DuochexingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_pending_quotation:
                selectFragment(0);
                break;
            case R.id.tv_quotation:
                selectFragment(1);
                break;
            case R.id.tv_all:
                selectFragment(2);
                break;
        }
    }

    /**
     * Resets all three labels to black with hidden underlines, then highlights only the selected
     * one. An index outside 0 to 2 is still passed to the controller but leaves every tab
     * unhighlighted.
     */
    private void selectFragment(int selectIndex) {
        controller.showFragment(selectIndex);
        tvPendingQuotation.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewPendingQuotation.setVisibility(View.INVISIBLE);
        tvQuotation.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewQuotation.setVisibility(View.INVISIBLE);
        tvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewAll.setVisibility(View.INVISIBLE);
        if (selectIndex == 0) {
            tvPendingQuotation.setTextColor(ContextCompat.getColor(this, R.color.blue));
            viewPendingQuotation.setVisibility(View.VISIBLE);
        } else if (selectIndex == 1) {
            tvQuotation.setTextColor(ContextCompat.getColor(this, R.color.blue));
            viewQuotation.setVisibility(View.VISIBLE);
        } else if (selectIndex == 2) {
            tvAll.setTextColor(ContextCompat.getColor(this, R.color.blue));
            viewAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the request from the ticket and a fresh random int, which may be negative: for
     * example, -42 gives random=-42 in both the signed map and the query string. Only those two
     * entries are signed with MyUtils.getMd5.
     */
    private void getDatePick() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a ticket no request is sent and the labels keep their current text.
            return;
        }
        Random r = new Random();
        int random = r.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", random + "");
        String url = "https://m.2.logistics.example/default/mine/carry.json?do=count&ticket="
                + ticket + "&random=" + random + "&sign="
                + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(
                new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("response--->" + response);
                        jsonPick(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                }
        );
    }

    /**
     * Expects an object whose data object holds integer keys tab0, tab1 and tab2. Labels are set
     * one by one, so if tab1 is missing the first label already shows its new count while the
     * other two keep their old text.
     */
    private void jsonPick(String json) {
        try {
            System.out.println(json);
            JSONObject object = new JSONObject(json);
            JSONObject jsonObject = object.getJSONObject("data");
            tvPendingQuotation.setText("报价中(" + jsonObject.getInt("tab0") + ")");
            tvQuotation.setText("已取消(" + jsonObject.getInt("tab1") + ")");
            tvAll.setText("已过期(" + jsonObject.getInt("tab2") + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
