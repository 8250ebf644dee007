/*
 * Shows the details of one express line, found by the "cid" intent extra, and lets the user go on
 * to send an inquiry for it. loadViewLayout reads cid, sets the layout and then calls setMainUI
 * itself. setMainUI binds the views, starts the signed GET request and attaches the click
 * handlers. The response fills the route, time, price and address texts, marks the three service
 * checkboxes, and closes the screen when the data block is missing. The send button forwards cid
 * and the displayed start city to KuaiCheZhuanXianActivity.
 */
package com.welnevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.qichewuliu.KuaiCheinfo;
import com.welnevex.wuliu.qichewuliu.KuaiChexiangqinBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class KuaiCheZhuanXianXiangQing extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tvChoiceStart;
    private TextView tvChoiceEnd;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tvRight;
    private TextView tv_time_fache;
    private TextView qian_xq;
    private TextView tv_time_daoda;
    private TextView tv_addr_zhuang;
    private TextView tv_addr_xie;
    private TextView tv_send;
    /**
     * Line id from the intent; it is used in the signature map, in the request URL and in the
     * inquiry Intent.
     */
    private String cid;
    private MyListView lv_pingjia;
    private CheckBox rb;
    private CheckBox rb1;
    private CheckBox rb2;
    /**
     * Parsed line data; it stays null until a response arrives, and it is null after a response
     * without data.
     */
    KuaiCheinfo info;
    private TextView tv_wangfan;
    private ImageView jiantou;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        context = this;
        // Read before setMainUI runs, because setMainUI calls getData, which puts cid into the
        // request.
        cid = getIntent().getStringExtra("cid");
        setContentView(R.layout.activity_kuai_che_zhuan_xian_xiang_qing);
        // setMainUI is called from here, and that call binds the views, requests the data and sets
        // the listeners.
        setMainUI();
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("快车专线详情");
        tvChoiceStart = (TextView) findViewById(R.id.tv_choice_start);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tvChoiceEnd = (TextView) findViewById(R.id.tv_choice_end);
        jiantou = (ImageView) findViewById(R.id.jiantou);
        tv_time_fache = (TextView) findViewById(R.id.tv_time_fache);
        qian_xq = (TextView) findViewById(R.id.qian_xq);
        tv_time_daoda = (TextView) findViewById(R.id.tv_time_daoda);
        tv_addr_zhuang = (TextView) findViewById(R.id.tv_addr_zhuang);
        tv_addr_xie = (TextView) findViewById(R.id.tv_addr_xie);
        tv_send = (TextView) findViewById(R.id.tv_send);
        lv_pingjia = (MyListView) findViewById(R.id.lv_pingjia);
        rb = (CheckBox) findViewById(R.id.rb);
        rb1 = (CheckBox) findViewById(R.id.rb1);
        rb2 = (CheckBox) findViewById(R.id.rb2);
        tvChoiceStart.setText("起运地");
        tvChoiceEnd.setText("目的地");
        getData();
        tv_send.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    private void getData() {

        // Without a ticket the request cannot be signed, so an exception from getTicket ends
        // getData without sending anything or showing a message.
        String ticket ;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        SecureRandom random = new SecureRandom();
        // nextInt covers the whole int range, so the random value can be negative, e.g. "-481".
        int rand = random.nextInt();
        // The signature is computed over exactly these three entries, and the URL below repeats
        // the same values. Adding a query value without adding it to the map, or the reverse,
        // makes the sign no longer cover what is sent.
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", "" + rand);
        map.put("cid", cid);

        String url = "http://m.2.carshipping.example/default/exp/circuit.json?do=detail&cid=" + cid + "&ticket=" + ticket + "&random=" + rand + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a toast; the screen stays open with its layout
                // defaults.
                Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("response--->" + response);
                Gson gson = new GsonBuilder().create();
                KuaiChexiangqinBean kuaiChexiangqinBean = gson.fromJson(response, KuaiChexiangqinBean.class);

                // A response that parses to null, or that has no data block, shows "数据异常" and
                // closes the activity.
                info = kuaiChexiangqinBean == null ? null : kuaiChexiangqinBean.getData();
                if (info == null) {
                    Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    tv_start.setText(info.getFrtext());
                    tv_end.setText(info.getTrtext());
                    tv_time_fache.setText(info.getGtext());
                    qian_xq.setText(info.getAmt());
                    tv_time_daoda.setText(info.getEtext());
                    tv_addr_zhuang.setText(info.getGadr());
                    tv_addr_xie.setText(info.getEadr());
                    tv_addr_xie.setText(info.getEadr());

                    // All three checkboxes are checked by the same pensate flag "1"; any other
                    // value greys all three.
                    if ("1".equals(info.getPensate())) {
                        rb.setChecked(true);
                        rb.setTextColor(KuaiCheZhuanXianXiangQing.this.getResources().getColor(R.color.white));
                        // Pamt must parse as a number, because Double.parseDouble throws
                        // otherwise. df drops trailing zeros, e.g. "5.50" becomes "5.5%" and
                        // "5.00" becomes "5%". append adds a second line under the label that the
                        // box already has.
                        rb.append("\n(总金额的" + df.format(Double.parseDouble(info.getPamt())) + "%)");
                    } else {
                        rb.setTextColor(KuaiCheZhuanXianXiangQing.this.getResources().getColor(R.color.text_geren_hui));
                    }
                    if ("1".equals(info.getPensate())) {
                        rb1.setChecked(true);
                        rb1.setTextColor(KuaiCheZhuanXianXiangQing.this.getResources().getColor(R.color.white));
                        // Iamt is shown in units of 万 (ten thousand), e.g. "20.0" gives "(20万保险)".
                        rb1.append("\n(" + df.format(Double.parseDouble(info.getIamt())) + "万保险)");
                    } else {
                        rb1.setTextColor(KuaiCheZhuanXianXiangQing.this.getResources().getColor(R.color.text_geren_hui));
                    }

                    if ("1".equals(info.getPensate())) {
                        rb2.setChecked(true);
                        rb2.setTextColor(KuaiCheZhuanXianXiangQing.this.getResources().getColor(R.color.white));
                        // addr "1" adds suburbs only, "2" adds urban districts only, and any other
                        // value, null included, adds both.
                        if ("1".equals(info.getAddr())) {
                            rb2.append("\n(仅郊区)");
                        } else if ("2".equals(info.getAddr())) {
                            rb2.append("\n(仅市辖区)");
                        } else {
                            rb2.append("\n(市辖区及郊区)");
                        }
                    } else {
                        rb2.setTextColor(KuaiCheZhuanXianXiangQing.this.getResources().getColor(R.color.text_geren_hui));
                    }
                }
            }
        });

    }

    /**
     * Created when the activity is constructed, so it exists before any response callback uses it.
     */
    DecimalFormat df = new DecimalFormat("0.##");

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                //发送询价
                Intent intent = new Intent(context, KuaiCheZhuanXianActivity.class);
                intent.putExtra("cid", cid);
                // Sends the start text shown on screen, which is the loaded Frtext once the
                // response has filled it.
                intent.putExtra("city", tv_start.getText());
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
