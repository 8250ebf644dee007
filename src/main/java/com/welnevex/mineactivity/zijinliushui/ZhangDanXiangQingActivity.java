/*
 * Shows one account-statement entry fetched from the account.json detail endpoint, using the "id"
 * extra as the request's aid. processLogic starts the request and the response fills the views
 * found in setMainUI, with the balance and frozen changes shown signed and colour-coded.
 */
package com.welnevex.mineactivity.zijinliushui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.ZhangdanxiangqingBean;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class ZhangDanXiangQingActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    TextView tv_leixing, tv_title, tv_liushui,tv_time, tv_dongjie, tv_keyongyue, tv_shuoming, tv_yue_chenge, tv_dongjie_chenge,tv_stat;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhuangdan_xiang_qing);
        context = this;
    }

    @Override
    protected void setMainUI() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_leixing = (TextView) findViewById(R.id.tv_leixing);
        tv_liushui = (TextView) findViewById(R.id.tv_liushui);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_dongjie = (TextView) findViewById(R.id.tv_dongjie);
        tv_keyongyue = (TextView) findViewById(R.id.tv_keyongyue);
        tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
        tv_dongjie_chenge = (TextView) findViewById(R.id.tv_dongjie_chenge);
        tv_yue_chenge = (TextView) findViewById(R.id.tv_yue_chenge);

        tv_title.setText("账单详情");

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    /**
     * Only the back icon has this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    private void getdata() {
        params = new HashMap<>();
        // The caller's "id" extra is sent under the name "aid".
        params.put("aid", getIntent().getStringExtra("id"));
        MyUtils.getHttps(context, true, params, "http://m.2.api.example/v2/default/mine/account.json?do=detail", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike the withdrawal detail screen, an error here only shows a toast and the
                // screen stays open with empty fields.
                MyUtils.titleToast(context, "网络错误");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new GsonBuilder().create();
                ZhangdanxiangqingBean bean = gson.fromJson(response, ZhangdanxiangqingBean.class);
                // A response without data returns silently, leaving every view at its layout
                // default.
                if (bean == null || bean.getData() == null) {
                    return;
                }

                tv_leixing.setText(bean.getData().getTtext());
                tv_liushui.setText(bean.getData().getAkey());
                tv_time.setText(bean.getData().getAtime());
                tv_dongjie.setText(bean.getData().getCfmny());
                tv_keyongyue.setText(bean.getData().getClmny());
                tv_shuoming.setText(bean.getData().getRmk());

                // A change containing "-" is shown unchanged in text2 colour; any other value gets
                // a "+" prefix in time_red, e.g. "-5.00" stays "-5.00" and "5.00" becomes "+5.00".
                String order_time_limit = bean.getData().getLmny();
                if (order_time_limit.contains("-")) {
                    tv_yue_chenge.setText(bean.getData().getLmny());
                    tv_yue_chenge.setTextColor(context.getResources().getColor(R.color.text2));
                } else {
                    tv_yue_chenge.setText("+" + order_time_limit);
                    tv_yue_chenge.setTextColor(context.getResources().getColor(R.color.time_red));
                }


                // Same sign rule as the balance change, applied to the frozen-amount change.
                String order_time_limit1 = bean.getData().getFmny();
                if (order_time_limit1.contains("-")) {
                    tv_dongjie_chenge.setText(order_time_limit1);
                    tv_dongjie_chenge.setTextColor(context.getResources().getColor(R.color.text2));
                } else {
                    tv_dongjie_chenge.setText("+" + order_time_limit1);
                    tv_dongjie_chenge.setTextColor(context.getResources().getColor(R.color.time_red));
                }
            }
        });
    }
}
