/*
 * Shows the user's car-search requests in a pull-to-refresh list, loads them one page at a time,
 * and offers actions on each row. initData builds a signed request from tab, the page index n and
 * a random number. json turns the returned data array into string maps, adds them to list, and
 * then posts to mHanlder, which refreshes the adapter, ends the refresh animation and updates the
 * host activity's title. MyAdapter reads list directly, so list is cleared and never replaced.
 * Each row's stat code sets the status text and the labels of three buttons, and the click
 * handlers decide what to do by reading those labels back.
 */
package com.welnevex.mineactivity.xunche;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.addactivity.xunchepublishfragment.JJActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.PTActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.XunCheManagerActivity;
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
 * 我的寻车界面
 */

public class SearchingCarFragment extends BaseFragment {

    private View view;
    private PullToRefreshListView mPullToRefreshListView;
    // 全局变量
    private int n = 1;
    /**
     * Rows shared with MyAdapter and exposed through getData; each map holds string values under
     * fixed keys such as fid, tid, oid, stat, samt and offer_cnt, filled in json.
     */
    private List<Map<String, String>> list;
    private MyAdapter adapter;
    /**
     * Sent as the tab parameter and included in the signed map; nothing in this class changes it
     * from 0.
     */
    private int tab = 0;
    /**
     * Empty-state layout, shown when a load returns no rows while list is empty, and hidden again
     * by mHanlder once rows arrive.
     */
    private LinearLayout noConten;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pu_tong_and_jin_jia, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        // list and adapter are created here rather than in onResume, which runs later in the
        // lifecycle and relies on both being non-null.
        list = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);

        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from the first page, so rows changed on other
        // screens show their current state.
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
        // 上下拉 的对设置上来文字
        ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");

//		 刷新
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 先得到系统的当前时间
                        String time = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        // The last-updated label shows when the pull-down started, not when the
                        // response arrives.
                        mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);

                        // Order matters: n must be 1 before initData runs, because json clears
                        // list again only when n == 1.
                        n = 1;
                        list.clear();
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Only the page index moves; list is kept so json appends the new page
                        // after the rows already shown.
                        n++;
                        initData();
                    }
                });
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller show up in the adapter.
     */
    public List<Map<String, String>> getData() {
        return list;
    }

    //初始化数据
    private void initData() {
        String ticket;
        try {
            // If the ticket can't be read, no request is sent and the method returns quietly.
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The random value may be negative; it is sent both in the query and in the signed map, so
        // the two must match.
        Random random = new Random();
        int r = random.nextInt();
        // The map holds exactly the query parameters other than sign; MyUtils.getMd5 turns it into
        // the sign value, so any parameter added to the URL must be added here too.
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", r + "");
        map.put("tab", tab + "");
        map.put("idx", n + "");
        String url = "https://m.2.yuncheliu.com/default/mine/find.json?tab="
                + tab + "&idx=" + n + "&ticket=" + ticket + "&random=" + r
                + "&sign=" + MyUtils.getMd5(map);

        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only the refresh animation stops; list and the page index are left as
                // they were.
                mPullToRefreshListView.onRefreshComplete();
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
            // optJSONArray returns null when data is missing or not an array, so a missing key is
            // treated the same as an empty page.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) { // 没有更多的数据了
                // An empty reply means no rows at all when list is empty (e.g. first load), or the
                // end of the list when earlier pages are already shown.
                if (list.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {//没有数据啊
                    noConten.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // 结束刷新
                mPullToRefreshListView.onRefreshComplete();
                return;
            }
            // List is cleared again here so that two overlapping first-page replies replace each
            // other instead of showing every row twice.
            if (n == 1) {
                list.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("fid", jsonObject2.optString("fid"));
                map.put("oid", jsonObject2.optString("oid"));
                map.put("tid", jsonObject2.optString("tid"));
                // getJSONArray throws if cinfo1 or cinfo2 is missing; the catch below then stops
                // the loop, rows already added stay in list, and no message is sent to mHanlder.
                JSONArray cinfo11 = jsonObject2.getJSONArray("cinfo1");
                // cinfo1 must have at least three entries: index 1 becomes the name and index 2
                // the detail line.
                map.put("car_name", "" + cinfo11.get(1));
                map.put("car_info", "" + cinfo11.get(2));
                JSONArray cinfo12 = jsonObject2.getJSONArray("cinfo2");
                // The first two entries of cinfo2 are joined, so ["A","B"] becomes "A、B".
                map.put("car_color", cinfo12.get(0) + "、" + cinfo12.get(1));
                map.put("ord", jsonObject2.optString("ord"));
                map.put("samt", jsonObject2.optString("samt"));
                map.put("bamt", jsonObject2.optString("bamt"));
                map.put("offer_cnt", jsonObject2.optString("offer_cnt"));
                map.put("stat", jsonObject2.optString("stat"));
                list.add(map);
            }
            // The list view is updated through the handler rather than directly from this method.
            mHanlder.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after every non-empty page parse; it calls changeTitle on the host, so the fragment
     * must be attached to a XunCheManagerActivity or the cast fails.
     */
    private Handler  mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            // Hidden here because a page with rows means the empty-state view no longer applies.
            noConten.setVisibility(View.GONE);
            XunCheManagerActivity activity = (XunCheManagerActivity) getActivity();
            activity.changeTitle();
        }
    };

    private void findViewById(){
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xunche_activity_mPullToRefreshListView);
        noConten = (LinearLayout) view.findViewById(R.id.my_xunche_activity_nocontent);
    }


    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Reads the fragment's list directly, so adding or clearing rows needs only
            // notifyDataSetChanged.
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
            final ViewHolder holder;
            // Row views are recycled, so the holder is built once per view and every field set
            // below must be set again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_my_xunche, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.item_my_xunche_time);
                holder.name = (TextView) convertView.findViewById(R.id.search_car_my_xunche_name);
                holder.carsection = (TextView) convertView.findViewById(R.id.search_car_kw_carsection);
                holder.state = (TextView) convertView.findViewById(R.id.search_car_kw_time);
                holder.kw_color = (TextView) convertView.findViewById(R.id.search_car_kw_color);

                holder.num= (TextView)convertView.findViewById(R.id.item_my_xunche_num);
                holder.num_text = (TextView) convertView.findViewById(R.id.item_my_xunche_num_text);
                holder.copy= (TextView) convertView.findViewById(R.id.item_my_xunche_copy);
                holder.updata= (TextView) convertView.findViewById(R.id.item_my_xunche_update);
                holder.stop= (TextView) convertView.findViewById(R.id.item_my_xunche_stop);
                holder.dingjin_price = (TextView) convertView.findViewById(R.id.search_car_kw_dingjin_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Map<String ,String> map = list.get(position);
            holder.time.setText(map.get("ord"));
            // 寻车的名字
            holder.name.setText(map.get("car_name"));
            // Compared as text: "0" hides the offer count, and any other string, including "",
            // shows it.
            if(!map.get("offer_cnt").equals("0")){
                holder.num.setText(map.get("offer_cnt"));
                holder.num_text.setVisibility(View.VISIBLE);
                holder.num.setVisibility(View.VISIBLE);
            }else{
                holder.num_text.setVisibility(View.GONE);
                holder.num.setVisibility(View.GONE);
            }
            holder.carsection.setText(map.get("car_info"));
            holder.kw_color.setText(map.get("car_color"));
            // samt must be numeric text, or parseDouble throws; the value is cut to a whole
            // number, so "500.75" shows 500 and "0.5" counts as 0 and hides the label.
            if((int) Double.parseDouble(map.get("samt"))!=0){
                holder.dingjin_price.setVisibility(View.VISIBLE);
                holder.dingjin_price.setText("冻结订金"+(int) Double.parseDouble(map.get("samt"))+"元");
            }else{
                holder.dingjin_price.setVisibility(View.GONE);
            }
            final String state = map.get("stat");
            // Defaults are restored before the status checks because a recycled view may still
            // carry the hidden buttons or labels of another row.
            holder.stop.setText("取消");
            holder.stop.setVisibility(View.VISIBLE);
            holder.copy.setText("复制");
            holder.copy.setVisibility(View.VISIBLE);
            holder.updata.setText("更新");
            holder.updata.setVisibility(View.VISIBLE);
            // The status checks are separate ifs, not else-ifs, but each compares stat with a
            // different code, so at most one applies; an unlisted code keeps the defaults and
            // leaves the status text from the recycled view.
            if("10".equals(state)){
                holder.state.setText("竞价中");
            }if("1".equals(state)||"18".equals(state)){
                holder.state.setText("待支付订金");
                holder.updata.setText("支付订金");
                holder.copy.setVisibility(View.GONE);
                holder.dingjin_price.setText("");
                holder.dingjin_price.setVisibility(View.GONE);

            }if("19".equals(state)){
                holder.state.setText("待车商支付诚意金");
                holder.updata.setVisibility(View.GONE);
            }if("20".equals(state)){
                holder.state.setText("已接受报价");
                holder.stop.setVisibility(View.GONE);
                holder.updata.setText("查看订单");
            }if("45".equals(state)){
                holder.state.setText("已支付订金");
                holder.stop.setVisibility(View.GONE);
                holder.updata.setText("查看订单");
            }if("50".equals(state)){
                holder.state.setText("车商已交车");
                holder.stop.setVisibility(View.GONE);
                holder.updata.setText("查看订单");
            }if("60".equals(state)){
                holder.state.setText("用户已签收");
                holder.stop.setVisibility(View.GONE);
                holder.updata.setText("查看订单");
            }if("70".equals(state)){
                holder.state.setText("交易被强制终止");
                holder.updata.setVisibility(View.GONE);
                holder.stop.setText("删除");
            }if("100".equals(state)){
                holder.state.setText("用户已终止");
                holder.updata.setVisibility(View.GONE);
                holder.stop.setText("删除");
            }

            holder.stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is chosen from the button's current text, so the labels set above
                    // are also the action keys; renaming a label means changing both places.
                    if("取消".equals(holder.stop.getText().toString())){
                        cancel(map.get("fid"));
                    }else if("删除".equals(holder.stop.getText().toString())){
                        delete(map.get("fid"));
                    }
                }
            });

            holder.updata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the stop button: "支付订金" leads to pay, "更新" to updata, and
                    // "查看订单" opens the order screen with the row's oid.
                    if(holder.updata.getText().toString().equals("支付订金")){
                        pay(map.get("fid"),map.get("tid"));
                    }else if(holder.updata.getText().toString().equals("更新")){
                        updata(map.get("fid"));
                    }else if("查看订单".equals(holder.updata.getText().toString())){
                        Intent intent = new Intent(getActivity(),DesXunCheActivity.class);
                        intent.putExtra("oid",map.get("oid"));
                        startActivity(intent);
                    }
                }
            });

            holder.copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copy(map.get("fid"),map.get("tid"));
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Both branches open the same screen; only the tid extra differs, "1" for rows
                    // with tid 1 and "2" for any other value, and role is always 1.
                    if (map.get("tid").equals("1")) {
                        intent = new Intent(getActivity(), BaoJiaDesActivity.class);
                        intent.putExtra("tid", "1");
                    } else {
                        intent = new Intent(getActivity(), BaoJiaDesActivity.class);
                        intent.putExtra("tid", "2");
                    }
                    intent.putExtra("fid", map.get("fid"));
                    intent.putExtra("role", 1);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Only some of these fields are filled in getView; the others stay null.
         */
        class ViewHolder {
            public TextView time;
            public TextView name;
            public TextView carsection;
            public TextView kw_color;
            public TextView jingjiaflag;
            public TextView state;
            public TextView fans;
            public TextView quoted;
            public TextView leaveTime;
            public TextView jingjiazhong;
            public TextView offer;
            public TextView name2;
            public TextView delete;
            public TextView pay;
            public TextView qianshou;
            public TextView yiqianshou;
            public TextView no;
            public TextView num;
            public TextView num_text;
            public TextView copy;
            public TextView updata;
            public TextView stop;
            public TextView dingjin_price;
        }
    }

    /**
     * Asks MyUtils.getOid for an id for this row, then opens PayActivity with the returned text as
     * oid and status "1"; errors are ignored.
     */
    private void pay(String fid,String tid){
        String zid;
        // tid "1" picks code 106, and any other tid picks 104; the code is passed to getOid as
        // zid.
        if(tid.equals("1")){
            zid = "106";
        }else {
            zid = "104";
        }
        MyUtils.getOid(getActivity(), zid, fid, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("oid", response);
                intent.putExtra("status", "1");
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches the saved search with do=act and hands the raw reply to a publish screen as the json
     * extra.
     */
    private void copy(final String fid, final String tid) {
        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String ,String> map = new HashMap<>();
        // The signed map here is fid, random and ticket, the same set the URL carries besides
        // sign.
        map.put("fid",fid);
        map.put("random",i+"");
        map.put("ticket",ticket);
        final String url = "https://m.2.yuncheliu.com/default/bss/find.json?do=act&fid="
                + fid + "&ticket=" + ticket + "&random=" + i + "&sign="
                + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Intent intent;
                // tid "1" opens PTActivity and any other value opens JJActivity, following the
                // same tid split as the row click.
                if ("1".equals(tid)) {
                    intent = new Intent(getActivity(), PTActivity.class);
                } else
                    intent = new Intent(getActivity(), JJActivity.class);
                intent.putExtra("json", response);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks for confirmation, then posts fid and random to the del action; the ticket goes in the
     * URL and not in the posted map.
     */
    private void delete(final String fid) {
        new AlertDialog.Builder(getActivity()).setTitle("删除").setMessage("您即将删除该条数据，是否继续？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Random random = new Random();
                        int r = random.nextInt();
                        String url;
                        try {
                            url = "https://m.2.yuncheliu.com/default/mine/find.json?do=del&ticket="+ MyUtils.getTicket(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        Map<String ,String> map = new HashMap<>();
                        map.put("fid",fid);
                        map.put("random",r+"");
                        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // MyUtils.lastJson gets the success text; a JSONException from it
                                // is only logged, and the reload below still runs after any reply.
                                try {
                                    MyUtils.lastJson(getContext(), response, "操作成功");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                n = 1;
                                list.clear();
                                initData();
                            }
                        });
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Asks for confirmation before stopping a search; the dialog text warns that the step can't be
     * undone.
     */
    private void cancel(final String fid) {
        new AlertDialog.Builder(getActivity()).setTitle("警告").setMessage("终止寻车后将解冻车商诚意金以及您支付的订金，此操作不可逆，继续吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Random random = new Random();
                        int r = random.nextInt();
                        String url = null;
                        try {
                            url = "https://m.2.yuncheliu.com/default/mine/find.json?do=save_stop&ticket="+ MyUtils.getTicket(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        Map<String ,String> map = new HashMap<>();
                        map.put("fid", fid);
                        map.put("random", r + "");
                        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // HttpUtils.json decides whether the reply counts as success; on
                                // false the method returns without a toast or reload.
                                if (!HttpUtils.getInstance().json(response, getActivity())) {
                                    return;
                                }
                                Toast.makeText(getActivity(),"操作成功",Toast.LENGTH_SHORT).show();
                                n = 1;
                                list.clear();
                                initData();
                            }
                        });
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Sends fid and random to the save_signfor action and shows the reply through lastJson; the
     * list is not reloaded afterwards.
     */
    private void qianshou(String fid) {
        String url;
        try {
            url = "https://m.2.yuncheliu.com/default/mine/find.html?do=save_signfor&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int r = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", r + "");
        map.put("fid", fid);
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(getActivity(), response, "恭喜，已成功签收");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends fid and random to the save_first action; ecode "0" counts as success and reloads from
     * page 1, and any other code shows the server's etext in a toast.
     */
    private void updata(final String fid) {
        Random random = new Random();
        int r = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", r + "");
        // The random value sits only in the posted map here; unlike initData, there is no sign
        // parameter.
        map.put("fid", fid);
        String url;
        try {
            url = "https://m.2.yuncheliu.com/default/mine/find.json?do=save_first&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    if ("0".equals(ecode)) {
                        Toast.makeText(getActivity(), "更新成功", Toast.LENGTH_SHORT).show();
                        n = 1;
                        list.clear();
                        initData();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends fid and random to the save_stop action on the html path and reports the result by
     * ecode; unlike cancel, it has no dialog and no reload.
     */
    private void stop(String fid) {
        Random random = new Random();
        int r = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", r + "");
        map.put("fid", fid);
        String url;
        try {
            url = "https://m.2.yuncheliu.com/default/mine/find.html?do=save_stop&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    // Success depends only on ecode being exactly "0"; a missing ecode gives ""
                    // and falls through to the etext toast.
                    if ("0".equals(ecode)) {
                        Toast.makeText(getActivity(), "下架成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
