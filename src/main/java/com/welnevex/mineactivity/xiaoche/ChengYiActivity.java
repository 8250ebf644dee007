/*
 * Lets the user build an amount by tapping fixed increments, accept an agreement, and then either
 * hand the amount back to the caller or submit it to the server and open payment. The screen loads
 * the wallet balance with a signed GET as soon as the layout is set, and shows it in yue. sum and
 * tag are the shared state that the button and checkbox listeners change and that the confirm
 * button reads. The sid, name and color extras are read once in loadViewLayout, and the confirm
 * button uses them later. setListener needs the views bound by findViewById, so it must run after
 * loadViewLayout.
 */
package com.welnevex.mineactivity.xiaoche;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.ServiceActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.JingJiaActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.qiandai.RechargeActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single screen whose result goes either to the calling activity, through setResult, or on to
 * PayActivity after the server returns an order id.
 */
public class ChengYiActivity extends BaseActivity {

    private ImageView back;//返回键
    private TextView shuoming, chongzhi, reset, val5000, val2000, val1000, val500, val100,
            queding, yue, jine;//诚意金金额、说明、充值，重置、个个价格、去支付
    private TextView xieyi;
    private CheckBox isAgreen;
    private RelativeLayout kefu;//在线客服
    private int sum = 0;//诚意金金额总数
    private boolean tag;//是否阅读协议

    /**
     * Filled from the starting intent's extras of the same names. sid is sent as the record id in
     * surepay, and name together with color picks the confirm path.
     */
    private String sid, name, color, guide;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pay_chengyi);
        // Must come before any view field is used, because until then every view field is null.
        findViewById();
        sum = 0;
        // The amount is shown as a bare integer string, so 0 shows as "0".
        jine.setText(sum + "");
        Intent intent = getIntent();
        sid = intent.getStringExtra("sid");
        name = intent.getStringExtra("name");
        color = intent.getStringExtra("color");
        guide = intent.getStringExtra("guide");
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Fetches the wallet balance. If getting the ticket throws or returns an empty ticket, the
     * method returns quietly and yue keeps its layout text.
     */
    private void initData() {
        String urlpostfix;
        try {
            urlpostfix = MyUtils.getTicket(ChengYiActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(urlpostfix)) {
            return;
        }
        Random random = new Random();
        // nextInt can be negative, so ran can be a string such as "-12345".
        String ran = random.nextInt() + "";
        Map<String, String> param = new HashMap<>();
        param.put("random", ran);
        param.put("ticket", urlpostfix);
        // The sign is computed from the map, so the URL must carry exactly the same ticket and
        // random values that went into the map.
        String md5 = MyUtils.getMd5(param);

        String url = "https://m.2.app-host.example/default/mine/" +
                "wallet.json?ticket=" + urlpostfix + "&random=" + ran + "&sign=" + md5;

        // Only onResponse does anything: a network error leaves the balance text as it was.
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }


    /**
     * Expects an object with a "data" object holding "lmny". If data is missing, nothing changes.
     * If lmny is missing, optString gives "" and the text becomes "¥元". For lmny "250" the text is
     * "¥250元".
     */
    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                return;
            }
            String lmny = data.optString("lmny");
            yue.setText("¥" + lmny + "元");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every listener here acts on sum, tag or the screen's view fields, so this must run after
     * findViewById.
     */
    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChengYiActivity.this.finish();
            }
        });
        shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChengYiActivity.this, RechargeActivity.class));
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sum = 0;
                jine.setText(sum + "");
            }
        });
        // The preset buttons add up rather than replace. For example, 5000 followed by 500 twice
        // gives 6000, and only reset brings the total back to 0.
        val5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sum = sum + 5000;
                jine.setText(sum + "");
            }
        });
        val2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sum = sum + 2000;
                jine.setText(sum + "");
            }
        });
        val1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sum = sum + 1000;
                jine.setText(sum + "");
            }
        });
        val500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sum = sum + 500;
                jine.setText(sum + "");
            }
        });
        val100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sum = sum + 100;
                jine.setText(sum + "");
            }
        });
        isAgreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Also fires when onActivityResult calls setChecked(true), because the checkbox
                // notifies its listener when its state changes. That keeps tag in step in both
                // cases.
                tag = isChecked;
            }
        });
        //在线交易协议
        xieyi.setOnClickListener(new View.OnClickListener() {//在线交易协议
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChengYiActivity.this, ProtocolActivity.class);
                intent.putExtra("key", MyUtils.url_online);
                // Request code 100 is the one onActivityResult looks for to tick the agreement
                // box.
                startActivityForResult(intent, 100);
            }
        });

        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: first a non-zero amount, then agreement, then the
                // name/color path.
                if (sum == 0) {
                    MyUtils.titleToast(ChengYiActivity.this, "请选择诚意金/保证金的金额！");
                } else {
                    if (tag) {//是否接受此协议
                        // When both are "0", nothing is sent to the server. The amount goes back
                        // as the string extra "dingjin" under result code 5. The intent names
                        // JingJiaActivity but is used only to carry the result.
                        if (name.equals("0") && color.equals("0")) {
                            //name、color为0时，把金额作为结果返回给上一界面
                            Intent intent = new Intent(ChengYiActivity.this, JingJiaActivity.class);
                            intent.putExtra("dingjin",""+sum);
                            setResult(5,intent);
                            ChengYiActivity.this.finish();
                        } else {
                            surepay();
                        }
                    } else {
                        // Without agreement, the dialog offers the same protocol screen under
                        // request code 100, so accepting it there ticks the box.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChengYiActivity.this);
                        builder.setTitle("提醒").setMessage("您尚未阅读《在线交易协议》，请先阅读并同意该条款！")
                                .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(ChengYiActivity.this, ProtocolActivity.class);
                                        intent.putExtra("key", MyUtils.url_online);
                                        startActivityForResult(intent, 100);
                                    }
                                }).setNegativeButton("取消", null).create().show();

                    }
                }
            }
        });
    }


    @Override
    protected void processLogic() {

    }

    //联系客服
    private void service() {
        Intent intent = new Intent(ChengYiActivity.this, ServiceActivity.class);
        startActivity(intent);
    }

    /**
     * 预约&加价/诚意金提交到服务器
     * */
    private void surepay() {
        // The ticket goes in the URL query. The body map carries random, sid and the amount as a
        // decimal string, for example "6000".
        String url;
        try {
            url = "https://m.2.app-host.example/default/mine/sell.json?" +
                    "do=save_earnest&ticket="+MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int ran = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("random", "" + ran);
        map.put("sid", sid);
        map.put("amt", sum+"");

        // On ecode "0", data.eid is passed to MyUtils.getOid with type "121". The string that
        // comes back is used as the order id for PayActivity, with status "2", and this screen
        // then closes. Any other ecode shows the server's etext.
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyUtils.titleToast(ChengYiActivity.this, "网络请求失败，请稍后重试！");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String ecode = object.optString("ecode");
                    if (ecode.equals("0")) {
                        JSONObject data = object.optJSONObject("data");
                        String eid = data.optString("eid");

                        MyUtils.getOid(ChengYiActivity.this, "121", eid, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (call != null) {//拒绝时(call为null)已提示etext
                                    MyUtils.titleToast(ChengYiActivity.this, "获取订单失败，请稍后重试！");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Intent intent = new Intent(ChengYiActivity.this, PayActivity.class);
                                intent.putExtra("oid", response);
                                intent.putExtra("status", "2");
                                startActivity(intent);
                                ChengYiActivity.this.finish();
                            }
                        });
                    } else {
                        String string = object.optString("etext");
                        MyUtils.titleToast(ChengYiActivity.this, string);
                        // Returning here skips the balance refresh below, because nothing was
                        // saved.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a successful save or a JSON parse error. Both calls are
                // asynchronous, so the refresh starts before getOid answers.
                initData();//更新余额信息
            }
        });
    }


    /**
     *
     * 提交到服务器
     * */
    private void cancelSure(String oid){
        // Uses the same ticket-in-URL and random-in-body pattern as surepay, with the order id as
        // the only other field.
        String url;
        try {
            url = "https://m.2.app-host.example/default/mine/sell.html?" +
                    "do=save_order_cancel&ticket="+ MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int ran = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("random", "" + ran);
        map.put("oid", oid);

        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // MyUtils.lastJson takes the server reply along with the message "取消成功", so it
                    // handles the reply here.
                    MyUtils.lastJson(ChengYiActivity.this,response,"取消成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds every view field that the listeners and json use. Each cast has to match the widget
     * type in activity_pay_chengyi.
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.pay_chengyi_activity_back);
        shuoming = (TextView) findViewById(R.id.pay_chengyi_activity_shuoming);
        jine = (TextView) findViewById(R.id.pay_chengyi_jine);
        reset = (TextView) findViewById(R.id.pay_chengyi_reset);
        val5000 = (TextView) findViewById(R.id.pay_chengyi_val5000);
        val2000 = (TextView) findViewById(R.id.pay_chengyi_val2000);
        val1000 = (TextView) findViewById(R.id.pay_chengyi_val1000);
        val500 = (TextView) findViewById(R.id.pay_chengyi_val500);
        val100 = (TextView) findViewById(R.id.pay_chengyi_val100);
        yue = (TextView) findViewById(R.id.pay_chengyi_yue);
        chongzhi = (TextView) findViewById(R.id.pay_chengyi_chongzhi);
        isAgreen = (CheckBox) findViewById(R.id.pay_chengyi_isAgreen);
        xieyi = (TextView) findViewById(R.id.pay_chengyi_xieyi);
        kefu = (RelativeLayout) findViewById(R.id.pay_chengyi_zaixin_kefu);
        queding = (TextView) findViewById(R.id.pay_chengyi_queding);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled. Putting the constant first in equals makes a missing
        // "result" extra simply fail the check, and since the code only ever checks the box, a
        // result other than "accept" leaves it as it was.
        if (requestCode == 100) {
            if (data != null && "accept".equals(data.getStringExtra("result"))) {
                isAgreen.setChecked(true);
            }
        }
    }

    class ViewHolder {
        public TextView tianxie, quxiao, jiedong, pay, qianshou, qianshouIcon, des, stext;
        public TextView sale, name, price, space, time;
        public ImageView icon;
    }
}
