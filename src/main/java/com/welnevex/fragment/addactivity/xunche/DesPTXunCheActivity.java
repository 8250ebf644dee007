/*
 * Shows the detail page of one car-search request, whose id arrives as the "fid" string extra, and
 * lets the viewer act on it. onCreate binds the views and listeners, then initData fetches the
 * detail with the login ticket and json() fills the screen: dealer header, car info, a countdown,
 * the list of quoting dealers, the collection state and the viewer's own offer. json() also stores
 * fid, tid, oid, uid and tag in fields, and sets the text of the baojia button; onClick reads
 * those fields and picks its action from that text. Collecting goes through send() and setColor(),
 * cancelling goes through a confirm dialog and reloads with initData, and a "0" ecode returned
 * from the modify screen opens a success popup.
 */
package com.welnevex.fragment.addactivity.xunche;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.ReportActivity;
import com.welnevex.fragment.homefragment.XunCheActivity;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.mineactivity.xunche.BaoJiaDesActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesPTXunCheActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;//返回
    private ImageView share;//分享
    private ImageView icon;//车辆图
    private TextView name;//车商
    private TextView main;//主营品牌
    private ImageView head;//车商头像
    private TextView renzhengStat;//车商认证
    private TextView report;//举报
    private ImageView success;//成功标志
    private TextView no;//编号
    private TextView time;//时间
    private TextView carInfor;//车信息
    private TextView carstyle;//车款
    private TextView outAndIn;//内外配置
    private TextView leaveTime;//剩余时间
    private TextView baojia;//报价
    private RelativeLayout shoucang;
    private RelativeLayout user;

    private LinearLayout statGroup;
    private TextView state;
    private TextView location;
    private TextView area;
    private TextView remarks;
    private TextView float_price;
    private TextView guide_price;

    /**
     * Dealer uid taken from the response's user object; it stays null until json() runs, and
     * send() refuses to act while it is empty.
     */
    private String uid;
    private ImageView collection_icon;
    private TextView collection_text;
    private TextView cancel;
    private TextView modify;
    private TextView cheshang_num;
    private TextView baojia_num;
    private LinearLayout myBaojia;
    private LinearLayout list_group;

    private PopupWindow window;
    private MyListView list;
    /**
     * Rows for MyAdapter, each a map with uid, uname, cnt and mtime; json() clears and refills it
     * on every load.
     */
    private ArrayList<Map<String, String>> lists;

    /**
     * Starts as the intent extra, then json() replaces it with the server's fid; report, share,
     * collect, modify and pay all send this value.
     */
    private int fid;
    /**
     * json() writes this twice, first from user.tid and then from data.tid, so the request-level
     * value is the one getTime's callbacks see.
     */
    private int tid;
    /**
     * Id of the viewer's own offer; stays 0 unless the response has a moffer object, and cancel,
     * modify and pay send it as is.
     */
    private int oid;
    /**
     * True when the request is in the user's collection; send() picks the delete action when it is
     * set and setColor() flips it after success.
     */
    private boolean tag;

    private TextView detail;
    private LinearLayout detail_group;
    private String guide;
    /**
     * Only one countdown runs at a time: getTime cancels the old one before it makes a new one,
     * and onDestroy cancels the last.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_des_pt_xun_che);

        lists = new ArrayList<Map<String, String>>();

        // Views must be bound before setListener runs, or every setOnClickListener call would hit
        // a null field.
        findViewById();
        setListener();
        // Reset before loading, so actions taken when the viewer has no offer of their own send
        // "0".
        oid = 0;
        // getStringExtra returns null if the caller put fid as an int or left it out, and
        // Integer.parseInt then throws NumberFormatException, so callers must pass a numeric
        // string.
        fid = Integer.parseInt(getIntent().getStringExtra("fid"));
        initData();
    }

    private void setListener() {
        user.setOnClickListener(this);
        baojia.setOnClickListener(this);
        back.setOnClickListener(this);
        shoucang.setOnClickListener(this);//收藏
        report.setOnClickListener(this);
        detail.setOnClickListener(this);
        cancel.setOnClickListener(this);
        modify.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    /**
     * Loads the detail for the current fid. It is called again after a cancel, so it must leave
     * the screen consistent when it runs twice.
     */
    private void initData() {
        String ticket = "";
        try {
            // Without a ticket no request is sent, and the views keep whatever they showed before.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A fresh random int goes with each request as the "random" parameter; send() and stop()
        // do the same.
        Random random = new Random();
        int i = random.nextInt();

        Map<String ,String > map = new HashMap<>();
        map.put("ticket",ticket);
        map.put("fid",fid+"");
        map.put("random",i+"");

        String url = "https://m.2.carsearch.example/default/bss/find.json?do=detail";
        // The response is handled only on success; on error a toast is the sole effect and the
        // screen is not changed.
        MyUtils.getHttps(this, true,map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(DesPTXunCheActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });


    }

    /**
     * Fills every view from the detail JSON in one pass. A JSONException from any getJSONArray or
     * getJSONObject call ends the pass at that point, and the views filled before it keep their
     * new values.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            // A response with no data object closes the page.
            if (data == null){
                finish();
                return;
            }
            //获取user
            JSONObject user = data.optJSONObject("user");
            uid = user.optString("uid");

            CircleImageView.getImg(this, user.optString("head"),head);

            // Numeric fields arrive as strings and go through Integer.parseInt; a missing field
            // gives "" and throws NumberFormatException, which the JSONException catch at the end
            // does not catch.
            tid = Integer.parseInt(user.optString("tid"));
            MyUtils.setUserType(tid, renzhengStat);
            // A non-empty area is appended in parentheses, so uname "A" with area "B" shows
            // "A(B)".
            if (!data.optString("area").equals("")){
                name.setText(user.optString("uname") + "(" + data.optString("area") +")");
            }else {
                name.setText(user.optString("uname"));
            }
            JSONArray brands = user.getJSONArray("brands");
            // Joins the brand names with "、", so ["X","Y","Z"] becomes "X、Y、Z"; an empty array
            // leaves the layout's text in place.
            if (brands.length() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < brands.length(); i++) {
                    if (i != brands.length() - 1) {
                        sb.append(brands.getString(i) + "、");
                    } else {
                        sb.append(brands.getString(i));
                    }
                }
                main.setText("主营: " + sb.toString());
            }
            // For the owner the button reads "查看报价", which onClick maps to BaoJiaDesActivity; the
            // moffer and stat checks further down can still replace this text.
            if (data.optString("is_mine").equals("true")) {
                baojia.setText("查看报价");
            }

            fid = Integer.parseInt(data.optString("fid"));
            no.setText("编号: " + data.optString("fkey"));
            tid = Integer.parseInt(data.optString("tid"));

            // lsec is the number of seconds left, and -1 means no countdown is shown. At 0 the
            // timer still starts and finishes at once with the ended text, while the button and
            // modify are greyed and disabled.
            if (Integer.parseInt(data.optString("lsec")) != -1) {
                getTime(data.optString("lsec")+"");
                if (Integer.parseInt(data.optString("lsec")) == 0) {//到时间了
                    baojia.setText("已结束");
                    baojia.setEnabled(false);
                    baojia.setBackgroundColor(getResources().getColor(R.color.grey));
                    modify.setEnabled(false);
                    modify.setBackgroundColor(getResources().getColor(R.color.grey));
                }
            }
            time.setText(data.optString("ord"));
            CircleImageView.getImg(this, data.optString("logo"),icon);

            // The last cinfo1 entry goes to carstyle and the rest are joined with "-", with no
            // dash after the second to last. ["A","B","C"] gives carInfor "A-B" and carstyle "C";
            // a single entry leaves carInfor empty.
            JSONArray cinfo1 = data.getJSONArray("cinfo1");
            StringBuffer st = new StringBuffer();
            for (int a = 0; a < cinfo1.length(); a++) {
                if (a == cinfo1.length() - 1) {
                    carstyle.setText(cinfo1.getString(a));
                } else if (a == cinfo1.length() - 2) {
                    st.append(cinfo1.getString(a));
                } else {
                    st.append(cinfo1.getString(a) + "-");
                }
            }
            carInfor.setText(st.toString());
            guide = data.optString("guide");
            // Options are joined with "、" the same way as the brands.
            JSONArray cinfo2 = data.getJSONArray("cinfo2");
            StringBuffer stringBuffer2 = new StringBuffer();
            for (int b = 0; b < cinfo2.length(); b++) {
                if (b != cinfo2.length() - 1) {
                    stringBuffer2.append(cinfo2.getString(b) + "、");
                } else {
                    stringBuffer2.append(cinfo2.getString(b));
                }
            }
            outAndIn.setText(stringBuffer2.toString());
            location.setText(data.optString("ertext"));
            area.setText(data.optString("area"));

            //获取报价车商列表
            JSONArray offers = data.getJSONArray("offers");
            // Clearing first keeps a reload from doubling the rows; with no offers the empty-state
            // group is shown and no new adapter is set.
            lists.clear();
            if (offers.length() == 0) {
                statGroup.setVisibility(View.VISIBLE);
                list_group.setVisibility(View.GONE);
            } else {
                statGroup.setVisibility(View.GONE);
                list_group.setVisibility(View.VISIBLE);

                for (int j = 0; j < offers.length(); j++) {
                    JSONObject object = offers.getJSONObject(j);
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", object.optString("uid"));
                    map.put("uname", object.optString("uname"));
                    map.put("cnt", object.optString("cnt"));
                    map.put("mtime", object.optString("mtime"));
                    lists.add(map);
                }
                // A new adapter is set on each load, and it reads the shared lists field directly.
                MyAdapter adapter = new MyAdapter();
                list.setAdapter(adapter);
            }

            /**
             * 车商数量及报价数量
             */
            int offer_cnt = Integer.parseInt(data.optString("offer_cnt"));
            if (offer_cnt > 0) {
                statGroup.setVisibility(View.GONE);
                list_group.setVisibility(View.VISIBLE);
                cheshang_num.setText(offer_cnt + "");
                int num = 0;
                for (Map<String, String> map : lists) {
                    // Every row's cnt must parse as an int, or NumberFormatException leaves this
                    // pass here.
                    num += Integer.parseInt(map.get("cnt"));
                }
                baojia_num.setText(num + "");
            }

            // tag is synced with the server here, so the next collection click sends the matching
            // add or delete action.
            if (data.optString("is_collected").equals("true")) {
                collection_text.setText("取消收藏");
                tag = true;
            } else {
                tag = false;
                collection_text.setText("收藏");
            }

            //备注
            if (!data.optString("rmk").equals("")) {
                remarks.setText(data.optString("rmk"));
            } else {
                remarks.setVisibility(View.GONE);
            }

            //状态
            state.setText(Integer.parseInt(data.optString("stat")) == 10 ? "竞价中" : "交易成功");


            /**
             * 我的报价
             */
            if (data.isNull("moffer")) {
                myBaojia.setVisibility(View.GONE);
            } else {
                /**
                 * 浮动价
                 */
                JSONObject moffer = data.getJSONObject("moffer");
                //单位 1: 元  2: 元  -  mut 元  3: 元  +  mut 元  4: 元  -  mut 点
                switch (Integer.parseInt(moffer.optString("unit"))) {
                    case 1:
                        float_price.setText(data.optDouble("guide") / 10000 + "万");
                        guide_price.setText(moffer.optDouble("amt") / 10000 + "万");
                        break;
                    case 2:
                        float_price.setText(data.optDouble("guide") / 10000 + "万 - " + moffer.optDouble("mut") / 10000 + "万");
                        guide_price.setText(moffer.optDouble("amt") / 10000 + "万");
                        break;
                    case 3:
                        float_price.setText(data.optDouble("guide") / 10000 + "万 + " + moffer.optDouble("mut") / 10000 + "万");
                        guide_price.setText(moffer.optDouble("amt") / 10000 + "万");
                        break;
                    case 4:
                        float_price.setText(data.optDouble("guide") / 10000 + "万 - " + (moffer.optString("mut")) + "点");
                        guide_price.setText(moffer.optDouble("amt") / 10000 + "万");
                        break;
                }
                // optInt gives 0 when oid is missing, the same as the reset in onCreate.
                oid = moffer.optInt("oid");
                // Only while time remains does the offer state set the button text, which onClick
                // then compares: stat 1 opens the modify screen, stat 2 starts payment and stat 3
                // disables the button. Stats 4 to 6 hide the own-offer section, and with no time
                // left its visibility is not changed here.
                if (Integer.parseInt(data.optString("lsec")) > 0) {
                    //报价状态
                    switch (moffer.optInt("stat")) {
                        case 1:

                            baojia.setText("修改报价");
                            myBaojia.setVisibility(View.VISIBLE);
                            break;
                        case 2:

                            baojia.setText("支付诚意金");
                            myBaojia.setVisibility(View.VISIBLE);
                            break;
                        case 3:

                            baojia.setText("竞价成功");
                            baojia.setEnabled(false);
                            myBaojia.setVisibility(View.VISIBLE);
                            break;
                        case 4:

                            myBaojia.setVisibility(View.GONE);
                            break;
                        case 5:

                            myBaojia.setVisibility(View.GONE);
                            break;
                        case 6:

                            myBaojia.setVisibility(View.GONE);
                            break;
                    }
                }
            }
            //订单状态 20: 成功
            if (data.optInt("stat") == 20) {
                success.setVisibility(View.VISIBLE);
                myBaojia.setVisibility(View.GONE);
                baojia.setText("已结束");
                baojia.setEnabled(false);
                baojia.setBackgroundColor(getResources().getColor(R.color.grey));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets a payment order id for the offer and passes the raw response body to PayActivity as its
     * "oid" extra, with status "3".
     */
    private void pay(final String oid) {
        //获取订单编号
        MyUtils.getOid(this,"105",oid,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(DesPTXunCheActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Intent intent = new Intent(DesPTXunCheActivity.this, PayActivity.class);
                intent.putExtra("oid", response);
                intent.putExtra("status","3");
                startActivity(intent);
            }
        });
    }

    /**
     * Converts the remaining seconds to milliseconds, so "90" gives 90000, and ticks once per
     * second into leaveTime. The previous timer is cancelled first so that a reload does not leave
     * two timers writing to the same view.
     */
    private void getTime(String lsec) {

        long millisInFuture = Long.parseLong(lsec) * 1000;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tid == 2){
                    leaveTime.setText(MyUtils.fomatTime(millisUntilFinished));
                }else {
                    leaveTime.setText(MyUtils.fomatTime(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                if (tid == 2){
                    leaveTime.setText("剩余时间: 已结束");
                }else {
                    leaveTime.setText("剩余时间: 已结束");
                }
            }
        };
       countDownTimer.start();
    }


    /**
     * A no-argument overload of Activity.findViewById(int) that binds every view field; each cast
     * must match the widget type in the layout, or a ClassCastException is thrown at startup.
     */
    private void findViewById() {
        icon = (ImageView) findViewById(R.id.des_pt_xunche_caricom);//车辆图
        back = (ImageView) findViewById(R.id.des_pt_xunche_back);
        share = (ImageView) findViewById(R.id.des_pt_xunche_share);
        head = (ImageView) findViewById(R.id.des_pt_xunche_head);
        collection_icon = (ImageView) findViewById(R.id.des_pt_xunche_collection_icon);//收藏图标
        success = (ImageView) findViewById(R.id.des_pt_xunche_success);
        report = (TextView) findViewById(R.id.des_pt_xunche_report);
        no = (TextView) findViewById(R.id.des_pt_xunche_no);
        time = (TextView) findViewById(R.id.des_pt_xunche_time);
        carInfor = (TextView) findViewById(R.id.des_pt_xunche_carInfor);
        carstyle = (TextView) findViewById(R.id.des_pt_xunche_carstyle);
        outAndIn = (TextView) findViewById(R.id.des_pt_xunche_outAndIn);
        leaveTime = (TextView) findViewById(R.id.des_pt_xunche_leaveTime);//剩余时间
        name = (TextView) findViewById(R.id.des_pt_xunche_name);
        baojia = (TextView) findViewById(R.id.des_pt_xunche_baojia);
        shoucang = (RelativeLayout) findViewById(R.id.des_pt_xunche_collection);
        user = (RelativeLayout) findViewById(R.id.des_pt_xunche_user);

        statGroup = (LinearLayout) findViewById(R.id.des_pt_xunche_state_group);
        state = (TextView) findViewById(R.id.des_pt_xunche_state);
        location = (TextView) findViewById(R.id.des_pt_xunche_shangpaididian);
        area = (TextView) findViewById(R.id.des_pt_xunche_quyuyaoqiu);
        remarks = (TextView) findViewById(R.id.des_pt_xunche_beizu);
        renzhengStat = (TextView) findViewById(R.id.des_pt_xunche_renzheng);
        main = (TextView) findViewById(R.id.des_pt_xunche_jianjie);
        float_price = (TextView) findViewById(R.id.des_pt_xunche_float_price);
        guide_price = (TextView) findViewById(R.id.des_pt_xunche_price);
        cancel = (TextView) findViewById(R.id.des_pt_xunche_cancel);
        modify = (TextView) findViewById(R.id.des_pt_xunche_modify);
        cheshang_num = (TextView) findViewById(R.id.des_pt_xunche_cheshang_num);
        baojia_num = (TextView) findViewById(R.id.des_pt_xunche_baojia_num);
        collection_text = (TextView) findViewById(R.id.des_pt_xunche_collection_text);
        myBaojia = (LinearLayout) findViewById(R.id.des_pt_xunche_my_baojia);
        list_group = (LinearLayout) findViewById(R.id.des_pt_xunche_baojia_list_group);
        list = (MyListView) findViewById(R.id.des_pt_xunche_baojia_list);

        detail = (TextView) findViewById(R.id.des_pt_xunche_detail);
        detail_group = (LinearLayout) findViewById(R.id.des_pt_xunche_detial_group);

    }

    /**
     * Dispatches on the clicked view's id; every case reads fields that json() filled, so clicks
     * before the load finishes act on the default values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.des_pt_xunche_back:
                // Starts XunCheActivity without finishing this page, which stays in the back
                // stack.
                startActivity(new Intent(DesPTXunCheActivity.this, XunCheActivity.class));
                break;
            case R.id.des_pt_xunche_report://举报
                Intent i = new Intent(DesPTXunCheActivity.this, ReportActivity.class);
                // The report screen gets the type and the request id as strings.
                i.putExtra("tid","3");
                i.putExtra("lid",fid+"");
                startActivity(i);
                break;
            case R.id.des_pt_xunche_share:
                MyUtils.showShare(this, 3, fid);
                break;
            case R.id.des_pt_xunche_detail:
                // Toggles the details group and swaps the label and arrow. setBounds is needed
                // because setCompoundDrawables draws nothing for a drawable that has no bounds.
                if (detail_group.getVisibility() == View.GONE) {
                    detail_group.setVisibility(View.VISIBLE);
                    detail.setText("收起详情");
                    Drawable drawable = getResources().getDrawable(R.drawable.shouqi);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    detail.setCompoundDrawables(null, null, drawable, null);
                } else {
                    detail_group.setVisibility(View.GONE);
                    detail.setText("查看详情");
                    Drawable drawable = getResources().getDrawable(R.drawable.chequan_tinyicon_zhankai);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    detail.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            case R.id.des_pt_xunche_user:
                Intent intent3 = new Intent(DesPTXunCheActivity.this, CarDealersInfoActivity.class);
                // uid is null until the detail has loaded.
                intent3.putExtra("uid",uid);
                intent3.putExtra("tid","3");
                intent3.putExtra("lid",fid+"");
                startActivity(intent3);
                break;
            case R.id.des_pt_xunche_cancel://取消
                // Sends the current oid, which is "0" when the viewer has no offer.
                stop(oid + "");
                break;
            case R.id.des_pt_xunche_modify://修改报价
                Intent intent = new Intent(DesPTXunCheActivity.this, DesPTXunChePopActivity.class);
                intent.putExtra("fid",fid);
                intent.putExtra("oid",oid);
                // Request code 1 matches the check in onActivityResult, so only this path can lead
                // to the success popup; the baojia button below uses startActivity and gets no
                // result.
                startActivityForResult(intent,1);
                break;
            case R.id.des_pt_xunche_collection://收藏/取消收藏
                send();
                break;
            case R.id.des_pt_xunche_baojia:
                // The action depends on the button's current text as set in json(); any other
                // text, such as the ended labels, does nothing.
                if ("我要报价".equals(baojia.getText().toString()) || "修改报价".equals(baojia.getText().toString())) {
                    Intent intent1 = new Intent(DesPTXunCheActivity.this, DesPTXunChePopActivity.class);
                    intent1.putExtra("fid", fid);
                    intent1.putExtra("oid", oid);
                    startActivity(intent1);
                } else if ("支付诚意金".equals(baojia.getText().toString())) {
                    pay(oid + "");
                } else if ("查看报价".equals(baojia.getText().toString())) {
                    Intent intent2 = new Intent(DesPTXunCheActivity.this, BaoJiaDesActivity.class);
                    intent2.putExtra("tid","1");
                    intent2.putExtra("fid",fid+"");
                    intent2.putExtra("role","1");
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * super is not called, so Back never finishes this page; it opens XunCheActivity on top of it
     * instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(DesPTXunCheActivity.this, XunCheActivity.class));
    }

    /**
     * Shows the success popup after an offer was saved. The background is dimmed to 0.5 while it
     * is open and the dismiss listener brings it back to 1.0.
     */
    private void showPopWindow() {

        //将要弹出的PopWindow
        View view = LayoutInflater.from(this).inflate(R.layout.pop_baojia_success, null);
        Button pop_continue = (Button) view.findViewById(R.id.pop_baojia_success_continue);//继续
        Button pop_back = (Button) view.findViewById(R.id.pop_baojia_success_back);//返回首页

        //创建
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //其他属性
        window.setFocusable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dd_activity_item_white_radius10));
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        // This white background replaces the drawable set just above; a background drawable is
        // what lets touches outside the popup dismiss it.
        window.setBackgroundDrawable(dw);
        //设置背景色变化
        backgroundAlpaha(DesPTXunCheActivity.this, 0.5f);
        window.setContentView(view);
        //设置点击外部消失
        window.setOutsideTouchable(true);
        //窗口出现的位置
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //改变屏幕透明度
                backgroundAlpaha(DesPTXunCheActivity.this, 1.0f);
            }
        });
        //继续寻车
        pop_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DesPTXunCheActivity.this, XunCheActivity.class));
            }
        });
        //返回首页
        pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(DesPTXunCheActivity.this, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task, and
                // position 0 goes with it as an extra.
                intent1.putExtra("position", 0);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(intent1);
            }
        });

    }

    /**
     * 改背景的透明度
     *
     * @param context
     * @param bgAlpha
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 1000 is handled here and every other code goes to super. Granting starts an
        // ACTION_CALL intent; denying shows a dialog whose positive button opens the system list
        // of applications.
        switch (requestCode) {
            case 1000: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    startActivity(intent);
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(DesPTXunCheActivity.this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.setTitle(" ");
                    builder.setIcon(R.drawable.login_icon);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Takes the collection state from before the click and flips it: false, meaning not collected,
     * becomes the "取消收藏" label with tag true, and true goes the other way. The icon is left
     * unchanged.
     */
    private void setColor(boolean tag) {
        if (!tag) {
            collection_text.setText("取消收藏");
        } else {
            collection_text.setText("收藏");
        }
        this.tag = !tag;
    }

    /**
     * Reads the shared lists field directly, so it shows whatever json() last put there.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Rows are inflated once and their views are cached in a ViewHolder on the row's
                // tag, so recycled rows skip findViewById.
                convertView = LayoutInflater.from(DesPTXunCheActivity.this).inflate(R.layout.item_des_pt_baojia_list, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.item_des_pt_baojia_list_name);
                holder.num = (TextView) convertView.findViewById(R.id.item_des_pt_baojia_list_num);
                holder.time = (TextView) convertView.findViewById(R.id.item_des_pt_baojia_list_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> map = lists.get(position);
            // Masks the dealer name to its first character plus "**", so "ABC" shows "A**"; an
            // empty uname makes substring throw StringIndexOutOfBoundsException.
            holder.name.setText(map.get("uname").substring(0, 1) + "**");
            holder.num.setText(map.get("cnt"));
            holder.time.setText(map.get("mtime"));
            return convertView;
        }

        class ViewHolder {
            public TextView name;//车商名字
            public TextView num;//报价数量
            public TextView time;//报价时间
        }
    }

    /**
     * Adds or removes this request in the user's collection, choosing the action from tag. The
     * ticket goes in the URL query, and lid, type and random go as parameters.
     */
    private void send() {
        // uid is only set by json(), so this check also blocks clicks made before the detail has
        // loaded.
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(getApplicationContext(), "数据异常，请稍候再试", Toast.LENGTH_SHORT).show();
            return;
        }
        String strs = "save_add";
        if (tag) {
            strs = "save_del";
        }

        String url = "";
        try {
            url = "https://m.2.carsearch.example/default/mine/collect.json?do=" + strs + "&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        map.put("lid", fid + "");
        map.put("tid", "3");

        MyUtils.jSON(this, true,  map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    // Only ecode "0" flips the local state; any other code shows the server's
                    // etext and leaves tag as it was.
                    if ("0".equals(ecode)) {
                        Toast toast = Toast.makeText(DesPTXunCheActivity.this, "操作成功", Toast.LENGTH_SHORT);
                        toast.show();
                        // Passes the tag as it is when the response arrives, and setColor stores
                        // the negated value.
                        setColor(tag);
                    } else {
                        String etext = jsonObject.optString("etext");
                        Toast toast = Toast.makeText(DesPTXunCheActivity.this, etext, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Asks for confirmation, then posts a cancel for the given offer id. The reply is checked by
     * MyUtils.lastJson, which decides whether the success toast shows.
     */
    private void stop(final String oid) {//取消竞价
        MyUtils.cassleDialog(this, "终止寻车后将解冻车商诚意金以及您支付的定金，此操作不可逆，继续吗？", new MyUtils.Callback() {
            @Override
            public boolean cancel(View cancel) {
                return false;
            }

            @Override
            public boolean sure(View sure) {

                final String url1;
                Random random = new Random();
                int i1 = random.nextInt();
                try {
                     url1 = "https://m.2.carsearch.example/default/mine/find.json?do=save_offer_cancel&ticket=" + MyUtils.getTicket(DesPTXunCheActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("oid", oid);
                map1.put("random", i1 + "");
                MyUtils.jSON(DesPTXunCheActivity.this,true,map1, url1, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (MyUtils.lastJson(DesPTXunCheActivity.this, response, "操作成功")) Toast.makeText(DesPTXunCheActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The detail reloads whatever the reply said, which also rebuilds the list
                        // and restarts the countdown from the new lsec.
                        initData();//资料信息重新加载
                    }
                });
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick from writing to leaveTime after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 1 that carries ecode "0" shows the popup; a null data intent,
        // such as after pressing Back on the other screen, is ignored.
        if (requestCode == 1 && data != null){
            String result = data.getStringExtra("ecode");
            if ("0".equals(result)){
                showPopWindow();
            }else if("-1".equals(result)){
            }
        }
    }
}
