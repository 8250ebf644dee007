/*
 * Builds the home screen: it inflates the layout, binds views to adapters, wires click handlers,
 * then requests a signed JSON feed whose response fills a banner carousel, three image tiles, four
 * item sections and a vertically scrolling headline ticker. onActivityCreated calls findById,
 * setLinener and setRollViewPager in that order, and findById must come first because the other
 * two use the lists, adapters and views it creates. The network callback hands the body to json,
 * which refills the shared lists in place, notifies the adapters and posts message 100 so mHandler
 * attaches a fresh carousel adapter. Most taps go through one MyLinener, which sends users with no
 * stored ticket to PWDActivity.
 */
package com.welnevex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.welnevex.Entity.SYBannerInfo;
import com.welnevex.Entity.SYBean;
import com.welnevex.Entity.SYCheYuanInfo;
import com.welnevex.Entity.SYKongWeiInfo;
import com.welnevex.Entity.SYKuaiCheInfo;
import com.welnevex.MyApplication;
import com.welnevex.R;
import com.welnevex.SchemeActivity;
import com.welnevex.ServiceActivity;
import com.welnevex.TuiJianCheYuanMoreActivity;
import com.welnevex.adapter.Adapter_sy_cheyuan;
import com.welnevex.adapter.Adapter_sy_kuaiche;
import com.welnevex.adapter.Adapter_sy_tejia;
import com.welnevex.base.BaseFragment;
import com.welnevex.diankuanfache.DianKuaiFaCheMainActivity;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.PuTongActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.JJActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.PTActivity;
import com.welnevex.fragment.homefragment.HomeSearchActivity;
import com.welnevex.fragment.homefragment.XunCheActivity;
import com.welnevex.fragment.resouce.TeJiaCheActivity;
import com.welnevex.fragment.resouce.XiaoCheActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.loginactivity.PWDActivity;
import com.welnevex.mineactivity.renzheng.IndividualRZActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.qichewuliu.AutomobileLogisticsActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yzq.testzxing.zxing.android.CaptureActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; findById and setLinener look up every child through it,
     * so it must be set before onActivityCreated runs.
     */
    private View view;
    private VerticalTextview tv_adv;
    private RollPagerView mRollViewPager;
    private TextView scanning, kefu;
    private PullToRefreshScrollView scrollView;
    private EditText search;
    private RelativeLayout titlebar;
    private MyListView lv_kuaiche;
    private MyListView grd_cheyuan, grd_cheyuan_new;
    private GridView grd_tejia;
    private ImageView img_xsqg, img_myjx, img_dbc;
    /**
     * Holds the view for each id in top, in the same order, so index i in setLinener matches
     * top[i].
     */
    private List<View> list_top;
    /**
     * One map per ticker entry with keys "iid" and "title"; tv_adv_list_str holds the same titles
     * in the same order and is what the ticker displays.
     */
    private List<Map<String, String>> tv_adv_list;
    private List<String> tv_adv_list_str;
    private LinearLayout ly_more_cheyuan, ly_more_new;
    /**
     * These lists are created once in findById and afterwards only cleared and refilled by json,
     * because the adapters built in findById keep references to these exact list objects;
     * assigning a new list would leave an adapter showing stale rows.
     */
    private List<SYCheYuanInfo> list_cheyuan;
    private List<SYCheYuanInfo> list_energy;
    private List<SYKongWeiInfo> list_kongwei;
    private List<SYKuaiCheInfo> list_kuaiche;
    private List<SYCheYuanInfo> list_tejia;
    /**
     * Tile entries from the feed; json replaces this list on each parse, and the tile clicks in
     * MyLinener read entries 0, 1 and 2.
     */
    private List<SYBannerInfo> banners2;
    private TextView tv_more_tejia, tv_bg;
    private LinearLayout ly_kuaiche, ly_cheyuan, ly_tejia, ly_cheyuan_new;
    private Adapter_sy_cheyuan adapter_sy_cheyuan;
    private Adapter_sy_cheyuan adapter_sy_energy;
    private Adapter_sy_kuaiche adapter_sy_kuaiche;
    private Adapter_sy_tejia adapter_sy_tejia;
    /**
     * Ids of the top entry buttons; findById finds them into list_top and setLinener gives each
     * the shared MyLinener.
     */
    private int[] top = new int[]{R.id.home_fragment_publish, R.id.home_fragment_car, R.id.home_fragment_price, R.id.home_fragment_service,
            R.id.home_fragment_fabucheyuan, R.id.home_fragment_ptxc, R.id.home_fragment_djxc};

    /**
     * Ids of the three image tiles; their clicks open TuiJianCheYuanMoreActivity with the tid of
     * the banners2 entry at the same index.
     */
    private int[] zhongjian = new int[]{
            R.id.img_xsqg, R.id.img_myjx, R.id.img_dbc
    };

    private int postion = 0;
    private int i = 0;
    /**
     * Carousel adapter, recreated by mHandler after each parse that reaches the end of json.
     */
    private TestNormalAdapter adapter;
    private Context context;

    /**
     * 扫描跳转Activity RequestCode
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * 扫描成功后results Code
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * 扫描成功后 Bitmap key
     */
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    private List<String> scheme = new ArrayList();

    /**
     * Carousel entries, one map per banner with keys "src" for the image and "scheme" for the link
     * target, where "#" means no link; cleared at the start of json and read by TestNormalAdapter
     * by position.
     */
    private List<Map<String, String>> imgsUrl = new ArrayList();
    private MyLinener listenner;

    /**
     * Callback contract that reports a position through getPostion.
     */
    public interface MyCallBack {
        public void getPostion(int position);
    }

    /**
     * Inflates the layout without attaching it to container, keeps the host activity as context
     * for later methods, and stores the default display width in pixels in the static
     * MyApplication.phonewid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        MyApplication.phonewid = width;

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // findById creates lists, adapters and views; ImmersionBar needs titlebar already found;
        // setLinener needs list_top and the views; setRollViewPager then starts the first load.
        super.onActivityCreated(savedInstanceState);
        findById();
        ImmersionBar.with(this).titleBar(titlebar).init();
        setLinener();
        setRollViewPager();
    }

    //设置滚动
    private void setRollViewPager() {
        // The request is only started here; the carousel is paused next and resumed by mHandler
        // once an adapter with entries is attached, so it does not auto-play an empty pager.
        initData();
        //设置播放时间间隔
        mRollViewPager.pause();
        // 3000 ms between automatic page turns, with each turn animated over 1500 ms.
        mRollViewPager.setPlayDelay(3000);
        //设置动画时长
        mRollViewPager.setAnimationDurtion(1500);

        //设置圆点指示器颜色
        mRollViewPager.setHintView(new ColorPointHintView(getActivity(), 0XFF0000FF, Color.WHITE));

    }


    /**
     * Builds a signed GET request: a random int goes into the query and into a sorted map with the
     * ticket, and MyUtils.getMd5 turns that map into the sign value appended as the last
     * parameter.
     */
    private void initData() {
        // The ticket sent here is an empty string, both in the query and in the signed map.
        String ticket = "";
        Random r = new Random();
        // nextInt can be negative; rand + "" then gives text such as "-17", and the same text goes
        // into both the URL and the map, so the signed value matches the sent one.
        int rand = r.nextInt();

        String url = "http://m.2.carlogistics.example/default/index.json?random=" + rand + "&ticket=" + ticket + "&sign=";
        // TreeMap keeps keys sorted, so getMd5 receives random before ticket whatever the
        // insertion order.
        Map<String, String> map = new TreeMap<>();
        map.put("random", rand + "");
        map.put("ticket", "");

        String md5 = MyUtils.getMd5(map);
        url = url + md5;

        System.out.println("--------111");
        // On success the raw body goes to json; on error only a console line is printed and the
        // screen keeps its previous content.
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println("e---" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("response--" + response);
                json(response);
            }
        });

    }

    /**
     * Parses the same body twice: org.json for carousel entries and ticker titles, Gson into
     * SYBean for the tiles and item lists. A missing or empty data object skips every update, and
     * a JSONException stops the method at the point it is thrown.
     */
    private void json(String str) {
        // Cleared up front so each response replaces the carousel entries instead of adding to
        // them.
        imgsUrl.clear();

        try {

            JSONObject object = new JSONObject(str);
            JSONObject data = object.optJSONObject("data");
            if (data != null && data.length() != 0) {
                JSONArray array = data.optJSONArray("banners");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object1 = array.optJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    // optString returns an empty string for an absent key, so every map gets both
                    // "src" and "scheme" as non-null values, which the carousel click handler
                    // relies on when it calls equals.
                    String src = object1.optString("src");
                    map.put("src", src);
                    map.put("scheme", object1.optString("scheme"));
                    imgsUrl.add(map);
                }


                // Cleared rather than reassigned so the adapters keep pointing at the same list
                // objects.
                list_tejia.clear();
                list_kuaiche.clear();
                list_kongwei.clear();
                list_cheyuan.clear();
                list_energy.clear();

                banners2 = new ArrayList<>();

                Gson gson = new GsonBuilder().create();
                // Gson maps the whole body onto SYBean; the getters below supply the tiles and the
                // four item lists.
                SYBean sybean = gson.fromJson(str, SYBean.class);
                banners2.addAll(sybean.getData().getBanners2());


                // Tiles are loaded only when at least three entries exist; with fewer, the three
                // image views keep whatever they showed before.
                if (banners2.size() >= 3) {
                    // Glide loads each tile image asynchronously and falls back to a local
                    // drawable when the load fails.
                    Glide.with(getActivity()).load(banners2.get(0).getSrc()).error(R.drawable.iocn_xsqg_home).error(R.drawable.iocn_xsqg_home).into(img_xsqg);

                    Glide.with(getActivity()).load(banners2.get(1).getSrc()).error(R.drawable.iocn_myjx_home).error(R.drawable.iocn_xsqg_home).into(img_myjx);

                    Glide.with(getActivity()).load(banners2.get(2).getSrc()).error(R.drawable.iocn_dbc_home).error(R.drawable.iocn_xsqg_home).into(img_dbc);
                }

                // Feed arrays map to lists as special to list_tejia, line to list_kuaiche, free to
                // list_kongwei, sell to list_cheyuan and energy to list_energy.
                list_tejia.addAll(sybean.getData().getSpecial());
                list_kuaiche.addAll(sybean.getData().getLine());
                list_kongwei.addAll(sybean.getData().getFree());
                list_cheyuan.addAll(sybean.getData().getSell());
                list_energy.addAll(sybean.getData().getEnergy());

                // The special-price grid is resized to one column per item before its adapter is
                // notified, so it lays out as a single row; four items give four columns.
                inittejiagrd(list_tejia.size());
                adapter_sy_cheyuan.notifyDataSetChanged();
                adapter_sy_energy.notifyDataSetChanged();

                adapter_sy_kuaiche.notifyDataSetChanged();
                adapter_sy_tejia.notifyDataSetChanged();

                // Each section is hidden when its list is empty and shown otherwise, so a refresh
                // can reveal or hide sections.
                if (list_tejia.isEmpty()) {
                    ly_tejia.setVisibility(View.GONE);
                } else {
                    ly_tejia.setVisibility(View.VISIBLE);
                }

                if (list_kuaiche.isEmpty()) {
                    ly_kuaiche.setVisibility(View.GONE);
                } else {
                    ly_kuaiche.setVisibility(View.VISIBLE);
                }

                if (list_energy.isEmpty()) {
                    ly_cheyuan_new.setVisibility(View.GONE);
                } else {
                    ly_cheyuan_new.setVisibility(View.VISIBLE);
                }

                if (list_cheyuan.isEmpty()) {
                    ly_cheyuan.setVisibility(View.GONE);
                } else {
                    ly_cheyuan.setVisibility(View.VISIBLE);
                }

                tv_adv_list.clear();
                tv_adv_list_str.clear();
                // Unlike optJSONArray, getJSONArray throws when "info" is missing, which jumps to
                // the catch and skips the ticker update and the carousel message below.
                JSONArray info = data.getJSONArray("info");
                for (int i = 0; i < info.length(); i++) {

                    JSONObject object1 = info.optJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    String iid = object1.optString("iid");
                    map.put("iid", iid);
                    map.put("title", object1.optString("title"));
                    tv_adv_list_str.add(object1.optString("title"));
                    tv_adv_list.add(map);
                }
                // The cast holds because findById creates tv_adv_list_str as an ArrayList.
                tv_adv.setTextList((ArrayList<String>) tv_adv_list_str);
                tv_adv.startAutoScroll();


                // Posting message 100 runs the carousel rebuild on a later pass of the handler's
                // message loop, after json has returned.
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment; message 100 creates a new adapter over imgsUrl, attaches it and resumes the
     * auto-play paused in setRollViewPager.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    adapter = new TestNormalAdapter();
                    mRollViewPager.setAdapter(adapter);
                    mRollViewPager.resume();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the ticker only when titles exist, pairing with the stop in onPause so it does
        // not scroll while the screen is hidden.
        if (tv_adv_list_str.size() > 0) {
            tv_adv.startAutoScroll();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        tv_adv.stopAutoScroll();
    }

    /**
     * Attaches click handlers: MyLinener for the top buttons, tiles, service text and "more"
     * links, separate handlers for scanning, list items, refresh and search.
     */
    private void setLinener() {

        listenner = new MyLinener();
        for (int i = 0; i < top.length; i++) {
            list_top.get(i).setOnClickListener(listenner);
        }
        for (int i = 0; i < zhongjian.length; i++) {
            view.findViewById(zhongjian[i]).setOnClickListener(listenner);
        }

        // Camera permission is requested first; on grant the scanner opens with REQUEST_CODE_SCAN
        // and its result comes back in onActivityResult. Permission request code 100 is separate
        // from handler message 100.
        scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请相机权限，授权后打开扫描页面
                AndPermission.with(getActivity())
                        .requestCode(100)
                        .permission(Permission.CAMERA)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                Intent intent = new Intent(getContext(), CaptureActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_SCAN);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // The settings dialog with request code 400 appears only when the
                                // denial is permanent; an ordinary denial does nothing.
                                if (requestCode == 100) {
                                    if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions))
                                        AndPermission.defaultSettingDialog(getActivity(), 400).show();
                                }
                            }
                        })
                        .start();
            }
        });
        kefu.setOnClickListener(listenner);
        ly_more_cheyuan.setOnClickListener(listenner);
        ly_more_new.setOnClickListener(listenner);
        tv_more_tejia.setOnClickListener(listenner);

        // The tapped position indexes the list behind that view's adapter, and its sid is passed
        // to the detail screen; the two lists below work the same way with list_energy and
        // list_tejia.
        grd_cheyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DesXiaocheActivity.class);
                intent.putExtra("sid", list_cheyuan.get(position).getSid());
                startActivity(intent);
            }
        });

        grd_cheyuan_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DesXiaocheActivity.class);
                intent.putExtra("sid", list_energy.get(position).getSid());
                startActivity(intent);
            }
        });

        grd_tejia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DesXiaocheActivity.class);
                intent.putExtra("sid", list_tejia.get(position).getSid());
                startActivity(intent);
            }
        });

        // Texts shown in the pull-to-refresh header while pulling, while refreshing and when
        // release will refresh.
        ILoadingLayout lable = scrollView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The current time, abbreviated with date and time, becomes the header's
                // last-updated label.
                String currentTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                //设置最后更新时间
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + currentTime);
                // The ticker is stopped before reloading; json starts it again once new titles
                // arrive.
                tv_adv.stopAutoScroll();
                initData();
                setRollViewPager();

                // The refresh indicator is closed right away, before any network response arrives.
                scrollView.onRefreshComplete();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
        }
        // The search field works as a button: tapping it opens HomeSearchActivity with source
        // "home".
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HomeSearchActivity.class);
                intent.putExtra("source", "home");
                startActivity(intent);
            }
        });
    }

    /**
     * Creates every list before the adapters that wrap them, then finds views and attaches
     * adapters. The ticket check passed to the adapters is evaluated once here, at creation time.
     */
    private void findById() {
        context.getSharedPreferences("user_person", Context.MODE_PRIVATE).getString("tid", "");
        list_cheyuan = new ArrayList<>();
        list_energy = new ArrayList<>();
        list_kongwei = new ArrayList<>();
        list_kuaiche = new ArrayList<>();
        list_tejia = new ArrayList<>();
        list_top = new ArrayList<>();
        tv_adv_list = new ArrayList<>();
        tv_adv_list_str = new ArrayList<>();

        // Fills list_top in the order of top, keeping both indexes aligned.
        for (int i = 0; i < top.length; i++) {
            list_top.add(view.findViewById(top[i]));
        }
        mRollViewPager = (RollPagerView) view.findViewById(R.id.roll_view_pager);
        scanning = (TextView) view.findViewById(R.id.homefragment_scan);
        kefu = (TextView) view.findViewById(R.id.homefragment_kefu);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.homefragment_scrollview);
        search = (EditText) view.findViewById(R.id.homefragment_search);
        titlebar = (RelativeLayout) view.findViewById(R.id.homefragment_title);

        grd_cheyuan = (MyListView) view.findViewById(R.id.grd_cheyuan);
        grd_cheyuan_new = (MyListView) view.findViewById(R.id.grd_cheyuan_new);

        lv_kuaiche = (MyListView) view.findViewById(R.id.lv_kuaiche);
        grd_tejia = (GridView) view.findViewById(R.id.grd_tejia);

        // The third argument is true when SPHelper holds a non-empty ticket.
        adapter_sy_cheyuan = new Adapter_sy_cheyuan(context, list_cheyuan, !TextUtils.isEmpty(SPHelper.getTicket()), 0);
        adapter_sy_energy = new Adapter_sy_cheyuan(context, list_energy, !TextUtils.isEmpty(SPHelper.getTicket()), 0);

        adapter_sy_kuaiche = new Adapter_sy_kuaiche(context, list_kuaiche);

        adapter_sy_tejia = new Adapter_sy_tejia(context, list_tejia, !TextUtils.isEmpty(SPHelper.getTicket()) ? true : false);

        tv_adv = (VerticalTextview) view.findViewById(R.id.tv_adv);
        tv_adv.setText(11, 5, getResources().getColor(R.color.font_screen));//设置属性
        tv_adv.setTextStillTime(5000);//设置停留时长间隔
        tv_adv.setAnimTime(300);//设置进入和退出的时间间隔
        tv_bg = (TextView) view.findViewById(R.id.tv_bg);
        img_xsqg = (ImageView) view.findViewById(R.id.img_xsqg);
        img_myjx = (ImageView) view.findViewById(R.id.img_myjx);
        img_dbc = (ImageView) view.findViewById(R.id.img_dbc);

        ly_more_cheyuan = (LinearLayout) view.findViewById(R.id.ly_more_cheyuan);
        ly_more_new = (LinearLayout) view.findViewById(R.id.ly_more_new);

        grd_cheyuan.setAdapter(adapter_sy_cheyuan);
        grd_cheyuan_new.setAdapter(adapter_sy_energy);

        lv_kuaiche.setAdapter(adapter_sy_kuaiche);

        // Sizes the grid for one column before any data arrives; json resizes it for the real item
        // count.
        inittejiagrd(1);
        grd_tejia.setAdapter(adapter_sy_tejia);

        tv_more_tejia = (TextView) view.findViewById(R.id.tv_more_tejia);

        ly_cheyuan = (LinearLayout) view.findViewById(R.id.ly_cheyuan);
        ly_tejia = (LinearLayout) view.findViewById(R.id.ly_tejia);
        ly_kuaiche = (LinearLayout) view.findViewById(R.id.ly_kuaiche);
        ly_cheyuan_new = (LinearLayout) view.findViewById(R.id.ly_cheyuan_new);
    }

    /**
     * Sizes the horizontal special-price grid. length is 77 dp turned into pixels, then
     * applyDimension treats that pixel count as dp again, so itemWidth is about 77 times the
     * screen density squared. If dip2px gives 154 on a density-2 screen, itemWidth is 308 and size
     * 3 gives 3 × 308 + 4 × 15 = 984 px. Size 0 gives 15 px, and json hides that section anyway.
     */
    private void inittejiagrd(int size) {
        int length = MyUtils.dip2px(getActivity(), 77);

        Log.i("tag", "===length==>" + length);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 根据itemWidth、columnSpacing、size计算Gridview宽度
        int itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, length, dm);
        Log.i("tag", "===itemWidth==>" + itemWidth);

        int columnSpacing = 15;
        int gridviewWidth = size * (itemWidth) + (size + 1) * columnSpacing;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        grd_tejia.setLayoutParams(params); // 重点
        grd_tejia.setColumnWidth(itemWidth); // 重点
        grd_tejia.setHorizontalSpacing(30); // 间距
        grd_tejia.setVerticalSpacing(30);
        // NO_STRETCH with fixed column width and column count keeps each item at itemWidth, so the
        // grid only fits the width set above.
        grd_tejia.setStretchMode(GridView.NO_STRETCH);
        grd_tejia.setPadding(15, 15, 15, 15); // 间距
        grd_tejia.setNumColumns(size); // 重点
    }

    /**
     * Carousel pages built from imgsUrl; getCount reads the live list size, and each getView call
     * creates a new ImageView.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {


        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());

            Log.i("tag", "imgsUrl.get(position).get(\"src\")" + imgsUrl.get(position).get("src"));
            // Picasso shows the same local drawable while loading and when the load fails.
            Picasso.with(getActivity()).load(imgsUrl.get(position).get("src"))

                    .placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(view, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
            /**
             * 设置imageview填满父布局并且自动裁剪
             */
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The map is read at click time, so a page whose scheme is "#" does nothing
                    // and any other value is parsed into a Uri for SchemeActivity.
                    if (!imgsUrl.get(position).get("scheme").equals("#")) {
                        Intent intent = new Intent(getActivity(), SchemeActivity.class);
                        intent.setData(Uri.parse(imgsUrl.get(position).get("scheme")));
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return imgsUrl.size();
        }
    }

    /**
     * Shared click handler for the top buttons, tiles, "more" links and service text; a view whose
     * id matches no case does nothing once logged in.
     */
    class MyLinener implements View.OnClickListener {
        Intent intent = null;
        String ticket = null;

        @Override
        public void onClick(View view) {
            // With no stored ticket every tap opens the login screen, whichever view was tapped.
            if (TextUtils.isEmpty(SPHelper.getTicket())) {
                Intent intent = new Intent(getActivity(), PWDActivity.class);
                startActivity(intent);
            } else {

                switch (view.getId()) {

                    case R.id.home_fragment_publish:
                        startActivity(new Intent(getActivity(), XunCheActivity.class));
                        break;
                    case R.id.home_fragment_price:
                        startActivity(new Intent(getActivity(), XiaoCheActivity.class));
                        break;
                    case R.id.home_fragment_car:
                        startActivity(new Intent(getActivity(), DianKuaiFaCheMainActivity.class));
                        break;
                    case R.id.home_fragment_service:
                        startActivity(new Intent(getActivity(), AutomobileLogisticsActivity.class));
                        break;
                    case R.id.home_fragment_fabucheyuan:
                        // A stored tid of "200" or "201" shows the company-verification dialog;
                        // any other value opens PuTongActivity with an int tid extra of 1.
                        if ("200".equals(SPHelper.getTid()) || "201".equals(SPHelper.getTid())) {
                            showSuccessDialog("1");
                        } else {
                            Intent intent = new Intent(getActivity(), PuTongActivity.class);
                            intent.putExtra("tid", 1);
                            startActivity(intent);
                        }
                        break;
                    case R.id.home_fragment_ptxc:
                        // Only a stored tid of "200" shows the dialog here; every other value,
                        // including "201", opens PTActivity on page 0.
                        if (!"200".equals(SPHelper.getTid())) {
                            Intent intent = new Intent(getActivity(), PTActivity.class);
                            intent.putExtra("page", 0);
                            startActivity(intent);
                        } else {
                            showSuccessDialog("5");
                        }
                        break;
                    case R.id.home_fragment_djxc:
                        if (!"200".equals(SPHelper.getTid())) {
                            Intent intent = new Intent(getActivity(), JJActivity.class);
                            intent.putExtra("page", 1);
                            startActivity(intent);
                        } else {
                            showSuccessDialog("4");
                        }
                        break;
                    // Tile taps pass the tid of the banners2 entry at the tile's index.
                    case R.id.img_xsqg: {
                        Intent intent = new Intent(getActivity(), TuiJianCheYuanMoreActivity.class);
                        intent.putExtra("tid", banners2.get(0).getTid());
                        startActivity(intent);
                        break;
                    }

                    case R.id.img_myjx: {
                        Intent intent = new Intent(getActivity(), TuiJianCheYuanMoreActivity.class);
                        intent.putExtra("tid", banners2.get(1).getTid());
                        startActivity(intent);
                        break;
                    }
                    case R.id.img_dbc: {
                        Intent intent = new Intent(getActivity(), TuiJianCheYuanMoreActivity.class);
                        intent.putExtra("tid", banners2.get(2).getTid());
                        startActivity(intent);
                        break;
                    }
                    // The two "more" links pass fixed tid strings, "5" here and "6" for the other
                    // list.
                    case R.id.ly_more_new: {
                        Intent intent = new Intent(getActivity(), TuiJianCheYuanMoreActivity.class);
                        intent.putExtra("tid", "5");
                        startActivity(intent);
                        break;
                    }
                    case R.id.ly_more_cheyuan: {
                        Intent intent = new Intent(getActivity(), TuiJianCheYuanMoreActivity.class);
                        intent.putExtra("tid", "6");
                        startActivity(intent);
                        break;
                    }
                    case R.id.tv_more_tejia: {
                        Intent intent = new Intent(getActivity(), TeJiaCheActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case R.id.homefragment_kefu:
                        startActivity(new Intent(getActivity(), ServiceActivity.class));
                        break;
                }
            }
        }
    }

    /**
     * Only scanner results are handled; a null data intent is ignored, otherwise the decoded text
     * is shown in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN) {
            if (null != data) {
                String result = data.getStringExtra(DECODED_CONTENT_KEY);
                Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
                MyUtils.titleToast(getActivity(), "解码结果：" + result);
            }

        }
    }


    /**
     * reason picks the message: "1" to "3" ask for company verification and "4" or "5" for
     * real-name verification. On confirm, "3", "4" and "5" open IndividualRZActivity and other
     * values open InquireCompanyActivity. Callers here pass "1", "4" and "5"; an unmatched reason
     * leaves the message unset.
     */
    private void showSuccessDialog(final String reason) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);// 定义一个弹出框对象
        dialog.setTitle("提示");
        if ("1".equals(reason)) {
            dialog.setMessage("极速销车发布，用户权限需要通过公司认证，请先进行公司认证！");
        } else if ("2".equals(reason)) {
            dialog.setMessage("特价销车发布，用户权限需要通过公司认证，请先进行公司认证！");
        } else if ("3".equals(reason)) {
            dialog.setMessage("车圈发布，用户权限需要通过公司认证，请先进行公司认证！");
        } else if ("4".equals(reason)) {
            dialog.setMessage("竞价寻车发布，用户权限需要通过实名认证，请先进行实名认证！");
        } else if ("5".equals(reason)) {
            dialog.setMessage("普通寻车发布，用户权限需要通过实名认证，请先进行实名认证！");
        }
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("3".equals(reason) || "4".equals(reason) || "5".equals(reason)) {
                    Intent intent = new Intent(context, IndividualRZActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, InquireCompanyActivity.class);
                    startActivity(intent);
                }

            }
        });
        // The cancel button has no listener, so it only closes the dialog.
        dialog.setNegativeButton("取消", null);
        AlertDialog alertDialog = dialog.create();
        // Taps outside do not close the dialog, so the user must choose one of the two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
