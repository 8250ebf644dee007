/*
 * Shows one post's details and lets the user like it, collect it and comment on it, each through a
 * signed network request. loadViewLayout reads the post id from the launching intent and calls
 * initData; the response is parsed by json() into the single Souce held in souce, and a message to
 * mHandler then makes initActivity draw it. Every like, collect or comment action sends its own
 * request and then calls initData again, so the screen is redrawn from fresh server data rather
 * than patched in place. The click listeners read souce when they fire, so they act on whatever
 * the latest parse stored.
 */
package com.welnevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.welnevex.Entity.Comment;
import com.welnevex.Entity.Souce;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.welnevex.http.HttpUtils;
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

public class CareDetailsActivity extends BaseActivity {

    private ImageView back;
    private ImageView share;
    private ImageView icon;
    private ImageView zan;                  // 点赞图片
    private ImageView collection;           // 收藏图片
    private TextView name;
    private TextView area;
    private TextView report;
    private TextView stat;
    private TextView main;
    private TextView time;
    private TextView collection_num;         // 收藏的数量
    private TextView zan_num;               // 点赞的数量
    private TextView share_num;             // 分享的数量
    private TextView comment_num;           // 评论数量
    private MyListView comment;           // 评论内容的列表
    private ExpandableTextView content;
    private NineGridImageView images;
    private LinearLayout zan_area;
    private LinearLayout user;
    private LinearLayout comment_area;
    private LinearLayout collection_area;
    private LinearLayout share_area;

    private PopupWindow window;
    private EditText comment_input;
    private Button comment_send;
    private Button comment_cancel;

    /**
     * Numeric post id, parsed once from the "cid" string extra in loadViewLayout and sent with the
     * detail, like, comment and share calls.
     */
    private int cid;
    /**
     * One holder reused for every reload; json() overwrites its fields each time, and initActivity
     * and the click listeners read from it.
     */
    private Souce souce;

    /**
     * Kept so the back paths can put their result extra into this same launching intent and return
     * it with setResult.
     */
    private Intent intent;


    /**
     * Created with the no-argument constructor during activity construction, so it is bound to
     * that thread's looper; any message, whatever its what value, triggers a full redraw through
     * initActivity.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initActivity();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_care_details);
        findViewById();
        intent = getIntent();
        // Integer.parseInt throws NumberFormatException if the "cid" extra is missing or not
        // numeric, so the caller must pass the id as a decimal string.
        cid = Integer.parseInt(intent.getStringExtra("cid"));
        // souce must exist before initData starts the request, because json() writes into it when
        // the response arrives.
        souce = new Souce();
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    private void findViewById(){
        back = (ImageView) findViewById(R.id.care_details_activity_back);
        share = (ImageView) findViewById(R.id.care_details_activity_share);
        icon = (ImageView) findViewById(R.id.care_details_activity_icon);
        zan = (ImageView) findViewById(R.id.care_details_activity_zan_img);
        collection = (ImageView) findViewById(R.id.care_details_activity_collection_img);
        name = (TextView) findViewById(R.id.care_details_activity_name);
        area = (TextView) findViewById(R.id.care_details_activity_area);
        report = (TextView) findViewById(R.id.care_details_activity_report);
        stat = (TextView) findViewById(R.id.care_details_activity_stat);
        main = (TextView) findViewById(R.id.care_details_activity_main);
        time = (TextView) findViewById(R.id.care_details_activity_time);
        content = (ExpandableTextView) findViewById(R.id.care_details_activity_content);
        images = (NineGridImageView) findViewById(R.id.care_details_activity_nine);
        collection_num = (TextView) findViewById(R.id.care_details_activity_collection_num);
        zan_num = (TextView) findViewById(R.id.care_details_activity_zan_num);
        share_num = (TextView) findViewById(R.id.care_details_activity_share_num);
        comment_num = (TextView) findViewById(R.id.care_details_activity_comment_num);
        comment = (MyListView) findViewById(R.id.care_details_activity_comment_list);
        zan_area = (LinearLayout) findViewById(R.id.care_details_activity_zan);
        user = (LinearLayout) findViewById(R.id.care_details_activity_user);
        comment_area = (LinearLayout) findViewById(R.id.care_details_activity_comment);
        collection_area = (LinearLayout) findViewById(R.id.care_details_activity_collection);
        share_area = (LinearLayout) findViewById(R.id.care_details_activity_share_area);

    }

    @Override
    protected void setListener() {
        // The choice reads the liked flag from the last parse: not liked sends stat 1 (add a
        // like), liked sends stat 2 (remove it).
        zan_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!souce.is_praise()){
                    // 进行点赞操作
                    praise(cid,1);
                }else{
                    // 进行取消点赞操作
                    praise(cid,2);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this button and onBackPressed return result code 1 with "result" set to
                // "refresh", so the launching screen can tell the post may have changed.
                intent.putExtra("result","refresh");
                setResult(1,intent);
                finish();
            }
        });

        collection_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current collected flag as tag, so shouchang removes the collection
                // when it is true and adds one when it is false.
                shouchang(souce.getCid(),souce.is_collected());
            }
        });

        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the author's page with the author uid, a fixed tid of "1" and the post id
                // as lid, all read from the last parse.
                String uid = souce.getUid();
                Intent intent = new Intent(CareDetailsActivity.this, CarDealersInfoActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("tid", "1");
                intent.putExtra("lid", souce.getCid());
                startActivity(intent);
            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CareDetailsActivity.this,ReportActivity.class);
                intent.putExtra("tid","1");
                intent.putExtra("lid",souce.getUid());
                startActivity(intent);
            }
        });

        comment_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup must be built first, because popupInputMethodWindow reads
                // comment_input, which showPopWindow assigns.
                showPopWindow(cid);
                popupInputMethodWindow();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top share icon and the share area below make the same call with the same
                // type 1 and post id.
                MyUtils.showShare(CareDetailsActivity.this,1,cid);
            }
        });

        share_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.showShare(CareDetailsActivity.this,1,cid);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Mirrors the back button so the system back key also returns the refresh result instead of a
     * plain cancel.
     */
    @Override
    public void onBackPressed() {
        intent.putExtra("result","refresh");
        setResult(1,intent);
        finish();
    }

    /**
     * 获取网络请求中的数据
     */
    private void initData(){
        // If the ticket lookup throws, the request is still sent with an empty ticket rather than
        // being skipped.
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh random integer per request goes into both the query string and the map that
        // MyUtils.getMd5 signs, so each request carries a different signature.
        Random random = new Random();
        int num = random.nextInt();
        // The signed map holds exactly the three values sent in the query, cid, random and ticket;
        // the sign parameter is computed from it.
        Map<String,String> map = new HashMap<>();
        map.put("cid",""+cid);
        map.put("random",""+num);
        map.put("ticket",ticket);
        String url = "https://m.2.backend.example/default/bss/crowd.json?do=detail&cid="+cid+"&random="+num+"&ticket="+ticket+"&sign="+MyUtils.getMd5(map);

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a failed request only a toast appears; souce and the screen keep
                        // their earlier contents.
                        Toast.makeText(CareDetailsActivity.this,"加载失败，请重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        json(response);
                    }
                });
    }

    /**
     * 解析josn数据
     */
    private void json(String response){
        // Any JSONException thrown before the handler message is sent stops the redraw, though
        // fields already written into souce keep their new values.
        try {
            JSONObject json = new JSONObject(response);
            // getJSONObject throws when "data" is missing, while the opt calls below fall back to
            // empty strings, false or 0 for missing keys.
            JSONObject data = json.getJSONObject("data");
            souce.setCid(data.optString("cid"));
            souce.setTime(data.optString("atime"));
            souce.setIs_collected(data.optBoolean("is_collected"));
            souce.setCollected_cnt(data.optInt("collected_cnt"));
            souce.setIs_praise(data.optBoolean("is_praise"));
            souce.setPraise_cnt(data.optInt("praise_cnt"));
            souce.setShare_cnt(data.optInt("share_cnt"));
            souce.setContent(data.optString("content"));
            JSONObject user = data.optJSONObject("user");
            souce.setUid(user.optString("uid"));
            souce.setTid(user.optString("tid"));
            souce.setHead(user.optString("head"));
            souce.setName(user.optString("uname"));
            souce.setPerson(user.optString("rtext"));
            JSONArray brands = user.optJSONArray("brands");
            // When brands is absent or empty setBrands is not called, so a value from an earlier
            // load stays on souce.
            if(brands!=null&&brands.length()!=0){
                StringBuffer stringBuffer = new StringBuffer();
                // Joins the brand names with "、" and no separator after the last; for
                // ["A","B","C"] the loop appends "A、", "B、" and then "C", giving "A、B、C".
                for(int i=0;i<brands.length();i++){
                    if(i==brands.length()-1){
                        stringBuffer.append(brands.getString(i));
                    }else{
                        stringBuffer.append(brands.getString(i)+"、");
                    }
                }
                souce.setBrands(stringBuffer.toString());
            }

            JSONArray imgpack = data.optJSONArray("imgpack");
            // As with brands, an absent or empty imgpack leaves the previous picture list on souce
            // untouched.
            if(imgpack!=null&&imgpack.length()!=0){
                ArrayList<String> pics = new ArrayList<String>();
                for(int i=0;i<imgpack.length();i++){
                    pics.add(imgpack.optString(i));
                }
                if(pics==null){
                    pics = new ArrayList<>();
                }
                souce.setPics(pics);
            }

            JSONArray comments = data.optJSONArray("comments");
            ArrayList<Comment> comments1 =null;
            // Unlike pictures, comments are reset on each load: an absent or empty array stores
            // null, which initActivity treats as no comment list.
            if(comments!=null&&comments.length()!=0){
                comments1 = new ArrayList<>();
                for (int i=0;i<comments.length();i++){
                    Comment comment = new Comment();
                    // These getInt and getString calls throw if a comment lacks aid, uname or
                    // content; the catch then shows the failure toast and no redraw happens.
                    comment.setAid(comments.getJSONObject(i).getInt("aid"));
                    comment.setUname(comments.getJSONObject(i).getString("uname"));
                    comment.setContent(comments.getJSONObject(i).getString("content"));
                    comments1.add(comment);
                }
            }
            souce.setComments(comments1);

            // The redraw goes through mHandler rather than calling initActivity here, so the view
            // updates run on the handler's looper thread.
            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(CareDetailsActivity.this,"加载失败，请重试",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置数据
     */
    private void initActivity(){

        // 头像
        CircleImageView.getImg(this,souce.getHead(),icon);

        // 名字
        name.setText(souce.getName());

        // 地区
        if("".equals(souce.getPerson())||"null".equals(souce.getPerson())||souce.getPerson()==null){
            // Views are only ever hidden here and never set back to visible, so once area or main
            // is gone it stays gone on later redraws; the text "null" counts as empty.
            area.setVisibility(View.GONE);
        }else{
            area.setText("地区："+souce.getPerson());
        }

        // 主营品牌
        if(!"".equals(souce.getBrands())&&!"null".equals(souce.getBrands())&&souce.getBrands()!=null){
            main.setText("主营："+souce.getBrands());
        }else{
            main.setVisibility(View.GONE);
        }

        // 认证状态
        MyUtils.setUserType(Integer.parseInt(souce.getTid()),stat);
        // 时间
        time.setText(souce.getTime());

        content.setText(souce.getContent());

        // A new adapter is set on each redraw; tapping a picture opens GalleryActivity with the
        // whole list and the tapped index as "n".
        images.setAdapter(new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                Glide.with(context).load(s).into(imageView);
            }

            @Override
            protected void onItemImageClick(Context context, int index, List<String> list) {
                Intent intent = new Intent(CareDetailsActivity.this,GalleryActivity.class);
                intent.putExtra("list", (ArrayList<String>) list);
                intent.putExtra("n", index);
                startActivity(intent);
            }
        });

        images.setImagesData(souce.getPics() );
        // The grid is shown only when the picture list is non-null and non-empty, and hidden
        // otherwise.
        if(souce.getPics()!=null&&souce.getPics().size()>0){
            images.setVisibility(View.VISIBLE);
        }else{
            images.setVisibility(View.GONE);
        }

        // The like and collect icons switch between the active and plain drawables from the flags
        // of the last parse.
        if(souce.is_praise()){
            zan.setImageResource(R.drawable.chequan_tinyicon_zan_active);
        }else{
            zan.setImageResource(R.drawable.chequan_tinyicon_zan);
        }
        if(souce.is_collected()){
            collection.setImageResource(R.drawable.chequan_tinyicon_shoucang_active);
        }else{
            collection.setImageResource(R.drawable.chequan_tinyicon_shoucang);
        }
        // Counts are prefixed with an empty string so setText receives a String; passing a bare
        // int would be taken as a resource id.
        collection_num.setText(""+souce.getCollected_cnt());
        zan_num.setText(""+souce.getPraise_cnt());
        share_num.setText(""+souce.getShare_cnt());

        // 评论表
        ArrayList<Comment> commentsDate = souce.getComments();
        // When comments is null, the count text and the list adapter are left as they were from
        // the previous redraw.
        if(commentsDate!=null){
            comment_num.setText(""+commentsDate.size());
            CommentAdapter adapter = new CommentAdapter(commentsDate);
            comment.setAdapter(adapter);
        }


    }

    /**
     * 点赞 - 取消点赞
     */
    private void praise(int cid , final int stat){
        // Adds a like when stat is 1 and removes it for any other value, then reloads the post
        // once the server answers with ecode 0.
        String url ;
        String ticket ;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a ticket the action stops silently, with no request and no message.
            return;
        }

        Random random = new Random();
        int num = random.nextInt();

        // The map holds cid and random, and the ticket travels in the url; the map, url and
        // callback are handed to MyUtils.jSON.
        Map<String,String> map = new HashMap<>();
        map.put("cid",""+cid);
        map.put("random",""+num);
        if(stat == 1){
            url = "https://m.2.backend.example/default/bss/crowd.json?do=save_praise&ticket="+ticket;
        }else{
            url = "https://m.2.backend.example/default/bss/crowd.json?do=del_praise&ticket="+ticket;
        }
        MyUtils.jSON(this,true,map,url,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("ecode");
                    // Only ecode 0 shows a toast and reloads; any other code, a parse error or a
                    // network error leaves the screen unchanged with no message.
                    if(code==0){
                        if(stat==1){
                            Toast.makeText(CareDetailsActivity.this,"点赞成功！",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(CareDetailsActivity.this,"已取消点赞！",Toast.LENGTH_SHORT).show();
                        }
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }



    /**
     * Builds and shows a centered comment popup for the given post; comment_input, comment_send,
     * comment_cancel and window are replaced on each call.
     */
    private void showPopWindow(final int cid) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_comments, null);
        comment_input = (EditText) view.findViewById(R.id.care_fragment_comment_input);
        comment_send = (Button) view.findViewById(R.id.care_fragment_comment_send);
        comment_cancel = (Button) view.findViewById(R.id.care_fragment_comment_cancel);

        comment_input.setFocusable(true);
        //设置点击事件
        comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is rejected here with a prompt, so send is only called with at least
                // one character.
                if(comment_input.getText().toString().length()>0){
                    send(cid,comment_input.getText().toString());
                }else{
                    Toast.makeText(CareDetailsActivity.this,"请输入评论",Toast.LENGTH_SHORT).show();
                }

            }
        });

        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup is what lets its EditText take keyboard input; with an
        // outside-touchable window and a background set, a touch outside dismisses it.
        window.setFocusable(true);
        //设置popwindow的背景
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dd_activity_item_white_radius10));
        ColorDrawable dw = new ColorDrawable(-1);
        window.setBackgroundDrawable(dw);
        // Dims the activity window to half opacity while the popup is open; the dismiss listener
        // below restores it to 1.0.
        backgroundAlpaha(this,0.5f);  //0.0-1.0
        window.setContentView(view);
        window.setOutsideTouchable(true);
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from cancel, a successful send or an outside
                // touch, so the dimming is always undone.
                backgroundAlpaha(CareDetailsActivity.this,1.0f);
            }
        });
        comment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    /**
     * 使PopWindow出现的时候，先出现输入法
     */
    private void popupInputMethodWindow() {
        // Posting with zero delay defers the keyboard toggle until after the current message, once
        // the popup has been shown; toggleSoftInput shows the keyboard when it is hidden.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)comment_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * @param bgAlpha 弹出集合点评窗口之后   让背景中的控件变暗一点
     */
    public void backgroundAlpaha(Activity context, float bgAlpha){
        // Sets the alpha of the whole activity window, 0.5 to dim and 1.0 to restore;
        // FLAG_DIM_BEHIND is added on each call and never cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     *  发布评论
     */
    private void send(int cid , String content){
        String url ;
        String ticket ;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        int num = random.nextInt();

        // The comment text is sent in the map with cid and random, while the ticket goes in the
        // url, as in praise.
        Map<String,String> map = new HashMap<>();
        map.put("cid",""+cid);
        map.put("content",content);
        map.put("random",""+num);

        url = "https://m.2.backend.example/default/bss/crowd.json?do=save_comment&ticket="+ticket;
        MyUtils.jSON(this,true,map,url,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // When HttpUtils rejects the response the method returns early, so the popup stays
                // open with the typed text for another try.
                if (!HttpUtils.getInstance().json(response, CareDetailsActivity.this)) {
                    return;
                }
                Toast.makeText(CareDetailsActivity.this,"评论成功！",Toast.LENGTH_SHORT).show();
                // Dismissing also triggers the popup's dismiss listener, which restores the window
                // alpha before the reload starts.
                window.dismiss();
                initData();
                initActivity();
            }
        });
    }

    /**
     *  收藏 取消收藏
     * @param cid cid
     * @param tag true 是收藏，false 不是收藏
     */
    private void shouchang (String cid, final boolean tag){

        // tag true means the post is already collected, so the request removes it with save_del;
        // false adds it with save_add.
        String url = "save_add";
        if(tag){
            url = "save_del";
        }

        Random random = new Random();
        int num = random.nextInt();

        Map<String,String > map = new HashMap<>();
        map.put("random",""+num);
        // The post id goes in as lid with a fixed tid of "1", matching the values used when
        // opening the author's page.
        map.put("lid",cid);
        map.put("tid","1");

        String ticket ;
        try {
            ticket = MyUtils.getTicket(this);
            url = "https://m.2.backend.example/default/mine/collect.json?do="+url+"&ticket="+ticket;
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

                // The success message passed to MyUtils.lastJson follows tag: a cancel notice when
                // removing, a collected notice when adding.
                if(tag){
                    try {
                        MyUtils.lastJson(CareDetailsActivity.this,response,"已经成功取消");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        MyUtils.lastJson(CareDetailsActivity.this,response,"已经成功收藏");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The post is reloaded after any response, even when lastJson throws, so the icon
                // and count come from the server, not from tag.
                initData();
            }
        });
    }

    /**
     * 评论的适配器
     */
    private class CommentAdapter extends BaseAdapter {

        /**
         * Holds the list passed in by initActivity; getCount and getView read it directly and
         * assume it is not null.
         */
        private ArrayList<Comment> comments;

        public CommentAdapter(ArrayList<Comment> comments){
            this.comments = comments;
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int i) {
            return comments.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position is used as the id, since comments are only looked up by position.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Rows are recycled: a new row is inflated only when the list passes no old view,
            // otherwise its ViewHolder comes from the tag.
            if(view==null){
                view = LayoutInflater.from(CareDetailsActivity.this).inflate(R.layout.item_care_fragment_comment,null);
                vh = new ViewHolder();
                vh.content = (TextView) view.findViewById(R.id.item_care_fragment_comment_content);
                view.setTag(vh);
            }else{
                vh = (ViewHolder) view.getTag();
            }
            vh.content.setText(comments.get(i).getUname()+":"+comments.get(i).getContent());
            SpannableStringBuilder style = new SpannableStringBuilder(comments.get(i).getUname()+":"+comments.get(i).getContent());
            // Colors only the user name blue: for uname "abc" and content "ok" the text is
            // "abc:ok" and the span covers 0 to 3, leaving the colon and content in the default
            // color.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),0,comments.get(i).getUname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.content.setText(style);
            return view;
        }

        class ViewHolder{
            public TextView content;
        }
    }

}
