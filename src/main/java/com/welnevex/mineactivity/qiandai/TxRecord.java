/*
 * Shows a pull-to-refresh, paged list of withdrawal records. The page field is shared by the
 * refresh listener, the load-more listener and the request callbacks, and it is sent as the "idx"
 * parameter. Each response is parsed with Gson into maps, the same list the adapter displays. Page
 * 1 replaces the contents and later pages append. Tapping a row opens the withdrawal detail screen
 * with that row's cid.
 */
package com.welnevex.mineactivity.qiandai;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.TiXianjiLuInfo;
import com.welnevex.Entity.TiXianjiLubean;
import com.welnevex.R;
import com.welnevex.adapter.Adapter_dongjie;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.zijinliushui.TiXianXiangQingActivity;
import com.welnevex.utils.MyUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

//提现记录

public class TxRecord extends BaseActivity {

    /**
     * Created in loadViewLayout so it exists before setMainUI hands it to the adapter. The adapter
     * shows this same instance, so changing it and calling notifyDataSetChanged updates the list.
     */
    private ArrayList<TiXianjiLuInfo> maps;
    private RecyclerView recyclerView;
    private Adapter_dongjie adapter;
    private View footerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts at 1, and the callbacks keep it at 1 or above.
     */
    private int page = 1;//当前页面页数

    private TextView tv_title;
    private ImageView iv_back;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tx_record);
        maps = new ArrayList<>();
    }

    @Override
    protected void setMainUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(TxRecord.this).inflate(R.layout.footer_loding_complete, null);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("提现记录");
        adapter = new Adapter_dongjie(TxRecord.this, R.layout.item_zijin_dongjie, maps);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the next response replace the list. Re-enabling
                // load-more undoes the switch-off made when a later page came back empty.
                page = 1;
                initData();
                // The indicator closes after a fixed 2000 ms delay, independent of when the
                // response actually arrives; the same holds for finishLoadmore below.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is advanced before the request; a failed request steps it back.
                page++;
                System.out.println("页码--》" + page);
                initData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(TxRecord.this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(TxRecord.this, TiXianXiangQingActivity.class);
                // position indexes maps directly, which relies on the adapter rows matching the
                // list one to one.
                intent.putExtra("cid", maps.get(position).getCid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
        initData();
    }

    private void initData() {
        params = new HashMap<>();
        params.put("idx", "" + page);
        MyUtils.getHttps(TxRecord.this, false, params,
                "https://m.api.example/v2/default/mine/cash.json?",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoes the increment made by load-more. For example, if page goes from 2
                        // to 3 and the request fails, page returns to 2, so the next load-more
                        // asks for page 3 again. A failure on page 1 leaves the page unchanged.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new GsonBuilder().create();
                        TiXianjiLubean tiXianjiLubean = gson.fromJson(response, TiXianjiLubean.class);
                        // The first page replaces the whole list; later pages are appended to it.
                        // Empty data on a later page turns load-more off; otherwise a null result or
                        // empty data shows the network error toast and closes the screen.
                        if (tiXianjiLubean != null && !tiXianjiLubean.getData().isEmpty()) {
                            if (page == 1) {
                                maps.clear();
                            }
                            maps.addAll(tiXianjiLubean.getData());
                            adapter.notifyDataSetChanged();
                        } else if (tiXianjiLubean != null && page > 1) {
                            refreshLayout.setEnableLoadmore(false);
                        } else {
                            showToast("网络异常");
                            finish();
                        }
                    }
                });
    }

}
