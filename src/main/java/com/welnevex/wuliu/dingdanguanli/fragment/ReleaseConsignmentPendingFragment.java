/*
 * Shows one tab of the shipper's logistics orders as a paged list, loaded in pages of 15 rows from
 * expbuy.json for the tab kept in the fragment arguments. getData is the single loader: it signs
 * the query, then either replaces list (page 1) or appends to it. It uses the row count to decide
 * whether more pages exist, toggling load-more and a "loaded all" footer. Pull-to-refresh,
 * onStart, lazy load, row actions arriving through tongyong, and a broadcast named after the class
 * all reset page to 1 and reload. Tapping a row opens a detail screen chosen by the row's tid.
 */
package com.welnevex.wuliu.dingdanguanli.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.TongYongCallback;
import com.welnevex.view.CommonLoadingView;
import com.welnevex.wuliu.dingdanguanli.BJOrderBean;
import com.welnevex.wuliu.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.welnevex.wuliu.dingdanguanli.KuaiCheZhuanxianOrderDetailsActivity;
import com.welnevex.base.LazyLoadFragment;
import com.welnevex.wuliu.dingdanguanli.ReleaseConsignmentAdapter;
import com.welnevex.wuliu.dingdanguanli.VacancyOrderDetailsActivity;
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

/**
 * One tab of ReleaseConsignmentOrderActivity: the shipper's logistics orders whose expbuy.json
 * tab is the given one (1 待处理 … 4 运输中 … 7 全部).
 */
public class ReleaseConsignmentPendingFragment extends LazyLoadFragment implements TongYongCallback {

    public ReleaseConsignmentPendingFragment() {
    }

    /**
     * The tab goes into the arguments bundle, which Android restores when it recreates the
     * fragment through the no-argument constructor.
     */
    public ReleaseConsignmentPendingFragment(String tab) {
        Bundle args = new Bundle();
        args.putString("tab", tab);
        setArguments(args);
    }

    private String tab() {
        // An absent bundle or key yields "", which is then sent as the tab value.
        return getArguments() == null ? "" : getArguments().getString("tab", "");
    }


    private View footerView;

    /**
     * Shared with the adapter and only ever cleared or appended to in place. It is assigned once,
     * in initListener, so the adapter keeps seeing the same instance.
     */
    private List<BJOrderBean.DataBean> list;

    /**
     * 1-based page index sent as idx. Every reload path sets it back to 1, and load-more
     * increments it.
     */
    private int page = 1;

    private RecyclerView recyclerView;

    /**
     * True while no footer is attached. It stops the footer being added or removed twice.
     */
    private boolean tagFooter = true;

    private ReleaseConsignmentAdapter adapter;

    private Dialog mShareDialog;

    private SmartRefreshLayout refreshLayout;

    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected int setContentView() {
        return R.layout.fragment_picktask_check;
    }

    @Override
    protected void initListener() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        // Inflated once and reused each time the end of the list is reached.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);

        myBroadcastReceiver = new MyBroadcastReceiver();
        // Registered against the activity and unregistered in onDestroy. Any sender using this
        // action name triggers a page-1 reload.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("ReleaseConsignmentPendingFragment"));

        // Must exist before initRecyclerView, which hands this same list to the adapter.
        list = new ArrayList();


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The header closes after 2 s whether or not the request has finished. Load-more
                // is re-enabled because an earlier short last page may have switched it off.
                refreshlayout.finishRefresh(2000);

                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. onError steps it back, so the next
                // load-more asks for the same page again.
                page++;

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
        // Runs on every onStart, so returning from a detail screen reloads the first page.
        page = 1;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private void initRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives two callbacks: the host activity, cast to TongYongCallback, and
        // this fragment, whose tongyong reloads the list.
        adapter = new ReleaseConsignmentAdapter(getActivity(), R.layout.item_release_consignment_order, list, (TongYongCallback) getActivity(), this);
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = null;

                // tid "1", "2" and "3" open the consignment, vacancy and KuaiCheZhuanxian detail
                // screens. Each receives the row's lid under "oid".
                if ("1".equals(list.get(position).getTid())) {
                    intent = new Intent(getActivity(), ConsignmentOrderDetailsActivity.class);
                } else if ("2".equals(list.get(position).getTid())) {
                    intent = new Intent(getActivity(), VacancyOrderDetailsActivity.class);
                } else if ("3".equals(list.get(position).getTid())) {
                    intent = new Intent(getActivity(), KuaiCheZhuanxianOrderDetailsActivity.class);
                }

                intent.putExtra("oid", "" + list.get(position).getLid());

                startActivity(intent);
            }
        });

    }

    private void showDialog() {


        // The dialog is built on first use and reused afterwards.
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog() {
        // A bottom sheet: gravity bottom, full width, content height. The only control, tv_add,
        // just dismisses it.
        mShareDialog = new Dialog(getActivity(), R.style.dialog_bottom_full);

        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);

        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.take_photo_anim);
        View inflate = View.inflate(getActivity(), R.layout.dialog_add_sj_data, null);

        inflate.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((mShareDialog != null) && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }

            }
        });


        window.setContentView(inflate);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    private void getData() {


        // Without a ticket no request is sent and the list is left as it was.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The random value is one of the four signed parameters, so each request carries a
        // different sign.
        Random random = new java.util.Random();// 定义随机类
        int result = random.nextInt();

        // The map must hold exactly the values written into the query string below, because sign
        // is computed from the map by MyUtils.getMd5 while the server receives the URL.
        Map<String, String> map = new HashMap<String, String>();

        map.put("ticket", ticket);
        map.put("random", "" + result);
        map.put("tab", tab());
        map.put("idx", "" + page);

        String url = "https://m.2.freight-orders.example/default/mine/expbuy.json?" +
                "tab=" + tab() +
                "&idx=" + page +
                "&ticket=" + ticket +
                "&random=" + result +
                "&sign=" + MyUtils.getMd5(map);

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoes the load-more increment. A failed page-1 load keeps page at 1.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(recyclerView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("response--->" + response);
                        Gson gson = new GsonBuilder().create();
                        BJOrderBean json = gson.fromJson(response, BJOrderBean.class);


                        // An empty data array ends paging. On page 1 it also means the tab has no
                        // orders, so the old rows are dropped; on later pages the rows already
                        // shown stay.
                        if (json.getData().toString().equals("[]")) {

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
                            list.addAll(json.getData());

                            int mo = 15;

                            // b is the row count after page full pages, which is page × 15; for
                            // example, page 3 gives 45. Exactly b rows means the last page was
                            // full and more may follow. Fewer rows means this was the last page,
                            // so load-more is disabled and the footer is shown.
                            int b = (page - 1) * mo + mo;

                            if (list.size() == b) {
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
                        ((CommonLoadingView) findViewById(R.id.loadingView)).loadSuccess(list.isEmpty());
                    }
                });
    }

    // A row action (sign, unfreeze) changed the list: reload from page 1.
    @Override
    public void tongyong(Object object) {
        // A row action changed server state, so the list restarts from page 1 and drops rows
        // loaded from later pages.
        page = 1;
        getData();
    }

    /**
     * Reloads page 1 whenever a broadcast with this fragment's action name arrives.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            getData();
        }
    }
}
