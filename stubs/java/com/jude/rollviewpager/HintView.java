// Stand-in for the banner pager library (com.jude.rollviewpager): the page indicator a RollPagerView shows.
package com.jude.rollviewpager;

/** An indicator told how many pages there are and which one shows. */
public interface HintView {

    void initView(int length, int gravity);

    void setCurrent(int current);
}
