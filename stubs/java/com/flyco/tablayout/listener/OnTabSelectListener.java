// Stand-in for the tab layout library (com.flyco.tablayout): the callback for taps on a tab.
package com.flyco.tablayout.listener;

/** onTabSelect for a tap on another tab, onTabReselect for a tap on the current one. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
