/*
 * Shows a paged list of unpaid orders, fetched from a JSON endpoint 15 rows at a time. The shared
 * page counter drives every request: onResume, pull-to-refresh and the broadcast receiver reset it
 * to 1, load-more increments it, and a failed fetch steps it back. getData signs each request and
 * parses the reply into UnpaidOrderBean. It then replaces or extends list, which the adapter
 * displays in place. An end-of-data footer is added or removed as tagFooter records, and tapping a
 * row opens one of two detail screens chosen by the row's tid.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class UnpaidOrderActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private UnpaidOrderAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter's
     * reference stays valid, then notifyDataSetChanged redraws.
     */
    private List<UnpaidOrderBean.DataBean> list;
    /**
     * 1-based page index sent as idx; also used to work out how many rows a run of full pages
     * should hold.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private View footerView;
    /**
     * True while footerView is not attached; guards against adding the footer twice or removing it
     * when it is absent.
     */
    private boolean tagFooter = true;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_unpaid_order);
        init();
    }

    @Override
    protected void setMainUI() {

    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("未支付订单");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {
        // Uses refreshLayout, recyclerView and footerView, so init must already have assigned
        // them.
        myBroadcastReceiver=new MyBroadcastReceiver();
        // Any broadcast with this action string reloads page 1; the adapter sends one after a
        // successful cancel.
        registerReceiver(myBroadcastReceiver, new IntentFilter("UnpaidOrderActivity"));
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Created before the adapter below so both hold the same list object.
        list = new ArrayList<>();
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getData();
                // Ends the refresh animation after 2 seconds whether or not the reply has arrived;
                // load-more is re-enabled because an earlier short page may have turned it off.
                UnpaidOrderActivity.this.refreshLayout.finishRefresh(2000);
                UnpaidOrderActivity.this.refreshLayout.setEnableLoadmore(true);
            }
        });
        //加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request; onError steps it back on failure so the next
                // load-more asks for the same page again.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(UnpaidOrderActivity.this));
        adapter = new UnpaidOrderAdapter(UnpaidOrderActivity.this, R.layout.item_unpaid_order, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tid of "1" opens the consignment detail screen, and any other value opens the
                // vacancy detail screen; both receive the row's lid under the key "oid".
                if (list.get(position).getTid().equals("1")) {
                    Intent intent = new Intent(UnpaidOrderActivity.this, UnpaidOrderConsignmentDetailActivity.class);
                    intent.putExtra("oid", list.get(position).getLid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UnpaidOrderActivity.this, UnpaidOrderVacancyDetailActivity.class);
                    intent.putExtra("oid", list.get(position).getLid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen comes to the foreground, including
        // right after creation.
        page = 1;
        getData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setListener.
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * Requests the current page; if the ticket cannot be read, the exception is printed and no
     * request is made. The sign value is computed from the same ticket, random and idx values that
     * go into the query string.
     */
    private void getData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("idx", page + "");
        String url = "https://m.2.carrier.example/default/mine/expnopay.json?idx=" + page + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The guard keeps page from dropping below 1 when the first page fails.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(UnpaidOrderActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("tag", "response---->" + response);
                        UnpaidOrderBean bean = new GsonBuilder().create().fromJson(response, UnpaidOrderBean.class);
                        System.out.println("-->" + bean.getData());
                        // An empty data array means this page has no rows. On page 1 the list is
                        // emptied; in every case load-more stops and the end footer is shown.
                        if (bean.getData().toString().equals("[]")) {
                            if (page == 1) {
                                list.clear();
                            }
                            refreshLayout.setEnableLoadmore(false);
                            adapter.notifyDataSetChanged();
                            if (tagFooter) {
                                tagFooter = false;
                                adapter.addFooterView(footerView);
                            }
                        } else {
                            // Stops the refresh animation at once instead of waiting out the
                            // 2-second delay.
                            refreshLayout.finishRefresh();
                            if (page <= 1) {
                                list.clear();
                            }
                            list.addAll(bean.getData());

                            // This is the expected size if every page so far was full: for page 3
                            // it is 45. With 45 rows more may exist, so load-more stays on and the
                            // footer is removed. With, say, 38 rows the last page was short, so
                            // load-more is turned off and the footer is shown.
                            int s = (page - 1) * 15 + 15;
                            if (list.size() == s) {
                                refreshLayout.setEnableLoadmore(true);
                                if (!tagFooter) {
                                    tagFooter = true;
                                    adapter.removeAllFooterView();
                                }
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                                if (tagFooter) {
                                    tagFooter = false;
                                    adapter.addFooterView(footerView);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same reset as onResume. It runs on the main thread because the receiver was
            // registered without a handler.
            page = 1;
            getData();
        }
    }
}
