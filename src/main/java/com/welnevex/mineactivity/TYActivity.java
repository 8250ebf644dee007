/*
 * Sets up a screen whose back button closes it, and defines a row adapter plus helpers that send
 * order actions to the server. The adapter inflates one row layout per item, caches its child
 * views in a ViewHolder stored as the row tag, fills the time text from the TY entry at that
 * position, and makes each row open OfferDesActivity. Each request helper puts the login ticket
 * into the endpoint URL, sends a SecureRandom number with the given fid, and shows the server
 * reply to the user. If reading the ticket throws, the helper returns without sending anything.
 */
package com.welnevex.mineactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.Entity.TY;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.tyactivity.OfferDesActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TYActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private List<TY> list;
    private MyAdapter adpter;
    private boolean tag;
    private TabLayout mTabLayout;
    private TextView tv;
    private LinearLayout type;
    private int posi = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Does the layout inflation and view lookup that setListener relies on: back is only assigned
     * by findViewById here, so calling setListener first would dereference null.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mine_ty);
        findViewById();
        adpter = new MyAdapter();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        // The null check lets the screen work whether or not a type view has been bound; back has
        // no such guard and must already be set.
        if (type != null) {
            type.setOnClickListener(this);
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
        // Only the back view's id is handled; a click on any other view using this listener falls
        // through the switch and does nothing.
        switch (view.getId()) {
            case R.id.ty_activity_back:
                finish();
                break;
        }
    }


    /**
     * Builds a new transparent oval on every call; having no parameters, it overloads rather than
     * overrides Context.getDrawable(int).
     */
    private Drawable getDrawable() {
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }

    /**
     * Caches a row's child views so that recycled rows skip the lookups. Only the fields assigned
     * in getView are filled; the others stay null for every row.
     */
    class ViewHolder {
        public TextView num;//拖运数量
        public TextView name;//拖运人
        public TextView fans;//粉丝数量
        public TextView qianshou;//签收
        public TextView offer;
        public TextView city_star;//起始地
        public TextView city_end;//目的地
        public TextView carmode;//型号随车
        public TextView time;//运输时间
        public TextView no;//货物编号
        public TextView delete;
        public TextView number;//数量
        public TextView yiqianshou;//已签收
        public TextView baojianum;//保价金额
        public TextView arrivetime;//到达时间
        public TextView pay;//支付
        public TextView copy;
        public TextView stop;//下架
        public TextView updata;//更新
    }

    /**
     * Backs each row with the TY at the same index in list; list must be assigned before the
     * adapter is queried, because getCount dereferences it.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem returns null and getItemId returns 0 for every position, so callers cannot
            // read items or stable ids through the adapter; getView reads list directly instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            // A null view means there is no recycled row: the layout is inflated with a null root,
            // so the row root's layout_ attributes are not applied, and its children are looked up
            // once and kept as the tag. A recycled row reuses the holder from its tag.
            if (view == null) {
                view = LayoutInflater.from(TYActivity.this).inflate(R.layout.item_my_tuoyun, null);
                vh = new ViewHolder();
                vh.baojianum = view.findViewById(R.id.item_my_tuoyun_baojianum);//保价金额
                vh.arrivetime = view.findViewById(R.id.item_my_tuoyun_arrivetime);//到达时间
                vh.city_star = view.findViewById(R.id.item_my_tuoyun_city_star);//起始地
                vh.city_end = view.findViewById(R.id.item_my_tuoyun_city_end);//目的地
                vh.carmode = view.findViewById(R.id.item_my_tuoyun_carmode);//用车类型
                vh.number = view.findViewById(R.id.item_my_tuoyun_number);//车辆数量
                vh.time = view.findViewById(R.id.item_my_tuoyun_time);//时间
                vh.copy = view.findViewById(R.id.item_my_tuoyun_copy);//复制
                vh.stop = view.findViewById(R.id.item_my_tuoyun_stop);
                vh.updata = view.findViewById(R.id.item_my_tuoyun_update);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            //item数据
            TY xunChe = list.get(position);
            vh.time.setText(xunChe.getTime());
            // The listener is replaced on each bind. Every row starts OfferDesActivity with the
            // same tid extra of "2", and the row position is not passed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TYActivity.this, OfferDesActivity.class);
                    intent.putExtra("tid","2");
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * copy:
     * 复制接口
     * fid 运次id
     */
    private void copy(final String fid){
    }
    /**
     * 签收
     * 收货人签收
     * random:
     * fid:运输id
     */
    private void qianshou(final String fid){
        // The ticket is read before anything else; if MyUtils.getTicket throws, the method logs
        // the error and returns without sending.
        String url=null;
        try {
            url = "http://m.app.example/default/mine/find.html?do=save_signfor&ticket="
                    +MyUtils.getTicket(TYActivity.this);
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        // nextInt() covers the full int range, so the value can be negative: -42, for example, is
        // sent as the string "-42".
        Random random = new SecureRandom();
        int ran = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("random",""+ran);
        map.put("fid",fid);
        MyUtils.jSON(TYActivity.this,true,map,url,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    // MyUtils.lastJson receives the raw reply together with the success text to
                    // show; a malformed body only logs the JSONException.
                    MyUtils.lastJson(TYActivity.this,s,"恭喜，已成功签收");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 拖运更新接口
     * 拖运id
     */
    private void updata(final String fid){
        // The request map is built before the ticket is read; if reading the ticket throws, the
        // map is discarded and nothing is sent.
        Random random = new SecureRandom();
        int ran = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("random",""+ran);
        map.put("fid",fid);
        String url = null;
        try {
            url = "http://m.app.example/default/mine/find.html?do=save_first&ticket="
                    +MyUtils.getTicket(TYActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MyUtils.jSON(TYActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject object = new JSONObject(s);
                    // optString yields "" for a missing ecode, so only an explicit "0" counts as
                    // success. Any other value, including a missing one, shows etext, which is
                    // itself "" when absent.
                    String ecode = object.optString("ecode");
                    if ("0".equals(ecode)){
                        Toast.makeText(TYActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                    }else {
                        String etext = object.optString("etext");
                        Toast.makeText(TYActivity.this, etext, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 下架
     * fid
     * 拖运id
     */
    private void stop(final String fid){
        // Same request shape as updata, with random and fid in the body and the ticket in the URL;
        // only the action named in the URL and the success text differ.
        Random random = new SecureRandom();
        int ran = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("random",""+ran);
        map.put("fid",fid);
        String url = null;
        try {
            url = "http://m.app.example/default/mine/find.html?do=save_stop&ticket="
                    +MyUtils.getTicket(TYActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MyUtils.jSON(TYActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject object = new JSONObject(s);
                    String ecode = object.optString("ecode");
                    if ("0".equals(ecode)){
                        Toast.makeText(TYActivity.this, "下架成功", Toast.LENGTH_SHORT).show();
                    }else {
                        String etext = object.optString("etext");
                        Toast.makeText(TYActivity.this, etext, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void findViewById() {
        // Passing an int resolves to Activity.findViewById(int), so this parameterless helper does
        // not call itself.
        back = (ImageView) findViewById(R.id.ty_activity_back);
    }

}
