/*
 * Lists the user's withdrawal records page by page and opens the detail screen for a tapped
 * record. The page index n and the shared lists collection drive everything: onResume and
 * pull-down reset n to 1 and clear the list, pull-up increments n, and initData requests page n.
 * json appends the returned records to lists and posts message 100 to mHanlder, whose handler
 * refreshes the adapter, ends the refresh animation and hides the empty view. MyAdapter reads
 * straight from lists and starts TXDetailsActivity with the row's cid.
 */
package com.welnevex.mineactivity.qbactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class TXRecordActivity extends BaseActivity {

    private ImageView back;
    // 提现记录
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout noContent;
    private MyAdapter adapter;
    /**
     * 1-based page index sent as idx; it only moves forward on pull-up and is rolled back when a
     * request fails.
     */
    private int n = 1;
    /**
     * Holds every page loaded so far, in request order. The adapter reads from it directly, so it
     * is cleared and appended to but never replaced.
     */
    private List<Map<String, String>> lists = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 1 every time the screen returns to the front, for example on return
        // from the detail screen, keeps the list from showing stale or duplicated pages.
        n = 1;
        lists.clear();
        initData();
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down restarts from the first page; clearing first stops the new first page
                // from being appended after the old rows.
                n = 1;
                lists.clear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // n is advanced before the request is sent, so a failure has to undo it.
                n = n + 1;
                initData();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Sends a signed request for page n. The map holds the same idx, random and ticket values as
     * the query, so the sign computed from it by MyUtils.getMd5 covers exactly those parameters.
     */
    private void initData() {
        Random random = new Random();
        int i = random.nextInt();
        String ticket;
        try {
            ticket = MyUtils.getTicket(TXRecordActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("idx", "" + n);
        map.put("random", "" + i);
        map.put("ticket", ticket);

        String url = "http://m.api.example/default/mine/cash.json?"
                + "idx=" + n
                + "&ticket=" + ticket
                + "&random=" + i
                + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(TXRecordActivity.this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The roll-back keeps the next pull-up on the page that failed: if page 3 fails, n
                // returns to 2 and the next pull-up asks for page 3 again. Page 1 is never
                // decremented.
                pullToRefreshListView.onRefreshComplete();
                if (n > 1) {
                    n = n - 1;
                }
                Toast.makeText(TXRecordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * An empty data array marks the end. If earlier pages exist, a toast says everything is
     * loaded; otherwise the empty-content view is shown. A non-empty page is copied into string
     * maps and appended to lists, and the view update is left to mHanlder.
     */
    private void json(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) {
                pullToRefreshListView.onRefreshComplete();
                if (lists.size() > 0) {
                    Toast.makeText(TXRecordActivity.this, "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
                return;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<>();

                // Each record is flattened to the six string fields that the row and the detail
                // launch need; a missing key becomes an empty string.
                map.put("cid", jsonObject1.optString("cid"));
                map.put("tid", jsonObject1.optString("tid"));
                map.put("bname", jsonObject1.optString("bname"));
                map.put("amt", jsonObject1.optString("amt"));
                map.put("stat", jsonObject1.optString("stat"));
                map.put("atime", jsonObject1.optString("atime"));
                lists.add(map);
            }
            mHanlder.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity. msg.what is never checked, so only the arrival of a message matters.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };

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

        /**
         * Reuses recycled rows through the ViewHolder stored as the view's tag, so the five view
         * lookups happen only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(TXRecordActivity.this).inflate(R.layout.item_tx_record, parent, false);
                vh = new ViewHolder();
                vh.aim = (TextView) convertView.findViewById(R.id.item_tx_record_aim);
                vh.time = (TextView) convertView.findViewById(R.id.item_tx_record_time);
                vh.amount = (TextView) convertView.findViewById(R.id.item_tx_record_amount);
                vh.title = (TextView) convertView.findViewById(R.id.item_tx_record_status_title);
                vh.status = (TextView) convertView.findViewById(R.id.item_tx_record_status);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Declared final so the click listener below can capture this row's map and pass on
            // its cid.
            final Map<String, String> map = lists.get(position);
            vh.time.setText(map.get("atime"));
            vh.amount.setText(map.get("amt"));

            // stat picks the label and colour: 1 is under review in blue, 2 approved and 4
            // succeeded in green1, and 3 failed in red.
            int status = Integer.parseInt(map.get("stat"));
            switch (status) {
                case 1:
                    vh.status.setText("审核中");
                    vh.title.setTextColor(getResources().getColor(R.color.blue));
                    vh.status.setTextColor(getResources().getColor(R.color.blue));
                    break;
                case 2:
                    vh.status.setText("审核通过");
                    vh.title.setTextColor(getResources().getColor(R.color.green1));
                    vh.status.setTextColor(getResources().getColor(R.color.green1));
                    break;
                case 3:
                    vh.status.setText("提现失败");
                    vh.title.setTextColor(getResources().getColor(R.color.red));
                    vh.status.setTextColor(getResources().getColor(R.color.red));
                    break;
                case 4:
                    vh.status.setText("提现成功");
                    vh.title.setTextColor(getResources().getColor(R.color.green1));
                    vh.status.setTextColor(getResources().getColor(R.color.green1));
                    break;
            }

            // A new listener is set every time the row is bound, so a recycled view always opens
            // the record it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TXRecordActivity.this, TXDetailsActivity.class);
                    intent.putExtra("cid", map.get("cid"));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView time, title, aim, status, amount;
        }
    }
}
