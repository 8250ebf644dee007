/*
 * Shows a paged, pull-to-refresh list of records for the current ticket, fetched as JSON with a
 * tab value and a page index n. onResume, refresh and a pull-down each reset n to 1 and clear the
 * shared list before calling initData, while a pull-up increments n so the next page is appended.
 * initData signs and sends the request, json parses each data item into a string map in list, and
 * mHanlder then redraws the adapter, ends the refresh animation and asks the hosting
 * XunCheManagerActivity to update its title. MyAdapter turns each map into a row whose amount and
 * status text depend on the stat code, and taps on a row open other screens with that row's oid.
 * qianshou and stop post single-record actions keyed by fid and report the outcome in a toast.
 */
package com.welnevex.mineactivity.xunche;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.XunCheManagerActivity;
import com.welnevex.utils.MyUtils;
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

public class BusinessDealFragment extends BaseFragment {
    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout noContent;
    private MyAdapter adapter;
    private View view;
    /**
     * One map per record, filled by json() and read by MyAdapter; it is created in
     * onActivityCreated, which runs before onResume clears it.
     */
    private List<Map<String, String>> list;
    /**
     * Page index sent as idx; starts at 1 and grows by one per pull-up.
     */
    private int n = 1;
    private Thread thread1;
    /**
     * Sent as the tab parameter and folded into the request signature; nothing in this class
     * changes it.
     */
    private int tab = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in view so findViewById() can look up the list and empty-state
        // views later.
        view = inflater.inflate(R.layout.fragment_pu_tong_and_jin_jia, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before setAdapter and setListener, which both use mPullToRefreshListView.
        findViewById();
        list = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);

        setListener();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets to page 1 and empties the rows each time the fragment returns to the foreground,
        // so the list is rebuilt rather than appended to.
        n = 1;
        list.clear();
        // Notifying right after clear keeps the ListView from drawing rows that are no longer in
        // list while the new request is pending.
        adapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void refresh() {
        super.refresh();
        n = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    private void setListener() {
        // 设置下拉刷新文本
        ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");


        // OnRefreshListener2 gives separate callbacks for pull-down (reload from page 1) and
        // pull-up (load the next page).
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 刷新监听。
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String currentTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

                mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + currentTime);
                n = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                initData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with pages 1 and 2 loaded, n becomes 3 here; if that request fails,
                // onError lowers it back to 2 so the next pull-up asks for page 3 again.
                n++;
                initData();
            }
        });
    }

    /**
     * Builds and sends one page request; results reach json() through the callback, which appends
     * to list rather than replacing it.
     */
    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            // Without a ticket no request is sent, and the refresh indicator is not completed
            // here.
            return;
        }
        Random random = new Random();
        // A fresh random value per request; it goes both into the query string and into the params
        // used for the signature.
        int ran = random.nextInt();
        Map<String, String> params = new HashMap<>();
        params.put("ticket", ticket);
        params.put("random", ran + "");
        params.put("tab", tab + "");
        // params holds exactly the four values placed in the query string, and the sign value is
        // computed from this map, so any new query parameter must be added to both.
        params.put("idx", n + "");
        String url = "https://m.2.carlist.example/default/mine/find.json?" +
                "tab=" + tab + "&idx=" + n + "&ticket=" + ticket + "&random=" + ran + "&sign=" + MyUtils.getMd5(params);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mPullToRefreshListView.onRefreshComplete();
                // Only pages after the first are rolled back, so a failed first page leaves n at
                // 1.
                if (n > 1) {
                    n--;
                }
                // The fragment may already be detached when the callback arrives, in which case
                // getActivity() is null and no toast is shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the Looper of the thread
     * that constructs the fragment; the message code 100 is not checked.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            // Hides the empty-state view whenever rows were added, undoing a VISIBLE set by an
            // earlier empty response.
            noContent.setVisibility(View.GONE);
            // The cast assumes the fragment is hosted by XunCheManagerActivity.
            XunCheManagerActivity activity = (XunCheManagerActivity) getActivity();
            if (activity != null) {
                activity.changeTitle();
            }
        }
    };

    /**
     * A non-empty data array appends one map per item and triggers mHanlder; an empty or missing
     * array either reports that everything is loaded (rows exist) or shows the empty-state view
     * (no rows).
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optJSONArray returns null when data is absent or not an array, which is treated the
            // same as an empty page.
            JSONArray array = jsonObject.optJSONArray("data");
            if (array != null && array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("fid", json.optString("fid"));
                    map.put("oid", json.optString("oid"));
                    map.put("tid", json.optString("tid"));
                    // getJSONArray throws JSONException if cinfo1 is missing, ending the loop;
                    // maps added before that item stay in list and the catch still sends the
                    // redraw message.
                    JSONArray car_info = json.getJSONArray("cinfo1");
                    // Index 0 of cinfo1 is skipped; for cinfo1 ["a", "Name", "Info"], car_name is
                    // "Name" and car_info is "Info".
                    map.put("car_name", car_info.get(1) + "");
                    map.put("car_info", car_info.get(2) + "");
                    JSONArray car_color = json.getJSONArray("cinfo2");
                    // Joins the first two cinfo2 entries with the Chinese enumeration comma, e.g.
                    // ["Black", "Beige"] gives "Black、Beige".
                    map.put("car_color", car_color.get(0) + "、" + car_color.get(1));
                    map.put("ord", json.optString("ord"));
                    map.put("samt", json.optString("samt"));
                    map.put("bamt", json.optString("bamt"));
                    map.put("offer_cnt", json.optString("offer_cnt"));
                    map.put("stat", json.optString("stat"));
                    list.add(map);
                }
                mHanlder.sendEmptyMessage(100);
            } else {
                // An empty page after earlier pages means the end was reached; an empty first page
                // means there is nothing to show.
                if (list.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
                // Called here directly because mHanlder, which normally ends the refresh, is not
                // messaged on this branch.
                mPullToRefreshListView.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHanlder.sendEmptyMessage(100);
        }
    }


    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xunche_activity_mPullToRefreshListView);
        noContent = (LinearLayout) view.findViewById(R.id.my_xunche_activity_nocontent);
    }

    /**
     * Posts fid and a random value with the save_signfor action; the ticket goes in the URL, and
     * MyUtils.lastJson handles the reply, passed a success message to show.
     */
    private void qianshou(String fid) {

        String url;
        try {
            url = "https://m.2.carlist.example/default/mine/find.html?" +
                    "do=save_signfor&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int ran = random.nextInt();
        Map<String, String> params = new HashMap<>();
        params.put("random", ran + "");
        params.put("fid", fid);
        MyUtils.jSON(getActivity(), true, params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(getActivity(), response, "恭喜，已成功签收");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts fid and a random value with the save_stop action; an ecode of "0" shows a success
     * toast, anything else shows the server's etext.
     */
    private void stop(String fid) {
        Random random = new Random();
        int ran = random.nextInt();
        String url;
        Map<String, String> params = new HashMap<>();
        params.put("random", ran + "");
        params.put("fid", fid);
        try {
            url = "https://m.2.carlist.example/default/mine/find.html?" +
                    "do=save_stop&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MyUtils.jSON(getActivity(), true, params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String ecode = jsonObject.optString("ecode");
                    if ("0".equals(ecode)) {
                        Toast.makeText(getActivity(), "下架成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads list directly, so every change to list must be followed by notifyDataSetChanged before
     * the ListView lays out again.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // ViewHolder caches the child lookups so findViewById runs once per inflated row, not
            // on every bind of a recycled row.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_xunche_trans, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.item_my_xunche_trans_name);
                holder.time = (TextView) view.findViewById(R.id.item_my_xunche_trans_time);
                holder.model = (TextView) view.findViewById(R.id.item_my_xunche_trans_carstyle);
                holder.color = (TextView) view.findViewById(R.id.item_my_xunche_trans_color);
                holder.shangchuan = (TextView) view.findViewById(R.id.item_my_xunche_trans_shangchuan);
                holder.dingjin = (TextView) view.findViewById(R.id.item_my_xunche_trans_dingjin);
                holder.chengyijin = (TextView) view.findViewById(R.id.item_my_xunche_trans_chengyijin);
                holder.xun = (TextView) view.findViewById(R.id.item_my_xunche_trans_xun);
                holder.ding = (TextView) view.findViewById(R.id.item_my_xunche_trans_ding);
                holder.status = (TextView) view.findViewById(R.id.item_my_xunche_trans_status);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (list.size() == 0) {
                view = null;
            } else {
                final Map<String, String> map = list.get(i);
                holder.name.setText(map.get("car_name"));
                holder.model.setText(map.get("car_info"));
                holder.color.setText(map.get("car_color"));
                holder.time.setText(map.get("ord"));
                // xun and ding are hidden for every row in this list.
                holder.xun.setVisibility(View.GONE);
                holder.ding.setVisibility(View.GONE);
                // Expects samt and bamt to be numeric strings; parseDouble throws on anything
                // else, and the int cast truncates, so "1500.00" shows as 1500 and "99.9" as 99.
                int samt = (int) (Double.parseDouble(map.get("samt")));
                int bamt = (int) (Double.parseDouble(map.get("bamt")));
                // Every listed case sets the visibility of dingjin, chengyijin, status and
                // shangchuan because recycled rows keep whatever the previous record set.
                switch (map.get("stat")) {
                    case "20":
                        // For stat "20" each amount shows its own waiting text when zero, and
                        // shangchuan appears only once samt is non-zero.
                        if (samt == 0) {
                            holder.dingjin.setText("待支付订金");
                            holder.dingjin.setTextColor(getResources().getColor(R.color.grey));
                            holder.shangchuan.setVisibility(View.GONE);
                        } else {
                            holder.dingjin.setText("已冻结定金¥" + samt + "元");
                            holder.dingjin.setTextColor(getResources().getColor(R.color.red));
                            holder.shangchuan.setVisibility(View.VISIBLE);
                        }
                        if (bamt == 0) {
                            holder.chengyijin.setText("待车商支付诚意金");
                            holder.chengyijin.setTextColor(getResources().getColor(R.color.grey));
                        } else {
                            holder.chengyijin.setText("已冻结诚意金¥" + bamt + "元");
                            holder.chengyijin.setTextColor(getResources().getColor(R.color.red));
                        }
                        holder.status.setVisibility(View.GONE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.chengyijin.setVisibility(View.VISIBLE);
                        break;
                    // Stats "45" and "50" differ only in the status text; "60" also shows bamt in
                    // green, and "70" shows both amounts in green.
                    case "45":
                        holder.chengyijin.setVisibility(View.VISIBLE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.chengyijin.setText("已冻结诚意金¥" + bamt + "元");
                        holder.chengyijin.setTextColor(getResources().getColor(R.color.red));
                        holder.dingjin.setText("已支付订金¥" + samt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        holder.status.setText("等待车商交车");
                        break;
                    case "50":
                        holder.chengyijin.setVisibility(View.VISIBLE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.chengyijin.setText("已冻结诚意金¥" + bamt + "元");
                        holder.chengyijin.setTextColor(getResources().getColor(R.color.red));
                        holder.dingjin.setText("已支付订金¥" + samt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        holder.status.setText("待签收");
                        break;
                    case "60":
                        holder.chengyijin.setVisibility(View.VISIBLE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.chengyijin.setText("已解冻诚意金¥" + bamt + "元");
                        holder.chengyijin.setTextColor(getResources().getColor(R.color.green));
                        holder.dingjin.setText("已支付订金¥" + samt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        holder.status.setText("交易已完成");
                        break;
                    case "70":
                        holder.chengyijin.setVisibility(View.VISIBLE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.chengyijin.setText("已解冻诚意金¥" + bamt + "元");
                        holder.chengyijin.setTextColor(getResources().getColor(R.color.green));
                        holder.dingjin.setText("已解冻订金¥" + samt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.green));
                        holder.status.setText("交易已终止");
                        break;
                }
                // Listeners are replaced on every bind so the closure captures this row's map
                // rather than one from a previous record.
                holder.shangchuan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent4 = new Intent(getActivity(), WriteGiveCarInforActivity.class);
                        intent4.putExtra("oid", map.get("oid"));
                        // tid is always passed as the literal "1", not the tid stored in the map.
                        intent4.putExtra("tid", "1");
                        startActivity(intent4);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DesXunCheActivity.class);
                        intent.putExtra("oid", map.get("oid"));
                        intent.putExtra("tid", "1");
                        startActivity(intent);
                    }
                });
            }
            return view;
        }


        /**
         * Holds the row's child views; stored as the row's tag so recycled rows skip the lookups.
         */
        class ViewHolder {
            public TextView name, model, color, time, shangchuan, dingjin, chengyijin, xun, ding, status;
        }
    }
}
