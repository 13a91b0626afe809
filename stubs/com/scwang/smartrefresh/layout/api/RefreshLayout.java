// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by any registry), written for this project: a pull-to-refresh built on androidx SwipeRefreshLayout.
package com.scwang.smartrefresh.layout.api;

/** The layout as a refresh listener sees it. */
public interface RefreshLayout {
    /** Ends the refresh after delayed milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
