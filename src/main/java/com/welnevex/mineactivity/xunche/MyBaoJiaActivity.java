/*
 * Hosts the quote list as three swipeable tabs: quoting, awaiting deposit and expired. intData
 * builds the fragments once, and a FragmentStatePagerAdapter that never removes them serves those
 * fragments to the pager. Selecting a page calls refresh() on that page's fragment. The starting
 * tab comes from the "n" intent extra.
 */
package com.welnevex.mineactivity.xunche;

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
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyBaoJiaActivity extends BaseActivity{
    private MyAdapter adapter;
    private ImageView back;
    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout noContent;
    private List<Map<String, String>> maps;

    private int n=1;
    private Thread thread;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private String[] title = new String[]{"正在报价中", "待付诚意金","已失效"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.fragment_my_bao_jia);
        findViewById();
        // The starting tab, 0 if absent; this local hides the field n. For example n = 2 opens the
        // expired tab.
        int n = getIntent().getIntExtra("n", 0);
        // The fragment list must be filled before the adapter is set, since getItem reads it.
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
            public void onClick(View view) {
                MyBaoJiaActivity.this.finish();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes the newly shown page; the list entry is the attached instance because
                // instantiateItem writes it back.
                fragments.get(position).refresh();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    protected void processLogic() {
    }
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Clears first so a repeat call never leaves more than three fragments; the add order must
     * match the title order.
     */
    private void intData() {
        fragments.clear();
        fragments.add(new ZhengZaiBJFragment());
        fragments.add(new DaiFuCYJFragment());
        fragments.add(new ExpiredFragment());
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
            // Page count comes from title (3), which must equal the number of fragments.
            return title.length;
        }

        //判断title
        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        /**
         * Left empty, so pages are never removed and each fragment stays added once shown.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An already added fragment is returned as is; otherwise the superclass creates it
            // through getItem and the result is stored back into the list.
            if (fragments.get(position).isAdded()) return fragments.get(position);
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (BaseFragment) item);
            return item;
        }
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.my_baojia_back);
        mTabLayout = (TabLayout) findViewById(R.id.my_baojia_mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.my_baojia_mViewPager);
    }

}
