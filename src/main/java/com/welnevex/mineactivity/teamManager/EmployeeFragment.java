/*
 * Shows a paged, pull-to-refresh list of the members of the user's company and lets the user
 * remove one after confirming. The page index num starts at 1 and goes back to 1, with the list
 * cleared, on resume, on pull-down and after a successful removal; pull-up increments it and
 * appends. initData sends the ticket, a random number and the page index. json turns each returned
 * entry into a map of strings added to maps, and mHandler then refreshes the adapter. The android
 * lifecycle runs onActivityCreated before onResume, so maps and adapter exist before the first
 * load clears and fills them.
 */
package com.welnevex.mineactivity.teamManager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.utils.CircleImageView;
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
 * 我是用一个Fragment代表了一个试图页面
 */

public class EmployeeFragment extends BaseFragment {

    /**
     * Bound in onCreateView; also ends the refresh spinner after every load, error or server
     * failure.
     */
    private PullToRefreshListView pullToRefreshListView;
    private MyAdapter adapter;
    /**
     * Rows shown by the adapter, one map per member with the keys mid, uid, uname, head and job;
     * pages accumulate here until a reset clears it.
     */
    private List<Map<String, String>> maps;
    private View view;
    /**
     * Page number sent as idx, counting from 1.
     */
    private int num = 1;
    /**
     * Placeholder made visible only when the first page comes back empty, and hidden again
     * whenever a page with rows arrives.
     */
    private LinearLayout noContent;//暂无信息

    /**
     * Reached through sendEmptyMessage once json has appended a non-empty page. It refreshes the
     * list, ends the spinner and hides the placeholder; the message's what value is never read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();//通知刷新调用
            pullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);//隐藏无数据显示信息
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the request error callback takes its context to show the toast.
        view = inflater.inflate(R.layout.fragment_employee, container, false);
        //找控件
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.team_manager_employee_mPullToRefreshListView);
        noContent = (LinearLayout) view.findViewById(R.id.team_manager_employee_nocontent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts again from page 1, so coming back from another screen reloads the
        // whole list instead of appending to it.
        maps.clear();
        num = 1;
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView, after the list widget has been found, and
        // before onResume first uses maps.
        maps = new ArrayList<>();
        adapter = new MyAdapter();
        //设置适配器
        pullToRefreshListView.setAdapter(adapter);
        //设置监听
        setListener();
    }

    private void setListener () {
        //显示下拉或上拉移动的位置
        ILoadingLayout lable = pullToRefreshListView.getLoadingLayoutProxy();
        // Texts the pull-to-refresh header shows while pulling, while loading and once pulled far
        // enough to release.
        lable.setPullLabel("下拉刷新数据");//拉动listView时显示的文本
        lable.setRefreshingLabel("正在刷新数据中...");//正在刷新时显示的文本
        lable.setReleaseLabel("放开以刷新数据");//在到顶部或底部时显示

        //调用方法，执行上下拉
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //从系统当中获取第一个参数，普通的获取时间的方法，第二个参数，时间格直接用不涉及其他东西
                String time = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);
                // Pull-down discards every loaded page and asks for page 1 again.
                num = 1;
                maps.clear();
                initData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page. If that page is empty, json steps num back, so
                // the next pull-up requests the same page again.
                num++;
                initData();
            }
        });
    }

    /**
     * 联网数据
     */
    private void initData () {
        // When the ticket lookup throws or returns an empty value, the method returns before
        // sending any request.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(ticket)) {
            return;
        }
        // Each request carries a fresh random integer next to the ticket and page index.
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("idx", num + "");
        String url = "https://m.app.example/default/mine/company.json?do=members";
        MyUtils.getHttps(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the spinner stops and a toast appears; rows already loaded
                // stay in maps.
                adapter.notifyDataSetChanged();
                pullToRefreshListView.onRefreshComplete();
                MyUtils.titleToast(view.getContext(), "网络异常");
            }

            @Override
            public void onResponse(String response, int id) {

                json(response);
            }
        });
    }

    /**
     * 解析
     * @param response
     */
    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray data = object.optJSONArray("data");
            // Only an ecode of "0" counts as success; any other value shows the server's etext as
            // a toast.
            if (object.optString("ecode").equals("0")) {
                // With 20 rows already held and an empty page 3, num drops back to 2 and an "all
                // loaded" toast appears. With no rows held and an empty page 1, the placeholder is
                // shown instead.
                if (data == null || data.length() == 0) {
                    if (maps.size() > 0 ) {
                        num--;
                        Toast.makeText(getActivity(), "全部加载完成", Toast.LENGTH_SHORT).show();
                        pullToRefreshListView.onRefreshComplete();
                    } else {
                        pullToRefreshListView.onRefreshComplete();
                        noContent.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                // optString returns "" for a missing key, so every row has all five keys.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("mid", jsonObject.optString("mid"));
                    map.put("uid", jsonObject.optString("uid"));
                    map.put("uname", jsonObject.optString("uname"));
                    map.put("head", jsonObject.optString("head"));
                    map.put("job", jsonObject.optString("job"));
                    maps.add(map);
                }
                // The UI refresh is done in mHandler, which also hides the placeholder.
                mHandler.sendEmptyMessage(100);
            } else {
                adapter.notifyDataSetChanged();
                pullToRefreshListView.onRefreshComplete();
                String etext = object.optString("etext");
                MyUtils.titleToast (getActivity(), etext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads maps directly, so any change to that list must be followed by notifyDataSetChanged;
     * the item id is just the position.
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
            // Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_team_manager_employee, parent, false);
                vh = new ViewHolder();
                vh.icon = (ImageView) convertView.findViewById(R.id.team_manager_employee_icon);
                vh.name = (TextView) convertView.findViewById(R.id.team_manager_employee_name);
                vh.job = (TextView) convertView.findViewById(R.id.team_manager_employee_job);
                vh.remove = (Button) convertView.findViewById(R.id.team_manager_employee_remove);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }
            // Final so the click listener can capture it. The listener is replaced on every bind,
            // so a recycled row always removes the member it currently shows.
            final Map<String , String> map = maps.get(position);
            if (map == null) {
                return null;
            }
            CircleImageView.getImg(getActivity(), map.get("head"), vh.icon);
            vh.name.setText(map.get("uname"));
            vh.job.setText(map.get("job"));
            vh.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm button calls remove; the cancel button just closes the
                    // dialog.
                    new AlertDialog.Builder(getActivity()).setTitle("提示")
                            .setMessage("是否将该员工移除本公司？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    remove(map);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView name;
            public TextView job;
            public Button remove;
        }
    }

    /**
     * Sends the member's uid to the delete endpoint. On success, toasts and reloads the list from
     * page 1 so the removed member disappears.
     */
    private void remove(final Map<String, String> data) {
        String uid = data.get("uid");
        String url = null;
        try {
            // Unlike initData, the ticket goes into the URL query here, and the params hold only
            // random and uid.
            url = "https://m.app.example/default/mine/company.json?do=del&ticket=" + MyUtils.getTicket(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        map.put("uid", uid);
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    // The list is reloaded only when ecode is "0" and the response has no data
                    // object.
                    if (object.optString("ecode").equals("0")) {
                        if (data == null) {
                            MyUtils.titleToast(getActivity(), "删除成功");
                            num = 1;
                            maps.clear();
                            initData();
                        }
                    } else {
                        String etext = object.optString("etext");
                        MyUtils.titleToast (getActivity(), etext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
