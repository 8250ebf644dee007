/*
 * Shows a paged, pull-to-refresh list of the users the current user follows, each with avatar,
 * name, main brands and user type, and lets the user open a user's page or unfollow them. n is the
 * page index. onResume, pull-down and a successful unfollow all reset n to 1 and clear lists
 * before loading, while pull-up increments n and appends. initData fetches a page, json parses its
 * entries into lists, and the handler refreshes the adapter and ends the refresh animation. An
 * empty page either reports that everything is loaded or, if nothing was loaded at all, shows the
 * no-content view.
 */
package com.welnevex.mineactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.Entity.GZ;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.utils.CircleImageView;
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

public class GZActivity extends BaseActivity {
    private ImageView back;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    /**
     * Page index sent as idx; it is reset to 1 for every full reload.
     */
    private int n;
    /**
     * Rows from every page loaded so far; the adapter reads this list directly.
     */
    private List<GZ> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mine_gz);
        findViewById();
        lists = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Reloads from the first page every time the activity returns to the foreground, such as after
     * closing a user page opened from this list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        n = 1;
        lists.clear();
        initData();
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 设置上拉或下拉刷新文字
        ILoadingLayout lable = mPullToRefreshListView
                .getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 刷新时显示最后刷新时间
                        String time = DateUtils.formatDateTime(
                                GZActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_ABBREV_ALL
                                        | DateUtils.FORMAT_SHOW_DATE);
                        mPullToRefreshListView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("最后更新:" + time);

                        n = 1;
                        lists.clear();
                        initData();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-up asks for the next page; lists is not cleared, so the new rows
                        // are appended.
                        n++;
                        initData();
                    }
                });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Fetches page n of the followed list. If no ticket can be obtained, it logs the exception and
     * returns without sending a request.
     */
    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("idx", "" + n);
        map.put("random", "" + i);
        map.put("ticket", ticket);
        // The sign value is MyUtils.getMd5 over the same idx, random and ticket values that also
        // go into the query string. The map and the URL must therefore carry identical values.
        String url = "https://m.app.example/" + "default/mine/focus.json?idx=" + n + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                json(s);
            }
        });
    }

    //json解析
    private void json(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray data = obj.optJSONArray("data");
            // A missing or empty data array takes the else branch, which treats the page as the
            // end of the list.
            if (data != null && data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    GZ gz = new GZ();
                    gz.setUid(object.optInt("uid"));
                    gz.setTid(object.optInt("tid"));
                    gz.setUname(object.optString("uname"));
                    gz.setHead(object.optString("head"));
                    gz.setStat(object.optInt("stat"));
                    gz.setAtime(object.optString("atime"));
                    // Unlike the opt calls above, getJSONArray throws when brands is missing or is
                    // not an array. The catch below only logs it, so entries added so far stay in
                    // lists, the rest of the page is skipped, and the adapter is not notified from
                    // here.
                    JSONArray brands = object.getJSONArray("brands");
                    ArrayList<String> date = new ArrayList<>();
                    for (int j = 0; j < brands.length(); j++) {
                        date.add(brands.getString(j));
                    }
                    gz.setBrands(date);
                    lists.add(gz);
                }
                // Non-empty page: the handler notifies the adapter, ends the refresh and hides the
                // no-content view.
                mHandler.sendEmptyMessage(100);
            } else {
                // An empty page after earlier rows means the end was reached; an empty page with
                // no rows at all means nothing is followed.
                if (lists.size() > 0) {
                    Toast.makeText(getApplicationContext(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    //显示无数据显示图片
                    findViewById(R.id.gz_activity_nocontent).setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats every message the same way whatever its what value; json posts message 100 after
     * appending a non-empty page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //刷新listView的适配器
            adapter.notifyDataSetChanged();
            //停止刷新
            mPullToRefreshListView.onRefreshComplete();
            findViewById(R.id.gz_activity_nocontent).setVisibility(View.GONE);
        }
    };

    /**
     * Posts focus "0" for the given user id, which the success toast reports as unfollowing, and
     * on success reloads the list from page 1.
     */
    private void attention(String uid) {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("tuid", "" + uid);
        map.put("focus", "0");
        map.put("ticket", ticket);
        map.put("random", "" + i);
        String url = "https://m.app.example/" + "default/mine/focus.json?do=save"
                + "&ticket=" + ticket;
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt yields 0 when ecode is absent, so a reply without ecode is handled
                    // like a success.
                    int ecode = jsonObject.optInt("ecode");
                    if (ecode == 0) {
                        Toast.makeText(GZActivity.this, "已成功取消关注", Toast.LENGTH_SHORT).show();
                        n = 1;
                        lists.clear();
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void findViewById() {
        back = findViewById(R.id.gz_activity_back);
        mPullToRefreshListView = findViewById(R.id.gz_activity_mPullToRefreshListView);
    }

    /**
     * Binds each row from lists by position; its getItem and getItemId are not used for lookup
     * here.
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
            ViewHolder vh;
            if (view == null) {
                // Inflates with the parent and attachToRoot set to false, so the row's layout
                // parameters apply without adding it to the list twice.
                view = LayoutInflater.from(GZActivity.this).inflate(R.layout.item_gz_activity_cancel, viewGroup, false);
                vh = new ViewHolder();
                vh.head = view.findViewById(R.id.item_gz_activity_cancel_head);
                vh.uname = view.findViewById(R.id.item_gz_activity_cancel_name);
                vh.main = view.findViewById(R.id.item_gz_activity_cancel_rtext);
                vh.stat = view.findViewById(R.id.item_gz_activity_cancel_stat);
                vh.cancel = view.findViewById(R.id.item_gz_activity_cancel_cancel);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            final GZ gz = lists.get(i);
            if (gz == null) {
                return null;
            }
            CircleImageView.getImg(GZActivity.this, gz.getHead(), vh.head);
            vh.uname.setText(gz.getUname() + " ");

            ArrayList<String> data = gz.getBrands();

            // Brands are joined with "、", so ["A", "B"] shows "A、B"; an empty list shows a fixed
            // notice instead.
            if (data.size() == 0) {
                vh.main.setText("尚未添加主营车辆");
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                for (String str : data) {
                    if (data.indexOf(str) == data.size() - 1) {
                        stringBuffer.append(str);
                    } else {
                        stringBuffer.append(str + "、");
                    }
                }
                vh.main.setText(stringBuffer.toString());
            }
            // MyUtils.setUserType fills the stat view from the row's tid.
            MyUtils.setUserType(gz.getTid(), vh.stat);
            //跳转
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GZActivity.this, CarDealersInfoActivity.class);
                    intent.putExtra("uid", "" + gz.getUid());
                    intent.putExtra("tid", "0");
                    intent.putExtra("lid", "0");
                    startActivity(intent);
                }
            });

            //取消
            vh.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GZActivity.this).setTitle("取消关注")
                            .setMessage("是否确定取消关注该用户？").setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            attention("" + gz.getUid());
                                        }
                                    })
                            .setNegativeButton("取消", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            return view;
        }

        /**
         * Caches a row's five child views so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            public ImageView head;
            public TextView uname;
            public TextView main;
            public TextView stat;
            public Button cancel;
        }
    }


}
