/*
 * Shows the signed-in user's sell transactions as a paged pull-to-refresh list loaded from a
 * server as JSON. initData sends a signed GET for page n, and json turns each returned entry into
 * a string map that it appends to the shared maps list. mHandler then refreshes the adapter and
 * ends the refresh animation. A pull-down resets n to 1 and clears maps, and a pull-up increments
 * n, so maps holds the loaded pages in order. MyAdapter picks amount and status labels for each
 * row from its tid and stat and opens detail screens on click, and the remaining helpers post an
 * amount from a popup, fetch an order id for PayActivity, or post an action and reload from page
 * one.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.xiaoche.DesXiaoCheActivity;
import com.welnevex.mineactivity.xiaoche.SellerCarInforActivity;
import com.welnevex.mineactivity.xunche.DesXunCheActivity;
import com.welnevex.pay.PayActivity;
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

/**
 * The fragment owns its list state (maps, n, p), so the network callbacks and the adapter all read
 * and write these fields directly rather than passing data around.
 */
public class SellTransactionFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; findViewById reads its children from it, so it must be
     * set before onActivityCreated runs.
     */
    private View view;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * notConten is the empty-state panel, shown only when a load returns no rows while maps is
     * empty; area is hidden once during setup.
     */
    private LinearLayout notConten,area;
    /**
     * One map per transaction, with string values keyed by JSON field names plus the derived
     * "name" and "model" keys. Rows from every loaded page are appended here, and only a pull-down
     * refresh or remove clears it.
     */
    private List<Map<String, String>> maps;
    private MyAdapter adapter;
    /**
     * 1-based page index sent as "idx"; pull-up raises it, and a failed request lowers it again.
     */
    private int n = 1;
    /**
     * Running amount built up by the popup buttons in creatPay; it is a field so it keeps its
     * value between separate clicks.
     */
    private int p;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_xiao_che, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be looked up before area and the listeners are used, and maps must exist
        // before the adapter is set, because getCount reads maps.size().
        findViewById();
        area.setVisibility(View.GONE);
        maps = new ArrayList<>();
        setListener();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        // Loads page 1, since n starts at 1.
        initData();
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page and rows are reset before the request so that page 1 replaces the list
                // instead of being appended after old rows; notifying right away stops the list
                // from showing rows that are no longer in maps.
                n = 1;
                maps.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page; json appends its rows after the existing ones.
                n++;
                initData();
            }
        });
    }

    /**
     * Fetches page n. If the ticket cannot be read, it returns without a request, so nothing here
     * ends a refresh animation already in progress.
     */
    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The random nonce goes into both the query string and the signed map. The sign is
        // computed from the map alone, so the map and the URL parameters have to stay in step.
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("idx", n + "");
        map.put("tab", "0");
        map.put("random", i + "");
        String url = "https://m.2.autotrade.example/default/mine/bsssale.json?ticket=" + ticket + "&idx=" + n + "&tab=0&random="
                + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Rolls the page back so the next pull-up asks for the same page again, for
                // example n=3 fails, becomes 2, and the next pull-up requests 3. The guard keeps n
                // at 1 or above.
                if (n > 1) {
                    n--;
                }
                mPullToRefreshListView.onRefreshComplete();
                Toast.makeText(mPullToRefreshListView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);

            }
        });
    }

    /**
     * Expects an object with a "data" array. A non-empty array appends rows and triggers the
     * handler. An empty or missing array shows an "all loaded" toast if rows already exist, or the
     * empty panel if none do. On JSONException, rows added before the failure stay in maps and the
     * list is refreshed.
     */
    private void json(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray array = obj.optJSONArray("data");
            if (array != null && array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("oid", object.optString("oid"));
                    map.put("tid", object.optString("tid"));
                    map.put("lid", object.optString("lid"));
                    map.put("amt", object.optString("amt"));
                    map.put("samt", object.optString("samt"));
                    map.put("bamt", object.optString("bamt"));
                    map.put("uname", object.optString("uname"));
                    map.put("urtext", object.optString("urtext"));
                    map.put("stat", object.optString("stat"));
                    map.put("atime", object.optString("atime"));
                    // cinfo2 passes through MyUtils.jsonstringtostring before it is stored; the
                    // adapter shows the result as the colour text.
                    String col = MyUtils.jsonstringtostring(object.optString("cinfo2"));
                    map.put("cinfo2", col);
                    // getJSONArray throws if cinfo1 is missing, which jumps to the catch and drops
                    // the rest of this page.
                    JSONArray cinfo1 = object.getJSONArray("cinfo1");
                    StringBuffer name = new StringBuffer();
                    // Only the last two elements are used: the last becomes "model" and the one
                    // before it becomes "name". For example, ["A","B","C"] gives name "B" and
                    // model "C". A single element gives model only and name "", and an empty array
                    // leaves "model" unset.
                    for (int j = 0; j < cinfo1.length(); j++) {
                        if (j == cinfo1.length() - 1) {
                            map.put("model", cinfo1.getString(j));
                        } else if (j == cinfo1.length() - 2) {
                            name.append(cinfo1.getString(j));
                        }
                    }
                    map.put("name", name.toString());
                    maps.add(map);
                }
                // The adapter update and the end of the refresh go through mHandler; the message
                // code is not checked there.
                mHandler.sendEmptyMessage(100);
            } else {
                if (maps.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    notConten.setVisibility(View.VISIBLE);
                }
                mPullToRefreshListView.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Any message refreshes the list, stops the refresh indicator and hides the empty panel,
     * because rows have arrived.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            notConten.setVisibility(View.GONE);
        }
    };

    /**
     * Builds the amount popup. The 100/200/500 buttons add to p, clean sets p to 500, noPay zeroes
     * p and closes, and close only dismisses. The position button posts sid and amt=p to the
     * save_earnest action.
     */
    private void creatPay(final String sid) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.pay_chengyijing_view, null);
        final PopupWindow window = MyUtils.payChengYiJing(getActivity(), mView);
        TextView tv100 = (TextView) mView.findViewById(R.id.pay_chengyijing_100);
        TextView tv200 = (TextView) mView.findViewById(R.id.pay_chengyijing_200);
        TextView tv500 = (TextView) mView.findViewById(R.id.pay_chengyijing_500);
        LinearLayout clean = (LinearLayout) mView.findViewById(R.id.pay_chengyijing_clean);
        final TextView num = (TextView) mView.findViewById(R.id.pay_chengyijing_num);
        LinearLayout close = (LinearLayout) mView.findViewById(R.id.pay_chengyijing_close);
        LinearLayout noPay = (LinearLayout) mView.findViewById(R.id.pay_chengyijing_no_pay);
        LinearLayout position = (LinearLayout) mView.findViewById(R.id.pay_chengyijing_porsition);
        tv100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // p is not reset when the popup opens, so taps add to whatever amount was left
                // from earlier, for example 0 → 100 → 600.
                p += 100;
                num.setText(p + "");
            }
        });
        tv200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p += 200;
                num.setText(p + "");
            }
        });
        tv500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p += 500;
                num.setText(p + "");
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p = 500;
                num.setText(p + "");
            }
        });
        noPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p = 0;
                window.dismiss();
            }
        });
        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first; if the ticket cannot be read, no request is sent.
                window.dismiss();
                String url;
                try {
                    url = "https://m.2.autotrade.example/default/mine/sell.html?do=save_earnest"
                            + "&ticket=" + MyUtils.getTicket(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Random random = new Random();
                int i = random.nextInt();
                Map<String, String> map = new HashMap<>();
                map.put("random", i + "");
                map.put("sid", sid);
                map.put("amt", p + "");
                MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
            }
        });
    }

    /**
     * Requests an order id from MyUtils.getOid with the given id and passes the raw response
     * string to PayActivity as "oid".
     */
    private void pay(String eid) {
        MyUtils.getOid(getActivity(), "121", eid, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("oid", response);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts sid to the save_atv action. When a response arrives, it shows the result through
     * MyUtils.lastJson and reloads the list from page 1.
     */
    private void remove(String sid) {
        String url;
        try {
            url = "https://m.2.autotrade.example/default/mine/sell.html?do=save_atv"
                    + "&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("random", i + "");
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(getActivity(), response, "已操作成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Page and rows are reset before reloading so that the fresh page 1 replaces the
                // list instead of being appended.
                n = 1;
                maps.clear();
                initData();
            }
        });
    }

    /**
     * The IDs come from fragment_xiao_che, so this must run after onCreateView has set view.
     */
    private void findViewById() {
        notConten = (LinearLayout) view.findViewById(R.id.my_xiaoche_activity_no_content);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xiaoche_activity_mPullToRefreshListView);
        area = (LinearLayout) view.findViewById(R.id.xiaoche_manager_mLinearLayout);
    }


    /**
     * Renders rows straight from maps, using the position as the item id.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int position) {
            return maps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows inflate item_my_sell_trans and keep their child views in a ViewHolder on
            // the tag; recycled rows reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_sell_trans, null);
                holder = new ViewHolder();
                holder.carname = (TextView) convertView.findViewById(R.id.item_sell_trans_carname);
                holder.time = (TextView) convertView.findViewById(R.id.item_sell_trans_time);
                holder.name = (TextView) convertView.findViewById(R.id.item_sell_trans_name);
                holder.trans_flag = (TextView) convertView.findViewById(R.id.item_sell_trans_flag);
                holder.carsection = (TextView) convertView.findViewById(R.id.item_sell_trans_carsection);
                holder.color = (TextView) convertView.findViewById(R.id.item_sell_trans_color);
                holder.dealprice = (TextView) convertView.findViewById(R.id.item_sell_trans_dealprice);
                holder.shangchuan = (TextView) convertView.findViewById(R.id.item_sell_trans_shangchuan);
                holder.deal_icon = (ImageView) convertView.findViewById(R.id.item_sell_trans_deal_icon);
                holder.dingjin = (TextView) convertView.findViewById(R.id.item_sell_trans_dingjin);
                holder.chengyijin = (TextView) convertView.findViewById(R.id.item_sell_trans_chengyijin);
                holder.status = (TextView) convertView.findViewById(R.id.item_sell_trans_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // final so the click listeners below capture this row's map. Because rows are
            // recycled, both listeners are set again on every call so they point at the current
            // row.
            final Map<String, String> map = maps.get(position);
            holder.carname.setText(map.get("name"));
            holder.time.setText(map.get("atime"));
            // urtext is appended only when it is neither empty nor the text "null", the string
            // org.json's optString gives for a JSON null. For example, uname "A" with urtext "x"
            // shows "A(x)".
            if (map.get("urtext").equals("") || map.get("urtext").equals("null")) {
                holder.name.setText(map.get("uname"));
            } else {
                holder.name.setText(map.get("uname") + "(" + map.get("urtext") + ")");
            }
            holder.carsection.setText(map.get("model"));
            holder.color.setText(map.get("cinfo2"));
            holder.dealprice.setText("成交价: " + MyUtils.changeguideformat(map.get("amt")) + "万");
            // Recycled views may keep the visibility of an earlier row, so every optional label is
            // hidden first and each branch turns on what it needs. A stat value not listed below
            // leaves them all hidden.
            holder.dingjin.setVisibility(View.GONE);
            holder.chengyijin.setVisibility(View.GONE);
            holder.deal_icon.setVisibility(View.GONE);
            holder.shangchuan.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            // Amounts are parsed as double and cut to int, so "1500.75" shows as 1500. An empty or
            // non-numeric value throws NumberFormatException out of getView.
            int samt = (int) Double.parseDouble(map.get("samt"));
            int bamt = (int) Double.parseDouble(map.get("bamt"));
            String tid = map.get("tid");
            // tid "2" gets one flag text on a green background; every other tid, "1" included,
            // gets the other text on a blue background.
            if (tid.equals("2")) {
                holder.trans_flag.setText("订");
                holder.trans_flag.setBackgroundResource(R.drawable.shape_button_green1_radius2);
            } else {
                holder.trans_flag.setText("寻");
                holder.trans_flag.setBackgroundResource(R.drawable.shape_button_blue_radius2);
            }
            // Parsed for every row, although only the tid "1" branch uses the int; the tid "2"
            // branch compares the raw string.
            int status = Integer.parseInt(map.get("stat"));
            // For tid "1", dingjin shows samt and chengyijin shows bamt.
            if ("1".equals(tid)) {
                switch (status) {
                    // Each amount shows grey pending text when it is zero and a red frozen amount
                    // otherwise. The upload button appears only when bamt is non-zero: samt 0 and
                    // bamt 2000 show pending dingjin, "已冻结诚意金¥2000元" and the button.
                    case 20:
                        if (samt == 0) {
                            holder.dingjin.setText("待支付订金");
                            holder.dingjin.setTextColor(getResources().getColor(R.color.grey));
                        } else {
                            holder.dingjin.setText("已冻结订金¥" + samt + "元");
                            holder.dingjin.setTextColor(getResources().getColor(R.color.red));
                        }
                        if (bamt == 0) {
                            holder.chengyijin.setText("待支付诚意金");
                            holder.chengyijin.setTextColor(getResources().getColor(R.color.grey));
                        } else {
                            holder.chengyijin.setText("已冻结诚意金¥" + bamt + "元");
                            holder.chengyijin.setTextColor(getResources().getColor(R.color.red));
                            holder.shangchuan.setVisibility(View.VISIBLE);
                        }
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.chengyijin.setVisibility(View.VISIBLE);
                        holder.status.setVisibility(View.GONE);
                        break;
                    // Cases 45 to 70 all show both amounts and a status line. bamt is red in 45
                    // and 50 and green in 60 and 70; samt names uname in blue through 60 and is
                    // green without the name in 70.
                    case 45:
                        holder.chengyijin.setVisibility(View.VISIBLE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.chengyijin.setText("已冻结诚意金¥" + bamt + "元");
                        holder.chengyijin.setTextColor(getResources().getColor(R.color.red));
                        holder.dingjin.setText("已收到" + map.get("uname") + "订金¥" + samt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        holder.status.setText("等待车商交车");
                        break;
                    case 50:
                        holder.chengyijin.setVisibility(View.VISIBLE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.chengyijin.setText("已冻结诚意金¥" + bamt + "元");
                        holder.chengyijin.setTextColor(getResources().getColor(R.color.red));
                        holder.dingjin.setText("已收到" + map.get("uname") + "订金¥" + samt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        holder.status.setText("待签收");
                        break;
                    case 60:
                        holder.chengyijin.setVisibility(View.VISIBLE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.chengyijin.setText("已解冻诚意金¥" + bamt + "元");
                        holder.chengyijin.setTextColor(getResources().getColor(R.color.green));
                        holder.dingjin.setText("已收到" + map.get("uname") + "订金¥" + samt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        holder.status.setText("交易已完成");
                        break;
                    case 70:
                        holder.chengyijin.setVisibility(View.VISIBLE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.chengyijin.setText("已解冻诚意金¥" + bamt + "元");
                        holder.chengyijin.setTextColor(getResources().getColor(R.color.green));
                        holder.dingjin.setText("已解冻订金¥" + samt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.green));
                        holder.status.setText("交易已终止");
                        break;
                }
            } else if ("2".equals(tid)) {
                switch (map.get("stat")) {
                    // "10" is the only case that shows the upload button, and it has no status
                    // line.
                    case "10":
                        holder.chengyijin.setVisibility(View.GONE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.shangchuan.setVisibility(View.VISIBLE);
                        holder.dingjin.setText("已冻结定金¥" + bamt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case "35":
                        holder.chengyijin.setVisibility(View.GONE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.dingjin.setText("已收到" + map.get("uname") + "定金¥" + bamt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        holder.status.setText("等待车商交车");
                        break;
                    case "40":
                        holder.chengyijin.setVisibility(View.GONE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.dingjin.setText("已收到" + map.get("uname") + "定金¥" + bamt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        holder.status.setText("待签收");
                        break;
                    case "50":
                        holder.chengyijin.setVisibility(View.GONE);
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.dingjin.setText("已收到" + map.get("uname") + "定金¥" + bamt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        holder.status.setText("交易已完成");
                        break;
                    case "100":
                        holder.dingjin.setVisibility(View.VISIBLE);
                        holder.chengyijin.setVisibility(View.GONE);
                        holder.shangchuan.setVisibility(View.GONE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.dingjin.setText("已解冻定金¥" + bamt + "元");
                        holder.dingjin.setTextColor(getResources().getColor(R.color.green));
                        holder.status.setText("交易已取消");
                        break;
                }
            }
            // Opens SellerCarInforActivity with the row's tid, and its lid under the "oid" key.
            holder.shangchuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SellerCarInforActivity.class);
                    intent.putExtra("tid", map.get("tid"));
                    intent.putExtra("oid", map.get("lid"));
                    startActivity(intent);
                }
            });
            // tid "1" opens DesXunCheActivity and any other tid opens DesXiaoCheActivity; both
            // receive lid as "oid".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if ("1".equals(map.get("tid"))) {
                        intent = new Intent(getActivity(), DesXunCheActivity.class);
                    } else {
                        intent = new Intent(getActivity(), DesXiaoCheActivity.class);
                    }
                    intent.putExtra("oid", map.get("lid"));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views on the convertView tag so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        public TextView chakan_bom, pay;
        public TextView qianshou_stat;
        public TextView xiajia;
        public TextView carname, carsection, color, dealprice;
        public TextView name, no, fuzhi, dingjin, chengyijin, shangchuan, time, trans_flag, baozhen, status;
        public ImageView deal_icon;
        public LinearLayout icon;
    }
}
