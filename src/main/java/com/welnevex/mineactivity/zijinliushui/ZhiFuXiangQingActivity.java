/*
 * Shows one frozen-fund payment record fetched from the fmny.json detail endpoint by the "cid"
 * extra, which the list screen in DongJieJinEActivity passes for tabs 1 and 2. processLogic starts
 * the request and the response fills the text views found in setMainUI.
 */
package com.welnevex.mineactivity.zijinliushui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.ZhiFuxiangqingBean;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class ZhiFuXiangQingActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    TextView tv_title,tv_qian,tv_stat,tv_name,tv_leixing,tv_liushui,tv_time,tv_dongjie,tv_keyongyue,tv_shuoming;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhi_fu_xiang_qing);
        context = this;
    }

    @Override
    protected void setMainUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_qian = (TextView)findViewById(R.id.tv_qian);
        tv_stat = (TextView)findViewById(R.id.tv_stat);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_leixing = (TextView)findViewById(R.id.tv_leixing);
        tv_liushui = (TextView)findViewById(R.id.tv_liushui);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_dongjie = (TextView)findViewById(R.id.tv_dongjie);
        tv_keyongyue = (TextView)findViewById(R.id.tv_keyongyue);
        tv_shuoming = (TextView)findViewById(R.id.tv_shuoming);

        tv_title.setText("支付详情");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }
    @Override
    public void onClick(View v) {
        // Only the back icon has this listener, so any click closes the screen.
        finish();
    }
    private void getdata() {
        params = new HashMap<>();
        // Without a "cid" extra the request is still sent, carrying a null value.
        params.put("cid", getIntent().getStringExtra("cid"));
        MyUtils.getHttps(context, true, params, "http://m.2.api.example/v2/default/mine/fmny.json?do=detail", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error shows a toast but leaves the screen open.
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new GsonBuilder().create();
                ZhiFuxiangqingBean bean = gson.fromJson(response, ZhiFuxiangqingBean.class);
                // A response without data returns silently, keeping the layout's default texts.
                if (bean == null || bean.getData() == null) {
                    return;
                }
                // Each field is copied as the server formats it, with no prefix or colour change,
                // unlike the statement detail screen.
                tv_qian.setText(bean.getData().getAmt());
                tv_stat.setText(bean.getData().getVtext());
                tv_name.setText(bean.getData().getUname());
                tv_leixing.setText(bean.getData().getTtext());
                tv_liushui.setText(bean.getData().getFkey());
                tv_time.setText(bean.getData().getAtime());
                tv_dongjie.setText(bean.getData().getFamt());
                tv_keyongyue.setText(bean.getData().getNamt());
                tv_shuoming.setText(bean.getData().getRmk());
            }
        });
    }
}
