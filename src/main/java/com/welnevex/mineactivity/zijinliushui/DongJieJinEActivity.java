/*
 * Shows the user's frozen-amount records as a paged list with three tabs, loading each page from
 * the fmny.json endpoint. The tab index in tabflag and the 1-based page counter are shared by the
 * click handler, the pull-to-refresh and load-more listeners and getData, which sends them as the
 * "tab" and "idx" parameters. Each response either replaces (page 1) or extends the single
 * list_tixian list, which both adapters read, and getData puts the adapter matching the current
 * tab on the RecyclerView. Tapping a row opens a withdrawal or payment detail screen with the
 * row's cid, and the guanbi callback cancels an order and then reloads page 1.
 */
package com.welnevex.mineactivity.zijinliushui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.TiXianjiLuInfo;
import com.welnevex.Entity.TiXianjiLubean;
import com.welnevex.R;
import com.welnevex.adapter.Adapter_dongjie;
import com.welnevex.adapter.Adapter_dongjie_zhifu;
import com.welnevex.base.BaseActivity;
import com.welnevex.diankuanfache.DaiGouShengQingActivity;
import com.welnevex.diankuanfache.DianKuanFacheGuanBiCallback;
import com.welnevex.utils.MyUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DongJieJinEActivity extends BaseActivity implements View.OnClickListener, DianKuanFacheGuanBiCallback {

    Context context;
    /**
     * Selected tab, set to 0, 1 or 2 by onClick; 0 shows rows with Adapter_dongjie, and any other
     * value uses Adapter_dongjie_zhifu.
     */
    private int tabflag = 0;
    /**
     * 1-based page number sent as "idx"; reset to 1 on start, refresh, tab change and successful
     * cancel, and raised by load-more.
     */
    private int page;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Single backing list handed to both adapters, so switching adapters shows the same rows
     * without copying, and the item click handlers index straight into it.
     */
    private List<TiXianjiLuInfo> list_tixian;
    private Adapter_dongjie adapter_dongjie_tixian;
    private Adapter_dongjie_zhifu adapter_dongjie_tixian_zhifu;
    private TextView tv_all, tv_all_num, tv_all_lin, tv_zhong, tv_zhong_num, tv_zhong_lin, tv_ok, tv_ok_num, tv_ok_lin, send;
    private View footerView;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so returning from a detail or
        // application screen reloads page 1 of the current tab.
        page = 1;
        getData();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_dongjiezijin);
        context = this;
    }

    @Override
    protected void setMainUI() {

        ((TextView)findViewById(R.id.tv_title)).setText("冻结金额");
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
        list_tixian = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The indicator is closed after a fixed 2000 ms delay, independent of when the
                // request completes; load-more is switched back on for the fresh first page.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request and onError in getData steps it back,
                // e.g. a failed page 3 returns page to 2, so the next pull asks for 3 again.
                page = page + 1;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter_dongjie_tixian = new Adapter_dongjie(DongJieJinEActivity.this, R.layout.item_zijin_dongjie, list_tixian);
        adapter_dongjie_tixian_zhifu = new Adapter_dongjie_zhifu(DongJieJinEActivity.this, R.layout.item_zijin_dongjie_zhifu, list_tixian);
        // Starts with the tab-0 adapter, matching the initial tabflag of 0.
        recyclerView.setAdapter(adapter_dongjie_tixian);

        adapter_dongjie_tixian.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, TiXianXiangQingActivity.class);
                // position is valid for list_tixian because this adapter was built on that same
                // list.
                intent.putExtra("cid", list_tixian.get(position).getCid());
                startActivity(intent);
            }
        });
        adapter_dongjie_tixian_zhifu.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, ZhiFuXiangQingActivity.class);
                intent.putExtra("cid", list_tixian.get(position).getCid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
    }


    /**
     * Requests the current page of the current tab; on success the rows are merged into
     * list_tixian and shown, and on failure only the page counter is rolled back.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("tab", tabflag + "");
        map.put("idx", page + "");
        MyUtils.getHttps(this, true, map, "https://m.2.api.example/v2/default/mine/fmny.json?", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The page > 1 guard keeps page from dropping below 1 when the first page fails.
                if (page > 1) {
                    page = page - 1;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new GsonBuilder().create();
                TiXianjiLubean bean = gson.fromJson(response, TiXianjiLubean.class);

                // Page 1 replaces the list and later pages append; the clear waits for the
                // response, so the previous tab's rows stay on screen until the new ones arrive.
                if (page == 1) {
                    list_tixian.clear();
                }
                list_tixian.addAll(bean.getData());
                // Tabs 1 and 2 both fall into the else branch and the payment-style item layout;
                // setAdapter is only called when the adapter actually differs, so a later page
                // just notifies.
                if (tabflag == 0) {
                    if (recyclerView.getAdapter() != adapter_dongjie_tixian) {
                        recyclerView.setAdapter(adapter_dongjie_tixian);
                    }
                    adapter_dongjie_tixian.notifyDataSetChanged();
                } else {
                    if (recyclerView.getAdapter() != adapter_dongjie_tixian_zhifu) {
                        recyclerView.setAdapter(adapter_dongjie_tixian_zhifu);
                    }
                    adapter_dongjie_tixian_zhifu.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Highlights the chosen tab in blue with its underline shown, greys the other two and hides
     * their underlines, then restarts paging from page 1 for the new tab.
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
        page = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.iv_back:
                finish();
                break;
            case R.id.send:
                Intent intent = new Intent(context, DaiGouShengQingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void guanbi(String aid) {
        // Entry point of the DianKuanFacheGuanBiCallback interface; aid identifies the order to
        // cancel.
        guan(aid);
    }


    private void guan(String aid) {
        String ticket = "";
        try {
            // If the ticket cannot be read, the method returns before any request and nothing is
            // shown to the user.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // A fresh random int is sent with each cancel request as the "random" parameter.
        int r1 = random.nextInt();


        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", r1 + "");
        map.put("aid", aid);

        MyUtils.getHttps(this, true, map, "https://m.2.api.example/v2/default/adv/order.json?do=cancel", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    int ecode = new JSONObject(response).optInt("ecode");
                    String errorText = new JSONObject(response).optString("etext");
                    // ecode 0 means success; any other value shows the server's etext message and
                    // leaves the list as it is.
                    if (ecode != 0) {
                        Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                        // After a successful cancel the list restarts from page 1 so the cancelled
                        // order's new state is fetched.
                        page = 1;
                        getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
