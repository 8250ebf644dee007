/*
 * Lists the user's collected entries of another category as a flat list with pull-down refresh and
 * pull-up paging. initData sends a signed GET for page n with tab 0. json flattens each entry into
 * a map of display strings and appends it to lists, then mHandler redraws the list. Pull-down
 * refresh and a successful removal in send reset n to 1 and clear lists before reloading.
 * MyAdapter binds each map to a row whose cancel button confirms before calling send, and whose
 * tap opens DesJJXunCheActivity.
 */
package com.welnevex.mineactivity.collectionFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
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

public class FindCarFragment extends BaseFragment {
    private View view;
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout noContent;
    private MyAdapter adapter;
    /**
     * Each map holds the string keys fid, tid, car_name, car_info, car_color, ertext and lsec,
     * built in json.
     */
    private List<Map<String, String>> lists;
    private int n;
    /**
     * Sent as the tab query parameter; CarTextFragment sends 2 to the same endpoint.
     */
    private int tab = 0;
    /**
     * Unlike CarTextFragment, this hides the empty-state panel only when rows exist, because
     * json's catch also posts here, possibly with nothing loaded.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
            if (lists.size() > 0) {
                noContent.setVisibility(View.GONE);
            }
        };
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_collection_find_car, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.find_car_mPullToRefreshListView);
        noContent = (LinearLayout) view.findViewById(R.id.collection_find_car_nocontent);
        noContent.setVisibility(View.VISIBLE);
        n = 1;
        lists = new ArrayList<Map<String, String>>();
        adapter = new MyAdapter();
        pullToRefreshListView.setAdapter(adapter);
        initData();
        setListener();
        return view;
    }

    private void setListener() {

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
                // Resets to page 1 and clears before the request, so page 1 is not appended after
                // stale rows.
                n = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载

                // n is advanced before the request and is not rolled back on an empty or failed
                // page.
                n++;
                initData();
            }
        });
    }

    /**
     * Builds the same signed query as CarTextFragment: the four parameters are signed by
     * MyUtils.getMd5 and appended as sign.
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Map<String, String> map = new HashMap<>();
        Random random = new Random();
        int i = random.nextInt();
        map.put("tab", tab + "");
        map.put("idx", n + "");
        map.put("random", i + "");
        map.put("ticket", ticket);
        String url = "https://m.app.example/default/mine/collect.json" + "?tab=" + tab + "&idx=" + n + "&ticket="
                + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);

        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only stops the spinner; no message is shown.
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private void json(String response) {
        try {
            // getJSONArray throws for a missing or non-array data key, so that case goes to the
            // catch, not to the empty branch.
            JSONArray data = new JSONObject(response).getJSONArray("data");
            if (data == null || data.length() == 0) {
                // With rows already loaded, an empty page means no more pages and shows a toast.
                // With none loaded, the empty-state panel is shown.
                if (lists.size() > 0) {
                    Toast.makeText(getActivity(), "没有多余的数据了", Toast.LENGTH_SHORT).show();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
                pullToRefreshListView.onRefreshComplete();
            } else {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("fid", jsonObject.optString("fid"));
                    map.put("tid", jsonObject.optString("tid"));
                    // cinfo1 needs at least three elements and cinfo2 at least two, or get throws.
                    // For cinfo1 ["A","B","C"], car_name is "A-B" and car_info is "C". For cinfo2
                    // ["X","Y"], car_color is "X、Y".
                    JSONArray cinfo1 = jsonObject.getJSONArray("cinfo1");
                    map.put("car_name", cinfo1.get(0) + "-" + cinfo1.get(1));
                    map.put("car_info", cinfo1.get(2) + "");
                    JSONArray cinfo2 = jsonObject.getJSONArray("cinfo2");
                    map.put("car_color", cinfo2.get(0) + "、" + cinfo2.get(1));
                    map.put("ertext", jsonObject.optString("ertext"));
                    map.put("lsec", jsonObject.optString("lsec"));
                    lists.add(map);
                }
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Rows appended before the failure stay in lists. Posting to the handler shows them
            // and stops the spinner.
            mHandler.sendEmptyMessage(100);
        }
    }

    private void getTime(String lsec, final TextView tv) {
        long parseLong = Long.parseLong(lsec);
        CountDownTimer countDownTimer = new CountDownTimer(parseLong * 1000, 1000) {
            @Override
            public void onTick(long l) {
                tv.setText(MyUtils.fomatTime(l));
            }

            @Override
            public void onFinish() {
                tv.setText("已过期");
            }
        };
        countDownTimer.start();
    }

    /**
     * Removes one collected entry by posting lid (its fid) with tid "3". On success the list
     * reloads from page 1. A failure is ignored.
     */
    private void send(int fid) {
        String strs = "save_del";
        String url;
        try {
            url = "https://m.app.example/default/mine/collect.json?" + "do=" + strs + "&ticket="
                    + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        map.put("lid", fid + "");
        map.put("tid", "3");
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // The handler message redraws the cleared list at once. The reloaded rows arrive
                // later through json.
                n = 1;
                lists.clear();
                initData();
                mHandler.sendEmptyMessage(100);
            }
        });
    }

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

        /**
         * A row is inflated and its holder created only when no recycled view is passed in.
         * Otherwise the holder comes from the view's tag.
         */
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder vh;
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_collection_find_car, parent,
                        false);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.collection_find_car_name);
                vh.model = (TextView) convertView.findViewById(R.id.collection_find_car_model);
                vh.color = (TextView) convertView.findViewById(R.id.collection_find_car_color);
                vh.area = (TextView) convertView.findViewById(R.id.collection_find_car_area);
                vh.cancel = (Button) convertView.findViewById(R.id.collection_find_car_cancel);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Final, so the click listeners capture the entry bound in this call.
            final Map<String, String> map = lists.get(position);
            vh.name.setText(map.get("car_name"));
            vh.model.setText(map.get("car_info"));
            vh.color.setText(map.get("car_color"));
            vh.area.setText(map.get("ertext"));
            String s = map.get("lsec");
            // Set again on every bind so a recycled row acts on its current entry. Nothing is sent
            // until the dialog is confirmed.
            vh.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("取消收藏")
                            .setMessage("确认是否取消收藏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // fid must be a decimal integer string for parseInt.
                                    send(Integer.parseInt(map.get("fid")));
                                }
                            }).setNegativeButton("取消", null).create();
                    dialog.show();
                }

            });
            // Opened with plain startActivity, so no result comes back and the list is not
            // refreshed on return.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String s = map.get("tid");
                    Intent intent = new Intent(getActivity(), DesJJXunCheActivity.class);
                    intent.putExtra("fid", map.get("fid"));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views so a recycled row is bound without new lookups.
         */
        class ViewHolder {
            public TextView name;
            public TextView model;
            public TextView color;
            public TextView area;
            public Button cancel;
        }
    }
}
