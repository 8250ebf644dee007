/*
 * Shows the company's rejected join applications, one page at a time, with each row's avatar,
 * name, job and time, and with no actions on the rows. onResume and pull-down reset `num` to 1,
 * clear `maps` and call initData. initData requests the page with stat "3" from the same endpoint
 * that ReviewFragment uses. json appends the parsed rows, and `mHandler` then refreshes the list
 * and hides the empty view. Pull-up increments `num` to fetch the next page. The fields `maps` and
 * `adapter` are created in onActivityCreated and used by every later step.
 */
package com.welnevex.mineactivity.teamManager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class TurnDownFragment extends BaseFragment
{
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout noContent;
    private View view;
    private List<Map<String, String>> maps;
    private MyAdapter adapter;

    /**
     * onResume sets this to 1 before its first request, so the starting value 3 is never sent from
     * there.
     */
    private int num = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_turn_down, container, false);
        //下拉刷新listView
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.team_manager_turn_down_mPullToRefreshListView);
        noContent = (LinearLayout) view.findViewById(R.id.team_manager_turn_down_nocontent);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs after onActivityCreated, so `maps` and `adapter` exist. Each resume starts again
        // from an empty list and page 1.
        this.maps.clear();
        adapter.notifyDataSetChanged();
        num = 1;
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        maps = new ArrayList<>();
        adapter = new MyAdapter();
        pullToRefreshListView.setAdapter(adapter);
        setListener();
    }

    private void setListener()
    {
        //Label是用于显示拉动的过程中的提示信息
        ILoadingLayout lable = pullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");          //刚下拉时，显示的提示
        lable.setRefreshingLabel("正在刷新数据中...");  //刷新时
        lable.setReleaseLabel("放开以刷新数据");       //下来达到一定距离时，显示的提示
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                //下拉
                String time = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                //更新时间
                pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);
                num = 1;
                maps.clear();
                adapter.notifyDataSetChanged();
                initData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                //上拉
                num++;
                initData();
            }
        });
    }

    private void initData()
    {
        String url;
        String ticket;
        try
        {
            ticket = MyUtils.getTicket(getContext());
        } catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(ticket))
        {
            // With no ticket the refresh indicator is stopped so the pull gesture finishes. A
            // ticket lookup that throws returns without doing this.
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        // stat "3" is the only parameter that separates this request from ReviewFragment's, which
        // sends "1".
        map.put("stat", "3");
        //起始索引从1开始
        map.put("idx", num + "");
        url = "https://m.2.app.example/default/mine/company.json?do=applys";
        MyUtils.getHttps(getActivity(), true, map, url, new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                // A failure only stops the indicator, without a toast, and the current rows stay.
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id)
            {
                // The response is dropped once the fragment has no activity, because json passes
                // getActivity() to the toasts.
                if (getActivity() == null)
                {
                    return;
                }
                json(response);
            }
        });
    }

    /**
     * 解析
     *
     * @param response
     */
    private void json(String response)
    {
        try
        {
            JSONObject object = new JSONObject(response);
            JSONArray data = object.optJSONArray("data");
            if (!object.optString("ecode").equals("0"))
            {
                String etext = object.optString("etext");
                MyUtils.titleToast(getActivity(), etext);
                pullToRefreshListView.onRefreshComplete();
            } else
            {
                // Same rule as in ReviewFragment: with rows already shown, an empty page means the
                // end of paging. With no rows at all, the no-content view is shown.
                if (data == null || data.length() == 0)
                {
                    if (maps.size() > 0)
                    {
                        Toast.makeText(getActivity(), "全部加载完成", Toast.LENGTH_SHORT).show();
                        pullToRefreshListView.onRefreshComplete();
                    } else
                    {
                        pullToRefreshListView.onRefreshComplete();
                        noContent.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    // Rows are always appended here. Before page 1 is requested, the callers that
                    // reset `num` to 1 have already cleared `maps`.
                    for (int i = 0; i < data.length(); i++)
                    {
                        JSONObject jsonObject = data.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("jid", jsonObject.optString("jid"));
                        map.put("uid", jsonObject.optString("uid"));
                        map.put("uname", jsonObject.optString("uname"));
                        map.put("head", jsonObject.optString("head"));
                        map.put("job", jsonObject.optString("job"));
                        map.put("atime", jsonObject.optString("atime"));
                        maps.add(map);
                    }
                    mHandler.sendEmptyMessage(100);
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            // On a parse error the adapter is notified so the list matches `maps`, which a page-1
            // caller may already have cleared. Then the indicator is stopped.
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
        }
    }

    //pullToRefreshListView的adapter
    private class MyAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return maps.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the row map, and the row id is simply its position.
            return maps.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder vh;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_team_manager_turn_down, parent, false);
                vh = new ViewHolder();
                vh.icon = (ImageView) convertView.findViewById(R.id.team_manager_turn_down_icon);
                vh.name = (TextView) convertView.findViewById(R.id.team_manager_turn_down_name);
                vh.job = (TextView) convertView.findViewById(R.id.team_manager_turn_down_job);
                vh.time = (TextView) convertView.findViewById(R.id.team_manager_turn_down_time);
                convertView.setTag(vh);
            } else
            {
                vh = (ViewHolder) convertView.getTag();
            }
            final Map<String, String> map = maps.get(position);
            if (map == null)
            {
                return null;
            }
            //头像
            CircleImageView.getImg(getActivity(), map.get("head"), vh.icon);
            //名字
            vh.name.setText(map.get("uname"));
            //职务
            vh.job.setText(map.get("job"));
            //时间
            vh.time.setText(map.get("atime"));
            return convertView;
        }

        /**
         * Holds the four child views, found once for each inflated row view.
         */
        class ViewHolder
        {
            public ImageView icon;
            public TextView name;
            public TextView job;
            public TextView time;
        }
    }

    //数据加载完成后刷新列表用的handler
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Triggered by json after rows are appended. Any message code does the same thing:
            // notify the adapter, stop the indicator and hide the no-content view.
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };
}
