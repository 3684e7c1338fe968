/*
 * Shows the merchant's collection services from server_getproduct_url as a paged pull-to-refresh
 * list, with a title-bar button to apply for a new one. currPage and lastPage are shared by the
 * swipe callbacks and productApi. Refresh restarts at page 1, load-more moves ahead unless the
 * last page was reached, and failures step the page back. Tapping a row maps its status to a
 * detail tag and opens ServeDetailActivity. Any request still pending under its URL tag is
 * cancelled when the screen is destroyed.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.ServerApplyInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

/**
 * 收款服务：商户已开通或已申请的服务（server_getproduct_url，分页 body.res），每行由 CollectServeAdapter
 * 给出绑定机具、更新和修改；点一行看服务详情（ServeDetailActivity：审核中 checking、失败 fail、已开通 success）；
 * 标题栏“申请”进入 RequestServeActivity 申请新服务
 */
public class CollectionServeActivity extends ABBaseRefreshActivity<ContentBean> {
    private int currPage = 1;
    /**
     * Taken from the server's isLastPage flag in the most recent response.
     */
    private boolean lastPage = false;

    @Override
    protected void initView() {
        super.initView();
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightText("申请");
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                goActivity(RequestServeActivity.class);
            }
        });
        // The first page loads once the listeners are in place.
        productApi();
    }

    @Override
    public ABBaseAdapter<ContentBean> getListAdapter() {
        return new CollectServeAdapter(mContext, 0);
    }

    @Override
    public String getTitleString() {
        return "收款服务";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ContentBean bean = listAdapter.getItem(position);
        Bundle bundle = new Bundle();
        // Status "3" maps to fail, "4" to success, and any other value, null included, to
        // checking; e.g. status "1" opens the detail in checking mode.
        if ("3".equals(bean.getStatus())) {
            bundle.putString("tag", "fail");
        } else if ("4".equals(bean.getStatus())) {
            bundle.putString("tag", "success");
        } else {
            bundle.putString("tag", "checking");
        }
        bundle.putString("bpid", bean.getBp_id());
        // reexamine_status is passed through unchanged for the detail screen.
        bundle.putString("reexamine_status", bean.getReexamine_status());
        goActivity(ServeDetailActivity.class, bundle);
    }

    @Override
    public void onMyRefresh() {
        currPage = 1;
        productApi();
    }

    @Override
    public void onLoadMore() {
        // The flag comes from the server, so the final page is recognised without an extra empty
        // request.
        if (lastPage) {
            showToast(getString(R.string.last_page_tips));
            checkoutRefreshIsOver();
            return;
        }
        currPage++;
        productApi();
    }

    private void productApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("p", "" + currPage);
        OkHttpClientManager.postAsyn(ApiUtil.server_getproduct_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
                // Only pages after the first are stepped back, keeping currPage at least 1.
                if (currPage > 1) currPage--;
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    ServerApplyInfo result = new Gson().fromJson(response, ServerApplyInfo.class);
                    if (!result.getHeader().isSucceed()) {
                        showToast(result.getHeader().getErrMsg());
                        if (currPage > 1) currPage--;
                        return;
                    }
                    // A missing body or res throws a NullPointerException, caught below like any
                    // parse error.
                    List<ContentBean> list = result.getBody().getRes().getContent();
                    lastPage = result.getBody().getRes().isLastPage();
                    // Page 1 replaces the list; later pages append.
                    if (currPage == 1) {
                        listAdapter.setList(list);
                    } else {
                        listAdapter.addAll(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    if (currPage > 1) currPage--;
                }
            }
        }, ApiUtil.server_getproduct_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the tag given as the last postAsyn argument, which is the same URL.
        OkHttpClientManager.cancel(ApiUtil.server_getproduct_url);
    }
}
