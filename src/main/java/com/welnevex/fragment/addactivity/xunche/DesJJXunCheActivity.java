/*
 * Shows the detail page of one car-sourcing request, identified by the "fid" intent extra, and
 * lets the viewer quote on it, pay, call the poster, collect, report, share or cancel it. onStart
 * calls initData, which fetches the detail, and json() binds the response into the views. json()
 * also starts the countdown, fills the remark-tag grid and the recommended list, and sets the
 * labels of the baojia and call buttons. Those labels then act as shared state: onClick compares
 * them to literal strings to choose between quoting, managing, paying, dialing and cancelling.
 * Fields such as fid, tid, oid, stat, uid and tag are set from the response and read later by the
 * click handlers and by the network actions cancel, stop, send and pay.
 */
package com.welnevex.fragment.addactivity.xunche;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.ReportActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.MyXunCheActivity;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.mineactivity.renzheng.CompanyRZActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
import com.welnevex.mineactivity.renzheng.JoinCompanyActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyGridView;
import com.welnevex.view.MyListView;
import com.zhy.http.okhttp.callback.StringCallback;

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
 * The activity is the single click listener for every view wired in setListener, and onClick
 * dispatches on the view id.
 */
public class DesJJXunCheActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView head, icon, back, success, share;
    private TextView deposit, num, title, carInfor, carstyle, outAndIn, leaveTime, name, baojia, call, state, location, area, production_date, looking_car, tim_time, certificate, invoice, mailing_time, logistics_price, remarks, renzhengStat, main, guide_price, float_price;
    private RelativeLayout user;
    /**
     * oid is the id of the viewer's own quote: 0 until a "moffer" object arrives. stat is that
     * quote's status. fid is the request id, first parsed from the intent and then overwritten
     * from the response.
     */
    private int stat, oid, fid;
    private String uid;
    /**
     * tag mirrors the server's "is_collected" flag and is flipped by send() after each successful
     * add or delete. cancall is set true only at the end of json(), when the call button is turned
     * green.
     */
    private boolean tag, cancall = false;
    /**
     * Request code matched in onRequestPermissionsResult; a grant under this code opens the dialer
     * with the number stored on the call button.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private TextView cheshang_num, baojia_num, cancel, modify;
    private LinearLayout myBaojia, list_group, report, activity, jj_area, wuliufei_area, baojia_area, beizhu_area, shoucang;
    private MyListView list, tuijian;
    private MyGridView gridview;
    /**
     * lists receives one map per entry of "offers" (uid, uname, cnt, mtime), the row source for
     * MyAdapter. likes receives the recommended requests shown by TuiJianAdapter.
     */
    private ArrayList<Map<String, String>> lists, likes;
    /**
     * Request type from the response; json() treats 1 as an ordinary request and any other value
     * as a bidding request, and onClick uses it to pick DesPTXunChePopActivity (1) or
     * DesJJXunCheQuotesActivity (other).
     */
    private int tid;
    /**
     * Remark tag strings from "spt", the backing list of BeiZhuAdapter; cleared and refilled on
     * every load.
     */
    private List<String> sptlists;
    private TextView chengjiao_price;
    /**
     * At most one countdown runs: getTime cancels the previous timer before creating a new one,
     * and onDestroy cancels the last.
     */
    private CountDownTimer timer;

    /**
     * Parses the request id and hides the page root until the first response has been bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_des_jj_xun_che);
        lists = new ArrayList<>();
        likes = new ArrayList<>();
        sptlists = new ArrayList();
        // Must run before setListener, which calls setOnClickListener on the fields this method
        // assigns; in the other order they are still null and onCreate throws.
        findViewById();
        setListener();

        oid = 0;
        // A missing or non-numeric "fid" extra makes Integer.parseInt throw NumberFormatException,
        // so onCreate fails; callers such as TuiJianAdapter pass it as a String.
        fid = Integer.parseInt(getIntent().getStringExtra("fid"));
        // Made visible again at the end of json(), so a failed request leaves only a blank screen.
        activity.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate means the page refetches each time it becomes
        // visible, so returning from the quote, pay or management screens shows the updated
        // status.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticking timer so its callbacks no longer write into this activity's views
        // after it is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void setListener() {
        user.setOnClickListener(this);
        baojia.setOnClickListener(this);
        back.setOnClickListener(this);
        shoucang.setOnClickListener(this);
        report.setOnClickListener(this);
        cancel.setOnClickListener(this);
        modify.setOnClickListener(this);
        share.setOnClickListener(this);
        call.setOnClickListener(this);
        baojia_area.setOnClickListener(this);
    }

    //    加载数据的方法
    private void initData() {
        // The ticket stays empty when the "ket" preference is empty, so a signed-out viewer still
        // loads the detail without a ticket.
        String ticket = "";
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
            String ket = sharedPreferences.getString("ket", "");
            if (!"".equals(ket)) {
                ticket = MyUtils.getTicket(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the ticket aborts the load before the request is sent,
            // and the page stays hidden.
            return;
        }

        Random random = new Random();
        // A new random value is added to every request, so no two loads send identical parameters.
        int randomNumber = random.nextInt();
        //设置一个Map,传值
        Map<String, String> map = new HashMap<String, String>();
        map.put("fid", fid + "");
        map.put("random", randomNumber + "");
        map.put("ticket", ticket);
        String url = "https://m.2.carapp.example/default/bss/find.json?do=detail";
        // Success hands the raw string to json(); failure only shows a toast, leaving the page
        // hidden or showing the previous data.
        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(DesJJXunCheActivity.this, "数据异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    //    网络请求的json的解析
    @TargetApi(21)
    private void json(String response) {
        // Binds one detail response. A JSONException from a required key (getInt, getJSONArray,
        // getJSONObject, get) jumps to the catch and skips every binding after it, but the page is
        // still revealed below. A NumberFormatException from the Integer.parseInt or
        // Double.parseDouble calls is not a JSONException and leaves the method without reaching
        // that final block.
        JSONArray cinfo1, cinfo2;
        try {
            Log.i("tag", "============response==>" + response);
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            // A response without a "data" object closes the page instead of showing empty fields.
            if (data == null) {
                finish();
                return;
            }

//            查看用户信息
            JSONObject userobject = data.optJSONObject("user");
            Log.i("tag", "==============data.optString(\"mobile\")======>" + userobject.optString("mobile"));
            // The poster's mobile number is kept as the call button's tag; callPhone and the
            // permission result read it back from there.
            call.setTag(userobject.optString("mobile"));
            Log.i("tag", "==========2====data.optString(\"mobile\")======>" + call.getTag());

            uid = userobject.optString("uid");
            // send() uses this flag to choose between deleting and adding the collection.
            tag = data.optBoolean("is_collected");

            CircleImageView.getImg(this, userobject.optString("head"), head);
            MyUtils.setUserType(userobject.optInt("tid"), renzhengStat);
            // The area is appended in parentheses, e.g. uname "u1" with area "a1" shows "u1(a1)";
            // an empty area shows only "u1".
            if (!"".equals(data.optString("area"))) {
                name.setText(userobject.optString("uname") + "(" + data.optString("area") + ")");
            } else {
                name.setText(userobject.optString("uname"));
            }
            // getInt throws when "offer_user_cnt" is absent; 0 shows the no-quotes text, e.g. 3
            // shows the count of three logistics quotes.
            if (data.getInt("offer_user_cnt") == 0) {
                num.setText("暂无物流商报价");
            } else {
                num.setText("共" + data.getInt("offer_user_cnt") + "家物流商报价");
            }

//            判断是普通寻车还是竞价寻车（tid:1普通）
            if (data.optInt("tid") == 1) {
                deposit.setVisibility(View.GONE);
                jj_area.setVisibility(View.GONE);
                wuliufei_area.setVisibility(View.GONE);
                title.setText("普通寻车详情");
            } else {
                deposit.setVisibility(View.VISIBLE);
                jj_area.setVisibility(View.VISIBLE);
                wuliufei_area.setVisibility(View.VISIBLE);
                title.setText("竞价寻车详情");
            }

//            主营品牌
            JSONArray brands = userobject.getJSONArray("brands");
            if (brands.length() > 0) {
                StringBuffer brandsString = new StringBuffer();
                for (int i = 0; i < brands.length(); i++) {
                    if (i != brands.length() - 1) {
                        brandsString.append(brands.getString(i) + "、");
                    } else {
                        brandsString.append(brands.getString(i));
                    }
                }
                main.setText("主营: " + brandsString.toString());
            } else {
                main.setVisibility(View.GONE);
            }

//            转换是“我要报价”“寻车管理”
            if (data.optString("is_mine").equals("true")) {
                baojia.setText("寻车管理");
                call.setText("取消寻车");
                call.setBackgroundResource(R.color.black3);
            } else {
                baojia.setText("我要报价");
                call.setText("联系对方");
            }
//            寻车id
            fid = Integer.parseInt(data.optString("fid"));
//            判断是哪种类型询车
            tid = Integer.parseInt(data.optString("tid"));
//            订金
            deposit.setText("订金" + (int) data.optDouble("samt") + "元");
//            距离结束时间的请求
            if (Integer.parseInt(data.optString("lsec")) != -1) {
                getTime(data.optString("lsec"));
                if (Integer.parseInt(data.optString("lsec")) == 0) {
                    baojia.setText("已结束");
                    baojia.setClickable(false);
                    baojia.setBackgroundColor(getResources().getColor(R.color.grey));
                    state.setVisibility(View.GONE);
                    modify.setEnabled(false);
                    modify.setBackgroundColor(getResources().getColor(R.color.grey));
                }
            }

            CircleImageView.getImg(this, data.optString("logo"), icon);
//            车辆具体信息的请求
            cinfo1 = data.getJSONArray("cinfo1");
            // This local shadows the name field for the rest of json(), so any later use of name
            // here refers to this buffer, not the TextView.
            StringBuffer name = new StringBuffer();
            for (int i = 0; i < cinfo1.length(); i++) {
                if (i == cinfo1.length() - 1) {
                    carstyle.setText(cinfo1.getString(i) + " " + Double.parseDouble(data.optString("guide")) / 10000 + "万");
                } else if (i == cinfo1.length() - 2) {
                    name.append(cinfo1.getString(i));
                }
            }
            carInfor.setText(name.toString());
            cinfo2 = data.getJSONArray("cinfo2");
            StringBuffer cinfo2Text = new StringBuffer();
            for (int i = 0; i < cinfo2.length(); i++) {
                // Joined with "、" like the brands, e.g. ["c0","c1"] gives "c0、c1".
                if (i != cinfo2.length() - 1) {
                    cinfo2Text.append(cinfo2.getString(i) + "、");
                } else {
                    cinfo2Text.append(cinfo2.getString(i));
                }
            }
            outAndIn.setText(cinfo2Text.toString());

            // optDouble divided by 10000, so guide 250000 shows "25.0万".
            chengjiao_price.setText(data.optDouble("guide") / 10000 + "万");

            location.setText(data.optString("ertext"));
            area.setText(data.optString("area"));
            production_date.setText(data.optString("mstext"));
            looking_car.setText(data.optString("fstext"));
            tim_time.setText(data.optString("estext"));
            certificate.setText(data.optString("cetext"));
            invoice.setText(data.optString("itext"));
            mailing_time.setText(data.optString("tstext"));
            // The fee is truncated to an int: 0 shows the no-requirement text, 800.5 shows
            // "800元以内". An empty "ewamt" throws NumberFormatException.
            if ((int) Double.parseDouble(data.optString("ewamt")) == 0) {
                logistics_price.setText("用户无要求");
            } else {
                logistics_price.setText((int) Double.parseDouble(data.optString("ewamt")) + "元以内");
            }

//            物流商报价内容请求
            JSONArray offers = data.getJSONArray("offers");
            // lists is cleared and refilled only when offers is non-empty; an empty array leaves
            // the previous contents in place.
            if (offers.length() != 0) {
                lists.clear();
                for (int i = 0; i < offers.length(); i++) {
                    JSONObject listobject = offers.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", listobject.optString("uid"));
                    map.put("uname", listobject.optString("uname"));
                    map.put("cnt", listobject.optString("cnt"));
                    map.put("mtime", listobject.optString("mtime"));
                    lists.add(map);
                }
            }
//            有多少车商报价的请求
            String cnt = data.optString("offer_cnt");
            // optString returns "null" for a JSON null, so that case is skipped. A positive count
            // shows the number of offer entries as the dealer count and offer_cnt as the quote
            // count; 0 leaves both views unchanged.
            if (!"null".equals(cnt)) {
                int offer_cnt = Integer.parseInt(data.optString("offer_cnt"));
                if (offer_cnt > 0) {
                    cheshang_num.setText(offers.length() + "");
                    baojia_num.setText(offer_cnt + "");
                }
            }
//            备注后传值（整个备注部分）
            //备注部分数据的获取
            sptlists.clear();
            JSONArray sptarray = data.optJSONArray("spt");

            // The remark block is hidden when both the free text and the tag array are empty;
            // otherwise each part is shown or hidden on its own and the block is shown.
            if ("".equals(data.optString("rmk")) && sptarray.length() == 0) {
                beizhu_area.setVisibility(View.GONE);
            } else {
                if ("".equals(data.optString("rmk"))) {
                    remarks.setVisibility(View.GONE);
                } else {
                    remarks.setVisibility(View.VISIBLE);
                    remarks.setText(data.optString("rmk"));
                }

//            备注标签部分的判断gridview
                if (sptarray.length() == 0) {
                    gridview.setVisibility(View.GONE);
                } else {
                    gridview.setVisibility(View.VISIBLE);
                }

//                整个备注部分显示出来
                beizhu_area.setVisibility(View.VISIBLE);
            }

            // Tags are copied only after the visibility decisions above; the grid gets a fresh
            // adapter only when at least one tag exists.
            for (int i = 0; i < sptarray.length(); i++) {
                String object = sptarray.getString(i);
                sptlists.add(object);
            }
//          备注标签不为空时设置适配器
            if (sptlists.size() > 0) {
                //gridview设置适配器
                BeiZhuAdapter beiZhuAdapter = new BeiZhuAdapter();
                gridview.setAdapter(beiZhuAdapter);
            }

            // A JSON null or missing "moffer" means the viewer has no quote on this request.
            // Request stat below 20 shows the bidding label; above 20 shows the success mark and
            // ends quoting; exactly 20 leaves the state view as bound.
            if (data.isNull("moffer")) {
                myBaojia.setVisibility(View.GONE);
                call.setEnabled("取消寻车".equals(call.getText() + "")); // without a quote only the owner's cancel stays usable
                call.setBackgroundColor(getResources().getColor(R.color.grey4));
                if (data.optInt("stat") < 20) {
                    state.setText("竞价中");
                } else if (data.optInt("stat") > 20) {
                    state.setVisibility(View.GONE);
                    success.setVisibility(View.VISIBLE);
                    myBaojia.setVisibility(View.GONE);
                    deposit.setBackgroundResource(R.drawable.shape_button_green_radius2);
                    baojia.setText("已结束");
                    baojia.setEnabled(false);
                    baojia.setBackgroundColor(getResources().getColor(R.color.grey));
                }
            } else {
                // unit chooses the floating-price format, all amounts divided by 10000: 1 shows
                // the guide alone, 2 guide minus mut, 3 guide plus mut, 4 guide minus mut in
                // points. E.g. unit 2, guide 200000, mut 5000 shows "20.0万 - 0.5万". Other units
                // leave both views untouched, and a non-numeric unit throws NumberFormatException.
                JSONObject mymoffer = data.getJSONObject("moffer");
                // 筛选对应的价格
                switch (Integer.parseInt(mymoffer.optString("unit"))) {
                    case 1:
                        float_price.setText(data.optDouble("guide") / 10000 + "万");
                        guide_price.setText(mymoffer.optDouble("amt") / 10000 + "万");
                        break;
                    case 2:
                        float_price.setText(data.optDouble("guide") / 10000 + "万" + " - " + mymoffer.optDouble("mut") / 10000 + "万");
                        guide_price.setText(mymoffer.optDouble("amt") / 10000 + "万");
                        break;
                    case 3:
                        float_price.setText(data.optDouble("guide") / 10000 + "万" + " + " + mymoffer.optDouble("mut") / 10000 + "万");
                        guide_price.setText(mymoffer.optDouble("amt") / 10000 + "万");

                        break;
                    case 4:
                        float_price.setText(data.optDouble("guide") / 10000 + "万" + " - " + mymoffer.optDouble("mut") + "点");
                        guide_price.setText(mymoffer.optDouble("amt") / 10000 + "万");
                        break;
                }

                // Kept for the cancel, modify and pay handlers in onClick, which act on the last
                // loaded quote.
                oid = mymoffer.optInt("oid");
                stat = mymoffer.optInt("stat");

                // Quote status 10 offers cancel and modify; 20 hides cancel and relabels modify
                // for paying the earnest money, which onClick routes to pay(). Other values leave
                // both buttons as they were.
                switch (stat) {
                    case 10:
                        cancel.setVisibility(View.VISIBLE);
                        modify.setVisibility(View.VISIBLE);
                        cancel.setText("取消报价");
                        modify.setText("修改报价");

                        break;
                    case 20:
                        cancel.setVisibility(View.GONE);
                        modify.setVisibility(View.VISIBLE);
                        modify.setText("支付诚意金");
                        break;

                }
                // When the request is still bidding and time remains, the quote button follows the
                // viewer's quote status: 10 modify, 20 pay, 30 success and disabled. 40, 50 and
                // 100 hide the viewer's quote panel; other values change nothing.
                if (data.optInt("stat") < 20) {     //竞价未结束
                    state.setText("竞价中");
                    if (Integer.parseInt(data.optString("lsec")) > 0) {     //时间没有结束
                        switch (mymoffer.optInt("stat")) {
                            case 10:
                                baojia.setText("修改报价");
                                myBaojia.setVisibility(View.VISIBLE);
                                break;
                            case 20:
                                baojia.setText("支付诚意金");
                                myBaojia.setVisibility(View.VISIBLE);
                                break;
                            case 30:
                                baojia.setText("竞价成功");
                                baojia.setEnabled(false);
                                myBaojia.setVisibility(View.VISIBLE);
                                break;
                            case 40:
                                myBaojia.setVisibility(View.GONE);
                                break;
                            case 50:
                                myBaojia.setVisibility(View.GONE);
                                break;
                            case 100:
                                myBaojia.setVisibility(View.GONE);
                                break;
                        }
                    }
                } else if (data.optInt("stat") > 20) {
                    state.setVisibility(View.GONE);
                    success.setVisibility(View.VISIBLE);
                    myBaojia.setVisibility(View.GONE);
                    deposit.setBackgroundResource(R.drawable.shape_button_green_radius2);
                    baojia.setText("已结束");
                    baojia.setEnabled(false);
                    baojia.setBackgroundColor(getResources().getColor(R.color.grey));
                }
            }

//            推荐
            likes.clear();
            JSONArray likesarray = data.optJSONArray("likes");
            for (int i = 0; i < likesarray.length(); i++) {
                JSONObject likesobject = likesarray.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("fid", likesobject.getString("fid"));
                map.put("tid", likesobject.getString("tid"));
                JSONArray likeCinfo1 = likesobject.optJSONArray("cinfo1");
                // name is cinfo1[1], style is cinfo1[2], and color joins the first two cinfo2
                // values with "|", e.g. "c0|c1".
                map.put("name", (String) likeCinfo1.get(1));
                map.put("style", (String) likeCinfo1.get(2));
                JSONArray likeCinfo2 = likesobject.optJSONArray("cinfo2");
                map.put("color", likeCinfo2.get(0) + "|" + likeCinfo2.get(1));
                map.put("ord", likesobject.getString("ord"));
                map.put("guide", likesobject.getString("guide"));
                map.put("ertext", likesobject.getString("ertext"));
                likes.add(map);
            }
            // A new adapter is set on every load, so the list redraws from the rebuilt likes.
            TuiJianAdapter tuiJianAdapter = new TuiJianAdapter();
            tuijian.setAdapter(tuiJianAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed after the catch, so a JSONException partway still reveals the page with whatever
        // was bound before it.
        activity.setVisibility(View.VISIBLE);
        // A non-owner whose quote button no longer reads "我要报价" gets the call button enabled and
        // green. E.g. a quote with status 10 and time left makes baojia "修改报价", so calling becomes
        // possible; the owner's "取消寻车" label never matches here.
        if (!"我要报价".equals(baojia.getText() + "") && "联系对方".equals(call.getText() + "")) {
            call.setEnabled(true);
            cancall = true;
            call.setBackgroundColor(getResources().getColor(R.color.green3));
        }
    }



    /**
     * Asks MyUtils.getOid with type "105" and the quote id, then passes the raw response string as
     * the "oid" extra to PayActivity with status "3". A failed request does nothing.
     */
    private void pay(String oid) {
        MyUtils.getOid(this, "105", oid, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Intent intent2 = new Intent(DesJJXunCheActivity.this, PayActivity.class);
                intent2.putExtra("oid", response);
                intent2.putExtra("status", "3");
                startActivity(intent2);
            }
        });
    }

    /**
     * lsec is seconds; the timer runs ls*1000 ms and ticks every second, e.g. "90" gives 90000 ms.
     * A non-numeric value makes Long.parseLong throw.
     */
    private void getTime(String lsec) {
        long ls = Long.parseLong(lsec);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(ls * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (tid == 2) {
                    // The remaining milliseconds are formatted by MyUtils.fomatTime and prefixed
                    // with the remaining-time label.
                    leaveTime.setText("剩余" + MyUtils.fomatTime(millisUntilFinished));
                } else {
                    leaveTime.setText("剩余" + MyUtils.fomatTime(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                if (tid == 2) {
                    // With lsec "0" the timer is created with zero duration, and CountDownTimer
                    // calls onFinish straight from start(), so the ended text appears without any
                    // tick.
                    leaveTime.setText("剩余时间：已结束");
                } else {
                    leaveTime.setText("剩余时间：已结束");
                }
            }
        }.start();
    }

    /**
     * Each cast must match the view type in activity_des_jj_xun_che; a mismatch throws
     * ClassCastException in onCreate.
     */
    private void findViewById() {
        activity = (LinearLayout) findViewById(R.id.des_jj_xunche_activity);
        icon = (ImageView) findViewById(R.id.des_jj_xunche_caricom);
        back = (ImageView) findViewById(R.id.des_jj_xunche_back);
        share = (ImageView) findViewById(R.id.des_jj_xunche_share);
        head = (ImageView) findViewById(R.id.des_jj_xunche_head);
        success = (ImageView) findViewById(R.id.des_jj_xunche_success);
        deposit = (TextView) findViewById(R.id.des_jj_xunche_dingjing);
        num = (TextView) findViewById(R.id.des_jj_xunche_num);
        report = (LinearLayout) findViewById(R.id.des_jj_xunche_report);
        title = (TextView) findViewById(R.id.des_jj_xunche_title);
        carInfor = (TextView) findViewById(R.id.des_jj_xunche_carInfor);
        carstyle = (TextView) findViewById(R.id.des_jj_xunche_carstyle);
        outAndIn = (TextView) findViewById(R.id.des_jj_xunche_outAndIn);
        leaveTime = (TextView) findViewById(R.id.des_jj_xunche_leaveTime);
        name = (TextView) findViewById(R.id.des_jj_xunche_name);
        baojia = (TextView) findViewById(R.id.des_jj_xunche_baojia);
        shoucang = (LinearLayout) findViewById(R.id.des_jj_xunche_shoucang);
        baojia_area = (LinearLayout) findViewById(R.id.des_jj_xunche_baojia_area);
        user = (RelativeLayout) findViewById(R.id.des_jj_xunche_user);
        call = (TextView) findViewById(R.id.des_jj_xunche_call);
        state = (TextView) findViewById(R.id.des_jj_xunche_state);
        location = (TextView) findViewById(R.id.des_jj_xunche_shangpaididian);
        area = (TextView) findViewById(R.id.des_jj_xunche_quyuyaoqiu);
        production_date = (TextView) findViewById(R.id.des_jj_xunche_shengchanriqi);
        looking_car = (TextView) findViewById(R.id.des_jj_xunche_sate);
        tim_time = (TextView) findViewById(R.id.des_jj_xunche_giveCarTime);
        certificate = (TextView) findViewById(R.id.des_jj_xunche_hegezheng);
        invoice = (TextView) findViewById(R.id.des_jj_xunche_piaozhong);
        mailing_time = (TextView) findViewById(R.id.des_jj_xunche_piaozheng);
        logistics_price = (TextView) findViewById(R.id.des_jj_xunche_wuliufei);
        remarks = (TextView) findViewById(R.id.des_jj_xunche_beizu);
        renzhengStat = (TextView) findViewById(R.id.des_jj_xunche_renzheng);
        main = (TextView) findViewById(R.id.des_jj_xunche_jianjie);
        float_price = (TextView) findViewById(R.id.des_jj_xunche_float_price);
        guide_price = (TextView) findViewById(R.id.des_jj_xunche_final_price);
        cancel = (TextView) findViewById(R.id.des_jj_xunche_cancel);
        modify = (TextView) findViewById(R.id.des_jj_xunche_modify);
        cheshang_num = (TextView) findViewById(R.id.des_jj_xunche_cheshang_num);
        baojia_num = (TextView) findViewById(R.id.des_jj_xunche_baojia_num);
        myBaojia = (LinearLayout) findViewById(R.id.des_jj_xunche_my_baojia);
        list_group = (LinearLayout) findViewById(R.id.des_jj_xunche_baojia_list_group);
        list = (MyListView) findViewById(R.id.des_jj_xunche_baojia_list);
        tuijian = (MyListView) findViewById(R.id.des_jj_xunche_baojia_tuijianlist);
        jj_area = (LinearLayout) findViewById(R.id.des_jj_xunche_jj_area);
        wuliufei_area = (LinearLayout) findViewById(R.id.des_jj_xunche_wuliufei_area);
        beizhu_area = (LinearLayout) findViewById(R.id.des_xunche_acticity_beizu_group);
        gridview = (MyGridView) findViewById(R.id.qun_ziyuan_gridview);
        chengjiao_price = (TextView) findViewById(R.id.des_jj_xunche_guide);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The login-gated branches return silently when getTicket yields "," or an empty string. If
     * getTicket throws, the exception is only printed and the branch continues.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.des_jj_xunche_back:
                finish();
                break;
            case R.id.des_jj_xunche_share:
//                判断是否登录
                try {
                    String ticket = MyUtils.getTicket(DesJJXunCheActivity.this);
                    if (",".equals(ticket)) {
                        return;
                    }
                    if (TextUtils.isEmpty(ticket)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shares this request with type 3 and the request id.
                MyUtils.showShare(DesJJXunCheActivity.this, 3, fid);
                break;
            case R.id.des_jj_xunche_baojia_area:
                // Opens the full quote list with kind "1" and fid as a String; no login check is
                // made here.
                Intent intent2 = new Intent(DesJJXunCheActivity.this, BaoJiaListActivity.class);
                intent2.putExtra("kind", "1");
                intent2.putExtra("fid", "" + fid);
                startActivity(intent2);
                break;
            case R.id.des_jj_xunche_report:
                //判断是否登录
                try {
                    String ticket = MyUtils.getTicket(this);
                    if (",".equals(ticket)) {
                        return;
                    }
                    if (TextUtils.isEmpty(ticket)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(DesJJXunCheActivity.this, ReportActivity.class);
                // tid "3" with lid = fid identifies this request, the same pair send() and the
                // dealer-info screen use.
                i.putExtra("tid", "3");
                i.putExtra("lid", "" + fid);
                startActivity(i);
                break;
            case R.id.des_jj_xunche_shoucang:
//                判断是否登录
                try {
                    String ticket = MyUtils.getTicket(DesJJXunCheActivity.this);
                    if (",".equals(ticket)) {
                        return;
                    }
                    if (TextUtils.isEmpty(ticket)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // send() adds or removes the collection depending on the current tag.
                send();
                break;
            case R.id.des_jj_xunche_user:
//                判断是否登录
                try {
                    String ticket = MyUtils.getTicket(DesJJXunCheActivity.this);
                    if (",".equals(ticket)) {
                        return;
                    }
                    if (TextUtils.isEmpty(ticket)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(DesJJXunCheActivity.this, CarDealersInfoActivity.class);
                // uid comes from the last json() call; before that it is null.
                intent.putExtra("uid", uid);
                intent.putExtra("tid", "3");
                intent.putExtra("lid", "" + fid);
                startActivity(intent);
                break;
            case R.id.des_jj_xunche_cancel:
                //询车取消报价
                stop("" + oid);
                break;
            case R.id.des_jj_xunche_modify:
                Intent intent1;
//                修改竞价询车，传入的oid和moffer里面的id
                if ("修改报价".equals(modify.getText().toString())) {
                    if (tid == 1) {
                        intent1 = new Intent(DesJJXunCheActivity.this, DesPTXunChePopActivity.class);
                    } else {
                        intent1 = new Intent(DesJJXunCheActivity.this, DesJJXunCheQuotesActivity.class);
                    }
                    intent1.putExtra("fid", fid);
                    intent1.putExtra("oid", oid);
                    startActivity(intent1);
                } else {
                    if ("支付诚意金".equals(modify.getText().toString())) {
                        // stat is the quote status from the last load; if it is no longer 20 the
                        // user sees an expired-quote dialog, and confirming reloads so the buttons
                        // match the server.
                        if (stat != 20) {
                            final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("竞价失败")
                                    .setMessage("当前报价已失效！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            initData();
                                        }
                                    }).create();
                            dialog.show();
                            return;
                        }
                        pay("" + oid);
                    }
                }
                break;

            case R.id.des_jj_xunche_call:
//                判断是否登录
                try {
                    String ticket = MyUtils.getTicket(DesJJXunCheActivity.this);
                    if (",".equals(ticket)) {
                        return;
                    }
                    if (TextUtils.isEmpty(ticket)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dialing happens only when the viewer is past the initial quote state; the
                // owner's cancel label opens the cancel confirmation for this request instead.
                if ("联系对方".equals(call.getText().toString())){
                    if (!"我要报价".equals(baojia.getText() + "")){
                        callPhone("" + call.getTag());
                    }

                } else {
                    if ("取消寻车".equals(call.getText().toString())) {

                    cancel("" + fid);
                    }
                }
                break;
            case R.id.des_jj_xunche_baojia:
//                判断是否登录
                try {
                    String ticket = MyUtils.getTicket(DesJJXunCheActivity.this);
                    Log.i("tag", "=========ticket==>" + !TextUtils.isEmpty(ticket));
                    if (",".equals(ticket)) {
                        return;
                    }
                    if (TextUtils.isEmpty(ticket)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a new quote or a modification needs the account-type check; the other
                // labels go to the management screen or to payment.
                if ("我要报价".equals(baojia.getText().toString()) || "修改报价".equals(baojia.getText().toString())) {
//                判断是否登录
                    try {
                        String ticket = MyUtils.getTicket(DesJJXunCheActivity.this);
                        if (",".equals(ticket)) {
                            return;
                        }
                        if (TextUtils.isEmpty(ticket)) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("tag", "====1=====ticket==>");
//                    判断注册用户的类型
                    String tid_string = MyUtils.getTid(DesJJXunCheActivity.this);
                    // A non-numeric value from MyUtils.getTid throws NumberFormatException here.
                    int tid_login = Integer.parseInt(tid_string);
                    Log.i("tag", tid + "====1==tid_login===ticket==>" + tid_login);
                    // Account types 202 to 205 may quote; any other type sees the certification
                    // dialog. A new quote sends oid 0, a modification the stored oid.
                    if (tid_login == 202 || tid_login == 203 || tid_login == 204 || tid_login == 205) {
                        Intent intentQuote;
                        if (tid == 1) {
                            intentQuote = new Intent(DesJJXunCheActivity.this, DesPTXunChePopActivity.class);
                        } else {
                            intentQuote = new Intent(DesJJXunCheActivity.this, DesJJXunCheQuotesActivity.class);
                        }
                        intentQuote.putExtra("fid", fid);
                        if ("我要报价".equals(baojia.getText().toString())) {
                            intentQuote.putExtra("oid", 0);
                        } else if ("修改报价".equals(baojia.getText().toString())) {
                            intentQuote.putExtra("oid", oid);
                        }
                        startActivity(intentQuote);
                    } else {
                        showSuccessDialog();

                    }
                } else {
                    if ("寻车管理".equals(baojia.getText().toString())) {
                        Intent intentMyXunChe = new Intent(this, MyXunCheActivity.class);
                        // tid goes as an int, fid as a String, and role as 1.
                        intentMyXunChe.putExtra("tid", tid);
                        intentMyXunChe.putExtra("fid", "" + fid);
                        intentMyXunChe.putExtra("role", 1);
                        startActivity(intentMyXunChe);
                    } else if ("支付诚意金".equals(baojia.getText().toString())) {
                        if (stat != 20) {
                            final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("竞价失败")
                                    .setMessage("当前报价已失效！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            initData();
                                        }
                                    }).create();
                            dialog.show();
                            return;
                        }
                        pay("" + oid);
                    }
                }
                break;
        }
    }

    private void cancel(final String fid) {
        // The confirmation dialog sends nothing until the user confirms. The fid parameter shadows
        // the field, and the ticket rides in the query string rather than the parameter map.
        new AlertDialog.Builder(this).setTitle("警告").setMessage("终止寻车后将解冻车商诚意金以及您支付的订金，此操作不可逆，继续吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Random random = new Random();
                int randomNumber = random.nextInt();
                String url = null;
                try {
                    url = "https://m.2.carapp.example/default/mine/find.json?do=save_stop&ticket=" + MyUtils.getTicket(DesJJXunCheActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("fid", fid);
                map.put("random", randomNumber + "");
                MyUtils.jSON(DesJJXunCheActivity.this, true, map, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // HttpUtils decides whether the response counts as success; on false
                        // nothing else happens, on true a toast shows and the page closes.
                        if (!HttpUtils.getInstance().json(response, DesJJXunCheActivity.this)) return;
                        Toast.makeText(DesJJXunCheActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        DesJJXunCheActivity.this.finish();
                    }
                });
            }
        }).setNegativeButton("取消", null).create().show();
    }

    //    请求权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Under the call request code, a grant opens the dialer with the number stored on the call
        // button and closes this page; a denial or an empty result shows a toast. Code 1000 is
        // handled separately, and other codes go to the superclass.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                //判断是否用户许可
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //拨打电话的意图
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + (String) call.getTag()));
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
            case 1000:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);   //直接拨打电话
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The settings button opens the system app-management list so the user
                            // can re-enable the permission.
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
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void send() {
        // uid is set only by a completed json() call, so tapping before the detail has loaded
        // shows the error toast.
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(getApplicationContext(), "数据异常，请稍候再试", Toast.LENGTH_SHORT).show();
        } else {
            String strs = "save_add";
            // tag true removes the collection, false adds it.
            if (tag) {
                strs = "save_del";
            }
            String url = null;
            try {
                url = "https://m.2.carapp.example/default/mine/collect.json?do=" + strs + "&ticket=" + MyUtils.getTicket(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Random random = new Random();
            int randomNumber = random.nextInt();
            Map<String, String> map = new HashMap<String, String>();
            map.put("random", randomNumber + "");
            map.put("lid", "" + fid);
            map.put("tid", "3");
            MyUtils.jSON(DesJJXunCheActivity.this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String ecode = object.optString("ecode");
                        if ("0".equals(ecode)) {
                            // Flipping the flag only on ecode "0" keeps the next tap doing the
                            // opposite of the last success; a failure shows the server's etext and
                            // keeps the flag.
                            tag = !tag;
                            Toast.makeText(DesJJXunCheActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String etext = object.optString("etext");
                            Toast.makeText(DesJJXunCheActivity.this, etext, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Withdraws the viewer's quote after the confirmation from MyUtils.cassleDialog. Both
     * callbacks return false.
     */
    private void stop(final String oid) {
        MyUtils.cassleDialog(this, "终止寻车后将解冻车商诚意金以及您支付的定金，此操作不可逆，继续吗？", new MyUtils.Callback() {
            @Override
            public boolean cancel(View cancel) {
                return false;
            }

            @Override
            public boolean sure(View sure) {
                Random random = new Random();
                int randomNumber = random.nextInt();
                String url = null;
                try {
                    url = "https://m.2.carapp.example/default/mine/find.json?do=save_offer_cancel&ticket=" + MyUtils.getTicket(DesJJXunCheActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Without a ticket no request is sent.
                    return false;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("oid", oid);
                map.put("random", "" + randomNumber);
                MyUtils.jSON(DesJJXunCheActivity.this, true, map, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (MyUtils.lastJson(DesJJXunCheActivity.this, response, "操作成功")) Toast.makeText(DesJJXunCheActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reloads whether or not the response reported success, so the buttons
                        // always reflect the server's current status.
                        initData();
                    }
                });
                return false;
            }
        });
    }

    //    认证提示框
    private void showSuccessDialog() {

        // Offers to start company certification. The dialog cannot be dismissed by touching
        // outside; only its buttons close it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("寻车报价，用户权限需要通过公司认证，请先进行公司认证！");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inquire_send();
            }
        });
        dialog.setNegativeButton("取消", null);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * 是否认证请求
     */
    private void inquire_send() {
        // Sends the certification query only when a non-empty ticket is available; cname is sent
        // empty.
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            int randomNumber = random.nextInt();
            Map<String, String> map = new HashMap<String, String>();
            map.put("ticket", ticket);
            map.put("random", randomNumber + "");
            map.put("cname", "");
            String url = "https://m.2.carapp.example/default/mine/verify.json?do=company";
            MyUtils.getHttps(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    inquire_json(response);
                }
            });
        }
    }

    /**
     * 是否认证判断
     */
    private void inquire_json(String response) {

        // With ecode "0", no company object opens InquireCompanyActivity, a company with an empty
        // manager opens CompanyRZActivity, and one with a manager opens JoinCompanyActivity. Any
        // other ecode shows the server's etext.
        JSONObject object;
        try {
            object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            if (object.optString("ecode").equals("0")) {
                JSONObject companyobject = data.optJSONObject("company");
                if (companyobject == null) {//未认证
                    Intent intent = new Intent(this, InquireCompanyActivity.class);
                    startActivity(intent);
                } else {
                    String manager = companyobject.optString("manager");
                    if (manager == null || "".equals(manager)) {
                        Intent intent = new Intent(this, CompanyRZActivity.class);
                        intent.putExtra("cname", "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, JoinCompanyActivity.class);
                        intent.putExtra("cname", "");
                        startActivity(intent);
                    }

                }
            } else {
                String etext = object.optString("etext");
                MyUtils.titleToast(this, etext);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //    打电话
    private void callPhone(String trim) {
        //拨打电话的意图
        Intent intent = new Intent();
        // ACTION_DIAL only fills the number into the dialer and needs no call permission. finish()
        // then closes this page behind it.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + trim));
        startActivity(intent);
        finish();
    }


    /**
     * Rows of recommended requests taken from likes.
     */
    private class TuiJianAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return likes.size();
        }

        @Override
        public Object getItem(int position) {
            return likes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                // Rows are inflated once and reused through the tag ViewHolder; every field is
                // reset on each bind, so recycled rows show no stale values.
                convertView = LayoutInflater.from(DesJJXunCheActivity.this).inflate(R.layout.item_tuijian_xunche, null);
                vh.icon = (ImageView) convertView.findViewById(R.id.item_tuijian_xunche_icon);
                vh.name = (TextView) convertView.findViewById(R.id.item_tuijian_xunche_name);
                vh.time = (TextView) convertView.findViewById(R.id.item_tuijian_xunche_time);
                vh.style = (TextView) convertView.findViewById(R.id.item_tuijian_xunche_style);
                vh.color = (TextView) convertView.findViewById(R.id.item_tuijian_xunche_color);
                vh.space = (TextView) convertView.findViewById(R.id.item_tuijian_xunche_space);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final Map<String, String> map = likes.get(position);

            // Same convention as json(): tid "1" hides the icon, any other tid shows it.
            if (map.get("tid").equals("1")) {
                vh.icon.setVisibility(View.GONE);
            } else {
                vh.icon.setVisibility(View.VISIBLE);
            }
            vh.name.setText(map.get("name"));
            vh.time.setText(map.get("ord"));
            // The guide price is divided by 10000, e.g. style "S" with guide "300000" becomes
            // "S\b30.0万". A non-numeric guide throws NumberFormatException while binding.
            vh.style.setText(map.get("style") + "\b" + Double.parseDouble(map.get("guide")) / 10000.0 + "万");
            vh.color.setText(map.get("color"));
            vh.space.setText("上牌地：" + map.get("ertext"));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens another instance of this activity for the tapped request, passing fid
                    // as the String extra onCreate parses.
                    Intent intent = new Intent(DesJJXunCheActivity.this, DesJJXunCheActivity.class);
                    intent.putExtra("fid", map.get("fid"));
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView name, time, style, color, space;
        }
    }

    /**
     * Rows of the quoting dealers collected in lists: name, quote count and time.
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
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(DesJJXunCheActivity.this).inflate(R.layout.item_des_pt_baojia_list, null);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.item_des_pt_baojia_list_name);
                vh.num = (TextView) convertView.findViewById(R.id.item_des_pt_baojia_list_num);
                vh.time = (TextView) convertView.findViewById(R.id.item_des_pt_baojia_list_time);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Reads the keys json() stores for each offer; a missing key shows as empty text.
            Map<String, String> map = lists.get(position);
            vh.name.setText(map.get("uname"));
            vh.num.setText(map.get("cnt"));
            vh.time.setText(map.get("mtime"));
            return convertView;
        }

        class ViewHolder {
            public TextView name, num, time;
        }
    }

    //    备注标签的网格布局适配器（最多显示9个）
    class BeiZhuAdapter extends BaseAdapter {
        /**
         * The remark-tag grid reads sptlists directly, so it reflects the latest load without
         * holding its own copy.
         */
        private Context context;

        /**
         * Stores the flag and calls notifyDataSetChanged so the grid redraws.
         */
        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        private boolean isShowDelete;


        @Override
        public int getCount() {
            // E.g. 12 tags give 9 cells, so getItem and getView are only asked for positions 0 to
            // 8.
            return sptlists.size() <= 9 ? sptlists.size() : 9;
        }

        @Override
        public Object getItem(int position) {
            return sptlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the activity-level ViewHolder below, which holds a single TextView for the tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(DesJJXunCheActivity.this).inflate(R.layout.item_beizhu_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.addview = (TextView) convertView.findViewById(R.id.item_beizhu_model);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String text = sptlists.get(position);
            viewHolder.addview.setText(text);
            return convertView;
        }
    }

    /**
     * Holder for BeiZhuAdapter cells. The ViewHolder classes nested in TuiJianAdapter and
     * MyAdapter shadow this one inside those adapters.
     */
    class ViewHolder {
        TextView addview;
    }


}
