/*
 * Shows a paged, pull-to-refresh list of recommended vehicle sources for one category tid, with a
 * banner header that can include a countdown. setListener creates list and adapter and hooks
 * refresh and load-more to getData. The response callback in getData relies on those objects
 * already existing. Each response either replaces the list (page 1) or appends to it. A footer
 * marks the end of the data and a flag makes sure it is added at most once. For tid 3 the request
 * goes to a different endpoint, and the header runs a CountDownTimer that is kept across refreshes
 * until it finishes.
 */
package com.welnevex;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.CheYuanmorebean;
import com.welnevex.Entity.SYCheYuanInfo;
import com.welnevex.adapter.Adapter_sy_cheyuan;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class TuiJianCheYuanMoreActivity extends BaseActivity {

    private Context context;
    private RelativeLayout time;
    private TextView day,hour,fen,miao,jili;
    private TextView title;
    private ImageView img;
    private int tid;
    private ListView grd;
    private Adapter_sy_cheyuan adapter;
    private View footerView;
    /**
     * True means the "no more data" footer is not attached. Every add or remove checks and flips
     * it, so the footer is never added twice or removed when it is absent.
     */
    private boolean tagFooter = true;
    /**
     * One-based page index sent as "idx". Refresh resets it to 1 and load-more raises it before
     * the request.
     */
    private int page;
    private List<SYCheYuanInfo> list;
    private SmartRefreshLayout refreshLayout;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tui_jian_che_yuan_more);
        context=this;

    }

    @Override
    protected void setMainUI() {

        refreshLayout=(SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_loding_complete, null);
        grd=(ListView) findViewById(R.id.grd);
        try {
            // A missing or non-numeric "tid" extra throws from parseInt. It is caught and falls
            // back to 0.
            tid= Integer.parseInt(getIntent().getStringExtra("tid"));
        }catch (Exception e){
            tid=0;
        }
       // The banner, title text and countdown views live in this header. The header scrolls with
       // the list rather than staying fixed.
       View view=LayoutInflater.from(this).inflate(R.layout.head_sy_more,null);

        time=(RelativeLayout)view.findViewById(R.id.time);
        img=(ImageView)view.findViewById(R.id.img);
        day=(TextView)view.findViewById(R.id.day);
        hour=(TextView)view.findViewById(R.id.hour);
        fen=(TextView)view.findViewById(R.id.fen);
        miao=(TextView) view.findViewById(R.id.miao);
        jili=(TextView)view.findViewById(R.id.jili);
        title=(TextView) findViewById(R.id.tv_title);
        grd.addHeaderView(view);
    }

    @Override
    protected void setListener() {
        setlistener();
    }

    @Override
    protected void processLogic() {
        page = 1;
        getData();
    }
    /**
     * list must be created here, before getData's callback runs, because the callback clears and
     * fills it. The adapter keeps this same list instance, so callbacks only mutate it and then
     * notify.
     */
    private void setlistener() {
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                getData();
                // The refresh spinner is closed after 2000 ms whether or not the response has
                // arrived. A non-empty response also closes it earlier.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is raised before the request and is not rolled back on error. A failed
                // load-more therefore skips that page next time.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        adapter = new Adapter_sy_cheyuan(context,list,!TextUtils.isEmpty(SPHelper.getTicket()),tid);
        grd.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });
    }
    /**
     * Builds the request from the ticket, a random value, the page and tid. If MyUtils.getTicket
     * throws, it returns without sending anything, so refresh and load-more then do nothing.
     */
    private void getData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int suijishu = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", suijishu + "");
        map.put("idx", page + "");
        map.put("tid", tid + "");
        String url_cont = "http://m.2.carshipping.example/default/bss/sell.json?do=sell_more";

        // tid 3 switches to the "flash" endpoint, but the same parameters are still sent.
        if (tid == 3) {
            url_cont="http://m.2.carshipping.example/default/bss/sell.json?do=flash";
        }

        System.out.println("url--url_cont->" + url_cont);
        MyUtils.getHttps(context, true, map, url_cont, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("tag", "=======cheyuangengduo=======>" + response);


                Gson gson = new GsonBuilder().create();
                CheYuanmorebean bean = gson.fromJson(response, CheYuanmorebean.class);

                // An empty data payload ends paging. On page 1 it also empties the list, so a
                // refresh that returns nothing clears the screen.
                if (bean.getData().toString().equals("[]")) {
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
                        // Only tids 2, 3 and 4 get a banner image and a background colour from the
                        // response. getCollor must be a colour string that Color.parseColor
                        // accepts.
                        if (tid == 2 || tid == 4||tid==3) {

                            Glide.with(context).load(bean.getData().getBanners3()).error(R.drawable.log_defout).into(img);
                            refreshLayout.setBackgroundColor(Color.parseColor(bean.getData().getCollor()));
                            if (tid==3){
                                time.setVisibility(View.VISIBLE);
                                // A new countdown starts only when none exists or the last one has
                                // finished. A refresh while one is running keeps the old timer and
                                // the old explain text.
                                if (timer==null||isshuaxintime) {
                                    jili.setText(bean.getData().getExplain());
                                    timer = null;
                                    isshuaxintime=false;
                                    // getLesc is read as seconds and converted to milliseconds.
                                    // The timer ticks once per second.
                                    timer = new CountDownTimer(Long.parseLong(bean.getData().getLesc()) * 1000, 1000) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                            // Each field is derived from the remaining
                                            // milliseconds. For example, 90061000 ms is 90061 s:
                                            // day 90061/3600/24 = 1, hour 25%24 = 1, minute
                                            // 1501%60 = 1, second 90061%60 = 1.
                                            day.setText(String.format(millisUntilFinished / 1000 / 3600 / 24 + "", "%2d"));

                                            hour.setText(String.format(millisUntilFinished / 1000 / 3600 % 24 + "", "%2d"));

                                            fen.setText(String.format(millisUntilFinished / 1000 / 60 % 60 + "", "%2d"));

                                            miao.setText(String.format(millisUntilFinished / 1000 % 60 + "", "%2d"));

                                        }

                                        @Override
                                        public void onFinish() {

                                             // Marks the timer as done, so the next page-1
                                             // response starts a new countdown.
                                             isshuaxintime=true;

                                            day.setText("00");

                                            hour.setText("00");

                                            fen.setText("00");

                                            miao.setText("00");
                                        }
                                    }.start();
                                }
                            }


                        }
                        title.setText(bean.getData().getTitle());

                    }
                    list.addAll(bean.getData().getSell());

                    // a full page holds 15 items; fewer means there is nothing more to load
                    int s = (page-1)*15+15;

                    // The list is exactly full when it holds page*15 items. For example, page 2
                    // with 15 new items gives 30 == 30, so load-more stays on. Page 2 with 7 new
                    // items gives 22, so load-more turns off and the footer is shown.
                    if (list.size() == s) {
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
    /**
     * Stays null until the first tid-3 page-1 response. isshuaxintime starts true, so that first
     * response always starts a countdown.
     */
    CountDownTimer timer;
    boolean isshuaxintime=true;
}
