/*
 * Shows the merchant's used-coupon records in a paged list with pull-to-refresh and load-more.
 * currPage and lastPage are shared between the swipe callbacks and the request callbacks. A
 * load-more raises currPage before the request, and every failure path lowers it again, so a retry
 * asks for the same page. A refresh resets both fields and replaces the list. Tapping a row opens
 * one of two detail screens, chosen by the coupon's status.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.UseCouponsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RechargeSellActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    /**
     * swiperFresh包，swiperFresh控件
     */
    protected SwipeRefreshLayout mSwipeLayout;
    /**
     * swiperFresh包，listview控件
     */
    protected ListView listView;
    /**
     * Page to request, starting at 1; it is only ever at most one ahead of the last page that
     * loaded.
     */
    private int currPage = 1;
    UseCouponsAdapter rebateAdapter;
    LinearLayout ll_empty;
    /**
     * Set once the server's total_page is not greater than currPage; only onMyRefresh clears it.
     */
    boolean lastPage=false;//是否是最后一页


    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_sell;
    }

    @Override
    protected void initView() {
        // Filled with page 1 by setList, and extended by addAll for later pages.
        rebateAdapter=new UseCouponsAdapter(mContext);
        ll_empty = getViewById(R.id.ll_empty);
        mSwipeLayout = getViewById(R.id.id_swipe_ly);
        listView = getViewById(R.id.listView);
        listView.setAdapter(rebateAdapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        // 设置刷新圈的颜色
        mSwipeLayout
                .setColor(
                        android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
        // 设置分页加载模式
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        // 分页条件不满全屏幕的时候是否继续加载分页，true为继续
        mSwipeLayout.setLoadNoFull(false);
        // First load of page 1, run once the refresh and load listeners are attached.
        selectCollectionRecord();
    }
    /**
     * 获取已使用券记录
     */
    private void selectCollectionRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", String.valueOf(currPage));
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_getUsedCoupons, params,new OkHttpClientManager.ResultCallback<String>(){
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                // Example: a load-more from page 2 moves currPage to 3; if that request fails,
                // currPage goes back to 2 and the next load asks for page 3 again.
                if (currPage > 1) currPage--;
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // The empty view replaces the list only when no rows are loaded at all, so a
                // failed load-more keeps the rows already shown.
                if (rebateAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    mSwipeLayout.setVisibility(View.GONE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                    mSwipeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                        // A rejected request also undoes the page step; page 1 is never rolled
                        // back below 1.
                        if (currPage > 1) currPage--;
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject body = jsonObject.getJSONObject("body");
                    // The "coupons" array is turned back into a string so Gson can map it to
                    // UsedCoupons through the generic TypeToken.
                    ArrayList<UsedCoupons> list=gson.fromJson(body.getJSONArray("coupons").toString(),new TypeToken<ArrayList<UsedCoupons>>(){}.getType());
                    int total_page=body.getInt("total_page");
                    // Example: total_page 3 with currPage 3 sets lastPage, and the next load-more
                    // only shows a toast. A total_page of 0 on page 1 also sets it.
                    if (total_page<=currPage){
                        lastPage=true;
                    }
                    // Page 1 (initial load or refresh) replaces the rows; later pages are
                    // appended.
                    if (currPage==1){
                        rebateAdapter.setList(list);
                    }else {
                        rebateAdapter.addAll(list);
                    }

                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        mSwipeLayout.setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        mSwipeLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A parse failure keeps the items already shown, rolls back the page and updates visibility.
                    checkoutRefreshIsOver();
                    if (currPage > 1) currPage--;
                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        mSwipeLayout.setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        mSwipeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Stops whichever swipe indicator is active; the else-if clears only one of them per call.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks OkHttpClientManager to cancel, keyed by the same URL the list requests are posted
        // to.
        OkHttpClientManager.cancel(ApiUtil.get_getUsedCoupons);
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    /**
     * 加载分页
     */
    public void onLoadMore() {
        // No request is sent past the last page; the load spinner is stopped here because no
        // callback will do it.
        if (lastPage){
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
            return;
        }
        currPage++;
        selectCollectionRecord();
    }

    /**
     * 下拉刷新
     */
    public void onMyRefresh() {
        // Reset before the request so that the page-1 response replaces the list and paging can
        // continue.
        currPage = 1;
        lastPage = false;
        selectCollectionRecord();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UsedCoupons item = (UsedCoupons) parent.getItemAtPosition(position);
        Bundle bundle=new Bundle();
        bundle.putSerializable("tag",item);
        // Status "4" opens RechargeSellInfoActivity; any other value, including null, opens
        // RechargerSellInfoOkActivity. The selected UsedCoupons is passed to both under "tag".
        if ("4".equals(item.getCouponStatus())){
            goActivity(RechargeSellInfoActivity.class,bundle);
        } else {
            goActivity(RechargerSellInfoOkActivity.class,bundle);
        }
    }
}
