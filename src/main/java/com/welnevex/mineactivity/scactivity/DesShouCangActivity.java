/*
 * Shows a pull-to-refresh list of posts, fetched one page at a time, and lets each row's collected
 * flag be switched on the device. intData requests page n with the login ticket, a random int and
 * a signature. json appends the parsed Shoucang items to lists, and mHandler then redraws the list
 * and stops the refresh indicator. Pulling down resets n to 1 and empties lists before loading,
 * while pulling up loads the next page and adds it to the end. The tag field passes a row's flag
 * between the click listener and shouCang.
 */
package com.welnevex.mineactivity.scactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.welnevex.Entity.Shoucang;
import com.welnevex.GalleryActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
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

public class DesShouCangActivity extends BaseActivity {

    private ImageView back;

    private PullToRefreshListView mPullToRefreshListView;
    private Myadapter adapter;
    /**
     * Page index sent as idx; starts at 1 and never goes below it, since the error handler only
     * steps it back while it is above 1.
     */
    private int n = 1;
    /**
     * Holds the is_collected value of the row being bound or clicked. getView writes it for each
     * row, and the click listener hands it to shouCang and reads the flipped value back.
     */
    private String tag;
    private List<Shoucang> lists;
    /**
     * Posted by json after items are added, or after a parse error, so the adapter redraws and the
     * pull indicator stops.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_des_shou_cang);
        findViewById();
        // lists and the adapter must exist before intData runs, since its reply handler appends to
        // lists and redraws through the adapter; the first page then loads with n at 1.
        lists = new ArrayList<>();
        adapter = new Myadapter();
        mPullToRefreshListView.setAdapter(adapter);
        intData();
    }

    @Override
    protected void setMainUI() {

    }

    private void findViewById() {
        back = findViewById(R.id.des_shoucang_activity_back);
        mPullToRefreshListView = findViewById(R.id.des_shoucang_activity_mPullToRefreshListView);
    }


    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page and list are reset before the request because json only appends;
                // without the clear, each refresh would show every item twice.
                n = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                intData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request, so it advances even when that page comes back
                // empty; a failed request steps it back.
                n += 1;
                intData();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Fetches page n; if reading the ticket throws, it returns without a request.
     */
    private void intData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(DesShouCangActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random ran = new Random();
        // A new random value each call, so two requests for the same page still differ in
        // parameters and signature.
        int ran1 = ran.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("idx", n + "");
        map.put("random", ran1 + "");
        // The sign is computed from exactly the three values in map, and the same values are
        // repeated in the query string, so both must be kept in step when a parameter changes.
        String sign = MyUtils.getMd5(map);
        String url = "https://m.2.app.example/default/bss/crowd.html?ticket=" + ticket + "&idx=" + n + "&random="
                + ran1 + "&sign=" + sign;
        HttpUtils.getInstance().OLDOkhttpget(DesShouCangActivity.this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the pull-up increment so the failed page is asked for again: from page 2
                // a pull up sets n to 3, a failure returns it to 2, and the next pull up requests
                // 3 again. A failed first page leaves n at 1.
                if (n > 1) {
                    n -= 1;
                }
                // Stops the indicator directly, since no handler message is sent on failure.
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {

                json(response);
            }
        });

    }

    private class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(DesShouCangActivity.this).inflate(R.layout.item_des_shoucang_activity, null);
                holder = new ViewHolder();
                holder.userName = view.findViewById(R.id.item_des_shoucang_activity_username);
                holder.time = view.findViewById(R.id.item_des_shoucang_activity_time);
                holder.person = view.findViewById(R.id.item_des_shoucang_activity_person);
                holder.personStr = view.findViewById(R.id.item_des_shoucang_activity_person_string);
                holder.shoucangIcon = view.findViewById(R.id.item_des_shoucang_activity_shoucang_icon);
                holder.shoucangText = view.findViewById(R.id.item_des_shoucang_activity_shoucang_text);
                holder.content = view.findViewById(R.id.item_des_shoucang_activity_content);
                holder.nineGridImageView = view.findViewById(R.id.mNineGridImageView);
                holder.carName = view.findViewById(R.id.item_des_shoucang_activity_carname);
                holder.num = view.findViewById(R.id.item_des_shoucang_activity_num);
                holder.icon = view.findViewById(R.id.item_des_shoucang_activity_icon);
                holder.shoucang = view.findViewById(R.id.item_des_shoucang_activity_shoucang);


                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Shoucang bean = lists.get(i);
            if (bean == null) return null;

            holder.userName.setText(bean.getUname());
            holder.time.setText(bean.getAtime());

            holder.personStr.setText(bean.getTtext());



            // Both labels are first reset to black2, because a recycled row may still be blue from
            // the item it showed before; only an is_collected of exactly "true" turns them blue.
            holder.shoucangText.setTextColor(getResources().getColor(R.color.black2));
            holder.shoucangIcon.setTextColor(getResources().getColor(R.color.black2));

            tag = bean.getIs_collected();
            if ("true".equals(tag)) {
                holder.shoucangText.setTextColor(getResources().getColor(R.color.blue));
                holder.shoucangIcon.setTextColor(getResources().getColor(R.color.blue));

            }


            holder.content.setText(bean.getContent());

            holder.carName.setText(bean.getAtext());
            // ccnt is shown as received, followed by the count label; a missing ccnt reads as an
            // empty string, so only the label shows.
            holder.num.setText(bean.getCcnt() + "次收藏");
            CircleImageView.getImg(DesShouCangActivity.this, bean.getHead(), holder.icon);

            // A new grid adapter is set on each bind; tapping an image opens GalleryActivity with
            // the grid's image list and the tapped index.
            holder.nineGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {
                @Override
                protected void onDisplayImage(Context context, ImageView imageView, String s) {
                    imageView.setPadding(5,5,5,5);
                    Glide.with(context).load(s).into(imageView);
                }

                @Override
                protected void onItemImageClick(Context context, int index, List<String> list) {
                    Intent intent = new Intent(DesShouCangActivity.this, GalleryActivity.class);
                    intent.putExtra("list", (ArrayList<String>) list);
                    intent.putExtra("n", index);
                    startActivity(intent);
                }
            });
            holder.nineGridImageView.setImagesData(bean.getImgpacks());

            // The listener loads the bean's flag into tag, shouCang flips tag and recolours the
            // row, and the new value is stored back in the bean, so a later rebind of this item
            // keeps the flipped colour. "true" becomes "false" and the labels turn black2; any
            // other value becomes "true".
            holder.shoucang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tag = bean.getIs_collected();
                    shouCang(view);
                    bean.setIs_collected(tag);

                }
            });



            return view;
        }

        class ViewHolder {
            public TextView userName;
            public TextView time;

            public TextView carName;
            public TextView person;
            public TextView personStr;

            public TextView shoucangText;
            public TextView more;
            public TextView content;
            public TextView num;
            public LinearLayout shoucang;

            public ImageView icon;
            public TextView shoucangIcon;
            public NineGridImageView nineGridImageView;

        }
    }


    // toggles the collected state and its highlight colour
    private void shouCang(View view) {
        // view is the clicked shoucang container, so both labels are found inside that row only.
        TextView viewById = view.findViewById(R.id.item_des_shoucang_activity_shoucang_icon);
        TextView view1 =(TextView) view.findViewById(R.id.item_des_shoucang_activity_shoucang_text);

        // Relies on the caller to load tag with the current flag beforehand and to read the result
        // from it afterwards.
        if ("true".equals(tag)) {
            viewById.setTextColor(getResources().getColor(R.color.black2));
            view1.setTextColor(getResources().getColor(R.color.black2));
            tag = "false";
        }else {
            tag = "true";
            viewById.setTextColor(getResources().getColor(R.color.blue));
            view1.setTextColor(getResources().getColor(R.color.blue));

        }

    }

    /**
     * Appends one Shoucang per element of the data array and never clears lists; clearing is left
     * to the pull-down handler.
     */
    private void json(String response) {
        try {
            JSONObject json = new JSONObject(response);

            JSONArray jsonArray = json.optJSONArray("data");
            // A missing or empty data array only stops the indicator; lists and the view stay
            // unchanged, and no redraw is posted.
            if(jsonArray==null||jsonArray.length()==0){
                mPullToRefreshListView.onRefreshComplete();
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.optJSONObject(i);
                Shoucang shouCang = new Shoucang();

                String cid = jsonobj.optString("cid");
                shouCang.setCid(cid);
                String ckey = jsonobj.optString("ckey");
                shouCang.setCkey(ckey);

                String content = jsonobj.optString("content");
                shouCang.setContent(content);

                // Without an imgpack array, setImgpacks is not called for this item; each entry
                // that is present is read as a string.
                JSONArray imgpack = jsonobj.optJSONArray("imgpack");
                if (imgpack != null) {
                ArrayList<String> s = new ArrayList<>();
                for (int j = 0; j < imgpack.length(); j++) {
                    String img = imgpack.optString(j);
                    s.add(img);
                }
                shouCang.setImgpacks(s);
                }

                String hits = jsonobj.optString("hits");
                shouCang.setHits(hits);

                String stat = jsonobj.optString("stat");
                shouCang.setStat(stat);

                String atime = jsonobj.optString("atime");
                shouCang.setAtime(atime);



                // getJSONObject throws when "user" is missing. The catch then ends parsing, so
                // items read before it stay in lists and the catch posts the refresh.
                JSONObject user = jsonobj.getJSONObject("user");
                String uid = user.optString("uid");
                shouCang.setUid(uid);

                String tid = user.optString("tid");
                shouCang.setTid(tid);

                String uname = user.optString("uname");
                shouCang.setUname(uname);

                String head = user.optString("head");
                shouCang.setHead(head);

                String ttext = user.optString("ttext");
                shouCang.setTtext(ttext);


                // atext, ccnt and is_collected come from the item itself, not from the user
                // object.
                String atext = jsonobj.optString("atext");
                shouCang.setAtext(atext);

                String ccnt = jsonobj.optString("ccnt");
                shouCang.setCcnt(ccnt);

                String is_collected = jsonobj.optString("is_collected");
                // Stored as text; getView and shouCang compare it only with "true", so any other
                // value, such as "1", shows as not collected.
                shouCang.setIs_collected(is_collected);

                lists.add(shouCang);
            }

            // Sent once after the whole array is parsed, so the list redraws a single time per
            // page.
            mHandler.sendEmptyMessage(100);

        } catch (JSONException e) {
            e.printStackTrace();
            // Also reached when the reply is not valid JSON at all; lists stays unchanged, but the
            // pull indicator still stops.
            mHandler.sendEmptyMessage(100);
        }
    }
}
