/*
 * Shows the result of a route query: the start and end names from the intent, plus the price and
 * distance for the frid, trid and type passed in. A list of matching lines is fetched separately.
 * setMainUI reads the extras and finds the views, setListener attaches an adapter over list, and
 * processLogic issues both requests, whose callbacks fill the text views and the list
 * independently. The bid-order button forwards the incoming intent, extras included, to
 * FaBuTuoYun_DuochexingActivity.
 */
package com.welnevex.wuliu.qichewuliu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welnevex.Entity.ChaXunJieGuoKuaiCheInfo;
import com.welnevex.R;
import com.welnevex.adapter.Adapter_chaxun_zhuanxian;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.wuliu.fabu.FaBuTuoYun_DuochexingActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询结果
 */
public class ChaXunJieGuoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    TextView tv_start;
    TextView tv_end;
    TextView tv_licheng;
    TextView tv_amt;
    Button jingjiaxiadan;
    ListView lv;

    LinearLayout ly_zhuanxian;
    Adapter_chaxun_zhuanxian adapter;
    List<ChaXunJieGuoKuaiCheInfo> list;

    /**
     * Route identifiers and query type from the caller's intent. frid and trid go to both
     * requests; type goes only to the price query.
     */
    String frid;
    String trid;
    String type;
    Context context;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_cha_xun_jie_guo);
        context = this;
    }

    @Override
    protected void setMainUI() {
        frid = getIntent().getStringExtra("frid");
        trid = getIntent().getStringExtra("trid");
        type = getIntent().getStringExtra("type");
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        tv_licheng = findViewById(R.id.tv_licheng);
        tv_amt = findViewById(R.id.tv_amt);
        ((TextView) findViewById(R.id.tv_title)).setText("查询结果");
        tv_start.setText(getIntent().getStringExtra("frtext"));
        tv_end.setText(getIntent().getStringExtra("trtext"));

        jingjiaxiadan = findViewById(R.id.jingjiaxiadan);
        lv = findViewById(R.id.lv);
        ly_zhuanxian = findViewById(R.id.ly_zhuanxian);

    }

    @Override
    protected void setListener() {
        list = new ArrayList<>();
        adapter = new Adapter_chaxun_zhuanxian(this, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        jingjiaxiadan.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        senddata();
        getzhuanxian();
    }


    /**
     * Reads amt and mileage from a JSON object response. optString returns an empty string for a
     * missing key, which makes parseDouble throw NumberFormatException; that exception is caught
     * below together with malformed JSON.
     */
    private void senddata() {
        Map<String, String> map = new HashMap<>();
        map.put("frid", frid);
        map.put("trid", trid);
        map.put("type", type);
        HttpUtils.getInstance().OkHttpGet(context, true, "http://api.example/v2/default/exp/query.json?", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject data = new JSONObject(response);
                    // amt is shown before mileage is parsed, so a bad mileage still leaves the
                    // price on screen.
                    tv_amt.setText(df.format(Double.parseDouble(data.optString("amt"))));
                    String str = "";
                    double licheng = Double.parseDouble(data.optString("mileage"));
                    // Distances of 10000 or more are shown in units of 万公里. For example, 25000
                    // becomes 2.5, passed to df and followed by 万公里, while 8000 is passed to df
                    // unchanged and followed by 公里.
                    if (licheng >= 10000) {
                        str = df.format(licheng / 10000) + "万公里";
                    } else {
                        str = df.format(licheng) + "公里";
                    }
                    tv_licheng.setText(str);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Requests the lines between frid and trid, with idx fixed at 1, and expects a JSON array of
     * ChaXunJieGuoKuaiCheInfo.
     */
    private void getzhuanxian() {
        Map<String, String> map = new HashMap<>();
        map.put("frid", frid);
        map.put("trid", trid);
        map.put("idx", "1");
        HttpUtils.getInstance().OkHttpGet(context, true, "http://api.example/v2/default/exp/circuit.json?", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<ArrayList<ChaXunJieGuoKuaiCheInfo>>() {
                }.getType();
                // The list is cleared and refilled in place, so the same object handed to
                // Adapter_chaxun_zhuanxian in setListener is the one updated.
                list.clear();
                list.addAll(new GsonBuilder().create().<Collection<? extends ChaXunJieGuoKuaiCheInfo>>fromJson(response, type));
                // ly_zhuanxian is made visible only when at least one line came back. With none,
                // it keeps the visibility set by its layout.
                if (!list.isEmpty()) {
                    ly_zhuanxian.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jingjiaxiadan:
                // getIntent returns this activity's own intent, so frid, trid, type, frtext and
                // trtext travel on unchanged next to the added from=yunjia_jing extra.
                Intent intent = getIntent();
                intent.setClass(context, FaBuTuoYun_DuochexingActivity.class);
                intent.putExtra("from", "yunjia_jing");
                startActivity(intent);
                break;

            case R.id.iv_back: //返回前页
                finish();
                break;
        }
    }


}
