/*
 * Sets up the consignment screen: a title chosen from the "bid" extra, a back button that closes
 * the screen, and two pages, LSFragment and ZBFragment. Both fragments receive that bid as a
 * string argument. MyAdapter pages through the fragments list and takes each tab title from titles
 * at the same index. The two arrays stay parallel: titles has two entries and initFragment adds
 * two fragments. onCreate must run findViewById before it uses the title or calls setListener.
 */
package com.welnevex.fragment.addactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.JingJiaTYfragment.LSFragment;
import com.welnevex.fragment.JingJiaTYfragment.ZBFragment;

import java.util.ArrayList;
import java.util.List;

public class JingjiaTYActivity extends BaseActivity {

    private ViewPager mViewPager;
    private ImageView mImageView;
    private TabLayout mTablLayout;
    private TextView title;
    private List<Fragment> fragments;
    /**
     * Tab labels in page order; getCount relies on this length, so it must match the number of
     * fragments added in initFragment.
     */
    private String[] titles = {"零散车","整板车"};
    private String bid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingjia_ty);
        findViewById();
        Intent intent = getIntent();
        // A missing extra falls back to 2, giving "2", so the title becomes 竞价托运; an extra of 1
        // gives "1" and 普通托运.
        bid = intent.getIntExtra("bid", 2)+"";
        title.setText("1".equals(bid)?"普通托运":"竞价托运");
        initFragment();
        // Must come after findViewById, since it dereferences mImageView.
        setListener();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void initFragment() {

        fragments = new ArrayList<>();
        LSFragment lsFragment = new LSFragment();
        // The same Bundle instance is handed to both fragments, so both see the same "bid" string.
        Bundle bundle = new Bundle();
        bundle.putString("bid", bid);
        lsFragment.setArguments(bundle);
        fragments.add(lsFragment);
        ZBFragment zbFragment = new ZBFragment();
        zbFragment.setArguments(bundle);
        fragments.add(zbFragment);
    }

    private void findViewById() {
            mImageView = (ImageView) findViewById(R.id.activity_jingjia_ty_back);
        title = (TextView) findViewById(R.id.activity_jingjia_ty_title);
    }


    /**
     * 标题的适配器
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the existing fragment object when it is already attached, and lets the
            // superclass attach it only the first time.
            boolean b = !fragments.get(position).isAdded();
            if(b){
               return super.instantiateItem(container, position);
            }else{
               return fragments.get(position);
            }
        }

        /**
         * Left empty, so pages scrolled out of range stay attached instead of being removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override//获取当前页面
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override//获取标题
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
