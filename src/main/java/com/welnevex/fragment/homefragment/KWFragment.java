/*
 * Shows a paged list of listing rows, with a countdown or a completed-bid state on each, and loads
 * the first page the first time the fragment becomes visible. Each page request goes through
 * initData, whose response json() parses into lists. New rows are added only when their fid is not
 * already present, and mHandler then refreshes the adapter. Scrolling to the footer at the end of
 * the list raises pageIndex and requests the next page. A failed request moves pageIndex back one
 * step. Tapping a row opens its detail screen, and tapping the bottom button chooses between two
 * screens based on the ticket's length.
 */
package com.welnevex.fragment.homefragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import cn.iwgang.countdownview.CountdownView;

import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.loginactivity.PWDActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.CustomViewPager;
import com.welnevex.view.MyListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KWFragment extends BaseFragment {
    private View view;
    private MyListView myListView;
    /**
     * One map per row, keyed by field name; MyAdapter reads it directly and json() appends to it,
     * so it must exist before the first response arrives.
     */
    private List<Map<String, String>> lists;
    private TextView footer;
    private LinearLayout noContent;
    private CustomViewPager viewPager;
    private List<Long> tims = new ArrayList<>();
    private Timer timer;
    private MyAdapter adapter;
    /**
     * 1-based page number sent as idx; it is raised before each load-more request and lowered
     * again on error, but never below 1.
     */
    private int pageIndex;
    private TextView tv;
    /**
     * Any message refreshes the list, whatever its what code; json() sends 100, but the value is
     * not checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            noContent.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            footer.setVisibility(View.GONE);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_kw, null);

        return view;
    }

    public void setViewPager(CustomViewPager viewPager) {
        this.viewPager = viewPager;
    }


    /**
     * Set by the first visible hint, so data is requested only once through that path.
     */
    private boolean mHasLoadedOnce=false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //fragment可见时加载数据
        if (isVisibleToUser) {
            // Later visibility changes do not reload; further pages come only from the scroll
            // listener.
            if (mHasLoadedOnce==false) {
                mHasLoadedOnce=true;
                initData();
            }
        }
}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        // Hands this fragment's root view to the pager as position 0, if the pager was set before
        // this point.
        if (view != null && viewPager != null) {
            viewPager.setObjectForPosition(view, 0);
        }
        // Page and list are reset here, so any load triggered by the flag below starts again from
        // page 1 with an empty list.
        pageIndex = 1;
        lists = new ArrayList();
        // If the visible hint already set the flag, loading runs again now that the page index and
        // list exist.
        if (mHasLoadedOnce==true){
            initData();
        }

        adapter = new MyAdapter();
        myListView.setAdapter(adapter);


        //添加动态底部view
        View footview = LayoutInflater.from(getActivity()).inflate(R.layout.
                listview_footer, null);
        footer = (TextView) footview.findViewById(R.id.listview_footer_text);
        // The footer sits after the adapter's rows, so its list position equals
        // adapter.getCount().
        myListView.addFooterView(footview);
        footer.setVisibility(View.GONE);
        //解决滑动冲突
        myListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing parent from intercepting this gesture, so vertical drags
                // stay with the list; returning false leaves normal list handling in place.
                myListView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        //listview滑动监听
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastItemIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the footer as the last visible row; with 15
                // rows, lastItemIndex becomes 15 once the footer, at position 15, is on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        lastItemIndex == adapter.getCount()) {
                    footer.setVisibility(View.VISIBLE);
                    pageIndex++;
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                // Absolute position of the last visible child; the footer counts as a child here.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });


        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ticket;
                // If getting the ticket throws, the click does nothing.
                try {
                    ticket = MyUtils.getTicket(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // A 4-character ticket opens PWDActivity; any other length opens the other screen.
                if (ticket.length() == 4) {
                    startActivity(new Intent(getActivity(), PWDActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), XunCheActivity.class));
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Requests page pageIndex. The same random value goes into both the URL and the signed map.
     * idx and random must match between them so the sign covers the values actually sent. A failed
     * request puts pageIndex back and hides the footer.
     */
    private void initData() {
        Random rand = new Random();
        String random = rand.nextInt() + "";
        Map<String, String> map = new HashMap();
        map.put("idx", pageIndex + "");
        map.put("random", random);
        String url = "http://m.app.example/default/index.json?do=find&idx=" + pageIndex +
                "&random=" + random + "&sign=" + MyUtils
                .getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(),true,url,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the page number is rolled back; rows already in lists stay as they are.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (footer != null) {
                    footer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private void json(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.optJSONArray("data");
            // A missing or empty data array means there are no more pages, which the else branch
            // handles.
            if (null != data && data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    boolean isexist = false;
                    JSONObject object = data.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    String strfid = object.optString("fid");
                    // Rows are deduplicated by fid, so a page that overlaps earlier results adds
                    // only the unseen rows.
                    for (int number = 0; number < lists.size(); number++) {
                        if (strfid.equals(lists.get(number).get("fid"))) {
                            isexist = true;
                        }
                    }
                    if (!isexist) {
                        map.put("fid", strfid);
                        // A row is added only when cinfo1 is non-empty as a string; otherwise it
                        // is skipped and not stored.
                        if (!object.optString("cinfo1").equals("")) {
                            map.put("fid", object.optString("fid"));
                            map.put("tid", object.optString("tid"));

                            JSONArray cinfo1 = object.getJSONArray("cinfo1");
                            StringBuffer name = new StringBuffer();

                            // Only the last two entries are used; for ["A","B","C"], carname
                            // becomes "B" and style becomes "C", and "A" is ignored.
                            for (int j = 0; j < cinfo1.length(); j++) {
                                if (j == cinfo1.length() - 1) {
                                    map.put("style", cinfo1.getString(j));
                                } else if (j == cinfo1.length() - 2) {
                                    name.append(cinfo1.getString(j));
                                }
                            }
                            map.put("carname", name.toString());
                            String color = object.optString("cinfo2");
                            String strcol = MyUtils.jsonstringtostring(color);

                            map.put("color", strcol);
                            map.put("ord", object.optString("ord"));
                            map.put("ertext", object.optString("ertext"));
                            map.put("samt", object.optString("samt"));

                            map.put("offer_cnt", object.optString("offer_cnt"));
                            map.put("offer_user_cnt", object.optString("offer_user_cnt"));
                            map.put("ouname", object.optString("ouname"));
                            map.put("stat", object.optString("stat"));
                            map.put("rmk", object.optString("rmk"));
                            map.put("guide", object.optString("guide"));
                            map.put("lsec", object.optString("lsec"));
                            lists.add(map);
                        }
                    }
                }
                // The refresh is posted through mHandler, which also hides the footer and the
                // empty-state view.
                mHandler.sendEmptyMessage(100);
            } else {
                // With rows already shown, this is the end of paging, so the bottom button appears
                // and a toast says that everything is loaded; with no rows at all, the empty-state
                // layout appears.
                if (lists.size() > 0) {
                    tv.setVisibility(View.VISIBLE);
                    footer.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {
        myListView = (MyListView) view.findViewById(R.id.kw_fragment_myListView);
        noContent = (LinearLayout) view.findViewById(R.id.kw_fragment_no_content);
        tv = (TextView) view.findViewById(R.id.kw_fragment_btn);
    }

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

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Rows are recycled, so every branch below must reset each view it changes elsewhere;
            // the saved text colors and background let the non-success branch undo the success
            // styling.
            final ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_new_kw, null);
                vh = new ViewHolder();
                vh.name = (TextView) view.findViewById(R.id.item_new_kw_name);
                vh.status = (ImageView) view.findViewById(R.id.item_new_kw_status);
                vh.color = (TextView) view.findViewById(R.id.item_new_kw_color);
                vh.space = (TextView) view.findViewById(R.id.item_new_kw_space);
                vh.lefttime = (TextView) view.findViewById(R.id.item_new_kw_quoted);
                vh.countdownView = (CountdownView) view.findViewById(R.id.item_new_kw_countdowm);
                vh.dingjing = (TextView) view.findViewById(R.id.item_new_kw_dingjin_price);
                vh.zhidaoprice = (TextView) view.findViewById(R.id.item_new_kw_zhidaoprice);
                vh.baojia_area = (LinearLayout) view.findViewById(R.id.item_home_xunche_baojia_num_area);
                vh.baojia_num = (TextView) view.findViewById(R.id.item_home_xunche_baojia_num);
                vh.success = (ImageView) view.findViewById(R.id.item_new_kw_success);
                vh.baojia_success = (TextView) view.findViewById(R.id.item_home_xunche_baojia_success);
                // Captures the layout's original styling once per inflated row, so recycled rows
                // can restore it.
                vh.lefttimeColors = vh.lefttime.getTextColors();
                vh.dingjingBackground = vh.dingjing.getBackground();

                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final Map<String, String> map = lists.get(i);

            // Null entries are never added by json(), so this branch returns a null view.
            if (map == null) {
                view = null;
            } else {
                vh.name.setText(map.get("carname") + " " + map.get("style"));
                vh.color.setText("外观内饰：" + map.get("color"));
                vh.space.setText(map.get("ertext"));
                // The guide price is shown in units of ten thousand; "125000" gives 12.5 and is
                // displayed as "12.5万". A non-numeric value throws here.
                double price = Double.parseDouble(map.get("guide"));
                double percent = price / 10000;

                vh.zhidaoprice.setText(percent + "万");

                // Hidden first so recycled rows do not keep the count from a previous row; shown
                // again only when count > 0.
                vh.baojia_area.setVisibility(View.GONE);
                int count = Integer.parseInt(map.get("offer_user_cnt"));
                if (count > 0) {
                    vh.baojia_area.setVisibility(View.VISIBLE);
                    vh.baojia_num.setText(count + "");
                    vh.status.setImageResource(R.drawable.jingjiazhong);
                } else {
                    vh.status.setImageResource(R.drawable.daijingjia);
                }

                // tid "1" hides the deposit; otherwise samt is truncated to an int, so "500.9"
                // shows as 500.
                if ("1".equals(map.get("tid"))) {
                    vh.dingjing.setVisibility(View.GONE);
                } else {
                    vh.dingjing.setVisibility(View.VISIBLE);
                    vh.dingjing.setText("订金 ￥" + (int) Double.parseDouble(map.get("samt")) + "元");
                }

                // A stat above 20 selects the completed state: a success badge and message, a
                // green deposit background, a grey ord text and no countdown. This overrides the
                // status icon chosen above.
                if (Integer.parseInt(map.get("stat")) > 20) {
                    vh.status.setImageResource(R.drawable.jingjiachenggong);
                    vh.success.setVisibility(View.VISIBLE);
                    vh.baojia_success.setVisibility(View.VISIBLE);
                    vh.baojia_success.setText("共有" + count + "人竞价," + map.get("ouname") + "已竞价成功");
                    vh.baojia_area.setVisibility(View.GONE);
                    vh.dingjing.setBackgroundResource(R.drawable.shape_button_green_radius2);
                    vh.lefttime.setTextColor(getResources().getColor(R.color.grey));
                    vh.lefttime.setText(map.get("ord"));
                    vh.countdownView.setVisibility(View.GONE);
                } else {
                    vh.success.setVisibility(View.GONE);
                    vh.baojia_success.setVisibility(View.GONE);
                    vh.dingjing.setBackground(vh.dingjingBackground);
                    vh.lefttime.setTextColor(vh.lefttimeColors);
                    vh.lefttime.setText("");
                    vh.countdownView.setVisibility(View.VISIBLE);
                    // lsec is in seconds and the countdown takes milliseconds, so "90" starts it
                    // at 90000.
                    vh.countdownView.start(Long.parseLong(map.get("lsec")) * 1000);
                }

                // The map is captured per bind, so after recycling the listener always opens the
                // fid of the row now shown.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DesJJXunCheActivity.class);
                        intent.putExtra("fid", map.get("fid"));
                        startActivity(intent);
                    }
                });
            }
            return view;
        }

        class ViewHolder {
            public TextView name, color, space, dingjing, zhidaoprice, baojia_num, baojia_success, lefttime;
            public LinearLayout baojia_area;
            public CountdownView countdownView;
            public ImageView status, success;
            public ColorStateList lefttimeColors;
            public Drawable dingjingBackground;

        }
    }
}
