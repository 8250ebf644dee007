/*
 * Loads one user's profile into a list header and that user's posts into the list rows, using two
 * signed GET requests that start together in loadViewLayout. Each post-list response is parsed
 * into Souce items and appended to the shared lists. A message to handler then refreshes the
 * adapter, reveals the root layout and re-attaches the header, which initListViewData detached
 * when the request started. Favourite, like and comment actions post to the server and then reload
 * the list from page 1 by resetting n and clearing lists. The follow action only flips tag and the
 * button text; tag is shared between json() and attention().
 */
package com.welnevex.mineactivity.attentionactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.welnevex.CareDetailsActivity;
import com.welnevex.Entity.Souce;
import com.welnevex.GalleryActivity;
import com.welnevex.R;
import com.welnevex.ReportActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class AttentionCarText extends BaseActivity {
    private LinearLayout activity;
    private ImageView share,back;
    private TextView report;
    private ListView listView;
    private ImageView icon;
    private TextView name;
    private TextView area;
    private TextView main;
    private Button ok;
    private MyAdapter adapter;
    private View header;
    private List<Souce> lists;
    private Intent intent;
    /**
     * Filled from the launching Intent's string extras; tuid is also parsed as an int when
     * sharing, so a null or non-numeric value throws NumberFormatException on that click.
     */
    private String tid,lid,tuid;
    /**
     * 1 when the viewer does not follow this user, so the next save sends focus=1; 0 when they do.
     * json() sets it from the profile and attention() flips it after a successful save.
     */
    private int tag;
    /**
     * Page index sent as idx; it starts at 1 and every reload sets it back to 1.
     */
    private int n;
    private EditText comment_input;//评论框
    private PopupWindow window;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity. Every
     * message runs the same refresh whatever its what value; this class only sends 100.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The adapter is notified first so rows are current when the root, hidden since
            // loadViewLayout, becomes visible; the header re-added here pairs with the
            // removeHeaderView at the start of each initListViewData call.
            adapter.notifyDataSetChanged();
            activity.setVisibility(View.VISIBLE);
            listView.addHeaderView(header);
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_attention_car_text);
        // Inflated with a null parent so it can be handed to addHeaderView; it must exist before
        // findViewById(), which looks up the profile widgets inside it.
        header = LayoutInflater.from(this).inflate(R.layout.attention_car_text_header,null);
        findViewById();
        // Stays hidden until the first list response or list error reaches handler.
        activity.setVisibility(View.GONE);
        lists = new ArrayList<>();
        tag = 1;
        n = 1;

        intent = getIntent();

        tid = intent.getStringExtra("tid");
        lid = intent.getStringExtra("lid");
        tuid = intent.getStringExtra("tuid");
        // Added before setAdapter; initListViewData removes it again at once, and handler restores
        // it when the list request finishes.
        listView.addHeaderView(header);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // The two requests run independently: the header widgets are filled by json() and the rows
        // by jsonListData(), in whichever order the responses arrive.
        initData();
        initListViewData();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Activity widgets come from the content view and profile widgets from header, so both
     * setContentView and the header inflation must already have run.
     */
    private void findViewById() {
        activity= (LinearLayout) findViewById(R.id.attention_car_text_activity);
        share= (ImageView) findViewById(R.id.attention_car_text_activity_share);
        back= (ImageView) findViewById(R.id.attention_car_text_activity_back);
        report= (TextView) findViewById(R.id.attention_car_text_activity_report);
        listView= (ListView) findViewById(R.id.attention_car_text_activity_listview);
        icon= (ImageView) header.findViewById(R.id.attention_car_text_activity_icon);
        name= (TextView) header.findViewById(R.id.attention_car_text_activity_name);
        area= (TextView) header.findViewById(R.id.attention_car_text_activity_area);
        main= (TextView) header.findViewById(R.id.attention_car_text_activity_main);
        ok= (Button) header.findViewById(R.id.attention_car_text_activity_ok);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttentionCarText.this, ReportActivity.class);
                // The report screen receives the constant "1" as tid and the viewed user's tuid as
                // lid.
                intent.putExtra("tid","1");
                intent.putExtra("lid",tuid);
                startActivity(intent);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyUtils.showShare(AttentionCarText.this,5,Integer.parseInt(tuid));
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attention();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * The signature is MyUtils.getMd5 over the same five values placed in the query string, so any
     * parameter added to the URL must also go into params. If getTicket throws, no request is sent
     * and the header stays empty.
     */
    private void initData(){
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // nextInt can be negative; the same decimal text, such as "-42", goes into both the signed
        // map and the URL.
        int a = random.nextInt();
        Map<String, String> params = new HashMap<>();
        params.put("tid",tid);
        params.put("lid",lid);
        params.put("tuid",tuid);
        params.put("random",a+"");
        params.put("ticket",ticket);
        String urls="https://m.2.carcircle.example/default/user/info.json?do=crowd&tid="+encodeParam(tid)+
                "&lid="+encodeParam(lid)+"&tuid="+encodeParam(tuid)+"&ticket="+ticket+"&random="+a+"&sign="+MyUtils.getMd5(params);
        // The empty onError means a failed header request leaves the profile widgets unset and
        // sends no handler message.
        HttpUtils.getInstance().OLDOkhttpget(this, true, urls, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * getJSONObject and getJSONArray throw when their key is missing, which skips every later step
     * of this method, including the follow-button setup; optString returns "" instead.
     */
    private void json(String response){
        try {

            JSONObject object = new JSONObject(response);
            JSONObject data = object.getJSONObject("data");

            CircleImageView.getImg(this,data.optString("head"),icon);
            name.setText(data.optString("uname"));
            // isNull is true both for a missing key and for an explicit JSON null, and in either
            // case the area row is hidden.
            if (data.isNull("rtext")){
                area.setVisibility(View.GONE);
            }else {
                area.setText("地区: "+data.optString("rtext"));
            }
            // Brands are joined with a separator placed between items only, so ["A","B","C"] gives
            // "A、B、C"; an empty array hides the row.
            JSONArray array = data.getJSONArray("brands");
            if (array.length()>0){
                StringBuffer sb =new StringBuffer();
                for (int i =0 ;i<array.length();i++){
                    if(i != array.length()-1) {
                        sb.append(array.getString(i) + "、");
                    }else {
                        sb.append(array.getString(i));
                    }
                }
                main.setText("主营: "+sb.toString());
            }else {
                main.setVisibility(View.GONE);
            }

            // Only the exact string "0" counts as not followed; any other value, including "" when
            // fstat is missing, sets tag 0 and shows the unfollow text.
            if (data.optString("fstat").equals("0")){
                ok.setText("+ 关注");
                tag = 1;
            }else {
                ok.setText("取消关注");
                tag = 0;
            }

            // The follow button is hidden when the logged-in uid matches the profile's uid, so
            // users cannot follow themselves from this screen.
            if (MyUtils.getUid(this).equals(data.optString("uid"))){
                ok.setVisibility(View.GONE);
            }else {
                ok.setVisibility(View.VISIBLE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the header for the duration of the request; every path that sends a handler message
     * re-attaches it. The signed map holds tuid, idx, random and ticket, matching the query
     * string.
     */
    private void initListViewData(){
        listView.removeHeaderView(header);
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int a = random.nextInt();
        Map<String, String> params = new HashMap<>();
        params.put("tuid",tuid);
        params.put("idx",n+"");
        params.put("random",a+"");
        params.put("ticket",ticket);
        String urls="https://m.2.carcircle.example/default/user/info.json?do=crowd_list&tuid="+encodeParam(tuid)+
                "&idx="+n+"&ticket="+ticket+"&random="+a+"&sign="+MyUtils.getMd5(params);
        HttpUtils.getInstance().OLDOkhttpget(this, true, urls, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(AttentionCarText.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                // An error sends the same refresh message as a success, so the root becomes
                // visible and the header returns even though lists is unchanged.
                handler.sendEmptyMessage(100);
            }

            @Override
            public void onResponse(String response, int id) {
                jsonListData(response);
            }
        });
    }

    /**
     * String.valueOf turns a null extra into the text "null" before encoding. UTF-8 is a charset
     * every Java platform must support, so the empty-string fallback is not reached in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Items are appended rather than replacing lists, which is why each reload clears lists first.
     * An empty array still sends the refresh message so the screen is shown.
     */
    private void jsonListData(String response){
        try {
            JSONObject object = new JSONObject(response);
            JSONArray data = object.getJSONArray("data");
            if(data ==null || data.length()==0){
                handler.sendEmptyMessage(100);
            }else {
                for (int i =0 ;i<data.length();i++){
                    JSONObject jsonObject = data.getJSONObject(i);
                    Souce souce = new Souce();
                    souce.setCid(jsonObject.optString("cid"));
                    souce.setContent(jsonObject.optString("content"));
                    souce.setTime(jsonObject.optString("atime"));
                    souce.setIs_mine(jsonObject.optBoolean("is_mine"));
                    souce.setCollected_cnt(jsonObject.optInt("collected_cnt"));
                    souce.setIs_collected(jsonObject.optBoolean("is_collected"));
                    souce.setPraise_cnt(jsonObject.optInt("praise_cnt"));
                    souce.setIs_praise(jsonObject.optBoolean("is_praise"));
                    souce.setShare_cnt(jsonObject.optInt("share_cnt"));

                    // The comment count is the length of the embedded comments array; an item
                    // without that array throws, which ends the loop with earlier items kept in
                    // lists and no refresh message sent.
                    JSONArray comments = jsonObject.getJSONArray("comments");
                    souce.setComment_cnt(comments.length());

                    // optJSONArray gives null when imgpack is absent, and then setPics is not
                    // called for this item.
                    JSONArray imgpack = jsonObject.optJSONArray("imgpack");
                    if (imgpack == null || imgpack.length() == 0) {

                    } else {
                        ArrayList<String> pics = new ArrayList<>();
                        for (int a = 0; a < imgpack.length(); a++) {
                            pics.add(imgpack.optString(a));
                        }
                        souce.setPics(pics);
                    }
                    lists.add(souce);
                }
                // One refresh message is sent after all items of the page are added.
                handler.sendEmptyMessage(100);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * tags is the item's current collected flag: true selects the delete action and false the add
     * action. The item id travels as lid with a fixed tid of "1", and the ticket goes in the URL
     * rather than in params.
     */
    private void shouchang(String cid, boolean tags){
        String s = "save_add";
        if (tags == true){//已收藏
            s = "save_del";
        }
        Random random = new Random();
        final int a = random.nextInt();
        Map<String, String> params = new HashMap<>();
        params.put("random", a+"");
        params.put("lid", cid);
        params.put("tid", "1");
        String urls;
        try {
            urls = "https://m.2.carcircle.example/default/mine/collect.json?do=" + s + "&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MyUtils.jSON(this, true, params, urls, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // When HttpUtils.json reports failure, the callback stops with no toast and no
                // reload.
                if (!HttpUtils.getInstance().json(response, AttentionCarText.this)) {
                    return;
                }
                if (tags == true){
                    Toast.makeText(AttentionCarText.this, "已经成功取消", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(AttentionCarText.this, "已经成功收藏", Toast.LENGTH_SHORT).show();
                }
                // Reloads from page 1, clearing lists first because jsonListData appends.
                n = 1;
                lists.clear();
                initListViewData();
            }
        });
    }

    /**
     * stat 1 selects the save action and any other value selects delete; the adapter passes 2 for
     * delete. Only cid and random are posted, with the ticket in the URL.
     */
    private void praise(int cid , int stat){
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int a = random.nextInt();
        Map<String,String> map=new HashMap<>();
        map.put("cid",cid+"");
        map.put("random",a+"");
        String url;
        if (stat == 1){
            url ="https://m.2.carcircle.example/default/bss/crowd.json?do=save_praise&"+"ticket="+ticket;
        }else {
            url ="https://m.2.carcircle.example/default/bss/crowd.json?do=del_praise&"+"ticket="+ticket;
        }

        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt returns 0 when ecode is missing, so a response without ecode counts
                    // as success and triggers the reload.
                    int errinfo = object.optInt("ecode");
                    if (errinfo == 0){
                        if (stat == 1){
                            Toast.makeText(AttentionCarText.this, "点赞成功！", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(AttentionCarText.this, "已取消点赞！", Toast.LENGTH_SHORT).show();
                        }
                        n = 1;
                        lists.clear();
                        initListViewData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends focus=tag, so with tag 1 the request is a follow and with tag 0 an unfollow. A
     * non-zero ecode leaves tag and the button text unchanged, and the post list is not reloaded.
     */
    private void attention(){
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int a = random.nextInt();

        Map<String, String> params = new HashMap<>();
        params.put("tuid", tuid+"");
        params.put("focus", tag+"");
        params.put("ticket", ticket);
        params.put("random", a+"");

        String urls = "https://m.2.carcircle.example/default/mine/focus.json?do=save" + "&ticket=" + ticket;

        MyUtils.jSON(this, true, params, urls, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int info = object.optInt("ecode");
                    if (info == 0) {
                        // tag only ever holds 0 or 1 here, so exactly one branch runs on success.
                        if (tag == 1){
                            ok.setText("取消关注");
                            tag =0;
                            Toast.makeText(AttentionCarText.this, "关注成功", Toast.LENGTH_SHORT).show();
                        }else if (tag == 0){
                            ok.setText("+ 关注");
                            tag = 1;
                            Toast.makeText(AttentionCarText.this, "已取消关注", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns without a popup when the ticket is an empty string. If getTicket throws, the trace
     * is printed and the popup is still shown; send() then fetches the ticket again.
     */
    private void showPopWindow(final int cid){
        try {
            String ticket = MyUtils.getTicket(this);
            if("".equals(ticket)){
                return ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 加载popupWindow的布局文件
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_comments, null);
        // Kept in a field so popupInputMethodWindow can reach it; it must be set before that
        // method's posted task runs.
        comment_input = (EditText) contentView.findViewById(R.id.care_fragment_comment_input);
        Button comment_send = (Button) contentView.findViewById(R.id.care_fragment_comment_send);
        Button comment_cancel = (Button) contentView.findViewById(R.id.care_fragment_comment_cancel);
        comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; text made of spaces has a length above zero and is
                // sent.
                if (comment_input.getText().toString().length() > 0) {
                    send(cid, comment_input.getText().toString());
                } else {
                    Toast.makeText(AttentionCarText.this,
                            "请输入评论", Toast.LENGTH_SHORT).show();
                }
            }
        });
        window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A PopupWindow holds one background, so the ColorDrawable set next replaces this one.
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dd_activity_item_white_radius10));
        ColorDrawable dw = new ColorDrawable(-1);
        window.setBackgroundDrawable(dw);
        // Dims the activity window to half opacity while the popup is open; the dismiss listener
        // below restores it to 1.0.
        backgroundAlpaha(this, 0.5f);
        // 设置PopupWindow的View
        window.setContentView(contentView);
        // 设置外部可触摸
        window.setOutsideTouchable(true);
        // 显示PopupWindow
        window.showAtLocation(contentView,Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(AttentionCarText.this, 1.0f);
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
     * Posts cid, content and random with the ticket in the URL. On success it closes the popup
     * held in window, sets the soft input mode to hidden, and reloads the list from page 1 so the
     * new comment count appears.
     */
    private void send(int cid, String text){
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int a = random.nextInt();
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid+"");
        params.put("content", text);
        params.put("random", a+"");
        String url = "https://m.2.carcircle.example/default/bss/crowd.json?do=save_comment&ticket=" + ticket;
        MyUtils.jSON(AttentionCarText.this, true, params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }
            @Override
            public void onResponse(String response, int id) {
                if (!HttpUtils.getInstance().json(response, AttentionCarText.this)) {
                    return;
                }
                Toast.makeText(AttentionCarText.this, "评论成功！", Toast.LENGTH_SHORT).show();
                window.dismiss();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                n = 1;
                lists.clear();
                initListViewData();

            }
        });
    }

    /**
     * Posting with zero delay runs the toggle after the current click handling, once the popup has
     * been shown. toggleSoftInput flips the keyboard state, showing it when hidden, and needs
     * comment_input to have been assigned by showPopWindow.
     */
    private void popupInputMethodWindow() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) comment_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);

    }

    /**
     * Sets the activity window's alpha and adds FLAG_DIM_BEHIND; calling it with 1.0 restores full
     * opacity while the flag stays set.
     */
    public void backgroundAlpaha(Activity context, float bgAlpha)
    {

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Reads lists directly, so the rows change only once handler calls notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter{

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
            // Reuses recycled rows: a new row is inflated and its widgets are cached in a
            // ViewHolder tag once, and later binds read that tag.
            ViewHolder vh = null;
            if (view == null){
                view = LayoutInflater.from(AttentionCarText.this).inflate(R.layout.item_attention_car_text,null);
                vh = new ViewHolder();
                vh.time = (TextView) view.findViewById(R.id.item_attention_car_text_time);
                vh.collection = (LinearLayout) view.findViewById(R.id.item_attention_car_text_collection);
                vh.collection_icon = (ImageView) view.findViewById(R.id.item_attention_car_text_collection_icon);
                vh.collection_num = (TextView) view.findViewById(R.id.item_attention_car_text_collection_num);
                vh.zan = (LinearLayout) view.findViewById(R.id.item_attention_car_text_zan);
                vh.zan_icon = (ImageView) view.findViewById(R.id.item_attention_car_text_zan_icon);
                vh.zan_num = (TextView) view.findViewById(R.id.item_attention_car_text_zan_num);
                vh.share = (LinearLayout) view.findViewById(R.id.item_attention_car_text_share);
                vh.share_icon = (ImageView) view.findViewById(R.id.item_attention_car_text_share_icon);
                vh.share_num = (TextView) view.findViewById(R.id.item_attention_car_text_share_num);
                vh.comment = (LinearLayout) view.findViewById(R.id.item_attention_car_text_comment);
                vh.comment_icon = (ImageView) view.findViewById(R.id.item_attention_car_text_comment_icon);
                vh.comment_num = (TextView) view.findViewById(R.id.item_attention_car_text_comment_num);
                vh.content = (ExpandableTextView) view.findViewById(R.id.item_attention_car_text_content);
                vh.image = (NineGridImageView) view.findViewById(R.id.item_attention_car_text_image);
                view.setTag(vh);
            }else {
                vh = (ViewHolder) view.getTag();
            }

            final Souce souce = lists.get(i);

            vh.time.setText(souce.getTime());
            vh.content.setText(souce.getContent());
            //图片
            vh.image.setAdapter(new NineGridImageViewAdapter<String>() {
                @Override
                protected void onDisplayImage(Context context, ImageView imageView, String s) {
                    Glide.with(context).load(s).into(imageView);
                }

                @Override
                protected void onItemImageClick(Context context, int index, List<String> list) {
                    Intent intent = new Intent(AttentionCarText.this, GalleryActivity.class);
                    intent.putExtra("list", (ArrayList<String>) list);
                    intent.putExtra("n", index);
                    startActivity(intent);
                }
            });
            // setImagesData is called even when pics is null; the visibility check that follows
            // hides the grid for posts without images.
            vh.image.setImagesData(souce.getPics());
            if (souce.getPics()!=null&&souce.getPics().size()>0){
                vh.image.setVisibility(View.VISIBLE);
            }else {
                vh.image.setVisibility(View.GONE);
            }
            if(souce.is_collected()){//已收藏
                vh.collection_icon.setImageResource(R.drawable.chequan_tinyicon_shoucang_active);
            }else {
                vh.collection_icon.setImageResource(R.drawable.chequan_tinyicon_shoucang);
            }
            vh.collection_num.setText(souce.getCollected_cnt()+"");
            if (souce.is_praise()){
                vh.zan_icon.setImageResource(R.drawable.chequan_tinyicon_zan_active);
            }else {
                vh.zan_icon.setImageResource(R.drawable.chequan_tinyicon_zan);
            }
            vh.zan_num.setText(souce.getPraise_cnt()+"");
            vh.share_num.setText(souce.getShare_cnt()+"");
            vh.comment_num.setText(souce.getComment_cnt()+"");
            // Listeners are reattached on every bind and capture this position's final souce, so a
            // recycled row acts on its current item.
            vh.collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shouchang(souce.getCid() , souce.is_collected());
                }
            });
            vh.zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current praise flag picks the action: a liked post sends stat 2 to
                    // remove the like, otherwise stat 1 adds it. parseInt throws on a non-numeric
                    // cid.
                    if (souce.is_praise()){
                        praise(Integer.parseInt(souce.getCid()),2);
                    }else {
                        praise(Integer.parseInt(souce.getCid()),1);
                    }
                }
            });
            vh.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyUtils.showShare(AttentionCarText.this,1,Integer.parseInt(souce.getCid()));
                }
            });
            vh.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is built first because the keyboard toggle needs the comment_input
                    // it creates.
                    showPopWindow(Integer.parseInt(souce.getCid()));
                    popupInputMethodWindow();
                }
            });
            // Tapping anywhere else on the row opens the detail screen with the post's cid as a
            // string.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AttentionCarText.this, CareDetailsActivity.class);
                    intent.putExtra("cid",souce.getCid());
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Caches one row's widgets so getView avoids repeated findViewById lookups on recycled
         * rows.
         */
        class ViewHolder {
            public TextView time;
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
            public ExpandableTextView content;
            public NineGridImageView image;
        }
    }
}
