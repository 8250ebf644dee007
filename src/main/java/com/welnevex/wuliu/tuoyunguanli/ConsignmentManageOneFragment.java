/*
 * Shows the first tab of a paged consignment list inside a fragment and reloads it on
 * pull-to-refresh, on load-more and when a broadcast with action "ConsignmentManageOneFragment"
 * arrives. Each getData call builds a signed GET URL from a ticket, a random number, the tab and
 * the page, then parses the reply with Gson into ConsignmentManageBean. The reply is merged into
 * the list that MyConsignmentManageAdapter renders. page, list, tagFooter and the footer view are
 * shared by all three reload paths. Tapping a row opens LobbyDetailActivity with the row's cid.
 */
package com.welnevex.wuliu.tuoyunguanli;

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
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.TongYongCallback;
import com.welnevex.wuliu.dingdanguanli.LobbyDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

/**
 * 托运管理*/

public class ConsignmentManageOneFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private MyConsignmentManageAdapter adapter;
    private List<ConsignmentManageBean.DataBean> list;
    /**
     * Created and registered once in initListener, then unregistered in onDestroy through the same
     * host activity.
     */
    private MyBroadcastReceiver myBroadcastReceiver;

    private int page = 1;//默认的页码为1
    private View footerView;//底部显示没有更多数据了布局
    /**
     * True while the "no more data" footer is not attached; every add or remove of the footer
     * flips it.
     */
    private boolean tagFooter = true;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are not applied against the
        // fragment container.
        View view = inflater.inflate(R.layout.fragment_picktask_all, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Inflated once and reused whenever the adapter needs the end-of-list footer.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners and the adapter are set up before the first load, so the response callback
        // always finds a non-null list and adapter.
        initListener();
        initData();
    }

    private void initListener() {
        // 注册广播接收器
        if (myBroadcastReceiver == null) {
            // The null check keeps a second initListener call from registering another receiver.
            myBroadcastReceiver = new MyBroadcastReceiver();
            getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("ConsignmentManageOneFragment"));
        }
        // Must be created before initRecyclerView, because the adapter is given this same list
        // instance.
        list = new ArrayList<>();

        //刷新、加载更多数据
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets to the first page so the response replaces the rows instead of appending.
                page = 1;
                getData();
                // Stops the animation after 2000 ms whatever the request does, and re-enables
                // load-more that an earlier end-of-list reply may have turned off.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request; onError steps it back so a retry asks for the same
                // page.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });

        initRecyclerView();
    }


    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host activity is cast to TongYongCallback, so hosting this fragment in an activity
        // that does not implement it throws ClassCastException here.
        adapter = new MyConsignmentManageAdapter(getActivity(), R.layout.item_my_consignment, list, (TongYongCallback) getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), LobbyDetailActivity.class);
                // Reads the row from the fragment's list by adapter position; the footer sits
                // after all rows, so a tapped row's position stays inside the list.
                intent.putExtra("cid", list.get(position).getCid());
                startActivity(intent);

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListener on the same activity.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private void initData() {
        getData();
    }
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast reloads from page 1, the same as a pull-to-refresh.
            page = 1;
            getData();
        }
    }
    private void getData() {
        // If getTicket throws, the stack trace is printed and no request is sent, so the list
        // keeps its current rows.
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A fresh random int per request goes into both the signed map and the URL, so every
        // request carries a different signature input.
        Random random = new SecureRandom();
        int r = random.nextInt();
        //签名参数
        Map<String, String> params = new HashMap<>();
        params.put("ticket", ticket);
        params.put("random", "" + r);
        params.put("tab", "0");
        // These four entries are what MyUtils.getMd5 signs; the URL must carry the same tab, idx,
        // ticket and random values, or the sign will not match them.
        params.put("idx", "" + page);

        // The URL repeats each signed value as a query parameter and appends the resulting sign.
        String url = "https://m.2.freight.example/default/mine/carry.json?do=load_default&tab=0&idx="+page+"&ticket=" + ticket + "&random=" + r + "&sign=" + MyUtils.getMd5(params);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Keeps page at least 1 so a failed first load does not move to page 0.
                if (page > 1) {
                    page--;
                }
                // Uses the RecyclerView's context to show the toast.
                Toast.makeText(recyclerView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("tag", "=========response==>" + response);
                Gson gson = new GsonBuilder().create();
                ConsignmentManageBean bean = gson.fromJson(response, ConsignmentManageBean.class);
                // A reply with no data array is ignored and leaves the list as it was.
                if (bean == null || bean.getData() == null) {
                    return;
                }

                // An empty array, detected by its string form "[]", clears the list only on page
                // 1, then disables load-more and attaches the footer once.
                if (bean.getData().toString().equals("[]")) {
                    if (page == 1) {
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);//加载更多
                    adapter.notifyDataSetChanged();
                    if (tagFooter) {
                        tagFooter = false;
                        adapter.addFooterView(footerView);//添加底部显示没有更多数据了布局
                    }


                } else {
                    // Page 1 replaces the rows and later pages append; load-more stays on only
                    // while the total equals page*15, for example 45 rows after page 3.
                    refreshLayout.finishRefresh();

                    if (page <= 1) {
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    //判断是否有更多数据，因为我们每页显示的数据为15条所以每页的size应该等于15
                    int pageSize = ((page - 1) * 15) + 15;
                    if (list.size() == pageSize) {
                        refreshLayout.setEnableLoadmore(true);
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
