/*
 * Shows a paged, read-only list from the same find.json joins endpoint with tab 2. Each row gives
 * car name, model, colour and price in units of ten thousand, plus the ouname field when it is
 * non-empty. Loading works as in the tab 1 list: initData signs and sends the request for page n,
 * and json appends parsed rows to the shared list and posts to mHanlder. The handler then notifies
 * the adapter and ends the pull-to-refresh. There is no timer and rows have no click actions.
 * Pull-down, onResume and refresh reload from page 1, while pull-up fetches the next page.
 */
package com.welnevex.mineactivity.xunche;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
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

public class ExpiredFragment extends BaseFragment {
    private View view;
    private PullToRefreshListView mPullToRefreshListView;
    private List<Map<String, String>> list;
    private MyAdapter adapter;
    /**
     * n is the 1-based page sent as idx, reset to 1 on every full reload.
     */
    private int n = 1;
    /**
     * tab 2 is the only request parameter that differs from the tab 1 list. It is part of both the
     * URL and the signed map.
     */
    private int tab = 2;
    private LinearLayout noContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pu_tong_and_jin_jia, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        list = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground drops the loaded rows and fetches page 1 again.
        n = 1;
        list.clear();
        initData();
    }

    @Override
    public void refresh() {
        super.refresh();
        n = 1;
        list.clear();
        initData();
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down clears the list and starts over at page 1.
                n = 1;
                ExpiredFragment.this.list.clear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up appends the next page. For example, with pages 1 and 2 shown, idx=3 is
                // requested, and an empty answer triggers the all-loaded toast in json.
                n = n + 1;
                initData();
            }
        });

    }

    /**
     * This handler hides the empty view on every message. json only posts here after parsing a
     * non-empty page, so at that point the list holds at least one row.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };

    private void initData() {
        String ticket;
        try {
            // If no ticket can be read, the load is skipped and no request is made.
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int randomValue = random.nextInt();
        // sign is computed over the same tab, idx, ticket and random values that go into the query
        // string. A fresh random value changes the sign on every request.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tab", tab + "");
        map.put("idx", n + "");
        map.put("ticket", ticket);
        map.put("random", randomValue + "");
        String signValue = MyUtils.getMd5(map);
        String url = "https://m.app.example/default/mine/find.json?do=joins"
                + "&tab=" + tab + "&idx="+ n +
                "&ticket=" + ticket
                + "&random=" + randomValue
                + "&sign=" + signValue;
        // onError is empty; a failed request leaves the list unchanged.
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private void json(String response) {
        try {
            JSONObject obj = new JSONObject(response);

            JSONArray dataJson = obj.optJSONArray("data");
            // A missing or empty data array ends loading. It shows a toast if rows already exist,
            // or the empty view if none do, and completes the refresh directly since no handler
            // message follows.
            if (dataJson == null || dataJson.length() == 0) {
                if (list.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
                mPullToRefreshListView.onRefreshComplete();
                return;
            }

            for (int i = 0; i < dataJson.length(); i++) {
                JSONObject innerobj = dataJson.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("oid", innerobj.optString("oid"));
                map.put("fid", innerobj.optString("fid"));
                map.put("tid", innerobj.optString("tid"));
                // Name and model come from cinfo1 positions 1 and 2, and colour joins cinfo2
                // positions 0 and 1 with '、'. getJSONArray throws when either array is absent,
                // which ends the loop in the catch.
                JSONArray cinfo1 = innerobj.getJSONArray("cinfo1");
                map.put("car_name", cinfo1.get(1) + "");
                map.put("car_model", cinfo1.get(2) + "");

                JSONArray cinfo2 = innerobj.getJSONArray("cinfo2");
                map.put("car_color", cinfo2.get(0) + "、" + cinfo2.get(1));

                map.put("amt", innerobj.optString("amt"));
                map.put("samt", innerobj.optString("samt"));
                map.put("stat", innerobj.optString("stat"));
                map.put("lsec", innerobj.optString("lsec"));
                // ouname decides whether the row's qiangxian block is shown by the adapter.
                map.put("ouname", innerobj.optString("ouname"));

                list.add(map);
            }
            // Only a parsed, non-empty page reaches this message, which redraws the list.
            mHanlder.sendEmptyMessage(100);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xunche_activity_mPullToRefreshListView);
        noContent = (LinearLayout) view.findViewById(R.id.my_xunche_activity_nocontent);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if(convertView == null){
                // A row is inflated and its views looked up only when no recycled view is given.
                // The holder is then kept in the view's tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_expired, null);
                vh = new ViewHolder();
                vh.style = (TextView)convertView.findViewById(R.id.item_expired_style);
                vh.price = (TextView) convertView.findViewById(R.id.item_expired_price);
                vh.model = (TextView)convertView.findViewById(R.id.item_expired_model);
                vh.color = (TextView)convertView.findViewById(R.id.item_expired_color);
                vh.people = (TextView) convertView.findViewById(R.id.item_expired_people);
                vh.time = (TextView) convertView.findViewById(R.id.item_expired_time);
                vh.qiangxian = (LinearLayout) convertView.findViewById(R.id.item_expired_qiangxian);
                convertView.setTag(vh);
            }else {
                vh = (ViewHolder) convertView.getTag();
            }
            Map<String, String> map = list.get(position);
            vh.style.setText(map.get("car_name"));
            vh.model.setText(map.get("car_model"));
            vh.color.setText(map.get("car_color"));
            // amt is divided by 10000 for display. For example, amt 80000 shows as 8.0万.
            vh.price.setText((Double.parseDouble(map.get("amt")) /10000) + "万");
            // optString stores "" for a missing ouname, which hides the block. Both branches set
            // visibility because a recycled row may carry the previous row's state.
            if ("".equals(map.get("ouname"))) {
                vh.qiangxian.setVisibility(View.GONE);
            } else {
                vh.qiangxian.setVisibility(View.VISIBLE);
                vh.people.setText(map.get("ouname"));
            }
            vh.time.setText(map.get("rtime"));
            return convertView;
        }
        /**
         * Holds the row's views so getView skips findViewById on reused rows.
         */
        class ViewHolder{
            public TextView style;
            public TextView price;
            public TextView model;
            public TextView color;
            public TextView people;
            public TextView time;
            public LinearLayout qiangxian;
        }
    }
}
