package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Stand-in for SmartRefreshLayout 1.0 (not served): pulled down to refresh. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
