/*
 * Shows a paged list of sale listings in a list view. The first time the fragment becomes visible,
 * initData sends a signed request for page pageIndex, and json turns each returned item into a map
 * of display-ready strings appended to lists. json then messages mHandler, which refreshes
 * MyAdapter and hides the empty view and footer. Scrolling to the footer while the list is idle
 * asks for the next page; isLoading and loadedAll gate this. Each row's "favorable" text joins the
 * guide price with a markup or discount chosen by wunit, and it is masked with *** when no saved
 * "ket" preference exists.
 */
package com.welnevex.fragment.homefragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
import com.welnevex.fragment.resouce.XiaoCheActivity;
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

public class TYFragment extends BaseFragment {
    private View view;
    private MyAdapter adapter;
    private MyListView myListView;
    private List<Map<String, String>> lists;
    private Timer timer;
    /**
     * One-based page number sent as idx; it is lowered again after a failed request but never
     * below 1.
     */
    private int pageIndex = 1;
    private LinearLayout nocontent;
    /**
     * Only initData changes this, and only to false, so once prices are masked they stay masked
     * for this fragment instance.
     */
    private boolean loginstat = true;
    private TextView tv;
    private TextView footer;
    private int lastItem;
    /**
     * isLoading is true while a request is in flight. loadedAll is set once an empty page arrives,
     * stops further scroll loading, and is cleared again in onActivityCreated.
     */
    private boolean isLoading = false;
    private boolean loadedAll = false;
    /**
     * Every message refreshes the list whatever its what value; json sends 100 only after it has
     * appended a whole page.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            adapter.notifyDataSetChanged();
            nocontent.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        }
    };
    /**
     * Set on the first visible hint so the initial load happens once; onActivityCreated also
     * checks it and loads again if the hint came first.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ty, container, false);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //首次可见时加载数据
        if (isVisibleToUser && !mHasLoadedOnce) {
            // Set before initData so later visibility changes do not reload the list.
            mHasLoadedOnce = true;
            initData();
        }
    }

    private CustomViewPager viewPager;

    /**
     * Must be called before onActivityCreated for the root view to be handed to the pager.
     */
    public void setViewPager(CustomViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById();
        if (view != null && viewPager != null) {
            // Passes this fragment's root view to the pager for position 1.
            viewPager.setObjectForPosition(view, 1);
        }
        // Fresh list and paging state on every activity creation; this must come before initData
        // so json appends to this list.
        lists = new ArrayList<Map<String, String>>();
        pageIndex = 1;
        loadedAll = false;
        if (mHasLoadedOnce) {
            initData();
        }
        adapter = new MyAdapter();
        myListView.setAdapter(adapter);

        // Footer is inflated without a parent and stays hidden until a next-page load starts.
        View footview = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        footer = (TextView) footview.findViewById(R.id.listview_footer_text);
        myListView.addFooterView(footview);
        footer.setVisibility(View.GONE);

        myListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting this gesture so the list keeps its own
                // scrolling; returning false still lets the list handle the event.
                myListView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItemIndex;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // State 0 is idle. The footer is the last position, so it matches getCount: with
                // 20 rows, first visible 10 and 11 visible, lastItemIndex is 20, which equals
                // getCount, so the next page loads.
                if (i == 0 && lastItemIndex == adapter.getCount() && !isLoading && !loadedAll) {
                    footer.setVisibility(View.VISIBLE);
                    // The page number goes up before the request is made and goes back down if it fails.
                    pageIndex = pageIndex + 1;
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // First visible position plus visible count minus one, counting the footer view.
                lastItemIndex = i + i1 - 1;
            }
        });
        tv = (TextView) view.findViewById(R.id.ty_fragment_btn);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If getTicket throws, the click does nothing.
                String ketTy = null;
                try {
                    ketTy = MyUtils.getTicket(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // A ticket of length 4 opens PWDActivity; any other length opens XiaoCheActivity
                // with an empty "word" extra.
                if (ketTy.length() == 4) {
                    startActivity(new Intent(getActivity(), PWDActivity.class));
                } else {
                    Intent intent1 = new Intent(getActivity(), XiaoCheActivity.class);
                    intent1.putExtra("word", "");
                    startActivity(intent1);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //请求数据

    private void initData() {
        try {
            // An empty "ket" preference masks prices in json. When it is non-empty, getTicket is
            // called only for its exception: if it throws, no request is sent at all.
            SharedPreferences preferences = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
            String ket = preferences.getString("ket", "");
            if (!"".equals(ket)) {
                String ketTy = MyUtils.getTicket(getContext());
            } else {
                loginstat = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // sign is the MD5 of a map holding the same idx and random values that appear in the query
        // string, so the two must stay in step.
        Random rand = new Random();
        int randomPwd = rand.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("idx", pageIndex + "");
        map.put("random", randomPwd + "");
        String url = "http://m.2.vehicle-market.example/default/index.json" + "?do=sell&idx=" + pageIndex + "&random=" + randomPwd + "&sign=" + MyUtils.getMd5(map);
        // Set before the request and cleared in both callbacks, so the scroll listener cannot
        // start a second page meanwhile.
        isLoading = true;
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            // On error the footer is hidden and pageIndex goes back so the page is requested again.
            @Override
            public void onError(Call call, Exception e, int id) {
                isLoading = false;
                if (footer != null) {
                    footer.setVisibility(View.GONE);
                }
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                isLoading = false;
                json(response);
            }
        });

    }

    //解析列表数据
    private void json(String response) {
        // A JSONException, for example from a missing cinfo1 array, stops parsing midway. Rows
        // added before it stay in lists, but no handler message is sent for them.
        try {
            JSONObject object = new JSONObject(response);
            JSONArray data = object.optJSONArray("data");
            // An absent or empty data array marks the end. With rows already shown, it reveals the
            // button and shows a toast; otherwise it shows the empty view.
            if (data == null || data.length() == 0) {
                loadedAll = true;
                if (lists.size() > 0) {
                    tv.setVisibility(View.VISIBLE);
                    footer.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    nocontent.setVisibility(View.VISIBLE);
                }
            } else {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    // optString turns missing fields into "". mamt is stored under "baozhen" and
                    // area under "space", the keys getView reads.
                    map.put("sid", jsonObject.optString("sid"));
                    map.put("tid", jsonObject.optString("tid"));
                    map.put("direct", jsonObject.optString("direct"));
                    map.put("guide", jsonObject.optString("guide"));
                    map.put("cstext", jsonObject.optString("cstext"));
                    map.put("wamt", jsonObject.optString("wamt"));
                    map.put("sale", jsonObject.optString("sale"));
                    map.put("lsec", jsonObject.optString("lsec"));
                    map.put("baozhen", jsonObject.optString("mamt"));
                    map.put("cnt", jsonObject.optString("cnt"));
                    map.put("baozhen", jsonObject.optString("mamt"));
                    map.put("space", jsonObject.optString("area"));
                    map.put("rmk", jsonObject.optString("rmk"));
                    map.put("ord", jsonObject.optString("ord"));
                    map.put("stat", jsonObject.optString("stat"));

                    // Index 1 is the name and index 2 the style; getJSONArray throws when the
                    // array is absent.
                    JSONArray cinfo1 = jsonObject.getJSONArray("cinfo1");
                    String name = cinfo1.getString(1);
                    String style = cinfo1.getString(2);
                    JSONArray cinfo2 = jsonObject.getJSONArray("cinfo2");

                    // Joins cinfo2 with commas and no trailing comma, e.g. ["a","b"] gives "a,b";
                    // an empty array gives "".
                    StringBuffer buffer = new StringBuffer();
                    for (int i1 = 0; i1 < cinfo2.length(); i1++) {
                        if (i1 == (cinfo2.length() - 1)) {
                            buffer.append(cinfo2.getString(i1));
                        } else {
                            buffer.append(cinfo2.getString(i1) + ",");
                        }
                    }
                    map.put("color", buffer.toString());
                    String val;
                    String fav;
                    String strdanwei;
                    // Defaults used when wunit matches none of the cases below: the formatted
                    // guide price, "下" and "万".
                    val = MyUtils.changeguideformat(jsonObject.optString("guide"));
                    fav = "下";
                    strdanwei = "万";

                    //传入wunit 确定报价优惠的单位
                    String unit = jsonObject.optString("wunit");

                    //1或空 按报价与指导价之差计算
                    if (unit.equals("1") || unit.equals("")) {
                        // Example: wamt 21.5 and guide 20 give res 1.5 and "上". Swapped, they give
                        // "下" with 1.5, and equal prices give "0".
                        double amt = Double.parseDouble(jsonObject.optString("wamt"));
                        double gud = Double.parseDouble(jsonObject.optString("guide"));
                        if (amt > gud) {
                            double res = amt - gud;
                            val = MyUtils.changeguideformat(res + "");
                            fav = "上";
                            strdanwei = "万";
                        }

                        if (amt < gud) {
                            double res = gud - amt;
                            val = MyUtils.changeguideformat(res + "");
                            fav = "下";
                            strdanwei = "万";
                        }


                        if (amt == gud) {
                            val = "0";
                            fav = "下";
                            strdanwei = "万";
                        }
                    }
                    // For "2" and "3", wmut is the amount itself; "2" shows it as below and "3" as
                    // above.
                    if (unit.equals("2")) {
                        val = MyUtils.changeguideformat(jsonObject.optString("wmut"));
                        fav = "下";
                        strdanwei = "万";
                    }
                    if (unit.equals("3")) {
                        val = MyUtils.changeguideformat(jsonObject.optString("wmut"));
                        fav = "上";
                        strdanwei = "万";
                    }

                    //4 价格优惠以每点
                    if (unit.equals("4")) {
                        // Truncated to a whole number of points, e.g. wmut "3.8" shows "3".
                        Double wmut = Double.parseDouble(jsonObject.optString("wmut"));
                        int b = new Double(wmut).intValue();
                        val = b + "";
                        fav = "下";
                        strdanwei = "点";
                    }

                    String wamt = MyUtils.changeguideformat(jsonObject.optString("wamt"));

                    //报价处理
                    if (!loginstat) {
                        // Masked row: the guide price stays and the amount is hidden, e.g.
                        // "20万/下***万".
                        map.put("price", "***");
                        String guide1 = MyUtils.changeguideformat(jsonObject.optString("guide"));
                        map.put("favorable", guide1 + "万/" + fav + "***" + strdanwei);
                    } else {
                        map.put("price", wamt);
                        String guide1 = MyUtils.changeguideformat(jsonObject.optString("guide"));
                        // Example: guide 20 with a 1.5 discount gives "20万/下1.5万", with both
                        // numbers passed through changeguideformat.
                        map.put("favorable", guide1 + "万/" + fav + val + strdanwei + "");
                    }
                    map.put("name", name);
                    map.put("style", style);
                    lists.add(map);
                }
                // One message per page, after all its rows are in lists.
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {
        myListView = (MyListView) view.findViewById(R.id.ty_fragment_myListView);
        nocontent = (LinearLayout) view.findViewById(R.id.ty_fragment_no_content);
    }

    //显示的适配器

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts data rows only; ListView adds the footer position itself.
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
            // Recycled rows reuse the ViewHolder stored in their tag instead of looking up views
            // again.
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_ty_fragment, null);
                vh = new ViewHolder();
                vh.name = (TextView) view.findViewById(R.id.item_ty_fragment_name);
                vh.favorable = (TextView) view.findViewById(R.id.item_ty_fragment_favorable);
                vh.time = (TextView) view.findViewById(R.id.item_ty_fragment_time);
                vh.color = (TextView) view.findViewById(R.id.item_ty_fragment_color);
                vh.price = (TextView) view.findViewById(R.id.item_ty_fragment_price);
                vh.baozheng = (TextView) view.findViewById(R.id.item_ty_dingjin_price);
                vh.xianche = (TextView) view.findViewById(R.id.item_ty_fragment_xianche);
                vh.shangpai_sapce = (TextView) view.findViewById(R.id.item_ty_fragment_shangpai_sapce);
                vh.kuncun = (TextView) view.findViewById(R.id.item_ty_fragment_kuncun);
                vh.countdownView = (CountdownView) view.findViewById(R.id.item_ty_fragment_countdowm);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final Map<String, String> map = lists.get(i);

            if (map == null) {
                view = null;
            } else {
                // The time view is hidden on every bind; the branches below still set its text and
                // colour.
                vh.time.setVisibility(View.GONE);

                vh.name.setText(map.get("name") + " " + map.get("style"));
                vh.favorable.setText(map.get("favorable"));
                vh.color.setText(map.get("color"));
                String xianc  = map.get("cstext");
                vh.xianche.setText(xianc);
                // cstext "1" shows 现车, "2" shows 期货, and any other value is shown as is.
                if ("1".equals(xianc)) {
                    vh.xianche.setText("现车");
                }
                if("2".equals(xianc)){
                    vh.xianche.setText("期货");
                }

                vh.shangpai_sapce.setText("销售区域：" + map.get("space"));
                //报价处理

                String wamt = map.get("price");
                vh.price.setText(wamt + " 万");

                String baozhen = map.get("baozhen");
                // Reset to visible first because a recycled row may have been hidden. Empty or
                // "0.00" hides the deposit; otherwise "500.00" shows 诚意金 ￥500元.
                vh.baozheng.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(baozhen) || "0.00".equals(baozhen)) {
                    vh.baozheng.setVisibility(View.GONE);
                } else {
                    vh.baozheng.setText("诚意金 ￥" + (int) Double.parseDouble(baozhen) + "元");
                }

                // Remaining stock: cnt 5 and sale 3 give 剩2辆. Zero or a negative count shows 已售罄
                // with the ord text.
                int count = Integer.parseInt(map.get("cnt")) - Integer.parseInt(map.get("sale"));
                if (count == 0) {
                    vh.kuncun.setText("已售罄");
                    vh.time.setTextColor(getResources().getColor(R.color.grey));
                    vh.time.setText(map.get("ord"));

                } else if (count > 0) {
                    vh.time.setText("");
                    if (Long.parseLong(map.get("lsec")) > 0) {
                        vh.time.setText("倒计时：");
                        vh.time.setTextColor(getResources().getColor(R.color.red));
                        vh.countdownView.setVisibility(View.GONE);
                        // lsec is in seconds and the countdown takes milliseconds, so 90 starts a
                        // 90000 ms countdown.
                        vh.countdownView.start(Long.parseLong(map.get("lsec")) * 1000);
                    } else {
                        vh.time.setTextColor(getResources().getColor(R.color.grey));
                        vh.time.setText("已结束");
                        vh.countdownView.setVisibility(View.GONE);

                    }
                    vh.kuncun.setText("剩" + count + "辆");

                } else {
                    vh.time.setTextColor(getResources().getColor(R.color.grey));
                    vh.time.setText(map.get("ord"));
                    vh.kuncun.setText("已售罄");

                }

                final ViewHolder finalVh = vh;
                // The listener is replaced on every bind, so a recycled countdown updates the
                // holder it now belongs to.
                vh.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        finalVh.countdownView.setVisibility(View.GONE);
                        finalVh.time.setTextColor(getResources().getColor(R.color.grey));
                        finalVh.time.setText("已结束");
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen keyed by this row's sid.
                        Intent intent = new Intent(getActivity(), DesXiaocheActivity.class);
                        intent.putExtra("sid", map.get("sid"));
                        startActivity(intent);
                    }
                });
            }
            return view;
        }

        /**
         * Holds a row's looked-up child views; stored as the row view's tag.
         */
        class ViewHolder {
            public TextView name;
            public TextView favorable;
            public TextView color;
            public TextView price;
            public TextView baozheng;
            public TextView shangpai_sapce;
            public TextView kuncun;
            public TextView xianche;
            public CountdownView countdownView;
            public TextView time;
        }
    }
}
