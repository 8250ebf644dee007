/*
 * Runs the order screen for one car listing, identified by the "sid" intent extra. initdata
 * fetches the listing, parses it into info and fills the price, name and deposit labels; it also
 * sets cnt_max to the units still available. The user then picks a quantity (the deposit is
 * recalculated as count × info's bamt), a pickup date and the agreement checkbox. The send click
 * checks all three before payPre posts the order. payPre then asks MyUtils.getOid for a payment id
 * and hands it to PayActivity. The +/- handlers read info, so they depend on initdata's response
 * having arrived.
 */
package com.welnevex.fragment.addactivity.xiaoche;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.DingGouInfo;
import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LiJiDingGouActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled only in initdata's onResponse; the quantity handlers read its bamt (deposit per car)
     * on every +/- click.
     */
    DingGouInfo info;

    private TextView tv_car_zhidaojia,
            tv_chengjiaojia, tv_chengjiaojia1, tv_waiguan, tv_num,
            tv_gtime, tv_dingjin, tv_name, tv_dingjin1, tv_car_name, send, dianhua, xieyi;
    private ImageView img_sub, img_add, img_che;
    private CheckBox chk;
    private Context context;

    private String sid;
    /**
     * Current quantity; re-read from tv_num on each +/- click and sent as "cnt" by payPre.
     */
    int cnt_car = 1;
    /**
     * Starts at 1 and is replaced by cnt − sale from the listing response; 0 blocks the send
     * button.
     */
    int cnt_max = 1;

    /**
     * Request code for the agreement screen, matched in onActivityResult to tick the checkbox.
     */
    private final int XIEYI = 0x100;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_li_ji_ding_gou);
        context = this;
        // sid is used both for fetching the listing and as the "sid" field of the order.
        sid = getIntent().getStringExtra("sid");

    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("立即订购");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_car_name = (TextView) findViewById(R.id.tv_car_name);
        tv_car_zhidaojia = (TextView) findViewById(R.id.tv_car_zhidaojia);
        tv_chengjiaojia = (TextView) findViewById(R.id.tv_chengjiaojia);
        tv_chengjiaojia1 = (TextView) findViewById(R.id.tv_chengjiaojia1);
        tv_waiguan = (TextView) findViewById(R.id.tv_waiguan);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_gtime = (TextView) findViewById(R.id.tv_gtime);
        tv_dingjin1 = (TextView) findViewById(R.id.tv_dingjin1);
        tv_dingjin = (TextView) findViewById(R.id.tv_dingjin);
        dianhua = (TextView) findViewById(R.id.dianhua);
        xieyi = (TextView) findViewById(R.id.xieyi);
        this.send = (TextView) findViewById(R.id.send);
        img_sub = (ImageView) findViewById(R.id.img_sub);
        img_add = (ImageView) findViewById(R.id.img_add);
        img_che = (ImageView) findViewById(R.id.img_che);
        chk = (CheckBox) findViewById(R.id.chk);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        send.setOnClickListener(this);
        img_sub.setOnClickListener(this);
        img_add.setOnClickListener(this);
        dianhua.setOnClickListener(this);
        tv_gtime.setOnClickListener(this);
        xieyi.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        initdata();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_gtime://选择提车时间

                xuanzheshijian();

                break;
            case R.id.send:

                // No units left for this listing, so no order is attempted.
                if (cnt_max == 0) {
                    showToast(getString(R.string.qiangwanle));
                    break;
                }

                // "请选择" is the placeholder pickup label; the date dialog also puts it back when a
                // chosen date is rejected, so this check catches both cases.
                if ("请选择".equals(tv_gtime.getText() + "")) {
                    showToast("请选择约定提车时间");
                    break;
                }

                if (!chk.isChecked()) {
                    showToast("请阅读并同意《服务协议》");
                    break;
                }

                //立即支付
                payPre();

                break;
            case R.id.img_sub:

                // The count is taken from the label rather than the field, so the label is the
                // source of truth.
                cnt_car = Integer.parseInt(tv_num.getText() + "");

                if (cnt_car == 1) {
                    showToast("最少一辆车");
                    break;
                }

                // The deposit shown is count × per-car bamt, e.g. bamt "5000" and count going from
                // 3 to 2 gives 10000 (formatted by df), written to both deposit labels.
                tv_num.setText((--cnt_car) + "");

                tv_dingjin.setText(df.format(cnt_car * Double.parseDouble(info.getBamt())) + "");
                tv_dingjin1.setText(df.format(cnt_car * Double.parseDouble(info.getBamt())) + "");
                break;
            case R.id.img_add:

                cnt_car = Integer.parseInt(tv_num.getText() + "");

                // cnt_max is the upper bound, e.g. cnt 10 and sale 8 gives at most 2.
                if (cnt_car == cnt_max) {
                    showToast("最多可以订购" + cnt_max + "辆车");
                    break;
                }

                tv_num.setText((++cnt_car) + "");

                tv_dingjin.setText(df.format(cnt_car * Double.parseDouble(info.getBamt()))+ "");
                tv_dingjin1.setText(df.format(cnt_car * Double.parseDouble(info.getBamt())) + "");
                break;

            case R.id.xieyi:
                Intent i = new Intent(context, ProtocolActivity.class);
                i.putExtra("key", MyUtils.url_service_agreement);
                // Started for a result so that returning from the agreement with result code 1
                // ticks chk.
                startActivityForResult(i, XIEYI);
                break;
        }
    }

    /**
     * Both instants are captured when the activity object is created, not when the dialog opens;
     * initTime is 12 hours later (12·60·60·1000 = 43,200,000 ms, which fits in an int).
     */
    Date currentTime = new Date(System.currentTimeMillis());
    Date initTime = new Date(System.currentTimeMillis() + 12 * 60 * 60 * 1000);

    private void xuanzheshijian() {
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setYearLimt(50);
        dialog.setTitle("选择时间");
        dialog.setType(DateType.TYPE_YMD);
        dialog.setMessageFormat("yyyy-MM-dd");

        // From 17:00 on (hour > 16), the picker's earliest date becomes initTime, e.g. at 18:00
        // that is 06:00 the next day, so today can no longer be offered.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 16) {
            dialog.setStartDate(initTime);
        } else {
            dialog.setStartDate(currentTime);
        }

        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Keeps only the part before the first space of MyUtils.getTime's string, so the
                // two dates are compared as plain day strings.
                String choiceTime = MyUtils.getTime(date).split(" ")[0];
                String time = MyUtils.getTime(currentTime).split(" ")[0];
                System.out.println("choiceTime-->" + choiceTime);
                System.out.println("time--->" + time);
                // A date is kept, with "前" appended, only when MyUtils.isDateOneBigger(choice,
                // today) is true; otherwise the label reverts to the placeholder that the send
                // check rejects.
                if (MyUtils.isDateOneBigger(choiceTime, time)) {
                    tv_gtime.setText(choiceTime + "前");
                } else {
                    tv_gtime.setText("请选择");
                    Toast.makeText(LiJiDingGouActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();

    }

    private void initdata() {

        Map<String, String> map = new HashMap<>();
        map.put("sid", sid);
        HttpUtils.getInstance().OkHttpGet(context, true, "https://m.2.service.example/v2/default/mine/sell.json?do=dingjin_act", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (call != null) {//拒绝时(call为null)已提示etext
                    showToast("网络异常，请稍后重试");
                }
                // The screen closes on any load failure, since every later action needs info.
                finish();
            }

            @Override
            public void onResponse(String response, int id) {

                Gson gson = new GsonBuilder().create();
                info = gson.fromJson(response, DingGouInfo.class);

                Glide.with(context).load(info.getImgpack()).error(R.drawable.default_img).into(img_che);

                tv_name.setText(info.getUser());

                tv_car_name.setText(info.getCinfo1());

                tv_waiguan.setText(info.getCinfo2());

                // wunit selects how the guide price line is worded; for a value other than 1–4 the
                // label keeps its layout text.
                int wunit = Integer.parseInt(info.getWunit());

                // Prices arrive in yuan and are shown in units of 10,000 (万), e.g. guide "200000"
                // gives 20.
                String zdj = df.format(Double.parseDouble(info.getGuide()) / 10000);
                String zhekou = df.format(Double.parseDouble(info.getWmut()) / 10000);

                switch (wunit) {
                    case 1:

                        // Case 1 shows the gap between deal price and guide price. For example,
                        // wamt 185000 gives c = 18.5; with g = 20 that yields res 1.5 and "下". g
                        // is parsed back from the formatted zdj, so df's rounding applies to it.
                        double c = Double.parseDouble(info.getWamt()) / 10000;
                        double g = Double.parseDouble(zdj);

                        double res;
                        String x = "";

                        if (c > g) {
                            res = c - g;
                            x = "上";
                        } else {
                            res = g - c;
                            x = "下";
                        }

                        tv_car_zhidaojia.setText("指导价:" + zdj + "万" + x + df.format(res) + "万");

                        break;
                    case 2:
                        // Cases 2 and 3 show wmut in 万 as a discount or a markup.
                        tv_car_zhidaojia.setText("指导价:" + zdj + "万/下" + zhekou + "万");
                        break;
                    case 3:
                        tv_car_zhidaojia.setText("指导价:" + zdj + "万/上" + zhekou + "万");
                        break;
                    case 4:
                        // Case 4 shows wmut unscaled, as a number of points below the guide price.
                        tv_car_zhidaojia.setText("指导价:" + zdj + "万/下" + df.format(Double.parseDouble(info.getWmut())) + "个点");

                        break;
                }

                tv_chengjiaojia.setText(df.format((Double.parseDouble(info.getWamt())) / 10000));
                tv_chengjiaojia1.setText(df.format(Double.parseDouble(info.getWamt()) / 10000) + "万");
                // The deposit labels start with the raw per-car bamt, which matches the starting
                // quantity of 1.
                tv_dingjin.setText(info.getBamt());
                tv_dingjin1.setText(info.getBamt());

                // Units still available; the +/- handlers and the send check use it.
                cnt_max = Integer.parseInt(info.getCnt()) - Integer.parseInt(info.getSale());


            }
        });

    }

    private void payPre(){

        String url = "";
        try {
            // If the ticket cannot be obtained, no order is sent.
            url = "https://m.2.service.example/default/bss/sell.json?do=save_order&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        // A fresh random integer is sent with each order request as the "random" field.
        int i = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("random", "" + i);
        map.put("sid", sid);
        map.put("cnt", cnt_car + "");
        map.put("gtime", tv_gtime.getText() + "");
        // The deposit sent is the displayed (df-formatted) total, not a recomputed value.
        map.put("bamt", tv_dingjin.getText() + "");

        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请稍后重试");
            }
            @Override
            public void onResponse(String response, int id) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    object = object.optJSONObject("data");
                    // Without a "data" object in the reply, nothing further happens and the screen
                    // stays open.
                    if (object != null){

                        String oid = object.optString("oid");

                        // The order id is exchanged through MyUtils.getOid with type "122". The
                        // string it returns goes to PayActivity as "oid" with status "3", and this
                        // screen finishes so Back does not return to it.
                        MyUtils.getOid(LiJiDingGouActivity.this, "122", oid, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Intent intent = new Intent(LiJiDingGouActivity.this, PayActivity.class);
                                intent.putExtra("oid", response);
                                intent.putExtra("status","3");
                                startActivity(intent);
                                finish();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a result carrying an intent and result code 1 from the agreement screen marks
            // the checkbox.
            if (requestCode == XIEYI && resultCode == 1) {
                chk.setChecked(true);
            }
        }
    }

}
