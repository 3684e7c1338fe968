/*
 * Paged list of super push profit records. The first page loads once events are set up, refresh
 * resets pageNum to 1, load-more increments it, and the response callback either replaces or
 * appends the adapter contents. The end of the data is signalled by the server's nextPage string
 * rather than by a page count. The pending request is cancelled by its URL tag on destroy.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ProfitAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ProfitInfo;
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
 * 超级推的总收益明细（SuperPushFragment “总收益”进入）：super_push_profit_details 分页，
 * body.profitList 为收益记录，body.nextPage 为 "0" 时没有下一页
 */
public class TotalIncomeActivity extends ABBaseRefreshActivity<ProfitInfo> {
    private int pageNum = 1;
    /**
     * Starts empty so the first load-more is allowed; only the value "0" from the latest response
     * blocks further pages.
     */
    private String nextPage = "";

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        profitDetailsApi();
    }

    @Override
    public ABBaseAdapter<ProfitInfo> getListAdapter() {
        return new ProfitAdapter(mContext);
    }

    @Override
    public String getTitleString() {
        return "总收益";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onMyRefresh() {
        pageNum = 1;
        profitDetailsApi();
    }

    @Override
    public void onLoadMore() {
        // Any value other than "0" lets the request go ahead, including the empty start value and
        // "1".
        if ("0".equals(nextPage)) {
            showToast(getString(R.string.last_page_tips));
            checkoutRefreshIsOver();
            return;
        }
        pageNum++;
        profitDetailsApi();
    }

    private void profitDetailsApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("pageNum", "" + pageNum);
        OkHttpClientManager.postAsyn(ApiUtil.super_push_profit_details, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Undoes the increment from onLoadMore so a retry asks for the same page again,
                // while page 1 stays at 1.
                if (pageNum > 1) pageNum--;
                checkoutRefreshIsOver();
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
                        if (pageNum > 1) pageNum--;
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    // Read on every successful page, so a refresh that returns "0" also stops
                    // load-more until a later response changes it.
                    nextPage = body.getString("nextPage");
                    List<ProfitInfo> list = gson.fromJson(body.getJSONArray("profitList").toString(),
                            new TypeToken<List<ProfitInfo>>() {
                            }.getType());
                    // Page 1 replaces the list. For example, after pages 1 to 3 have loaded, a
                    // refresh shows only the new first page.
                    if (pageNum == 1) {
                        listAdapter.setList(list);
                    } else {
                        listAdapter.addAll(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.super_push_profit_details);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same URL string that profitDetailsApi passes as the request tag.
        OkHttpClientManager.cancel(ApiUtil.super_push_profit_details);
    }
}
