/*
 * Shows a paged list of finished purchase records fetched from the server and lets the user pull
 * to reload or load more. Each request sends the current page index n, and the JSON reply is
 * flattened into string maps appended to the shared list. A main-thread Handler then tells the
 * adapter to redraw. Pull-down resets n to 1 and empties the list first, while pull-up advances n
 * so pages accumulate. Each row's layout and click target depend on its tid value, "1" or "2".
 */
package com.welnevex.mineactivity.ddactivity;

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
import com.welnevex.base.BaseFragment;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.xiaoche.DesXiaoCheActivity;
import com.welnevex.mineactivity.xunche.DesXunCheActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchFinishFragment extends BaseFragment {
    private View view;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    /**
     * Rows from every loaded page in order; json appends to it, pull-down clears it, and the
     * adapter reads it directly.
     */
    private List<Map<String, String>> list;
    /**
     * One-based page index sent as "idx"; for example, a second pull-up after the first page
     * raises it from 2 to 3 and requests idx=3.
     */
    private int n = 1;
    private LinearLayout noConten;
    /**
     * Fixed at 1 here; sent as the "tab" parameter and included in the signed map.
     */
    private int tab=1;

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
        // The empty-state view starts visible and is hidden only when the handler runs after a
        // non-empty page.
        noConten.setVisibility(View.VISIBLE);

        list = new ArrayList<>();
        // The first request starts before the adapter exists, but its reply arrives asynchronously
        // through the callback, so adapter is set by then.
        initData();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                n = 1;
                // Clearing and notifying before the request means page 1 is appended to an empty
                // list and no stale rows stay on screen while it loads.
                list.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                n++;
                initData();
            }
        });
    }


    private void initData() {
        String ticket = null;
        try {
            // If no ticket can be obtained, no request is sent at all and the refresh indicator is
            // left as it is.
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new SecureRandom();
        int i = random.nextInt();
        // The map must hold exactly the same four values as the query string, because the sign
        // appended to the URL is computed from this map.
        Map<String, String> map = new HashMap<>();
        map.put("tab", tab+"");
        map.put("idx", n + "");
        map.put("ticket", ticket);
        map.put("random", i + "");
        String url = "https://m.2.api.example/default/mine/bssbuy.json?tab=" + tab + "&idx=" + n + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Ends the pull indicator on failure; the toast is skipped when the fragment is no
                // longer attached, since getActivity then returns null.
                mPullToRefreshListView.onRefreshComplete();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {

                json(response);
            }
        });


    }

    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.optJSONArray("data");
            // A missing or empty "data" array marks the end of paging rather than an error.
            if (dataArray != null && dataArray.length() != 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObjectData = dataArray.optJSONObject(i);
                    Map<String, String> mapList = new HashMap<>();
                    mapList.put("oid", jsonObjectData.optString("oid"));
                    mapList.put("tid", jsonObjectData.optString("tid"));
                    mapList.put("lid", jsonObjectData.optString("lid"));
                    // getJSONArray throws if "cinfo1" or "cinfo2" is absent, which jumps to the
                    // catch and stops parsing; rows already added in this loop stay in the list.
                    JSONArray carInfo1 = jsonObjectData.getJSONArray("cinfo1");
                    // Only positions 1 and 2 of cinfo1 are used, as name and model; position 0 is
                    // ignored.
                    mapList.put("car_name", carInfo1.get(1)+"");
                    mapList.put("car_model", carInfo1.get(2)+"");
                    JSONArray carInfo2 = jsonObjectData.getJSONArray("cinfo2");
                    // The first two entries of cinfo2 are joined with "、", so ["a","b"] becomes
                    // "a、b".
                    mapList.put("car_color", carInfo2.get(0)+"、"+carInfo2.get(1));
                    mapList.put("samt", jsonObjectData.optString("samt"));
                    mapList.put("bamt", jsonObjectData.optString("bamt"));
                    mapList.put("uname", jsonObjectData.optString("uname"));
                    mapList.put("stat", jsonObjectData.optString("stat"));
                    mapList.put("atime", jsonObjectData.optString("atime"));
                    list.add(mapList);
                }
                // The message code is not checked by the handler; any message triggers the same
                // redraw.
                mHanlder.sendEmptyMessage(100);
            } else {
                //加载完毕
                if (list.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                }else {
                    noConten.setVisibility(View.VISIBLE);
                }
                mPullToRefreshListView.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xunche_activity_mPullToRefreshListView);
        noConten = (LinearLayout) view.findViewById(R.id.my_xunche_activity_nocontent);
    }

    private Thread thread1;
    // Refreshes the list once new data has been added
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noConten.setVisibility(View.GONE);
        }
    };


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

        /**
         * Rows are recycled through the ViewHolder, so every branch below sets visibility
         * explicitly to undo whatever a previous row left behind.
         */
        @Override
        public View getView(int i, View view1, final ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view1 == null) {
                view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_xunche_finish, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) view1.findViewById(R.id.item_my_xunche_finish_name);
                viewHolder.time = (TextView) view1.findViewById(R.id.item_my_xunche_finish_time);
                viewHolder.model = (TextView) view1.findViewById(R.id.item_my_xunche_finish_model);
                viewHolder.color = (TextView) view1.findViewById(R.id.item_my_xunche_finish_color);
                viewHolder.pay_num = (TextView) view1.findViewById(R.id.item_my_xunche_finish_pay_num);
                viewHolder.freeze_num = (TextView) view1.findViewById(R.id.item_my_xunche_finish_freeze_num);
                viewHolder.xun = (TextView) view1.findViewById(R.id.item_my_xunche_finish_xun);
                viewHolder.ding = (TextView) view1.findViewById(R.id.item_my_xunche_finish_ding);
                viewHolder.success = (ImageView) view1.findViewById(R.id.item_my_xunche_finish_success);
                view1.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view1.getTag();
            }

            final Map<String, String> map = list.get(i);
            viewHolder.name.setText(map.get("car_name"));
            viewHolder.time.setText(map.get("atime"));
            viewHolder.model.setText(map.get("car_model"));
            viewHolder.color.setText(map.get("car_color"));
            // For tid "1", the freeze line shows bamt and the pay line shows uname with samt; for
            // tid "2", the pay line shows bamt and the freeze line is hidden.
            if ("1".equals(map.get("tid"))){
                viewHolder.xun.setVisibility(View.VISIBLE);
                viewHolder.ding.setVisibility(View.GONE);
                viewHolder.freeze_num.setVisibility(View.VISIBLE);
                viewHolder.freeze_num.setText("已解冻诚意金¥"+map.get("bamt")+"元");
                viewHolder.freeze_num.setTextColor(getResources().getColor(R.color.green));
                viewHolder.pay_num.setText("已支付"+map.get("uname")+"订金¥"+map.get("samt")+"元");
                viewHolder.pay_num.setTextColor(getResources().getColor(R.color.blue));
            }else  if ("2".equals(map.get("tid"))){
                viewHolder.xun.setVisibility(View.GONE);
                viewHolder.ding.setVisibility(View.VISIBLE);
                viewHolder.pay_num.setText("已支付"+map.get("uname")+"定金¥"+map.get("bamt")+"元");
                viewHolder.pay_num.setTextColor(getResources().getColor(R.color.blue));
                viewHolder.freeze_num.setVisibility(View.GONE);
            }
            // The success badge is shown on every row, regardless of tid.
            viewHolder.success.setVisibility(View.VISIBLE);
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=null;
                    if ("1".equals(map.get("tid"))){
                        intent = new Intent(getActivity(), DesXunCheActivity.class);
                    }else if ("2".equals(map.get("tid"))){
                        intent = new Intent(getActivity(), DesXiaoCheActivity.class);
                    }
                    // The detail screen receives the record's lid under the key "oid", not the
                    // parsed oid field.
                    intent.putExtra("oid", map.get("lid"));
                    startActivity(intent);
                }
            });
            return view1;
        }
    }

    /**
     * Holds a row's subviews, so findViewById runs only once when a row view is first inflated.
     */
    class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView model;
        public TextView color;
        public TextView pay_num;
        public TextView freeze_num;
        public ImageView success;
        public TextView xun;
        public TextView ding;

    }

}
