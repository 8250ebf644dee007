/*
 * Shows one category of messages, chosen by the "type" intent extra, as a paged pull-to-refresh
 * list, and sets the screen title from that type. initData requests page idx with a signed GET,
 * json turns each entry into a string map appended to lists, and mHandler refreshes the adapter
 * and ends the refresh. Tapping a row calls toScheme, which sends a second signed request with the
 * row's mid and opens SchemeActivity with the scheme URI from the reply. Leaving by the back icon
 * or the back key finishes with result code 1.
 */
package com.welnevex.fragment.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.SchemeActivity;
import com.welnevex.utils.MyUtils;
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

public class NotificationDetailsActivity extends AppCompatActivity {


    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    /**
     * 1-based page number; onResume and pull-down reset it to 1, and pull-up adds 1.
     */
    private int idx;
    /**
     * One map per message with the keys mid, stat, atime, icon, title and subtitle, all stored as
     * the strings returned by optString.
     */
    private List<Map<String, String>> lists;
    /**
     * The launching intent, reused as the result data when the screen closes.
     */
    private Intent intent;
    private ImageView back;
    private View nocontent;
    /**
     * Message category from the launching intent; it is sent to the server as type and used by
     * initActivity for the title.
     */
    private String type;
    private TextView title;
    /**
     * Handles every message the same way regardless of its code: it refreshes the list and ends
     * the refresh animation. json sends code 0 on every path, including a parse failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notification_details);
        // type is read before initData uses it. findViewById must run before setListener, which
        // touches back and the list view.
        type = getIntent().getStringExtra("type");
        findViewById();
        setListener();
        idx = 1;
        intent = getIntent();
        lists = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        // The empty view starts hidden, and json shows it only when both the reply and lists are
        // empty. onCreate does not load data because onResume, which follows it, loads page 1.
        nocontent.setVisibility(View.GONE);
        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        idx = 1;
        // Every resume drops loaded rows and reloads page 1.
        lists.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.notifica_details_back);
        nocontent = findViewById(R.id.notifica_details_nocontent);
        title = (TextView) findViewById(R.id.notifica_details_title);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.notifica_details_mPullToRefreshListView);

    }

    private void setListener() {

        //        设置上下拉刷新提示文字
        ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");
        //        刷新
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //                获取时间代码
                String time = DateUtils.formatDateTime(NotificationDetailsActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                mPullToRefreshListView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("最后更新:" + time);
                // A pull-down fully reloads, the same as onResume.
                idx = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the following page, whose entries json appends after the rows already
                // shown.
                idx = idx + 1;
                initData();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller receives result code 1 with the extra result=refresh.
                intent.putExtra("result", "refresh");
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the back icon's listener so both exits set the same result
        // instead of the default cancel.
        back.callOnClick();
    }

    /**
     * Titles the screen for five known types (system notices, car-search notices, order notices,
     * logistics notices, fund flow). Any other type keeps the title from the layout.
     */
    private void initActivity() {
        if ("system".equals(type)) {
            title.setText("系统通知");
        } else if ("find".equals(type)) {
            title.setText("寻车通知");
        } else if ("sell".equals(type)) {
            title.setText("订购通知");
        } else if ("consign".equals(type)) {
            title.setText("物流通知");
        } else if ("value".equals(type)) {
            title.setText("资金流水");
        }
    }

    /**
     * Fetches page idx of the type's messages. The page number is copied into page because idx may
     * change before the reply arrives.
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // The same type, idx, ticket and random values go into the query and into the map signed
        // by MyUtils.getMd5, so sign matches the sent parameters. A new random value is drawn for
        // each request.
        String rand = "" + random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("idx", "" + idx);
        final int page = idx;
        map.put("ticket", ticket);
        map.put("random", rand);

        final String url = "https://m.2.carservice.example/default/msg/index.json?do=list&type=" + type
                + "&idx=" + idx
                + "&ticket=" + ticket
                + "&random=" + rand
                + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mPullToRefreshListView.onRefreshComplete();
                Toast.makeText(NotificationDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // A page-1 reply clears lists before appending. If two page-1 requests both
                // complete, for example from onResume and a pull-down, the later reply clears the
                // first one's rows instead of duplicating them.
                if (page == 1) {
                    lists.clear();
                }
                json(response);
            }
        });
    }

    /**
     * An empty data array with no rows shows the empty view, and an empty array when rows exist
     * only refreshes. Otherwise each element becomes a map appended to lists. data is read with
     * getJSONArray, so a reply without it goes to the catch, which still ends the refresh.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.getJSONArray("data");
            if (data.length() <= 0 && lists.size() <= 0) {
                nocontent.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(0);
            } else {
                nocontent.setVisibility(View.GONE);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject1 = data.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("mid", jsonObject1.optString("mid"));
                    map.put("stat", jsonObject1.optString("stat"));
                    map.put("atime", jsonObject1.optString("atime"));
                    map.put("icon", jsonObject1.optString("icon"));
                    map.put("title", jsonObject1.optString("title"));
                    map.put("subtitle", jsonObject1.optString("subtitle"));
                    lists.add(map);
                }
                mHandler.sendEmptyMessage(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * 跳转接口
     */
    private void toScheme(int mid) {
        // Sends mid, ticket and random with a sign built as in initData, then starts
        // SchemeActivity with the reply's data.scheme parsed as a URI. Nothing opens on a network
        // error or when the reply has no data object.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        String rand = "" + random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("mid", "" + mid);
        map.put("ticket", ticket);
        map.put("random", rand);
        final String url = "https://m.2.carservice.example/default/msg/index.json?do=read&mid=" + mid
                + "&ticket=" + ticket
                + "&random=" + rand
                + "&sign=" + MyUtils.getMd5(map);

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(NotificationDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.i("tag", "===========response==>" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    Intent intent = new Intent(NotificationDetailsActivity.this, SchemeActivity.class);
                    intent.setData(Uri.parse(data.optString("scheme")));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapter over lists, with each row's position doubling as its item id.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return lists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(NotificationDetailsActivity.this).inflate(R.layout.item_message_notification_details, null);
                vh = new ViewHolder();
                vh.title = (TextView) view.findViewById(R.id.item_message_notification_details_title);
                vh.subtitle = (TextView) view.findViewById(R.id.item_message_notification_details_subtitle);
                vh.time = (TextView) view.findViewById(R.id.item_message_notification_details_time);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final Map<String, String> map = lists.get(i);
            vh.title.setText(map.get("title"));
            vh.subtitle.setText(map.get("subtitle"));
            vh.time.setText(map.get("atime"));
            // A stat of "4" greys the title and subtitle, and any other value, including an empty
            // one, gives a blue title and darker subtitle. Both branches set colors because
            // recycled rows keep the colors of the message they showed before.
            if ("4".equals(map.get("stat"))) {//已读
                vh.title.setTextColor(getResources().getColor(R.color.black3));
                vh.subtitle.setTextColor(getResources().getColor(R.color.black3));
            } else {    //未读
                vh.title.setTextColor(getResources().getColor(R.color.blue));
                vh.subtitle.setTextColor(getResources().getColor(R.color.black1));
            }
            // Set again on each bind so a recycled row acts on the message it now displays; mid is
            // parsed from its stored string.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("tag", "====mid==>" + map.get("mid"));
                    toScheme(Integer.parseInt(map.get("mid")));
                }
            });
            return view;
        }

        /**
         * Holds the three text views found when the row is inflated and is stored as the row's
         * tag.
         */
        class ViewHolder {
            public TextView title;

            public TextView subtitle;

            public TextView time;
        }
    }
}
