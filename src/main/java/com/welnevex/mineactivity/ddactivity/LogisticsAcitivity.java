/*
 * Hosts a two-tab screen where a TabLayout is tied to a ViewPager whose pages are a
 * transaction-list fragment and a finished-list fragment. loadViewLayout inflates the layout,
 * binds the views and fills the fragment list before attaching the adapter, because the adapter
 * reads that list for its pages. An int extra "n" picks the starting tab, and the back image
 * finishes the activity. The pager adapter keeps each fragment alive instead of destroying it when
 * it scrolls away.
 */
package com.welnevex.mineactivity.ddactivity;

import android.os.Bundle;
import android.os.PersistableBundle;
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

public class LogisticsAcitivity extends BaseActivity {

    private TabLayout mTabLayout;
    /**
     * Tab titles; their count also sets the page count, so it must match the number of fragments
     * added in intData.
     */
    private String[] title = {"交易中", "已签收"};
    private ViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView back;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_logistic_type);
        findViewById();
        // A missing extra defaults to 0, the first tab; a value of 1 opens the second tab.
        int n = getIntent().getIntExtra("n",0);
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
    private class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return title.length;
        }

        //tabLayout标题
        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        //复写此方法，不销毁fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        //因为 上面复写了 destroyItem不去销毁fragment，所以要手动添加fragment，先判断 fragment状态再判断是否添加
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);
            // Because destroyItem never removes pages, a fragment may already be attached;
            // returning it directly keeps it from being added to the FragmentManager a second
            // time.
            if (fragment.isAdded()) {
                return fragments.get(position);
            }
            return super.instantiateItem(container, position);
        }
    }

    private void intData() {
        // Clearing first keeps the list at exactly two entries if this runs again, so positions 0
        // and 1 line up with the two titles.
        fragments.clear();
        fragments.add(new LogisticsTransactionFragment());
        fragments.add(new LogisticsFinishFragment());


    }
    private void findViewById() {
        // back must be bound before setListener attaches its click handler.
        back = (ImageView) findViewById(R.id.purch_car_activity_back);
        mTabLayout = (TabLayout) findViewById(R.id.purch_car_activity_mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.purch_car_activity_mViewPager);
    }
}
