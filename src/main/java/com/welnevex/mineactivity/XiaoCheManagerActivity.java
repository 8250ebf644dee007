/*
 * Lists the user's car-sale posts in two swipeable tabs, on sale and delisted, using a fixed list
 * of two fragments that a custom FragmentStatePagerAdapter keeps alive instead of recreating.
 * loadViewLayout finds the views and builds the fragment list before it creates the adapter and
 * binds the TabLayout, so that order must hold. Selecting a tab refreshes that tab's fragment and
 * shows the manage button only on the first tab. The manage button opens a bottom popup whose two
 * actions pass the first tab's rows to ManagerMultiChoice, one to delist all and one to update
 * all. A separate dialog flow queries a company verification endpoint and opens an inquiry screen
 * or a certification screen depending on whether data comes back.
 */
package com.welnevex.mineactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.base.BaseFragment;
import com.welnevex.mineactivity.renzheng.CompanyRZActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
import com.welnevex.mineactivity.xiaoche.ManagerMultiChoice;
import com.welnevex.mineactivity.xiaoche.QunXiaoCheFragment;
import com.welnevex.mineactivity.xiaoche.XiaoCheFragment;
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
 * 我的销车管理
 */
public class XiaoCheManagerActivity extends BaseActivity {

    private ImageView back;                                   // 左上角返回
    private TabLayout mTabLayout;                             // 标签页
    private ViewPager mViewPager;
    // 刷新数据
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop every page
            // and ask for them again; adapter is only assigned in loadViewLayout, so a message
            // handled before that would hit a null adapter.
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Shared with MyAdapter as the same object: index 0 is XiaoCheFragment and index 1 is
     * QunXiaoCheFragment, matching the order of title; the page listener and the popup cast by
     * these indexes.
     */
    private ArrayList<BaseFragment> lists = new ArrayList<BaseFragment>();
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * getPageTitle indexes this by page position while getCount uses lists.size(), so both must
     * stay at two entries.
     */
    private String[] title = {"在售", "已下架",};            // fragment的标题
    private MyAdapter adapter;
    private TextView activity_manager;
    private RelativeLayout layouttitle;
    private PopupWindow window;                               // 管理
    /**
     * Forwarded to the certification screens as "" + value, so an unset field arrives there as the
     * text "null".
     */
    private String istat, cstat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_xiao_che);
        findViewById();
        // initData fills lists and sets manager, and the adapter built on the next line needs
        // both.
        initData();
        adapter = new MyAdapter(manager, lists);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.xiaoche_manager_activity_back);
        mTabLayout = (TabLayout) findViewById(R.id.xiaoche_manager_activity_mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.xiaoche_manager_activity_mViewPager);
        activity_manager = (TextView) findViewById(R.id.xiaoche_manager_activity_manager);
        layouttitle = (RelativeLayout) findViewById(R.id.xiaoche_manager_activity_title);

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //返回到我的详情页面
                Intent intent = new Intent(XiaoCheManagerActivity.this, MainActivity.class);
                // CLEAR_TOP reuses an existing MainActivity in the task and removes the activities
                // above it; finish also closes this screen in case it is not among them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("position", 3);
                startActivity(intent);
                finish();
            }
        });
        activity_manager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //管理键
                showPopWindow();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /**
             * position 代表当前页面.
             * positionOffset 代表页面偏移百分比位置
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // The popup actions only act on tab 0, so the button is hidden everywhere else.
                if (position == 0) {
                    activity_manager.setVisibility(View.VISIBLE);
                } else {
                    activity_manager.setVisibility(View.GONE);
                }
                // position is always within lists because getCount returns lists.size().
                lists.get(position).refresh();//选项卡选择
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

    //极速销车认证
    private void showSuccessDialog(final String reason) {
        String tishi = "极速销车发布，用户权限需要通过公司认证，请先进行公司认证！";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_addactivity_attent, null);
        builder.setView(view);
        TextView tishiText = (TextView) view.findViewById(R.id.addativity_attent_tishi);
        Button cancle = (Button) view.findViewById(R.id.addativity_attent_del);
        Button certain = (Button) view.findViewById(R.id.addativity_attent_certain);
        // Only the exact string "1" keeps the company certification text; any other value switches
        // to the 4S store text, and a null reason throws NullPointerException here.
        if (reason.equals("1")) {
            tishiText.setText(tishi);
        } else {
            tishi = "特价销车发布，用户权限需要通过4S店认证，请先进行4S店认证！";
            tishiText.setText(tishi);
        }
        // show builds and displays the dialog that cancel dismisses; confirm starts the
        // verification query and leaves the dialog open.
        dialog = builder.show();
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        certain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                inquire_send();
            }
        });

    }

    private void inquire_send() {
        String ticket = null;
        try {
            // Any failure reading the ticket is only logged and leaves ticket null, so the isEmpty
            // check below skips the request.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            // nextInt may be negative; it is sent as decimal text, for example -42 becomes "-42".
            int radom = random.nextInt();
            String address1 = "http://m.2.autotrade.example/default/mine/verify.json?do=company";

            Map<String, String> map = new HashMap<String, String>();
            map.put("ticket", ticket);
            map.put("random", "" + radom);
            map.put("cname", "");
            // The response goes to inquire_json; onError is empty, so a failed request shows the
            // user nothing.
            MyUtils.getHttps(XiaoCheManagerActivity.this, true, map, address1,
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            inquire_json(response);
                        }
                    });
        }
    }

    private void inquire_json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject dataJosn = object.optJSONObject("data");
            // ecode "0" is success; any other code, or a missing one, shows the server's etext as
            // a toast.
            if (object.optString("ecode").equals("0")) {
                String datastr = object.optString("data");
                // optString gives "" when data is missing and "null" when it is a JSON null, and
                // both mean nothing is certified yet, so the inquiry screen opens; any other value
                // opens the certification screen.
                if (datastr.equals("") || datastr.equals("null")) {
                    Intent intent = new Intent(XiaoCheManagerActivity.this,
                            InquireCompanyActivity.class);
                    intent.putExtra("istat", "" + istat);
                    intent.putExtra("cstat", "" + cstat);
                    startActivity(intent);
                } else {
                    //证明认证了，重新认证或者查看认证
                    Intent intent = new Intent(XiaoCheManagerActivity.this,
                            CompanyRZActivity.class);
                    intent.putExtra("istat", "" + istat);
                    intent.putExtra("cstat", "" + cstat);
                    startActivity(intent);
                }
            } else {

                String dataStr = object.optString("etext");
                MyUtils.titleToast(this, dataStr);
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged, so no screen opens.
            e.printStackTrace();
        }

    }

    //更多
    private void showPopWindow() {
        // Builds a new popup on every call and replaces window, which the click handlers dismiss.
        View view = LayoutInflater.from(XiaoCheManagerActivity.this).inflate(R.layout.pop_manager, null);
        TextView off_shelf = (TextView) view.findViewById(R.id.pop_manager_off_shelf);
        TextView update = (TextView) view.findViewById(R.id.pop_manager_update);
        off_shelf.setText("全部下架");
        update.setText("全部更新");
        off_shelf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fragment = adapter.getCurrentFragment(mViewPager.getCurrentItem());
                // On the second tab this click does nothing and the popup stays open.
                if (mViewPager.getCurrentItem() == 0) {
                    XiaoCheFragment xiaoche = (XiaoCheFragment) fragment;
                    List<Map<String, String>> data = xiaoche.getData();
                    Intent intent = new Intent(XiaoCheManagerActivity.this, ManagerMultiChoice.class);
                    // The cast throws ClassCastException at runtime if getData returns a list type
                    // that is not Serializable.
                    intent.putExtra("data", (Serializable) data);
                    intent.putExtra("tid", "2");
                    // features "2" marks the delist-all action, against "1" for update-all below;
                    // tid "2" is the value this sale screen sends.
                    intent.putExtra("features", "2");
                    startActivity(intent);
                    window.dismiss();
                }


            }
        });
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fragment = adapter.getCurrentFragment(mViewPager.getCurrentItem());
                if (mViewPager.getCurrentItem() == 0) {
                    XiaoCheFragment xiaoche = (XiaoCheFragment) fragment;
                    List<Map<String, String>> data = xiaoche.getData();
                    Intent intent = new Intent(XiaoCheManagerActivity.this, ManagerMultiChoice.class);
                    intent.putExtra("data", (Serializable) data);
                    intent.putExtra("tid", "2");
                    // Same request as delist-all except features is "1".
                    intent.putExtra("features", "1");
                    startActivity(intent);
                    window.dismiss();
                }

            }
        });
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);  //窗口布局
        window.setFocusable(true); //重点  不加这个点击返回事件无法捕捉

        //白色背景
        ColorDrawable dw = new ColorDrawable(-1);
        window.setBackgroundDrawable(dw);

        // Lowers the whole activity window's alpha to 0.5 while the popup is open; the dismiss
        // listener below sets it back to 1.
        backgroundAlpaha(XiaoCheManagerActivity.this, 0.5f);//0.0-1.0
        window.setContentView(view);
        window.setOutsideTouchable(true);  //点击布局外部事件

        window.showAtLocation(view, Gravity.BOTTOM, 0, 0); //拉起窗口的位置

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpaha(XiaoCheManagerActivity.this, 1f);
            }
        });
    }

    /**
     * Writes alpha into the activity window's attributes, so the whole window turns translucent
     * rather than just being dimmed; FLAG_DIM_BEHIND is added on each call and never cleared, only
     * alpha is reset.
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    private void initData() {
        // Clearing first stops a second call from doubling the pages.
        lists.clear();
        lists.add(new XiaoCheFragment());
        lists.add(new QunXiaoCheFragment());
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // Adds its own QunXiaoCheFragment instance into the frame container; this is not the
        // instance held in lists.
        transaction.add(R.id.xunche_manager_activity_frame, new QunXiaoCheFragment());
        transaction.commit();
    }

    /**
     * Pages come straight from the activity's lists, and pages are never destroyed, so each
     * fragment keeps its view and state while the activity lives.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;
        private ArrayList<BaseFragment> fragments;

        public MyAdapter(FragmentManager fm, ArrayList<BaseFragment> lists) {
            super(fm);
            this.fm = fm;
            // Holds the activity's list itself, not a copy, so changes to lists appear after
            // notifyDataSetChanged.
            this.fragments = lists;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged treat all pages as removed, so each
            // one goes through instantiateItem again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        /**
         * Left empty so fragments that scroll out of range stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // 不销毁页面
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment already added to the FragmentManager is returned as is, skipping the
            // super path, which would try to add it again; otherwise super adds the instance from
            // getItem.
            if (lists.get(position).isAdded()) {
                return lists.get(position);
            } else {
                return super.instantiateItem(container, position);
            }
        }

        /**
         * Removes the given fragments through the activity's manager, not fm, and runs the
         * transaction at once so the removals are finished before the pager asks for its pages
         * again.
         */
        public void setFragments(ArrayList<Fragment> fragments) {
            if (fragments != null) {
                FragmentTransaction ft = manager.beginTransaction();
                for (Fragment f : fragments) {
                    ft.remove(f);
                }
                ft.commit();
                manager.executePendingTransactions();
            }
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];  //tab标题
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Reads the list entry at index, not the pager's live page; callers pass getCurrentItem.
         */
        public Fragment getCurrentFragment(int index) {
            return fragments.get(index);
        }
    }

}
