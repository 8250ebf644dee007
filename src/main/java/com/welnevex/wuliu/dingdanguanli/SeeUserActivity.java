/*
 * Shows another user's profile, identified by the uid intent extra, and lets the viewer follow or
 * unfollow that user. processLogic starts one profile request. Its answer fills the header, the
 * certification labels and the follow button. The user's tid then picks one of two bodies: below
 * 300, a paged RecyclerView of lobby entries loaded through getDataList; otherwise a two-tab
 * ViewPager holding VacancyFragment and LineFragment. The inherited params map is rebuilt before
 * every request. page, listLobby and tagFollow are shared between the click handlers and the
 * network callbacks.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welnevex.Entity.LobbyBean;
import com.welnevex.Entity.SeeUserBean;
import com.welnevex.R;
import com.welnevex.adapter.HeLobbyAdapter;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.homefragment.LineFragment;
import com.welnevex.fragment.homefragment.VacancyFragment;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.view.CommonLoadingView;
import com.welnevex.wuliu.qiangkongwei.GlideCircleTransform;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SeeUserActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private FrameLayout refresh;
    private CommonLoadingView loadingView;
    LinearLayout llUser;
    TextView tvLobby;
    /**
     * Target user's id from the intent. It is sent as tuid in every request and is also passed to
     * both tab fragments.
     */
    public String uid;
    private RecyclerView recyclerView;
    private HeLobbyAdapter adapter;
    /**
     * Handed to HeLobbyAdapter by reference, so appending here and calling notifyDataSetChanged
     * refreshes the rows. It stays null until initRecyclerView runs.
     */
    private List<LobbyBean.DataBean> listLobby;
    /**
     * 1-based page index sent as idx. It is raised before each load-more and lowered again by one
     * when that request fails.
     */
    private int page = 1;
    private ImageView circleImageView;
    private TextView tvName, tvRegion, tvCompany, tvQita, tvYyzz;
    private LinearLayout authentication;
    private TextView tvVacancy, tvLine;
    private View viewVacancy, viewLine;
    private ViewPager viewPager;
    private TextView tvFollow;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_see_user);
    }

    /**
     * The views must be bound here before setListener runs, because setListener registers clicks
     * on tvVacancy, tvLine and tvFollow.
     */
    @Override
    protected void setMainUI() {
        uid = getIntent().getStringExtra("uid");
        System.out.println("uid--->" + uid);
        loadingView = findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refresh = findViewById(R.id.refresh);

        circleImageView = findViewById(R.id.iv_head_see);
        tvName = findViewById(R.id.tv_user_name_see);
        tvRegion = findViewById(R.id.tv_user_region_see);
        tvCompany = findViewById(R.id.tv_company_see);
        tvQita = findViewById(R.id.tv_qita_see);
        tvYyzz = findViewById(R.id.tv_yyzz_see);
        authentication = findViewById(R.id.ll_authentication_see);
        tvLobby = findViewById(R.id.tv_floating_see);
        llUser = (LinearLayout) findViewById(R.id.ll_floating_see);

        tvVacancy = findViewById(R.id.tv_vacancy_see);
        tvLine = findViewById(R.id.tv_line_see);
        viewVacancy = findViewById(R.id.view_vacancy_see);
        viewLine = findViewById(R.id.view_line_see);
        tvFollow = findViewById(R.id.tv_follow_see);
        viewPager = findViewById(R.id.viewpager_see);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back_see).setOnClickListener(this);

        tvVacancy.setOnClickListener(this);
        tvLine.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getDataInit();
    }

    /**
     * Called only from jsonDataInit on the below-300 branch. Pull-to-refresh is switched off, so
     * load-more is the only way to fetch further pages.
     */
    private void initRecyclerView() {
        listLobby = new ArrayList<>();
        //列表刷新
        refreshLayout.setEnableRefresh(false);
        //初始化上拉加载下一页
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request so getDataList sends the next index. Its
                // error callback undoes this.
                page += 1;
                System.out.println("页码--》" + page);
                getDataList();
                // Ends the load-more indicator after a fixed 2000 ms delay, not when the response
                // arrives.
                refreshlayout.finishLoadmore(2000);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HeLobbyAdapter(SeeUserActivity.this, R.layout.item_he_lobby, listLobby);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_see:
                finish();
                break;

            case R.id.tv_follow_see:
                // The label and tagFollow flip before the request, and follow sends the new value.
                // A failed request flips both back, so the button returns to its state before the
                // tap.
                if (tagFollow == 1) {
                    tagFollow = 0;
                    tvFollow.setText("+ 关注");
                    follow();
                } else {
                    tagFollow = 1;
                    tvFollow.setText("取消关注");
                    follow();
                }
                break;

            case R.id.tv_vacancy_see:
                viewPager.setCurrentItem(0);
                break;

            case R.id.tv_line_see:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Follow state: 1 means followed, and the button offers 取消关注; 0 means not followed, and it
     * shows + 关注. jsonDataInit seeds it from fstat.
     */
    private int tagFollow;

    /**
     * 关注
     */
    private void follow() {
        // Posts tuid and the already toggled tagFollow as focus. For example, tapping + 关注 sets
        // tagFollow to 1 and posts focus=1.
        params = new HashMap<>(2);
        params.put("tuid", uid);
        params.put("focus", tagFollow + "");

        HttpUtils.getInstance().OkHttpPostTicket(true, "http://m.2.carlogistics.example/v2/default/mine/focus.json?do=save", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the toggle made in onClick, restoring the label and tagFollow to what
                // they were before the tap.
                DialogManager.getInstnce().dismissNormalDialog();
                if (tagFollow == 1) {
                    tagFollow = 0;
                    tvFollow.setText("+ 关注");
                } else {
                    tagFollow = 1;
                    tvFollow.setText("取消关注");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private List<Fragment> list;

    /**
     * fragment标签
     */
    private void FragmentTab() {
        // Both fragments get the same Bundle, so both read the same tuid. Position 0 is
        // VacancyFragment and 1 is LineFragment, matching the tv_vacancy_see and tv_line_see click
        // targets.
        list = new ArrayList<>();
        VacancyFragment vacancyFragment = new VacancyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tuid", uid);
        vacancyFragment.setArguments(bundle);
        list.add(vacancyFragment);

        LineFragment lineFragment = new LineFragment();
        lineFragment.setArguments(bundle);
        list.add(lineFragment);

        //默认选中第一页
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Colors the selected tab's text and shows only its underline. This runs on swipes
                // and also when onClick's setCurrentItem changes the page.
                switch (position) {
                    case 0:
                        tvVacancy.setTextColor(getResources().getColor(R.color.main_select_color));
                        tvLine.setTextColor(getResources().getColor(R.color.black));
                        viewVacancy.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.INVISIBLE);

                        break;
                    case 1:
                        tvVacancy.setTextColor(getResources().getColor(R.color.black));
                        tvLine.setTextColor(getResources().getColor(R.color.main_select_color));
                        viewVacancy.setVisibility(View.INVISIBLE);
                        viewLine.setVisibility(View.VISIBLE);

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    //起始网络请求
    private void getDataInit() {
        Intent it = getIntent();
        params = new HashMap<>();
        // The tid extra decides which extra supplies lid: tid 4 sends fid, tid 5 sends lid, and
        // any other value sends cid. For example, tid 3 with cid 17 posts tid=3, lid=17.
        if (it.getStringExtra("tid").equals("4")) {
            params.put("tid", it.getStringExtra("tid"));
            params.put("lid", it.getStringExtra("fid"));
            params.put("tuid", uid);
        } else if (it.getStringExtra("tid").equals("5")) {
            params.put("tid", it.getStringExtra("tid"));
            params.put("lid", it.getStringExtra("lid"));
            params.put("tuid", uid);
        } else {
            params.put("tid", it.getStringExtra("tid"));
            params.put("lid", it.getStringExtra("cid"));
            params.put("tuid", uid);
        }

        MyUtils.getHttps(SeeUserActivity.this, true, params, "http://m.2.carlogistics.example/v2/default/user/info.json?", new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // An ecode of 83 leaves the screen unfilled. Any other value goes on to
                    // parsing, including a missing ecode, which optInt reads as 0.
                    int ecode = jsonObject.optInt("ecode");
                    if (ecode != 83) {
                        jsonDataInit(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 数据解析
     *
     * @param response
     */
    private void jsonDataInit(String response) {
        // Uses the inherited gson instance. An empty data array prints as [] and skips every view
        // update.
        SeeUserBean entity = gson.fromJson(response, SeeUserBean.class);
        if (!entity.getData().toString().equals("[]")) {
            Glide.with(SeeUserActivity.this).load(entity.getData().getUser().getHead()).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).transform(new GlideCircleTransform(SeeUserActivity.this)).into(circleImageView);
            tvName.setText(entity.getData().getUser().getUname());

            String region = entity.getData().getUser().getRtext();
            System.out.println("---------->" + region);
            if (region != null && !region.equals("null")) {
                tvRegion.setText("地区：" + region);
            } else {
                tvRegion.setText("地区：无");
            }
            // The user's tid splits the layout: below 300 shows the lobby list, while 300 and
            // above show the vacancy and line tabs. setAuthentication reads the same value for its
            // labels.
            int tid = Integer.valueOf(entity.getData().getUser().getTid());
            setAuthentication(tid);
            if (tid < 300) {
                String b = "";
                List<String> brand = entity.getData().getUser().getBrands();
                // Joins brand names with 、, so [A, B, C] becomes A、B、C. With no brands, tvCompany
                // keeps its layout visibility.
                if (brand.size() > 0) {
                    for (int i = 0; i < brand.size(); i++) {
                        if (b.equals("")) {
                            b = brand.get(i);
                        } else {
                            b = b + "、" + brand.get(i);
                        }
                    }
                    tvCompany.setVisibility(View.VISIBLE);
                    tvCompany.setText(b);
                }
                tvLobby.setVisibility(View.VISIBLE);
                refresh.setVisibility(View.VISIBLE);
                initRecyclerView();

                System.out.println("用户端");
                //请求网络，拿到集合
                getDataList();
            } else {
                viewPager.setVisibility(View.VISIBLE);
                llUser.setVisibility(View.VISIBLE);
                FragmentTab();
            }

            // fstat 0 means not followed; any other value is treated as followed.
            if (entity.getData().getUser().getFstat() == 0) {
                tagFollow = 0;
                tvFollow.setText("+ 关注");
            } else {
                tagFollow = 1;
                tvFollow.setText("取消关注");
            }

        } else {
            System.out.println("数据为空");
        }
    }

    //用户端，拿去大厅数据
    private void getDataList() {
        // Requests the current page of the target user's lobby entries. The body is parsed as a
        // bare JSON array of LobbyBean.DataBean. A parse failure is handled like an empty page:
        // only finishRefresh runs.
        params = new HashMap<>();
        params.put("tuid", uid);
        params.put("idx", page + "");
        HttpUtils.getInstance().OkHttpGet(SeeUserActivity.this, true, "http://m.2.carlogistics.example/v2/default/user/info.json?do=carry_list", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Rolls back the increment from onLoadmore so a retry asks for the same page. page
                // is never lowered below 1.
                if (page > 1) {
                    page -= 1;
                }
                refreshLayout.finishRefresh();
                loadingView.loadError();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("response-->" + response);
                Gson gson = new GsonBuilder().create();
                Type type = new TypeToken<ArrayList<LobbyBean.DataBean>>() {
                }.getType();
                List<LobbyBean.DataBean> bean;
                try {
                    bean = gson.fromJson(response, type);
                } catch (JsonSyntaxException e) {
                    bean = null;
                }
                if (bean != null && !bean.isEmpty()) {
                    //如果page==1，清空集合
                    if (page <= 1) {
                        listLobby.clear();
                    }

                    listLobby.addAll(bean);

                    // The threshold assumes ten items per page. After page 1, s is 9, so ten
                    // loaded rows (10 > 9) trigger autoLoadmore for page 2, while nine or fewer
                    // switch load-more off. After page 2, s is 19.
                    int s = (page - 1) * 10 + 9;
                    if (listLobby.size() > s) {
                        refreshLayout.autoLoadmore();
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                    adapter.notifyDataSetChanged();
                    if (listLobby.size() > 0) {
                        loadingView.loadSuccess();
                    } else {
                        loadingView.loadSuccess(true);
                    }

                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefresh();
                }

            }
        });
    }

    /**
     * Maps tid to certification views. 200 and 300 hide the whole block; 201 and 301 hide only
     * tvQita; 202 to 205 show a company label plus tvYyzz; 302 and 303 show a label without
     * tvYyzz. Any other tid leaves the layout defaults.
     */
    public void setAuthentication(int tid) {
        if (tid == 200 || tid == 300) {
            authentication.setVisibility(View.GONE);
        } else if (tid == 201 || tid == 301) {
            tvQita.setVisibility(View.GONE);
        } else if (tid == 202) {
            tvQita.setVisibility(View.VISIBLE);
            tvQita.setText("资源公司认证");
            tvYyzz.setVisibility(View.VISIBLE);
        } else if (tid == 203) {
            tvQita.setVisibility(View.VISIBLE);
            tvQita.setText("展厅公司认证");
            tvYyzz.setVisibility(View.VISIBLE);
        } else if (tid == 204) {
            tvQita.setVisibility(View.VISIBLE);
            tvQita.setText("4S店认证");
            tvYyzz.setVisibility(View.VISIBLE);
        } else if (tid == 205) {
            tvQita.setVisibility(View.VISIBLE);
            tvQita.setText("贸易公司认证");
            tvYyzz.setVisibility(View.VISIBLE);

        } else if (tid == 302) {
            tvQita.setVisibility(View.VISIBLE);
            tvQita.setText("个人司机认证");
        } else if (tid == 303) {
            tvQita.setVisibility(View.VISIBLE);
            tvQita.setText("公司物流认证");
        }
    }

}
