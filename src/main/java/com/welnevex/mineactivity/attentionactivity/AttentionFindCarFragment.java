/*
 * Shows a paged list of the find-car requests belonging to the user id set through setTuid, inside
 * a swipeable pager. Loading starts the first time the fragment becomes visible, or in
 * onActivityCreated if visibility came before the views existed. initData requests one page with a
 * signed query, json turns each record into a string map appended to lists, and mHandler tells
 * MyAdapter to redraw. Scrolling to the last row while idle bumps pageIndex and loads the next
 * page. setTuid and setViewPager must be called before the view is created, because the request
 * and the pager registration read those fields.
 */
package com.welnevex.mineactivity.attentionactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.CustomViewPager;
import com.welnevex.view.MyListView;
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

/**
 * 我的关注页面的寻车fragment
 */
public class AttentionFindCarFragment extends BaseFragment {
    private View view;
    private CustomViewPager viewPager;
    private int tuid;
    private MyListView myListView;
    private MyAdapter adapter;
    private LinearLayout noContent;
    private List<Map<String, String>> lists;
    private int pageIndex;
    private TextView all;
    /**
     * Set on the first visible hint. onActivityCreated reads it to decide whether a load is still
     * owed once the list and views exist.
     */
    private boolean mHasLoadedOnce = false;//防止重复加载

    //判断Fragment是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //这句就是判断是否可见的,大家表忘记写了.
        if (isVisibleToUser && !mHasLoadedOnce) {
            //是打开Fragment时用户可见，该方法会先于oncreate()执行，例如viewpager。如果要在打开时就
            //请求数据要防止重复加载数据，因为oncreate（）执行后还会执行这里
            //所以设置mHasloadedOnce，已经加载过了就mHasloadedOnce=true这样就能防止重复加载数据
            //如果不要预加载就去掉这些就好了
            mHasLoadedOnce = true;
            // Runs at most once per fragment instance, because the flag is set before the call and
            // never cleared.
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attention_resource, container, false);
        if (view != null) {
            if (viewPager != null) {
                // Registers this root view with the pager under position 1; the car-source
                // fragment uses position 0. This is skipped when setViewPager was not called
                // before onCreateView.
                viewPager.setObjectForPosition(view, 1);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myListView = (MyListView) view.findViewById(R.id.attention_resource_mPullToRefreshListView);
        noContent = (LinearLayout) view.findViewById(R.id.attention_resource_nocontent);
        all = (TextView) view.findViewById(R.id.attention_resource_all);
        lists = new ArrayList<>();
        pageIndex = 1;
        // If the visible hint came before the views existed, the load is repeated here, now that
        // lists, pageIndex and the views are ready.
        if (mHasLoadedOnce) {
            initData();
        }
        adapter = new MyAdapter();
        myListView.setAdapter(adapter);
        setListener();
    }

    private void setListener() {
        myListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting gestures so the list can scroll inside the
                // pager. Returning false leaves normal list handling in place.
                myListView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastItemIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fetches the next page when scrolling stops with the last row on screen, unless
                // the "all loaded" label is showing. Example: 10 rows, first visible 6, 4 visible
                // gives lastItemIndex 9, which equals getCount() - 1, so pageIndex goes 1 to 2.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastItemIndex == adapter.getCount() - 1 && all.getVisibility() == View.GONE) {
                    pageIndex++;
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the bottom visible row, kept for the idle check above.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    public void setTuid(int tuid) {
        this.tuid = tuid;
    }

    public void setViewPager(CustomViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private void initData() {
        // If getTicket throws, no request is sent and pageIndex keeps any increment made by the
        // scroll listener.
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        int i = random.nextInt();
        // The same four values go into the URL and into getMd5 to produce sign, so any change to
        // one parameter must be made in both places. The random value makes each request's query
        // string different.
        Map<String, String> map = new HashMap<>();
        map.put("idx", pageIndex + "");
        map.put("tuid", tuid + "");
        map.put("ticket", ticket);
        map.put("random", i + "");

        String url = "https://m.app.example/default/user/info.json?do=find_list" +
                "&tuid=" + tuid + "&idx=" + pageIndex + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure a later page rolls back its increment, so the next scroll retries the
                // same page. A failed first page shows the empty view only if nothing is listed
                // yet.
                if (pageIndex > 1) {
                    pageIndex--;
                } else if (lists.isEmpty()) {
                    noContent.setVisibility(View.VISIBLE);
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
            JSONObject object = new JSONObject(response);
            JSONArray data = object.optJSONArray("data");
            // A missing or empty data array means there are no more pages. With rows already
            // shown, the "all data loaded" toast and label appear, and the label also blocks
            // further paging in the scroll listener; otherwise the empty view is shown.
            if (data != null && data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("fid", jsonObject.optString("fid"));//fid 寻车id
                    map.put("tid", jsonObject.optString("tid"));

                    // getJSONArray and getString throw when cinfo1 or cinfo2 is absent or too
                    // short. The catch below then ends the page: rows added earlier in the loop
                    // stay in lists, but no refresh message is sent.
                    JSONArray cinfo1 = jsonObject.getJSONArray("cinfo1");//车型
                    // Index 1 holds the name and index 2 the model; index 0 is not read here.
                    String name = cinfo1.getString(1);//名字
                    String style = cinfo1.getString(2);//型号

                    JSONArray cinfo2 = jsonObject.getJSONArray("cinfo2");//车色
                    StringBuffer color = new StringBuffer();
                    // Joins the colors with commas and no trailing comma. Example: two entries, a
                    // and b, give "a,b"; an empty array gives "".
                    for (int j = 0; j < cinfo2.length(); j++) {
                        if (j == cinfo2.length() - 1) {
                            color.append(cinfo2.getString(j));
                        } else {
                            color.append(cinfo2.getString(j) + ",");
                        }
                    }
                    map.put("name", name);
                    map.put("style", style);
                    map.put("color", color.toString());

                    // optString returns "" for a missing key, so every map value is non-null.
                    // getView relies on that when it calls equals on these values.
                    map.put("ord", jsonObject.optString("ord"));
                                    /*地区*/
                    map.put("ertext", jsonObject.optString("ertext"));
                                    /*金额*/
                    map.put("samt", jsonObject.optString("samt"));
                                    /*成交次数*/
                    map.put("offer_cnt", jsonObject.optString("offer_cnt"));

                     /*成交用户*/
                    map.put("ouname", jsonObject.optString("ouname"));

                      /*具体描述*/
                    map.put("rmk", jsonObject.optString("rmk"));

                    map.put("stat", jsonObject.optString("stat"));//stat 状态
                    lists.add(map);
                }
                // Redraw goes through mHandler; the value 100 is not read by handleMessage.
                mHandler.sendEmptyMessage(100);
            } else {
                if (lists.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                    all.setVisibility(View.VISIBLE);
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any arrival of new rows hides the empty view shown by an earlier failure.
            adapter.notifyDataSetChanged();
            noContent.setVisibility(View.GONE);
        }
    };

    //数据适配器
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Count, items and ids come straight from lists, so row positions match map indexes.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Inflates and caches the child views only for a new row; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_attention_findcar, parent, false);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.attention_findcar_name);
                vh.status = (TextView) convertView.findViewById(R.id.attention_findcar_status);
                vh.time = (TextView) convertView.findViewById(R.id.attention_findcar_time);
                vh.model = (TextView) convertView.findViewById(R.id.attention_findcar_model);
                vh.color = (TextView) convertView.findViewById(R.id.attention_findcar_color);
                vh.margin = (TextView) convertView.findViewById(R.id.attention_findcar_margin);
                vh.address = (TextView) convertView.findViewById(R.id.attention_findcar_address);
                vh.success = (ImageView) convertView.findViewById(R.id.attention_findcar_success);
                vh.margin_line = (LinearLayout) convertView.findViewById(R.id.attention_findcar_margin_line);
                vh.success_text = (LinearLayout) convertView.findViewById(R.id.attention_findcar_success_text);
                vh.num = (TextView) convertView.findViewById(R.id.attention_findcar_num);
                vh.people = (TextView) convertView.findViewById(R.id.attention_findcar_people);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final Map<String, String> map = lists.get(position);
            vh.name.setText(map.get("name"));

            // stat "10" is shown as bidding in progress with the success views hidden. Any other
            // value shows trade success with the offer count and user. Both branches set
            // visibility explicitly because recycled rows keep the previous row's state.
            if (map.get("stat").equals("10")) {
                vh.status.setText("竞价中");
                vh.success.setVisibility(View.GONE);
                vh.success_text.setVisibility(View.GONE);
            } else {
                vh.status.setText("交易成功");
                vh.success.setVisibility(View.VISIBLE);
                vh.success_text.setVisibility(View.VISIBLE);
                vh.num.setText(map.get("offer_cnt"));
                vh.people.setText(map.get("ouname"));
            }

            vh.time.setText(map.get("ord"));
            vh.model.setText(map.get("style"));
            vh.color.setText(map.get("color"));
            // Resets the deposit views to visible first, because a recycled row may have hidden
            // them.
            vh.margin.setVisibility(View.VISIBLE);
            vh.margin_line.setVisibility(View.VISIBLE);
            // Uses only the integer part of samt. Example: "500.00" shows a deposit of 500, while
            // "0.00" gives "0" and hides both deposit views.
            String[] strs = MyUtils.stringsplit(map.get("samt"), "\\.");
            String cstr = strs[0];
            if (cstr.equals("0")) {
                vh.margin_line.setVisibility(View.GONE);
                vh.margin.setVisibility(View.GONE);
            } else {
                vh.margin.setText("订金￥ " + cstr + "元");
            }

            vh.address.setText(map.get("ertext"));

            // A tap opens the find-car detail screen, passing this row's fid.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), DesJJXunCheActivity.class);
                    intent.putExtra("fid", map.get("fid"));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one row, stored in the row's tag by getView.
         */
        class ViewHolder {
            public TextView name;/*车型*/
            public TextView status;/*状态*/
            public TextView time;/*用户时间*/
            public LinearLayout success_text;/*成效*/
            public TextView num;/*成效次数*/
            public ImageView success;/*成功图标*/
            public LinearLayout margin_line;/*订金单*/
            public TextView people;/*成功用户*/
            public TextView model;/*型号*/
            public TextView color;/*颜色*/
            public TextView margin;/*订金*/
            public TextView address;/*地址*/
        }
    }
}
