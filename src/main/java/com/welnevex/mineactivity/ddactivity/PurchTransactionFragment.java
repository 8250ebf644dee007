/*
 * Loads a paged, pull-to-refresh list of transaction records as JSON from a server and draws each
 * row according to its tid and stat codes. onActivityCreated finds the views, creates the shared
 * list, requests the first page through initData, attaches MyAdapter and then wires the pull
 * listeners. initData sends a signed GET request. json parses the response into string maps that
 * are appended to list, and mHanlder then refreshes the adapter and ends the refresh animation.
 * qianshou, updata and stop each post an fid together with a random value to a server action and
 * show the outcome as a toast.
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
import com.welnevex.mineactivity.xunche.WriteGiveCarInforActivity;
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

public class PurchTransactionFragment extends BaseFragment {

    /**
     * @see - 控件声明
     */
    private View view;
    /**
     * Empty-state layout: made visible at startup, hidden by mHanlder once rows arrive, and shown
     * again when a page comes back empty while list holds nothing.
     */
    private LinearLayout noConten;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * @see - 参数
     */
    private int pageIndex = 1;
    /**
     * Row store shared by json, the pull listeners and MyAdapter; each map holds only string
     * values under keys such as tid, lid, car_name, samt, bamt and stat.
     */
    private List<Map<String, String>> list;
    /**
     * Stays 0 in this class and is sent both as a query parameter and inside the signed map.
     */
    private int tab = 0;
    private MyAdapter adapter;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * list refresh runs there and not inside the HTTP callback.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is not checked, so any message sent here refreshes the list and stops the
            // spinner.
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noConten.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pu_tong_and_jin_jia, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        // The empty view starts visible and stays so until the first non-empty page reaches
        // mHanlder.
        noConten.setVisibility(View.VISIBLE);
        // list must exist before initData, because the response handler appends to it.
        list = new ArrayList<>();
        initData();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and clears the old rows before the request, so
                // stale items vanish at once instead of mixing with page 1.
                pageIndex = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; if the request fails, onError steps pageIndex
                // back so the same page is tried again.
                pageIndex++;
                initData();
            }
        });
    }

    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The random value goes both into the URL and into the map that MyUtils.getMd5 signs, so
        // every request differs while its sign still matches its query.
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("tab", "" + tab);
        map.put("idx", "" + pageIndex);
        map.put("ticket", ticket);
        map.put("random", "" + i);
        // The query string repeats exactly the four map values (tab, idx, ticket, random), so the
        // appended sign is computed over the same data the server receives.
        String url = "https://m.api.example/default/mine/bssbuy.json?tab=" + tab + "&idx=" + pageIndex + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The rollback keeps pageIndex at 1 or more. For example, a pull-up moves 3 to 4;
                // if that call fails, pageIndex goes back to 3.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * Turns one page of the response into rows appended to list. An empty or missing data array
     * ends paging with a toast when rows already exist, and shows the empty view otherwise.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.optJSONArray("data");
            if (data == null || data.length() == 0) {
                if (list.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    noConten.setVisibility(View.VISIBLE);
                }
                mPullToRefreshListView.onRefreshComplete();
                return;
            }
            // Each array element becomes one map. getJSONArray throws when cinfo1 or cinfo2 is
            // missing; rows parsed before that element stay in list and are drawn by the catch
            // block.
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("oid", object.optString("oid"));
                map.put("tid", object.optString("tid"));
                map.put("lid",object.optString("lid"));
                JSONArray cinfo1 = object.getJSONArray("cinfo1");
                // Only entries 1 and 2 of cinfo1 are read, as name and model; entry 0 is skipped.
                map.put("car_name", cinfo1.get(1) + "");
                map.put("car_model", cinfo1.get(2) + "");
                JSONArray cinfo2 = object.getJSONArray("cinfo2");
                // The first two cinfo2 entries are joined with "、". For example, ["a","b"] becomes
                // "a、b".
                map.put("car_color", cinfo2.get(0) + "、" + cinfo2.get(1));
                map.put("samt", object.optString("samt"));
                map.put("bamt", object.optString("bamt"));
                map.put("uname",object.optString("uname"));
                map.put("stat", object.optString("stat"));
                map.put("atime", object.optString("atime"));
                list.add(map);
            }
            // Hands the UI refresh to mHanlder; the value 100 is passed along but is not read
            // there.
            mHanlder.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
            // Draws any rows added before the parse error and stops the refresh spinner.
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * @see - 控件定义
     */
    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xunche_activity_mPullToRefreshListView);
        noConten = (LinearLayout) view.findViewById(R.id.my_xunche_activity_nocontent);
    }

    /**
     * @see - 内部类
     */
    class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView model;
        public TextView color;
        public TextView shangchuan;
        public TextView dingjin;
        public TextView chengyijin;
        public TextView xun;
        public TextView ding;
        public TextView status;
    }

    /**
     * Reads list directly, so list changes become visible only after notifyDataSetChanged; the
     * position doubles as the item id.
     */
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

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                // Inflated with a null parent only when no recycled view is passed in; the holder
                // is then stored as the tag for later reuse.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_xunche_trans, null);
                vh = new ViewHolder();
                vh.name = (TextView) view.findViewById(R.id.item_my_xunche_trans_name);
                vh.time = (TextView) view.findViewById(R.id.item_my_xunche_trans_time);
                vh.model = (TextView) view.findViewById(R.id.item_my_xunche_trans_carstyle);
                vh.color = (TextView) view.findViewById(R.id.item_my_xunche_trans_color);
                vh.shangchuan = (TextView) view.findViewById(R.id.item_my_xunche_trans_shangchuan);
                vh.dingjin = (TextView) view.findViewById(R.id.item_my_xunche_trans_dingjin);
                vh.chengyijin = (TextView) view.findViewById(R.id.item_my_xunche_trans_chengyijin);
                vh.xun = (TextView) view.findViewById(R.id.item_my_xunche_trans_xun);
                vh.ding = (TextView) view.findViewById(R.id.item_my_xunche_trans_ding);
                vh.status = (TextView) view.findViewById(R.id.item_my_xunche_trans_status);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            final Map<String, String> map = list.get(i);
            vh.name.setText(map.get("car_name"));
            vh.model.setText(map.get("car_model"));
            vh.color.setText(map.get("car_color"));
            vh.time.setText(map.get("atime"));
            // Reset on every bind, because a recycled row that last showed a tid "2" item may have
            // hidden chengyijin.
            vh.chengyijin.setVisibility(View.VISIBLE);
            // Rows with tid "1" show xun and hide ding, then choose their texts and visibilities
            // from samt, bamt and stat.
            if(map.get("tid").equals("1")){
                vh.xun.setVisibility(View.VISIBLE);
                vh.ding.setVisibility(View.GONE);
                // Amounts are parsed as doubles and cut to int, so "12.9" shows as 12; a zero
                // amount selects the waiting text.
                int samt = (int)Double.parseDouble(map.get("samt"));
                // These preset texts and colours remain in place when stat matches none of the
                // cases below.
                if(samt==0){
                    vh.dingjin.setText("待支付订金");
                    vh.dingjin.setTextColor(getResources().getColor(R.color.grey));
                }else {
                    vh.dingjin.setText("已冻结订金¥"+samt+"元");
                    vh.dingjin.setTextColor(getResources().getColor(R.color.red));
                }
                int bamt = (int)Double.parseDouble(map.get("bamt"));
                if(bamt==0){
                    vh.chengyijin.setText("待车商支付诚意金");
                    vh.chengyijin.setTextColor(getResources().getColor(R.color.grey));
                }else {
                    vh.chengyijin.setText("已冻结诚意金¥"+bamt+"元");
                    vh.chengyijin.setTextColor(getResources().getColor(R.color.blue));
                }
                // stat is a string compared by value; optString yields "" for a missing field, so
                // such rows keep the presets.
                switch (map.get("stat")){
                    case "20":
                        //可以上传
                        if(samt==0){
                            vh.shangchuan.setVisibility(View.GONE);
                            vh.dingjin.setText("待支付订金");
                            vh.dingjin.setTextColor(getResources().getColor(R.color.grey));
                        }else {
                            vh.dingjin.setText("已冻结订金¥"+samt+"元");
                            vh.dingjin.setTextColor(getResources().getColor(R.color.red));
                            vh.shangchuan.setVisibility(View.VISIBLE);
                        }
                        if(bamt==0){
                            vh.chengyijin.setText("待车商支付诚意金");
                            vh.chengyijin.setTextColor(getResources().getColor(R.color.grey));
                        }else {
                            vh.chengyijin.setText("已冻结诚意金¥"+bamt+"元");
                            vh.chengyijin.setTextColor(getResources().getColor(R.color.red));
                        }
                        vh.status.setVisibility(View.GONE);
                        vh.dingjin.setVisibility(View.VISIBLE);
                        vh.chengyijin.setVisibility(View.VISIBLE);
                        break;
                    // Stats 45 and 50 set the same amounts and colours and differ only in the
                    // status text.
                    case "45":
                        vh.chengyijin.setVisibility(View.VISIBLE);
                        vh.dingjin.setVisibility(View.VISIBLE);
                        vh.status.setVisibility(View.VISIBLE);
                        vh.shangchuan.setVisibility(View.GONE);
                        vh.chengyijin.setText("已冻结诚意金¥"+bamt+"元");
                        vh.chengyijin.setTextColor(getResources().getColor(R.color.red));
                        vh.dingjin.setText("已支付"+map.get("uname")+"订金¥"+samt+"元");
                        vh.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        vh.status.setText("等待车商交车");
                        break;
                    case "50":
                        vh.chengyijin.setVisibility(View.VISIBLE);
                        vh.dingjin.setVisibility(View.VISIBLE);
                        vh.status.setVisibility(View.VISIBLE);
                        vh.shangchuan.setVisibility(View.GONE);
                        vh.chengyijin.setText("已冻结诚意金¥"+bamt+"元");
                        vh.chengyijin.setTextColor(getResources().getColor(R.color.red));
                        vh.dingjin.setText("已支付"+map.get("uname")+"订金¥"+samt+"元");
                        vh.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        vh.status.setText("待签收");
                        break;
                    // Stats 60 and 70 show bamt as unfrozen in green; 70 also shows samt unfrozen
                    // and marks the deal as ended.
                    case "60":
                        vh.chengyijin.setVisibility(View.VISIBLE);
                        vh.dingjin.setVisibility(View.VISIBLE);
                        vh.status.setVisibility(View.VISIBLE);
                        vh.shangchuan.setVisibility(View.GONE);

                        vh.chengyijin.setText("已解冻诚意金¥"+bamt+"元");
                        vh.chengyijin.setTextColor(getResources().getColor(R.color.green));
                        vh.dingjin.setText("已支付"+map.get("uname")+"订金¥"+samt+"元");
                        vh.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        vh.status.setText("交易已完成");
                        break;
                    case "70":
                        vh.chengyijin.setVisibility(View.VISIBLE);
                        vh.dingjin.setVisibility(View.VISIBLE);
                        vh.status.setVisibility(View.VISIBLE);
                        vh.shangchuan.setVisibility(View.GONE);

                        vh.chengyijin.setText("已解冻诚意金¥"+bamt+"元");
                        vh.chengyijin.setTextColor(getResources().getColor(R.color.green));
                        vh.dingjin.setText("已解冻订金¥"+samt+"元");
                        vh.dingjin.setTextColor(getResources().getColor(R.color.green));
                        vh.status.setText("交易已终止");
                        break;
                }


            }else if(map.get("tid").equals("2")){
                vh.ding.setVisibility(View.VISIBLE);
                vh.xun.setVisibility(View.GONE);
                int samt = (int)Double.parseDouble(map.get("samt"));
                int bamt = (int)Double.parseDouble(map.get("bamt"));
                switch (map.get("stat")){
                    // Only stat 10 shows shangchuan for tid "2" rows, with bamt shown frozen in
                    // red.
                    case "10":
                        vh.chengyijin.setVisibility(View.GONE);
                        vh.dingjin.setVisibility(View.VISIBLE);
                        vh.shangchuan.setVisibility(View.VISIBLE);
                        vh.status.setVisibility(View.GONE);
                        vh.dingjin.setText("已冻结定金¥"+bamt+"元");
                        vh.dingjin.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case "35":
                        vh.chengyijin.setVisibility(View.GONE);
                        vh.shangchuan.setVisibility(View.GONE);
                        vh.dingjin.setVisibility(View.VISIBLE);
                        vh.status.setVisibility(View.VISIBLE);
                        vh.dingjin.setText("已支付"+map.get("uname")+"定金¥"+bamt+"元");
                        vh.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        vh.status.setText("等待车商交车");
                        break;
                    case "40":
                        vh.chengyijin.setVisibility(View.GONE);
                        vh.shangchuan.setVisibility(View.GONE);
                        vh.dingjin.setVisibility(View.VISIBLE);
                        vh.status.setVisibility(View.VISIBLE);
                        vh.dingjin.setText("已支付"+map.get("uname")+"定金¥"+bamt+"元");
                        vh.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        vh.status.setText("待签收");
                        break;
                    case "50":
                        vh.chengyijin.setVisibility(View.GONE);
                        vh.dingjin.setVisibility(View.VISIBLE);
                        vh.status.setVisibility(View.VISIBLE);
                        vh.shangchuan.setVisibility(View.GONE);
                        vh.dingjin.setText("已支付"+map.get("uname")+"定金¥"+bamt+"元");
                        vh.dingjin.setTextColor(getResources().getColor(R.color.blue));
                        vh.status.setText("交易已完成");
                        break;
                    // Stat 100 shows bamt unfrozen in green along with a cancelled status.
                    case "100":
                        vh.dingjin.setVisibility(View.VISIBLE);
                        vh.chengyijin.setVisibility(View.GONE);
                        vh.shangchuan.setVisibility(View.GONE);
                        vh.status.setVisibility(View.VISIBLE);

                        vh.dingjin.setText("已解冻定金¥"+bamt+"元");
                        vh.dingjin.setTextColor(getResources().getColor(R.color.green));
                        vh.status.setText("交易已取消");
                        break;
                }
            }

            /**
             * @see - 上传点击事件
             */
            vh.shangchuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent shangchuanIntent = new Intent(getActivity(), WriteGiveCarInforActivity.class);
                    shangchuanIntent.putExtra("oid",map.get("lid"));
                    shangchuanIntent.putExtra("tid",map.get("tid"));
                    startActivity(shangchuanIntent);
                }
            });
            /**
             * @see - 所有item 的点击事件
             */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    if ("1".equals(map.get("tid"))) {
                        intent = new Intent(getActivity(), DesXunCheActivity.class);
                    } else if ("2".equals(map.get("tid"))) {
                        intent = new Intent(getActivity(), DesXiaoCheActivity.class);
                    }
                    if (intent == null) {
                        return;
                    }
                    intent.putExtra("oid", map.get("lid"));
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * @see - 复制以及签收
     */
    private void copy(String fid) {

    }

    /**
     * The ticket goes in the URL, while random and fid travel in the map posted by MyUtils.jSON.
     * If the ticket cannot be read, nothing is sent.
     */
    private void qianshou(String fid) {
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "https://m.api.example/default/mine/find.html?do=save_signfor&ticket=" + ticket;
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", "" + i);
        map.put("fid", fid);
        // The error callback is empty, so a failed request shows nothing; a response is handed to
        // MyUtils.lastJson together with the success text.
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
     * Posts fid to the save_first action; an ecode of "0" in the reply shows a success toast, and
     * any other value shows the server's etext.
     */
    private void updata(String fid) {

        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", "" + i);
        map.put("fid", fid);
        String url = "";
        try {
            url = "https://m.api.example/default/mine/find.html?do=save_first&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Network errors are ignored; a reply that is not JSON is only logged.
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
     * Same flow as updata but posts to the save_stop action, with its own success text.
     */
    private void stop(String fid) {

        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", "" + i);
        map.put("fid", fid);
        String url = "";
        try {
            url = "https://m.api.example/default/mine/find.html?do=save_stop&ticket=" + MyUtils.getTicket(getActivity());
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
