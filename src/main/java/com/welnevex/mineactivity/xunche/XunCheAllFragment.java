/*
 * Shows the signed-in user's car inquiries as a paged pull-to-refresh list, with tab fixed at 2,
 * and lets each row start cancel, delete, copy, update, pay or detail screens. The page index n
 * and the shared list of row maps drive all loading. onResume, refresh and a pull-down reset n to
 * 1, empty the list and call initData, while a pull-up raises n and appends the next page.
 * initData sends a signed GET, json turns the response's data array into row maps, and mHanlder
 * then redraws MyAdapter and ends the refresh animation. Row actions that post (cancel, delete,
 * update) reload from page 1 on success; copy and pay open other activities with what the server
 * returned.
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
 * The list view and the no-content panel are looked up in onActivityCreated, so every method that
 * touches them must run after that point.
 */
public class XunCheAllFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; findViewById reads it, so it must be set before
     * onActivityCreated runs.
     */
    private View view;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * One map per row, keyed fid, oid, tid, car_name, car_info, car_color, ord, samt, bamt,
     * offer_cnt and stat. MyAdapter reads this list directly, so it must be emptied and refilled
     * in place and never replaced by a new object.
     */
    private List< Map<String, String> > lists;
    /**
     * One-based page index sent as idx; json uses n == 1 to decide whether a non-empty page
     * replaces or extends lists.
     */
    private int n = 1;
    private MyAdapter adapter;
    /**
     * Made visible only when a response has no rows and lists is empty; mHanlder hides it again
     * whenever rows arrive.
     */
    private LinearLayout noContent;
    /**
     * Fixed filter sent as tab both in the query and in the signed parameters.
     */
    private int tab = 2;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. json
     * sends message 100 here, but the message code is never checked, so any message triggers a
     * redraw.
     */
    private Handler mHanlder = new Handler(){
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
            // getActivity returns null once the fragment is detached, so a response that arrives
            // after the user leaves skips the title update instead of failing the cast.
            XunCheManagerActivity activity = (XunCheManagerActivity) getActivity();
            if (activity != null) {
                activity.changeTitle();
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_pu_tong_and_jin_jia, container, false);

        return  view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViewById must come first: setAdapter and setListener both use
        // mPullToRefreshListView, which is null until it runs.
        findViewById();
        // lists is created here, so onResume, which runs after this method in the lifecycle, can
        // clear it.
        lists = new ArrayList<Map<String, String>>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from the first page. The notify call empties the
        // visible list right away, so stale rows are not shown while the request is pending.
        n = 1;
        lists.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void refresh() {
        super.refresh();
        n = 1;
        lists.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    private void setListener(){
        // The labels read "pull down to refresh", "refreshing data..." and "release to refresh".
        final ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Stamps the header with the current abbreviated date and time as the last update,
                // then reloads from page 1 exactly as onResume does.
                String time = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE
                        |DateUtils.FORMAT_ABBREV_ALL);
                mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);
                n = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page; with n above 1, json appends the new rows after the ones
                // already in lists.
                n++;
                initData();
            }
        });
    }

    private void initData() {
        String ticket;
        try {
            // If no value can be obtained from getTicket, the method returns without sending any
            // request.
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The sign is the getMd5 result over the four entries ticket, random, tab and idx, and the
        // query carries those same four values next to it. Any new query parameter therefore has
        // to go into paramMap before the sign is computed.
        Random r = new Random();
        int random = r.nextInt();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ticket", ticket);
        paramMap.put("random", random+"");
        paramMap.put("tab", tab+"");
        paramMap.put("idx", n+"");
        String url = "https://m.2.app.example/default/mine/find.json?tab="+tab+"&idx="+n+"&ticket="+ ticket+"&random="+random+"&sign="+ MyUtils.getMd5(paramMap);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true,url, new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure, only the spinner is stopped and a "load failed" toast is shown;
                // lists and n keep their current values.
                mPullToRefreshListView.onRefreshComplete();
                Toast.makeText(mPullToRefreshListView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Worked cases: with n = 1 and an empty data array, the no-content panel appears. With n = 3,
     * an empty array and 20 rows already loaded, the toast says all data has been loaded. A
     * non-empty array is turned into row maps and handed to mHanlder.
     */
    private void json(String response){
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray array = obj.optJSONArray("data");
            // optJSONArray returns null when data is missing or is not an array, so both cases
            // count as "no more rows".
            if(array == null || array.length() == 0){
                if(lists.size() > 0){
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                }else{
                    noContent.setVisibility(View.VISIBLE);
                }
                // The empty case updates the UI directly here instead of going through mHanlder,
                // so noContent stays visible.
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
            }else{
                // A first-page response replaces whatever lists holds when it arrives, including
                // rows from any earlier request that finished first.
                if (n == 1) {
                    lists.clear();
                }
                for(int i = 0;i < array.length();i++){
                    // optString turns a missing key into an empty string, so these fields are
                    // never null. getJSONArray below throws instead, and that aborts the loop:
                    // rows built so far stay in lists, but no redraw message is sent.
                    JSONObject object = array.optJSONObject(i);
                    Map<String , String > map = new HashMap<String , String>();
                    map.put("fid", object.optString("fid"));//询车编号
                    map.put("oid", object.optString("oid"));//订金订单编号
                    map.put("tid", object.optString("tid"));//询车类型：1.官方普通询车 2.官方加价询车
                    JSONArray carNameArray = object.getJSONArray("cinfo1");
                    // Only indexes 1 and 2 of cinfo1 are used, as series and trim; index 0 is
                    // skipped.
                    map.put("car_name", carNameArray.get(1)+"");//品牌车系
                    map.put("car_info", carNameArray.get(2)+"");//车款
                    JSONArray carColorArray = object.getJSONArray("cinfo2");
                    // The first two entries of cinfo2 are joined with the Chinese list comma, for
                    // example ["A","B"] becomes "A、B".
                    map.put("car_color", carColorArray.get(0)+"、"+carColorArray.get(1));//颜色
                    map.put("ord", object.optString("ord"));
                    map.put("samt", object.optString("samt"));//询车冻结订金
                    map.put("bamt", object.optString("bamt"));
                    map.put("offer_cnt", object.optString("offer_cnt"));//报价数量
                    map.put("stat", object.optString("stat"));//询车账单状态
                    lists.add(map);
                }
                // The redraw, the end of the refresh animation and the title change all happen in
                // mHanlder.handleMessage, not inline.
                mHanlder.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over lists; the item id is simply the position.
     */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a row layout is inflated only when no recycled view is offered,
            // and its TextViews are cached in the view's tag for reuse.
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_xunche, null);
                vh = new ViewHolder();
                vh.time = (TextView) convertView.findViewById(R.id.item_my_xunche_time);
                vh.name = (TextView) convertView.findViewById(R.id.search_car_my_xunche_name);
                vh.carsection = (TextView) convertView.findViewById(R.id.search_car_kw_carsection);
                vh.state = (TextView) convertView.findViewById(R.id.search_car_kw_time);
                vh.kw_color = (TextView) convertView.findViewById(R.id.search_car_kw_color);
                vh.num = (TextView) convertView.findViewById(R.id.item_my_xunche_num);
                vh.num_text = (TextView) convertView.findViewById(R.id.item_my_xunche_num_text);
                vh.copy = (TextView) convertView.findViewById(R.id.item_my_xunche_copy);
                vh.updata = (TextView) convertView.findViewById(R.id.item_my_xunche_update);
                vh.stop = (TextView) convertView.findViewById(R.id.item_my_xunche_stop);
                vh.dingjin_price = (TextView) convertView.findViewById(R.id.search_car_kw_dingjin_price);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Captured as final so the click listeners bound below act on this row's data. The
            // listeners are rebound on every call, so a recycled view never keeps acting on the
            // row it showed before.
            final Map<String,String> map = lists.get(position);
            vh.time.setText(map.get("ord"));
            vh.name.setText(map.get("car_name"));
            // Only the exact string "0" hides the offer count; any other value, including an empty
            // one from a missing key, shows it.
            if (!map.get("offer_cnt").equals("0")) {
                vh.num.setText(map.get("offer_cnt"));
                vh.num.setVisibility(View.VISIBLE);
                vh.num_text.setVisibility(View.VISIBLE);
            }else {
                vh.num_text.setVisibility(View.GONE);
                vh.num.setVisibility(View.GONE);
            }
            vh.carsection.setText(map.get("car_info"));
            vh.kw_color.setText(map.get("car_color"));
            final String state = map.get("stat");
            // parseInt throws NumberFormatException if tid is empty or not a number.
            int tid = Integer.parseInt(map.get("tid"));
            //取消
            vh.stop.setText("取消");
            // Every call first resets the three buttons to cancel, copy and update, all visible,
            // because recycled views keep whatever the state branches below set for their last
            // row.
            vh.stop.setVisibility(View.VISIBLE);
            vh.copy.setText("复制");
            vh.copy.setVisibility(View.VISIBLE);
            vh.updata.setText("更新");
            vh.updata.setVisibility(View.VISIBLE);
            // Each branch compares stat to a different literal, so at most one of these ifs
            // applies. The deposit amount is parsed as a double and cast to int, which truncates,
            // for example "500.9" is shown as 500.
            if ("10".equals(state)) {
                //竞价中
                vh.state.setText("竞价中");
                // For tid 1 the deposit label is hidden while bidding; any other tid shows the
                // frozen deposit on a red background.
                if (tid == 1) {
                    vh.dingjin_price.setVisibility(View.GONE);
                }else {
                    vh.dingjin_price.setText("冻结订金"+(int)Double.parseDouble(map.get("samt"))+"元");
                    vh.dingjin_price.setVisibility(View.VISIBLE);
                    vh.dingjin_price.setBackgroundResource(R.drawable.shape_button_red2);
                }
            }
            // The update button's text becomes "pay deposit"; the click listener below reads that
            // text to choose the pay path.
            if ("1".equals(state) || "18".equals(state)) {
                //询车待支付
                vh.state.setText("待支付订金");
                vh.copy.setVisibility(View.GONE);
                vh.updata.setText("支付订金");
                vh.dingjin_price.setText("");
                vh.dingjin_price.setVisibility(View.GONE);
            }
            if ("19".equals(state)) {
                vh.state.setText("待车商支付诚意金");
                // State 19 shows that the dealer's earnest money is awaited and hides the update
                // button.
                vh.updata.setVisibility(View.GONE);
                vh.dingjin_price.setText("冻结订金"+(int)Double.parseDouble(map.get("samt"))+"元");
                vh.dingjin_price.setVisibility(View.VISIBLE);
                vh.dingjin_price.setBackgroundResource(R.drawable.shape_button_red2);
            }
            if ("20".equals(state)) {
                vh.state.setText("已接受报价");
                // States 20, 45, 50 and 60 hide the cancel button and relabel the update button
                // "view order", which the listener turns into opening DesXunCheActivity.
                vh.stop.setVisibility(View.GONE);
                vh.updata.setText("查看订单");
                vh.dingjin_price.setText("冻结订金"+(int)Double.parseDouble(map.get("samt"))+"元");
                vh.dingjin_price.setVisibility(View.VISIBLE);
                vh.dingjin_price.setBackgroundResource(R.drawable.shape_button_red2);
            }
            if ("45".equals(state)) {
                vh.state.setText("已支付订金");
                vh.stop.setVisibility(View.GONE);
                vh.updata.setText("查看订单");
                vh.dingjin_price.setText("支付订金"+(int)Double.parseDouble(map.get("samt"))+"元");
                vh.dingjin_price.setVisibility(View.VISIBLE);
                vh.dingjin_price.setBackgroundResource(R.drawable.shape_button_red2);
            }
            if ("50".equals(state)) {
                //车商已交车待用户签收
                vh.state.setText("车商已交车");
                vh.stop.setVisibility(View.GONE);
                vh.updata.setText("查看订单");
                vh.dingjin_price.setText("支付订金"+(int)Double.parseDouble(map.get("samt"))+"元");
                vh.dingjin_price.setVisibility(View.VISIBLE);
                vh.dingjin_price.setBackgroundResource(R.drawable.shape_button_red2);
            }
            if ("60".equals(state)) {
                //用户已签收
                vh.state.setText("用户已签收");
                vh.stop.setVisibility(View.GONE);
                vh.updata.setText("查看订单");
                vh.dingjin_price.setText("支付订金"+(int)Double.parseDouble(map.get("samt"))+"元");
                vh.dingjin_price.setVisibility(View.VISIBLE);
                vh.dingjin_price.setBackgroundResource(R.drawable.shape_button_red2);
            }
            // States 70 and 100 relabel the stop button "delete", so its listener calls delete
            // instead of cancel; the released deposit is shown on a green background.
            if ("70".equals(state)) {
                vh.state.setText("交易被强制终止");
                vh.updata.setVisibility(View.GONE);
                vh.stop.setText("删除");
                vh.dingjin_price.setText("解冻订金"+(int)Double.parseDouble(map.get("samt"))+"元");
                vh.dingjin_price.setVisibility(View.VISIBLE);
                vh.dingjin_price.setBackgroundResource(R.drawable.shape_button_green_radius2);
            }
            if ("100".equals(state)) {
                vh.state.setText("用户已终止");
                vh.updata.setVisibility(View.GONE);
                vh.stop.setText("删除");
                vh.dingjin_price.setText("解冻订金"+(int)Double.parseDouble(map.get("samt"))+"元");
                vh.dingjin_price.setVisibility(View.VISIBLE);
                vh.dingjin_price.setBackgroundResource(R.drawable.shape_button_green_radius2);
            }

            // Both listeners pick their action from the button's current text, not from stat, so
            // the labels set above are the dispatch keys. Changing a label means changing the
            // matching comparison here.
            final ViewHolder finalVh1 = vh;
            vh.stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("取消".equals(finalVh1.stop.getText().toString())) {
                        cancel(map.get("fid"));
                    }else if ("删除".equals(finalVh1.stop.getText().toString())) {
                        delete(map.get("fid"));
                    }
                }
            });

            final ViewHolder finalVh = vh;
            vh.updata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pay target depends on tid: tid "1" pays against oid, tid "2" against
                    // fid, and any other tid does nothing.
                    if (finalVh.updata.getText().toString().equals("支付订金")) {
                        if ("1".equals(map.get("tid"))) {
                            pay(map.get("tid"),map.get("oid"));
                        }else if ("2".equals(map.get("tid"))){
                            pay(map.get("tid"),map.get("fid"));
                        }
                    }else if (finalVh.updata.getText().toString().equals("更新")) {
                        update(map.get("fid"));
                    }else if ("查看订单".equals(finalVh.updata.getText().toString())) {
                        // Opens the order detail screen for this row's oid.
                        Intent it = new Intent(getActivity(), DesXunCheActivity.class);
                        it.putExtra("oid", map.get("oid"));
                        startActivity(it);
                    }
                }
            });

            vh.copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copy(map.get("fid"), map.get("tid"));
                }
            });


            // Tapping the row body opens BaoJiaDesActivity with the row's fid and the int extra
            // role = 1. Any tid other than "1" is sent as "2".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    if (map.get("tid").equals("1")) {
                        //普通询车
                        it = new Intent(getActivity(), BaoJiaDesActivity.class);
                        it.putExtra("tid", "1");
                    }else {
                        //加价询车
                        it = new Intent(getActivity(), BaoJiaDesActivity.class);
                        it.putExtra("tid", "2");
                    }
                    it.putExtra("fid", map.get("fid"));
                    it.putExtra("role", 1);
                    startActivity(it);
                }
            });
            return convertView;
        }

        /**
         * Cached views of one row, stored in its tag; getView assigns only the fields it binds,
         * and the rest stay null.
         */
        class ViewHolder {
            public TextView copy;
            public TextView time;
            public TextView name;
            public TextView name2;
            public TextView qianshou;
            public TextView leaveTime;
            public TextView delete;
            public TextView pay;
            public TextView quoted;
            public TextView offer;
            public TextView yiqianshou;
            public TextView jingjiazhong;
            public TextView no;
            public TextView fans;
            public TextView num;
            public TextView num_text;
            public TextView carsection;
            public TextView state;
            public TextView kw_color;
            public TextView updata;
            public TextView stop;
            public TextView dingjin_price;
        }
    }

    private void findViewById(){
        // view must already be inflated, so this only works after onCreateView.
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xunche_activity_mPullToRefreshListView);
        noContent = (LinearLayout) view.findViewById(R.id.my_xunche_activity_nocontent);
    }

    //复制
    private void copy(String fid,String tid){
        // Fetches the record with the do=act action, signing fid, random and the getTicket value.
        // On success the raw response is passed as "json" to PTActivity when tid is "1" and to
        // JJActivity otherwise; on error nothing happens and no message is shown.
        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random r = new Random();
        int random = r.nextInt();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("fid", fid);
        paramMap.put("random", random+"");
        paramMap.put("ticket", ticket);
        String url = "https://m.2.app.example/default/bss/find.json?do=act&fid="+fid+"&ticket="+ ticket+"&random="+random+"&sign="+ MyUtils.getMd5(paramMap);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true,url, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Intent it;
                if ("1".equals(tid)) {
                    it = new Intent(getActivity(), PTActivity.class);
                }else {
                    it = new Intent(getActivity(), JJActivity.class);
                }
                it.putExtra("json", response);
                startActivity(it);
            }
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //支付
    private void pay(String tid,String id ){
        // The code passed to MyUtils.getOid is "106" for tid "1" and "104" for any other tid. The
        // response is forwarded as oid to PayActivity together with status "1".
        String zid;
        if (tid.equals("1")) {
            zid = "106";
        }else {
            zid = "104";
        }
        MyUtils.getOid(getActivity(), zid, id, new StringCallback() {

            @Override
            public void onResponse(String response, int responseId) {
                Intent it = new Intent(getActivity(), PayActivity.class);
                it.putExtra("oid", response);
                it.putExtra("status", "1");
                startActivity(it);

            }

            @Override
            public void onError(Call call, Exception e, int responseId) {

            }
        });

    }

    //删除
    private void delete(final String fid){
        // The request is sent only after the user confirms the dialog, which warns that the record
        // is about to be deleted; the negative button just closes it.
        new AlertDialog.Builder(getActivity())
                .setTitle("删除")
                .setMessage("您即将删除该条数据，是否继续？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url;
                        Random r = new Random();
                        int random  = r.nextInt();
                        try {
                            // Only the getTicket value goes into the query; fid and random travel
                            // in the map handed to MyUtils.jSON. If getTicket throws, no request
                            // is made.
                            url = "https://m.2.app.example/default/mine/find.json?do=del&ticket="+MyUtils.getTicket(getActivity());
                        } catch (Exception e) {

                            e.printStackTrace();
                            return;
                        }
                        Map<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("fid", fid);
                        paramMap.put("random",random+"");
                        MyUtils.jSON(getActivity(), true, paramMap, url, new  StringCallback() {

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    MyUtils.lastJson(getContext(), response, "操作成功");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The reload from page 1 runs even when lastJson throws, because
                                // that exception is caught just above.
                                n = 1;
                                lists.clear();
                                initData();
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    //取消
    private void cancel(final String fid){
        // The confirmation warns that stopping the inquiry releases the dealer's earnest money and
        // the user's deposit and cannot be undone. The request uses the do=save_stop action.
        new AlertDialog.Builder(getActivity())
                .setTitle("警告")
                .setMessage("终止寻车后将解冻车商诚意金以及您支付的订金，此操作不可逆，继续吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = null;
                        Random r = new Random();
                        int random  = r.nextInt();
                        try {
                            url = "https://m.2.app.example/default/mine/find.json?do=save_stop&ticket="+MyUtils.getTicket(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Map<String, String> parmMap = new HashMap<String, String>();
                        parmMap.put("fid", fid);
                        parmMap.put("random",random+"");
                        MyUtils.jSON(getActivity(), true, parmMap, url, new  StringCallback() {

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    MyUtils.lastJson(getActivity(), response, "操作成功");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // After the call, the list is reloaded from page 1 so the row's
                                // new state and buttons are shown.
                                n = 1;
                                lists.clear();
                                initData();
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    //签收
    private void qianshou(String fid){
        // Posts the do=save_signfor action with fid and random; on success lastJson gets the text
        // "signed for successfully", and the list is not reloaded.
        String url;
        try {
            url = "https://m.2.app.example/default/mine/find.html?do=save_signfor&ticket="+ MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random r = new Random();
        int random  = r.nextInt();
        Map<String, String> parmaMap = new HashMap<String , String>();
        parmaMap.put("random", random+"");
        parmaMap.put("fid", fid);
        MyUtils.jSON(getActivity(), true, parmaMap, url, new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(getActivity(), response, "恭喜，已成功签收");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

    }

    //更新
    private void update(String fid){
        // Posts the do=save_first action for this fid. On success lastJson is called with "update
        // succeeded" and the list is reloaded from page 1; a getTicket failure returns before any
        // request.
        String url;
        try {
            url = "https://m.2.app.example/default/mine/find.json?do=save_first&ticket="+ MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random r = new Random();
        int random  = r.nextInt();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("fid", fid);
        paramMap.put("random", random+"");
        MyUtils.jSON(getActivity(), true, paramMap, url, new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(getActivity(), response, "更新成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                n = 1;
                lists.clear();
                initData();

            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

}
