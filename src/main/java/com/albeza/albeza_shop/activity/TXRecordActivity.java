/*
 * Paged list of withdrawal records built on ABBaseRefreshActivity. The first page loads once
 * events are wired, pull-to-refresh resets to page 1, and load-more advances the page. currPage
 * and lastPage are shared between these triggers and the response callback, which replaces the
 * list for page 1 and appends to it otherwise. The pending request is cancelled by its URL tag
 * when the screen is destroyed.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.TXRecordAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 钱包提现记录（WalletActivity 标题栏进入）：tx_record_url 分页，body.settleInfo 为记录，body.total_page 为总页数
 */
public class TXRecordActivity extends ABBaseRefreshActivity<TXInfo> {
    /**
     * Incremented before a load-more request and stepped back when that request fails over the
     * network or on the server.
     */
    private int currPage = 1;
    /**
     * Set from total_page after each successful response, and load-more refuses to request pages
     * beyond it.
     */
    private boolean lastPage = false;

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        txRecordApi();
    }

    @Override
    public ABBaseAdapter<TXInfo> getListAdapter() {
        return new TXRecordAdapter(mContext, 0);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.tixian_record);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onMyRefresh() {
        currPage = 1;
        txRecordApi();
    }

    @Override
    public void onLoadMore() {
        if (lastPage) {
            showToast(getString(R.string.last_page_tips));
            // Called even though no request is sent, so the load-more state ends here just as it
            // does after a response.
            checkoutRefreshIsOver();
            return;
        }
        currPage++;
        txRecordApi();
    }

    private void txRecordApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", "" + currPage);
        OkHttpClientManager.postAsyn(ApiUtil.tx_record_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                // Undoes the increment from onLoadMore, and page 1 is never decremented. For
                // example, a failed load of page 3 leaves currPage at 2, so the next load-more
                // asks for page 3 again.
                if (currPage > 1) {
                    currPage--;
                }
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        if (currPage > 1) {
                            currPage--;
                        }
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    // For example, total_page 3 on currPage 3 marks the last page; a total of 0 on
                    // page 1 also does.
                    lastPage = body.getInt("total_page") <= currPage;
                    List<TXInfo> list = gson.fromJson(body.getJSONArray("settleInfo").toString(),
                            new TypeToken<List<TXInfo>>() {
                            }.getType());
                    // Page 1 replaces the adapter contents so a refresh does not duplicate rows;
                    // later pages are appended.
                    if (currPage == 1) {
                        listAdapter.setList(list);
                    } else {
                        listAdapter.addAll(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.tx_record_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.tx_record_url);
    }
}
