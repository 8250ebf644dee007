/*
 * Shows a message screen with five category tiles and a paged message list, both filled from one
 * JSON endpoint. Each load reads a ticket with MyUtils.getTicket, adds a random nonce and signs
 * those query values with MyUtils.getMd5 before a GET through OkHttpUtils. initData fills the
 * tiles through json, while initListViewData fetches page n and jsonListViewData appends rows to
 * lists, which MyAdapter renders. The shared page counter n goes back to 1 on resume, on pull-down
 * and on a "refresh" result from the details screen, and goes up by one on pull-up. Tapping a tile
 * opens the details screen for its category, and tapping a row marks it read and then follows the
 * scheme URI the server returns.
 */
package com.welnevex.fragment.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welnevex.R;
import com.welnevex.SchemeActivity;
import com.welnevex.base.BaseFragment;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the five category tiles; list rows get their own listeners in
 * MyAdapter.
 */
public class NotificationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Wraps the whole screen. Its pull-down and pull-up gestures drive reloads and paging, and
     * every load outcome must call onRefreshComplete to stop its spinner.
     */
    private PullToRefreshScrollView scrollView;
    private LinearLayout yuncheliu;
    private LinearLayout findcar;
    private LinearLayout order;
    private LinearLayout logistics;
    private LinearLayout zijinliushui;

    /**
     * Each tile has a subtitle, a time and a count view. json fills them and hides the count view
     * when the server count is "0".
     */
    private TextView yuncheliu_subtitle, yuncheliu_time, yuncheliu_num;
    private TextView findcar_subtitle, findcar_time, findcar_num;
    private TextView order_subtitle, order_time, order_num;
    private TextView logistics_subtitle, logistics_time, logistics_num;
    private TextView zijin_subtitle, zijin_time, zijin_num;

    private View view;
    private MyListView listView;
    private MyAdapter adapter;
    /**
     * Rows of the message list, one map per server item. MyAdapter reads this list directly, so
     * any change needs notifyDataSetChanged before it shows.
     */
    private List<Map<String, String>> lists;
    /**
     * Category key passed to the details screen; onClick sets it just before the launch.
     */
    private String type;
    /**
     * 1-based page index of the list. Pull-up increments it; pull-down, onResume and a refresh
     * result set it back to 1.
     */
    private int n = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not applied.
        view = inflater.inflate(R.layout.fragment_message_notification, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be bound first, because the adapter and listeners below use listView, the
        // tiles and scrollView.
        findViewById();
        yuncheliu.setFocusable(true);
        // Created here because onResume runs after this method and clears and refills this same
        // list.
        lists = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1, so both the tiles and the list show the
        // latest server state.
        n = 1;
        lists.clear();
        adapter.notifyDataSetChanged();
        initData();
        initListViewData();
    }

    private void findViewById() {
        yuncheliu_subtitle = (TextView) view.findViewById(R.id.message_yuncheliu_subtitle);
        yuncheliu_time = (TextView) view.findViewById(R.id.message_yuncheliu_time);
        yuncheliu_num = (TextView) view.findViewById(R.id.message_yuncheliu_num);
        findcar_subtitle = (TextView) view.findViewById(R.id.message_findcar_subtitle);
        findcar_time = (TextView) view.findViewById(R.id.message_findcar_time);
        findcar_num = (TextView) view.findViewById(R.id.message_findcar_num);
        order_subtitle = (TextView) view.findViewById(R.id.message_order_subtitle);
        order_time = (TextView) view.findViewById(R.id.message_order_time);
        order_num = (TextView) view.findViewById(R.id.message_order_num);
        logistics_subtitle = (TextView) view.findViewById(R.id.message_logistics_subtitle);
        logistics_time = (TextView) view.findViewById(R.id.message_logistics_time);
        logistics_num = (TextView) view.findViewById(R.id.message_logistics_num);
        zijin_subtitle = (TextView) view.findViewById(R.id.message_zijin_subtitle);
        zijin_time = (TextView) view.findViewById(R.id.message_zijin_time);
        zijin_num = (TextView) view.findViewById(R.id.message_zijin_num);

        yuncheliu = (LinearLayout) view.findViewById(R.id.message_notification_yuncheliu);
        findcar = (LinearLayout) view.findViewById(R.id.message_notification_findcar);
        order = (LinearLayout) view.findViewById(R.id.message_notification_order);
        logistics = (LinearLayout) view.findViewById(R.id.message_notification_logistics);
        zijinliushui = (LinearLayout) view.findViewById(R.id.zijinliushui);
        // 列表
        listView = (MyListView) view.findViewById(R.id.message_listview);
        // 上下拉刷新
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.message_notification_scrollview);
    }

    private void setListener() {
        yuncheliu.setOnClickListener(this);
        findcar.setOnClickListener(this);
        order.setOnClickListener(this);
        logistics.setOnClickListener(this);
        zijinliushui.setOnClickListener(this);

        // 设置上下拉刷新的标签
        ILoadingLayout lable = scrollView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");// 刚下拉时，显示的提示
        lable.setRefreshingLabel("正在刷新数据中...");// 刷新时
        lable.setReleaseLabel("放开以刷新数据");// 下拉到一定距离时，显示的提示
        // 调用上下拉刷新的监听器
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Stamps the loading header with the current date and time, abbreviated, before
                // the reload starts.
                String time = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);
                // Same reset as onResume: page 1, an emptied list, then both requests.
                n = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
                initListViewData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Advances the page before fetching, so the request asks for the next page and its
                // rows are appended to lists.
                n++;
                initListViewData();
            }
        });
    }

    private void initData() {

        // No signed request can be built without a ticket, so the method returns and the tiles
        // keep their old text.
        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        Random rand = new Random();
        // A fresh nonce for each request, placed in both the query and the signed map.
        String random = "" + rand.nextInt();

        // The map holds the same query values as the URL apart from sign, and getMd5 derives the
        // sign from them.
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", random);

        String url = "https://m.host.example/default/msg/index.json?ticket=" + ticket + "&random=" + random + "&sign=" + MyUtils.getMd5(map);
        // Errors are ignored here; the tiles stay as they were.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * Parses the summary response. data must hold the objects system, find, sell, consign and
     * value, each read for subtitle, time and cnt.
     */
    private void json(String response) {
        try {
            Log.i("tag", "=response=>" + response);
            JSONObject jsonObject = new JSONObject(response);
            // getJSONObject throws when a key is missing and jumps to the catch, so tiles already
            // updated keep their new text and later ones stay unchanged.
            JSONObject data = jsonObject.getJSONObject("data");

            // 系统消息
            JSONObject system = data.getJSONObject("system");
            yuncheliu_subtitle.setText(system.optString("subtitle"));
            yuncheliu_time.setText(system.optString("time"));
            // The badge shows only when cnt is not the string "0": cnt "3" shows a badge reading
            // 3, while cnt "0" hides the view.
            if (!system.optString("cnt").equals("0")) {
                yuncheliu_num.setText(system.optString("cnt"));
                yuncheliu_num.setVisibility(View.VISIBLE);
            } else {
                yuncheliu_num.setVisibility(View.GONE);
            }

            // 求购
            JSONObject find = data.getJSONObject("find");
            findcar_subtitle.setText(find.optString("subtitle"));
            findcar_time.setText(find.optString("time"));
            if (!find.optString("cnt").equals("0")) {
                findcar_num.setText(find.optString("cnt"));
                findcar_num.setVisibility(View.VISIBLE);
            } else {
                findcar_num.setVisibility(View.GONE);
            }

            // 卖货
            JSONObject sell = data.getJSONObject("sell");
            order_subtitle.setText(sell.optString("subtitle"));
            order_time.setText(sell.optString("time"));
            if (!sell.optString("cnt").equals("0")) {
                order_num.setText(sell.optString("cnt"));
                order_num.setVisibility(View.VISIBLE);
            } else {
                order_num.setVisibility(View.GONE);
            }

            // 寄货
            JSONObject consign = data.getJSONObject("consign");
            logistics_subtitle.setText(consign.optString("subtitle"));
            logistics_time.setText(consign.optString("time"));
            if (!consign.optString("cnt").equals("0")) {
                logistics_num.setText(consign.optString("cnt"));
                logistics_num.setVisibility(View.VISIBLE);
            } else {
                logistics_num.setVisibility(View.GONE);
            }

            // 资金
            JSONObject value = data.getJSONObject("value");
            zijin_subtitle.setText(value.optString("subtitle"));
            zijin_time.setText(value.optString("time"));
            if (!value.optString("cnt").equals("0")) {
                zijin_num.setText(value.optString("cnt"));
                zijin_num.setVisibility(View.VISIBLE);
            } else {
                zijin_num.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initListViewData() {

        // Same ticket rule as initData: without one, no page is requested and the refresh spinner
        // is not stopped here.
        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        Random rand = new Random();
        String random = "" + rand.nextInt();

        Map<String, String> map = new HashMap<>();
        // type and idx are signed together with ticket and random, matching the parameters written
        // into the query below.
        map.put("type", "");
        map.put("idx", "" + n);
        map.put("ticket", ticket);
        map.put("random", random);

        // Records the page this request asks for, so the response can be checked against n when it
        // arrives.
        final int page = n;
        String url = "https://m.host.example/default/msg/index.json?do=list&type=&idx=" + n + "&ticket=" + ticket + "&random=" + random + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed page still ends the refresh, so the header or footer spinner stops.
                e.printStackTrace();
                scrollView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                // Drops replies for a page that is no longer current. If n was 2 when the request
                // went out but a pull-down has since reset it to 1, this page-2 reply is ignored
                // and adds no stale rows.
                if (page == n) jsonListViewData(response);
            }
        });
    }

    /**
     * Turns a page response into rows. A non-empty data array is appended and mHandler updates the
     * list; an empty one means there are no more pages.
     */
    private void jsonListViewData(String response) {
        try {
            Log.i("tag", "------response---->" + response);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null && jsonArray.length() != 0) {
                if (n == 1) lists.clear(); // a first page answers a reload: it replaces the rows
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject job = jsonArray.getJSONObject(i);
                    // Each row keeps mid for the read request and the fields getView shows, namely
                    // icon, title, atime and subtitle.
                    final Map<String, String> map = new HashMap<>();
                    map.put("mid", job.optString("mid"));
                    map.put("tid", job.optString("tid"));
                    map.put("lid", job.optString("lid"));
                    map.put("stat", job.optString("stat"));
                    map.put("atime", job.optString("atime"));
                    map.put("icon", job.optString("icon"));
                    map.put("title", job.optString("title"));
                    map.put("subtitle", job.optString("subtitle"));
                    lists.add(map);
                }
                // Updating the adapter, ending the refresh and scrolling to the top all happen in
                // mHandler.
                mHandler.sendEmptyMessage(100);
            } else {
                // The all-loaded toast appears only when rows already exist, so an empty first
                // page shows no toast.
                if (lists.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                }
                scrollView.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed response, or a data value that is not an array, still ends the refresh.
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Renders lists straight from the fragment field. getCount follows its size, so rows appear
     * only after notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows: the holder built on first inflate is stored as the tag, so
            // later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_message_list, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.item_message_list_icon);
                holder.title = (TextView) convertView.findViewById(R.id.item_message_list_title);
                holder.time = (TextView) convertView.findViewById(R.id.item_message_list_time);
                holder.subtitle = (TextView) convertView.findViewById(R.id.item_message_list_subtitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Map<String, String> map = lists.get(position);
            // Loads the row's icon URL into the image view through CircleImageView.getImg.
            CircleImageView.getImg(getActivity(), map.get("icon"), holder.icon);
            holder.title.setText(map.get("title"));
            holder.time.setText(map.get("atime"));
            holder.subtitle.setText(map.get("subtitle"));
            // A new listener is set on every bind, so a recycled row always acts on the map of its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String ticket;
                    try {
                        // Without a ticket the tap does nothing.
                        ticket = MyUtils.getTicket(getActivity());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                    Random rand = new Random();
                    String random = "" + rand.nextInt();

                    // Signs mid with ticket and random, the same values the read request's query
                    // carries.
                    Map<String, String> map2 = new HashMap<>();
                    map2.put("mid", map.get("mid"));
                    map2.put("ticket", ticket);
                    map2.put("random", random);

                    String url = "https://m.host.example/default/msg/index.json?do=read&mid=" + map.get("mid") + "&ticket=" + ticket + "&random=" + random + "&sign=" + MyUtils.getMd5(map2);
                    OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The fragment may have left its activity while the request ran,
                                // and building the Intent needs a live activity.
                                if (getActivity() == null) return;
                                Intent intent = new Intent(getActivity(), SchemeActivity.class);
                                // The server's scheme string goes to SchemeActivity as the
                                // Intent's data URI.
                                intent.setData(Uri.parse(data.optString("scheme")));
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
            return convertView;
        }

        /**
         * Caches a row's views; kept as the row view's tag.
         */
        class ViewHolder {
            public ImageView icon;
            public TextView title, time, subtitle;
        }
    }

    @Override
    public void onClick(View v) {
        // setListener registers this listener only on the five tiles, so one case always sets type
        // before the launch.
        switch (v.getId()) {
            case R.id.message_notification_yuncheliu:
                type = "system";
                break;
            case R.id.message_notification_findcar:
                type = "find";
                break;
            case R.id.message_notification_order:
                type = "sell";
                break;
            case R.id.message_notification_logistics:
                type = "consign";
                break;
            case R.id.zijinliushui:
                type = "value";
                break;
        }
        Intent intent = new Intent(getActivity(), NotificationDetailsActivity.class);
        intent.putExtra("type", type);
        // Request code 1 ties the returned result to onActivityResult.
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the details screen returns a result extra equal to "refresh"; a
        // cancelled screen or any other result leaves this screen as it is.
        if (requestCode == 1 && data != null) {
            String result = data.getStringExtra("result");
            if ("refresh".equals(result)) {
                // Clears the rows and refetches the tiles and page 1; the list view is redrawn
                // when the new page arrives through mHandler.
                n = 1;
                lists.clear();
                initData();
                initListViewData();
            }
        }
    }

    /**
     * Any message refreshes the adapter, ends the pull refresh and schedules a scroll to the top
     * 200 ms later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            adapter.notifyDataSetChanged();

            scrollView.onRefreshComplete();// 停止刷新
            // Runs for every loaded page, pull-up pages included.
            mHandler.postDelayed(runnable, 200);
        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls the inner ScrollView, not the pull-to-refresh wrapper, back to its top edge.
            scrollView.getRefreshableView().scrollTo(0, 0);
        }
    };
}
