/*
 * Shows a paged list of withdrawal records (amount, time, destination, status) loaded from the
 * server, one page per request, with n as the page index. initData requests page n with a ticket,
 * the index, a random number and an MD5 sign from MyUtils.getMd5. json adds the returned records
 * to lists and posts to mHandler, which refreshes the adapter and hides the empty view. Pull-down
 * resets to page 1 and clears the list; pull-up moves to the next page and appends. Tapping a row
 * opens DescriptionDJActivity with the record's cid, and the add button opens TXActivity.
 */
package com.welnevex.mineactivity.qbactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.welnevex.Entity.DJ;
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

public class DJActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView add;

    private PullToRefreshListView mPullToRefreshListView;

    private LinearLayout noContent;

    private List<DJ> lists;

    private MyAdapter adapter;

    /**
     * A 1-based page index sent as "idx". It never drops below 1, because onError only decrements
     * it when it is above 1.
     */
    private int n;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_dj);

        findViewById();

        lists = new ArrayList<>();

        // Must be set before initData, which reads it for the request.
        n = 1;

        initData();

        adapter = new MyAdapter();

        mPullToRefreshListView.setAdapter(adapter);
    }

    @Override
    protected void setMainUI() {
    }

    private void initData() {

        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // If getTicket throws or returns an empty ticket, no request is made and nothing is shown
        // to the user.
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            int rand = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("random", "" + rand);
            map.put("ticket", ticket);
            map.put("idx", "" + n);
            // The sign is computed over random, ticket and idx, so any parameter added to the
            // query also has to go into map for the sign to cover it.
            String url = "https://m.2.appserver.example/default/mine/cash.html?ticket=" + ticket + "&idx=" + n + "&random=" + rand + "&sign=" + MyUtils.getMd5(map);

            HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Rolls back a failed page so the next pull-up asks for it again; for example,
                    // if page 3 fails, n goes back to 2 and the next pull-up requests 3 again.
                    if (n > 1) {
                        n--;
                    }
                    mPullToRefreshListView.onRefreshComplete();
                    if (lists.size() == 0) {
                        noContent.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    json(response);
                }
            });
        }
    }

    private void json(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.optJSONArray("data");
            if (data != null) {

                // An empty page shows a "no more data" toast when rows already exist. On a first
                // load it shows the empty view instead.
                if (data.length() == 0) {
                    if (lists.size() > 0) {
                        Toast.makeText(getApplicationContext(), "没有更多的数据", Toast.LENGTH_SHORT).show();
                    } else {
                        noContent.setVisibility(View.VISIBLE);
                    }
                    mPullToRefreshListView.onRefreshComplete();
                } else {

                    // Maps JSON fields to the entity as cid to id, amt to num, atime to time,
                    // ttext to to, and sname to sate. Missing fields become "".
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        DJ dj = new DJ();
                        dj.setId(obj.optString("cid"));
                        dj.setNum(obj.optString("amt"));
                        dj.setTime(obj.optString("atime"));
                        dj.setTo(obj.optString("ttext"));
                        dj.setSate(obj.optString("sname"));
                        lists.add(dj);
                    }

                    mHandler.sendEmptyMessage(100);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs after each non-empty page, so it always hides the empty view once any records
            // exist.
            adapter.notifyDataSetChanged();

            mPullToRefreshListView.onRefreshComplete();

            noContent.setVisibility(View.GONE);
        }
    };

    @Override
    protected void setListener() {
        back.setOnClickListener(this);

        add.setOnClickListener(this);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page index is reset and the old rows are cleared from the screen before the
                // first page is requested again.
                n = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                n++;
                initData();
            }
        });

        mPullToRefreshListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.dj_activity_back);
        add = (TextView) findViewById(R.id.dj_activity_add);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.dj_activity_mPullToRefreshListView);
        noContent = (LinearLayout) findViewById(R.id.dj_activity_nocontent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dj_activity_back:
                finish();
                break;
            case R.id.dj_activity_add:
                startActivity(new Intent(this, TXActivity.class));
                break;
        }
    }

    /**
     * Reads lists directly; getCount follows its size, and row data comes from the list by
     * position, not from getItem.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Recycled rows are reused, and every field below is set again each time so a row
            // never keeps values from an earlier record.
            if (view == null) {
                view = LayoutInflater.from(DJActivity.this).inflate(R.layout.item_dj_activity, null);
            }

            DJ dj = lists.get(i);

            if (dj == null) {
                return null;
            }

            String to = dj.getTo();

            View color = view.findViewById(R.id.item_dj_activity_color);

            // One destination string gets a red marker; every other destination gets blue.
            if ("支付宝".equals(to)) {
                color.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                color.setBackgroundColor(getResources().getColor(R.color.blue));
            }

            TextView to_tv = (TextView) view.findViewById(R.id.item_dj_activity_to);

            to_tv.setText(to);

            TextView time = (TextView) view.findViewById(R.id.item_dj_activity_time);

            time.setText(dj.getTime());

            TextView num_tv = (TextView) view.findViewById(R.id.item_ty_manger_num);

            num_tv.setText(dj.getNum());

            TextView state_tv = (TextView) view.findViewById(R.id.item_ty_manger_state);

            String state = dj.getSate();

            // Status colours: withdrawal failed is red, withdrawal succeeded is green, review
            // passed is blue, and any other status is grey.
            if ("提现失败".equals(state)) {
                state_tv.setTextColor(getResources().getColor(R.color.red));
            } else if ("提现成功".equals(state)) {
                state_tv.setTextColor(getResources().getColor(R.color.green));
            } else if ("审核通过".equals(state)) {
                state_tv.setTextColor(getResources().getColor(R.color.blue));
            } else {
                state_tv.setTextColor(getResources().getColor(R.color.grey));
            }
            state_tv.setText(state);

            // The record id goes in the row's tag, so the click handler reads the id of the record
            // the recycled view shows now.
            view.setTag(dj.getId());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String cid = (String) view.getTag();
                    Intent intent = new Intent(DJActivity.this, DescriptionDJActivity.class);
                    intent.putExtra("cid", cid);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

}
