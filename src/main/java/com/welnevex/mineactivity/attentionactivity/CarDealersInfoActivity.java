/*
 * Shows a car dealer's profile page and lets the viewer follow, report or share that dealer. The
 * dealer's uid, tid and lid come from the launching intent. initActivity builds two fragment pages
 * in the pager, and onResume requests the profile each time. json fills the header, certification
 * rows, counters and latest post, keeping the root layout hidden until then. The follow button's
 * next action is kept in tag: the profile response sets it, and each successful request from
 * attention() flips it.
 */
package com.welnevex.mineactivity.attentionactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.welnevex.GalleryActivity;
import com.welnevex.R;
import com.welnevex.ReportActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.CustomViewPager;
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

public class CarDealersInfoActivity extends BaseActivity {
    /**
     * Root layout. loadViewLayout hides it and json shows it after parsing, so a half-filled page
     * is never visible; if the response has no data object it stays hidden.
     */
    private LinearLayout activity;
    //用户头像
    private ImageView icon;
    //返回按钮
    private ImageView back;
    private ImageView share;
    //用户名
    private TextView name;
    //地区
    private TextView area;
    //主营车系
    private TextView main;
    /**
     * Row shown only when the profile's numeric tid is above 201; its text comes from
     * resource_string.
     */
    private LinearLayout resource;
    //车行认证
    private LinearLayout certification;
    /**
     * Shown under the same tid above 201 condition as resource.
     */
    private LinearLayout license;
    //条数
    private TextView car_text_num;
    //举报
    private TextView report;
    //关注
    private Button attention;
    //更多
    private TextView more;
    private TextView resource_string;

    //资源分区
    private LinearLayout resource_area;
    /**
     * Tab label whose count comes from sell_cnt; chooseitem sets its colour, and resource_line is
     * the underline it shows or hides.
     */
    private TextView resource_text;
    private TextView resource_line;
    //寻车分区
    private LinearLayout findcar_area;
    private TextView findcar_text;
    private TextView findcar_line;
    /**
     * Hosts the two fragments from initActivity; resetHeight is called for the selected page so
     * the pager fits that page's content.
     */
    private CustomViewPager viewPager;
    private LinearLayout certification_area;
    /**
     * Block for the dealer's latest post; hidden when the response has no crowd object.
     */
    private LinearLayout cat_text;
    public TextView content;
    public NineGridImageView nineGridImageView;
    private TextView time;

    //数据
    //对方id
    private String uid;
    /**
     * tid and lid come from the intent unchanged and go into the profile request and the
     * AttentionCarText intent.
     */
    private String tid;
    private String lid;
    //是否关注
    private int tag;

    /**
     * Page fragments in display order: index 0 is the resource page and index 1 the find-car page,
     * matching the tab click handlers and chooseitem.
     */
    private List<Fragment> lists;

    // 标题
    private String[] title = new String[]{"资源", "寻车"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds views before initActivity runs, since the fragments are given the pager. tag starts at
     * 1 so the button means "follow" until the profile says otherwise.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_car_dealers_info);
        findViewById();
        activity.setVisibility(View.GONE);
        lists = new ArrayList<>();
        tag = 1;
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        tid = intent.getStringExtra("tid");
        lid = intent.getStringExtra("lid");
        initActivity();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Reloading here, not only at creation, refreshes follow state and counts whenever the user
     * returns to this page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * 车行主页
     */
    private void initData() {
        // Without a ticket no request is sent and the page stays as it was.
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int j = random.nextInt();
        // The sign is computed by MyUtils.getMd5 from these five pairs, so any parameter added to
        // the query must also be added here, or the sign will not cover it.
        Map<String, String> map = new HashMap<>();
        map.put("tid", this.tid);
        map.put("lid", this.lid);
        map.put("tuid", this.uid);
        map.put("random", j + "");
        map.put("ticket", ticket);
        String url = "https://m.2.carinfo.example/default/user/info.json?" +
                "tid=" + this.tid + "&" +
                "lid=" + this.lid + "&" +
                "tuid=" + this.uid + "&" +
                "ticket=" + ticket + "&" +
                "random=" + j + "&" +
                "sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CarDealersInfoActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Parsing and view updates happen in json, called from this callback.
                json(response);
            }
        });
    }

    /**
     * @param response
     */
    private void json(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing or empty data object ends parsing before the root layout is made visible.
            JSONObject data = json.optJSONObject("data");
            if (data == null || data.length() == 0) {
                return;
            }
            JSONObject user = data.optJSONObject("user");
            //车行账号名称
            name.setText(user.optString("uname"));
            //地区
            if ("".equals(user.optString("rtext")) || "null".equals(user.optString("rtext"))) {
                area.setVisibility(View.GONE);
            } else {
                area.setText("地区: " + user.optString("rtext"));
            }
            //车行账号头像
            CircleImageView.getImg(this, user.optString("head"), icon);
            //主营车系
            JSONArray brands = user.getJSONArray("brands");
            if (brands.length() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < brands.length(); i++) {
                    if (i != brands.length() - 1) {
                        sb.append(brands.getString(i) + "、");
                    } else {
                        sb.append(brands.getString(i));
                    }
                }
                main.setText("主营: " + sb.toString());
            } else {
                main.setVisibility(View.GONE);
            }
            //未认证
            int tid = user.optInt("tid");
            if (tid == 200) {
                certification_area.setVisibility(View.GONE);
            }
            //已认证
            if (tid != 200) {
                certification_area.setVisibility(View.VISIBLE);
                certification.setVisibility(View.VISIBLE);
                if (tid > 201) {
                    certification.setVisibility(View.VISIBLE);
                    resource.setVisibility(View.VISIBLE);
                    resource_string.setText(user.optString("ttext"));
                    license.setVisibility(View.VISIBLE);
                }
            }
            //是否关注
            if (user.optString("fstat").equals("0")) {
                attention.setText("+ 关注");
                tag = 1;
            } else {
                attention.setText("取消关注");
                tag = 0;
            }
            //若是自己，不能关注自己
            if (MyUtils.getUid(this).equals(user.optString("uid"))) {
                attention.setVisibility(View.GONE);
            } else {
                attention.setVisibility(View.VISIBLE);
            }
            //多少条信息
            car_text_num.setText(data.optString("crowd_cnt") + "条信息");
            //资源多少个
            resource_text.setText("资源(" + data.optString("sell_cnt") + ")");
            //寻车多少个
            findcar_text.setText("寻车(" + data.optString("find_cnt") + ")");
            //有车的说说
            JSONObject crowd = data.optJSONObject("crowd");
            if (crowd == null) {
                cat_text.setVisibility(View.GONE);
            } else {
                content.setText(crowd.optString("content"));
                time.setText(crowd.optString("atime"));
                JSONArray crowdimg = crowd.optJSONArray("imgpack");
                if (crowdimg != null && crowdimg.length() != 0) {
                    final ArrayList<String> strings = new ArrayList<>();
                    // At most the first three images are shown: five images give three thumbnails,
                    // two images give two.
                    int l = 3;
                    if (crowdimg.length() < 3) {
                        l = crowdimg.length();
                    }
                    for (int i = 0; i < l; i++) {
                        strings.add(crowdimg.get(i).toString());
                    }
                    nineGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {

                        @Override
                        protected void onDisplayImage(Context context, ImageView imageView, String o) {
                            Glide.with(context).load(o).into(imageView);
                        }

                        @Override
                        protected void onItemImageClick(Context context, int index, List<String> list) {
                            // Opens the gallery with the full list passed to the adapter and the
                            // tapped index as "n".
                            Intent intent = new Intent(CarDealersInfoActivity.this, GalleryActivity.class);
                            intent.putExtra("list", (ArrayList<String>) list);
                            intent.putExtra("n", index);
                            startActivity(intent);
                        }
                    });
                    nineGridImageView.setImagesData(strings);
                    // strings is never empty here because crowdimg was checked to be non-empty, so
                    // this branch always ends up showing the grid.
                    int n = strings.size();
                    if (n == 0) {
                        nineGridImageView.setVisibility(View.GONE);
                    } else {
                        nineGridImageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    nineGridImageView.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a JSONException too, so fields filled before the failing one stay visible.
        activity.setVisibility(View.VISIBLE);
    }

    /**
     * Every later method uses these fields, so this must run right after setContentView.
     */
    private void findViewById() {
        activity = (LinearLayout) findViewById(R.id.car_dealers_activity);
        icon = (ImageView) findViewById(R.id.car_dealers_activity_icon);
        back = (ImageView) findViewById(R.id.car_dealers_activity_back);
        share = (ImageView) findViewById(R.id.car_dealers_activity_share);
        name = (TextView) findViewById(R.id.car_dealers_activity_name);
        area = (TextView) findViewById(R.id.car_dealers_activity_area);
        main = (TextView) findViewById(R.id.car_dealers_activity_main);
        resource = (LinearLayout) findViewById(R.id.car_dealers_activity_resource);
        certification = (LinearLayout) findViewById(R.id.car_dealers_activity_certification);
        license = (LinearLayout) findViewById(R.id.car_dealers_activity_license);
        car_text_num = (TextView) findViewById(R.id.car_dealers_activity_car_text_num);
        report = (TextView) findViewById(R.id.car_dealers_activity_report);
        attention = (Button) findViewById(R.id.car_dealers_activity_attention);
        more = (TextView) findViewById(R.id.car_dealers_activity_car_text_more);
        resource_area = (LinearLayout) findViewById(R.id.car_dealers_activity_resource_area);
        resource_text = (TextView) findViewById(R.id.car_dealers_activity_resource_text);
        resource_line = (TextView) findViewById(R.id.car_dealers_activity_resource_line);
        findcar_area = (LinearLayout) findViewById(R.id.car_dealers_activity_findcar_area);
        findcar_text = (TextView) findViewById(R.id.car_dealers_activity_findcar_text);
        findcar_line = (TextView) findViewById(R.id.car_dealers_activity_findcar_line);
        viewPager = (CustomViewPager) findViewById(R.id.car_dealers_activity_viewpager);
        cat_text = (LinearLayout) findViewById(R.id.car_dealers_activity_car_text);
        content = (TextView) findViewById(R.id.car_dealers_activity_content);
        nineGridImageView = (NineGridImageView) findViewById(R.id.car_dealers_activity_nine);
        time = (TextView) findViewById(R.id.car_dealers_activity_time);
        certification_area = (LinearLayout) findViewById(R.id.car_dealers_activity_certification_area);
        resource_string = (TextView) findViewById(R.id.car_dealers_activity_resource_string);
    }

    @Override
    protected void setListener() {
        // Opens the dealer's full post list, passing the intent ids with uid under the key "tuid".
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CarDealersInfoActivity.this, AttentionCarText.class);
                intent.putExtra("tid", tid);
                intent.putExtra("lid", lid);
                intent.putExtra("tuid", uid);
                startActivity(intent);
            }
        });
        attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attention();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        resource_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        findcar_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // The report screen receives the fixed tid "1" and the dealer's uid as lid.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CarDealersInfoActivity.this, ReportActivity.class);
                intent.putExtra("tid", "1");
                intent.putExtra("lid", uid);
                startActivity(intent);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // uid must be a decimal integer string, or parseInt throws here.
                MyUtils.showShare(CarDealersInfoActivity.this, 5, Integer.parseInt(uid));
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Both fragments get the dealer uid as an int, so a non-numeric uid throws
     * NumberFormatException during loadViewLayout. The resource fragment is added first so it is
     * page 0.
     */
    private void initActivity() {
        lists.clear();
        //寻车
        AttentionFindCarFragment fragment = new AttentionFindCarFragment();
        fragment.setTuid(Integer.parseInt(uid));
        fragment.setViewPager(viewPager);
        //资源
        AttentionResourceFragment fragment1 = new AttentionResourceFragment();
        fragment1.setTuid(Integer.parseInt(uid));
        fragment1.setViewPager(viewPager);
        lists.add(fragment1);
        lists.add(fragment);

        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return lists.get(position);
            }

            @Override
            public int getCount() {
                return lists.size();
            }
        });
        // Page selection updates both the tab styling and the pager height, keeping the tabs in
        // step with swipes as well as with tab clicks.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                chooseitem(position);
                viewPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sizes the pager for page 0 initially, since onPageSelected does not fire for the
        // starting page.
        viewPager.resetHeight(0);
    }

    /**
     * Highlights the selected tab in blue and shows its underline while greying the other;
     * positions other than 0 or 1 change nothing.
     */
    private void chooseitem(int position) {
        switch (position) {
            case 0:
                resource_text.setTextColor(getResources().getColor(R.color.blue));
                resource_line.setVisibility(View.VISIBLE);
                findcar_text.setTextColor(getResources().getColor(R.color.black1));
                findcar_line.setVisibility(View.GONE);
                break;
            case 1:
                resource_text.setTextColor(getResources().getColor(R.color.black1));
                resource_line.setVisibility(View.GONE);
                findcar_text.setTextColor(getResources().getColor(R.color.blue));
                findcar_line.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * tuid：对方id
     * focus：关注、取关(数值0取消，数值1关注)
     * ticket：token唯一码
     * random：随机串
     */
    private void attention() {
        // With no ticket the follow request is skipped and the button keeps its label.
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();

        // focus carries tag, where 1 asks to follow and 0 to unfollow; the request URL puts only
        // the ticket in its query string, and the map is handed to MyUtils.jSON.
        Map<String,String> map = new HashMap<>();
        map.put("tuid",this.uid+"");
        map.put("focus",this.tag+"");
        map.put("ticket",ticket);
        map.put("random",i + "");
        String url = "https://m.2.carinfo.example/default/mine/focus.json?do=save&ticket=" + ticket;
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CarDealersInfoActivity.this, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int ecode = json.optInt("ecode");
                    // Only ecode 0 flips tag and the label. Any other code leaves both unchanged
                    // and shows no message, so a repeat click retries the same action.
                    if (ecode == 0) {
                        if (tag == 1) {
                            attention.setText("取消关注");
                            tag = 0;
                            Toast.makeText(CarDealersInfoActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                        } else if (tag == 0) {
                            attention.setText("+ 关注");
                            tag = 1;
                            Toast.makeText(CarDealersInfoActivity.this, "已取消关注", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Paging adapter titled from title, with getCount fixed at two.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Resets the pager height for a page as its fragment is first requested.
            viewPager.resetHeight(position);
            return lists.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        /**
         * Reuses a fragment that is already added to the manager instead of asking the superclass
         * to create or attach it again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment;
            if (lists.get(position).isAdded()) { // 判断是否添加过
                fragment = lists.get(position);
            } else {
                fragment = (Fragment) super.instantiateItem(container,
                        position);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }
}
