/*
 * Shows a paged, pull-to-refresh feed of posts from the server, with search, publishing, likes,
 * collecting, sharing, deleting and commenting. initData builds a signed GET request for page n.
 * json parses each post into a Souce, appends it to the shared lists field and notifies MyAdapter,
 * which binds each Souce to a row and wires that row's buttons to the request helpers. After a
 * successful like, collect, delete or comment, the helper saves n, resets it to 1 and calls
 * initData with the saved count. json then reloads page after page until it reaches that count and
 * posts to mHandler, which scrolls back to positon. The fields n, positon and lists are read and
 * written by all of these paths. Publishing depends on a stored ticket and verification state, and
 * otherwise leads to a company-verification lookup.
 */
package com.welnevex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.welnevex.Entity.Comment;
import com.welnevex.Entity.Souce;
import com.welnevex.GalleryActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.addactivity.QunZiYuanActivity;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.mineactivity.renzheng.CompanyRZActivity;
import com.welnevex.mineactivity.renzheng.IndividualRZActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
import com.welnevex.mineactivity.renzheng.JoinCompanyActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.welnevex.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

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

/**
 * Fragment holding the feed list, the search box and the release/search button, plus the comment
 * popup created on demand.
 */
public class CareFragment extends BaseFragment {
    private View view;
    /**
     * Taken from the host activity only when it implements HomeFragment.MyCallBack; otherwise it
     * stays null.
     */
    private HomeFragment.MyCallBack callback;
    /**
     * Trimmed text of the search box, re-read on every request so paging and reloads keep the
     * current filter.
     */
    private String word = "";
    /**
     * Row index that mHandler scrolls back to after a load. It is 0 after pull-down, the last
     * loaded row after pull-up, and the tapped row when a row action starts.
     */
    private int positon = 0;
    private boolean boolfosue = false;

    /**
     * Posts in the order the server returned them, page after page; json clears it when page 1
     * arrives.
     */
    private List<Souce> lists;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    /**
     * Page index sent as idx; 1 is the first page. It is set to 1 in onActivityCreated, so it is 0
     * before that.
     */
    private int n;
    /**
     * Empty-state view, shown only when a first-page load returns no posts and lists is empty.
     */
    private LinearLayout noContent;
    /**
     * Gets a message only once json has loaded the target page. It refreshes the rows, stops the
     * refresh animation, hides the empty view and selects positon + 1; for example, positon 19
     * selects list position 20.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            // 对ListView回滚到刷新前的位置
            noContent.setVisibility(View.GONE);
            mPullToRefreshListView.getRefreshableView()
                    .setSelection(positon + 1);
        }

    };

    private TextView release;
    private EditText search;


    /**
     * Captures the host as the callback before the base attach runs.
     */
    @Override
    public void onAttach(Context context) {
        if (context instanceof HomeFragment.MyCallBack) {
            callback = (HomeFragment.MyCallBack) context;
        }
        super.onAttach(context);
    }

    /**
     * Only inflates and keeps the root in view; child lookups wait until onActivityCreated, when
     * findViewById uses this root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_care, container, false);
        return view;
    }

    /**
     * Makes the first network load happen only once, the first time the fragment becomes visible.
     */
    private boolean mHasLoadedOnce = false;

    /**
     * The hint can arrive before or after onActivityCreated. Once the flag is set here, later
     * visibility changes do not reload; only pull, search and row actions do.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !mHasLoadedOnce) {
            //加载请求网络数据
            Log.i("TestData", "FoundFragment 加载请求网络数据");
            mHasLoadedOnce = true;
            initData(n);
        }
    }

    /**
     * Order matters: views are looked up before labels, adapter and listeners use them, and lists
     * and adapter exist before any initData call, because json appends to lists and notifies
     * adapter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        initActivity();
        n = 1;
        lists = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        // Loads here only if the visibility hint has already set the flag; otherwise the first
        // load waits for setUserVisibleHint.
        if (mHasLoadedOnce) {
            initData(n);
        }
        // The button starts in publish mode; the search box focus listener switches its label to
        // search mode.
        release.setText("发布");
        setListener();
    }

    /**
     * Wires the release/search button, the two pull directions and the search box focus change.
     */
    private void setListener() {
        release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search mode is detected from the button's current label text, so the label
                // doubles as the mode flag.
                if ("搜索".equals(release.getText().toString())) {
                    release.setText("发布");
                    search.setCursorVisible(false);
                    search.setFocusableInTouchMode(false);
                    // Starts a fresh search: page 1, rows cleared at once, and initData reads the
                    // current search text itself.
                    n = 1;
                    lists.clear();
                    adapter.notifyDataSetChanged();
                    initData(n);
                    // Keyboard is hidden, and touch focus is turned off and back on around
                    // clearFocus, so the box drops focus and a later tap re-enters search mode.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    search.setFocusableInTouchMode(true);
                    search.clearFocus();
                } else {
                    // Publish mode needs a ticket that is neither empty nor a lone comma. A cstat
                    // of "3" opens the publish screen; any other value shows the
                    // company-verification dialog. Without a ticket nothing happens, and
                    // exceptions from MyUtils are printed and dropped.
                    try {
                        String ticket = MyUtils.getTicket(getActivity());
                        if (!",".equals(ticket) && !TextUtils.isEmpty(ticket)) {

                            String cstat = MyUtils.getcstat(getActivity());
                            if ("3".equals(cstat)) {
                                startActivity(new Intent(getActivity(), QunZiYuanActivity.class));
                            } else {
                                showDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The last-updated label shows the current time with date and abbreviated
                        // parts.
                        String label = DateUtils.formatDateTime(
                                getActivity(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        mPullToRefreshListView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("最后更新:" + label);

                        // Do work to refresh the list here.
                        n = 1;
                        // Pull-down restarts from the top. positon 0 makes mHandler select the
                        // first row once page 1 is in.
                        positon = 0;
                        lists.clear();
                        adapter.notifyDataSetChanged();
                        initData(n);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-up asks for the next page only; json sees n equal to index, so one
                        // request is made. For example, with 20 rows loaded and n 1, n becomes 2
                        // and positon 19.
                        n = n + 1;
                        positon = lists.size() - 1;
                        initData(n);
                    }

                });

        // Gaining focus switches the button into search mode; losing focus does not switch it
        // back, only a search click does.
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    search.setCursorVisible(true);
                    release.setText("搜索");
                }
            }
        });
    }

    /**
     * index is the page to stop at, while the request itself always uses the field n as idx; json
     * raises n until it equals index. The ticket is sent only when the "ket" preference is
     * non-empty, otherwise it is empty. A failure reading it aborts without a request.
     */
    private void initData(final int index) {

        String ticket = "";
        try {
            String ket = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE)
                    .getString("ket", "");
            if (!"".equals(ket)) {
                ticket = MyUtils.getTicket(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The random value goes into both the query string and the map signed by MyUtils.getMd5,
        // so map and URL must carry the same idx, word, random and ticket. Only the URL copy of
        // word is percent-encoded.
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        word = search.getText().toString().trim();
        map.put("idx", n + "");
        map.put("word", word);
        map.put("random", i + "");
        map.put("ticket", ticket);
        String url = "https://m.2.api.example/default/bss/crowd.json?word=" + Uri.encode(word)
                + "&idx=" + n + "&ticket=" + ticket
                + "&random=" + i + "&sign=" + MyUtils.getMd5(map);

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On network failure only the refresh animation stops; n keeps any value
                        // already advanced by the pull-up handler.
                        mPullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        json(response, index);
                    }
                });
    }

    /**
     * Turns one page response into Souce rows, then either finishes via mHandler or requests the
     * next page toward index.
     */
    private void json(String response, int index) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.optJSONArray("data");
            if (n == 1) {// 重新加载时旧数据留到新数据到达
                lists.clear();
            }
            // A page with no data ends the load. If rows exist it only shows an all-loaded toast;
            // otherwise it shows the empty view. mHandler is not used, so there is no scroll.
            if (data == null || data.length() == 0) {
                if (lists.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                mPullToRefreshListView.onRefreshComplete();
            } else {
                // Each element becomes one Souce. Counters and flags default to 0 or false through
                // opt calls when the keys are absent, and the user object supplies the author
                // fields.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    Souce souce = new Souce();
                    souce.setCid(object.optString("cid"));
                    souce.setTime(object.optString("atime"));
                    souce.setIs_collected(object.optBoolean("is_collected"));
                    souce.setCollected_cnt(object.optInt("collected_cnt"));
                    souce.setIs_praise(object.optBoolean("is_praise"));
                    souce.setPraise_cnt(object.optInt("praise_cnt"));
                    souce.setShare_cnt(object.optInt("share_cnt"));
                    souce.setIs_mine(object.optBoolean("is_mine"));
                    souce.setText(object.optString("atext"));
                    souce.setContent(object.optString("content"));
                    JSONObject user = object.optJSONObject("user");
                    souce.setUid(user.optString("uid"));
                    souce.setHead(user.optString("head"));
                    souce.setName(user.optString("uname"));
                    souce.setPerson(user.optString("ttext"));
                    JSONArray imgpack = object.optJSONArray("imgpack");
                    // Pictures are set only when imgpack has entries; MyAdapter hides the image
                    // grid when getPics is null or empty.
                    if (imgpack != null && imgpack.length() != 0) {
                        ArrayList<String> pics = new ArrayList<>();
                        for (int j = 0; j < imgpack.length(); j++) {
                            pics.add(imgpack.optString(j));
                        }
                        souce.setPics(pics);
                    }


                    JSONArray comments = object.optJSONArray("comments");
                    ArrayList<Comment> commentArrayList;
                    // An absent or empty comment array is stored as null, which MyAdapter treats
                    // as zero comments and hides the list.
                    if (comments == null || comments.length() == 0) {
                        commentArrayList = null;
                    } else {
                        commentArrayList = new ArrayList<Comment>();
                        for (int j = 0; j < comments.length(); j++) {
                            Comment comment = new Comment();
                            // Comment fields use getInt and getString, so a missing aid, uname or
                            // content throws JSONException and ends parsing this page; rows added
                            // before that stay in lists.
                            comment.setAid(comments.getJSONObject(j).getInt("aid"));
                            comment.setUname(comments.getJSONObject(j).getString("uname"));
                            comment.setContent(comments.getJSONObject(j).getString("content"));
                            commentArrayList.add(comment);
                        }

                    }
                    souce.setComments(commentArrayList);
                    lists.add(souce);
                }
                // Rows appear as each page arrives, even in the middle of a multi-page reload.
                adapter.notifyDataSetChanged();

                if (n == index) {// 已加载到目标页
                    mHandler.sendEmptyMessage(100);
                } else {
                    // Chains the next request. For example, after an action with n 3, callers set
                    // n 1 and call initData(3): page 1 clears and fills, n becomes 2, page 2 is
                    // appended, n becomes 3, page 3 is appended, then mHandler scrolls to positon.
                    n++;
                    initData(index);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the pull-down, refreshing and release labels on the list's loading layouts.
     */
    private void initActivity() {
        ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");
    }


    // 弹出企业认证提示对话框
    private void showDialog() {
        // Confirming starts inquire_send, which picks the verification screen from the server's
        // answer; cancel only closes. Touches outside do not dismiss it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("车圈发布，用户权限需要通过企业认证，请先进行企业认证！");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                inquire_send();
            }
        });
        dialog.setNegativeButton("取消", null);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Same dialog shape for real-name verification; confirming opens IndividualRZActivity and
     * dismisses the dialog.
     */
    private void showDialog_shiming() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("展开信息，用户权限需要通过实名认证，请先进行实名认证！");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent2 = new Intent(getActivity(), IndividualRZActivity.class);
                startActivity(intent2);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", null);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    //收藏/取消收藏数据交互
    private void shouchang(String cid, final boolean tag) {

        // tag is the post's current collected state: true sends save_del to remove it, false sends
        // save_add.
        String does = "save_add";
        if (tag) {
            does = "save_del";
        }

        Random random = new Random();
        int i = random.nextInt();
        // The body carries the random value, the post id as lid and a fixed tid of "1"; the ticket
        // goes only in the URL. If the ticket cannot be read, no request is made.
        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        map.put("lid", cid);
        map.put("tid", "1");
        String url;
        try {
            url = "https://m.2.api.example/default/mine/collect.json?do=" + does + "&ticket=" + MyUtils.getTicket(getActivity());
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
                    JSONObject json = new JSONObject(response);
                    int ecode = json.optInt("ecode");
                    // Only ecode 0 gives feedback and a reload; other codes and network errors are
                    // silent.
                    if (ecode == 0) {
                        if (tag) {
                            Toast.makeText(getActivity(), "已经成功取消", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "已经成功收藏", Toast.LENGTH_SHORT).show();
                        }
                        // Reload keeping the scroll: the page count is kept in a, and n 1 makes
                        // json clear lists on the first reply and chain back up to a pages before
                        // selecting positon.
                        int a = n;
                        n = 1;
                        initData(a);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the post with the given cid. The post id and random value go in the body and the
     * ticket in the URL; on ecode 0 it reloads the same number of pages as the collect action
     * does.
     */
    private void delete(String cid) {

        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("random", i + "");
        String url = "https://m.2.api.example/default/mine/crowd.json?do=del&ticket=" + ticket;
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int ecode = json.optInt("ecode");
                    if (ecode == 0) {
                        Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
                        int a = n;
                        n = 1;
                        initData(a);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 点赞/取消点赞数据交互
    private void praise(int cid, final int stat) {

        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid + "");
        map.put("random", i + "");
        String url;
        if (stat == 1) {
            url = "https://m.2.api.example/default/bss/crowd.json?do=save_praise&ticket=" + ticket;
        } else {
            url = "https://m.2.api.example/default/bss/crowd.json?do=del_praise&ticket=" + ticket;
        }

        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int ecode = json.optInt("ecode");
                    if (ecode == 0) {
                        if (stat == 1) {
                            Toast.makeText(getActivity(), "点赞成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "已取消点赞！", Toast.LENGTH_SHORT).show();
                        }

                        int a = n;
                        n = 1;
                        initData(a);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 评论的数据交互
    private void send(int cid, String content) {

        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid + "");
        map.put("content", content);
        map.put("random", i + "");
        String url = "https://m.2.api.example/default/bss/crowd.json?do=save_comment&ticket=" + ticket;

        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!HttpUtils.getInstance().json(response, getActivity())) {
                    return;
                }
                Toast.makeText(getActivity(), "评论成功！", Toast.LENGTH_SHORT).show();
                // window is the popup built by showPopWindow, so send depends on that popup being
                // shown; the dismiss listener also restores the activity's brightness.
                window.dismiss();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                int a = n;
                n = 1;
                initData(a);

            }
        });
    }

    /**
     * Popup and its views are rebuilt on every showPopWindow call, replacing the references set in
     * findViewById for comment_input and comment_send.
     */
    private PopupWindow window;
    private EditText comment_input;
    private Button comment_send;
    private Button comment_cancel;

    /**
     * An empty ticket returns before anything is built. An exception while reading the ticket is
     * only printed, and the popup is still shown. cid is captured by the send button so the
     * comment goes to the tapped post.
     */
    private void showPopWindow(final int cid) {

        try {
            String ticket = MyUtils.getTicket(getActivity());

            if ("".equals(ticket)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_comments, null);

        comment_input = (EditText) view.findViewById(R.id.care_fragment_comment_input);
        comment_send = (Button) view.findViewById(R.id.care_fragment_comment_send);
        comment_cancel = (Button) view.findViewById(R.id.care_fragment_comment_cancel);

        comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input only shows a prompt toast; any non-empty text is sent as is,
                // including whitespace only.
                if (comment_input.getText().toString().length() > 0) {
                    send(cid, comment_input.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "请输入评论", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Focusable lets the popup's text field take input, and adjust-resize lets the keyboard
        // shrink the popup rather than cover it.
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dd_activity_item_white_radius10));

        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);

        // Dims the whole activity to half alpha while the popup is shown; the dismiss listener
        // sets it back to 1, so every dismissal path, including an outside touch, restores it.
        backgroundAlpaha(getActivity(), 0.5f);

        // 设置好参数之后再show
        window.setContentView(view);
        window.setOutsideTouchable(true);
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpaha(getActivity(), 1f);
            }
        });

        comment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    // 设置显示popWindow后的activity屏幕亮度设置
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Looks up children in the fragment's root view and must run after onCreateView has stored it.
     */
    private void findViewById() {
        mPullToRefreshListView = view.findViewById(R.id.care_fragment_mPullToRefreshListView);
        noContent = view.findViewById(R.id.care_fragment_no_content);
        release = view.findViewById(R.id.care_fragment_release);
        comment_input = view.findViewById(R.id.care_fragment_comment_input);
        comment_send = view.findViewById(R.id.care_fragment_comment_send);
        search = view.findViewById(R.id.care_fragment_search);
    }

    /**
     * One row per Souce in lists; the item id is simply the position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return lists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Standard holder reuse: lookups run only when a view is first inflated, and recycled
            // rows overwrite every bound field, which is why each icon and visibility choice sets
            // both branches.
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_care_fragment, null);
                vh = new ViewHolder();
                vh.head = view.findViewById(R.id.item_care_fragment_head);
                vh.name = view.findViewById(R.id.item_care_fragment_name);
                vh.time = view.findViewById(R.id.item_care_fragment_time);
                vh.zan_icon = view.findViewById(R.id.chequan_tinyicon_zan_icon);
                vh.num = view.findViewById(R.id.item_care_fragment_num);
                vh.zan_num = view.findViewById(R.id.chequan_tinyicon_zan_num);
                vh.share_num = view.findViewById(R.id.chequan_tinyicon_share_num);
                vh.content = view.findViewById(R.id.item_care_fragment_content);
                vh.collection_icon = view.findViewById(R.id.chequan_tinyicon_shoucang);
                vh.nineGridImageView = view.findViewById(R.id.item_care_fragment_nine);
                vh.comment = view.findViewById(R.id.item_care_fragment_comment);
                vh.comment_num = view.findViewById(R.id.item_care_fragment_pinglun_num);

                vh.collection = view.findViewById(R.id.chequan_shoucang);
                vh.zan = view.findViewById(R.id.chequan_zan);
                vh.share = view.findViewById(R.id.chequan_share);
                vh.comments = view.findViewById(R.id.chequan_comments);

                vh.delete = view.findViewById(R.id.item_care_fragment_delete);

                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // souce is final so the click listeners below act on this row's post even after the
            // view is recycled for another row.
            final Souce souce = lists.get(i);
            if (souce == null) {
                view = null;
            } else {

                CircleImageView.getImg(getActivity(), souce.getHead(), vh.head);
                vh.name.setText(souce.getName());
                vh.time.setText(souce.getTime());
                // The delete button is shown only for the user's own posts, as flagged by is_mine
                // from the server.
                if (souce.is_mine()) {
                    vh.delete.setVisibility(View.VISIBLE);
                } else {
                    vh.delete.setVisibility(View.GONE);
                }

                // Icons and counts come straight from the server flags and counters parsed in
                // json; they change only after a reload.
                if (souce.is_collected()) {
                    vh.collection_icon.setImageResource(R.drawable.chequan_tinyicon_shoucang_active);
                } else {
                    vh.collection_icon.setImageResource(R.drawable.chequan_tinyicon_shoucang);
                }
                int colnum = souce.getCollected_cnt();
                vh.num.setText(colnum + "");

                if (souce.is_praise()) {
                    vh.zan_icon.setImageResource(R.drawable.chequan_tinyicon_zan_active);
                } else {
                    vh.zan_icon.setImageResource(R.drawable.chequan_tinyicon_zan);
                }
                int zannum = souce.getPraise_cnt();
                vh.zan_num.setText(zannum + "");

                int sharenum = souce.getShare_cnt();
                vh.share_num.setText(sharenum + "");

                vh.content.setText(souce.getContent());

                // A new grid adapter is made per bind. Tapping an image opens GalleryActivity with
                // a copied ArrayList of all this post's URLs under "list" and the tapped index
                // under "n".
                vh.nineGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {
                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, String o) {
                        Glide.with(context).load(o).into(imageView);
                    }

                    @Override
                    protected void onItemImageClick(Context context, int index, List<String> list) {
                        Intent intent = new Intent(getActivity(), GalleryActivity.class);
                        Log.i("tag", index + "========onItemImageClick=======>" + list.size());
                        List list_to = new ArrayList<String>();
                        list_to.addAll(list);
                        Log.i("tag", index + "========onItemImageClick=======>" + list_to.size());

                        intent.putExtra("list", (ArrayList) list_to);
                        intent.putExtra("n", index);
                        getActivity().startActivity(intent);
                    }
                });

                vh.nineGridImageView.setImagesData(souce.getPics());
                if (souce.getPics() == null || souce.getPics().size() <= 0) {
                    vh.nineGridImageView.setVisibility(View.GONE);
                } else {
                    vh.nineGridImageView.setVisibility(View.VISIBLE);
                }
                // Avatar tap needs a usable ticket and a tid from SPHelper greater than 200. It
                // then opens the author's page with the uid, a fixed tid of "1" and the post id as
                // lid; otherwise it only shows a toast. A non-numeric tid is caught by the catch.
                vh.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String ticket = MyUtils.getTicket(getActivity());

                            if (",".equals(ticket) || TextUtils.isEmpty(ticket)) {
                                return;
                            }
                            String tid = SPHelper.getTid();
                            if (Integer.parseInt(tid) > 200) {
                                String uid;
                                uid = souce.getUid();

                                Intent intent1 = new Intent(getActivity(), CarDealersInfoActivity.class);
                                intent1.putExtra("uid", uid);
                                intent1.putExtra("tid", "1");
                                intent1.putExtra("lid", souce.getCid());
                                startActivity(intent1);
                            } else {
                                showToast("查看他人信息需先实名认证");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                vh.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("确认删除")
                                .setMessage("是否确认删除该条车圈信息？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        delete(souce.getCid());
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show();
                    }
                });

                // The shown comment count is the size of the inline comment list, not a server
                // counter. When there are no comments the adapter is cleared so a recycled row
                // cannot show the previous post's comments.
                ArrayList<Comment> commentsDate = souce.getComments();
                if (commentsDate != null) {
                    vh.comment_num.setText(commentsDate.size() + "");
                    CommentAdapter adapter = new CommentAdapter(commentsDate);
                    vh.comment.setAdapter(adapter);
                    vh.comment.setVisibility(View.VISIBLE);
                } else {
                    vh.comment.setAdapter(null);
                    vh.comment_num.setText("0");
                    vh.comment.setVisibility(View.GONE);
                }


                vh.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shares with type 1 and the post id parsed as an int.
                        MyUtils.showShare(getActivity(), 1, Integer.parseInt(souce.getCid()));
                    }
                });
                vh.zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records the tapped row so the reload triggered after success scrolls
                        // back to it. The current is_praise state picks like (1) or unlike (2).
                        positon = i;
                        if (!souce.is_praise()) {
                            praise(Integer.parseInt(souce.getCid()), 1);
                        } else {
                            praise(Integer.parseInt(souce.getCid()), 2);
                        }

                    }
                });

                vh.collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the current collected flag, so shouchang removes the post if it
                        // is already collected and adds it otherwise.
                        positon = i;
                        shouchang(souce.getCid(), souce.is_collected());
                    }
                });
                vh.comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positon = i;
                        // Builds and shows the comment popup first, then asks for the keyboard.
                        showPopWindow(Integer.parseInt(souce.getCid()));
                        popupInputMethodWindow();
                    }
                });
            }
            return view;
        }

        /**
         * Caches a row's child views in the row's tag so getView skips repeated lookups.
         */
        class ViewHolder {
            public ImageView head;
            public TextView name, time, person, text;
            public TextView num;
            public ImageView collection_icon;
            public ExpandableTextView content;
            public NineGridImageView nineGridImageView;
            public MyListView comment;
            public TextView comment_num;

            public ImageView zan_icon;
            public TextView zan_num, share_num;
            public TextView zan_string;

            public LinearLayout collection, zan, share, comments;
            public TextView delete;
        }
    }

    /**
     * Lists one post's inline comments; it holds the same list object stored in that Souce.
     */
    private class CommentAdapter extends BaseAdapter {

        private ArrayList<Comment> commentslist;

        public CommentAdapter(ArrayList<Comment> comments) {
            commentslist = comments;
        }

        @Override
        public int getCount() {
            return commentslist.size();
        }

        @Override
        public Object getItem(int i) {
            return commentslist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_care_fragment_comment, null);
                vh = new ViewHolder();
                vh.content = view.findViewById(R.id.item_care_fragment_comment_content);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // The plain text is replaced right away by a styled copy where only the name prefix is
            // blue; for "ab:hello" the span covers characters 0 to 2, so the colon and the text
            // keep the default colour.
            vh.content.setText(commentslist.get(i).getUname() + ":" + commentslist.get(i).getContent());
            SpannableStringBuilder style = new SpannableStringBuilder(commentslist.get(i).getUname() + ":" + commentslist.get(i).getContent());
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 0, commentslist.get(i).getUname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.content.setText(style);
            return view;
        }

        class ViewHolder {
            public TextView content;
        }
    }

    /**
     * Posting with zero delay runs the toggle after the current click handling, once the popup is
     * on screen. toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
     */
    private void popupInputMethodWindow() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) comment_input.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Asks the server for the user's company verification status; an empty or unreadable ticket
     * ends it without a request. The ticket, a random value and an empty cname are sent through
     * MyUtils.getHttps.
     */
    private void inquire_send() {
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (TextUtils.isEmpty(ticket)) {
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("cname", "");
        String url = "https://m.2.api.example/default/mine/verify.json?do=company";
        MyUtils.getHttps(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                inquire_json(response);
            }
        });
    }

    /**
     * A non-"0" ecode shows the server's etext. Otherwise: no company object opens
     * InquireCompanyActivity; a company whose manager is neither empty nor the text "null" opens
     * JoinCompanyActivity; any other company opens CompanyRZActivity, both with an empty cname.
     */
    private void inquire_json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            String ecode = object.optString("ecode");
            if (!ecode.equals("0")) {
                String etext = object.optString("etext");
                MyUtils.titleToast(getActivity(), etext);
            } else {
                JSONObject companyobject = data.optJSONObject("company");
                if (companyobject == null) {
                    Intent intent = new Intent(getActivity(), InquireCompanyActivity.class);
                    startActivity(intent);
                } else {
                    String manager = companyobject.optString("manager");
                    // optString gives the text "null" for a JSON null, so both that text and an
                    // empty string count as having no manager.
                    if (!"null".equals(manager) && !"".equals(manager)) {
                        Intent intent = new Intent(getActivity(), JoinCompanyActivity.class);
                        intent.putExtra("cname", "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), CompanyRZActivity.class);
                        intent.putExtra("cname", "");
                        startActivity(intent);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
