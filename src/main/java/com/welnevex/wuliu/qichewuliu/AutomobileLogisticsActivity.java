/*
 * Shows the automobile logistics home screen. It has a rolling banner pager fed by a banner
 * request, a list of popular routes fed by a hot-list request, and buttons that open route search,
 * vacancy grabbing, consignment management and order release. setMainUI finds the views,
 * setListener wires clicks, registers a broadcast receiver and installs an empty route adapter,
 * and processLogic starts both requests. Banner data goes from the request callback into
 * bannerList and then through message 100 on mHandler, which builds a new pager adapter; route
 * data replaces list and its adapter directly in the callback. Three of the buttons open their
 * screens only when MyUtils.getTicket returns a usable ticket.
 */
package com.welnevex.wuliu.qichewuliu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.dingdanguanli.ReleaseConsignmentOrderActivity;
import com.welnevex.wuliu.qiangkongwei.VacancyHallActivity;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

/**
 * 汽车物流
 */
public class AutomobileLogisticsActivity extends BaseActivity implements View.OnClickListener {
    private RollPagerView rollViewPager;
    /**
     * Replaced by a new list on every banner response, and read by mHandler when it builds the
     * pager adapter.
     */
    private List<HomeBean.DataBean.BannersBean> bannerList;
    private TestNormalAdapter adapter;
    private SQLiteDatabase db;

    private MyListView myListView;
    private QueryAdapter queryAdapter;
    /**
     * Starts as an empty list in initListener and is then replaced wholesale by inithotline's
     * response, together with a new QueryAdapter, rather than refilled in place.
     */
    private List<QueryBean> list;
    private TextView tvRight;

    private int START_PLACE = 2;
    private int END_PLACE = 3;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_automobile_logistics);
    }

    @Override
    protected void setMainUI() {
        init();

    }

    @Override
    protected void setListener() {
        initListener();
    }

    @Override
    protected void processLogic() {
        getBanner();

        inithotline();
    }

    /**
     * Requests the popular routes with no parameters and expects a JSON array that Gson maps onto
     * QueryBean objects. A new adapter is built around the new list, so no notifyDataSetChanged
     * call is needed. On error nothing changes, and the empty list set up in initListener stays on
     * screen.
     */
    private void inithotline() {
        Map<String, String> params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, "http://api.example/v2/default/exp/query.json?do=hot_list", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The anonymous TypeToken subclass keeps the generic element type, which a plain
                // class literal cannot carry, so Gson creates QueryBean items instead of generic
                // maps.
                Type type = new TypeToken<ArrayList<QueryBean>>() {
                }.getType();
                list =  new GsonBuilder().create().fromJson(response, type);
                queryAdapter = new QueryAdapter(AutomobileLogisticsActivity.this, list);
                myListView.setAdapter(queryAdapter);
                Log.i("tag","=====================list.size()=================>"+list.size());

            }
        });
    }

    /**
     * Must run before initListener and setRollViewPager, because both use the myListView or
     * rollViewPager found here.
     */
    private void init() {
        rollViewPager = findViewById(R.id.roll_view_pager);

        findViewById(R.id.iv_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setText("汽车物流");

        myListView = findViewById(R.id.listView);

    }

    /**
     * The receiver registered here is paired with unregisterReceiver in onDestroy. Any broadcast
     * whose action is the string AutomobileLogisticsActivity triggers a fresh banner request.
     */
    private void initListener() {
        findViewById(R.id.tv_pending_quotation).setOnClickListener(this);

        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, new IntentFilter("AutomobileLogisticsActivity"));

        findViewById(R.id.release_consignment).setOnClickListener(this);
        findViewById(R.id.grab_vacancy).setOnClickListener(this);
        findViewById(R.id.grab_wuliuxuqiu).setOnClickListener(this);

        // An empty list and adapter give the list view something to draw until inithotline's
        // response replaces both.
        list = new ArrayList<>();
        queryAdapter = new QueryAdapter(this, list);
        myListView.setAdapter(queryAdapter);
        setRollViewPager();

    }

    private void setRollViewPager() {
        rollViewPager.setHintAlpha(0);
        // The hint view draws one dot per banner page; its two colour arguments are the focused
        // dot colour and the normal dot colour, in that order.
        rollViewPager.setHintView(new ColorPointHintView(this, R.color.colorPrimaryDark, Color.WHITE));

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initListener, so broadcasts no longer reach this
        // finished activity.
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Each received broadcast re-runs getBanner, so another screen can refresh this pager by
     * sending the action registered in initListener.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getBanner();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity. Message 100 is the only code handled, and getBanner sends it once
     * bannerList holds the new banners.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Builds a new adapter from the current bannerList, then resume restarts the
                    // pager's automatic rolling over the new pages.
                    adapter = new TestNormalAdapter(bannerList);
                    rollViewPager.setAdapter(adapter);
                    rollViewPager.resume();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    // 获取banner图片
    private void getBanner() {
        // Builds a signed banner URL from a fresh random int, which may be negative. The same
        // value goes both into the map given to MyUtils.getMd5 and into the query string: a draw
        // of -42 puts random=-42 in the map and random=-42 in the URL beside the matching sign.
        // The parameters already sit in the URL, which is why an empty map is passed to OkHttpGet.
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        String url = "http://api.example/default/exp/banner.json?random=" + i + "&sign=" + MyUtils.getMd5(map);
        System.out.println("url--->" + url);

        HttpUtils.getInstance().OkHttpGet(AutomobileLogisticsActivity.this, true, url, new HashMap<String, String>(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<ArrayList<HomeBean.DataBean.BannersBean>>() {
                }.getType();
                // The response is read as a bare JSON array of banners, not wrapped in a HomeBean.
                // It is copied into a fresh list before message 100 hands it to mHandler.
                List<HomeBean.DataBean.BannersBean> bean = new GsonBuilder().create().fromJson(response, type);
                bannerList = new ArrayList<HomeBean.DataBean.BannersBean>();
                bannerList.addAll(bean);
                mHandler.sendEmptyMessage(100);

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. The three ordering entries first read the login ticket and return
        // without navigating when it is empty or exactly a single comma; an exception from reading
        // the ticket or starting the screen is only printed.
        switch (v.getId()) {
            case R.id.tv_pending_quotation://挂涵待报价
                Intent intent = new Intent(AutomobileLogisticsActivity.this, XianLuChaXunActivity.class);
                startActivity(intent);
                break;
            case R.id.grab_vacancy://抢空位
                //判断是否登入
                try {
                    String ticket = MyUtils.getTicket(AutomobileLogisticsActivity.this);
                    if (",".equals(ticket) || TextUtils.isEmpty(ticket)) {
                        return;
                    }
                    Intent intent2 = new Intent(AutomobileLogisticsActivity.this, VacancyHallActivity.class);
                    startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.grab_wuliuxuqiu://抢物流需求
                try {
                    String ticket = MyUtils.getTicket(AutomobileLogisticsActivity.this);
                    if (",".equals(ticket) || TextUtils.isEmpty(ticket)) {
                        return;
                    }
                    Intent intent3 = new Intent(AutomobileLogisticsActivity.this, ConsignmentManageActivity.class);
                    startActivity(intent3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.release_consignment://发布物流订单
                try {
                    String ticket = MyUtils.getTicket(AutomobileLogisticsActivity.this);
                    if (",".equals(ticket) || TextUtils.isEmpty(ticket)) {
                        return;
                    }
                    Intent intent4 = new Intent(AutomobileLogisticsActivity.this, ReleaseConsignmentOrderActivity.class);
                    startActivity(intent4);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_back://返回键
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Adapter over the popular routes. getCount reports 0 for a null or empty list, so the list
     * view asks for no rows until data arrives.
     */
    class QueryAdapter extends BaseAdapter {
        Context context;
        List<QueryBean> list;
        ViewHolder holder;

        public QueryAdapter(Context context, List<QueryBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated only when the list view has no row to recycle. The ViewHolder
            // stored as the tag spares recycled rows the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_query, null);
                holder.start = convertView.findViewById(R.id.tv_item_start);
                holder.end = convertView.findViewById(R.id.tv_item_end);
                holder.tv_amt = convertView.findViewById(R.id.tv_amt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            log("-------list.get(position).getFrtext()----->" + list.get(position).getFrtext());
            holder.start.setText(list.get(position).getFrtext());
            holder.end.setText(list.get(position).getTrtext());
            // amt must be a numeric string, because Double.parseDouble throws on null or
            // non-numeric text before df is applied.
            holder.tv_amt.setText(df.format(Double.parseDouble(list.get(position).getAmt())));

            return convertView;
        }
    }

    class ViewHolder {
        TextView start, end, tv_amt;

    }

    /**
     * Supplies a new ImageView for each banner page. Glide loads the page's src, showing
     * log_defout while loading and when loading fails, and FIT_XY stretches the image to fill the
     * page without keeping its aspect ratio.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {
        List<HomeBean.DataBean.BannersBean> list;

        public TestNormalAdapter(List<HomeBean.DataBean.BannersBean> list) {
            this.list = list;
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            Log.e("TAG", "getView: " + list.get(position).getSrc());
            Glide.with(AutomobileLogisticsActivity.this).load(list.get(position).getSrc()).placeholder(R.drawable.log_defout)
                    .error(R.drawable.log_defout).into(view);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return view;
        }

        @Override
        public int getCount() {
            // The page count equals the banner count, so an empty banner array gives a pager with
            // no pages.
            return list.size();
        }
    }

}
