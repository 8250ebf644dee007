/*
 * Shows two tabs, task and verification, each a fragment held in a CustomViewPager. Setup is split
 * across BaseActivity hooks: loadViewLayout sets the layout, binds views and creates the fragment
 * list, setListener wires back and the tab headers, and processLogic builds the pages. Selecting a
 * page recolors the headers and resizes the pager to that page.
 */
package com.welnevex.mineactivity.tcrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TCRecordActivity extends BaseActivity {



    private ImageView back;
    private LinearLayout task;
    private TextView task_text;
    private TextView task_line;
    private LinearLayout verification;
    private TextView verification_text;
    private TextView verification_line;
    private CustomViewPager viewPager;
    private List<Fragment> fragments;

    /**
     * Only calls super; layout and wiring happen in the hook methods below.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tc_record);
        findViewById();
        // The list must exist before processLogic runs, since initActivity clears it and fills it.
        fragments = new ArrayList<>();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is the task fragment and page 1 the verification fragment, matching the
                // order in which initActivity adds them.
                viewPager.setCurrentItem(0);
            }
        });
        verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    @Override
    protected void processLogic() {
        initActivity();
    }

    private void findViewById(){
        back = (ImageView) findViewById(R.id.tc_record_back);
        task = (LinearLayout) findViewById(R.id.tc_record_task);
        task_text = (TextView) findViewById(R.id.tc_record_task_text);
        task_line = (TextView) findViewById(R.id.tc_record_task_line);
        verification = (LinearLayout) findViewById(R.id.tc_record_verification);
        verification_text = (TextView) findViewById(R.id.tc_record_verification_text);
        verification_line = (TextView) findViewById(R.id.tc_record_verification_line);
        viewPager = (CustomViewPager) findViewById(R.id.tc_record_viewpager);

    }

    /**
     * Clearing first means a repeat call rebuilds exactly two pages instead of appending more.
     * Each fragment gets the pager through setViewPager. The change listener is registered after
     * setCurrentItem(0), so the first page's height comes from the explicit resetHeight(0) at the
     * end.
     */
    private void initActivity(){
        fragments.clear();
        TaskFragment taskFragment = new TaskFragment();
        taskFragment.setViewPager(viewPager);
        VerificationFragment verificationFragment = new VerificationFragment();
        verificationFragment.setViewPager(viewPager);
        fragments.add(taskFragment);
        fragments.add(verificationFragment);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                chooseitem(position);
                viewPager.resetHeight(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        /**
         * ViewPager可以动态缩放高度
         */
        viewPager.resetHeight(0);
    }

    /**
     * Position 0 shows the task header in blue with its underline and the verification header in
     * black1 with no underline; position 1 does the reverse. Any other position leaves both
     * headers unchanged.
     */
    private void chooseitem(int position){
        switch (position) {
            case 0:
                task_text.setTextColor(getResources().getColor(R.color.blue));
                task_line.setVisibility(View.VISIBLE);
                verification_text.setTextColor(getResources().getColor(R.color.black1));
                verification_line.setVisibility(View.GONE);
                break;
            case 1:
                task_text.setTextColor(getResources().getColor(R.color.black1));
                task_line.setVisibility(View.GONE);
                verification_text.setTextColor(getResources().getColor(R.color.blue));
                verification_line.setVisibility(View.VISIBLE);
                break;
        }
    }

}
