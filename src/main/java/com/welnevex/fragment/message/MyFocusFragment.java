/*
 * Shows a paged pull-to-refresh list of GZ entries (name, head image, brands, time) fetched from
 * the server, and tapping an entry opens CarDealersInfoActivity for its uid. Each load sends a
 * signed GET for page idx, json parses the reply into GZ entries appended to lists, and mHandler
 * then refreshes MyAdapter and ends the refresh animation. Resuming the fragment or pulling down
 * resets idx to 1 and empties lists before loading. Pulling up requests the next page and appends
 * its entries.
 */
package com.welnevex.fragment.message;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.Entity.GZ;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.utils.CircleImageView;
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

public class MyFocusFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; findViewById looks up its children inside it.
     */
    private View view;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    private List<GZ> lists;
    /**
     * 1-based page number sent as the idx query parameter; resume and pull-down reset it to 1,
     * pull-up adds 1.
     */
    private int idx;
    /**  无内容时显示  */
    private View nocontent;
    /**
     * Whatever the message code, it refreshes the list, stops the pull-to-refresh animation and
     * hides the empty view; json sends a message only after adding at least one entry.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            nocontent.setVisibility(View.GONE);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_message_attention, container, false);
        findViewById();
        // lists and adapter are created here because onResume and the refresh listener both expect
        // them to exist already.
        idx = 1;
        lists = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume discards loaded pages and reloads from page 1; the notify call empties the
        // visible list at once instead of leaving old rows until the reply arrives.
        idx = 1;
        lists.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.message_attention_mPullToRefreshListView);
        nocontent = view.findViewById(R.id.message_attention_nocontent);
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
                String time = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                mPullToRefreshListView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("最后更新:" + time);
                // A pull-down is a full reload, with page 1 and an empty list, the same as
                // onResume.
                idx = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page and json appends its entries, so after two pull-ups the
                // rows of pages 1 to 3 are shown.
                idx = idx + 1;
                initData();
            }
        });
    }

    /**
     * Sends one GET for the current idx page. If reading the ticket throws, no request is made.
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // The random value, idx and ticket go into both the query string and the map passed to
        // MyUtils.getMd5, so sign is computed over the same values that are sent. A new random
        // number is drawn for each request.
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("idx", "" + idx);
        map.put("random", "" + i);
        map.put("ticket", ticket);
        final String url = "https://m.2.carservice.example/default/mine/focus.json?idx=" + idx
                + "&ticket=" + ticket
                + "&random=" + i
                + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Stops the spinner so the list can be pulled again. The toast is skipped when
                // getActivity returns null because the fragment is no longer attached.
                mPullToRefreshListView.onRefreshComplete();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * Appends one GZ for each element of data. A missing or empty data array means the requested
     * page had nothing: if rows are already shown, the user is told there is no more data;
     * otherwise the empty view is shown.
     */
    private void json(String json) {
        JSONObject object = null;
        try {
            object = new JSONObject(json);
            JSONArray data = object.optJSONArray("data");
            if (data != null && data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object1 = data.optJSONObject(i);
                    GZ gz = new GZ();
                    gz.setUid(object1.optInt("uid"));
                    gz.setTid(object1.optInt("tid"));
                    gz.setUname(object1.optString("uname"));
                    gz.setHead(object1.optString("head"));
                    gz.setStat(object1.optInt("stat"));
                    gz.setAtime(object1.optString("atime"));

                    // brands is copied into a new list in the server's order, and getView joins it
                    // for display.
                    JSONArray brands = object1.getJSONArray("brands");
                    ArrayList<String> date = new ArrayList<>();
                    for (int j = 0; j < brands.length(); j++) {
                        String ss = brands.getString(j);
                        date.add(ss);
                    }
                    gz.setBrands(date);
                    lists.add(gz);
                }
                // Refreshing the list and hiding nocontent are left to mHandler.
                mHandler.sendEmptyMessage(100);
            } else {
                if (lists.size() > 0) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    nocontent.setVisibility(View.VISIBLE);
                }
                // The refresh is ended here because mHandler is not messaged on this path.
                mPullToRefreshListView.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders lists by position, and rows are recycled through the ViewHolder kept as the view
     * tag.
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
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_gz_activity, viewGroup, false);
                vh = new ViewHolder();
                vh.icon = (ImageView) view.findViewById(R.id.item_gz_activity_head);
                vh.name = (TextView) view.findViewById(R.id.item_gz_activity_name);
                vh.main = (TextView) view.findViewById(R.id.item_gz_activity_rtext);
                vh.stat = (TextView) view.findViewById(R.id.item_gz_activity_stat);
                vh.time = (TextView) view.findViewById(R.id.item_gz_activity_time);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final GZ gz = lists.get(i);
            if (gz == null) {
                return null;
            } else {

                CircleImageView.getImg(getActivity(), gz.getHead(), vh.icon);
                // The name is displayed with a trailing space.
                vh.name.setText(gz.getUname() + " ");
                ArrayList<String> brands = new ArrayList<>();
                brands = gz.getBrands();
                // Joins brands with "、" between items and none after the last: ["A","B","C"] gives
                // "A、B、C", and an empty list gives "".
                StringBuffer stringBuffer = new StringBuffer();
                for (int j = 0; j < brands.size(); j++) {
                    if (j == brands.size() - 1) {
                        stringBuffer.append(brands.get(j));
                    } else {
                        stringBuffer.append(brands.get(j) + "、");
                    }
                }
                vh.main.setText(stringBuffer.toString());
                vh.time.setText(gz.getAtime());
                // The stat view is filled from tid by MyUtils.setUserType, not from the entry's
                // stat field.
                MyUtils.setUserType(gz.getTid(), vh.stat);
                // The listener is set again on every bind so a recycled row opens the entry it now
                // shows. uid is passed as a string, and tid and lid as "0".
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CarDealersInfoActivity.class);
                        intent.putExtra("uid", "" + gz.getUid());
                        intent.putExtra("tid", "0");
                        intent.putExtra("lid", "0");
                        startActivity(intent);
                    }
                });

            }
            return view;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            public ImageView icon;
            public TextView name;
            public TextView main;
            public TextView stat;
            public TextView time;
        }
    }
}
