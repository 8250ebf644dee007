/*
 * Shows a paged, pull-to-refresh RecyclerView of order items fetched from the expfreesale.json
 * endpoint with tab=1 and 15 items expected per full page. initListener wires the views, the
 * broadcast receiver and the refresh and load-more listeners. Every path that needs data (first
 * lazy load, refresh, load more, broadcast) goes through getData, which signs and sends a GET
 * request. Its callback updates the shared list in place, adjusts page, toggles load-more and
 * attaches or removes the end-of-list footer.
 */
package com.welnevex.wuliu.dingdanguanli.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.utils.MyUtils;
import com.welnevex.wuliu.dingdanguanli.GrabVacancyOrderAdapter;
import com.welnevex.wuliu.dingdanguanli.GrabVacancyOrderBean;
import com.welnevex.base.LazyLoadFragment;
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

public class VacancyOrderPendingFragment extends LazyLoadFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private GrabVacancyOrderAdapter adapter;
    private List<GrabVacancyOrderBean.DataBean> list;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * 1-based page index sent as idx; load more raises it before the request, and a failed or
     * unparseable response lowers it back.
     */
    private int page = 1;
    /**
     * True while footerView is not attached to the adapter; every add or remove of the footer
     * flips it, so the footer is never added twice.
     */
    private boolean tagFooter=true;
    private View footerView;

    @Override
    protected int setContentView() {
        return R.layout.fragment_picktask_check;
    }

    @Override
    protected void initListener() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        // Footer shown under the last item once no further page is expected; it is inflated
        // without a parent so the adapter can attach it.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);

        //动态注册广播接收者
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Any broadcast with this action reloads page 1 through MyBroadcastReceiver; onDestroy
        // unregisters it from the same activity.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("VacancyOrderPendingFragment"));

        // The adapter built in initRecyclerView holds this same list, so it is only mutated in
        // place and never reassigned afterwards.
        list = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1; the indicator closes after 2000 ms whatever the
                // response, and load more is re-enabled in case the list had been exhausted.
                page = 1;
                getData();
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before getData so the request asks for the next page.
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

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GrabVacancyOrderAdapter(getActivity(), R.layout.item_gv_order, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), VacancyOrderDetailsActivity.class);
                // position indexes list directly; the item's lid goes to the details screen as the
                // string extra oid.
                intent.putExtra("oid", list.get(position).getLid() + "");
                startActivity(intent);
            }
        });
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myBroadcastReceiver);
	}
    private void getData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A new random int is sent in the query and is also part of the signed map.
        int randomIndex;
        Random random = new Random();
        randomIndex = random.nextInt();
        // The sign is computed from this map, so it carries the same four values as the query
        // string; change both together.
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", randomIndex + "");
        map.put("tab", "1");
        map.put("idx", page + "");
        String url = "https://m.2.example/default/mine/expfreesale.json?" + "tab" + "=1&idx=" + page + "&ticket=" + ticket + "&random=" + randomIndex + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolling back lets a retried load more ask for the same page again; page
                        // 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(recyclerView.getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new GsonBuilder().create();
                        GrabVacancyOrderBean grabVacancyOrderBean = gson.fromJson(response, GrabVacancyOrderBean.class);
                        // Null body or missing data is treated like a failed page: page rolls back
                        // and the list is left as it was.
                        if (grabVacancyOrderBean == null || grabVacancyOrderBean.getData() == null) {
                            if (page > 1) {
                                page--;
                            }
                            return;
                        }
                        // An empty data collection prints as "[]". On page 1 the list is emptied;
                        // on later pages earlier items stay, and in both cases load more is
                        // disabled and the footer shown.
                        if (grabVacancyOrderBean.getData().toString().equals("[]")) {
                            if (page == 1) {
                                list.clear();
                            }
                            refreshLayout.setEnableLoadmore(false);
                            adapter.notifyDataSetChanged();
                            if (tagFooter) {
                                tagFooter=false;
                                adapter.addFooterView(footerView);
                            }
                        } else {
                            refreshLayout.finishRefresh();
                            // On page 1 the new items replace the old ones instead of being
                            // appended.
                            if (page <=1) {
                                list.clear();
                            }
                            list.addAll(grabVacancyOrderBean.getData());
                            // s equals page * 15, the item count if every page so far came back
                            // full. Example: page 2 after 15 + 15 items gives 30 == 30, so load
                            // more stays on and the footer is removed; 15 + 9 = 24 ≠ 30 turns load
                            // more off and adds the footer.
                            int s = (page - 1) * 15 + 15;
                            if (list.size() == s) {
                                refreshLayout.setEnableLoadmore(true);
                                if (!tagFooter) {
                                    tagFooter=true;
                                    adapter.removeAllFooterView();
                                }
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                                if (tagFooter) {
                                    tagFooter=false;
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
            // Restarts from page 1; the old items are cleared only when the new response carries
            // data.
            page = 1;
            getData();
        }
    }
}
