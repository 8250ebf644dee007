/*
 * Hosts two tabs in a ViewPager, backed by a PurchTransactionFragment and a PurchFinishFragment,
 * with titles from title. loadViewLayout builds the views, fills fragments, attaches the pager
 * adapter, links the TabLayout and selects the page given by the intent extra "n" (0 when absent).
 * The back image finishes the activity.
 */
package com.welnevex.mineactivity.ddactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchCarActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView back;
    /**
     * getCount uses this array's length, so it must match the size of fragments.
     */
    private String[] title = {"交易中", "已签收"};
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_order_form);
        findViewById();

        // Page to open first: 0 selects the first tab and 1 the second.
        int n = getIntent().getIntExtra("n", 0);
        intData();
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.setCurrentItem(n);
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void intData() {
        // Clearing first keeps exactly two entries if this runs again.
        fragments.clear();
        fragments.add(new PurchTransactionFragment());
        fragments.add(new PurchFinishFragment());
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
            return title[position];
        }

        /**
         * Skips the superclass, so a page scrolled out of range stays in the fragment manager.
         * instantiateItem then returns that already-added fragment directly when the page comes
         * back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);
            if (fragment.isAdded()) { // 已添加的fragment直接复用
                return fragment;
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return title.length;
        }


    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.purch_car_activity_back);
        mTabLayout = (TabLayout) findViewById(R.id.purch_car_activity_mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.purch_car_activity_mViewPager);
    }


}
