/*
 * Shows a paged list of listings filtered by a start region id and a destination region id,
 * fetched over HTTPS and shown in a RecyclerView inside a SmartRefreshLayout. The start and end
 * rows open a city picker for a result, onActivityResult stores the returned ids in frid and trid,
 * and getData sends them with the page number as idx. Pull-down, onResume and a new pick set page
 * back to 1 and replace the list, while load-more increments page and appends. Each response
 * decides whether load-more stays enabled and whether the end-of-list footer is attached, with
 * tagFooter tracking the footer.
 */
package com.welnevex.wuliu.qiangkongwei;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.CityWuLiuActivity;
import com.welnevex.R;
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

public class VacancyHallActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvStart;
    private TextView tvEnd;
    private LinearLayout llStart;
    private LinearLayout llEnd;
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private VacancyHallAdapter adapter;
    /**
     * The adapter is given this same instance, so getData changes it in place and then calls
     * notifyDataSetChanged. Assigning a new list after initRecyclerView would leave the adapter on
     * the old one.
     */
    private List<VacancyHallBean.DataBean> list;

    /**
     * Empty until a city is picked, and sent as-is in the request parameters.
     */
    private String trid = "";
    private String frid = "";

    /**
     * One-based page index, sent as "idx".
     */
    private int page = 1;
    private View footerView;
    /**
     * True while the footer is not attached. Every add or remove of footerView flips it, so the
     * footer is never added twice.
     */
    private boolean tagFooter=true;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_vacancy_list);
    }

    @Override
    protected void setMainUI() {

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("空位大厅");
        tvTitle.setFocusableInTouchMode(true);
        tvTitle.setFocusable(true);

        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);

        llStart = (LinearLayout) findViewById(R.id.ll_start);
        llEnd = (LinearLayout) findViewById(R.id.ll_end);
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Inflated once with no parent. getData attaches it to the adapter or removes it as the
        // last page is reached or left.
        footerView = LayoutInflater.from(VacancyHallActivity.this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {

        findViewById(R.id.iv_back).setOnClickListener(this);

        llStart.setOnClickListener(this);
        llEnd.setOnClickListener(this);
        // Must exist before initRecyclerView below hands it to the adapter.
        list = new ArrayList<>();
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // Ends the spinner after 2000 ms whatever the request does. A successful non-empty
                // response ends it earlier through finishRefresh in getData.
                refreshlayout.finishRefresh(2000);
                // A previous response may have disabled load-more at the last page, and a fresh
                // first page has to allow it again.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        //加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request goes out. onError decrements it again so a retry
                // asks for the same page.
                page++;
                System.out.println("页码--》"+ page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VacancyHallAdapter(this, R.layout.item_vacancy_hall, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                intent = new Intent(VacancyHallActivity.this, VacancyDetailsActivity.class);
                // The position indexes the shared list, which is the adapter's data. The footer
                // comes after the items, so item positions line up.
                intent.putExtra("fid", list.get(position).getFid());
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches every time the screen comes to the front, including on return from the city
        // picker, starting again from page 1.
        page = 1;
        getData();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_start: {
                Intent intent = new Intent(this, CityWuLiuActivity.class);
                intent.putExtra("checked_rid", frid);
                intent.putExtra("title", "选择起运地址");
                // Request codes 2 and 3 tell onActivityResult which end was picked. The current id
                // is passed along as "checked_rid".
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.ll_end: {
                // Mirrors the start row, with the destination id trid and request code 3.
                Intent intent = new Intent(this, CityWuLiuActivity.class);
                intent.putExtra("checked_rid", trid);
                intent.putExtra("title", "选择目的地址");
                startActivityForResult(intent, 3);
                break;
            }
        }
    }

    private void getData(){
        // A new map on each call, so earlier parameters are never carried over.
        params=new HashMap<>();
        params.put("frid",frid);
        params.put("trid",trid);
        params.put("idx",page+"");

        MyUtils.getHttps(VacancyHallActivity.this,true, params, "https://m.2.app.example/v2/default/exp/free.json?do=list", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the load-more increment. Page 1 is never lowered.
                if (page > 1) page--;
                DialogManager.getInstnce().dismissNormalDialog();
                refreshLayout.finishRefresh();
                // In the error case loadingView shows its error state. The list keeps whatever it
                // already held.
                loadingView.loadError();
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                Gson gson=new GsonBuilder().create();
                // A null result or a missing data array returns here without touching the list,
                // the footer or the load-more state.
                VacancyHallBean hallBean = gson.fromJson(response, VacancyHallBean.class);
                if (hallBean == null || hallBean.getData() == null) {
                    return;
                }

                System.out.println("-->" + hallBean.getData());
                // An empty JSON array parses to an empty list, whose toString is "[]". On page 1
                // the list is cleared. On later pages the items already shown stay, and only
                // load-more is turned off and the footer added.
                if (hallBean.getData().toString().equals("[]")) {
                    if (page == 1) list.clear();
                    refreshLayout.setEnableLoadmore(false);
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
                    list.addAll(hallBean.getData());
                    // Equals page * 15, the count a full run of 15-item pages would reach. For
                    // example, on page 2 with 15 items held, a response of 15 gives 30 == 30, so
                    // load-more stays on. A response of 7 gives 22, so the footer is shown.
                    int s = (page - 1) * 15  + 15;
                    if (list.size() == s ){
                        refreshLayout.setEnableLoadmore(true);
                        if (!tagFooter) {
                            tagFooter = true;
                            adapter.removeAllFooterView();
                        }
                    }else{
                        // A short page is taken as the end of the data.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Drawable drawable = ContextCompat.getDrawable(VacancyHallActivity.this, R.drawable.menu_dropdown_active);
        // setCompoundDrawables draws nothing unless the drawable's bounds are set, so they are
        // taken from its intrinsic minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The picker answers a city pick with RESULT_CANCELED and the extras, so data decides.
        if (requestCode == 2 && data != null) {
            tvStart.setText(data.getStringExtra("cityname"));
            tvStart.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            tvStart.setCompoundDrawables(null, null, drawable, null);
            // Read after the label is updated. startData then checks the labels and getData sends
            // this id. Android calls onActivityResult before onResume, so onResume's fetch also
            // already uses it.
            frid = data.getStringExtra("rid");
            startData(tvStart, tvEnd);

        } else if (requestCode == 3 && data != null) {
            tvEnd.setText(data.getStringExtra("cityname"));
            tvEnd.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            tvEnd.setCompoundDrawables(null, null, drawable, null);
            trid = data.getStringExtra("rid");
            startData(tvStart, tvEnd);
        }
    }

    private void startData(TextView tvStart, TextView tvEnd) {
        // The page is reset even when no fetch follows, so the next fetch, such as the one in
        // onResume, starts from the first page.
        page = 1;
        // Fetches only once both labels differ from their placeholder texts, which means both ends
        // have been picked.
        if (!tvStart.getText().equals("起运地") && !tvEnd.getText().equals("目的地")) {
            getData();
        }
    }

}
