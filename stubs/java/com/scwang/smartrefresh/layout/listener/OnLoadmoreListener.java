// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): the load-more listener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls up at the end of the content or scrolls to its end, or on autoLoadmore. */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
