// Stand-in for SmartRefreshLayout 1.0.x's RefreshState (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.constant;

/** Where a pull stands; the header and footer show a text for each. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullToUpLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
