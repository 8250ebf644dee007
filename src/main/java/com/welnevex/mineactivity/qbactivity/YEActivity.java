/*
 * Shows the account balance history as a paged pull-to-refresh list. Loading the layout and
 * pulling down both start from page 1, while pull-up requests the next page by incrementing n.
 * Each successful page is parsed into string maps appended to lists. Message 100 to mHandler then
 * either creates the SimpleAdapter on the first page or notifies it on later ones, and failures
 * roll n back and end the refresh.
 */
package com.welnevex.mineactivity.qbactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

public class YEActivity extends BaseActivity {
    private ImageView back;
    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout noContent;
    /**
     * Shared with the SimpleAdapter once that exists, so clearing or appending here changes what
     * the list shows; it must not be replaced after the adapter is created.
     */
    private List<Map<String, String>> lists;
    /**
     * Created lazily by mHandler on the first non-empty page, so it is null until then.
     */
    private SimpleAdapter adapter;

    private int n = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ye);
        findViewById();
        // Resetting n and creating a fresh list before initData makes the first request ask for
        // page 1 into an empty list.
        n = 1;
        lists = new ArrayList<>();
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
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Notifying right after the clear makes the old rows disappear while the new first
                // page loads; the null check covers a pull before any page has arrived.
                n = 1;
                lists.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                n = n + 1;
                initData();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * The map carries the same ticket, random and idx values as the query, and the sign parameter
     * is derived from it by MyUtils.getMd5, so the map and the query must change together.
     */
    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(YEActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        int i = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", "" + i);
        map.put("idx", "" + n);

        String url = "https://m.api.example/default/mine/account.html?"
                + "ticket=" + ticket
                + "&random=" + i
                + "&idx=" + n
                + "&sign=" + MyUtils.getMd5(map);

        HttpUtils.getInstance().OLDOkhttpget(YEActivity.this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoing the pull-up increment makes the next pull-up retry the same page: a
                // failed page 2 sets n back to 1. n never drops below 1.
                if (n > 1) {
                    n = n - 1;
                }
                Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }


    /**
     * optJSONArray returns null when data is missing or not an array, and then nothing is shown or
     * updated. An empty array ends paging with a no-more-data toast. Otherwise each entry's six
     * fields are stored as strings and the view update is posted as message 100.
     */
    private void json(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                if (jsonArray.length() == 0) {
                    Toast.makeText(getApplicationContext(), "没有更多的数据", Toast.LENGTH_SHORT).show();
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("rmk", jsonObject1.optString("rmk"));
                        map.put("title", jsonObject1.optString("title"));
                        map.put("atime", jsonObject1.optString("atime"));
                        map.put("fmny", jsonObject1.optString("fmny"));
                        map.put("aid", jsonObject1.optString("aid"));
                        map.put("lmny", jsonObject1.optString("lmny"));
                        lists.add(map);
                    }
                    mHandler.sendEmptyMessage(100);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // The key and view-id arrays pair up by position, so title fills the title
                    // view, atime the time view, and lmny, fmny and rmk their own views in the
                    // same order.
                    if (adapter == null) {
                        adapter = new SimpleAdapter(YEActivity.this, lists, R.layout.item_ye_activity,
                                new String[]{"title", "atime", "lmny", "fmny", "rmk"},
                                new int[]{R.id.item_ye_activity_title, R.id.item_ye_activity_atime, R.id.item_ye_activity_lmny, R.id.item_ye_activity_fmny, R.id.item_ye_activity_rmk}
                        );
                        mPullToRefreshListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // 空数据设置为不存在
                    noContent.setVisibility(View.GONE);
                    mPullToRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };


    /**
     * Binds only the back button, the empty view and the list; setListener needs back and
     * mPullToRefreshListView to be non-null.
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.ye_activity_back);
        noContent = (LinearLayout) findViewById(R.id.ye_activity_nocontent);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ye_activity_mPullToRefreshListView);

    }
}
