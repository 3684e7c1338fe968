/*
 * Lists the merchant's incoming profit-share records page by page from the cloudPayProfitDetail
 * endpoint, with operType "IN". The first page is requested from eventOnClick, and a load gesture
 * at the end of the list advances currPage. The shared callback replaces the adapter list on page
 * 1 and appends on later pages, then sets lastPage from the body's "object" value. Failures roll
 * currPage back, the empty view takes the list's place whenever the adapter holds no rows, and
 * onDestroy cancels any pending request by its tag.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ProfitInInfoActivity;
import com.albeza.albeza_shop.adapter.ProfitInAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerchantProfit;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分润收入明细
 */
public class ProfitInFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    LinearLayout ll_empty;
    protected ProfitInAdapter listAdapter;
    /**
     * Page for the next request; it is advanced before a load request and restored on any failure,
     * never going below 1.
     */
    private int currPage = 1;// 当前页数
    /**
     * Set by each successful response; while true, a load gesture only shows a toast.
     */
    boolean lastPage = false;// 是否最后一页

    @Override
    protected void initView() {
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        listAdapter = new ProfitInAdapter(mContext);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void eventOnClick() {
        // 上下拉刷新
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);

        listView.setOnItemClickListener(this);


        // The first page is requested here, after the listeners are set, so its callback can stop
        // the swipe indicators.
        selectSettleRecord();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profitin;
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
        // With lastPage true no request is sent, so the load indicator has to be stopped here.
        if (lastPage) {
            showToast("暂无数据");
            checkoutRefreshIsOver();
        } else {
            currPage += 1;
            selectSettleRecord();
        }
    }

    /**
     * A refresh asks for page 1 again, so the response replaces the rows rather than appending,
     * and lastPage is recomputed from it.
     */
    public void onMyRefresh() {
        currPage = 1;
        selectSettleRecord();
    }

    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The clicked row's MerchantProfit is passed to the detail activity as a Serializable
        // under "tag".
        MerchantProfit bean = (MerchantProfit) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", bean);
        goActivity(ProfitInInfoActivity.class, bundle);
    }

    /**
     * 分润明细
     */
    private void selectSettleRecord() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("operType", "IN");
        params.put("pageNum", currPage + "");

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                // Rolls back the page that onLoadMore advanced, and the guard keeps it at least 1;
                // e.g. a failed page 3 leaves currPage at 2, so the next load asks for 3 again.
                if (currPage > 1) {
                    currPage -= 1;
                }
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                checkoutRefreshIsOver();
                LogUtils.d("onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jh = gson.fromJson(response, JsonHeader.class);
                    if (!jh.getHeader().getSucceed()) {
                        if (currPage > 1) {
                            currPage -= 1;
                        }
                        showToast(jh.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        Type type = new TypeToken<ArrayList<MerchantProfit>>() {
                        }.getType();
                        ArrayList<MerchantProfit> list = gson.fromJson(body.getJSONArray("MerchantProfit").toString(), type);
                        // Page 1 replaces the adapter contents; later pages append to them.
                        if (currPage == 1) {
                            listAdapter.setList(list);
                        } else {
                            listAdapter.addAll(list);
                        }
                        // 返回的 object 不大于当前页时即为最后一页
                        int lastPageParam = body.getInt("object");
                        // For example, object 3 at currPage 2 still allows loading, while at
                        // currPage 3 it marks the last page.
                        if (lastPageParam <= currPage) {
                            lastPage = true;
                        } else {
                            lastPage = false;
                        }
                    }
                } catch (Exception e) {
                    // A parse failure, including a missing body field, is rolled back the same way
                    // as a server error but shows no toast.
                    checkoutRefreshIsOver();
                    if (currPage > 1) {
                        currPage -= 1;
                    }
                    e.printStackTrace();
                }
                // Runs after every response, successful or not; with no rows, the empty view
                // replaces the swipe layout, which also hides the list and its gestures.
                if (listAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    mSwipeLayout.setVisibility(View.GONE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                    mSwipeLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        OkHttpClientManager.postAsyn(ApiUtil.cloudPayProfitDetail, params,
                callback, ApiUtil.cloudPayProfitDetail);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same URL was passed as the tag to postAsyn, so this cancels any request still
        // pending when the fragment is destroyed.
        OkHttpClientManager.cancel(ApiUtil.cloudPayProfitDetail);
    }

}
