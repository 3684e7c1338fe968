/*
 * Lists the merchant's device applications page by page in the refreshable list provided by
 * ABBaseRefreshActivity. Refresh resets currPage to 1, and load-more advances it unless the server
 * marked the last page. Each request posts the page number, then replaces or extends the adapter's
 * list from body.content. Failure paths step currPage back, so the next load-more asks for the
 * same page again. Tapping a row opens ApplyDetailsActivity with that record.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ApplyRecordAdapter;
import com.albeza.albeza_shop.model.ApplyRecordInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRecordActivity extends ABBaseRefreshActivity {
    /**
     * Both flags come from the last non-empty page returned; an empty page leaves them unchanged.
     */
    private boolean firstPage = true;
    private boolean lastPage = false;
    private int currPage = 1;
    ApplyRecordInfo recordInfo;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // The first page is requested here, right after the base class has wired its listeners.
        getApplyRecordApi();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_refresh_listview;
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new ApplyRecordAdapter(this);
    }


    public void getApplyRecordApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Pages start at 1. onMyRefresh or onLoadMore sets currPage before each later call.
        params.put("p", "" + currPage);

        OkHttpClientManager.postAsyn(ApiUtil.terminal_apply_record, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Stops whichever indicator started this request, on both the error and response
                // paths.
                checkoutRefreshIsOver();
                // Undoes the increment from onLoadMore; for example, a failed load of page 3
                // leaves currPage at 2. Page 1 is never decremented.
                if (currPage > 1) currPage--;
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                LogUtils.d("getApplyRecordApi : response = " + response);
                JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                if (!jsonHeader.getHeader().getSucceed()) {
                    showToast(jsonHeader.getHeader().getErrMsg());
                    if (currPage > 1) currPage--;
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                    String content = jsonObject.getJSONArray("content").toString();
                    Type type = new TypeToken<ArrayList<ApplyRecordInfo>>() {
                    }.getType();
                    List<ApplyRecordInfo> list = new Gson().fromJson(content, type);
                    // An empty or missing content array ends here, so the list keeps its rows and
                    // lastPage keeps its previous value.
                    if (list == null || list.size() <= 0) return;
                    firstPage = jsonObject.getBoolean("firstPage");
                    lastPage = jsonObject.getBoolean("lastPage");
                    // The server's firstPage flag, not currPage, decides whether the rows replace
                    // the list or are appended to it.
                    if (firstPage) {
                        listAdapter.setList(list);
                    } else {
                        listAdapter.addAll(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (currPage > 1) currPage--;
                }

            }
        });

    }

    @Override
    public String getTitleString() {
        return getResources().getString(R.string.apply_record);
    }


    @Override
    public void onMyRefresh() {
        currPage = 1;
        getApplyRecordApi();

    }

    @Override
    public void onLoadMore() {
        if (lastPage) {
            checkoutRefreshIsOver();
        } else {
            currPage++;
            getApplyRecordApi();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        recordInfo = (ApplyRecordInfo) parent.getAdapter().getItem(position);
        bundle = new Bundle();
        // The key must match the one ApplyDetailsActivity reads from its bundle.
        bundle.putSerializable("apply_record", recordInfo);
        goActivity(ApplyDetailsActivity.class, bundle);
    }

}
