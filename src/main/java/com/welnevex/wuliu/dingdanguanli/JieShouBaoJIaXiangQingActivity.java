/*
 * Shows one carrier quote's details for the order whose id arrives in the launching intent, and
 * lets the user accept or reject it. getDataInit loads the quote, fills the views, and stores cid
 * and the insurance flag that the accept path later sends. Accepting needs the agreement box
 * ticked. It posts the insurance choice, then creates an order, then opens PayActivity with the
 * returned order id. Rejecting goes through MyUtils.setCarStat and the handler, which sends the
 * reason text shown in jujueyuanyin.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.Entity.JieShoubaojiaxiangqingInfo;
import com.welnevex.Entity.JiehsoubaojiaXqBean;
import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JieShouBaoJIaXiangQingActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_start;
    TextView tv_choice_start;
    TextView tv_end;
    TextView tv_choice_end;
    TextView tv_zongshuliang;
    TextView tv_zongyunfei;
    TextView tv_gongju;
    TextView tv_time_ti;
    TextView tv_time_zhuang;
    TextView tv_baoxian;
    TextView tv_danjia;
    TextView tv_addr_zhuang;
    TextView tv_addr_xie;
    TextView tv_jujue;
    TextView tv_jieshou;
    ImageView img_tuojian;
    SwitchButton isshangmen;
    CheckBox ckb;
    TextView tv_tuijian,tv_zongguzhi, tv_baoxianedu, tv_baoxianfei, fuwuxieyi, tuoyunxieyi, tuoyunshuoming, dianhua,time_yunshu;
    LinearLayout ly_adr_xie, ly_zhankai, ly_zhuangche, ly_zhuang, ly_tiche;
    /**
     * oid comes from the intent and is sent by every request here. cid is only set after a
     * successful details response and is needed by the insurance request.
     */
    String oid, cid;
    Context context;
    TextView jujueyuanyin;
    JieShoubaojiaxiangqingInfo info;
    /**
     * Receives messages from the reason picker started in onClick. Only what == 102 does anything:
     * it triggers the reject request. Any other value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102:
                    jujue();
                    break;
            }
        }
    };
    /**
     * Insurance choice sent as "insure": "1" while the switch is on and "2" while it is off. The
     * details response can overwrite it according to whether the quote already includes insurance.
     */
    String baoxiantag="1";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_jie_shou_bao_jia_xiang_qing);
        context = this;
        // Read before any request is made. getDataInit, jujue and jieshoubaojia all send this
        // value, so a missing extra sends a null id.
        oid = getIntent().getStringExtra("oid");
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("报价详情");
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_choice_start = (TextView) findViewById(R.id.tv_choice_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_choice_end = (TextView) findViewById(R.id.tv_choice_end);
        tv_zongshuliang = (TextView) findViewById(R.id.tv_zongshuliang);
        tv_zongyunfei = (TextView) findViewById(R.id.tv_zongyunfei);
        tv_gongju = (TextView) findViewById(R.id.tv_gongju);
        tv_time_ti = (TextView) findViewById(R.id.tv_time_ti);
        tv_time_zhuang = (TextView) findViewById(R.id.tv_time_zhuang);
        time_yunshu = (TextView) findViewById(R.id.tv_time_yunshu);
        tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);
        tv_danjia = (TextView) findViewById(R.id.tv_danjia);
        tv_addr_zhuang = (TextView) findViewById(R.id.tv_addr_zhuang);
        tv_addr_xie = (TextView) findViewById(R.id.tv_addr_xie);
        tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
        tv_zongguzhi= (TextView) findViewById(R.id.tv_zongguzhi);
        tv_baoxianedu = (TextView) findViewById(R.id.tv_baoxianedu);
        tv_baoxianfei = (TextView) findViewById(R.id.tv_baoxianfei);
        fuwuxieyi = (TextView) findViewById(R.id.fuwuxieyi);
        tuoyunxieyi = (TextView) findViewById(R.id.tuoyunxieyi);
        tuoyunshuoming = (TextView) findViewById(R.id.tuoyunshuoming);
        dianhua = (TextView) findViewById(R.id.dianhua);
        tv_jujue = (TextView) findViewById(R.id.tv_jujue);
        tv_jieshou = (TextView) findViewById(R.id.tv_jieshou);
        jujueyuanyin = (TextView) findViewById(R.id.jujueyuanyin);
        img_tuojian = (ImageView) findViewById(R.id.img_tuojian);
        ckb = (CheckBox) findViewById(R.id.ckb);
        ly_zhuangche = (LinearLayout) findViewById(R.id.ly_zhuangche);
        ly_adr_xie = (LinearLayout) findViewById(R.id.ly_adr_xie);
        ly_zhuang = (LinearLayout) findViewById(R.id.ly_zhuang);
        ly_zhuangche = (LinearLayout) findViewById(R.id.ly_zhuangche);
        ly_tiche = (LinearLayout) findViewById(R.id.ly_tiche);
        ly_zhankai = (LinearLayout) findViewById(R.id.ly_zhankai);
        isshangmen = (SwitchButton) findViewById(R.id.isshangmen);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        dianhua.setOnClickListener(this);
        tv_jujue.setOnClickListener(this);
        tv_jieshou.setOnClickListener(this);
        fuwuxieyi.setOnClickListener(this);
        tuoyunxieyi.setOnClickListener(this);
        tuoyunshuoming.setOnClickListener(this);
        // The switch starts checked with a blue track, which matches the default baoxiantag of "1"
        // until the details response adjusts both.
        isshangmen.setThumbDrawableRes(R.drawable.bg_white_circle);
        isshangmen.setChecked(true);
        isshangmen.setBackColorRes(R.color.blue);
        isshangmen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps three things in step with the switch: the flag, the visibility of the
                // expandable insurance section and the track colour.
                if (isChecked) {
                    baoxiantag="1";
                    ly_zhankai.setVisibility(View.VISIBLE);
                    isshangmen.setBackColorRes(R.color.blue);
                } else {
                    baoxiantag="2";
                    ly_zhankai.setVisibility(View.GONE);
                    isshangmen.setBackColorRes(R.color.bg_color);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        getDataInit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fuwuxieyi:
                Intent intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("key", "service_agreement");
                startActivity(intent);
                break;
            case R.id.tuoyunxieyi:
                Intent intent1 = new Intent(this, ProtocolActivity.class);
                intent1.putExtra("key", "carry");
                startActivity(intent1);
                break;
            case R.id.tuoyunshuoming:
                Intent intent2 = new Intent(this, ProtocolActivity.class);
                intent2.putExtra("key", "carry_instructions");
                startActivity(intent2);
                break;
            case R.id.tv_jujue:
                // Passes the handler and the reason TextView so the chosen reason can be read
                // later by jujue when message 102 arrives.
                MyUtils.setCarStat(mHandler, this, jujueyuanyin, "exp_reject_offer_reason", "拒绝原因");
                break;
            case R.id.tv_jieshou:
                // The accept chain only starts once the agreement checkbox is ticked. Otherwise a
                // toast asks the user to read and agree first.
                if(ckb.isChecked()){

                    shangchaunbaoxian();

                }else showToast("您还没有阅读并同意相关协议");

                break;
        }
    }

    /**
     * Loads the quote for oid. Views are only filled when ecode is 0; any other code leaves the
     * screen unchanged without a message.
     */
    public void getDataInit() {
        params = new HashMap<>();
        params.put("oid", oid);
        MyUtils.getHttps(this, true, params, "https://api.example/v2/default/mine/carry_offer.json?do=confirm_offer", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("托运初始化-->" + response);
                // Parsed with Gson into the bean. The money fields below go through
                // Double.parseDouble, so amt, esti, pamt and namt must be numeric strings or
                // parsing throws.
                JiehsoubaojiaXqBean bean = new GsonBuilder().create().fromJson(response, JiehsoubaojiaXqBean.class);
                if (bean.getEcode()==0) {
                    info=bean.getData();
                    // Kept for shangchaunbaoxian. Tapping accept before this response arrives
                    // would send a null cid.
                    cid = info.getCid();
                    tv_start.setText(info.getFrtext());
                    tv_choice_start.setText(info.getCfrtext());
                    tv_end.setText(info.getTrtext());
                    tv_choice_end.setText(info.getCtrtext());
                    tv_zongshuliang.setText(info.getCnt() + "辆");
                    // The total is formatted by df, and an insurance note is appended further
                    // down. For example, amt "1500" with insure "1" and iamt "50" ends as the
                    // formatted 1500 + "元(含50万货运险)".
                    tv_zongyunfei.setText(df.format(Double.parseDouble(info.getAmt())) + "元");
                    tv_gongju.setText(info.getTtext());
                    // With a pickup time, the pickup row shows it, e.g. gtext "3天" gives
                    // "接受报价后3天". Without one, the pickup row is hidden and the loading-time row
                    // shows stext instead.
                    if (!TextUtils.isEmpty(info.getGtext())) {
                        tv_time_ti.setText("接受报价后" + info.getGtext());
                    } else {
                        ly_tiche.setVisibility(View.GONE);
                        ly_zhuang.setVisibility(View.VISIBLE);
                        tv_time_zhuang.setText(info.getStext());
                    }
                    time_yunshu.setText("提车后" + info.getEtext() + "到达");

                    // When the quote already includes cargo insurance, the extra-insurance switch
                    // is turned off, its section and hint hidden, and the flag set to "2".
                    if ("1".equals(info.getInsure())) {
                        tv_baoxian.setText("含" + info.getIamt() + "万货运险");
                        tv_zongyunfei.append("(含" + info.getIamt() + "万货运险)");
                        img_tuojian.setVisibility(View.GONE);
                        ly_zhankai.setVisibility(View.GONE);
                        tv_tuijian.setVisibility(View.GONE);
                        isshangmen.setChecked(false);
                        isshangmen.setBackColorRes(R.color.bg_color);
                        baoxiantag="2";
                    } else {
                        tv_baoxian.setText("无");
                        tv_zongyunfei.append("(不含保险)");
                        img_tuojian.setVisibility(View.VISIBLE);
                        baoxiantag="1";
                        ly_zhankai.setVisibility(View.VISIBLE);
                        isshangmen.setBackColorRes(R.color.blue);
                        tv_tuijian.setVisibility(View.VISIBLE);
                    }
                    tv_baoxianedu.setText(df.format(Double.parseDouble(info.getEsti())));
                    tv_baoxianfei.setText(df.format(Double.parseDouble(info.getPamt())));
                    tv_danjia.setText(df.format(Double.parseDouble(info.getNamt())) + "元/辆");
                    // Each address row is shown only when the matching address is non-empty. An
                    // empty or null address hides the row, so a row shown for a previous value
                    // cannot stay visible.
                    if (!TextUtils.isEmpty(info.getGadr())) {
                        ly_zhuangche.setVisibility(View.VISIBLE);
                        tv_addr_zhuang.setText(info.getGadr());
                    } else ly_zhuangche.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(info.getEadr())) {
                        ly_adr_xie.setVisibility(View.VISIBLE);
                        tv_addr_xie.setText(info.getEadr());
                    } else ly_adr_xie.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Sends the order id and whatever text the reason view holds. Any response, whatever its
     * content, is treated as success, and the screen closes.
     */
    public void jujue() {
        params = new HashMap<>();
        params.put("oid", oid);
        params.put("rmk", jujueyuanyin.getText().toString());
        HttpUtils.getInstance().OkHttpGet(this, true, "https://api.example/v2/default/exp/carry.json?do=reject_offer", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The failure toast is only shown when a Call object is passed.
                if (call != null) showToast("网络错误，拒绝未成功");
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("托运初始化-->" + response);
                showToast("已成功拒绝");
                finish();
            }
        });
    }

    /**
     * First step of accepting: records the insurance choice for cid. Any response body, success or
     * not, moves on to jieshoubaojia, so the order step never waits on the content of this reply.
     */
    private void shangchaunbaoxian() {
        Map<String,String> params=new HashMap<>();
        params.put("cid",cid);
        // Current value of baoxiantag at tap time, so the user's last switch position or the value
        // set from the quote is what gets sent.
        params.put("insure",baoxiantag);
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://api.example/v2/default/mine/carry_offer.json?do=confirm_insure", params,context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                if (call != null) showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                // Chains the order request. The dialog is left open here and dismissed by
                // jieshoubaojia's callbacks.
                jieshoubaojia(oid);
            }
        });
    }
    /**
     * Second step of accepting: creates an order linked to the quote through lid = oid with a
     * fixed tid.
     */
    private void jieshoubaojia(String oid) {
        Map<String,String> params=new HashMap<>();
        params.put("lid",oid);
        params.put("tid","301");
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://api.example/v2/default/odr/order.json?do=add", params, context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                if (call != null) showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                // Dismissed before parsing so the dialog closes whatever the reply contains.
                DialogManager.getInstnce().dismissNormalDialog();

                System.out.println("接受报价-->"+response);

                try {
                    JSONObject obj = new JSONObject(response);
                    // A reply without an "oid" key counts as failure. The user stays on this
                    // screen and can tap accept again, which repeats both requests.
                    if (!obj.has("oid")) {
                        showToast("接受报价失败");
                        return;
                    }
                    Intent intent = new Intent(context, PayActivity.class);
                    // org.json's optInt returns 0 when "oid" is not a number, so the
                    // payment screen then receives "0". For example, {"oid":123} gives "123".
                    intent.putExtra("oid", "" + obj.optInt("oid"));
                    // Tells PayActivity the payment comes from accepting a quote.
                    intent.putExtra("tag","jieshoubaojia");
                    context.startActivity(intent);
                    // Closes the quote screen so going back from payment does not return to it. If
                    // the reply is not valid JSON, the exception is only printed and the screen
                    // stays open.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
