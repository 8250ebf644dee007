/*
 * Shows the details of one withdrawal, fetched from the cash.json detail endpoint by its cid.
 * processLogic starts the request, and the response fills the text views found in setMainUI; a
 * failed request or a response without data closes the screen after a toast.
 */
package com.welnevex.mineactivity.zijinliushui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.TixianXiangQingBean;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class TiXianXiangQingActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    /**
     * Public and checked for null in initData, so a value set before the request takes precedence
     * over the intent extra.
     */
    public  String cid;
    TextView  tv_title,tv_xiangqing,tv_danhao,tv_time_shengqing,tv_stat,tv_liushui,name,name_yinghang,name_fenhang,tv_kahao,tv_jine;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ti_xian_xiang_qing);
        context = this;
    }

    @Override
    protected void setMainUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("提现详情");
        tv_xiangqing = (TextView)findViewById(R.id.tv_xiangqing);
        tv_danhao = (TextView)findViewById(R.id.tv_danhao);
        tv_time_shengqing = (TextView)findViewById(R.id.tv_time_shengqing);
        tv_stat = (TextView)findViewById(R.id.tv_stat);
        tv_liushui = (TextView)findViewById(R.id.tv_liushui);
        name = (TextView)findViewById(R.id.name);
        name_yinghang = (TextView)findViewById(R.id.name_yinghang);
        name_fenhang = (TextView)findViewById(R.id.name_fenhang);
        tv_kahao = (TextView)findViewById(R.id.tv_kahao);
        tv_jine = (TextView)findViewById(R.id.tv_jine);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        initData();
    }
    @Override
    public void onClick(View v) {
        // Only the back icon is given this listener, so any click here closes the screen.
        finish();
    }
    private void initData() {
        // the list screen passes the id as the "cid" extra
        if (cid == null) {
            cid = getIntent().getStringExtra("cid");
        }
        // params is not declared in this class, so it comes from BaseActivity; a new map replaces
        // it on each call.
        params = new HashMap<>();
        params.put("cid", cid);
        MyUtils.getHttps(context,false, params, "http://m.2.api.example/v2/default/mine/cash.json?do=detail", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error closes the screen rather than leaving empty fields.
                showToast("网络异常");
                finish();
            }
            @Override
            public void onResponse(String response, int id) {
                Gson gson = new GsonBuilder().create();
                TixianXiangQingBean fragmentbean = gson.fromJson(response, TixianXiangQingBean.class);
                // Both the parsed bean and its data must be present; otherwise the same toast and
                // finish as a network error follow.
                if(fragmentbean != null&&fragmentbean.getData() != null){
                    tv_danhao.setText("提现单号:"+fragmentbean.getData().getCkey());
                    tv_time_shengqing.setText("申请时间:"+fragmentbean.getData().getAtime());
                    // Status codes "1", "3" and "4" map to in progress, failed and succeeded; any
                    // other value leaves tv_stat with its layout text, and the constant-first
                    // equals keeps a null stat from throwing.
                    if(("1").equals(fragmentbean.getData().getStat())){
                        tv_stat.setText("提现状态：提现中");
                     }else  if(("3").equals(fragmentbean.getData().getStat())){
                        tv_stat.setText("提现状态：提现失败");
                     }else if(("4").equals(fragmentbean.getData().getStat())){
                        tv_stat.setText("提现状态：提现成功");
                     }
                    tv_liushui.setText("流水号:"+fragmentbean.getData().getNumber());
                    name.setText(fragmentbean.getData().getUname());
                    name_yinghang.setText(fragmentbean.getData().getBname());
                    name_fenhang.setText(fragmentbean.getData().getSub());
                    tv_kahao.setText(fragmentbean.getData().getNum());
                    tv_jine.setText(fragmentbean.getData().getAmt());
                }else {
                    showToast("网络异常");
                    finish();
                }
            }
        });

    }
}
