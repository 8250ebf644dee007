/*
 * Shows the paged list of line results between a start and end region whose ids arrive in the
 * launching Intent, and opens a detail screen for a tapped item. init builds the views and reads
 * the extras, setListener wires pull-to-refresh, load-more and item clicks, and processLogic
 * fetches the first page. getData sends a signed GET request for the current page and merges the
 * parsed result into the shared list. The adapter renders that list. The page counter and the
 * tagFooter flag decide whether load-more stays on and whether the "loading complete" footer is
 * attached.
 */
package com.welnevex.wuliu.qichewuliu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.KuaiCheZhuanXianXiangQing;
import com.welnevex.R;
import com.welnevex.adapter.Adapter_zhuanxian_jieguo;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.PopYongHuXuZhi;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class LineListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView tvRight,tvChoiceStart,tvChoiceEnd,tv_start,tv_end;
    private View footerView;
    /**
     * True while footerView is not attached to the adapter. It keeps addFooterView and
     * removeAllFooterView calls paired, so the footer is never added twice.
     */
    private boolean tagFooter = true;
    private List<KuaiCheinfo> list;
    private SmartRefreshLayout refreshLayout;
    private Adapter_zhuanxian_jieguo adapter;
    /**
     * The 1-based page index sent as idx. Refresh resets it to 1 and load-more advances it. A
     * failed or empty-bodied response steps it back so the same page is requested again.
     */
    private int page = 1;
    Context context;
    private View headerView;
    private String start_id;
    private String end_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_line_list);
        context = this;
        init();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Runs from loadViewLayout, right after the layout is set. It builds the header with the start
     * and end labels, and the footer that is later attached when no more pages exist.
     */
    private void init() {
        ((TextView)findViewById(R.id.tv_title)).setText("专线查询结果");
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("用户须知");
        tvRight.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(LineListActivity.this).inflate(R.layout.footer_loding_complete, null);
        headerView = LayoutInflater.from(LineListActivity.this).inflate(R.layout.layout_strart_end, null);
        tvChoiceStart = (TextView) headerView.findViewById(R.id.tv_choice_start);
        tvChoiceEnd = (TextView) headerView.findViewById(R.id.tv_choice_end);
        tv_start = (TextView) headerView.findViewById(R.id.tv_start);
        tv_end  = (TextView) headerView.findViewById(R.id.tv_end);
        tvChoiceStart.setText("起运地");
        tvChoiceEnd.setText("目的地");
        // start_id and end_id are only used as the frid and trid request parameters. The start and
        // end extras are only shown in the header.
        Intent intent_end = getIntent();
        start_id = intent_end.getStringExtra("start_id");
        end_id = intent_end.getStringExtra("end_id");
        tv_start.setText(intent_end.getStringExtra("start"));
        tv_end.setText(intent_end.getStringExtra("end"));
    }
    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);

        list = new ArrayList<>();
                /*
                 *设置刷新监听事件
                 */
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always refetches page 1, and that response replaces the whole list
                // instead of adding to it.
                page = 1;
                getData();
                // Closes the refresh animation after a 2000 ms delay, whatever the request does.
                // On success the response callback also calls finishRefresh.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
                /*
                 * 设置加载更多事件
                 */
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. onError and an empty-bodied response
                // undo the increment.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(LineListActivity.this));
        adapter = new Adapter_zhuanxian_jieguo(LineListActivity.this, R.layout.item_kuaiche_chaxun, list);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent_xq = new Intent(LineListActivity.this,KuaiCheZhuanXianXiangQing.class);
                intent_xq.putExtra("cid", list.get(position).getCid());
                Log.i("tag","=======list.get(position).getCid()======>"+list.get(position).getCid());
                startActivity(intent_xq);
            }
        });
    }

    @Override
    protected void processLogic() {
        getData();
    }

    private void getData() {
        String ticket = null;
        try {
            // If no ticket can be obtained, no request is sent and the list stays as it was.
            ticket = MyUtils.getTicket(LineListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new SecureRandom();
        int r = random.nextInt();
        // The map is only used to compute the sign. Its entries repeat the query parameters in the
        // URL, so a parameter added or changed in one place must be changed in the other.
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", r + "");
        map.put("frid", start_id);
        map.put("trid", end_id);
        map.put("idx", page + "");
        String url = "https://m.2.carfreight.example/default/exp/circuit.json?frid="+start_id+"&trid="+end_id+"&idx="+page+"&ticket="+ticket+"&random="+r+"&sign=" + MyUtils.getMd5(map);
        System.out.println("url--->" + url);
        HttpUtils.getInstance().OLDOkhttpget(LineListActivity.this, true, url,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoes the load-more increment so the next load-more asks for the same
                        // page. Page 1 is never decremented.
                        if (page > 1) {
                            page--;
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("response--->" + response);
                        Gson gson = new GsonBuilder().create();
                        KuaiCheChaXunBean bean = gson.fromJson(response, KuaiCheChaXunBean.class);
                        if (bean == null || bean.getData() == null) {
                            if (page > 1) {
                                page--;
                            }
                            return;
                        }
                        System.out.println("-->" + bean.getData());
                        // An empty list from the server prints as "[]". Load-more is turned off
                        // and the footer is attached. On page 1 the old rows are cleared first, so
                        // an empty first page shows no rows.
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
                            refreshLayout.finishRefresh();
                            if (page <= 1) {
                                list.clear();
                            }
                            list.addAll(bean.getData());
                            // This assumes 15 rows per page, so after page n a full result holds
                            // 15·n rows. For example, on page 2 with 30 rows in total, more may
                            // exist: load-more stays on and the footer is removed. With 27 rows
                            // the end is reached: load-more turns off and the footer is attached.
                            int s = 15 + 15 * (page - 1);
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
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_right:
                // Shows the user notice popup anchored to the title bar's right-hand text.
                new PopYongHuXuZhi(context, tvRight, "http://mobile.carfreight.example/#/user/knowledge/");
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
