// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by any registry), written for this project: a pull-to-refresh built on androidx SwipeRefreshLayout.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
