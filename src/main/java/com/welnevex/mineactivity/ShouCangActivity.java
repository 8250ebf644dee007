/*
 * Shows three fragments in a ViewPager behind three tab labels, each tab with an underline view.
 * loadViewLayout looks up the views, creates the fragment list and wires the adapter in
 * initActivity. Each tab label's click jumps the pager to that tab's page. When a page is
 * selected, chooseitem colours the matching label blue and shows its underline, while it greys and
 * hides the other two. The list order, the click indexes and the chooseitem cases all use 0 for
 * FindCarFragment, 1 for CarResourceFragment and 2 for CarTextFragment, so they must change
 * together.
 */
package com.welnevex.mineactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.collectionFragment.CarResourceFragment;
import com.welnevex.mineactivity.collectionFragment.CarTextFragment;
import com.welnevex.mineactivity.collectionFragment.FindCarFragment;

import java.util.ArrayList;
import java.util.List;

public class ShouCangActivity extends BaseActivity {

    private ImageView back;
    private ViewPager viewPager;
    private TextView findCar_text, carResource_text, carText_text;
    private TextView findCar_line, carResource_line, carText_line;

    /**
     * Filled once in initActivity. The adapter reads it in every getItem and getCount call, so it
     * must exist before initActivity runs.
     */
    private List<Fragment> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_shou_cang);

        // Views must be found and the list created before initActivity, which uses both.
        findViewById();
        list = new ArrayList<>();
        initActivity();
    }

    @Override
    protected void setMainUI() {


    }



    @Override
    protected void setListener() {
        // These listeners use the fields that findViewById filled in loadViewLayout.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findCar_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        carResource_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        carText_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void initActivity() {
        list.add(new FindCarFragment());
        list.add(new CarResourceFragment());
        list.add(new CarTextFragment());
        // The pager opens on page 0. The change listener is attached afterwards, so onPageSelected
        // is not fired for this first page and chooseitem does not run for it here.
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instances. FragmentPagerAdapter asks for a position only
                // when the fragment manager holds no fragment for it yet.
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
                // Fires for tab clicks and swipes alike, keeping the highlight in step with the
                // page shown.
                chooseitem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void chooseitem(int position) {
        // Only positions 0 to 2 match a case. With getCount at 3 this pager never selects any
        // other position.
        switch (position) {
            case 0:
                findCar_text.setTextColor(getResources().getColor(R.color.blue));
                findCar_line.setVisibility(View.VISIBLE);
                carResource_text.setTextColor(getResources().getColor(R.color.black1));
                carResource_line.setVisibility(View.GONE);
                carText_text.setTextColor(getResources().getColor(R.color.black1));
                carText_line.setVisibility(View.GONE);
                break;
            case 1:
                findCar_text.setTextColor(getResources().getColor(R.color.black1));
                findCar_line.setVisibility(View.GONE);
                carResource_text.setTextColor(getResources().getColor(R.color.blue));
                carResource_line.setVisibility(View.VISIBLE);
                carText_text.setTextColor(getResources().getColor(R.color.black1));
                carText_line.setVisibility(View.GONE);
                break;
            case 2:
                findCar_text.setTextColor(getResources().getColor(R.color.black1));
                findCar_line.setVisibility(View.GONE);
                carResource_text.setTextColor(getResources().getColor(R.color.black1));
                carResource_line.setVisibility(View.GONE);
                carText_text.setTextColor(getResources().getColor(R.color.blue));
                carText_line.setVisibility(View.VISIBLE);
                break;

        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }

    };
    /**
     * 初始化控件
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.shouchang_activity_back);
        viewPager = (ViewPager) findViewById(R.id.collcetion_viewpager);
        findCar_text = (TextView) findViewById(R.id.collection_find_car_text);
        // The underlines are TextViews used only for their visibility, switched in chooseitem.
        findCar_line = (TextView) findViewById(R.id.collection_find_car_line);
        carResource_text = (TextView) findViewById(R.id.collection_car_resource_text);
        carResource_line = (TextView) findViewById(R.id.collection_car_resource_line);
        carText_text = (TextView) findViewById(R.id.collection_car_text_text);
        carText_line = (TextView) findViewById(R.id.collection_car_text_line);

    }
}
