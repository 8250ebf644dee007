/*
 * Shows one user's line list in a RecyclerView, fetched page by page using the tuid argument.
 * Pull-to-refresh is turned off, and load-more advances page and fetches again. Each response
 * replaces the list on page 1 or appends on later pages. Load-more stays on only while every page
 * so far has been full at 15 rows. Otherwise it turns off and a single "loading complete" footer
 * is added. tagFooter is true while no footer is attached, so the footer is added or removed only
 * once per change.
 */
package com.welnevex.fragment.homefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.welnevex.Entity.LineBean;
import com.welnevex.R;
import com.welnevex.adapter.LineAdapter;
import com.welnevex.base.BaseFragment;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.CommonLoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class LineFragment extends BaseFragment {

    private FrameLayout frameLayout;
    private SmartRefreshLayout refreshLayout;
    private CommonLoadingView loadingView;
    private TextView tvZw;
    private int page = 1;
    private View footerView;
    private RecyclerView recyclerView;
    private LineAdapter adapter;
    private List<LineBean.DataBean> list;
    /**
     * True while the completion footer is not attached; it keeps addFooterView from running twice.
     */
    private boolean tagFooter = true;

    @Override
    @Nullable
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
        // Runs during view creation, so getArguments() must already hold "tuid" before the
        // fragment is shown.
        initData();
        return view;
    }

    protected void initListener() {
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
    }

    protected void initData() {
        initRecyclerView();
        getDataLineList();
    }

    private void initRecyclerView() {
        list = new ArrayList<>();
        refreshLayout.setEnableRefresh(false);//关闭刷新功能
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                System.out.println("页码--》" + page);
                getDataLineList();
                // Ends the load-more animation after a 2000 ms delay, whether the request has
                // finished or not.
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LineAdapter(getActivity(), R.layout.item_line, list);
        recyclerView.setAdapter(adapter);
    }

    private void getDataLineList() {
        params = new HashMap<>();
        params.put("tuid", getArguments().getString("tuid"));
        params.put("idx", page + "");
        MyUtils.getHttps(getActivity(), true, params, "http://m.app.example/v2/default/user/info.json?do=line_list", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.finishRefresh();
                // Rolls back the page raised by load-more, so the next attempt asks for the same
                // page again; page never drops below 1.
                if (page > 1) {
                    page--;
                }
                loadingView.loadError();
            }

            @Override
            public void onResponse(String response, int id) {
                String lineJson = setResponse(response);
                System.out.println("responseTa的线路-->" + lineJson);
                LineBean bean = new GsonBuilder().create().fromJson(lineJson, LineBean.class);
                System.out.println("-->" + bean.getData());
                //判断是否有数据
                if (bean.getData().toString().equals("[]")) {
                    // On page 1 an empty result is reported to the loading view as a first-page
                    // case and clears any old rows; on later pages the rows already shown stay.
                    loadingView.loadSuccess(page == 1);
                    if (page == 1) {
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);//关闭加载更多
                    adapter.notifyDataSetChanged();//刷新数据
                    if (tagFooter) {
                        //添加FooterView
                        tagFooter = false;
                        adapter.addFooterView(footerView);
                    }
                } else {
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();  //结束刷新
                    if (page <= 1) {
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    // Equals 15 × page; on page 3 it is 45, so load-more stays on only if all
                    // three pages came back full.
                    int pageEndCount = (15 * (page - 1)) + 15;//计算加载更多条件
                    if (list.size() == pageEndCount) {
                        refreshLayout.setEnableLoadmore(true);//开启加载更多
                        if (!tagFooter) {
                            tagFooter = true;
                            //移除FooterView
                            adapter.removeAllFooterView();
                        }
                    } else {
                        refreshLayout.setEnableLoadmore(false);//关闭加载更多
                        if (tagFooter) {
                            //添加FooterView
                            tagFooter = false;
                            adapter.addFooterView(footerView);
                        }
                    }
                    adapter.notifyDataSetChanged();//刷新数据
                }
            }
        });
    }
}
