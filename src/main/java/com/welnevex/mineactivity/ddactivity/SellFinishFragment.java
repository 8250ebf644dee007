/*
 * Lists the seller's finished sale orders in a pull-to-refresh list, loading them from the server
 * one page at a time. onActivityCreated binds the views, creates the row list and adapter, and
 * requests page 1. Pulling down resets to page 1 and clears the rows; pulling up asks for the next
 * page. Each response is parsed in json into one string map per order and appended to maps, and
 * mHandler redraws the list. Rows show the price, deposit lines and a badge chosen by the order's
 * tid, and a tap opens a detail screen chosen the same way.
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

public class SellFinishFragment extends BaseFragment {

    private View view;

    private LinearLayout notConten;
    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout area;

    private MyAdapter adapter;

    /**
     * Rows shown by the adapter, one map of string fields per order. It is appended across pages
     * and cleared only on a refresh or after remove.
     */
    private List<Map<String, String>> maps;

    /**
     * Running amount for the deposit popup in creatPay. It is a field, so the total carries over
     * between popups until noPay sets it back to 0.
     */
    private int payAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept because findViewById looks up every child view through it, so
        // it must be set before onActivityCreated runs.
        view = inflater.inflate(R.layout.fragment_xiao_che, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        // This container from the shared layout is hidden because this list does not use it.
        area.setVisibility(View.GONE);
        // maps must exist before the adapter is set, because getCount reads its size as soon as
        // the list asks for rows.
        maps = new ArrayList<>();
        setListener();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        initData();
    }

    /**
     * 1-based page index sent to the server as idx.
     */
    private int pageNumber = 1;

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh starts from page 1 and drops the old rows, so the new first page does
                // not pile up on top of them.
                pageNumber = 1;
                maps.clear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are kept here, and the next page's rows are added after them.
                pageNumber++;
                initData();
            }
        });
    }

    /**
     * A Handler made with the default constructor runs handleMessage on the looper of the thread
     * that created the fragment. json posts to it once a page's rows have been added, and the
     * message code is not read.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            // The empty view is hidden here because rows were just added.
            notConten.setVisibility(View.GONE);
        }
    };


    /**
     * Builds a signed GET for page pageNumber with tab fixed to 1. The same four pairs are put
     * both in map and in the query string. The sign is computed by MyUtils.getMd5 from map and
     * appended last, so the key order in map does not decide the query order.
     */
    private void initData() {
        String url;
        String keys = "";
        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            // Without a ticket the method returns before any request is made.
            return;
        }
        Random random = new Random();
        // nextInt may be negative; it is sent as it is, so a minus sign can appear in the query.
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        keys += "ticket" + "=" + ticket + "&";

        map.put("idx", pageNumber + "");
        keys += "idx" + "=" + pageNumber + "&";
        map.put("tab", 1 + "");

        keys += "tab" + "=" + 1 + "&";
        map.put("random", i + "");
        keys += "random" + "=" + i + "&";
        String key = MyUtils.getMd5(map);
        keys += "sign" + "=" + key;

        url = "https://m.2.app.example/default/mine/bsssale.json?" + keys;
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mPullToRefreshListView.onRefreshComplete();
                Toast.makeText(mPullToRefreshListView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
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
            // A missing or empty data array ends paging. If rows are already shown, a toast tells
            // the user everything has loaded; otherwise the empty view is shown. In both cases the
            // pull indicator is stopped.
            if (data == null || data.length() == 0) {
                if (maps.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    notConten.setVisibility(View.VISIBLE);
                }
                mPullToRefreshListView.onRefreshComplete();
                return;
            }
            notConten.setVisibility(View.GONE);
            for (int i = 0; i < data.length(); i++) {
                // Each field is read with optString, so a missing key gives an empty string
                // instead of an exception.
                JSONObject json = data.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("oid", json.optString("oid"));
                map.put("tid", json.optString("tid"));
                map.put("lid", json.optString("lid"));
                map.put("amt", json.optString("amt"));
                map.put("samt", json.optString("samt"));
                map.put("bamt", json.optString("bamt"));
                map.put("uname", json.optString("uname"));
                map.put("urtext", json.optString("urtext"));
                map.put("stat", json.optString("stat"));
                map.put("atime", json.optString("atime"));
                String col = MyUtils.jsonstringtostring(json.optString("cinfo2"));
                map.put("cinfo2", col);
                // getJSONArray throws when cinfo1 is missing. The catch below then stops the loop,
                // keeps the rows added so far and refreshes the list with them.
                JSONArray jsonArray = json.getJSONArray("cinfo1");
                StringBuffer buffer = new StringBuffer();
                // Only the last two entries are used. For ["A","B","C"] the name is "B" and the
                // model is "C"; a one-entry array gives that entry as the model and an empty name.
                for (int a = 0; a < jsonArray.length(); a++) {
                    if (a == jsonArray.length() - 1) {
                        map.put("model", jsonArray.getString(a));
                    } else if (a == jsonArray.length() - 2) {
                        buffer.append(jsonArray.getString(a));
                    }
                }
                map.put("name", buffer.toString());
                maps.add(map);
            }
            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any rows parsed before the error are still shown, and the pull indicator is stopped.
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Shows maps through recycled row views. The position is used as the item id.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int i) {
            return maps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A ViewHolder is stored in the view's tag, so a recycled row skips the findViewById
            // lookups.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_my_sell_trans, null);
                holder = new ViewHolder();
                holder.carname = (TextView) view
                        .findViewById(R.id.item_sell_trans_carname);
                holder.time = (TextView) view.findViewById(R.id.item_sell_trans_time);
                holder.name = (TextView) view.findViewById(R.id.item_sell_trans_name);
                holder.trans_flag = (TextView) view.findViewById(R.id.item_sell_trans_flag);
                holder.carsection = (TextView) view
                        .findViewById(R.id.item_sell_trans_carsection);
                holder.color = (TextView) view.findViewById(R.id.item_sell_trans_color);
                holder.dealprice = (TextView) view.findViewById(R.id.item_sell_trans_dealprice);
                holder.shangchuan = (TextView) view
                        .findViewById(R.id.item_sell_trans_shangchuan);
                holder.deal_icon = (ImageView) view
                        .findViewById(R.id.item_sell_trans_deal_icon);
                holder.dingjin = (TextView) view.findViewById(R.id.item_sell_trans_dingjin);
                holder.chengyijin = (TextView) view
                        .findViewById(R.id.item_sell_trans_chengyijin);
                holder.status = (TextView) view.findViewById(R.id.item_sell_trans_status);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Map<String, String> map = maps.get(i);

            holder.carname.setText(map.get("name"));
            holder.time.setText(map.get("atime"));

            // Android's optString returns the text "null" for a JSON null, so both that and an
            // empty string count as no remark; otherwise the remark is added in brackets after the
            // user name.
            if (map.get("urtext").equals("") || map.get("urtext").equals("null")) {
                holder.name.setText(map.get("uname"));
            } else {
                holder.name.setText(map.get("uname") + "(" + map.get("urtext") + ")");
            }

            // Views are recycled, so every optional view is reset to GONE here and shown again
            // only in the branch that needs it. Without this, lines from an earlier row would leak
            // into this one.
            holder.status.setVisibility(View.GONE);
            holder.carsection.setText(map.get("model"));

            holder.color.setText(map.get("cinfo2"));
            holder.dealprice.setText("成交价: "
                    + MyUtils.changeguideformat(map.get("amt")) + "万");
            holder.dingjin.setVisibility(View.GONE);
            holder.chengyijin.setVisibility(View.GONE);
            holder.shangchuan.setVisibility(View.GONE);

            String samt = map.get("samt");
            String bamt = map.get("bamt");
            // Only tid "2" gets the green badge. Every other tid, including an empty one, gets the
            // blue one.
            if (map.get("tid").equals("2")) {
                holder.trans_flag.setText("订");
                holder.trans_flag
                        .setBackgroundResource(R.drawable.shape_button_green1_radius2);
            } else {
                holder.trans_flag.setText("寻");
                holder.trans_flag
                        .setBackgroundResource(R.drawable.shape_button_blue_radius2);
            }

            // For tid "1" both deposit lines are shown: bamt on the chengyijin line and samt on
            // the dingjin line. For tid "2" only dingjin is shown, with bamt. For any other tid
            // both stay hidden.
            if ("1".equals(map.get("tid"))) {
                holder.chengyijin.setText("已解冻诚意金\u00A5" + map.get("bamt") + "元");
                holder.chengyijin.setTextColor(getResources()
                        .getColor(R.color.green));
                holder.chengyijin.setVisibility(View.VISIBLE);
                holder.dingjin.setText("已收到" + map.get("uname") + "订金\u00A5"
                        + map.get("samt") + "元");
                holder.dingjin.setTextColor(getResources()
                        .getColor(R.color.blue));
                holder.dingjin.setVisibility(View.VISIBLE);
            } else if ("2".equals(map.get("tid"))) {
                holder.dingjin.setVisibility(View.VISIBLE);
                holder.dingjin.setText("已收到" + map.get("uname") + "定金\u00A5"
                        + map.get("bamt") + "元");
                holder.dingjin.setTextColor(getResources()
                        .getColor(R.color.blue));
                holder.chengyijin.setVisibility(View.GONE);
            }
            holder.deal_icon.setVisibility(View.VISIBLE);

            // The listener is set again on every bind, so the map it captures is always this
            // position's row, not the row the view showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Only tid "1" and "2" choose a detail screen. The order's lid is what gets
                    // passed under the extra name "oid".
                    if ("1".equals(map.get("tid"))) {
                        intent = new Intent(getActivity(),
                                DesXunCheActivity.class);

                    } else if ("2".equals(map.get("tid"))) {
                        intent = new Intent(getActivity(),
                                DesXiaoCheActivity.class);
                    }
                    intent.putExtra("oid", map.get("lid"));
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Caches the child views of one row layout. getView assigns every field except no and pay.
     */
    class ViewHolder {
        @SuppressWarnings("unused")
        public TextView carname;

        @SuppressWarnings("unused")
        public TextView name;

        @SuppressWarnings("unused")
        public TextView carsection;

        @SuppressWarnings("unused")
        public TextView color;

        @SuppressWarnings("unused")
        public TextView time;

        @SuppressWarnings("unused")
        public TextView dealprice;

        @SuppressWarnings("unused")
        public TextView dingjin;

        @SuppressWarnings("unused")
        public TextView chengyijin;

        @SuppressWarnings("unused")
        public TextView shangchuan;

        @SuppressWarnings("unused")
        public ImageView deal_icon;

        @SuppressWarnings("unused")
        public TextView status;

        @SuppressWarnings("unused")
        public TextView no;

        @SuppressWarnings("unused")
        public TextView trans_flag;

        @SuppressWarnings("unused")
        public TextView pay;
    }

    /**
     * Builds the deposit popup for order sid. The three amount buttons add to payAmount, so 100
     * then 500 shows 600. The clean button sets it to 500, noPay sets it to 0 and closes, and
     * close only dismisses and keeps the amount.
     */
    private void creatPay(final String sid) {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.pay_chengyijing_view, null);
        final PopupWindow window = MyUtils.payChengYiJing(getActivity(), popView);
        TextView tv100 = (TextView) popView.findViewById(R.id.pay_chengyijing_100);
        TextView tv200 = (TextView) popView.findViewById(R.id.pay_chengyijing_200);
        TextView tv500 = (TextView) popView.findViewById(R.id.pay_chengyijing_500);
        LinearLayout clean = (LinearLayout) popView.findViewById(R.id.pay_chengyijing_clean);
        final TextView num = (TextView) popView.findViewById(R.id.pay_chengyijing_num);
        LinearLayout close = (LinearLayout) popView.findViewById(R.id.pay_chengyijing_close);
        LinearLayout noPay = (LinearLayout) popView.findViewById(R.id.pay_chengyijing_no_pay);
        LinearLayout position = (LinearLayout) popView.findViewById(R.id.pay_chengyijing_porsition);

        tv100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payAmount = payAmount + 100;
                num.setText(payAmount + "");
            }
        });

        tv200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payAmount = payAmount + 200;
                num.setText(payAmount + "");
            }
        });

        tv500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payAmount = payAmount + 500;
                num.setText(payAmount + "");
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
                payAmount = 500;
                num.setText(payAmount + "");
            }
        });

        noPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payAmount = 0;
                window.dismiss();
            }
        });

        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                String url ;
                try {
                    // Without a ticket nothing is sent, but the popup has already been dismissed.
                    url = "https://m.2.app.example/default/mine/sell.html?do=save_earnest&" + "ticket=" + MyUtils.getTicket(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Random random = new Random();
                int i = random.nextInt();
                Map<String,String> map = new HashMap<>();
                map.put("random",i + "");
                map.put("sid",sid);
                // The amount sent is the running total at the moment of the tap.
                map.put("amt",payAmount + "");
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

    private void pay(String eid) {
        String module = "121";
        // The module code and eid are passed to MyUtils.getOid, and the response text is given to
        // PayActivity as the order id.
        MyUtils.getOid(getActivity(), module, eid, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id){
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("oid",response);
                startActivity(intent);
            }

        });
    }

    /**
     * Posts a save_atv request for sid. After the server answers, it reloads the list from page 1.
     */
    private void remove(String sid) {
        String url;
        try {
            url = "https://m.2.app.example/default/mine/sell.html?do=save_atv&" + "ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("sid",sid);
        map.put("random",i + "");
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A result message is shown through MyUtils.lastJson. A JSONException from it
                    // is only printed, so the reload below still runs.
                    MyUtils.lastJson(getActivity(),response,"已操作成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reload repeats the pull-down refresh steps, so the list shows the server's
                // current state.
                pageNumber = 1;
                maps.clear();
                initData();
            }
        });
    }


    /**
     * All lookups go through the inflated fragment view, so this must run after onCreateView.
     */
    private void findViewById() {
        notConten = (LinearLayout) view
                .findViewById(R.id.my_xiaoche_activity_no_content);
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.my_xiaoche_activity_mPullToRefreshListView);
        area = (LinearLayout)view.findViewById(R.id.xiaoche_manager_mLinearLayout);
    }

}
