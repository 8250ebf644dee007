/*
 * Shows a paged list of offers from the find.json joins endpoint (tab 1), each with a live
 * countdown, and lets a row be cancelled, re-quoted, paid or opened in detail. Every load goes
 * through initData, which signs the request and passes the response to json; json appends rows to
 * the shared list and messages mHanlder, which redraws the adapter on the thread that created it.
 * A Timer started in onActivityCreated lowers each row's lsec once per second and messages the
 * same handler, so the countdown text redraws. onDestroy stops that timer. Full reloads reset the
 * page number n to 1 and clear the list first.
 */
package com.welnevex.mineactivity.xunche;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.welnevex.http.HttpUtils;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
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

public class DaiFuCYJFragment extends BaseFragment {
    private View view;
    private PullToRefreshListView mPullToRefreshListView;
    private List<Map<String, String>> list;
    private MyAdapter adapter;
    /**
     * n is the 1-based page index sent as idx. Pull-up increments it, and every full reload sets
     * it back to 1.
     */
    private int n = 1;
    /**
     * tab is fixed at 1 here and goes into both the query string and the signed map.
     */
    private int tab = 1;
    private LinearLayout noContent;
    /**
     * Drives the once-per-second countdown from onActivityCreated until onDestroy.
     */
    private Timer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pu_tong_and_jin_jia, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run before setAdapter, because mPullToRefreshListView stays null until
        // findViewById assigns it.
        findViewById();
        list = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
        timer = new Timer();
        // With a delay of 0 and a period of 1000 ms, the first tick runs at once and each later
        // tick lowers every lsec by one.
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops further ticks, so the task no longer posts to mHanlder after the fragment is
        // destroyed.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads from page 1 and drops the rows loaded so far, so
        // the countdowns restart from the server's lsec values.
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
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over at page 1 with an empty list.
                n = 1;
                DaiFuCYJFragment.this.list.clear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page, and json appends it to the existing rows. For
                // example, after pages 1 and 2 are loaded, idx=3 is sent. An empty page leads to
                // the all-loaded toast in json.
                n = n + 1;
                initData();
            }
        });

    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment. json and the timer thread both post here, and the message code 100
     * is not checked. This handler hides the empty view but never shows it.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            if (list.size() > 0) {
                noContent.setVisibility(View.GONE);
            }
        }
    };

    private void initData() {
        String ticket;
        try {
            // If the ticket cannot be read, the load is skipped and no request is sent.
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int randomValue = random.nextInt();
        // The signed map holds the same four values as the query string, so sign covers exactly
        // what is sent. The random value makes the parameters and sign differ on each request.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tab", tab + "");
        map.put("idx", n + "");
        map.put("ticket", ticket);
        map.put("random", randomValue + "");
        String signValue = MyUtils.getMd5(map);
        String url = "https://m.app.example/default/mine/find.json?do=joins"
                + "&tab=" + tab + "&idx="+ n +
                "&ticket=" + ticket
                + "&random=" + randomValue
                + "&sign=" + signValue;
        // onError is empty, so a failed request leaves the list and the refresh indicator as they
        // are.
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private void json(String response) {
        try {
            JSONObject obj = new JSONObject(response);

            JSONArray dataJson = obj.optJSONArray("data");
            // An absent or empty data array marks the end of the data. If rows are already shown,
            // a toast says everything is loaded; otherwise the empty view appears.
            // onRefreshComplete is called directly here because this path sends no handler
            // message.
            if (dataJson == null || dataJson.length() == 0) {
                if (list.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
                mPullToRefreshListView.onRefreshComplete();
                return;
            }

            for (int i = 0; i < dataJson.length(); i++) {
                JSONObject innerobj = dataJson.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("oid", innerobj.optString("oid"));
                map.put("fid", innerobj.optString("fid"));

                // cinfo1 positions 1 and 2 supply name and model, and cinfo2 positions 0 and 1 are
                // joined with '、' as the colour text. getJSONArray throws if either array is
                // missing; that ends the loop in the catch below without any handler message.
                JSONArray cinfo1 = innerobj.getJSONArray("cinfo1");
                map.put("car_name", cinfo1.get(1) + "");
                map.put("car_model", cinfo1.get(2) + "");

                JSONArray cinfo2 = innerobj.getJSONArray("cinfo2");
                map.put("car_color", cinfo2.get(0) + "、" + cinfo2.get(1));

                map.put("amt", innerobj.optString("amt"));
                map.put("samt", innerobj.optString("samt"));
                map.put("stat", innerobj.optString("stat"));
                // lsec is stored as a string, and both the timer task and getView parse it with
                // Long.parseLong.
                map.put("lsec", innerobj.optString("lsec"));
                list.add(map);
            }
            // Hands the redraw to mHanlder, which notifies the adapter and completes the
            // pull-to-refresh.
            mHanlder.sendEmptyMessage(100);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xunche_activity_mPullToRefreshListView);
        noContent = (LinearLayout) view.findViewById(R.id.my_xunche_activity_nocontent);
    }

    // Counts down the remaining seconds of every item once per second
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread and edits the row maps in place. A row stops at 0 and
            // is then drawn as timed out. For example, "3" becomes "2", "1", "0" over three ticks
            // and then stays at "0".
            for (Map<String, String> e : list) {
                long lsec = Long.parseLong(e.get("lsec"));
                if (lsec > 0) {
                    e.put("lsec", "" + (lsec - 1));
                }
            }
            // Posts every second even when no value changed, so the list redraws on each tick.
            mHanlder.sendEmptyMessage(100);
        }
    };

    /**
     * Caches the row's views so they are looked up once per inflated row, not on every getView
     * call.
     */
    class ViewHolder {
        public TextView name;
        public TextView price;
        public TextView model;
        public TextView color;
        public TextView leave_time;
        public TextView pay;
        public TextView cancel;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            ViewHolder vh;
            // A row view is inflated and its TextViews found only when no recycled view is passed
            // in. Otherwise the holder comes back from the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_daifu_dingjin, null);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.item_daifu_dingjin_name);
                vh.price = (TextView) convertView.findViewById(R.id.item_daifu_dingjin_price);
                vh.model = (TextView) convertView.findViewById(R.id.item_daifu_dingjin_carstyle);
                vh.color = (TextView) convertView.findViewById(R.id.item_daifu_dingjin_color);
                vh.leave_time = (TextView) convertView.findViewById(R.id.item_daifu_dingjin_leavetiem);
                vh.cancel = (TextView) convertView.findViewById(R.id.item_daifu_dingjin_stop);
                vh.pay = (TextView) convertView.findViewById(R.id.item_daifu_dingjin_chengyijin);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final Map<String, String> map = list.get(position);
            // stat is parsed once here as an int for the checks below; a non-numeric stat throws
            // at this point.
            final int stat = Integer.parseInt(map.get("stat"));
            vh.name.setText(map.get("car_name"));
            // amt is shown in units of ten thousand. For example, amt 125000 gives 125000/10000 =
            // 12.5 and displays as 12.5万.
            vh.price.setText((Double.parseDouble(map.get("amt"))/10000) + "万");
            vh.model.setText(map.get("car_model"));
            vh.color.setText(map.get("car_color"));
            // A positive lsec is the open state: countdown text (lsec × 1000 ms passed to
            // MyUtils.fomatTime), a grey cancel-quote button and an enabled blue pay button. For
            // example, lsec 90 formats 90000 ms. At zero the row shows re-quote and a disabled
            // grey timed-out pay button.
            if (Long.parseLong(map.get("lsec")) > 0) {
                vh.leave_time.setText("倒计时：" + MyUtils.fomatTime(Long.parseLong(map.get("lsec")) * 1000));
                vh.leave_time.setVisibility(View.VISIBLE);
                vh.cancel.setText("取消报价");
                vh.cancel.setVisibility(View.VISIBLE);
                vh.cancel.setTextColor(getResources().getColor(R.color.grey));
                vh.cancel.setBackgroundResource(R.drawable.shape_dd_activity_item_grey);
                vh.pay.setText("支付诚意金");
                vh.pay.setVisibility(View.VISIBLE);
                vh.pay.setTextColor(getResources().getColor(R.color.blue));
                vh.pay.setBackgroundResource(R.drawable.shape_dd_activity_item_blue);
                vh.pay.setEnabled(true);
            } else {
                vh.leave_time.setVisibility(View.GONE);
                vh.cancel.setText("重新报价");
                vh.cancel.setTextColor(getResources().getColor(R.color.blue));
                vh.cancel.setBackgroundResource(R.drawable.shape_dd_activity_item_blue);
                vh.pay.setText("已超时");
                vh.pay.setTextColor(getResources().getColor(R.color.grey2));
                vh.pay.setBackgroundResource(R.drawable.shape_dd_activity_item_grey);
                vh.pay.setEnabled(false);
            }
            // Any stat other than 20 replaces the countdown with the invalid label, whatever lsec
            // says.
            if (stat != 20) {
                vh.leave_time.setVisibility(View.VISIBLE);
                vh.leave_time.setText("已失效");
            }

            // Rows with stat 20 never show the cancel button.
            if ("20".equals(map.get("stat"))) {
                vh.cancel.setVisibility(View.GONE);
            }

            // The listeners below read the button's current text, so the label chosen above is the
            // state that decides which action runs.
            final ViewHolder finalVh = vh;
            vh.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel-quote label asks for confirmation and then stops the offer by
                    // oid. The re-quote label opens the detail screen for the row's fid.
                    if (finalVh.cancel.getText().toString().equals("取消报价")) {
                        stop(map.get("oid"));
                    } else if (finalVh.cancel.getText().toString().equals("重新报价")) {
                        Intent intent = new Intent(getActivity(), DesJJXunCheActivity.class);
                        intent.putExtra("fid", map.get("fid"));
                        startActivity(intent);
                    }
                }
            });

            vh.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalVh.pay.getText().toString().equals("支付诚意金")) {
                        // Even when the pay label shows, a stat other than 20 only opens a failure
                        // dialog. Its OK button clears the list and reloads with the current n;
                        // only stat 20 goes on to payment.
                        if (stat != 20) {
                            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("竞价失败").setMessage("当前报价已失效！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DaiFuCYJFragment.this.list.clear();
                                            initData();
                                        }
                                    }).create();
                            dialog.show();
                        } else {
                            pay(map.get("oid"));
                        }
                    }
                }
            });
            // Tapping elsewhere on the row opens the same detail screen, keyed by fid.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DesJJXunCheActivity.class);
                    intent.putExtra("fid", map.get("fid"));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    private void pay(String oid) {
        // getOid is called with code 105 and the row's oid. The response string itself goes to
        // PayActivity as the oid extra, together with status 3.
        MyUtils.getOid(getActivity(), "105", oid, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("oid", response);
                intent.putExtra("status", "3");
                startActivity(intent);
            }
        });
    }

    private void stop(final String oid) {
        // Shows a confirmation dialog; only its sure callback sends the cancel request.
        MyUtils.cassleDialog(getContext(), "终止寻车后将解冻车商诚意金以及您支付的定金，此操作不可逆，继续吗？", new MyUtils.Callback() {
            @Override
            public boolean sure(View view) {
                String url;
                Random random = new Random();
                int randomValue = random.nextInt();
                try {
                    // The ticket goes in the URL, while oid and random go in the posted map. If
                    // the ticket cannot be read, sure returns before anything is sent.
                    url = "https://m.app.example/default/mine/find.json?do=save_offer_cancel&ticket=" + MyUtils.getTicket(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                Map<String, String> map1 = new HashMap<>();
                map1.put("oid", oid);
                map1.put("random", randomValue + "");
                MyUtils.jSON(getActivity(), true, map1, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The success toast appears only when MyUtils.lastJson returns true.
                            // Either way the list reloads from page 1, so the row's new state
                            // comes from the server.
                            if (MyUtils.lastJson(getContext(), response, "操作成功")) Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        n=1;
                        DaiFuCYJFragment.this.list.clear();
                        initData();
                    }
                });
                return false;
            }

            @Override
            public boolean cancel(View view) {
                return false;
            }
        });
    }


}
