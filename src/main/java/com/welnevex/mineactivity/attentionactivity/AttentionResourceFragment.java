/*
 * Shows a paged list of car-source listings for the user id set through setTuid, inside a
 * swipeable pager, with a per-row expiry countdown. Loading follows the same path as the find-car
 * tab: the first visible hint or onActivityCreated calls initData, json converts each record into
 * a string map in lists, and mHandler refreshes MyAdapter. json also builds a price-versus-guide
 * summary string for each row. A Timer started in onActivityCreated decrements every row's
 * remaining seconds once per second and posts a refresh through mHandler, so both network results
 * and ticks share lists and the handler. setTuid and setViewPager must be called before the view
 * is created.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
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
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注页面的车源fragment
 */
public class AttentionResourceFragment extends BaseFragment {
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
     * Created in onActivityCreated to drive the countdown task every second.
     */
    private Timer timer;
    /**
     * Set on the first visible hint so onActivityCreated knows whether a load is still owed once
     * the views exist.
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
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attention_resource, container, false);
        if (view != null) {
            if (viewPager != null) {
                // Registers this root view with the pager under position 0, but only when
                // setViewPager was called before onCreateView.
                viewPager.setObjectForPosition(view, 0);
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
        // Covers the case where the visible hint came before the views existed, now that lists and
        // pageIndex are initialised.
        if (mHasLoadedOnce) {
            initData();
        }
        adapter = new MyAdapter();
        myListView.setAdapter(adapter);
        setListener();
        timer = new Timer();
        // Starts the countdown immediately and repeats it every 1000 ms. The task runs on the
        // Timer's own thread and reaches the UI through mHandler.
        timer.schedule(task, 0, 1000);
    }

    public void setTuid(int tuid) {
        this.tuid = tuid;
    }

    public void setViewPager(CustomViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private void setListener() {
        myListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the parent from stealing gestures so the list scrolls inside the pager;
                // returning false leaves normal handling in place.
                myListView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastItemIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when scrolling stops on the last row, unless the "all
                // loaded" label is visible. Example: 20 rows with rows 15 to 19 on screen gives
                // lastItemIndex 19, which equals getCount() - 1, so the next page is requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastItemIndex == adapter.getCount() - 1 && all.getVisibility() == View.GONE) {
                    pageIndex++;
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position of the last visible row, compared with the adapter count when scrolling
                // stops.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    private void initData() {
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        int i = random.nextInt();
        // These four values are both sent in the URL and hashed by getMd5 into sign, so they must
        // stay identical in both places.
        Map<String, String> map = new HashMap<>();
        map.put("idx", pageIndex + "");
        map.put("tuid", tuid + "");
        map.put("ticket", ticket);
        map.put("random", i + "");

        String url = "https://m.app.example/default/user/info.json?do=sell_list" +
                "&tuid=" + tuid + "&idx=" + pageIndex + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed later page undoes its increment so a retry asks for the same page. A
                // failed first page shows the empty view only when lists is empty.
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
            // An absent or empty data array ends paging. The toast and "all" label appear when
            // rows already exist, and the label stops the scroll listener; otherwise the empty
            // view appears.
            if (data != null && data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("sid", jsonObject.optString("sid"));
                    map.put("tid", jsonObject.optString("tid"));
                    map.put("direct", jsonObject.optString("direct"));
                    // A missing cinfo1 or cinfo2, or one that is too short, throws JSONException.
                    // That ends the page with earlier rows already added but no refresh sent.
                    JSONArray cinfo1 = jsonObject.getJSONArray("cinfo1");//车型
                    String name = cinfo1.getString(1);//名字
                    String style = cinfo1.getString(2);//型号

                    JSONArray cinfo2 = jsonObject.getJSONArray("cinfo2");//车色
                    StringBuffer color = new StringBuffer();
                    // Joins the colors with commas and no trailing separator; an empty array gives
                    // an empty string.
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
                    MyUtils.changeguideformat(jsonObject.optString("guide"));
                    String favorable = "";
                    // The unit chooses how the offset from the guide price is worded. Any value
                    // other than empty, 1, 2, 3 or 4 leaves favorable empty, so the stored text
                    // ends right after the slash.
                    String unit = jsonObject.optString("wunit");/*单位:1或空按售价与指导价差计算万 2代表下几万 3代表上几万 4代表下几点*/
                    if (unit.equals("1") || unit.equals("")) {
                        // Both fields must parse as numbers. A NumberFormatException is not caught
                        // by the JSONException handler below. Example: wamt 18.5 and guide 20 give
                        // 1.5 below, stored as "下" plus the formatted 1.5 plus "万".
                        double amt = Double.parseDouble(jsonObject.optString("wamt"));
                        double gud = Double.parseDouble(jsonObject.optString("guide"));
                        String val;

                        if (amt > gud) {
                            double res = amt - gud;
                            val = MyUtils.changeguideformat(res + "");
                            favorable = "上" + val + "万";
                        }

                        if (amt < gud) {
                            double res = gud - amt;
                            val = MyUtils.changeguideformat(res + "");
                            favorable = "下" + val + "万";
                        }

                        if (amt == gud) {
                            favorable = "下0万";
                        }
                    }
                    if (unit.equals("2")) {
                        String wmut = MyUtils.changeguideformat(jsonObject.optString("wmut"));
                        favorable = "下" + wmut + "万";
                    }
                    if (unit.equals("3")) {
                        String wmut = MyUtils.changeguideformat(jsonObject.optString("wmut"));
                        favorable = "上" + wmut + "万";
                    }
                    if (unit.equals("4")) {
                        // intValue truncates toward zero. Example: wmut 3.7 gives "下3点".
                        Double wmut = Double.parseDouble(jsonObject.optString("wmut"));
                        int dians = new Double(wmut).intValue();
                        favorable = "下" + dians + "点";
                    }

                    // Stored as the formatted guide price, "万/", and then the offset text, for
                    // example the guide followed by "万/下" and the amount plus "万".
                    map.put("favorable", MyUtils.changeguideformat(jsonObject.optString("guide")) + "万/" + favorable);
                    map.put("wamt", jsonObject.optString("wamt"));
                    map.put("mamt", jsonObject.optString("mamt"));
                    map.put("area", jsonObject.optString("area"));
                    // Remaining seconds until expiry, as a string. The timer task rewrites it each
                    // second and getView formats it.
                    map.put("lsec", jsonObject.optString("lsec"));
                    map.put("ord", jsonObject.optString("ord"));
                    map.put("rmk", jsonObject.optString("rmk"));
                    map.put("stat", jsonObject.optString("stat"));
                    lists.add(map);
                }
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
            adapter.notifyDataSetChanged();
            // Hides the empty view only when rows exist. The timer posts this message every second
            // even with nothing loaded, and without the check it would hide the empty view.
            if (lists.size() > 0)
                noContent.setVisibility(View.GONE);
        }
    };


    //创建定时任务：每秒将剩余时间减一并刷新列表
    private TimerTask task = new TimerTask() {

        @Override
        public void run() {
            // Each positive lsec drops by one and stops at 0. Example: "65" becomes "64". The
            // value is parsed on every tick because it is stored as a string.
            for (Map<String, String> map : lists) {
                long time = Long.parseLong(map.get("lsec"));
                if (time > 0) {
                    map.put("lsec", (time - 1) + "");
                }
            }
            // Posts a refresh on every tick, including when nothing changed, so the countdown text
            // on screen stays current.
            mHandler.sendEmptyMessage(100);
        }
    };

    //数据适配器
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_attention_resource, parent, false);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.attention_resource_name);
                vh.specialPrice = (TextView) convertView.findViewById(R.id.attention_resource_special_price);
                vh.price = (TextView) convertView.findViewById(R.id.attention_resource_price);
                vh.favorable = (TextView) convertView.findViewById(R.id.attention_resource_guide);
                vh.model = (TextView) convertView.findViewById(R.id.attention_resource_model);
                vh.color = (TextView) convertView.findViewById(R.id.attention_resource_color);
                vh.margin = (TextView) convertView.findViewById(R.id.attention_resource_margin);
                vh.address = (TextView) convertView.findViewById(R.id.attention_resource_address);
                vh.lefttime = (TextView) convertView.findViewById(R.id.attention_resource_lefttime);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final Map<String, String> map = lists.get(position);

            // tid "1" hides the special-price tag and any other tid shows it. direct "1" then
            // overrides both cases, showing the tag with the direct-sale text.
            if (map.get("tid").equals("1")) {
                vh.specialPrice.setVisibility(View.GONE);
            } else {
                vh.specialPrice.setVisibility(View.VISIBLE);
            }
            if (map.get("direct").equals("1")) {
                vh.specialPrice.setVisibility(View.VISIBLE);
                vh.specialPrice.setText("直营");
            }

            vh.name.setText(map.get("name"));
            vh.model.setText(map.get("style"));
            vh.color.setText(map.get("color"));

            // wamt is divided by 10000 for display in 万. Example: "185000" shows as 18.5万.
            vh.price.setText(Double.parseDouble(map.get("wamt")) / 10000 + "万");
            vh.favorable.setText(map.get("favorable"));
            vh.margin.setVisibility(View.VISIBLE);

            String[] strs = MyUtils.stringsplit(map.get("mamt"), "\\.");
            String cstr = strs[0];
            // Only the integer part of mamt is used. tid "1" labels it as sincerity money, and
            // other tids label it as a guarantee deposit; in both cases "0" hides it.
            if ("1".equals(map.get("tid"))) {
                if (cstr.equals("0")) {
                    vh.margin.setVisibility(View.GONE);
                } else {
                    vh.margin.setText("诚意金￥ " + cstr + "元");
                }
            } else {
                if (cstr.equals("0")) {
                    vh.margin.setVisibility(View.GONE);
                } else {
                    vh.margin.setText("保证金￥ " + cstr + "元");
                }
            }


            vh.address.setText(map.get("area"));
            vh.lefttime.setText("");
            // lsec is in seconds and is multiplied by 1000 for fomatTime, with an expiry suffix
            // added. Once the timer brings lsec to 0, the row's countdown is hidden.
            if (Long.parseLong(map.get("lsec")) > 0) {
                vh.lefttime.setVisibility(View.VISIBLE);
                vh.lefttime.setText(MyUtils.fomatTime(Long.parseLong(map.get("lsec")) * 1000) + "后失效");
            } else {
                vh.lefttime.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the car-source detail screen with this row's sid.
                    Intent intent = new Intent(getActivity(), DesXiaocheActivity.class);
                    intent.putExtra("sid", map.get("sid"));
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
            public TextView specialPrice;/*特价*/
            public TextView price;/*价格*/
            public TextView guide;/*指导价*/
            public TextView favorable;/*优惠*/
            public TextView model;/*型号*/
            public TextView color;/*颜色*/
            public TextView margin;/*订金*/
            public TextView address;/*地址*/
            public TextView lefttime;/*剩余时间*/
        }
    }
}
