/*
 * Shows the paged list of offers for one consignment, whose cid arrives as an intent extra. Each
 * getData call sends cid and the current page index through MyUtils.getHttps, parses the reply
 * with Gson into ConsignmentManageOfferBean and merges its rows into the list that
 * ConsignmentManageOfferAdapter renders. The refresh, load-more and resume paths share page, list,
 * tagFooter and the footer view. Replies read page as it stands when they arrive, not as it was
 * when the request was sent.
 */
package com.welnevex.wuliu.tuoyunguanli;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.view.CommonLoadingView;
import com.welnevex.wuliu.dingdanguanli.JieShouBaoJIaXiangQingActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 托运管理
 * 托运管理--报价列表*/

public class ConsignmentManageOfferActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * Consignment id read from the "cid" extra in setMainUI and sent with every list request; it
     * stays null if the extra is absent.
     */
    public String cid;
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private ConsignmentManageOfferAdapter adapter;
    /**
     * Backing list handed to the adapter by reference, so the response handler changes it in place
     * and then calls notifyDataSetChanged instead of creating a new adapter.
     */
    private List<ConsignmentManageOfferBean.DataBean> list;
    /**
     * One-based page index sent as "idx"; refresh and onResume reset it to 1, load-more increments
     * it before the request and a failed request steps it back.
     */
    private int page = 1;//默认的页码为1
    private View footerView;//底部显示没有更多数据了布局
    /**
     * True while the "no more data" footer is not attached; every add or remove of the footer
     * flips it, so the footer is never added twice.
     */
    private boolean tagFooter = true;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_consignment_manage_offer);
        this.context = this;
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("报价列表");
        cid = getIntent().getStringExtra("cid");

        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Inflated once without a parent and reused each time the adapter needs the end-of-list
        // footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Must exist before the adapter below is built, because the adapter is given this same
        // list instance.
        list = new ArrayList<>();

        //刷新、加载更多数据
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from the first page so the response handler clears the list
                // instead of appending.
                page = 1;
                getData();
                // Ends the refresh animation after 2000 ms whether or not the reply has arrived,
                // and re-enables load-more in case an earlier end-of-list reply turned it off.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; onError undoes this so the next attempt
                // asks for the same page again.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置适配器
         adapter = new ConsignmentManageOfferAdapter(this, R.layout.item_manage_offer, list);
        //点击进详情
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows whose stat is "10" open the detail screen, passing the row's oid; taps
                // on other rows do nothing.
                if(list.get(position).getStat().equals("10")){
                    Intent intent = new Intent(context, JieShouBaoJIaXiangQingActivity.class);
                    intent.putExtra("oid",list.get(position).getOid());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen becomes visible again, which depends on setListener
        // having already created list and adapter.
        page = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Builds the request parameters from cid and page and handles both outcomes; the callback
     * updates the list, load-more state, footer and loading view.
     */
    private void getData() {
        params = new HashMap<>();
        params.put("cid", cid);
        params.put("idx", "" + page);
        MyUtils.getHttps(this, true, params, "http://m.2.freight.example/v2/default/mine/carry.json?do=list", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Never lets page fall below 1, so a failed first-page load keeps page at 1.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                loadingView.loadError();
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                Gson gson = new GsonBuilder().create();
                // Gson fills the bean by field name; a reply without a data array leaves getData()
                // null and the handler returns early with the list unchanged.
                ConsignmentManageOfferBean bean = gson.fromJson(response, ConsignmentManageOfferBean.class);
                if (bean == null || bean.getData() == null) {
                    return;
                }
                System.out.println("-->" + bean.getData());

                // An empty page is detected by the list's string form "[]"; on page 1 this also
                // empties the list, and in every case load-more is disabled and the footer is
                // attached once.
                if (bean.getData().toString().equals("[]")) {
                    if (page == 1) {
                        list.clear();
                        loadingView.loadSuccess(true);
                    }
                    refreshLayout.setEnableLoadmore(false);//加载更多
                    adapter.notifyDataSetChanged();
                    if (tagFooter) {
                        tagFooter = false;
                        adapter.addFooterView(footerView);//添加底部显示没有更多数据了布局
                    }


                } else {
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();

                    // Page 1 replaces the old rows; later pages append to them.
                    if (page <= 1) {
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    //判断是否有更多数据，因为我们每页显示的数据为15条所以每页的size应该等于15
                    int pageSize = ((page - 1) * 15) + 15;
                    // A full set of pages of 15 means more may follow: on page 2 pageSize is
                    // (2-1)*15+15 = 30, so 30 rows keep load-more on and remove the footer, while
                    // 27 rows turn it off and add the footer.
                    if (list.size() == pageSize) {
                        refreshLayout.setEnableLoadmore(true);
                        // Removes the footer only if an earlier short page attached it, keeping
                        // tagFooter in step with the adapter.
                        if (!tagFooter) {
                            tagFooter = true;
                            adapter.removeAllFooterView();//移除footer布局
                        }
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                        if (tagFooter) {
                            tagFooter = false;
                            adapter.addFooterView(footerView);//添加底部显示没有更多数据了布局
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }



}
