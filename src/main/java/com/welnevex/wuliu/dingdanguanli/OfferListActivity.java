/*
 * Shows the quote history for one item, identified by the "cid" intent extra. It has a header with
 * a count and the latest quoter, and a paged list below it with pull-to-refresh and load-more. The
 * refresh and load-more listeners only change the page number and call getDataList. getDataList's
 * callback merges each 15-item page into the list the adapter shares and decides whether more
 * pages may exist. getDateInit fills the header views with a separate request, and the list and
 * adapter are created in setListener, so it must run before processLogic starts any request.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.OfferListBean;
import com.welnevex.R;
import com.welnevex.adapter.OfferListAdapter;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.CommonLoadingView;
import com.welnevex.wuliu.qiangkongwei.GlideCircleTransform;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferListActivity extends BaseActivity implements View.OnClickListener {
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private OfferListAdapter adapter;
    private List<OfferListBean.DataBean> list;
    /**
     * One-based page index sent as "idx"; refresh resets it to 1 and load-more increments it
     * before requesting.
     */
    private int page = 1;
    private ImageView circleImageView;
    private TextView tvCnt, tvName, tvTime;
    private LinearLayout llNo;
    /**
     * True while the "no more data" footer is not attached; each add or remove flips it, so the
     * footer is never added twice.
     */
    boolean tagFooter = true;
    private View footerView;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_offer_list);
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("报价记录");
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Inflated once and reused, so the same footer can be attached and detached repeatedly.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        list=new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getDataList(); //重新请求数据
                // Re-enables load-more, because an earlier short or empty page disables it.
                refreshLayout.setEnableLoadmore(true);
            }
        });

        //加载更多调取接口数据
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
               page++;
                System.out.println("页码--》"+page);
                getDataList();
                // Ends the load-more animation after 2000 ms whatever the request outcome.
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    @Override
    protected void processLogic() {
        // autoRefresh runs the refresh listener, which loads page 1, while getDateInit loads the
        // header at the same time.
        refreshLayout.autoRefresh();
        getDateInit();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list instance that getDataList clears and appends to, so
        // notifyDataSetChanged is enough to redraw.
        adapter = new OfferListAdapter(this, R.layout.item_offer_list, list);
        recyclerView.setAdapter(adapter);
        View headerView = LayoutInflater.from(this).inflate(R.layout.offer_list_header, null);
        circleImageView = headerView.findViewById(R.id.iv_head);
        tvCnt = headerView.findViewById(R.id.tv_cnt);
        llNo = headerView.findViewById(R.id.ll_no);
        tvName = headerView.findViewById(R.id.tv_name);
        tvTime = headerView.findViewById(R.id.tv_time);
        // The header scrolls with the list as the adapter's header row; its views are kept in
        // fields for getDateInit to fill.
        adapter.addHeaderView(headerView);
    }

    private void getDataList() {
        // params is an inherited field that getDateInit also overwrites; each request builds a new
        // map before using it.
        params = new HashMap<>();
        params.put("cid", getIntent().getStringExtra("cid"));

        params.put("idx", "" + page);
        MyUtils.getHttps(OfferListActivity.this, true, params, "https://m.2.app.example/v2/default/mine/carry.json?do=offers", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.finishRefresh();
                loadingView.loadError();
                // Undoes the load-more increment so the next load-more asks for the same page
                // again; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new GsonBuilder().create();
                OfferListBean bean = gson.fromJson(response, OfferListBean.class);
                System.out.println("-->"+bean.getData());
                // An empty list prints as "[]", so this branch handles a page with no items.
                if (bean.getData().toString().equals("[]")) {
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    // An empty first page clears old rows, leaving only the header and the footer.
                    if(page==1){
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);
                    adapter.notifyDataSetChanged();
                    if(tagFooter) {
                        tagFooter = false;
                        adapter.addFooterView(footerView);
                    }
                } else {
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    if (page <= 1) {
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    // Expected total if every page so far held 15 items, i.e. page * 15. Example:
                    // on page 2 with 30 items, load-more stays on and the footer is removed; with
                    // 27 items the last page was short, so load-more is disabled and the footer is
                    // added.
                    int a = (page - 1) * 15 + 15;
                    if (list.size() == a) {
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

    //头部设置
    private void getDateInit() {
        params = new HashMap<>();
        params.put("cid", getIntent().getStringExtra("cid"));
        HttpUtils.getInstance().OkHttpGet(OfferListActivity.this, true, "https://m.2.app.example/v2/default/mine/carry.json?do=get", params, new StringCallback() {
            // A failed header request leaves the header views unchanged and shows no error view.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // "cnt" is shown as a count inside the header text.
                    tvCnt.setText("(共" + obj.getString("cnt") + "次)");
                    // getString returns the raw text of "info"; "[]" means there is no record,
                    // which hides the latest-quoter block.
                    if (obj.getString("info").toString().equals("[]")) {
                        llNo.setVisibility(View.GONE);
                    } else {
                        llNo.setVisibility(View.VISIBLE);
                        JSONObject info = obj.getJSONObject("info");
                        // Loads the avatar clipped to a circle, with the default avatar shown
                        // while loading or on failure.
                        Glide.with(OfferListActivity.this).load(info.optString("head")).placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar).transform(new GlideCircleTransform(OfferListActivity.this)).into(circleImageView);
                        tvName.setText(info.optString("uname"));
                        tvTime.setText(info.optString("mtime"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
