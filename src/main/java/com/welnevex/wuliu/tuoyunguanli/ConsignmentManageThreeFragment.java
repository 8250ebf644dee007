/*
 * Lists the user's consignments for the server's tab=2 in a RecyclerView, fetched page by page. A
 * fetch happens on each onStart, on pull-down refresh, on load-more and when a broadcast with
 * action "ConsignmentManageThreeFragment" arrives. Each of these paths sets or changes page and
 * then calls getData. getData signs the request and, in its callback, replaces or extends the
 * shared list and switches load-more and the end-of-list footer on or off. initListener must run
 * before any fetch, because it creates the list and adapter that the response handler changes.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import okhttp3.Call;

public class ConsignmentManageThreeFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<ConsignmentManageBean.DataBean> list;
    private MyConsignmentManageAdapter adapter;
    /**
     * 1-based page index sent as idx. It is reset to 1 on start, refresh and broadcast, raised by
     * load-more, and lowered again if that request fails.
     */
    private int page = 1;
    private View footerView;
    /**
     * True while the footer is not attached. The flag keeps addFooterView from stacking copies and
     * keeps removeAllFooterView from running when nothing was added.
     */
    private boolean tagFooter = true;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picktask_all, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every return to the started state reloads from the first page, so the list is rebuilt
        // rather than appended to.
        page = 1;
        initData();
    }

    private void initListener() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("ConsignmentManageThreeFragment"));
        // The adapter is built around this same list instance, so the response handler can clear
        // and fill it and then only needs to call notifyDataSetChanged.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The indicator is closed after 2000 ms whether or not the asynchronous request
                // has returned. Load-more is re-enabled in case an earlier short page turned it
                // off.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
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
        // The host activity must implement TongYongCallback, or this cast throws
        // ClassCastException.
        adapter = new MyConsignmentManageAdapter(getActivity(), R.layout.item_my_consignment, list,(TongYongCallback) getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(),LobbyDetailActivity.class);
                intent.putExtra("cid",list.get(position).getCid());
                startActivity(intent);
            }
        });
    }

    /**
     * 销毁广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListener, so broadcasts stop reaching this fragment
        // once it is destroyed.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private void initData(){
        getData();
    }

    private void getData() {
        String cookie;
        try {
            cookie = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            // Without a ticket, no request is sent and the list is left as it was.
            return;
        }
        SecureRandom random = new SecureRandom();
        int sign = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", cookie);//用户的身份唯一凭证

        map.put("random", sign+"");//随机数
        map.put("tab", "2");
        map.put("idx", page + "");
        // The sign value is what MyUtils.getMd5 returns for the same four parameters that also
        // appear in the query string, with a fresh random number on each call.
        String main = MyUtils.getMd5(map);
        String url = "https://m.2.logistics.example/default/mine/carry.json?do=load_default&tab=2&idx=" + page + "&ticket=" + cookie + "&random=" + sign + "&sign=" + main;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (page > 1) {
                    // Undoes the load-more increment so the next load-more asks for the same page
                    // again. Page 1 is never lowered.
                    page--;
                }
                Toast.makeText(recyclerView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("tag", "====tab=2=====>" + response);
                ConsignmentManageBean consignmentManageBean = new GsonBuilder().create().fromJson(response, ConsignmentManageBean.class);
                if (consignmentManageBean == null || consignmentManageBean.getData() == null) {
                    return;
                }
                // An empty list prints as [], so this branch handles a page with no rows. On page
                // 1 the list is emptied, and in either case load-more stops and the footer is
                // shown; page is not lowered here.
                if (consignmentManageBean.getData().toString().equals("[]")) {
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
                    list.addAll(consignmentManageBean.getData());

                    // A page counts as full when the list holds exactly 15 rows for every page
                    // loaded so far. For page 3, a is 30 and b is 45, so 45 rows keep load-more
                    // on, while 44 or fewer end the list and show the footer.
                    int a = (page - 1) * 15;
                    int b = a + 15;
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
            }
        });
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            getData();
        }
    }
}
