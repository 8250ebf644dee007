/*
 * Shows the user's collected items of one category as an expandable list with pull-down refresh
 * and pull-up paging, grouped by each entry's satime string. initData sends a signed GET for page
 * n. json parses the reply into CarText groups of Shoucang items and appends them to lists.
 * mHandler then redraws the list and expands every group. Pull-down refresh, a successful removal
 * in send, and a "refresh" result from the detail screen each reset n to 1 and clear lists before
 * reloading. MyAdapter reads lists directly, so lists and n are the state that all of these paths
 * share.
 */
package com.welnevex.mineactivity.collectionFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.welnevex.CareDetailsActivity;
import com.welnevex.Entity.Shoucang;
import com.welnevex.GalleryActivity;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jaydenxiao.com.expandabletextview.ExpandableTextView;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarTextFragment extends BaseFragment {
    private View view;
    private PullToRefreshExpandableListView pullToRefreshExpandableListView;
    private LinearLayout noContent;
    /**
     * Sent as the tab query parameter and included in the signed map; FindCarFragment sends 0 to
     * the same endpoint.
     */
    private int tab = 2;
    /**
     * Groups collected across all loaded pages, in load order; a group position in MyAdapter is
     * the index into this list.
     */
    private List<CarText> lists;
    private MyAdapter adapter;
    /**
     * Page index sent as idx. It starts at 1, pull-up adds one before loading, and every reset
     * path sets it back to 1.
     */
    private int n;

    /**
     * Created without an explicit Looper, so it runs on the thread that created the fragment. json
     * posts to it after appending groups. The message code 100 is never checked. The empty-state
     * panel is hidden here unconditionally, because the handler is only reached with new data or
     * from send.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            adapter.notifyDataSetChanged();
            pullToRefreshExpandableListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);

            // Expands every group index, including groups from earlier pages, so newly appended
            // groups open as well. Together with the consuming group click listener, this keeps
            // all headers expanded.
            for (int i = 0; i < lists.size(); i++) {
                pullToRefreshExpandableListView.getRefreshableView().expandGroup(i);
            }
        };
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_collection_car_text, container, false);
        pullToRefreshExpandableListView = (PullToRefreshExpandableListView) view
                .findViewById(R.id.car_text_mPullToRefreshListView);
        // Passing null removes the divider drawn between rows.
        pullToRefreshExpandableListView.getRefreshableView().setDivider(null);
        noContent = (LinearLayout) view.findViewById(R.id.collection_car_text_nocontent);
        // The empty-state panel starts visible. It is hidden by mHandler and shown again by json
        // only when page data is empty and nothing is loaded yet.
        noContent.setVisibility(View.VISIBLE);
        n = 1;
        lists = new ArrayList<CarText>();
        adapter = new MyAdapter();
        // The adapter is attached before initData because the response path calls
        // notifyDataSetChanged on it.
        pullToRefreshExpandableListView.getRefreshableView().setAdapter(adapter);
        initData();
        setListener();
        return view;
    }

    private void setListener() {
        // Header texts that the pull-to-refresh view shows while pulling, refreshing and
        // releasing.
        ILoadingLayout lable = pullToRefreshExpandableListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");

        pullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {// 下拉刷新
                // 更新时间
                String time = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // The last-updated label records when the pull started, not when the response
                // arrived.
                pullToRefreshExpandableListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);
                n = 1;
                // Clearing and notifying before the request keeps page 1 from being appended after
                // stale groups, and shows an empty list while loading.
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {// 上拉加载

                // n is advanced before the request and is not rolled back. If the page comes back
                // empty, the next pull-up asks for the page after it.
                n++;
                initData();
            }
        });
        pullToRefreshExpandableListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                // Returning true consumes header taps, so a group cannot be collapsed by the user.
                return true;

            }

        });
    }

    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            // No request is sent when the ticket cannot be read.
            return;
        }
        // The map holds the same four parameters that go into the query string, so MyUtils.getMd5
        // computes the sign over exactly the values sent.
        Map<String, String> map = new HashMap<>();
        Random random = new Random();
        // Any int, negative included, appended as decimal text, so consecutive requests differ in
        // their query string.
        int i = random.nextInt();
        map.put("tab", tab + "");
        map.put("idx", n + "");
        map.put("random", i + "");
        map.put("ticket", ticket);
        // Query order is tab, idx, ticket, random, sign. For page 3 on this screen the query
        // begins with ?tab=2&idx=3.
        String url = "https://m.app.example/default/mine/collect.json" + "?tab=" + tab + "&idx=" + n
                + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);

        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only the spinner is stopped. lists and n keep their current values.
                pullToRefreshExpandableListView.onRefreshComplete();
                Toast.makeText(view.getContext(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private void json(String response) {
        try {
            // optJSONArray yields null both for a missing key and for a non-array value, so either
            // case takes the empty branch instead of throwing.
            JSONArray data = new JSONObject(response).optJSONArray("data");
            if (data == null || data.length() == 0) {
                // Separates running out of pages (groups already shown, so a toast appears) from
                // an empty first result (the empty-state panel appears).
                if (lists.size() > 0) {
                    Toast.makeText(getActivity(), "没有多余的数据了", Toast.LENGTH_SHORT).show();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
                pullToRefreshExpandableListView.onRefreshComplete();
            } else {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    CarText carText = new CarText();
                    carText.setSatime(object.optString("satime"));
                    List<Shoucang> list = new ArrayList<>();
                    // getJSONArray throws when a group lacks list. Groups of this page appended
                    // before that point stay in lists, and the catch redraws them.
                    JSONArray listdata = object.getJSONArray("list");
                    for (int j = 0; j < listdata.length(); j++) {
                        JSONObject listobject = listdata.getJSONObject(j);
                        Shoucang shoucang = new Shoucang();
                        shoucang.setCid(listobject.optString("cid"));
                        shoucang.setUname(listobject.optString("uname"));
                        shoucang.setContent(listobject.optString("content"));
                        JSONArray imgpack = listobject.optJSONArray("imgpack");
                        ArrayList<String> arrayList = new ArrayList<>();
                        // imgpack may be absent. The null test in the loop condition then leaves
                        // an empty list, which getChildView hides.
                        for (int a = 0; imgpack != null && a < imgpack.length(); a++) {
                            arrayList.add(imgpack.optString(a));
                        }
                        shoucang.setImgpacks(arrayList);
                        shoucang.setAtime(listobject.optString("atime"));
                        list.add(shoucang);
                    }
                    carText.setList(list);
                    lists.add(carText);
                }
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Redraws whatever groups were appended before the parse failure and stops the
            // spinner, because mHandler is not reached on this path.
            adapter.notifyDataSetChanged();
            pullToRefreshExpandableListView.onRefreshComplete();
            Toast.makeText(view.getContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes one collected item. A POST through MyUtils.jSON carries lid (the item id) and tid.
     * On success the list reloads from page 1.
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
        // Fixed tid for this screen; FindCarFragment sends "3" to the same endpoint.
        map.put("tid", "1");
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(view.getContext(), "取消收藏失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // The list resets to page 1 and reloads. The handler message redraws the cleared
                // list at once, and the reloaded groups arrive later through json.
                n = 1;
                lists.clear();
                initData();
                mHandler.sendEmptyMessage(100);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when a child row opens CareDetailsActivity.
        if (requestCode == 1) {
            String result = data.getStringExtra("result");
            // Only a "refresh" result reloads from page 1; any other result leaves the list as it
            // is. No redraw is requested here, so the cleared list is redrawn when json posts to
            // mHandler.
            if ("refresh".equals(result)) {
                n = 1;
                lists.clear();
                initData();
            }
        }
    }

    /**
     * Groups are the CarText entries and children are their Shoucang items. Row views are recycled
     * through holders stored in each view's tag.
     */
    private class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return lists.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // json sets a list for every group, possibly an empty one, so a group can have zero
            // children.
            return lists.get(i).getList().size();
        }

        @Override
        public Object getGroup(int i) {
            return lists.get(i).getSatime();
        }

        @Override
        public Object getChild(int i, int i1) {
            return lists.get(i).getList().get(i1);
        }

        @Override
        public long getGroupId(int i) {
            // Ids are just positions, which matches hasStableIds returning false.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            GroupViewHolder gvh;
            // A new row is inflated only when no recycled view is offered. Otherwise the holder
            // saved in the tag is reused.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_collection_car_text_list, viewGroup,
                        false);
                gvh = new GroupViewHolder();
                gvh.time = (TextView) view.findViewById(R.id.collection_car_text_list_time);
                view.setTag(gvh);
            } else {
                gvh = (GroupViewHolder) view.getTag();
            }
            gvh.time.setText(lists.get(i).getSatime());
            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            ChildViewHolder cvh;
            if (view == null) {
                cvh = new ChildViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_collection_car_text, viewGroup, false);
                cvh.poeple = (android.widget.TextView) view.findViewById(R.id.collection_car_text_people);
                cvh.date = (android.widget.TextView) view.findViewById(R.id.collection_car_text_date);
                cvh.text = (ExpandableTextView) view.findViewById(R.id.collection_car_text_text);
                cvh.image = (NineGridImageView) view.findViewById(R.id.collection_car_text_image);
                cvh.cancel = (Button) view.findViewById(R.id.collection_car_text_cancel);
                view.setTag(cvh);
            } else {
                cvh = (ChildViewHolder) view.getTag();
            }
            // Final, so the listeners below capture the item bound in this call and not one a
            // recycled row showed before.
            final Shoucang shoucang = lists.get(i).getList().get(i1);
            cvh.poeple.setText(shoucang.getUname());
            cvh.text.setText(shoucang.getContent());
            cvh.date.setText(shoucang.getAtime());

            // A new grid adapter is set on every bind. Each image loads its URL through Glide with
            // 5px padding, and a tap opens GalleryActivity with the full list and the tapped
            // index.
            cvh.image.setAdapter(new NineGridImageViewAdapter<String>() {
                @Override
                protected void onDisplayImage(Context context, ImageView imageView, String s) {
                    imageView.setPadding(5, 5, 5, 5);
                    Glide.with(context).load(s).into(imageView);
                }

                @Override
                protected void onItemImageClick(final Context context, final int index, List<String> list) {
                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                    // The list is cast to ArrayList so it can go into the Intent as a Serializable
                    // extra.
                    intent.putExtra("list", (ArrayList) list);
                    intent.putExtra("n", index);
                    startActivity(intent);
                }
            });

            cvh.image.setImagesData(shoucang.getImgpacks());
            // The grid is hidden when the item has no images, for example when imgpack was missing
            // and the list is empty.
            if (shoucang.getImgpacks() != null && shoucang.getImgpacks().size() > 0) {
                cvh.image.setVisibility(View.VISIBLE);

            } else {
                cvh.image.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind because a recycled row would otherwise act on
            // the item it showed before.
            cvh.cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("取消收藏")
                            .setMessage("确认是否取消收藏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // cid must be a decimal integer string for parseInt. Nothing
                                    // is sent until the user confirms the dialog.
                                    send(Integer.parseInt(shoucang.getCid()));
                                }
                            }).setNegativeButton("取消", null).create();
                    dialog.show();
                }

            });

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), CareDetailsActivity.class);
                    intent.putExtra("cid", shoucang.getCid());
                    // Uses request code 1, so a "refresh" result from the detail screen reloads
                    // this list in onActivityResult.
                    startActivityForResult(intent, 1);
                }
            });

            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        /**
         * Caches the header's time view so a recycled group row needs no new lookup.
         */
        class GroupViewHolder {
            public TextView time;

        }

        /**
         * Caches the child row's views. Its fields are filled once when the row is inflated.
         */
        class ChildViewHolder {
            public TextView poeple;
            public TextView date;
            public ExpandableTextView text;
            public NineGridImageView image;
            public Button cancel;
        }
    }

    /**
     * One group: the satime header text and the collected items listed under it.
     */
    private class CarText implements Serializable {
        private String satime;
        private List<Shoucang> list;

        public CarText(String satime, List<Shoucang> list) {
            super();
            this.satime = satime;
            this.list = list;
        }

        public CarText() {
        }

        public String getSatime() {
            return satime;
        }

        public void setSatime(String satime) {
            this.satime = satime;
        }

        public List<Shoucang> getList() {
            return list;
        }

        public void setList(List<Shoucang> list) {
            this.list = list;
        }
    }
}
