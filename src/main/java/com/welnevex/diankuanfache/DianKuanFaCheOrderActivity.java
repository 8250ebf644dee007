/*
 * Paged list of advance orders filtered by one of three tabs. getData sends two GET requests: one
 * returns per-tab counts that set the badge views, and the other returns a JSON array for the
 * current tabflag and page. Page 1 replaces the shared list and later pages append to it, then the
 * adapter is notified. onStart, pull-to-refresh, tab switches and a successful cancel all reset to
 * page 1, and load-more advances the page. Cancellation arrives through guanbi and is sent by guan
 * with a ticket and a random number.
 */
package com.welnevex.diankuanfache;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welnevex.Entity.DianKuanFaCheLBInfo;
import com.welnevex.R;
import com.welnevex.adapter.Adapter_diankuanfache;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DianKuanFaCheOrderActivity extends BaseActivity implements View.OnClickListener,DianKuanFacheGuanBiCallback {


    Context context;
    private View footerView;
    private RecyclerView recyclerView;
    private Adapter_diankuanfache adapter;
    private List<DianKuanFaCheLBInfo> list;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page index, sent as "idx".
     */
    private int page;
    private TextView tv_all, tv_all_lin, tv_all_num, tv_zhong,
            tv_zhong_lin, tv_zhong_num, tv_ok, tv_ok_lin, tv_ok_num;
    private TextView send;
    @Override
    protected void onStart() {
        super.onStart();
        // onStart follows onCreate, so the list first loads here and reloads from page 1 each time
        // the user returns, for example from a detail screen.
        page = 1;
        getData();

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_dian_kuan_fa_che_order);
        // context is assigned in the first hook so that setMainUI, which runs next, can use it for
        // inflation.
        context = this;

    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("垫款订单列表");
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_all_lin = (TextView) findViewById(R.id.tv_all_line);
        tv_all_num = (TextView) findViewById(R.id.tv_all_num);
        tv_zhong = (TextView) findViewById(R.id.tv_zhong);
        tv_zhong_lin = (TextView) findViewById(R.id.tv_zhong_line);
        tv_zhong_num = (TextView) findViewById(R.id.tv_zhong_num);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok_lin = (TextView) findViewById(R.id.tv_ok_line);
        tv_ok_num = (TextView) findViewById(R.id.tv_ok_num);
        send = (TextView) findViewById(R.id.send);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_loding_complete, null);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_zhong.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        send.setOnClickListener(this);
        // The adapter gets this same list instance, so later clear and addAll calls show up after
        // notifyDataSetChanged.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // Closes the refresh indicator after 2000 ms, whether or not the response has
                // arrived.
                refreshLayout.finishRefresh(2000);
                // Turns load-more back on after a refresh.
                refreshLayout.setEnableLoadmore(true);

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // For example, going from page 1 to 2 requests idx=2, and that response is
                // appended rather than replacing the list.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter_diankuanfache(this, R.layout.item_diankuandingdan, list);
        recyclerView.setAdapter(adapter);
        adapter.setCallback(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent_xq = new Intent();
                // Routing by stat: "25" opens DengDaiWuLiuActivity without an aid, "15" or "20"
                // opens ShengHeZhongTijiaoActivity, and any other value, including null, opens
                // DaiGouShengQingActivity. The last two pass the order's aid.
                if ("25".equals(list.get(position).getStat()))
                    intent_xq.setClass(context, DengDaiWuLiuActivity.class);
                else if("15".equals(list.get(position).getStat())||"20".equals(list.get(position).getStat())){
                    intent_xq.setClass(context,ShengHeZhongTijiaoActivity.class);
                    intent_xq.putExtra("aid",list.get(position).getAid());
                }
                else {
                    intent_xq.setClass(context, DaiGouShengQingActivity.class);
                    intent_xq.putExtra("aid",list.get(position).getAid());
                }
                startActivity(intent_xq);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, "http://m.2.app.example/v2/default/adv/order.json?do=count", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject data = new JSONObject(response);
                    if (data == null || data.length() == 0)
                        return;
                    // getString throws when a key is missing; the catch below then leaves all
                    // badges as they were.
                    String tab0 = data.getString("tab0");
                    String tab1 = data.getString("tab1");
                    String tab2 = data.getString("tab2");
                    // A badge is hidden only when its count is exactly "0"; for example, "3" shows
                    // the view with text 3.
                    if ("0".equals(tab0)) {
                        tv_all_num.setVisibility(View.GONE);
                    } else {
                        tv_all_num.setVisibility(View.VISIBLE);
                        tv_all_num.setText(tab0);
                    }
                    if ("0".equals(tab1)) {
                        tv_zhong_num.setVisibility(View.GONE);
                    } else {
                        tv_zhong_num.setVisibility(View.VISIBLE);
                        tv_zhong_num.setText(tab1);
                    }
                    if ("0".equals(tab2)) {
                        tv_ok_num.setVisibility(View.GONE);
                    } else {
                        tv_ok_num.setVisibility(View.VISIBLE);
                        tv_ok_num.setText(tab2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // tab carries tabflag (0, 1 or 2) and idx carries the page, both as strings.
        map.put("tab", "" + tabflag);
        map.put("idx", "" + page);
        HttpUtils.getInstance().OkHttpGet(this, true, "http://m.2.app.example/v2/default/adv/order.json?", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // TypeToken keeps the generic element type so Gson builds DianKuanFaCheLBInfo
                // objects instead of maps.
                Type type = new TypeToken<ArrayList<DianKuanFaCheLBInfo>>() {
                }.getType();
                List<DianKuanFaCheLBInfo> data;
                try {
                    // Malformed JSON returns early and leaves the list untouched; a null result,
                    // such as from an empty body, is handled the same way below.
                    data = new GsonBuilder().create().fromJson(response, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                if (data == null)
                    return;
                // On page 1 the fresh results replace the list; on any other page they are added
                // after the existing items.
                if (page == 1)
                    list.clear();
                list.addAll(data);
                System.out.println("response-url_lb-->" + list.size());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Selected tab: 0 is tv_all, 1 is tv_zhong, and any other value is treated as tv_ok.
     */
    private int tabflag = 0;

    /**
     * Colors the selected tab blue and shows its underline, sets the other two to text2 with their
     * underlines hidden, then reloads from the first page.
     */
    private void chengetab() {
        if (tabflag == 0) {
            tv_all.setTextColor(getResources().getColor(R.color.blue));
            tv_all_lin.setVisibility(View.VISIBLE);
            tv_zhong.setTextColor(getResources().getColor(R.color.text2));
            tv_zhong_lin.setVisibility(View.GONE);
            tv_ok.setTextColor(getResources().getColor(R.color.text2));
            tv_ok_lin.setVisibility(View.GONE);
        } else if (tabflag == 1) {
            tv_all.setTextColor(getResources().getColor(R.color.text2));
            tv_all_lin.setVisibility(View.GONE);
            tv_zhong.setTextColor(getResources().getColor(R.color.blue));
            tv_zhong_lin.setVisibility(View.VISIBLE);
            tv_ok.setTextColor(getResources().getColor(R.color.text2));
            tv_ok_lin.setVisibility(View.GONE);
        } else {
            tv_all.setTextColor(getResources().getColor(R.color.text2));
            tv_all_lin.setVisibility(View.GONE);
            tv_zhong.setTextColor(getResources().getColor(R.color.text2));
            tv_zhong_lin.setVisibility(View.GONE);
            tv_ok.setTextColor(getResources().getColor(R.color.blue));
            tv_ok_lin.setVisibility(View.VISIBLE);
        }
        // Resetting to page 1 makes the response replace the list instead of appending to another
        // tab's items.
        page = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all:
                tabflag = 0;
                chengetab();
                break;
            case R.id.tv_zhong:
                tabflag = 1;
                chengetab();
                break;
            case R.id.tv_ok:
                tabflag = 2;
                chengetab();
                break;
            case R.id.send:
                // Opens DaiGouShengQingActivity with no aid, unlike item taps, which pass one.
                Intent intent = new Intent(context, DaiGouShengQingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void guanbi(String aid) {
        guan(aid);
    }
    private void guan(String aid) {
        String ticket = null;
        try {
            // If the ticket cannot be obtained, the method returns with no request and no message
            // to the user.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        SecureRandom ra = new SecureRandom();
        // nextInt covers the full int range, so the value may be negative; it is sent as a decimal
        // string.
        int random = ra.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", random+"");
        map.put("aid", aid);
        MyUtils.getHttps(this, true, map, "http://m.2.app.example/v2/default/adv/order.json?do=cancel", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A missing ecode reads as 0 and counts as success; a missing etext shows an
                    // empty toast.
                    int ecode=new JSONObject(response).optInt("ecode");
                    String ste=new JSONObject(response).optString("etext");
                    if (ecode!=0){
                        Toast.makeText(context,ste,Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(context,"操作成功",Toast.LENGTH_SHORT).show();
                        // After a successful cancel, the list and the tab counts reload from page
                        // 1.
                        page=1;
                        getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
