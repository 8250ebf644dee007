/*
 * Shows the detail of one car-search order, identified by the "oid" extra, and runs the order's
 * next step from that screen. loadViewLayout binds the views, hides the main container and calls
 * initData, which requests the detail; json then fills the header, the amounts, the
 * status-dependent labels and buttons, and the dynamics list drawn by MyAdapter. The container
 * becomes visible only when mHandler gets its message at the end of a successful parse. The send
 * button's text picks the action in onClick: the password check and then pay, receive, or
 * submitCar. Each successful action clears maps and calls initData again to reload the page, and
 * role ("1" or "2") decides the labels, the buttons and which screens the upload and check panels
 * open.
 */
package com.welnevex.mineactivity.xunche;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.PayPwdAlertDialog;
import com.welnevex.R;
import com.welnevex.ServiceActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.xiaoche.SellerCarInforActivity;
import com.welnevex.mineactivity.xiaoche.SellerCheckInforActivity;
import com.welnevex.settactivity.RevisionsPayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.squareup.picasso.Picasso;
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
 * 寻车订单详情
 */
public class DesXunCheActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView car_icon;
    /**
     * Filled only by json from the order detail, so until a response is parsed they keep their
     * layout text.
     */
    private TextView no, cancel, carInfor, outAndIn, carstyle, deal_price, dingjin, weikuan, chengyijin, dingdan_timer, dinjin_string;
    private Button send;
    private LinearLayout my_upload, xiangqing, kefu, check_mater, contact_seller, activity, chengyijin_line;
    private MyAdapter adapter;
    private MyListView mListView;
    /**
     * Rows of the dynamics list, each holding "did", "content" and "atime". json appends to it,
     * MyAdapter reads it, and every successful action clears it before reloading.
     */
    private List<Map<String, String>> maps;
    private Map<String, String> lists;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, and handleMessage runs there. It ignores the message's fields: any
     * message refreshes the list and reveals the container that loadViewLayout hid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();//更新listView
            activity.setVisibility(LinearLayout.VISIBLE);
        }
    };
    /**
     * Number from the detail's "mobile" field, dialled by the contact panel and in the permission
     * callback.
     */
    private String phone;
    private String logo;
    /**
     * Order id from the launching intent. It is sent with the detail and cancel requests and
     * passed on to the upload and check screens.
     */
    private String oid;
    /**
     * Taken from the detail response. pay, receive and submitCar send it, and the car-detail panel
     * passes it to DesJJXunCheActivity.
     */
    private String fid;
    private String bamt;
    /**
     * Deposit amount from the response. It is shown with a 元 suffix and passed as the amount to
     * the payment-password dialog.
     */
    private String samt;
    /**
     * Set to "1" in loadViewLayout, so json reads "amt" rather than "wamt". It is also forwarded
     * to the upload and check screens.
     */
    private String tid;
    /**
     * "1" or "2" from the response. It selects labels, visible buttons and target screens; any
     * other value, including empty before the first load, falls through to the buyer wording and
     * opens nothing from the two panels.
     */
    private String role;
    private TextView shangchuan_text,chakan_text;
    private boolean tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        // The order below matters: views must be bound before the container is hidden, and maps
        // and tid must exist before initData, because the parse that its response triggers reads
        // both.
        setContentView(R.layout.activity_dingdan_xunche);
        findViewById();
        // Stays hidden unless a parse reaches the end of json; a failed request, an ecode error or
        // a thrown parse exception leaves it hidden.
        activity.setVisibility(LinearLayout.GONE);
        Intent intent = getIntent();
        oid = intent.getStringExtra("oid");
        maps = new ArrayList<Map<String, String>>();
        // With "1", json takes the deal price from "amt"; any other value would make it read
        // "wamt".
        tid = "1";
        initData();
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        // Only these eight views respond to clicks; the other fields are display-only.
        back.setOnClickListener(this);
        check_mater.setOnClickListener(this);
        my_upload.setOnClickListener(this);
        xiangqing.setOnClickListener(this);
        kefu.setOnClickListener(this);
        contact_seller.setOnClickListener(this);
        cancel.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }


    private void initData() {
        // Sends oid, the login ticket and a random int through MyUtils.getHttps and hands the body
        // to json. If getTicket throws, no request is made and the page stays hidden. onError is
        // empty, so a network failure changes nothing on screen.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(DesXunCheActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        // nextInt covers the whole int range, so the value may be negative, e.g. "-517" once
        // turned into a string.
        int ran = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("oid", oid);
        map.put("ticket", ticket);
        map.put("random", "" + ran);

        String url = "https://m.2.autotrade.example/default/mine/find.json?do=order_detail";
        MyUtils.getHttps(DesXunCheActivity.this, true, map, url, new StringCallback() {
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

        // Parses the detail and fills the screen in order; a JSONException or
        // NumberFormatException stops at the failing field. Fields already set stay, but the
        // dynamics rows and the handler message are skipped, so the container stays hidden.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonData = jsonObject.optJSONObject("data");

            // optInt gives 0 when "ecode" is absent, so a reply without it is treated as success.
            // Any non-zero code shows "etext" and closes the screen.
            if (jsonObject.optInt("ecode") != 0) {
                Toast.makeText(DesXunCheActivity.this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                finish();

            } else {
                no.setText(jsonData.optString("okey"));
                role = jsonData.optString("role");
                // Role "1" gets the seller wording (upload seller data, view buyer data); every
                // other value gets the buyer wording.
                if("1".equals(role)){
                    shangchuan_text.setText("(卖方上传资料)");
                    chakan_text.setText("(查看买方资料)");
                }else{
                    shangchuan_text.setText("(买方上传资料)");
                    chakan_text.setText("(查看卖方资料)");
                }
                fid = jsonData.optString("fid");
                phone = jsonData.optString("mobile");
                logo = jsonData.optString("logo");
                // An empty logo is turned into null rather than passed as an empty path, which
                // Picasso rejects. Both callbacks do nothing, so a failed load just leaves the
                // ImageView as it was.
                Picasso.with(DesXunCheActivity.this).load("".equals(logo) ? null : logo).into(car_icon, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                String newamt;
                double amt;
                // The displayed price is the formatted string with a 万 suffix, while amt is parsed
                // from the raw field; an empty or non-numeric value throws there and ends the
                // parse.
                if(tid.equals("1")){
                    newamt = jsonData.optString("amt");
                    newamt = MyUtils.changeguideformat(newamt);
                    amt=Double.parseDouble(jsonData.optString("amt"));
                }else{
                    newamt = jsonData.optString("wamt");
                    newamt = MyUtils.changeguideformat(newamt);
                    amt=Double.parseDouble(jsonData.optString("wamt"));
                }
                deal_price.setText(newamt + "万");
                bamt=jsonData.optString("bamt");
                samt=jsonData.optString("samt");
                dingjin.setText(samt + "元");
                // The balance is amt minus samt; for example, amt "20" and samt "5" give 15.0,
                // which is then formatted. Both values must parse as numbers, because parseDouble
                // throws NumberFormatException, which is caught below and leaves the detail hidden.
                double aam=amt-Double.parseDouble(samt);
                weikuan.setText(MyUtils.changeguideformat(aam+"")+"万");
                // cinfo2 goes through jsonstringtostring before it is shown after the
                // exterior/interior label.
                String guide = jsonData.optString("cinfo2");
                guide = MyUtils.jsonstringtostring(guide);
                outAndIn.setText("外观/内饰: " + guide);
                // getJSONArray throws if "cinfo1" is missing, which ends the parse before the
                // status and the list.
                JSONArray cinfo1 = jsonData.getJSONArray("cinfo1");
                StringBuffer sb = new StringBuffer();
                // Only the last two elements are used: the last goes to carstyle and the one
                // before it to carInfor. For ["A","B","C"] carstyle is "C" and carInfor is "B"; a
                // one-element array leaves carInfor empty.
                for (int i = 0; i < cinfo1.length(); i++) {
                    if (i == cinfo1.length() - 1) {
                        carstyle.setText(cinfo1.getString(i));
                    } else if (i == cinfo1.length() - 2) {
                        sb.append(cinfo1.getString(i));
                    }
                }
                carInfor.setText(sb.toString());
                dingdan_timer.setText(jsonData.optString("atime"));
                // optInt gives 0 for a missing "stat", which matches no case, so both buttons stay
                // hidden and the two status texts keep what they had.
                int stat = jsonData.optInt("stat");
                // Both buttons are hidden before the switch, so each case turns on only what
                // applies, and a reload after an action drops a button left over from the old
                // status.
                cancel.setVisibility(View.GONE);
                send.setVisibility(View.GONE);
                switch (stat) {
                    // Status 20, deposit frozen. With no "bamt" only the cancel link shows; once
                    // bamt exists, role "2" instead gets the confirm-unfreeze button, whose exact
                    // text onClick matches to start the password flow.
                    case 20:
                        if("".equals(jsonData.optString("bamt"))){
                            cancel.setVisibility(View.VISIBLE);
                        }else{
                            if("2".equals(role)){
                                send.setVisibility(View.VISIBLE);
                                send.setText("确认解冻定金");
                            }
                        }
                        dinjin_string.setText("已冻结订金");
                        // Each case fills chengyijin the same way: an empty "bamt" shows the
                        // not-yet-paid text, otherwise the amount with a frozen or unfrozen marker
                        // depending on the status.
                        if("".equals(jsonData.optString("bamt"))){
                            chengyijin.setText("尚未支付诚意金");
                        }else{
                            chengyijin.setText(jsonData.optString("bamt")+"元(冻结)");
                        }
                        break;
                    // Status 45: only role "1" gets the handover button, which onClick routes to
                    // submitCar, and sees the deposit as received; others see it as paid.
                    case 45:
                        if("1".equals(role)){
                            send.setVisibility(View.VISIBLE);
                            send.setText("交车");
                            dinjin_string.setText("已收到订金");
                        }else{
                            dinjin_string.setText("已支付订金");
                        }
                        if("".equals(jsonData.optString("bamt"))){
                            chengyijin.setText("尚未支付诚意金");
                        }else{
                            chengyijin.setText(jsonData.optString("bamt")+"元(冻结)");
                        }
                        break;
                    // Status 50: only role "2" gets the sign-for button, which onClick routes to
                    // receive.
                    case 50:
                        if("2".equals(role)){
                            send.setVisibility(View.VISIBLE);
                            send.setText("签收");
                            dinjin_string.setText("已支付订金");
                        }else{
                            dinjin_string.setText("已收到订金");
                        }
                        if("".equals(jsonData.optString("bamt"))){
                            chengyijin.setText("尚未支付诚意金");
                        }else{
                            chengyijin.setText(jsonData.optString("bamt")+"元(冻结)");
                        }
                        break;
                    // Status 60: no button for either role; the good-faith money is now shown as
                    // unfrozen.
                    case 60:
                        if("2".equals(role)){
                            dinjin_string.setText("已支付订金");
                        }else{
                            dinjin_string.setText("已收到订金");
                        }
                        if("".equals(jsonData.optString("bamt"))){
                            chengyijin.setText("尚未支付诚意金");
                        }else{
                            chengyijin.setText(jsonData.optString("bamt")+"元(解冻)");
                        }
                        break;
                    // Statuses 70 and 100 show the same texts for both roles and offer no action.
                    case 70:
                        dinjin_string.setText("已解冻订金");
                          if("".equals(jsonData.optString("bamt"))){
                            chengyijin.setText("尚未支付诚意金");
                        }else{
                            chengyijin.setText(jsonData.optString("bamt")+"元(解冻)");
                        }
                        break;
                    case 100:
                        dinjin_string.setText("已解冻订金");
                          if("".equals(jsonData.optString("bamt"))){
                            chengyijin.setText("尚未支付诚意金");
                        }else{
                            chengyijin.setText(jsonData.optString("bamt")+"元(解冻)");
                        }
                        break;
                }

                // Rows are appended, not replaced, so every reload path clears maps first;
                // otherwise the list would show each dynamic twice. A missing "dynamics" array
                // throws and the handler message is never sent.
                JSONArray dynamics = jsonData.getJSONArray("dynamics");
                for (int i = 0; i < dynamics.length(); i++) {
                    JSONObject list = dynamics.optJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("did", list.optString("did"));
                    map.put("content", list.optString("content"));
                    map.put("atime", list.optString("atime"));
                    maps.add(map);
                }
                // The what value 100 is arbitrary, since handleMessage does not read it.
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {
        // Each cast must match the view type in activity_dingdan_xunche, or a ClassCastException
        // is thrown while loadViewLayout runs.
        back = (ImageView) findViewById(R.id.dingdan_xunche_acticity_back);
        no = (TextView) findViewById(R.id.des_xunche_dingdn_no);
        cancel = (TextView) findViewById(R.id.des_xunche_dingdn_cancel);
        kefu = (LinearLayout) findViewById(R.id.des_xunche_zaixian_kefu);
        contact_seller = (LinearLayout) findViewById(R.id.des_xunche_contact_seller);
        my_upload = (LinearLayout) findViewById(R.id.des_xunche_my_upload);
        check_mater = (LinearLayout) findViewById(R.id.des_xunche_check_mater);
        car_icon = (ImageView) findViewById(R.id.des_xunche_acticity_head);
        carInfor = (TextView) findViewById(R.id.des_xunche_activity_carInfor);
        carstyle = (TextView) findViewById(R.id.des_xunche_acticity_carstyle);
        outAndIn = (TextView) findViewById(R.id.des_xunche_acticity_color);
        xiangqing = (LinearLayout) findViewById(R.id.des_xunche_acticity_car_xiangqing);
        deal_price = (TextView) findViewById(R.id.des_xunche_deal_price);
        dingjin = (TextView) findViewById(R.id.des_xunche_dingjin);
        dinjin_string=(TextView)findViewById(R.id.des_xunche_dingjin_string);
        weikuan = (TextView) findViewById(R.id.des_xunche_weikuan);
        chengyijin = (TextView) findViewById(R.id.des_xunche_chengyijin);
        dingdan_timer = (TextView) findViewById(R.id.des_xunche_dingdan_timer);
        mListView= (MyListView) findViewById(R.id.des_wuliu_activity_myListView);
        chengyijin_line=(LinearLayout)findViewById(R.id.des_xunche_chengyijin_line);
        activity=(LinearLayout)findViewById(R.id.dingdan_xunche_acticity);
        send=(Button)findViewById(R.id.des_xunche_dingdan_send);
        shangchuan_text=(TextView)findViewById(R.id.des_xunche_xuwoshangchuan_text);
        chakan_text=(TextView)findViewById(R.id.des_xunche_chakanziliao_text);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids with no case, such as taps elsewhere, do nothing.
        switch (v.getId()) {
            // The cancel link is visible only in status 20 with no bamt. DingDanCancel runs only
            // after the positive button; the negative button has a null listener and just
            // dismisses.
            case R.id.des_xunche_dingdn_cancel: // 取消订单
                new AlertDialog.Builder(DesXunCheActivity.this)
                        .setTitle("提示")
                        .setMessage("取消订单将中断交易，是否继续操作？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        DingDanCancel();
                                    }
                                }).setNegativeButton("取消", null).create().show();
                break;
            case R.id.dingdan_xunche_acticity_back:
                    finish();
                break;
            case R.id.des_xunche_zaixian_kefu:
                Intent intent2 = new Intent(DesXunCheActivity.this, ServiceActivity.class);
                startActivity(intent2);
                break;
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed here; before the detail loads, phone is null and the URI reads "tel:null".
            case R.id.des_xunche_contact_seller: // 联系卖家
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                break;
            case R.id.des_xunche_my_upload:
               Intent intent4=null;
                // Role "2" opens WriteGiveCarInforActivity and role "1" opens
                // SellerCarInforActivity; for any other role intent4 stays null and the click is
                // ignored.
                if("2".equals(role)){
                    intent4 = new Intent(DesXunCheActivity.this,WriteGiveCarInforActivity.class);
                }else if("1".equals(role)){
                    intent4 = new Intent(DesXunCheActivity.this,SellerCarInforActivity.class);
                }
                if (intent4 == null) break;
                intent4.putExtra("oid", oid);
                intent4.putExtra("tid", tid);
                startActivity(intent4);
                break;
            case R.id.des_xunche_check_mater:
                Intent intent5=null;
                // Same role split as the upload panel, with CheckCarInforActivity for "2" and
                // SellerCheckInforActivity for "1".
                if("2".equals(role)){
                    intent5 = new Intent(DesXunCheActivity.this,CheckCarInforActivity.class);
                }else if("1".equals(role)){
                    intent5 = new Intent(DesXunCheActivity.this,SellerCheckInforActivity.class);
                }
                if (intent5 == null) break;
                intent5.putExtra("oid", oid);
                intent5.putExtra("tid", tid);
                startActivity(intent5);
                break;
            case R.id.des_xunche_acticity_car_xiangqing:
                Intent intent3 = new Intent(DesXunCheActivity.this, DesJJXunCheActivity.class);
                intent3.putExtra("fid", fid);
                startActivity(intent3);
                break;
            case R.id.des_xunche_dingdan_send: // 发送
                // The action is chosen by comparing the button text with the exact strings json
                // sets, so any label change in json must be matched here; text that matches none
                // does nothing.
                if("确认解冻定金".equals(send.getText().toString())){
                    showPayDialog(samt);
                }else if("签收".equals(send.getText().toString())){
                    receive();
                }else if("交车".equals(send.getText().toString())){
                    submitCar();
                }
                break;
        }

    }

    //定金支付
    private void showPayDialog(String amount) {
        // Passes the deposit on to check, which decides whether to ask for the password or to send
        // the user off to set one first.
        check(amount);
    }





    private void check(final String amount){
        // Asks whether a payment password exists. The URL carries ticket and random plus a sign
        // that MyUtils.getMd5 computes from a map holding the same two values, so the map and the
        // query must stay in step.
        String  ticket = null;
        try {
            ticket = MyUtils.getTicket(DesXunCheActivity.this);
        }catch (Exception e){
            e.printStackTrace();
            return;
        }


        Random random = new Random();
        int ran = random.nextInt();

        Map<String, String> mapParams = new HashMap<>();

        mapParams.put("ticket", ticket);
        mapParams.put("random", "" + ran);


        String url = "https://m.2.autotrade.example/default/mine/index.json?do=is_set_paypwd&ticket=" + ticket+"&random="+ran+ "&sign=" + MyUtils.getMd5(mapParams);

        HttpUtils.getInstance().OLDOkhttpget(this, true,url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // optBoolean gives false when "data" is missing or not boolean, so such a
                    // reply leads to the set-password prompt rather than the password dialog.
                    boolean result=jsonObject.optBoolean("data");
                    if(result){    //如果为真，输入密码跳到输入密码框
                        Intent intent = new Intent(DesXunCheActivity.this, PayPwdAlertDialog.class);
                        intent.putExtra("amount", amount);
                        // Request code 100 is what onActivityResult checks before reading the
                        // "pwd" extra.
                        startActivityForResult(intent, 100);
                    }else{//如果为假，弹出提示框让用户去设置支付密码提示框
                        new AlertDialog.Builder(DesXunCheActivity.this)
                                .setTitle("提示")
                                .setMessage("系统检测到您尚未设置支付密码，确定现在去设置？")
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(DesXunCheActivity.this, RevisionsPayActivity.class));
                                    }
                                })
                                .setNegativeButton("取消",null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 100 with a result intent; a dialog closed without returning
        // data leaves the deposit untouched.
        super.onActivityResult(requestCode, resultCode, data);
        // 取出来是为另一个Activity 设置的参数值
        if (data != null) {
            if (requestCode == 100) {
                String pwd = data.getStringExtra("pwd");
                pay(pwd);
            }
        }
    }

    /**
     * 解冻定金接口
     */
    private void pay(String pwd) {

        // Unfreezes the deposit: it sends fid, the entered paypwd, a random value and the ticket,
        // with the ticket also in the query, and skips silently when the ticket is empty. On ecode
        // 0 it clears maps and notifies the adapter so the old rows vanish at once, then initData
        // reloads the page and json refills the list.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(DesXunCheActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            String ran = random.nextInt() + "";

            Map<String, String> mapParams = new HashMap<>();

            mapParams.put("fid", fid);
            mapParams.put("paypwd", pwd);
            mapParams.put("random", ran);
            mapParams.put("ticket", ticket);

            String url = "https://m.2.autotrade.example/default/mine/find.json?do=save_samt_move&ticket=" + ticket;

            MyUtils.jSON(DesXunCheActivity.this, true, mapParams, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("ecode");
                        if (code == 0) {
                            Toast.makeText(DesXunCheActivity.this,"定金已支付给车商",Toast.LENGTH_SHORT).show();
                            maps.clear();
                            adapter.notifyDataSetChanged();
                            initData();
                        } else {
                            Toast.makeText(DesXunCheActivity.this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    private void DingDanCancel() {

        // Cancels the order by oid; here the ticket is only in the query, not the posted map.
        // MyUtils.lastJson handles the reply with the success text, and finish runs whenever
        // lastJson returns without throwing JSONException.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(DesXunCheActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int ran = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("oid", oid);
        map.put("random", "" + ran);

        String url = "https://m.2.autotrade.example/default/mine/order.json?do=save_cancel&ticket=" + ticket;
        MyUtils.jSON(DesXunCheActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(DesXunCheActivity.this,response,"订单取消成功");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * 签收
     */
    private void receive() {
        // Confirms receipt of the car for fid with the same ticket handling, the same
        // clear-then-reload on ecode 0 and the same toast of "etext" on failure as pay, but
        // without a password.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(DesXunCheActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            String ran = random.nextInt() + "";

            Map<String, String> mapParams = new HashMap<>();

            mapParams.put("fid", fid);
            mapParams.put("random", ran);
            mapParams.put("ticket", ticket);

            String url = "https://m.2.autotrade.example/default/mine/find.json?do=save_signfor&ticket=" + ticket;

            MyUtils.jSON(DesXunCheActivity.this, true, mapParams, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("ecode");
                        if (code == 0) {
                            Toast.makeText(DesXunCheActivity.this,"车辆已签收",Toast.LENGTH_SHORT).show();
                            maps.clear();
                            adapter.notifyDataSetChanged();
                            initData();
                        } else {
                            Toast.makeText(DesXunCheActivity.this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * 交车
     */
    private void submitCar() {
        // Records the car handover for fid. The request and reply handling mirror receive,
        // differing only in the endpoint and the success message.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(DesXunCheActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            String ran = random.nextInt() + "";

            Map<String, String> mapParams = new HashMap<>();

            mapParams.put("fid", fid);
            mapParams.put("random", ran);
            mapParams.put("ticket", ticket);

            String url = "https://m.2.autotrade.example/default/mine/find.json?do=save_lading&ticket=" + ticket;

            MyUtils.jSON(DesXunCheActivity.this, true, mapParams, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("ecode");
                        if (code == 0) {
                            Toast.makeText(DesXunCheActivity.this,"已成功交车",Toast.LENGTH_SHORT).show();
                            maps.clear();
                            adapter.notifyDataSetChanged();
                            initData();
                        } else {
                            Toast.makeText(DesXunCheActivity.this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 1000, a first result of PERMISSION_GRANTED opens the dialer with phone,
        // just as the contact panel does; an empty or denied result shows a failure toast. Other
        // codes go to the superclass.
        switch (requestCode) {
            case 1000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                } else {
                    Toast.makeText(DesXunCheActivity.this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads maps directly with no copy, so every change to maps must be followed by
     * notifyDataSetChanged before the list redraws. Item ids are simply positions.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int position) {
            return maps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view, and caches its two TextViews in
            // a ViewHolder set as the tag. Passing a null parent means the row root's layout
            // parameters are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(DesXunCheActivity.this).inflate(R.layout.item_wl_des_activity, null);
                holder = new ViewHolder();
                holder.time1 = (TextView) convertView
                        .findViewById(R.id.item_wl_des_activity_time1);
                holder.message = (TextView) convertView
                        .findViewById(R.id.item_wl_des_activity_message);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows come from json, which always puts "atime" and "content", so each view shows
            // that entry's time and text.
            Map<String, String> map = maps.get(position);
            holder.time1.setText(map.get("atime"));
            holder.message.setText(map.get("content"));
            return convertView;
        }
    }

    /**
     * Holds one row's two TextViews so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView time1;
        public TextView message;
    }
}
