/*
 * Abstract base for screens showing an ExpandableListView inside a swipe layout that can refresh
 * and load more. initView takes the adapter and title from the subclass. eventOnClick wires the
 * swipe callbacks and routes group and child taps to the subclass's onItemClick. onRefresh and
 * onLoad forward to onMyRefresh and onLoadMore, and checkoutRefreshIsOver hides the active
 * indicator when a request ends.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.InComeAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

public abstract class BaseExpRefreshActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,
        AdapterView.OnItemClickListener {
    protected ExpandableListView listView;
    protected SwipeRefreshLayout mSwipeLayout;
    protected InComeAdapter listAdapter;
    TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ab_refresh;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);

        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.refreshLayout);
        listView = (ExpandableListView) getViewById(R.id.listView);
        // Called once in initView, so the adapter returned here is the one instance that
        // listAdapter holds afterwards.
        listAdapter = getListAdapter();
        listView.setAdapter(listAdapter);
        titleBar.setTitleText(getTitleString());
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);
        // The expandable list hands row taps to its group and child listeners, not to onItemClick.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Converts the packed group position into a flat row index; for example, with
                // group 0 expanded to two children, group 1 is flat position 3. Returning false
                // lets the list still expand or collapse the group.
                onItemClick(parent, v, parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)), id);
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // For example, group 0 child 1 is flat position 2, because group 0's own row is
                // position 0. Returning true consumes the tap.
                onItemClick(parent, v, parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), id);
                return true;
            }
        });
    }

    public abstract InComeAdapter getListAdapter();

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
     * Clears at most one indicator per call, checking refresh first and loading only if no refresh
     * is running.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }
}
