// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): the pull-down listener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls the content down past the threshold, or on autoRefresh. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
