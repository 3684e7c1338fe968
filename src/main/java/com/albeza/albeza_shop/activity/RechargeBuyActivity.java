/*
 * Lists the merchant's coupons page by page in a swipe list. currPage and lastPage are the shared
 * paging state. onMyRefresh resets them to page 1, and onLoadMore moves to the next page unless
 * the last page was reached. Both then call selectCollectionRecord, whose failure paths step
 * currPage back after a page beyond the first fails. Each successful page merges two coupon arrays
 * into the adapter. Tapping a row passes that coupon to the purchase detail screen.
 * checkoutRefreshIsOver stops the active swipe indicator when a request ends.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CouponsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CouponsMoney;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 充值购买
 */

public class RechargeBuyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,
        AdapterView.OnItemClickListener {
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    CouponsAdapter rebateAdapter;
    LinearLayout ll_empty;
    /**
     * A 1-based page number sent as "page". onLoadMore increments it before the request, so every
     * failure path must undo that increment.
     */
    private int currPage = 1;
    /**
     * Set once the server's total_page is not above currPage. It blocks further loads until
     * onMyRefresh clears it.
     */
    boolean lastPage = false;

    @Override
    protected void initView() {
        rebateAdapter = new CouponsAdapter(mContext);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        listView.setAdapter(rebateAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_buy;
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        // The first request uses page 1 from the field initializer.
        selectCollectionRecord();
    }

    /**
     * 分页查询抵用券列表
     */
    private void selectCollectionRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", String.valueOf(currPage));
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_getCoupons, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                // Rollback example: if loading page 3 fails, currPage returns to 2 and the next
                // pull asks for page 3 again. Page 1 never drops to 0.
                if (currPage > 1) {
                    currPage--;
                }
                showToast(getString(R.string.network_err));
                if (rebateAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // The indicator is stopped before parsing, so it ends even when parsing throws.
                // The second call in the catch then finds both flags false and does nothing.
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    JsonHeader mJsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (mJsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonOB = new JSONObject(response).getJSONObject("body");
                        JSONArray arr = jsonOB.getJSONArray("disCoupons");
                        JSONArray arr1 = jsonOB.getJSONArray("avaiCoupons");
                        // total_page is the server's page count, compared with currPage below.
                        int totalCount = jsonOB.getInt("total_page");
                        ArrayList<CouponsMoney> in_List = gson.fromJson(arr.toString(), new TypeToken<ArrayList<CouponsMoney>>() {
                        }.getType());
                        ArrayList<CouponsMoney> ef_List = gson.fromJson(arr1.toString(), new TypeToken<ArrayList<CouponsMoney>>() {
                        }.getType());


                        //disCoupons 的条目类型标记为 1
                        for (CouponsMoney money : in_List) {
                            // Only disCoupons entries are marked with item type 1, so the adapter
                            // can tell the two kinds apart. avaiCoupons entries keep the item type
                            // the model gives them.
                            money.setItemType(1);
                        }
                        //第一页时清空旧数据
                        if (currPage == 1) {
                            // Page 1, from the first load or a refresh, replaces the old data.
                            // Later pages are appended.
                            rebateAdapter.clearALL();
                        }
                        rebateAdapter.addEf_List(ef_List);
                        rebateAdapter.addIn_List(in_List);
                        // Both lists are handed over first, and setAllList is called last on every
                        // successful page.
                        rebateAdapter.setAllList();
                        // Example: with total_page 3, loading page 3 sets lastPage. A total_page
                        // of 0 also marks page 1 as the last.
                        if (totalCount <= currPage) {
                            lastPage = true;
                        }
                        if (rebateAdapter.getCount() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                    } else {
                        // A server-reported failure also rolls back the page so the same page can
                        // be retried.
                        if (currPage > 1) {
                            currPage--;
                        }
                        showToast(mJsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (currPage > 1) {
                        currPage--;
                    }
                    showToast(getString(R.string.network_err));
                    checkoutRefreshIsOver();
                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * 结束刷新或加载状态
     */
    public void checkoutRefreshIsOver() {
        // Clears one flag per call, checking refreshing before loading.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.get_getCoupons);
    }


    @Override
    public void onLoad() {
        onLoadMore();
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    public void onLoadMore() {
        // At the last page no request is sent; the toast shows and the load indicator is stopped.
        if (lastPage) {
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
            return;
        }
        currPage++;
        selectCollectionRecord();
    }

    public void onMyRefresh() {
        // Resets both fields so that load-more works again after a refresh.
        currPage = 1;
        lastPage = false;
        selectCollectionRecord();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's item is read through the parent and cast to CouponsMoney, then passed under
        // the key "tag".
        CouponsMoney recharge = (CouponsMoney) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", recharge);
        goActivity(RechargeBuyInfoActivity.class, bundle);
    }
}
