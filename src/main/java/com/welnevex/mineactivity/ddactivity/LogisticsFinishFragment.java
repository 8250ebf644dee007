/*
 * Shows a paged, pull-to-refresh list of records fetched from the server, each with a countdown
 * that a background thread advances once per second. initData builds a signed GET for page n, and
 * json parses the response's data array into XunChe objects appended to the shared list. A Handler
 * message 100 then refreshes the ListView on the main thread and starts the countdown thread if
 * none is running. The UI thread and the timer thread both touch the list, so additions, clears
 * and countdown updates lock on it. Tapping a row opens WLDesActivity for that row's fid; helper
 * methods post sign-for, update and stop actions keyed by fid.
 */
package com.welnevex.mineactivity.ddactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.Entity.XunChe;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.tyactivity.WLDesActivity;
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

public class LogisticsFinishFragment extends BaseFragment {

    private View view;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    private LinearLayout noConten;
    /**
     * Page index sent as idx; starts at 1, is reset to 1 on pull-down, raised on pull-up, and
     * stepped back when a request fails.
     */
    private int n = 1;
    private List<XunChe> list;
    /**
     * Kept so onDestroyView can interrupt it and the handler can avoid starting a second one while
     * it is alive.
     */
    private Thread thread1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pu_tong_and_jin_jia, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        // The empty-state view stays visible until a non-empty page arrives and the handler hides
        // it.
        noConten.setVisibility(View.VISIBLE);
        // The list must exist before initData runs, since json appends parsed rows to it.
        list = new ArrayList<>();
        initData();
        adapter  =new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1: old rows are dropped under the lock so the timer
                // thread is not iterating them, and the adapter is told at once so the ListView
                // never reads past the new size.
                n = 1;
                synchronized (list) {
                    list.clear();
                }
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page, e.g. from n=2 it asks for idx=3, and the new
                // rows are appended after the existing ones.
                n++;
                initData();
            }
        });
    }

    private void initData() {
        String ticket = null;
        // Ticket lookup can throw; in that case no request is sent.
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("ticket",ticket);
        // A fresh random value per request goes into both the query and the signature map, so the
        // sign differs on each call.
        map.put("random",""+i);
        map.put("idx",""+ n);

        // sign comes from MyUtils.getMd5 over the same ticket, random and idx placed in the query
        // string, so the map and the query must stay in step.
        String url = "https://m.carapp.example/default/mine/find-1.html?ticket="+ticket+"&idx="+n+"&random="+i+"&sign="+ MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(),true,url,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undo the pull-up increment so the next pull retries the same page: pulling up
                // from n=2 makes n=3, and a failure puts it back to 2. Page 1 is never lowered.
                if (n > 1) {
                    n--;
                }
                mPullToRefreshListView.onRefreshComplete();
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
            // optJSONArray yields null when data is absent or not an array; that and an empty
            // array both just end the refresh, leaving the list unchanged.
            JSONArray array = object.optJSONArray("data");
            if(array!=null&&array.length()!=0){
                synchronized (list) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.optJSONObject(i);
                        XunChe xunChe = new XunChe();
                        xunChe.setId(object1.optString("fkey"));
                        xunChe.setFid(object1.optString("fid"));
                        xunChe.setNum(object1.optString("ocnt"));
                        // lsec is the remaining time in seconds, kept as a string; the timer
                        // thread and getView parse it, with -1 meaning not started and 0 meaning
                        // finished.
                        xunChe.setLeaveTime(object1.optJSONObject("ticker").optString("lsec"));
                        xunChe.setTime(object1.optString("atime"));
                        xunChe.setCarName(object1.optString("cinfo1_text1"));
                        xunChe.setName(object1.optString("cinfo1_text2"));
                        xunChe.setCarColor(object1.optString("guide_text"));
                        xunChe.setPrice(object1.optString("wamt"));
                        xunChe.setStat(object1.optString("stat"));
                        list.add(xunChe);
                    }
                }
                // UI work goes through the handler, using the same message id that the timer
                // thread posts on each tick.
                mHanlder.sendEmptyMessage(100);
            }else {
                mPullToRefreshListView.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message can arrive after the fragment's view is gone; returning early avoids
            // touching released widgets.
            if (getView() == null) {
                return;
            }
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noConten.setVisibility(View.GONE);
            // Start the countdown only when no timer thread is running, so rows from a later page
            // resume ticking without a second thread decrementing them twice per second.
            if (thread1 == null || !thread1.isAlive()){
                setTime();
            }
        }
    };



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stop the countdown and drop pending messages so nothing updates views after they are
        // destroyed; the thread returns when its sleep is interrupted.
        if (thread1 != null) {
            thread1.interrupt();
        }
        mHanlder.removeCallbacksAndMessages(null);
    }

    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xunche_activity_mPullToRefreshListView);
        noConten = (LinearLayout) view.findViewById(R.id.my_xunche_activity_nocontent);

    }


    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count is read straight from the shared list, which the handler redraws after
            // each change.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows look up their widgets once and store them in the tag; recycled rows reuse
            // that ViewHolder.
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_logistics_trans,null);
                holder = new ViewHolder();
                holder.no = (TextView) convertView.findViewById(R.id.item_my_logistics_no);
                holder.time = (TextView) convertView.findViewById(R.id.item_my_logistics_time);
                holder.city_star = (TextView) convertView.findViewById(R.id.item_my_logistics_city_star);
                holder.city_end = (TextView) convertView.findViewById(R.id.item_my_logistics_city_end);
                holder.carmode = (TextView) convertView.findViewById(R.id.item_my_logistics_carmode);
                holder.number = (TextView) convertView.findViewById(R.id.item_my_logistics_number);
                holder.tuoyun_stat = (TextView) convertView.findViewById(R.id.item_my_logistics_tuoyun_stat);
                holder.qianshou = (TextView) convertView.findViewById(R.id.item_my_logistics_qianshou);
                holder.upload = (TextView) convertView.findViewById(R.id.item_my_logistics_upload);
                holder.qianshou_time = (TextView) convertView.findViewById(R.id.item_my_logistics_qianshou_time);
                holder.tuoyun_stat1 = (RelativeLayout) convertView.findViewById(R.id.item_my_logistics_tuoyun_stat1);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            final XunChe xunChe =list.get(position);
            // Optional widgets are hidden on every bind, since a recycled row may still carry
            // visibility from an earlier position.
            holder.time.setVisibility(View.GONE);
            holder.tuoyun_stat1.setVisibility(View.GONE);
            holder.tuoyun_stat.setVisibility(View.GONE);
            holder.qianshou.setVisibility(View.GONE);
            holder.upload.setVisibility(View.GONE);
            // name is never bound from the item layout
            if (holder.name != null) {
                holder.name.setText(xunChe.getCarName());
            }
            String state = xunChe.getStat();
            if ("10".equals(state)){
            }if("1".equals(state)){
            }if("50".equals(state)){
            }if("60".equals(state)){
            }
            String leaveTime = xunChe.getLeaveTime();
            String str = "";
           // Empty or "0" reads as ended, -1 reads as not started, and any other value is
           // formatted from seconds times 1000, e.g. "90" becomes MyUtils.fomatTime(90000).
           if(TextUtils.isEmpty(leaveTime)||"0".equals(leaveTime)){
               str = "已结束";
           }else {
               long l = Long.parseLong(leaveTime);
               str = MyUtils.fomatTime(l*1000);
               if(l==-1){
                   str = "未开始";
               }

           }
            if("未开始".equals(str)){

            }
            // The listener is reset on each bind so a recycled row opens the fid of the record now
            // at that position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), WLDesActivity.class);
                    intent.putExtra("fid",xunChe.getFid());
                    // tid is passed to the detail screen as the fixed value "2".
                    intent.putExtra("tid","2");
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
    private void copy(String fid ){
    }
    /**
     * Posts the fid with a fresh random value to the save_signfor action, with the ticket in the
     * URL; MyUtils.lastJson handles the reply along with its success message, and a network error
     * shows nothing.
     */
    private void qianshou(String fid){
        String url = null;
        try {
            url = "https://m.carapp.example/default/mine/find.html?do=save_signfor&ticket="+ MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("random",""+i);
        map.put("fid",fid);
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(getActivity(),response,"恭喜，已成功签收");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Posts the fid to the save_first action; ecode "0" shows a success toast, and any other ecode
     * shows the server's etext.
     */
    private void updata(String fid){
        Random random = new Random();
        int i = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("random",""+i);
        map.put("fid",fid);
        String url = null;
        try {
            url = "https://m.carapp.example/default/mine/find.html?do=save_first&ticket="+ MyUtils.getTicket(getActivity());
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
                    JSONObject object = new JSONObject(response);
                    String ecode = object.optString("ecode");
                    if("0".equals(ecode)){
                        Toast.makeText(getActivity(), "更新成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(), ""+object.optString("etext"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Same request shape as updata but for the save_stop action, with its own success toast.
     */
    private void stop(final String fid){
        Random random = new Random();
        int i = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("random",""+i);
        map.put("fid",fid);
        String url = null;
        try {
            url = "https://m.carapp.example/default/mine/find.html?do=save_stop&ticket="+ MyUtils.getTicket(getActivity());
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
                    JSONObject object = new JSONObject(response);
                    String ecode = object.optString("ecode");
                    if("0".equals(ecode)){
                        Toast.makeText(getActivity(), "下架成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(), ""+object.optString("etext"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Counts every running record down by one each second until none is left running.
     */
    private void setTime(){
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (list) {
                        for (int i = 0; i < list.size(); i++) {
                            XunChe xunChe = list.get(i);
                            String leaveTime = xunChe.getLeaveTime();
                            // An empty value is treated as "0", so it clamps to 0 and counts as
                            // finished.
                            if(TextUtils.isEmpty(leaveTime)){
                                leaveTime ="0";
                            }
                            long l = Long.parseLong(leaveTime);
                            // -1 marks a record that has not started; it never counts down.
                            if(l==-1){
                                continue;
                            }
                            l--;
                            // Clamped at 0, so "5" reaches "0" after five ticks and stays there.
                            if(l<=0){
                                l=0;
                            }
                            xunChe.setLeaveTime(l+"");
                        }
                    }
                    // One redraw per tick, posted after the whole list has been updated.
                    mHanlder.sendEmptyMessage(100);
                    boolean tag = false;
                    synchronized (list) {
                        for (int i = 0; i < list.size(); i++) {
                            XunChe xunChe = list.get(i);
                            // Keep looping while any record holds a value other than 0 or -1; once
                            // all are finished or not started the thread ends, and the handler may
                            // start a new one later.
                            if(!"0".equals(xunChe.getLeaveTime())&&!"-1".equals(xunChe.getLeaveTime())){
                                tag = true;
                                break;
                            }
                        }
                    }
                    if(!tag){
                        break;
                    }
                }
            }
        });
        thread1.start();
    }
    /**
     * Holds a row's widgets; only the fields looked up in getView are set, and the rest stay null.
     */
    class ViewHolder{
        public TextView no;
        public TextView time;
        public TextView fans;
        public TextView name;
        public TextView pay;
        public TextView updata;
        public TextView num;
        public TextView copy;
        public TextView city_star;
        public TextView city_end;
        public TextView carmode;
        public TextView number;
        public TextView delete;
        public TextView stop;
        public TextView offer;
        public TextView tuoyun_stat;
        public TextView qianshou;
        public TextView upload;
        public RelativeLayout tuoyun_stat1;
        public TextView qianshou_time;
        public TextView yiqianshou;
    }
}
