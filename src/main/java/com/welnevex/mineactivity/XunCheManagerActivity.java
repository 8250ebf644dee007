/*
 * Lists the user's car-search posts in three tabs (searching, in a deal, all) backed by three
 * fixed fragments, opening on the tab given by the "n" intent extra. The title bar opens the
 * bidding or general search publish screens and a manage popup that sends the first tab's rows to
 * ManagerMultiChoice for a bulk update. After the pager is set up, changeTitle asks the server for
 * per-tab counts and writes them into the tab labels. Switching tabs refreshes that tab's fragment
 * and shows the manage button only on the first tab.
 */
package com.welnevex.mineactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.addactivity.xunchepublishfragment.JJActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.PTActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.xiaoche.ManagerMultiChoice;
import com.welnevex.mineactivity.xunche.BusinessDealFragment;
import com.welnevex.mineactivity.xunche.SearchingCarFragment;
import com.welnevex.mineactivity.xunche.XunCheAllFragment;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻车管理
 */
public class XunCheManagerActivity extends BaseActivity {
    private TabLayout mTabLayout;           // 标签页
    private ViewPager mViewPager;
    /**
     * Order must match title; getCount returns title.length, so both lists must stay at three
     * entries.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private String[] title = {"寻车中", "交易中", "全部",};  // fragment的标题
    private MyAdapter adapter;
    private ImageView back;
    private TextView manager;
    private RelativeLayout layouttitle;
    private PopupWindow window;             // 管理
    private TextView competetext, generaltext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_xun_che2);
        findViewById();
        //初始化fragment&title
        intData();
        // A missing extra gives 0; for example n = 1 opens the in-deal tab with the manage button
        // hidden.
        int n = getIntent().getIntExtra("n", 0);  //0表示没传到   传入值为选择第几个页面 0寻车，1交易中，2全部
        adapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);//把viewpage和tablayout绑在一起
        mViewPager.setCurrentItem(n); //选中传入的页面
        // Set here directly because selecting page 0 on a new pager does not change the page, so
        // no selection event is reported for it.
        manager.setVisibility(n == 0 ? View.VISIBLE : View.GONE);
        // Runs after setupWithViewPager because the response handler writes into tabs that method
        // creates.
        changeTitle();
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.xunche_guanli_activity_back);
        mTabLayout = (TabLayout) findViewById(R.id.xunche_guanli_activity_mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.xunche_guanli_activity_mViewPager);
        competetext = (TextView) findViewById(R.id.xunche_manager_compete);
        generaltext = (TextView) findViewById(R.id.xunche_manager_general);
        manager = (TextView) findViewById(R.id.xunche_guanli_activity_manager);
        layouttitle = (RelativeLayout) findViewById(R.id.xunche_guanli_activity_title);

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //返回到我的详情页面
                Intent intent = new Intent(XunCheManagerActivity.this, MainActivity.class);
                // CLEAR_TOP reuses an existing MainActivity and removes the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("position", 3);
                startActivity(intent);
                finish();
            }
        });
        competetext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //发布竞价寻车
                Intent it = new Intent(XunCheManagerActivity.this, JJActivity.class);
                startActivity(it);
            }
        });
        generaltext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //发布普通寻车，不带参数
                Intent it = new Intent(XunCheManagerActivity.this, PTActivity.class);
                startActivity(it);
            }
        });
        manager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //管理
                showPopWindow();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    manager.setVisibility(View.VISIBLE);
                } else {
                    manager.setVisibility(View.GONE);
                }
                // position always indexes fragments, since the pager has title.length pages and
                // fragments holds the same number.
                fragments.get(position).refresh();//选项卡选择
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void processLogic() {

    }

    private void intData() {
        // Clearing first stops a second call from doubling the pages.
        fragments.clear();
        fragments.add(new SearchingCarFragment());
        fragments.add(new BusinessDealFragment());
        fragments.add(new XunCheAllFragment());
    }

    private class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];  //tab标题
        }

        /**
         * Left empty so pages out of range keep their fragments attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // 不销毁页面

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An already added fragment is returned directly, so super never tries to add the same
            // instance twice.
            if (fragments.get(position).isAdded()) {
                return fragments.get(position);
            } else {
                return super.instantiateItem(container, position);
            }
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every data change treat all pages as removed.
            return POSITION_NONE;
        }

        public Fragment getCurrentFragment(int index) {
            return fragments.get(index);
        }
    }

    private void showPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_manager, null);
        TextView off_shelf = (TextView) view.findViewById(R.id.pop_manager_off_shelf);
        TextView update = (TextView) view.findViewById(R.id.pop_manager_update);

        // Only the update-all action is offered on this screen.
        off_shelf.setVisibility(View.GONE);
        update.setText("全部更新");
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fragment = adapter.getCurrentFragment(mViewPager.getCurrentItem());
                // Only the searching tab has a bulk action; elsewhere the click does nothing and
                // the popup stays open.
                if (mViewPager.getCurrentItem() == 0) {
                    SearchingCarFragment xunche = (SearchingCarFragment) fragment;
                    List<Map<String, String>> data = xunche.getData();
                    Intent intent = new Intent(XunCheManagerActivity.this, ManagerMultiChoice.class);
                    intent.putExtra("data", (Serializable) data);
                    // tid "1" is the value this search screen sends, against "2" from the sale
                    // screen.
                    intent.putExtra("tid", "1");
                    intent.putExtra("features", "1");
                    startActivity(intent);
                    window.dismiss();
                }

            }
        });
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(-1);
        window.setBackgroundDrawable(dw);
        // Lowers the whole window's alpha while the popup is open; the dismiss listener sets it
        // back to 1.
        backgroundAlpaha(this, 0.5f);//0.0-1.0
        window.setContentView(view);
        window.setOutsideTouchable(true);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpaha(XunCheManagerActivity.this, 1f);
            }
        });

    }

    /**
     * Sets the activity window's alpha and adds FLAG_DIM_BEHIND; only alpha is reset later.
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void changeTitle() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a ticket no count request is made and the tabs keep their plain titles.
            return;
        }
        Random random = new Random();
        String rand = "" + random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", rand);
        // Sends the same ticket and random in the query that were signed through MyUtils.getMd5
        // over the map.
        String url = "https://m.2.autotrade.example/default/mine/find.json?do=count&ticket=" + ticket
                + "&random=" + rand + "&sign=" + MyUtils.getMd5(map);

        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt gives 0 when ecode is missing, so a reply without ecode is also taken
                    // as success.
                    if (object.optInt("ecode") == 0) {
                        // getJSONObject throws if data is missing, which the catch below only
                        // logs.
                        JSONObject data = object.getJSONObject("data");
                        int tab0 = data.optInt("tab0");
                        int tab1 = data.optInt("tab1");
                        int tab2 = data.optInt("tab2");

                        // Counts that are missing become 0; for example tab0 = 5 gives the label
                        // 寻车中(5).
                        mTabLayout.getTabAt(0).setText("寻车中(" + tab0 + ")");
                        mTabLayout.getTabAt(1).setText("交易中(" + tab1 + ")");
                        mTabLayout.getTabAt(2).setText("全部(" + tab2 + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
