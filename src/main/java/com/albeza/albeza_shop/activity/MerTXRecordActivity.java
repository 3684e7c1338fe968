/*
 * Paged list of withdrawal records for the merchant stored in UserData, built on
 * ABBaseRefreshActivity with pull-to-refresh and load-more. txRecordApi posts the merchant number,
 * the filters and pageNum. A successful reply supplies body.nextPage and the body.cashDetail list;
 * page 1 replaces the adapter contents and later pages are appended. The filter button opens
 * MerAndTradeQuery in "withdrawals" mode with request code 107, and its result replaces the
 * filters and reloads from page 1. Refresh clears every filter, and load-more stops once the
 * server reports nextPage "0".
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.TXRecordAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * desc:提现记录
 */

public class MerTXRecordActivity extends ABBaseRefreshActivity<TXInfo> {
    /**
     * Page number sent to the server, from 1; reset to 1 by refresh and by a new filter.
     */
    private int pageNum = 1;
    private String beginTime = "";//查询开始时间
    private String endTime = "";//查询结束时间
    private String status = "";//提现状态
    /**
     * Last value of body.nextPage from the server; "0" stops load-more, and the initial empty
     * string lets the first load-more go ahead.
     */
    private String nextPage = "";

    @Override
    protected void initView() {
        super.initView();
        titleBar.setShowRight(View.GONE);
        titleBar.setRightText(mContext.getResources().getString(R.string.filter));
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MerAndTradeQuery.class);
                intent.putExtra("tag", "withdrawals");
                startActivityForResult(intent, 107);
            }
        });
        // Both pull directions are enabled; the first page is requested right after the listeners
        // are set.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);//下拉刷新、上拉加载
        txRecordApi();
    }

    @Override
    public ABBaseAdapter<TXInfo> getListAdapter() {
        return new TXRecordAdapter(mContext, 1);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.tixian_record);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long longposition) {

    }

    @Override
    public void onMyRefresh() {
        // Refresh drops any active filter and the current rows, then asks again for the first
        // page.
        pageNum = 1;
        beginTime = "";
        endTime = "";
        status = "";
        listAdapter.removeAll();
        txRecordApi();
        checkoutRefreshIsOver();
    }

    @Override
    public void onLoadMore() {
        // The request is skipped when the server has said there are no more pages, and the refresh
        // indicator is closed because no reply will come.
        if("0".equals(nextPage)){
            showToast(mContext.getResources().getString(R.string.last_page_tips));
            checkoutRefreshIsOver();
            return;
        }
        pageNum++;
        txRecordApi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            listAdapter.removeAll();
            // The filter screen returns the withdrawal state under "level", because in withdrawals
            // mode its level group holds the states.
            status = data.getStringExtra("level");
            // Epoch strings from the filter are turned into year-month-day strings for the request
            // parameters.
            beginTime= TimeUtil.longToYMDStr(data.getStringExtra("startDate"));
            endTime = TimeUtil.longToYMDStr(data.getStringExtra("endDate"));
            pageNum = 1;
            txRecordApi();
        }
    }

    private void txRecordApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from the user data saved in preferences.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("status", status);//提现状态
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("pageNum", "" + pageNum);

        OkHttpClientManager.postAsyn(ApiUtil.super_withdrawals_record, params,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                        // A failed later page steps pageNum back, so the next load-more asks for
                        // the same page again; page 1 is never decremented.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                        LogUtils.d("txRecordApi : response = " + response);
                        try {
                            Gson gson = new Gson();
                            JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                            // Only a succeeded header leads to reading body; otherwise the
                            // header's error message is shown and the list is left as it was.
                            if (jsonHeader.getHeader().getSucceed()) {
                                JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                                nextPage = jsonObject.getString("nextPage");
                                Type listType = new TypeToken<List<TXInfo>>() {
                                }.getType();
                                List<TXInfo> txInfos = gson.fromJson(jsonObject.getJSONArray("cashDetail").toString(), listType);

                                // Page 1 replaces the list, which covers both refresh and a new
                                // filter; later pages are appended.
                                if (pageNum == 1) {
                                    listAdapter.setList(txInfos);
                                } else {
                                    listAdapter.addAll(txInfos);
                                }
                            } else {
                                showToast(jsonHeader.getHeader().getErrMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                });

    }
}
