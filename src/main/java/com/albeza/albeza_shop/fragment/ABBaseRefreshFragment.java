/*
 * Base for list screens with pull-to-refresh and load-more. initView finds the swipe layout and
 * the list and installs the adapter from the subclass's getListAdapter. eventOnClick then wires
 * both gestures and item clicks to this fragment, so it relies on initView having set those
 * fields. Gesture callbacks forward to onMyRefresh and onLoadMore, and checkoutRefreshIsOver stops
 * the indicator once the data arrives.
 */
package com.albeza.albeza_shop.fragment;

import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

/**
 * ListView下拉刷新与上拉加载更多
 */
public abstract class ABBaseRefreshFragment<T> extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    //下拉控件
    protected SwipeRefreshLayout mSwipeLayout;

    protected ListView listView;
    protected ABBaseAdapter<T> listAdapter;


    @Override
    protected void initView() {
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        // The adapter is requested once and kept in listAdapter; this is the instance the ListView
        // shows.
        listAdapter = getListAdapter();
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //从底部上拉加载
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    public abstract void onMyRefresh();

    @Override
    public void onLoad() {
        onLoadMore();
    }

    public abstract void onLoadMore();

    /**
     * Clears one indicator per call: when refreshing is on, only it is cleared, and the loading
     * flag is left as it is.
     */
    public void checkoutRefreshIsOver() {

        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview;
    }

    /**
     * 获取listView Adpter
     */
    public abstract ABBaseAdapter<T> getListAdapter();


}
