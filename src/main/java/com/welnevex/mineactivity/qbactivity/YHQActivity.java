/*
 * Shows the user's coupons page by page and, when the caller passes a positive "max" extra, lets
 * the user pick up to that many usable coupons and return them. Pull-to-refresh resets page to 1
 * and load-more increments it, and both call getData. Its callback replaces or appends to list,
 * toggles load-more and the end-of-list footer, and clears the selection on a first-page reload.
 * Item taps update each bean's check flag and the shared list_check, which the done button
 * serialises into the result intent.
 */
package com.welnevex.mineactivity.qbactivity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.YHQBean;
import com.welnevex.R;
import com.welnevex.adapter.YHQAdapter;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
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

public class YHQActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private YHQAdapter adapter;
    private List<YHQBean.DataBean> list;
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private CommonLoadingView loadingView;
    /**
     * True while the end-of-list footer is not attached; it is flipped on each add or remove so
     * the footer is never added twice.
     */
    private boolean tagFooter = true;
    private View footerView;
    private TextView tv_wancheng;
    /**
     * Selection limit taken from the launching intent; 0, the default when the extra is absent,
     * hides the done button and makes taps on usable coupons change nothing.
     */
    int max = 0;
    /**
     * Selected beans. Add and remove both pass the bean taken from list, so each entry is the same
     * object whose check flag is set.
     */
    private List<YHQBean.DataBean> list_check;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_yhq);

        max = getIntent().getIntExtra("max", 0);
        list_check = new ArrayList<>();
    }

    @Override
    protected void setMainUI() {

        ((TextView) findViewById(R.id.tv_title)).setText("优惠券");
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
        // Reads the max set in loadViewLayout, so that method must have run first.
        if (max > 0) {
            tv_wancheng.setVisibility(View.VISIBLE);
        } else {
            tv_wancheng.setVisibility(View.GONE);
        }

        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_wancheng.setOnClickListener(this);
        // Created here before the adapter wraps it. getData's callback mutates this same instance
        // and then notifies the adapter, so it must not be reassigned.
        list = new ArrayList<>();
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarts at the first page; the response then clears list and list_check.
                // finishRefresh(2000) ends the spinner after two seconds whether or not the
                // request has returned.
                page = 1;
                getData();
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);//开启上拉加载功能

            }
        });
        //加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request; onError steps it back so a failed page is requested
                // again on the next load-more.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        //布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new YHQAdapter(this, R.layout.item_yhq, list, max);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only coupons whose stat is "2" can be toggled; all others just show the
                // unavailable toast.
                if (list.get(position).getStat().equals("2")) {
                    if (max > 0) {
                        // At the limit a new pick is refused, but an already-checked coupon can
                        // still be unchecked. Example: with max 2 and two selected, tapping a
                        // third shows the limit toast; tapping a selected one unchecks it and
                        // reports 1 still available.
                        if (max - list_check.size() <= 0 && !list.get(position).isCheck()) {
                            showToast("最多只可以选择"+max+"张");
                        } else {
                            list.get(position).setCheck(!list.get(position).isCheck());
                            if (list.get(position).isCheck()) {
                                list_check.add(list.get(position));
                            } else {
                                list_check.remove(list.get(position));
                            }
                            adapter.notifyDataSetChanged();
                            showToast("已选择"+list_check.size()+"张优惠券,还可选择"+(max-list_check.size())+"张");

                        }
                    }
                } else {
                    showToast("此券不可用");
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void processLogic() {
        getData();

    }


    /*
     * 获取优惠券列表
     * */
    private void getData() {

        params = new HashMap<>();
        params.put("idx", page + "");


        MyUtils.getHttps(this, true, params, "https://m.2.app.example/v2/default/mine/coupon.json?", new StringCallback() {

            //获取优惠券列表失败
            @Override
            public void onError(Call call, Exception e, int i) {
                // Undoes the load-more increment; page 1 is kept so a refresh still starts at 1.
                if (page > 1)
                    page--;
                refreshLayout.finishRefresh();
                loadingView.loadError();

            }

            @Override
            public void onResponse(String response, int i) {
                //获取优惠券列表成功
                DialogManager.getInstnce().dismissNormalDialog();
                // A first-page response replaces the list, so earlier selections, whose beans are
                // about to be dropped, are discarded too.
                if (page == 1)
                    list_check.clear();
                YHQBean yhqBean = new GsonBuilder().create().fromJson(response, YHQBean.class);
                System.out.println("-->" + yhqBean.getData());
                // An empty JSON array gives an empty list whose toString is "[]". That means no
                // more pages, so load-more is disabled and the end footer shown.
                if (yhqBean.getData().toString().equals("[]")) {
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
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();

                    if (page <= 1)
                        list.clear();

                    list.addAll(yhqBean.getData());

                    // Expected size if every page so far was full at 15 items, so page 3 gives 45.
                    // Equal means another page may exist; fewer means the last page has arrived.
                    // Example: page 3 with 42 items disables load-more and adds the footer.
                    int total = (page - 1) * 15 + 15;

                    if (list.size() == total) {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_wancheng:
                Log.i("tag", "============list_check.size()===========>" + list_check.size());
                if (list_check.size() > 0) {
                    // Wraps the selection in a "data" object, the same shape as the coupon list
                    // response parsed into YHQBean.
                    intent.putExtra("list", "{\"data\":" + gson.toJson(list_check) + "}");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("请选择优惠券");
                }
                break;

        }
    }
}
