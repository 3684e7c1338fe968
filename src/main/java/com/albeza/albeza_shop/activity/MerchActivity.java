/*
 * List screen titled "商户消息" that uses MerchAdapter; its item-click, refresh and load-more handlers
 * are empty.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.adapter.MerchAdapter;
import com.albeza.shop_library.adapter.ABBaseAdapter;

public class MerchActivity extends ABBaseRefreshActivity<String> {
    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public ABBaseAdapter<String> getListAdapter() {
        return new MerchAdapter(mContext);
    }

    @Override
    public String getTitleString() {
        return "商户消息";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Refresh and load-more do nothing here, so no code in this class puts items into the adapter.
     */
    @Override
    public void onMyRefresh() {

    }
}
