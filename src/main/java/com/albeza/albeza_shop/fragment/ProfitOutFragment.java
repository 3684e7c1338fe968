/*
 * Lists the merchant's profit withdrawal records page by page. Each request posts merchantNo,
 * operType OUT and pageNum to cloudPayProfitDetail, then calls setList for page 1 or addAll for
 * later pages, and reads the total page count to know when to stop. Pulling from the end fetches
 * the next page, and refresh restarts at page 1. currPage is advanced before a load and stepped
 * back when it fails, so the same page can be requested again.
 */
package com.albeza.albeza_shop.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ProfitOutAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerchantOutProfit;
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

/**
 * 分润提现明细（收益记录的“提现”页）：cloudPayProfitDetail，operType=OUT
 */
public class ProfitOutFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    LinearLayout ll_empty;
    protected ProfitOutAdapter listAdapter;
    /**
     * 1-based number of the last requested page, sent as pageNum.
     */
    private int currPage = 1;
    /**
     * Recomputed from the server's page count after each successful response; while it is true,
     * onLoad makes no request.
     */
    boolean lastPage = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profitin;
    }

    @Override
    protected void initView() {
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        listAdapter = new ProfitOutAdapter(mContext);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        // Listeners are attached before the first request, and page 1 is fetched as soon as the
        // views are built.
        selectProfitOut();
    }

    @Override
    public void onLoad() {
        if (lastPage) {
            showToast("暂无数据");
            // No request is sent here, so the load spinner has to be ended now.
            checkoutRefreshIsOver();
        } else {
            // Advanced before the request; the callbacks undo the step if the load fails.
            currPage += 1;
            selectProfitOut();
        }
    }

    @Override
    public void onRefresh() {
        currPage = 1;
        selectProfitOut();
    }

    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    private void selectProfitOut() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("operType", "OUT");
        params.put("pageNum", currPage + "");
        OkHttpClientManager.postAsyn(ApiUtil.cloudPayProfitDetail, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Closed on error as well; otherwise the pull indicator would keep spinning.
                checkoutRefreshIsOver();
                dismissProgressDialog();
                // Page 1 is never decremented. For example, a failed load of page 3 returns
                // currPage to 2, so the next pull asks for page 3 again.
                if (currPage > 1) currPage -= 1;
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jh = gson.fromJson(response, JsonHeader.class);
                    if (!jh.getHeader().getSucceed()) {
                        if (currPage > 1) currPage -= 1;
                        showToast(jh.getHeader().getErrMsg());
                    } else {
                        // The success flag is parsed with Gson, while the MerchantProfit array and
                        // the page count are read with org.json.
                        JSONObject body = new JSONObject(response).getJSONObject("body");
                        ArrayList<MerchantOutProfit> list = gson.fromJson(body.getJSONArray("MerchantProfit").toString(),
                                new TypeToken<ArrayList<MerchantOutProfit>>() {
                                }.getType());
                        if (currPage == 1) {
                            listAdapter.setList(list);
                        } else {
                            listAdapter.addAll(list);
                        }
                        // object 为总页数
                        lastPage = body.getInt("object") <= currPage;
                    }
                } catch (Exception e) {
                    // A parse failure leaves the list and lastPage as they were, and the
                    // empty-view check below still runs.
                    e.printStackTrace();
                }
                // Shows the placeholder and hides the list together, based on everything the
                // adapter holds across all loaded pages.
                boolean empty = listAdapter.getCount() == 0;
                ll_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
                mSwipeLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        }, ApiUtil.cloudPayProfitDetail);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this URL, which is the tag passed as postAsyn's last
        // argument.
        OkHttpClientManager.cancel(ApiUtil.cloudPayProfitDetail);
    }
}
