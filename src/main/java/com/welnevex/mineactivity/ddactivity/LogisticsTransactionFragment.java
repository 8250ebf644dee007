/*
 * Shows a pull-to-refresh list of the user's logistics transactions, fetched page by page from a
 * signed HTTPS endpoint. Pulling down resets the page index n to 1 and clears list, and pulling up
 * advances n. initData sends the request, json parses the "data" array, and on success json posts
 * to mHanlder. The handler refreshes the adapter, ends the refresh animation, toggles the empty
 * placeholder and may start a one-second timer thread that posts to the handler again. qianshou,
 * updata and stop post a record fid to the save_signfor, save_first and save_stop actions and
 * report the server's reply.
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
import com.welnevex.Entity.TY;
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

/**
 * Tapping any row opens WLDesActivity.
 */
public class LogisticsTransactionFragment extends BaseFragment {
    private View view;
    private LinearLayout noConten;
    /**
     * Rows shown by MyAdapter: its size is the row count and its emptiness drives the placeholder.
     * It is created in onActivityCreated and cleared on pull-down.
     */
    private List<TY> list;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    /**
     * 1-based page index sent as idx. Pull-down resets it to 1, pull-up increments it, and a
     * failed request steps it back.
     */
    private int n = 1;
    /**
     * Latest timer thread from setTime; the handler starts a new one only when this is null or has
     * finished.
     */
    private Thread thread1;
    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the fragment. Every message, whatever its what value, triggers the same refresh.
     */
    private Handler mHanlder = new Handler() {
        public void handleMessage(Message msg) {

            // getView() is null once the fragment's view is gone; returning here also ends the
            // timer chain because no new thread is started.
            if (getView() == null) {
                return;
            }
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noConten.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

            // Start a timer only if none is running, so messages from json and from the timer
            // itself don't start overlapping threads.
            if(thread1 == null|| !thread1.isAlive()) {
                setTime();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pu_tong_and_jin_jia, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();

        // Show the placeholder until a successful response makes the handler re-evaluate it.
        noConten.setVisibility(View.VISIBLE);

        // The list must exist before the adapter and the handler read it.
        list = new ArrayList<>();
        initData();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);

        setListener();
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> mPullToRefreshListView) {
                n = 1;

                // Clear before fetching page 1 again so rows from earlier pages are not kept.
                list.clear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> mPullToRefreshListView) {
                // Move to the next page; onError rolls this back if the request fails.
                n++;
                initData();
            }
        });
    }


    /**
     * Builds the signed GET for page n and hands the reply to json. It returns without any request
     * when MyUtils.getTicket throws.
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        // The random int goes into both the query string and the map passed to MyUtils.getMd5.
        Random random = new Random();
        int num = random.nextInt();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("ticket", ticket);
        hashMap.put("random", "" + num);
        hashMap.put("idx", "" + n);
        // The query repeats the three map values, and sign is MyUtils.getMd5 over that map.
        String url = "https://m.2.carshipping.example/default/mine/find-1.html?ticket=" + ticket + "&idx=" + n + "&random=" + num + "&sign=" + MyUtils.getMd5(hashMap);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // Undo the pull-up increment so the next pull-up asks for the same page again. For
                // example, if page 3 fails, n goes back to 2 and the next pull-up requests 3; page
                // 1 is never decremented.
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

    /**
     * Parses a response whose "data" array holds one object per record. A missing or empty array
     * only ends the refresh, without notifying the adapter or touching the placeholder.
     */
    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.optJSONArray("data");
            if (array == null || array.length() == 0) {
                mPullToRefreshListView.onRefreshComplete();
            }else {
                // Each element is mapped onto a XunChe: fkey to id, fid, ocnt to num, ticker.lsec
                // to leaveTime, atime to time, the two cinfo1 texts to car name and name,
                // guide_text to car color, wamt to price, and stat.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.optJSONObject(i);
                    XunChe xunChe = new XunChe();
                    xunChe.setId(data.optString("fkey"));
                    xunChe.setFid(data.optString("fid"));
                    xunChe.setNum(data.optString("ocnt"));
                    String leaveTime = data.optJSONObject("ticker").optString("lsec");
                    xunChe.setLeaveTime(leaveTime);
                    xunChe.setTime(data.optString("atime"));
                    xunChe.setCarName(data.optString("cinfo1_text1"));
                    xunChe.setName(data.optString("cinfo1_text2"));
                    xunChe.setCarColor(data.optString("guide_text"));
                    xunChe.setPrice(data.optString("wamt"));
                    xunChe.setStat(data.optString("stat"));

                }
                // The UI update goes through the handler rather than being done here; the value
                // 100 is not checked there.
                mHanlder.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mPullToRefreshListView.onRefreshComplete();
        }
    }



    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xunche_activity_mPullToRefreshListView);
        noConten = (LinearLayout) view.findViewById(R.id.my_xunche_activity_nocontent);
    }


    private void copy(String id) {

    }

    /**
     * Posts fid with a random value to the save_signfor action. MyUtils.lastJson handles the reply
     * and is given the success text to show.
     */
    private void qianshou(String fid) {
        String url = null;
        try {
            url = "https://m.2.carshipping.example/default/mine/find.html?do=save_signfor&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int num = random.nextInt();

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("random", "" + num);
        hashMap.put("fid", fid);
        MyUtils.jSON(getActivity(), true, hashMap, url, new StringCallback() {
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
     * Same request shape as qianshou but against save_first. An ecode of "0" shows a fixed success
     * toast; any other code shows the server's etext.
     */
    private void updata(String fid) {
        Random random = new Random();
        int num = random.nextInt();

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("random", "" + num);
        hashMap.put("fid", fid);

        String url;
        try {
            url = "https://m.2.carshipping.example/default/mine/find.html?do=save_first&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        MyUtils.jSON(getActivity(), true, hashMap, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String ecode = object.optString("ecode");
                    if ("0".equals(ecode)) {
                        Toast.makeText(getActivity(), "更新成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), object.optString("etext"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    //下架
    private void stop(String fid) {
        // Same request as updata but with do=save_stop, and the reply is read the same way: ecode
        // "0" for success, otherwise etext.
        Random random = new Random();
        int num = random.nextInt();

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("random", "" + num);
        hashMap.put("fid", fid);

        String url;
        try {
            url = "https://m.2.carshipping.example/default/mine/find.html?do=save_stop&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        MyUtils.jSON(getActivity(), true, hashMap, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String ecode = object.optString("ecode");
                    if ("0".equals(ecode)) {
                        Toast.makeText(getActivity(), "下架成功", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getActivity(), object.optString("etext"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Starts a thread that sleeps one second and posts one message. Because tag is set to false
     * before the loop test, the body runs exactly once. The handler starts another thread only if
     * this one has finished by the time the message is handled.
     */
    private void setTime() {
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {

                boolean tag;
                do {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    mHanlder.sendEmptyMessage(100);

                    tag = false;
                } while (tag);
            }
        });
        thread1.start();
    }


    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById. getView looks up
     * only no through upload.
     */
    class ViewHolder {
        public TextView no, time, city_star, city_end, carmode, number, tuoyun_stat, qianshou, upload;
        public TextView offer, pay, updata, stop, delete, yiqianshou, num, name, fans;
        public TextView copy;
    }

    /**
     * Row count follows list. getItem returns null and getItemId returns 0 for every position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflate and bind a holder only for a new row; a recycled row already carries its
            // holder as its tag.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_logistics_trans, null);
                holder = new ViewHolder();

                holder.no = (TextView) view.findViewById(R.id.item_my_logistics_no);
                holder.time = (TextView) view.findViewById(R.id.item_my_logistics_time);
                holder.city_star = (TextView) view.findViewById(R.id.item_my_logistics_city_star);
                holder.city_end = (TextView) view.findViewById(R.id.item_my_logistics_city_end);
                holder.carmode = (TextView) view.findViewById(R.id.item_my_logistics_carmode);
                holder.number = (TextView) view.findViewById(R.id.item_my_logistics_number);
                holder.tuoyun_stat = (TextView) view.findViewById(R.id.item_my_logistics_tuoyun_stat);
                holder.qianshou = (TextView) view.findViewById(R.id.item_my_logistics_qianshou);
                holder.upload = (TextView) view.findViewById(R.id.item_my_logistics_upload);


                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every row opens WLDesActivity with tid "2", whatever its position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WLDesActivity.class);
                    intent.putExtra("tid", "2");
                    startActivity(intent);
                }
            });
            return view;
        }
    }

}
