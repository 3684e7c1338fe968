/*
 * Shows the merchant's messages as a paged list with pull-to-refresh and load-more. currPage and
 * lastPage hold the paging state: onMyRefresh resets to page 1, and onLoadMore advances unless the
 * server marked the last page. Both go through merMessageApi, which posts the page number. Every
 * successful response also saves the message total under a per-phone preference key and broadcasts
 * that messages were read. The first request is issued from getTitleString.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.MessageAdapter;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

/**
 * 消息
 */
public class MessageActivity extends ABBaseRefreshActivity {
    /**
     * One-based page number sent as "p"; after a failed request it is stepped back so a retry asks
     * for the same page.
     */
    private int currPage = 1;
    /**
     * Set from each successful response; onLoadMore stops advancing while it is true.
     */
    boolean lastPage = false;
    private List<MerMessage.Content> content;
    private ImageView iv_nothing;
    String TAG = "MessageActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        super.initView();
        iv_nothing = (ImageView) getViewById(R.id.iv_nothing);
        iv_nothing.setVisibility(View.GONE);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // BOTH enables pull-down refresh and pull-up load, and the load listener routes to
        // onLoadMore.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setOnLoadListener(this);
    }

    @Override
    public String getTitleString() {
        // The first page is requested here, whenever the title string is asked for.
        merMessageApi();

        return getString(R.string.mer_message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public ABBaseAdapter<MerMessage.Content> getListAdapter() {
        return new MessageAdapter(mContext);
    }

    @Override
    public void onMyRefresh() {
        currPage = 1;
        merMessageApi();
    }

    @Override
    public void onLoadMore() {
        if (lastPage) {
            showToast("已经是最后一页了");
            // On the last page the refresh indicator is closed without a request.
            checkoutRefreshIsOver();
        } else {
            currPage++;
            merMessageApi();
        }
    }

    private void merMessageApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p",  "" + currPage);
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG,"Exception = " + e.toString());
                dismissProgressDialog();
                checkoutRefreshIsOver();
                // Undoes the increment made by onLoadMore; page 1 stays at 1.
                if (currPage > 1) {
                    currPage--;
                }
                // The empty image is shown on any error, even when the list already holds items.
                iv_nothing.setVisibility(View.VISIBLE);
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                LogUtils.d("merMessageApi : response = " + response);
                Gson gson = new Gson();
                Log.i(TAG,response.toString());
                try {
                    MerMessage jsonHeader = gson.fromJson(response, MerMessage.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        iv_nothing.setVisibility(View.VISIBLE);
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        if (jsonHeader.getBody() == null) {
                            iv_nothing.setVisibility(View.VISIBLE);
                        } else {
                            //请求成功
                            content = jsonHeader.getBody().getContent();
                            //将信息标识为已读，重新存入share
                            int totalElements = jsonHeader.getBody().getTotalElements();
                            // Stored under "key_totalelenments" plus the user's phone, so each
                            // phone keeps its own count; this runs for every successful page,
                            // before checking whether it is empty.
                            PreferenceUtils.saveParam("key_totalelenments" + UserData.getUserDataInSP().getPhone(), totalElements);
                            //发送广播，提示已读信息
                            Intent intent = new Intent(MessageActivity.class.getName());
                            intent.putExtra("tag","no_red");
                            LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(intent);
                            if (content == null || content.size() == 0) {
                                iv_nothing.setVisibility(View.VISIBLE);
                            } else {
                                iv_nothing.setVisibility(View.GONE);
                            }
                            boolean firstPage = jsonHeader.getBody().getFirstPage();
                            lastPage = jsonHeader.getBody().getLastPage();
                            // The server's firstPage flag, not currPage, decides whether the page
                            // replaces the list or is appended.
                            if (firstPage) {
                                listAdapter.setList(content);
                            } else {
                                listAdapter.addAll(content);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or null error in the response shows the empty image and a data
                    // error toast.
                    iv_nothing.setVisibility(View.VISIBLE);

                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels through OkHttpClientManager using the same URL that merMessageApi posts to.
        OkHttpClientManager.cancel(ApiUtil.mer_message_url);
    }
}
