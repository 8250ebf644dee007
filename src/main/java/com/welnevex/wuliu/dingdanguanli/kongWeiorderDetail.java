/*
 * Shows the details of one vacant-slot order, fetched from the server by the "oid" extra, and lets
 * the current party act on it through one action button. loadViewLayout reads the order id,
 * setMainUI binds the views, setListener wires the clicks, and processLogic starts the detail
 * request. The response fills the views and sets the button's text and visibility from the party's
 * role and the order's stat. onClick then branches on that displayed text, so the text set in the
 * response handler is the state the two share. Each action sends one GET request and closes the
 * screen when a response arrives.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.KongWeiOrderXiangQingBean;
import com.welnevex.Entity.KongWeiOrderXiangQingInfo;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.wuliu.fabu.DialogButton;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 空位订单详情
 */

public class kongWeiorderDetail extends BaseActivity implements View.OnClickListener {
    private TextView tv_start,tv_end,tv_choice_start,tv_choice_end,tv_amt,tv_orderid,tv_time,
            tv_tujing,tv_tcar,tv_insure,tv_cnt,tv_name,tv_phone,tv_name_gongsi,tv_chengyunshangxinxi,
            tv_time_start,tv_time_end,tv_rmk,tv_yunfei,tv_baoxian,tv_wancheng,tv_adr;
    /**
     * Read from the intent in loadViewLayout and sent unchanged in every request; it is null if
     * the caller passed no "oid" extra.
     */
    public String oid;
    /**
     * Set from the response's role (true only for role 1); together with stat it decides whether
     * the action button appears and with which text.
     */
    private boolean isyonghu = true;
    private LinearLayout ll_rtext,ly_lianxi,ll_cheyungongsi,ly_weizhifu;
    private Context context;
    /**
     * Fixed at "2", so getdata and getTiche pick the free.json endpoints, and TransportCompletion
     * sends it as a parameter.
     */
    private String tid = "2";
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_kong_weiorder_detail);
        // Kept so the dialogs, the toast and the HTTP calls made from callbacks get this activity
        // as their context.
        context = this;
        //获取传递过来的的订单号
        oid = getIntent().getStringExtra("oid");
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
        tv_adr = (TextView) findViewById(R.id.tv_adr);
        ll_rtext = (LinearLayout) findViewById(R.id.ll_rtext);
        ly_lianxi = (LinearLayout) findViewById(R.id.ly_lianxi);
        ll_cheyungongsi = (LinearLayout) findViewById(R.id.ll_cheyungongsi);
        ly_weizhifu = (LinearLayout) findViewById(R.id.ly_weizhifu);
    }

    @Override
    protected void setListener() {
        // Must run after setMainUI: tv_phone and ly_lianxi are null until it has bound them, and
        // the calls below would throw.
        findViewById(R.id.iv_back).setOnClickListener(this);
        (findViewById(R.id.tv_wancheng)).setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        ly_lianxi.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        //去网络请求列表，数据拿过来
        getdata();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_phone:
            case R.id.ly_lianxi:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // The number is whatever tv_phone shows, which is empty until the detail response
                // has filled it.
                this.intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tv_phone.getText()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(this.intent);
                break;
            case R.id.tv_wancheng:
                // The branch depends on the button's displayed text, so these strings must match
                // exactly those set in getdata; if one is changed without the other, the click
                // does nothing.
                if("验车完成".equals(tv_wancheng.getText())){

                    //验车完成提车
                    getTiche(oid,tid);

                }else if("运输完成".equals(tv_wancheng.getText())){
                    String title = "请确认车辆已到达目的地，且无任何损伤。";
                    //运输完成
                    showWc(title,oid);

                }else if("确认收车并解冻运费".equals(tv_wancheng.getText())){
                    // Buttons are passed as "取消" then "确认". The Cancel callback sends the unfreeze
                    // request and dismisses the dialog; the Determine callback only dismisses it.
                    final DialogButton dialog = new DialogButton(context, "温馨提示", "请确认已收到车，以免钱车两空。", "取消", "确认");
                    dialog.setOnClickCancel(new com.welnevex.wuliu.fabu.DialogButton.Cancel() {
                        @Override
                        public void onClickCancel() {
                            jiedong(oid);
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnClickDetermine(new com.welnevex.wuliu.fabu.DialogButton.Determine() {
                        @Override
                        public void onClickDetermine() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }
    /**
     * 去网络请求列表，数据拿过来
     */
    private void getdata(){
        //订单号
        params = new HashMap<>();
        // params is an inherited field, replaced with a new map on each call.
        params.put("oid",oid);
        String url = "https://m.app.example/v2/default/mine/carry.json?do=order_detail";
        // The endpoint follows tid: "2" gives free.json, "3" gives circuit.json, and any other
        // value keeps carry.json.
        if("2".equals(tid)){
            url = "https://m.app.example/v2/default/mine/free.json?do=order_detail";
        }else if("3".equals(tid)){
            url = "https://m.app.example/v2/default/mine/circuit.json?do=order_detail";
        }
        Log.i("tag",oid+"===================>"+tid+"==============>"+url);
        MyUtils.getHttps(this, false, params, url, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The loading dialog is closed before parsing, so it goes away even when the body
                // is not a success.
                DialogManager.getInstnce().dismissNormalDialog();
                Log.i("tag",oid+ "=======kongwei============response=========>"+response);
                Gson gson1 = new GsonBuilder().create(); // 获取GSON的实例对象后，执行fromJson
                // Gson returns null for an empty body, which the check below covers; malformed
                // JSON throws instead.
                KongWeiOrderXiangQingBean kongWeiOrderXiangQingBean = gson1.fromJson(response,KongWeiOrderXiangQingBean.class);
                // Only ecode 0 fills the screen; any other code leaves every view as the layout
                // had it.
                if (kongWeiOrderXiangQingBean != null && kongWeiOrderXiangQingBean.getEcode() == 0) {
                    final KongWeiOrderXiangQingInfo xiangQingInfo = kongWeiOrderXiangQingBean.getData();
                    if (xiangQingInfo != null) {
                        tv_orderid.setText("订单号:"+xiangQingInfo.getOkey());
                        tv_time.setText(xiangQingInfo.getAtime());
                        tv_start.setText(xiangQingInfo.getFrtext());
                        tv_choice_start.setText(xiangQingInfo.getCfrtext());
                        tv_end.setText(xiangQingInfo.getTrtext());
                        // For example, an amt of 1200 is shown as "1200元". cost, freeinfo, info
                        // and the carrier or user object must be present, or the getters chained
                        // on them throw.
                        tv_amt.setText(xiangQingInfo.getCost().getAmt()+"元");
                        tv_choice_end.setText(xiangQingInfo.getCtrtext());

                        //没有途经地时隐藏
                        if(TextUtils.isEmpty(xiangQingInfo.getFreeinfo().getRtext())){
                            ll_rtext.setVisibility(View.GONE);
                        }else{
                            tv_tujing.setText(xiangQingInfo.getFreeinfo().getRtext());
                        }
                        MyUtils.settcar(tv_tcar,xiangQingInfo.getFreeinfo().getTcar());
                        MyUtils.setbaoxian(tv_insure,xiangQingInfo.getFreeinfo().getInsure(),xiangQingInfo.getFreeinfo().getIamt());
                        tv_cnt.setText(xiangQingInfo.getFreeinfo().getCnt()+"个");
                        // Made visible for every successful detail response, whatever the role.
                        ly_weizhifu.setVisibility(View.VISIBLE);
                        // Role 1 shows the carrier's name, phone and company. The button gets the
                        // text "确认收车" but stays hidden; only stat 50 below reveals it, with
                        // another text.
                        if (xiangQingInfo.getRole() == 1){
                            isyonghu = true;
                            tv_name.setText(xiangQingInfo.getCarrier().getUname());
                            tv_phone.setText(xiangQingInfo.getCarrier().getMobile());
                            tv_name_gongsi.setText(xiangQingInfo.getCarrier().getCompany());
                            tv_wancheng.setText("确认收车");
                            tv_wancheng.setVisibility(View.GONE);
                        }else {
                            // Any other role shows the shipper's contact, hides the
                            // carrier-company row and relabels the section header.
                            isyonghu = false;

                            tv_name.setText(xiangQingInfo.getUser().getUname());
                            tv_phone.setText(xiangQingInfo.getUser().getMobile());
                            ll_cheyungongsi.setVisibility(View.GONE);
                            tv_chengyunshangxinxi.setText("托运方信息");
                        }
                        tv_adr.setText(xiangQingInfo.getFreeinfo().getAdr());

                        tv_time_start.setText(xiangQingInfo.getInfo().getStime());
                        tv_time_end.setText(xiangQingInfo.getInfo().getEtime());
                        tv_rmk.setText(xiangQingInfo.getInfo().getRmk());
                        tv_yunfei.setText(xiangQingInfo.getCost().getAmt()+"元");
                        tv_baoxian.setText(xiangQingInfo.getCost().getIamt()+"元");

                        // stat must be a numeric string, because parseInt throws on anything else
                        // and skips the rest. For a role other than 1, stat 20 shows the button
                        // with the layout's own text, since no text is set here. For such a role,
                        // stat 40 shows "运输完成". For role 1, stat 50 shows "确认收车并解冻运费". Every other
                        // case hides the button. For example, role 2 with stat "40" takes the
                        // second branch.
                        if(!isyonghu && Integer.parseInt(xiangQingInfo.getStat())==20){
                            tv_wancheng.setVisibility(View.VISIBLE);

                        }else if(!isyonghu && Integer.parseInt(xiangQingInfo.getStat())==40){
                            tv_wancheng.setText("运输完成");
                            tv_wancheng.setVisibility(View.VISIBLE);

                        }else if(isyonghu && Integer.parseInt(xiangQingInfo.getStat())==50){
                            tv_wancheng.setText("确认收车并解冻运费");
                            tv_wancheng.setVisibility(View.VISIBLE);

                        }else {
                            tv_wancheng.setVisibility(View.GONE);
                        }
                    }

                }
            }
        });
    }

    /**
     * 验车完成提车
     * @param fid 订单号
     * @param tid 订单类型
     */
    private void getTiche(String fid, String tid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", fid);
        // The URL stays empty unless tid is "1", "2" or "3"; with the field's "2" it resolves to
        // free.json.
        String url = "";
        if ("1".equals(tid)){
            url = "https://m.app.example/v2/default/mine/carry.json?do=save_extracted";
        }else if ("2".equals(tid)){
            url = "https://m.app.example/v2/default/mine/free.json?do=save_extracted";
        }else if ("3".equals(tid)){
            url = "https://m.app.example/v2/default/mine/circuit.json?do=save_extracted";
        }
        HttpUtils.getInstance().OkHttpGet(context, false, url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Closes the screen on any response, without reading the body.
                finish();
            }
        });
    }
    /**
     * 运输完成
     */
    private void showWc(String title,final String lid) {
        // title is the message body. The Cancel callback sends the transport-finish request, and
        // the Determine callback only prints to standard output.
        final DialogButton dialogButton = new DialogButton(this, "温馨提示", title, "取消", "确定");
        dialogButton.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                TransportCompletion(lid);
            }
        });
        dialogButton.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
                System.out.println("1");
            }
        });
        dialogButton.show();
    }
    /**
     * 运输完成接口
     *
     * @param oid 订单号
     */
    private void TransportCompletion(String oid) {
        // The oid parameter shadows the field of the same name; onClick passes the field through
        // showWc.
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);
        params.put("tid",tid);
        // Always posts to the carry.json endpoint whatever tid is; tid goes along as a request
        // parameter instead.
        HttpUtils.getInstance().OkHttpGet(this, false,
                "https://m.app.example/v2/default/mine/carry.json?do=transport_finish", params, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        finish();
                    }
                });
    }

    /**
     * 解冻运费
     * @param oid 订单号
     */
    private void jiedong(String oid){
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid",oid);
        // The "解冻成功" toast and finish run whenever a response arrives, whatever its body holds.
        HttpUtils.getInstance().OkHttpGet(context, false, "https://m.app.example/v2/default/mine/free.json?do=freeze", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                CustomToast.showToast(context, "解冻成功", 0);
                finish();
            }
        });
    }

}
