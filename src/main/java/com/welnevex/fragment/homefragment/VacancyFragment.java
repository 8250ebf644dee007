/*
 * Shows a paged list of vacancies for the "tuid" given in the fragment arguments, in a
 * RecyclerView inside a SmartRefreshLayout with load-more only. initView finds the views and
 * requests page 1 at once. Each load-more raises page and requests again, and onError steps it
 * back. Replies pass through setResponse and Gson into VacancyBean, and their items are appended
 * to list. A short or empty page turns load-more off and adds a completion footer once, tracked by
 * tagFooter.
 */
package com.welnevex.fragment.homefragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.VacancyBean;
import com.welnevex.R;
import com.welnevex.adapter.VacancyAdapter;
import com.welnevex.base.BaseFragment;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.CommonLoadingView;
import com.welnevex.wuliu.dingdanguanli.LobbyDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class VacancyFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private VacancyAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private CommonLoadingView loadingView;
    private FrameLayout frameLayout;
    private TextView tvZw;
    /**
     * One-based page number sent as idx; it goes up before each load-more request and back down on
     * error, never below 1.
     */
    private int page = 1;
    private List<VacancyBean.DataBean> list;
    private View footerView;
    /**
     * True while the footer is not attached; it flips with every add or remove so the footer is
     * never added twice.
     */
    private boolean tagFooter = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_see_user, null);

        frameLayout = (FrameLayout) view.findViewById(R.id.refresh);
        tvZw = (TextView) view.findViewById(R.id.tv_zw);
        loadingView = (CommonLoadingView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        initListener();
        initData();
        return view;
    }

    protected void initListener() {
        // Inflated once and reused each time the footer is added.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
    }

    protected void initData() {
        initRecyclerView();
        getDataList();
    }

    private void initRecyclerView() {
        list = new ArrayList<>();
        //禁止刷新
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is raised before the request; onError undoes this.
                page++;
                System.out.println("页码--》" + page);
                getDataList();
                // Ends the load-more animation after 2000 ms whether or not the reply has arrived.
                refreshlayout.finishLoadmore(2000);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VacancyAdapter(getActivity(), R.layout.item_vacancy, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(getActivity(), com.welnevex.wuliu.qiangkongwei.VacancyDetailsActivity.class);
                // position indexes list directly, the same list given to the adapter.
                intent.putExtra("fid", list.get(position).getFid());
                startActivity(intent);
            }
        });
    }


    private void getDataList() {
        params = new HashMap<>();
        // The fragment arguments must carry "tuid", and each request sends it along with the page
        // number.
        params.put("tuid", getArguments().getString("tuid"));
        params.put("idx", page + "");
        MyUtils.getHttps(getActivity(), true, params, "http://m.2.vehicle-market.example/v2/default/user/info.json?do=free_list",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishRefresh();
                        loadingView.loadError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String s = setResponse(response);
                        System.out.println("response-->" + s);
                        Gson gson = new GsonBuilder().create();
                        VacancyBean bean = gson.fromJson(s, VacancyBean.class);
                        System.out.println("-->" + bean.getData());
                        // Empty data is detected by its string form "[]".
                        if (bean.getData().toString().equals("[]")) {
                            loadingView.loadSuccess(page == 1);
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
                            // Page 1 replaces the existing rows; later pages append.
                            if (page <= 1) {
                                list.clear();
                            }
                            list.addAll(bean.getData());
                            // Rows expected if every page so far held 15 items. On page 3 that is
                            // 45: exactly 45 keeps load-more on, while 38 means the last page was
                            // short, so load-more turns off and the footer is added.
                            int s1 = ((page - 1) * 15) + 15;

                            if (list.size() == s1) {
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
}
