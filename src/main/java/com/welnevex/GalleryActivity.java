/*
 * Pages through image addresses, with a counter that follows the selected page. setMainUI fills
 * list and never leaves it null. setListener builds the pager adapter over it and updates the
 * counter on page changes, and processLogic picks the first page. The adapter and the index check
 * both read list, so they depend on setMainUI having run first.
 */
package com.welnevex;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnevex.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image pager. Extras: "list" (image addresses) and "n" (index shown first). A tap on
 * an image closes the screen.
 */
public class GalleryActivity extends BaseActivity {

    private ViewPager pager;
    private TextView index;
    private List<String> list;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_gallery);
    }

    @Override
    protected void setMainUI() {
        pager = (ViewPager) findViewById(R.id.gallery_pager);
        index = (TextView) findViewById(R.id.gallery_index);
        list = getIntent().getStringArrayListExtra("list");
        // A missing extra becomes an empty list, so getCount and the index check never meet null.
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    @Override
    protected void setListener() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView img = new ImageView(GalleryActivity.this);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each page loads its own image, showing the default logo while loading and when
                // loading fails.
                Glide.with(GalleryActivity.this).load(list.get(position)).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    protected void processLogic() {
        int n = getIntent().getIntExtra("n", 0);
        // An out-of-range index falls back to the first page. With an empty list, every n fails n
        // < size and becomes 0.
        if (n < 0 || n >= list.size()) {
            n = 0;
        }
        pager.setCurrentItem(n);
        showIndex(n);
    }

    private void showIndex(int position) {
        // 1-based counter: position 2 of 5 images shows 3/5. An empty list shows nothing rather
        // than 1/0.
        index.setText(list.isEmpty() ? "" : (position + 1) + "/" + list.size());
    }
}
