/*
 * Shows a paged, pull-to-refresh list of car-search orders that are currently collecting quotes.
 * initData builds a signed GET request from tab, the page index n, the user's ticket and a random
 * value. json turns each entry into a string map and appends it to list, then posts to mHanlder,
 * which refreshes the adapter. Resume, an outside refresh and pull-down all reset n to 1 and clear
 * list before fetching, while pull-up increments n and appends. Row buttons either end a search
 * after a confirmation dialog, which then reloads page 1, or open a detail or quotes screen chosen
 * by tid.
 */
package com.welnevex.mineactivity.xunche;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheActivity;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheQuotesActivity;
import com.welnevex.fragment.addactivity.xunche.DesPTXunChePopActivity;
import com.welnevex.http.HttpUtils;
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

public class ZhengZaiBJFragment extends BaseFragment {
    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout noContent;
    private MyAdapter adapter;
    private Thread thread1;
    /**
     * Page index, starting at 1, sent as idx. It is reset to 1 on every full reload and stepped
     * back by one when a later page fails.
     */
    private int n = 1;
    /**
     * Backing data shared by the adapter, json and every reload path. The adapter's row count is
     * simply its size, so clearing it empties the list on the next notify.
     */
    private List<Map<String, String>> list;
    private View view;
    /**
     * Sent both in the query string and in the signed map. Nothing in this class changes it from
     * 0.
     */
    private int tab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pu_tong_and_jin_jia, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        // list and the adapter must exist before onResume runs, because onResume clears list and
        // calls initData.
        list = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from page 1, so rows paged in earlier are dropped
        // rather than kept.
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
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                n = 1;
                list.clear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page. If the request fails, onError undoes this increment, so
                // the next pull-up asks for the same page again.
                n++;
                initData();
            }
        });
    }

    /**
     * Ignores the message code. Any message notifies the adapter, stops the refresh indicator and
     * hides the empty view, since json only sends one after rows were appended.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };

    private void initData() {
        // If reading the ticket throws, the method returns before any request is made, leaving n
        // and list unchanged.
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        int i = random.nextInt();
        // The same tab, idx, ticket and random values go into both this map and the query string,
        // and MyUtils.getMd5 turns the map into the sign parameter. A parameter added to one must
        // also be added to the other.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tab", tab + "");
        map.put("idx", n + "");
        map.put("ticket", ticket);
        map.put("random", i + "");
        String url = "https://m.2.service.example/default/mine/find.json?do=joins&tab=" + tab + "&idx=" + n + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // For example, a failed pull-up that raised n from 2 to 3 restores it to 2. A
                // failed first page keeps n at 1.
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
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.optJSONArray("data");
            // A missing or empty data array ends paging. If rows are already shown, a toast says
            // all data is loaded; otherwise the empty-content view is shown.
            if (data == null || data.length() == 0) {
                if (list.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
                mPullToRefreshListView.onRefreshComplete();
            } else {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("oid", object.optString("oid"));
                    map.put("fid", object.optString("fid"));
                    map.put("tid", object.optString("tid"));
                    // cinfo1 and cinfo2 are read with getJSONArray and fixed indexes, so an entry
                    // that lacks them or is too short throws JSONException and stops the loop.
                    // Rows added before that stay in list, but no handler message is sent. Index 1
                    // gives the name and index 2 the model; index 0 is not read.
                    JSONArray cinfo1 = object.getJSONArray("cinfo1");
                    map.put("car_name", cinfo1.get(1) + "");
                    map.put("car_model", cinfo1.get(2) + "");
                    JSONArray cinfo2 = object.getJSONArray("cinfo2");
                    // The first two colour entries are joined with "、" into one display string.
                    map.put("car_color", cinfo2.get(0) + "、" + cinfo2.get(1));
                    map.put("amt", object.optString("amt"));
                    map.put("samt", object.optString("samt"));
                    map.put("stat", object.optString("stat"));
                    map.put("lsec", object.optString("lsec"));
                    list.add(map);
                }
                mHanlder.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xunche_activity_mPullToRefreshListView);
        noContent = (LinearLayout) view.findViewById(R.id.my_xunche_activity_nocontent);
    }

    /**
     * Reads the fragment's list directly. The click handlers capture each row's map instead of
     * going through getItem or getItemId.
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
            ViewHolder vh;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row view is first inflated.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_zhengzai_baojia, null);
                vh = new ViewHolder();
                vh.name = (TextView) view.findViewById(R.id.item_zhengzai_baojia_name);
                vh.price = (TextView) view.findViewById(R.id.item_zhengzai_baojia_price);
                vh.carstyle = (TextView) view.findViewById(R.id.item_zhengzai_baojia_carstyle);
                vh.color = (TextView) view.findViewById(R.id.item_zhengzai_baojia_color);
                vh.accept = (TextView) view.findViewById(R.id.item_zhengzai_baojia_accept);
                vh.stop = (TextView) view.findViewById(R.id.item_zhengzai_baojia_stop);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // All three click listeners below are set again on every bind, so a recycled row acts
            // on the map for its current position.
            final Map<String, String> map = list.get(i);
            vh.name.setText(map.get("car_name"));
            // amt is parsed as a number of yuan and shown in units of ten thousand. For example,
            // "125000" is shown as 12.5万. An empty or non-numeric amt throws NumberFormatException
            // here.
            vh.price.setText(Double.parseDouble(map.get("amt")) / 10000 + "万");
            vh.carstyle.setText(map.get("car_model"));//车型
            vh.color.setText(map.get("car_color"));
            //查看报价
            vh.stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stop(map.get("oid"));
                }
            });
            vh.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // fid and oid are parsed as ints for the quote screens. A tid of "1" opens
                    // DesPTXunChePopActivity, and any other value opens DesJJXunCheQuotesActivity.
                    int fid = Integer.parseInt(map.get("fid"));
                    int oid = Integer.parseInt(map.get("oid"));
                    if (map.get("tid").equals("1")) {
                        Intent intent = new Intent(getActivity(), DesPTXunChePopActivity.class);
                        intent.putExtra("fid", fid);
                        intent.putExtra("oid", oid);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), DesJJXunCheQuotesActivity.class);
                        intent.putExtra("fid", fid);
                        intent.putExtra("oid", oid);
                        startActivity(intent);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), DesJJXunCheActivity.class);
                    // Unlike the accept button, a click on the whole row passes fid as the raw
                    // string, so DesJJXunCheActivity receives a String extra.
                    intent.putExtra("fid", map.get("fid"));
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Asks for confirmation first. On confirm, it posts oid and a random value to the cancel
     * action, with the ticket in the URL. If the ticket cannot be read, no request is sent.
     */
    private void stop(final String oid) {
        MyUtils.cassleDialog(getContext(), "终止寻车后将解冻车商诚意金以及您支付的定金，此操作不可逆，继续吗？", new MyUtils.Callback() {
            @Override
            public boolean sure(View v) {
                Random random = new Random();
                int i = random.nextInt();

                String url = "";
                try {
                    url = "https://m.2.service.example/default/mine/find.json?do=save_offer_cancel&ticket=" + MyUtils.getTicket(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                Map<String, String> map = new HashMap<>();
                map.put("oid", oid);
                map.put("random", i + "");
                MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (MyUtils.lastJson(getContext(), response, "操作成功")) Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after any response, whether lastJson reports success, failure or
                        // throws. The list is therefore reloaded from page 1 to show the server's
                        // current state.
                        n = 1;
                        list.clear();
                        initData();
                    }
                });
                return false;
            }

            @Override
            public boolean cancel(View v) {
                return false;
            }
        });
    }

    private void getTime(long time, final TextView text_time, final TextView cancel, final TextView pay) {
        new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                text_time.setText("倒计时 " + MyUtils.fomatTime(l));
            }

            @Override
            public void onFinish() {
                text_time.setVisibility(View.GONE);
            }
        }.start();
    }

    class ViewHolder {
        public TextView name, price, carstyle, color, accept, stop;
    }
}
