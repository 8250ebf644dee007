// Stand-in for the immersive status bar library (com.gyf.barlibrary): sets the status bar colour through the activity's window and fits a title bar under it.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Collects the settings for one activity's window and applies them in init(): the status bar
 * colour (transparent unless statusBarColor was given); fitsSystemWindows on the content root so
 * the content starts below the bar; with a title bar, the content is drawn under the status bar
 * and the title bar grows by the bar's height so its own content stays below it.
 */
public class ImmersionBar {

    private static final int TITLE_BAR_PADDED = 0x7f0f1b01;

    private final Activity mActivity;
    private int mStatusBarColor = Color.TRANSPARENT;
    private boolean mFits;
    private View mTitleBar;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** The status bar colour, as a colour resource. */
    public ImmersionBar statusBarColor(int statusBarColorRes) {
        mStatusBarColor = mActivity.getResources().getColor(statusBarColorRes);
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFits = fits;
        return this;
    }

    public ImmersionBar titleBar(View titleBar) {
        mTitleBar = titleBar;
        return this;
    }

    public void init() {
        if (mActivity == null || Build.VERSION.SDK_INT < 21) return;
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mStatusBarColor);
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (mFits && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
            content.getChildAt(0).requestApplyInsets();
        }
        if (mTitleBar != null) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (mTitleBar.getTag(TITLE_BAR_PADDED) == null) {
                int statusBarHeight = statusBarHeight();
                ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
                if (lp != null && lp.height > 0) lp.height += statusBarHeight;
                mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusBarHeight,
                        mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
                mTitleBar.setTag(TITLE_BAR_PADDED, Boolean.TRUE);
            }
        }
    }

    private int statusBarHeight() {
        int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Ends this activity's settings; nothing is held past init(), so there is nothing to release. */
    public void destroy() {
    }
}
