// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout (com.scwang.smartrefresh, not served by any
// registry); SmartRefreshLayout is the view that implements it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public interface RefreshLayout {
    RefreshLayout setRefreshHeader(ClassicsHeader header);

    RefreshLayout setRefreshFooter(ClassicsFooter footer);

    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    /** Opens the header and calls onRefresh as a pull would; false while a refresh or load runs. */
    boolean autoRefresh();

    /** Closes the header after the given milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Closes the footer after the given milliseconds. */
    RefreshLayout finishLoadmore(int delayed);
}
