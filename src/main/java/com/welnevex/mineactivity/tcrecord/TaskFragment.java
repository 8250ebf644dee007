/*
 * Shows a pull-to-refresh list of rows, each a map of strings, on the CustomViewPager page at
 * position 0. onCreateView inflates the root view and hands it to the pager, so setViewPager must
 * run first. onActivityCreated then binds the views, creates the shared list, attaches the adapter
 * and installs the refresh listener. The page counter n and the list are shared by the listener
 * and the adapter: a pull down resets n to 1 and clears the list, a pull up advances n, and both
 * then call initData. The adapter reads the list on every call, so its row count follows the
 * list's current size.
 */
package com.welnevex.mineactivity.tcrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskFragment extends BaseFragment {

    /**
     * Root view kept from onCreateView so findViewById can look up its children after the activity
     * is created.
     */
    private View view;
    private LinearLayout nocontent;
    private PullToRefreshListView pullToRefreshListView;
    private MyAdapter adapter;
    private List<Map<String,String>> list;
    /**
     * Page counter, 0 until the first refresh; a pull down sets it to 1 and each pull up adds 1,
     * so a pull down followed by two pull ups gives 3.
     */
    private int n;
    private int tab=0;
    private CustomViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_task, container, false);

        // viewPager is dereferenced here, so setViewPager must have been called before the
        // fragment's view is created or this throws a NullPointerException.
        viewPager.setObjectForPosition(view,0);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        nocontent.setVisibility(View.VISIBLE);

        // Created before the adapter because MyAdapter's getCount and getItem read this field
        // directly.
        list = new ArrayList<Map<String,String>>();
        initData();

        adapter = new MyAdapter();
        pullToRefreshListView.setAdapter(adapter);
        setListener();
    }

    private void findViewById() {
        nocontent = (LinearLayout) view.findViewById(R.id.fragment_task_nocontent);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_task_pulltorefreshlistview);
    }

    private void setListener() {
        // Sets the texts the loading header shows while pulling, while refreshing and when the
        // pull can be released.
        ILoadingLayout lable = pullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current moment with date and time, abbreviated, in the device
                // locale, for the last-updated label.
                String time = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);

                n=1;
                // Clearing before initData makes a pull down start again from the first page
                // instead of adding to the rows already held.
                list.clear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                n++;
                initData();
            }
        });
    }

    private void initData() {
    }
    private class MyAdapter extends BaseAdapter{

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
            // Row ids are just positions, so a row's id changes whenever rows before it are
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its text views are cached in a ViewHolder stored as the
            // tag; a recycled convertView reuses that holder and skips the lookups.
            if (convertView==null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_task,null);
                holder = new ViewHolder();
                holder.style = (TextView) convertView.findViewById(R.id.item_fragment_task_style);
                holder.time = (TextView) convertView.findViewById(R.id.item_fragment_task_time);
                holder.model = (TextView) convertView.findViewById(R.id.item_fragment_task_model);
                holder.name = (TextView) convertView.findViewById(R.id.item_fragment_task_name);
                holder.status = (TextView) convertView.findViewById(R.id.item_fragment_task_status);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder) convertView.getTag();
            }

            Map<String,String> map = list.get(position);

            return convertView;
        }

        class ViewHolder{
            public TextView style;
            public TextView time;
            public TextView model;
            public TextView name;
            public TextView status;
        }
    }

    public void setViewPager(CustomViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
