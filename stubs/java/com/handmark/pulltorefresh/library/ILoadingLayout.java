// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh): the labels of the pull header and footer.
package com.handmark.pulltorefresh.library;

/**
 * Texts a {@link PullToRefreshBase} shows in its header and footer while the user pulls, after
 * the pull passed the release point, and while a refresh runs.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
