/*
 * Paged list of bill-flow entries with pull to refresh and load more, 15 entries per page. page is
 * the shared cursor: refresh resets it to 1, load more increments it, and getData sends it as idx
 * and rolls it back on error. Each response fills list, which the adapter was built with. It also
 * decides whether load more stays enabled and whether the end-of-list footer is shown. Tapping an
 * entry opens ZhangDanXiangQingActivity with that entry's aid.
 */
package com.welnevex.mineactivity.qiandai;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.BillflowBean;
import com.welnevex.R;
import com.welnevex.adapter.BillflowAdapter;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.zijinliushui.ZhangDanXiangQingActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.CommonLoadingView;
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
 * desc: 账单流水
 */
public class BillflowActivity extends BaseActivity implements View.OnClickListener {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<BillflowBean.DataBean> list;
    private BillflowAdapter adapter;
    private int page = 1;
    private View footerView;
    /**
     * True while the footer is not attached, so addFooterView and removeAllFooterView each run
     * only when the state actually changes.
     */
    private boolean tagFooter = true;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bill_flow);
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("账单流水");
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Created before the adapter below is built with it; getData later changes this list in
        // place and then notifies the adapter.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // Ends the refresh indicator after a 2000 ms delay instead of waiting for the
                // response.
                refreshLayout.finishRefresh(2000);
                // Turns load more back on, since an earlier short or empty page may have turned it
                // off.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request; the error path in getData moves it back.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillflowAdapter(this, R.layout.item_zijin_liushui, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BillflowActivity.this, ZhangDanXiangQingActivity.class);
                intent.putExtra("id", list.get(position).getAid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

    //获取账单流水
    private void getData() {
        params = new HashMap<>();
        // The page number is sent as the idx parameter.
        params.put("idx", page + "");
        MyUtils.getHttps(this, true, params, "https://m.2.yuncheliu.com/v2/default/mine/account.json?", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.finishRefresh();
                // Undoes the load-more increment so that a retry asks for the same page; page 1 is
                // never decremented.
                if (page > 1) {
                    page--;
                }
                loadingView.loadError();
            }

            @Override
            public void onResponse(String response, int id) {
                BillflowBean bean = new GsonBuilder().create().fromJson(response, BillflowBean.class);
                System.out.println("-->"+bean.getData());
                // An empty data array means there are no more entries: on page 1 the list is
                // cleared, load more is turned off and the footer is added once.
                if (bean.getData().toString().equals("[]")){
                    loadingView.loadSuccess();
                    if(page==1){
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);
                    adapter.notifyDataSetChanged();
                    if (tagFooter){
                        tagFooter=false;
                        adapter.addFooterView(footerView);
                    }
                }else{
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    // page <= 1 covers a refresh, where old entries are replaced instead of
                    // appended.
                    if(page<=1){
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    // Equals page*15, so a full list means the server may have more. E.g. page 2
                    // with 30 entries keeps load more on and removes the footer, while 27 entries
                    // turns it off and adds the footer.
                    int s = (page-1)*15+15;
                    if(list.size()==s){
                        refreshLayout.setEnableLoadmore(true);
                        if(!tagFooter){
                            tagFooter = true;
                            adapter.removeAllFooterView();
                        }
                    }else{
                        refreshLayout.setEnableLoadmore(false);
                        if(tagFooter){
                            tagFooter = false;
                            adapter.addFooterView(footerView);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

}
