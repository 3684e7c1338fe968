/*
 * A list screen with pull-to-refresh and load-more. Subclasses supply the adapter, the title and
 * two data callbacks, and this class wires the layout, list and swipe listeners. The library's
 * refresh and load events are passed on to onMyRefresh and onLoadMore. When a request finishes,
 * the subclass calls checkoutRefreshIsOver to hide whichever indicator is showing.
 */
package com.albeza.albeza_shop.activity;

import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.view.TitleBar;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

/**
 * @ClassName: ABBaseRefreshActivity
 * @Description: 带下拉刷新上拉加载的activity
 */
public abstract class ABBaseRefreshActivity <T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    TitleBar titleBar;

    protected SwipeRefreshLayout mSwipeLayout;

    protected ListView listView;

    protected ABBaseAdapter<T> listAdapter;

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        mSwipeLayout = getViewById(R.id.refreshLayout);
        listView = getViewById(R.id.listView);
        // getListAdapter is called only here, and its result is set on the list once, so
        // subclasses should change that adapter's data rather than return a new adapter later.
        listAdapter = getListAdapter();
        listView.setAdapter(listAdapter);
        titleBar.setTitleText(getTitleString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ab_refresh;
    }

    @Override
    protected void eventOnClick() {
        // The activity itself listens for refresh, load and item clicks, so subclasses answer
        // these events through the abstract methods and onItemClick.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);

        listView.setOnItemClickListener(this);

    }



    public abstract ABBaseAdapter<T> getListAdapter();
    public abstract String getTitleString();
    public abstract void onMyRefresh();
    public abstract void onLoadMore();

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }


    /**
     * Refresh is checked first, so one call clears at most one indicator; when neither is active
     * nothing changes.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }
}
