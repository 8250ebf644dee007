/*
 * Shows a paged list of account entries fetched from the server: pulling down reloads from page 1,
 * and pulling up fetches the next page. initData builds a signed request for the current pageNo.
 * json appends each entry of the response's "data" array to lists as a string map, then posts to
 * handler, which refreshes MyAdapter and ends the pull animation. lists is shared by the loader,
 * the parser and the adapter. pageNo is stepped back when a request fails, so the same page is
 * asked for again on the next pull-up.
 */
package com.welnevex.mineactivity.qbactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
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

public class OrderActivity extends BaseActivity {

    private ImageView back;
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout noContent;
    private MyAdapter adapter;
    /**
     * Each map holds the strings aid, title, lmny, fmny, rmk and atime for one entry; json appends
     * maps and MyAdapter reads them by position.
     */
    private List<Map<String,String>> lists;
    /**
     * The page index is 1-based and is sent as idx. It is reset to 1 on pull-down, incremented on
     * pull-up, and decremented in onError only while above 1, so it never drops below 1.
     */
    private int pageNo = 1;

    /**
     * This handler is created with the activity, so its work runs on that thread; it ignores the
     * message's what. It hides the empty-state view once a page with at least one row has arrived.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_qb_order);
        back = (ImageView) findViewById(R.id.qb_order_activity_back);
        pullToRefreshListView= (PullToRefreshListView) findViewById(R.id.qb_order_mPullToRefreshListView);
        noContent= (LinearLayout) findViewById(R.id.collection_find_car_nocontent);
        // lists must exist before the adapter is attached, because getCount and getView read it
        // directly.
        lists = new ArrayList<>();
        adapter = new MyAdapter();
        pullToRefreshListView.setAdapter(adapter);
        // First load fetches page 1; later loads come only from the pull listeners.
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This step relies on loadViewLayout having already assigned pullToRefreshListView and
        // back.
        ILoadingLayout lable=pullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String time = DateUtils.formatDateTime(OrderActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);
                // A pull-down restarts paging: the rows from all earlier pages are dropped. The
                // adapter is told at once, so the list shows empty until the new response arrives
                // instead of showing stale rows.
                pageNo = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. If the request fails, onError restores
                // the value; for example, 3 falls back to 2, and the next pull-up asks for 3
                // again.
                pageNo++;
                initData();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Requests page pageNo for the current ticket. It returns without any request if reading the
     * ticket throws or yields an empty ticket.
     */
    private void initData(){
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)){
            // The random value goes both into the signed map and into the query string. The sign
            // is computed over idx, ticket and random, so these three must match the values placed
            // in the URL.
            Random r = new Random();
            int rand = r.nextInt();
            Map<String,String> map = new HashMap<>();
            map.put("idx",pageNo+"");
            map.put("ticket",ticket);
            map.put("random",rand+"");
            String url = "https://m.api.example/default/mine/account.json?ticket="+ticket+"&idx="+pageNo+"&random="+rand+"&sign="+MyUtils.getMd5(map);
            HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    pullToRefreshListView.onRefreshComplete();
                }

                @Override
                public void onResponse(String response, int id) {
                    json(response);
                }
            });
        }
    }

    /**
     * Appends the parsed rows rather than replacing them; a pull-down has already cleared lists.
     * If the data key is missing or is not an array, getJSONArray throws, and the catch just ends
     * the pull animation.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.getJSONArray("data");
            // A non-empty array is the page's rows; an empty one marks the end of paging.
            if (data != null && data.length() != 0){
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject1 = data.getJSONObject(i);
                    Map<String,String> map = new HashMap<>();
                    map.put("aid",jsonObject1.optString("aid"));
                    map.put("title",jsonObject1.optString("title"));
                    map.put("lmny",jsonObject1.optString("lmny"));
                    map.put("fmny",jsonObject1.optString("fmny"));
                    map.put("rmk",jsonObject1.optString("rmk"));
                    map.put("atime",jsonObject1.optString("atime"));
                    lists.add(map);
                }
                // The list refresh is handed to handler rather than done inline.
                handler.sendEmptyMessage(100);
            }else {
                // The "all loaded" toast appears only when earlier rows exist, so an empty first
                // page shows none.
                if (lists.size() > 0){
                    Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT).show();
                }
                pullToRefreshListView.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            pullToRefreshListView.onRefreshComplete();
        }
    }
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
            ViewHolder vh;
            // A view is inflated only when there is no recycled row to reuse; otherwise its cached
            // ViewHolder is read back from the tag.
            if (convertView == null){
                convertView = LayoutInflater.from(OrderActivity.this).inflate(R.layout.item_qb_order,parent,false);
                vh = new ViewHolder();
                vh.kind = (TextView) convertView.findViewById(R.id.qb_order_kind);
                vh.time = (TextView) convertView.findViewById(R.id.qb_order_time);
                vh.balance = (TextView) convertView.findViewById(R.id.qb_order_balance);
                vh.freeze = (TextView) convertView.findViewById(R.id.qb_order_freeze);
                vh.remarks = (TextView) convertView.findViewById(R.id.qb_order_remarks);
                convertView.setTag(vh);
            }else {
                vh = (ViewHolder) convertView.getTag();
            }
            Map<String,String> map = lists.get(position);
            vh.kind.setText(map.get("title"));
            vh.time.setText(map.get("atime"));
            // Amounts are parsed as doubles, and the int cast truncates toward zero: "12.8" shows
            // as +12, "-3.6" as -3, and "0.4" as 0.
            int lmny = (int) Double.parseDouble(map.get("lmny"));
            int fmny = (int) Double.parseDouble(map.get("fmny"));
            // Only strictly positive amounts get a plus sign and blue; zero and negative amounts
            // show as-is in red. The same rule applies to fmny below.
            if (lmny > 0){
                vh.balance.setText("+"+lmny);
                vh.balance.setTextColor(getResources().getColor(R.color.blue));
            }else {
                vh.balance.setText(lmny+"");
                vh.balance.setTextColor(getResources().getColor(R.color.red));
            }
            if (fmny > 0){
                vh.freeze.setText("+"+fmny);
                vh.freeze.setTextColor(getResources().getColor(R.color.blue));
            }else {
                vh.freeze.setText(fmny+"");
                vh.freeze.setTextColor(getResources().getColor(R.color.red));
            }

            vh.remarks.setText(map.get("rmk"));
            return convertView;
        }

        /**
         * Holds the row's text views so getView skips findViewById on recycled rows.
         */
        class ViewHolder{
            public TextView kind;
            public TextView time;
            public TextView balance;
            public TextView freeze;
            public TextView remarks;
        }
    }
}
