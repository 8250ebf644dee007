/*
 * Shows a pull-to-refresh list of posts loaded page by page from a signed HTTP request, and lets
 * each post be liked, collected or uncollected, commented on, shared or deleted. initData builds
 * the request for the current pageIndex. json parses the reply into Souce objects and appends them
 * to lists, then mHandler refreshes MyAdapter and ends the refresh animation. Each write action,
 * once its reply counts as a success, resets pageIndex to 1, clears lists and calls initData
 * again, so the list is rebuilt from the first page. lists, pageIndex and the comment popup's
 * views are shared by the click listeners, the network callbacks and both adapters.
 */
package com.welnevex.mineactivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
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
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.QunZiYuanActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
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
 * The screen's flow: lists is the single backing store for MyAdapter, filled by json and emptied
 * by refresh and write actions, and pageIndex records which page the next initData call will
 * request.
 */
public class CareManagerActivity extends BaseActivity{
    private TextView publish;
    private ImageView back;
    private LinearLayout noContent;
    private PullToRefreshListView mPullToRefreshListView;
    private List<Souce> lists;
    /**
     * One-based page number sent as idx. It is reset to 1 on resume, on pull-down and after
     * writes, and it is incremented only on pull-up.
     */
    private int pageIndex;
    private MyAdapter adapter;
    private EditText comment_input;
    private Button comment_send;
    private Button comment_cancel;
    /**
     * Holds the comment popup most recently built by showPopWindow. send's success callback
     * dismisses whichever popup is stored here.
     */
    private PopupWindow window;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Whatever
     * thread json runs on, the three UI calls below therefore run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs after a non-empty page has been appended. It redraws the rows, collapses the
            // pull header and hides the empty-state layout.
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * lists, pageIndex and adapter are created here. onResume, the refresh listener and every
     * network callback dereference them, so they must exist before any of those run.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_care_manager);


        findViewById();
        lists = new ArrayList<>();
        pageIndex = 1;
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Reloads from page 1 each time the screen comes to the front, for example after returning
     * from QunZiYuanActivity. lists is cleared and the adapter notified before the request goes
     * out, so the ListView never reads rows that no longer exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        lists.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    private void findViewById() {
        back = findViewById(R.id.care_manager_activity_back);
        publish = findViewById(R.id.care_manager_activity_publish);
        noContent = findViewById(R.id.care_manager_activity_no_content);
        mPullToRefreshListView = findViewById(R.id.care_manager_activity_mPullToRefreshListView);
    }

    @Override
    protected void setListener() {
        // The three labels set here are the texts the pull header shows while pulling, while
        // refreshing and when the pull is far enough to release.
        ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");
        // OnRefreshListener2 gives separate callbacks for the two directions. Pull-down restarts
        // from page 1; pull-up requests the next page.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form, and
                // it is set only on pull-down.
                String time = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);
                pageIndex = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page before the request. For example, after the first load idx
                // is 1, so this pull-up sends idx=2, and json appends its rows below the existing
                // ones.
                pageIndex++;
                initData();
            }
        });
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CareManagerActivity.this, QunZiYuanActivity.class));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Fetches one page for the current pageIndex. If MyUtils.getTicket throws, it returns without
     * sending any request.
     */
    private void initData(){
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The sign is computed by MyUtils.getMd5 from this map alone, so the map must carry the
        // same idx, random and ticket values that go into the URL. Any parameter added to the
        // query also has to be added here for the sign to cover it.
        Map<String,String> map = new HashMap<>();
        Random random = new Random();
        // nextInt spans the whole int range, so the random value can be negative, for example
        // "-4021", and it is sent as that decimal string.
        int r = random.nextInt();
        map.put("idx", pageIndex + "");
        map.put("random", r + "");
        map.put("ticket", ticket);
        String url = "https://m.app.example/default/mine/crowd.json?idx=" + pageIndex + "&ticket=" + ticket + "&random=" + r + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the pull header is collapsed and a toast shown. pageIndex is left as
                // it was.
                mPullToRefreshListView.onRefreshComplete();
                Toast.makeText(CareManagerActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }
    /**
     * Expects a JSON object with a "data" array. getJSONArray throws if the key is missing or is
     * not an array, and that lands in the catch below.
     */
    private void json(String response){
        try {
            JSONObject root = new JSONObject(response);
            JSONArray data = root.getJSONArray("data");
            if (data != null && data.length() != 0) {
                for (int i = 0; i<data.length(); i++){
                    // Fields read with opt* fall back to defaults when absent: "" for strings, 0
                    // for ints and false for booleans. share_cnt uses getInt, so a missing or
                    // non-numeric share_cnt throws and aborts the rest of the page. Posts already
                    // added in this loop stay in lists.
                    JSONObject resWowb = data.getJSONObject(i);
                    Souce souce = new Souce();
                    souce.setCid(resWowb.optString("cid"));
                    souce.setContent(resWowb.optString("content"));

                    // pics is set only when imgpack has at least one entry. Otherwise Souce keeps
                    // whatever getPics returned before, and MyAdapter hides the image grid when
                    // that is null or empty.
                    JSONArray pack = resWowb.optJSONArray("imgpack");
                    ArrayList<String> pics = null;
                    if (pack != null && pack.length()!=0){
                        pics = new ArrayList<>();
                        for (int j = 0; j<pack.length(); j++){
                            pics.add(pack.optString(j));
                        }
                        souce.setPics(pics);
                    }
                    souce.setCollected_cnt(resWowb.optInt("collected_cnt"));
                    souce.setIs_collected(resWowb.optBoolean("is_collected"));
                    souce.setPraise_cnt(resWowb.optInt("praise_cnt"));
                    souce.setIs_praise(resWowb.optBoolean("is_praise"));
                    souce.setShare_cnt(resWowb.getInt("share_cnt"));

                    // Every comment must have aid, uname and content, because get* throws on a
                    // missing key. An absent or empty comments array leaves commentArrayList null,
                    // which MyAdapter shows as a count of "0" with the list hidden.
                    JSONArray comments = resWowb.optJSONArray("comments");
                    ArrayList<Comment> commentArrayList = null;
                    if (comments != null && comments.length() != 0){
                        commentArrayList = new ArrayList<>();
                        for (int m = 0; m<comments.length(); m++){
                            Comment comment = new Comment();
                            comment.setAid(comments.getJSONObject(m).getInt("aid"));
                            comment.setUname(comments.getJSONObject(m).getString("uname"));
                            comment.setContent(comments.getJSONObject(m).getString("content"));
                            commentArrayList.add(comment);
                        }
                    }
                    souce.setComments(commentArrayList);

                    souce.setTime(resWowb.optString("atime"));
                    lists.add(souce);
                }
                // Sent once, after the whole page is parsed, so the adapter is notified a single
                // time per page. handleMessage does not look at the message code.
                mHandler.sendEmptyMessage(100);
            } else {
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
                Toast.makeText(CareManagerActivity.this, "已加载全部数据", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            Toast.makeText(CareManagerActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts one comment for the post with the given cid. The ticket travels in the URL and the
     * rest in the map given to MyUtils.jSON, and no sign field is computed here, unlike initData.
     */
    private void send(int cid, String content) {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int r = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("cid", cid + "");
        map.put("content", content);
        map.put("random", r + "");
        // The action is chosen by the do parameter on the same endpoint, as praise also does with
        // a different value.
        String url = "https://m.app.example/default/bss/crowd.json?do=save_comment&ticket=" + ticket;
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CareManagerActivity.this, "评论失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Any reply string counts as success; it is not parsed. Dismissing the popup also
                // fires its OnDismissListener, which restores the activity window's alpha to 1.
                Toast.makeText(CareManagerActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
                window.dismiss();
                pageIndex = 1;
                lists.clear();
                initData();
            }
        });
    }

    /**
     * Sends a like for one post, then reloads from page 1 when the reply arrives. Like send, it
     * does not inspect the reply body.
     */
    private void praise(int cid){
        Log.i("cid", "cid");
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int r = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("cid", cid + "");
        map.put("random", r + "");
        String url = "https://m.app.example/default/bss/crowd.json?do=save_praise&ticket=" + ticket;
        // A network failure ends in this empty handler, with no toast and no reload.
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Toast.makeText(CareManagerActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
                pageIndex = 1;
                lists.clear();
                initData();
            }
        });
    }

    /**
     * tag is the post's current collected state. true sends save_del to remove the collection, and
     * false sends save_add to add it. For example, a post shown as collected sends do=save_del and
     * then shows the cancelled toast.
     */
    private void shouchang(final String cid, final boolean tag) {
        String does = "save_add";
        if (tag) {
            does = "save_del";
        }
        Random random = new Random();
        int r = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("random", r + "");
        // The post id goes as lid, and tid is fixed at "1" for every request from this screen.
        map.put("lid", cid);
        map.put("tid", "1");
        String url = null;
        try {
            // The ticket is read while building the URL. If it throws, the method returns before
            // any request is made.
            url = "https://m.app.example/default/mine/collect.json?do=" + does + "&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (tag) {
                    Toast.makeText(CareManagerActivity.this, "已经成功取消", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CareManagerActivity.this, "已经成功收藏", Toast.LENGTH_SHORT).show();
                }
                pageIndex = 1;
                lists.clear();
                initData();
            }
        });
    }

    /**
     * Deletes one post. Unlike the other write actions, it reloads only when the reply's ecode is
     * 0; any other ecode, or a body that is not JSON, leaves the list unchanged.
     */
    private void delete(String cid) {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int r = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("random", r+"");
        String url = "https://m.app.example/default/mine/crowd.json?do=del&ticket=" + ticket;
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject root = new JSONObject(response);
                    // optInt returns 0 when ecode is missing, so a reply without ecode is also
                    // handled as a success.
                    if (root.optInt("ecode") == 0) {
                        Toast.makeText(CareManagerActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                        pageIndex = 1;
                        lists.clear();
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new comment popup on each call and reassigns comment_input, comment_send,
     * comment_cancel and window to the new views. cid is final so the send listener captures the
     * post it was opened for.
     */
    private void showPopWindow(final int cid) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_comments, null);
        comment_input = view.findViewById(R.id.care_fragment_comment_input);
        comment_send = view.findViewById(R.id.care_fragment_comment_send);
        comment_cancel = view.findViewById(R.id.care_fragment_comment_cancel);
        // This call is repeated below; input focus comes from the popup itself, which is made
        // focusable before it is shown.
        comment_input.setFocusable(true);
        comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected. Text made only of spaces has length greater
                // than 0 and is sent.
                if (comment_input.getText().toString().length() > 0) {
                    send(cid, comment_input.getText().toString());
                } else {
                    Toast.makeText(CareManagerActivity.this, "请输入评论", Toast.LENGTH_SHORT).show();
                }
            }
        });
        comment_input.setFocusable(true);
        //创建PopupWindow对象，指定宽度和高度
        window = new PopupWindow(view,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        //设置获取焦点
        window.setFocusable(true);
        //键盘弹出方式
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置popupwindow背景颜色
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dd_activity_item_white_radius10));
        //设置popupwindow背景样式
        ColorDrawable dw = new ColorDrawable(-1);
        // This call replaces the drawable set just before it, so only the ColorDrawable is the
        // popup's background when it is shown.
        window.setBackgroundDrawable(dw);
        //设置弹出时阴影效果
        backgroundAlpaha(CareManagerActivity.this, 0.5f);
        //设置popupwindow弹出内容界面
        window.setContentView(view);
        //设置popupwindow外面区域是否可以触摸
        window.setOutsideTouchable(true);

        //显示popupwindow
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Registered after the popup is shown. It restores full alpha however the popup closes:
        // through cancel, through send's success callback, or by a touch outside.
        window.setOnDismissListener(new PopupWindow.OnDismissListener(){
            public void onDismiss() {
                backgroundAlpaha(CareManagerActivity.this, 1f);
            }
        });
        // Cancel only dismisses the popup; the dismiss listener handles the dimming.
        comment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
    }
    /**
     * Changes the alpha of the whole activity window, not of the popup. It is called with 0.5 when
     * the popup opens and 1 when it closes. FLAG_DIM_BEHIND is added on every call and never
     * cleared.
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
    /**
     * Posts the keyboard toggle to the current thread's looper with zero delay, so it runs after
     * the click that opened the popup has finished. It reads comment_input, so it must run after
     * showPopWindow has assigned that field, which is the order the comment click uses.
     */
    private void popupInputMethodWindow() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) comment_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it shows the keyboard only when the
                // keyboard is hidden at that moment.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Reads lists directly, so every change to lists must be followed by notifyDataSetChanged
     * before the ListView asks for rows again.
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
            // The row position doubles as the id, so ids change whenever lists is cleared or
            // reordered.
            return i;
        }
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(CareManagerActivity.this).inflate(R.layout.item_care_manager, null);
                vh = new ViewHolder();
                vh.time = view.findViewById(R.id.item_care_manager_time);
                vh.content =  view.findViewById(R.id.item_care_manager_content);
                vh.nineGridImageView = view.findViewById(R.id.item_care_manager_nine);
                vh.delete = view.findViewById(R.id.item_care_manager_delete);
                vh.collection = view.findViewById(R.id.item_care_manager_collection);
                vh.collection_icon = view.findViewById(R.id.item_care_manager_collection_icon);
                vh.collection_num = view.findViewById(R.id.item_care_manager_collection_num);
                vh.zan = view.findViewById(R.id.item_care_manager_zan);
                vh.zan_icon = view.findViewById(R.id.item_care_manager_zan_icon);
                vh.zan_num = view.findViewById(R.id.item_care_manager_zan_num);
                vh.share = view.findViewById(R.id.item_care_manager_share);
                vh.share_icon = view.findViewById(R.id.item_care_manager_share_icon);
                vh.share_num = view.findViewById(R.id.item_care_manager_share_num);
                vh.comment = view.findViewById(R.id.item_care_manager_comment);
                vh.comment_icon = view.findViewById(R.id.item_care_manager_comment_icon);
                vh.comment_num = view.findViewById(R.id.item_care_manager_comment_num);
                vh.comment_list = view.findViewById(R.id.item_care_manager_comment_list);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final Souce souce = lists.get(position);
            if (souce == null) {
                view = null;
            } else {
                vh.time.setText(souce.getTime());
                vh.content.setText(souce.getContent());

                // A new grid adapter is set on every bind. Tapping an image opens GalleryActivity
                // with the whole image list under "list" and the tapped index under "n".
                vh.nineGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {
                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, String s) {
                        Glide.with(context).load(s).into(imageView);
                    }
                    @Override
                    protected void onItemImageClick(Context context, int index, List<String> list) {
                        Intent intent = new Intent(CareManagerActivity.this, GalleryActivity.class);
                        intent.putExtra("list", (ArrayList<String>) list);
                        intent.putExtra("n", index);
                        startActivity(intent);
                    }
                });
                vh.nineGridImageView.setImagesData(souce.getPics());
                // Visibility is set in both branches so a recycled row that showed images does not
                // keep showing the grid for a post without any.
                if (souce.getPics() == null || souce.getPics().size() <= 0){
                    vh.nineGridImageView.setVisibility(View.GONE);
                } else {
                    vh.nineGridImageView.setVisibility(View.VISIBLE);
                }
                vh.collection_num.setText(souce.getCollected_cnt() + "");
                if (souce.is_collected()) {
                    vh.collection_icon.setImageResource(R.drawable.chequan_tinyicon_shoucang_active);
                } else {
                    vh.collection_icon.setImageResource(R.drawable.chequan_tinyicon_shoucang);
                }
                vh.zan_num.setText(souce.getPraise_cnt() + "");
                if (souce.is_praise()) {
                    vh.zan_icon.setImageResource(R.drawable.chequan_tinyicon_zan_active);
                } else {
                    vh.zan_icon.setImageResource(R.drawable.chequan_tinyicon_zan);
                }
                vh.share_num.setText(souce.getShare_cnt()+"");

                // The comment count shown is the number of comments in the reply, not a separate
                // counter. Setting the adapter to null in the else branch drops the previous
                // post's comments from a recycled row.
                final ArrayList<Comment> commentsDate = souce.getComments();
                if (commentsDate != null) {
                    vh.comment_num.setText(commentsDate.size() + "");
                    CommentAdapter adapter = new CommentAdapter(commentsDate);
                    vh.comment_list.setAdapter(adapter);
                    vh.comment_list.setVisibility(View.VISIBLE);
                } else {
                    vh.comment_list.setAdapter(null);
                    vh.comment_num.setText("0");
                    vh.comment_list.setVisibility(View.GONE);
                }

                vh.zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A like is sent only when the post is not already liked; this screen has
                        // no path for removing a like. The cid must parse as an int, otherwise
                        // Integer.parseInt throws.
                        if(!souce.is_praise()){
                            praise(Integer.parseInt(souce.getCid()));
                        }else {
                            Toast.makeText(CareManagerActivity.this,"您已经点过赞了",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                vh.collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the current collected state so shouchang picks removal for a
                        // collected post and adding for an uncollected one.
                        shouchang(souce.getCid(), souce.is_collected());
                    }
                });

                vh.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is shown first, then the keyboard request is queued, because
                        // popupInputMethodWindow reads the comment_input that showPopWindow has
                        // just assigned.
                        showPopWindow(Integer.parseInt(souce.getCid()));
                        popupInputMethodWindow();
                    }
                });
                vh.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the share sheet for this post through MyUtils.showShare, with the
                        // post id parsed as an int.
                        MyUtils.showShare(CareManagerActivity.this,1, Integer.parseInt(souce.getCid()));
                    }
                });
                vh.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion happens only through the positive button. The negative button
                        // has no listener and just closes the dialog.
                        AlertDialog dialog = new AlertDialog.Builder(CareManagerActivity.this)
                                .setTitle("确认删除")
                                .setMessage("是否确认删除该条车圈信息？")
                                .setPositiveButton("确认",new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        delete(souce.getCid());
                                    }
                                }).setNegativeButton("取消",null).create();
                        dialog.show();
                    }
                });
            }
            return view;
        }

        /**
         * Caches the row's child views so getView looks each one up only when the row is first
         * inflated.
         */
        class ViewHolder {
            public TextView time;
            public ExpandableTextView content;
            public NineGridImageView nineGridImageView;
            public TextView delete;
            public LinearLayout collection;
            public ImageView collection_icon;
            public TextView collection_num;
            public LinearLayout zan;
            public ImageView zan_icon;
            public TextView zan_num;
            public LinearLayout share;
            public ImageView share_icon;
            public TextView share_num;
            public LinearLayout comment;
            public ImageView comment_icon;
            public TextView comment_num;
            public MyListView comment_list;
        }
    }

    /**
     * Shows one post's comments. A new instance is made for each bind, and only when the list is
     * non-null, so getCount never sees null.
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
            ViewHolder2 vh2;
            if (view == null) {
                view = LayoutInflater.from(CareManagerActivity.this).inflate(R.layout.item_care_fragment_comment, null);
                vh2 = new ViewHolder2();
                vh2.content = view.findViewById(R.id.item_care_fragment_comment_content);
                view.setTag(vh2);
            } else {
                vh2 = (ViewHolder2) view.getTag();
            }
            // This plain text is replaced by the styled text set two lines below.
            vh2.content.setText(commentslist.get(i).getUname() + ":" + commentslist.get(i).getContent());
            SpannableStringBuilder style = new SpannableStringBuilder(commentslist.get(i).getUname() + ":" + commentslist.get(i).getContent());
            // Colors only the user name. For example, uname "Amy" and content "hi" give "Amy:hi",
            // and the span covers characters 0 to 3, so "Amy" is blue while the colon and "hi"
            // keep the default color.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 0, commentslist.get(i).getUname().length(), 33);
            vh2.content.setText(style);

            return view;
        }

        /**
         * Caches the single text view of a comment row so recycled rows skip the lookup.
         */
        class ViewHolder2 {
            public TextView content;
        }
    }
}
