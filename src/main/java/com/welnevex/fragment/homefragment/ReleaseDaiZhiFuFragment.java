/*
 * Shows the user's published orders that are still awaiting payment as a paged list, and lets a
 * tap open that order's details. Three triggers start a reload from page 1: the fragment starting,
 * a pull-to-refresh, and a broadcast. The lazy-load hook also loads, and pulling up loads the next
 * page. Every load goes through getData, whose callback shares page, list, tagFooter and the
 * adapter with the listeners. The response decides whether more pages may be loaded and whether
 * the "loading complete" footer is shown.
 */
package com.welnevex.fragment.homefragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welnevex.Entity.KongweiWeizhifuinfo;
import com.welnevex.KongWeiorderDaiZhiFuDetailActivity;
import com.welnevex.R;
import com.welnevex.adapter.KongWeiWeiZhifuAdapter;
import com.welnevex.base.LazyLoadFragment;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.view.CommonLoadingView;
import com.welnevex.wuliu.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 发布的订单待支付
 */
public class ReleaseDaiZhiFuFragment extends LazyLoadFragment {

    private View footerView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CommonLoadingView loadingView;
    /**
     * Current page number sent as the "idx" parameter, starting at 1; getData rolls it back by one
     * when a later page fails.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter: it is cleared and refilled in place, so the adapter
     * always sees the same instance.
     */
    private List<KongweiWeizhifuinfo> list;
    private KongWeiWeiZhifuAdapter adapter;
    private Dialog mShareDialog;
    /**
     * True while the end-of-list footer is not attached; it keeps the footer from being added or
     * removed twice.
     */
    private boolean tagFooter = true;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected int setContentView() {
        return R.layout.fragment_picktask_check;
    }


    @Override
    protected void initListener() {
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Any broadcast with this action reloads from page 1; the receiver is unregistered in
        // onDestroy.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("ReleaseConsignmentPendingFragment"));


        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // Ends the refresh animation after a fixed delay rather than on the response; the
                // success path also calls finishRefresh.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);//开启加载
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, so onError can undo it if this page
                // fails.
                page += 1;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    @Override
    protected void lazyLoad() {
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads from the first page each time the fragment becomes visible again, so changes
        // made on a details screen show up.
        page = 1;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new KongWeiWeiZhifuAdapter(getActivity(), R.layout.item_vacancy_weizhifu, list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ConsignmentOrderDetailsActivity.class);
                // Orders whose tid is "2" open the payment-pending detail screen, and all others
                // open the consignment details; both receive the order's lid as "oid" and its tid.
                if ("2".equals(list.get(position).getTid())) {
                    intent = new Intent(getActivity(), KongWeiorderDaiZhiFuDetailActivity.class);
                }
                intent.putExtra("oid", list.get(position).getLid() + "");
                intent.putExtra("tid", list.get(position).getTid() + "");
                startActivity(intent);
            }
        });
    }

    /**
     * 显示底部dialog
     */
    private void showDialog() {
        if (null == mShareDialog) {
            initShareDialog();
        }
        mShareDialog.show();
    }


    /**
     * 初始化底部dialog
     */
    private void initShareDialog() {
        mShareDialog = new Dialog(getActivity(), R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);// 设置dialog的显示位置到底部
        window.setWindowAnimations(R.style.take_photo_anim); // 添加动画
        View view = View.inflate(getActivity(), R.layout.dialog_add_sj_data, null);

        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mShareDialog && mShareDialog.isShowing())
                    mShareDialog.dismiss();
            }
        });
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 获取未支付订单列表
     */
    private void getData() {

        Map<String, String> params = new HashMap<>();
        params.put("idx", page + "");

        // The flag passed with the context likely shows a progress dialog, which both callbacks
        // dismiss first.
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, "https://m.2.app.example/v2/default/mine/expnopay.json?", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                // A failed later page only restores the previous page number and keeps the rows
                // already shown; a failed first page switches the loading view to its error state.
                if (page > 1) {
                    page -= 1;
                } else {
                    loadingView.loadError();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println("-未支付->" + response);
                Type listType = new TypeToken<ArrayList<KongweiWeizhifuinfo>>() {
                }.getType();
                Gson gson = new GsonBuilder().create();
                List<KongweiWeizhifuinfo> info = gson.fromJson(response, listType);
                // An empty or missing array means there is nothing more to show. On page 1 the
                // list is emptied and the empty state is shown, while on later pages the existing
                // rows stay. In both cases load-more is turned off and the footer is attached
                // once.
                if (info == null || info.isEmpty()) {
                    if (page == 1) {
                        list.clear();
                        loadingView.loadSuccess(true);
                    }
                    refreshLayout.setEnableLoadmore(false);//禁止加载更多
                    adapter.notifyDataSetChanged();
                    if (tagFooter) {
                        tagFooter = false;
                        adapter.addFooterView(footerView);
                    }
                } else {
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    if (page <= 1) {
                        list.clear();
                    }
                    list.addAll(info);
                    // This is the row count expected if every page so far held 15 items. For
                    // example, on page 2 it is 30: with 30 rows, load-more stays on; with 27 rows,
                    // the last page was short, so loading stops and the footer is added.
                    int i = 15 * (page - 1) + 15;
                    if (list.size() == i) {//可以加载
                        refreshLayout.setEnableLoadmore(true);
                        if (tagFooter) {
                        } else {
                            tagFooter = true;
                            // Another page may follow, so a footer left from an earlier short page
                            // is removed.
                            adapter.removeAllFooterView();
                        }
                    } else {//禁止加载更多
                        refreshLayout.setEnableLoadmore(false);
                        //数据已经加载完毕,添加footer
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

        /**
         * 接收广播的回调方法
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            getData();
        }
    }

}
