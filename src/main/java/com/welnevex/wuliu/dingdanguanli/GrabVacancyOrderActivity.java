/*
 * Shows order lists split into eight tabs, each tab backed by its own fragment in a paged view,
 * and keeps a count badge on each tab up to date. onCreate builds the fragments in title order,
 * binds the pager to the tab strip, then fetches the counts once. A broadcast receiver registered
 * for the action string "GrabVacancyOrderActivity" fetches them again whenever that broadcast
 * arrives, until onDestroy unregisters it. The counts come from a signed GET request whose JSON
 * reply holds one number per tab, and each number sets or hides the badge at the matching index.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welnevex.R;
import com.welnevex.view.NoScrollViewPager;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.wuliu.dingdanguanli.fragment.VacancyOrderAllFragment;
import com.welnevex.wuliu.dingdanguanli.fragment.VacancyOrderCompleteFragment;
import com.welnevex.wuliu.dingdanguanli.fragment.VacancyOrderCrosstownFragment;
import com.welnevex.wuliu.dingdanguanli.fragment.VacancyOrderPendingFragment;
import com.welnevex.wuliu.dingdanguanli.fragment.VacancyOrderPendingVehicleFragment;
import com.welnevex.wuliu.dingdanguanli.fragment.VacancyOrderPickFragment;
import com.welnevex.wuliu.dingdanguanli.fragment.VacancyOrderStartShipmentFragment;
import com.welnevex.wuliu.dingdanguanli.fragment.VacancyOrderTransportationFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabVacancyOrderActivity extends BaseActivity implements View.OnClickListener {
    private SlidingTabLayout slidingTabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Tab titles by position. MyPagerAdapter reads titles from here and pages from mFragments by
     * the same index, so both must keep the same length, eight here, and the same order.
     */
    private final String[] mTitles = {"全部", "待处理", "待提车","待启运","运输中", "已交车", "待交车","已完成"};
    /**
     * Filled once in onCreate with one fragment per title, index i holding the page for
     * mTitles[i].
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private MyBroadcastReceiver myBroadcastReceiver;
    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bj_order);
        ((TextView) findViewById(R.id.tv_title)).setText("抢空位订单");
        findViewById(R.id.iv_back).setOnClickListener(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Any broadcast sent with this exact action string triggers getNumber, which refreshes the
        // tab badges while the activity is alive.
        registerReceiver(myBroadcastReceiver, new IntentFilter("GrabVacancyOrderActivity"));
        // Picks the fragment by index so page order matches mTitles. The final else covers index 7
        // and would also catch any title added after it.
        for (int i = 0; i < mTitles.length; i++) {
            if(i==0){
                mFragments.add(new VacancyOrderAllFragment());
            }else   if(i==1){
                mFragments.add(new VacancyOrderPendingFragment());
            }else if(i==2){
                mFragments.add(new  VacancyOrderPickFragment());
            }else if(i==3){
                mFragments.add(new  VacancyOrderStartShipmentFragment());
            }else if(i==4){
                mFragments.add(new VacancyOrderTransportationFragment());
            }else if(i==5){
                mFragments.add(new  VacancyOrderCrosstownFragment());
            } else if(i==6){
                mFragments.add(new  VacancyOrderPendingVehicleFragment());
            } else{
                mFragments.add(new VacancyOrderCompleteFragment());
            }

        }
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // The adapter must be set before the tab layout is bound below, because the tab strip
        // builds its tabs from the adapter's page count and titles.
        viewPager.setAdapter(mAdapter);

        //ViewPager和TabLayout关联
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingtablayout);
        slidingTabLayout.setViewPager(viewPager);
        // Both callbacks are empty, so a tab tap only switches pages through the binding above.
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }
            @Override
            public void onTabReselect(int position) {
            }
        });
        // Runs last because its response handler writes to slidingTabLayout, which is only
        // assigned a few lines above.
        getNumber();

    }
    @Override
    protected void setMainUI() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(myBroadcastReceiver);

    }
    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so it is the one id handled.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //用pagerAdapter将数据和View关联起来
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position runs from 0 to getCount()-1, and getCount is the size of mFragments, so
            // mTitles needs at least that many entries.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
    /**
     * Ignores the intent's contents; receiving the broadcast is itself the signal to reload the
     * counts.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getNumber();
        }
    }
    /**
     * Fetches the per-tab order counts. It reads the login ticket first and returns without any
     * request if that throws. Otherwise it signs the ticket and a random integer with
     * MyUtils.getMd5 and sends all three as query parameters.
     */
    private void getNumber(){
        String ticket;
        try {
            ticket = MyUtils.getTicket(GrabVacancyOrderActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // nextInt can return a negative value, so the parameter may carry a minus sign; for
        // example -42 is sent as "-42". The same text goes into the signed map and into the URL,
        // so both use one value.
        int randomNum = random.nextInt();
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("ticket", ticket);
        stringStringMap.put("random", randomNum + "");
        String sign = MyUtils.getMd5(stringStringMap);
        String url = "http://m.2.cartransport.example/default/mine/expfreesale.json?do=count&ticket=" + ticket + "&random=" + randomNum
                + "&sign=" + sign;
        // onError does nothing, so after a failed request the badges keep whatever they last
        // showed.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                JSONObject jo = null;
                try {
                    // A reply that is not JSON, or one without a "data" object, throws
                    // JSONException. The catch below handles it and leaves every badge unchanged.
                    jo = new JSONObject(response);
                    JSONObject data = jo.getJSONObject("data");
                    // The same rule repeats for keys tab0 to tab7, each driving the tab at the
                    // matching index. optInt returns 0 for a missing or non-numeric key, so that
                    // tab's badge is hidden. Any nonzero value is shown as the badge number, and
                    // the badge offset for that tab is set with the values 0 and 10. For example,
                    // {"tab2":5} shows 5 on the third tab and hides the other seven.
                    if(data.optInt("tab0")==0){
                        slidingTabLayout.hideMsg(0);
                    }else{
                        slidingTabLayout.showMsg(0, data.optInt("tab0"));
                        slidingTabLayout.setMsgMargin( 0,  0, 10);
                    }
                    if(data.optInt("tab1")==0){
                        slidingTabLayout.hideMsg(1);
                    }else{
                        slidingTabLayout.showMsg(1, data.optInt("tab1"));
                        slidingTabLayout.setMsgMargin( 1,  0, 10);
                    }
                    if(data.optInt("tab2")==0){
                        slidingTabLayout.hideMsg(2);
                    }else{
                        slidingTabLayout.showMsg(2, data.optInt("tab2"));
                        slidingTabLayout.setMsgMargin( 2,  0, 10);
                    }
                    if(data.optInt("tab3")==0){
                        slidingTabLayout.hideMsg(3);
                    }else{
                        slidingTabLayout.showMsg(3, data.optInt("tab3"));
                        slidingTabLayout.setMsgMargin( 3,  0, 10);
                    }
                    if(data.optInt("tab4")==0){
                        slidingTabLayout.hideMsg(4);
                    }else{
                        slidingTabLayout.showMsg(4, data.optInt("tab4"));
                        slidingTabLayout.setMsgMargin( 4,  0, 10);
                    }
                    if(data.optInt("tab5")==0){
                        slidingTabLayout.hideMsg(5);
                    }else{
                        slidingTabLayout.showMsg(5, data.optInt("tab5"));
                        slidingTabLayout.setMsgMargin( 5,  0, 10);
                    }
                    if(data.optInt("tab6")==0){
                        slidingTabLayout.hideMsg(6);
                    }else{
                        slidingTabLayout.showMsg(6, data.optInt("tab6"));
                        slidingTabLayout.setMsgMargin( 6,  0, 10);
                    }
                    if(data.optInt("tab7")==0){
                        slidingTabLayout.hideMsg(7);
                    }else{
                        slidingTabLayout.showMsg(7, data.optInt("tab7"));
                        slidingTabLayout.setMsgMargin( 7,  0, 10);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
