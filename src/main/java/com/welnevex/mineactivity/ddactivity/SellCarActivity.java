/*
 * Shows the seller's orders screen as two tabbed pages, each a fragment paged by a ViewPager that
 * a TabLayout follows. loadViewLayout inflates the layout, binds the views and fills the fragment
 * list, and only then attaches the adapter and tabs, because the adapter reads that list.
 * setListener makes the back button close the screen.
 */
package com.welnevex.mineactivity.ddactivity;

import android.os.Bundle;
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

public class SellCarActivity extends BaseActivity {

    private ImageView back;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;

    /**
     * Page fragments in tab order. getItem reads this list while getCount and getPageTitle read
     * title, so index i here must match title[i].
     */
    private List<Fragment> lists = new ArrayList<>();
    /**
     * Its length fixes the page count at two.
     */
    private String[] title = {"交易中", "已签收"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sell_car);
        findViewById();
        initData();
        // The adapter is attached after initData so that getItem(0) and getItem(1) find fragments.
        // setupWithViewPager then builds one tab per page, labelled from getPageTitle.
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        // back is assigned by findViewById inside loadViewLayout, so that call must already have
        // run when this listener is set.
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
            return lists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment that is still added from an earlier call is returned as it is, so the
            // superclass is never asked to add it to the manager a second time.
            if (lists.get(position).isAdded()) {
                return lists.get(position);
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Clearing first keeps exactly two entries, in title order, if this runs again.
        lists.clear();
        lists.add(new SellTransactionFragment());
        lists.add(new SellFinishFragment());
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.xiaoche_guanli_activity_back);

        mTabLayout = (TabLayout) findViewById(R.id.xiaoche_guanli_activity_mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.xiaoche_guanli_activity_mViewPager);
    }

}
