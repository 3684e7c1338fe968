/*
 * Lists the earlier reply records for one original order, chosen by the "origOrderNo" value in the
 * activity bundle. initView fires the only automatic request. reqMoreMessage posts the stored
 * merchant credentials with that order number and parses the Gson reply into content. After that,
 * the lastPage flag stops further loads. Rows are display-only, because the item click does
 * nothing.
 */
package com.albeza.albeza_shop.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.HMDMoreMsgAdapter;
import com.albeza.albeza_shop.model.HistoryanswerBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

public class HMDMoreRecordAct extends ABBaseRefreshActivity {

    private int currPage = 1;
    private List<HistoryanswerBean.BodyBean.AnswersBean> content;
    /**
     * Becomes true after the first successful parse, so every later load attempt just ends the
     * loading state.
     */
    boolean lastPage = false;
    String TAG = "HMDManageAct";
    private ImageView iv_nothing;


    @Override
    protected void initView() {
        super.initView();
        iv_nothing = getViewById(R.id.iv_nothing);
        iv_nothing.setVisibility(View.GONE);
        // The list loads once when the view is built. This screen has no onStart reload.
        reqMoreMessage();

    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // Pull-down refresh is disabled, so the load listener set next is the only gesture that
        // can trigger reqMoreMessage.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        mSwipeLayout.setOnLoadListener(this);

    }



    @Override
    public ABBaseAdapter getListAdapter() {
        return new HMDMoreMsgAdapter(mContext);
    }

    @Override
    public void onMyRefresh() {
        currPage = 1;
        reqMoreMessage();
    }

    @Override
    public void onLoadMore() {
        // Unlike the answer management screen, no toast is shown here. The loading state is simply
        // closed, because no request will close it.
        if (lastPage) {
            checkoutRefreshIsOver();
            return;
        }
        currPage = currPage + 1;
        reqMoreMessage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    private void reqMoreMessage() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The order number comes straight from the bundle that started this activity and decides
        // which order's history the server returns.
        map.put("origOrderNo", bundle.getString("origOrderNo"));
        map.put("token", UserData.getUserDataInSP().getToken());
        map.put("authCode", UserData.getUserDataInSP().getAuthCode());
        OkHttpClientManager.postAsyn(ApiUtil.historyanswer_url,
                map, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "Exception = " + e.toString());
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                        iv_nothing.setVisibility(View.VISIBLE);
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        // Called before parsing, so the dialog and refresh state end on every
                        // path, including early returns and the catch block.
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                      LogUtils.d("merMessageApi : response = " + response);
                        Gson gson = new Gson();
                        Log.i(TAG, response.toString());

                        // Gson errors and a null header land in the catch block, which shows the
                        // empty image and a data-error toast.
                        try {
                            HistoryanswerBean historyanswerBean = gson.fromJson(response, HistoryanswerBean.class);
                            // On a failed header the server's error text is shown and the list
                            // keeps its earlier rows.
                            if (!historyanswerBean.getHeader().getSucceed()) {
                                iv_nothing.setVisibility(View.VISIBLE);
                                showToast(historyanswerBean.getHeader().getErrMsg());
                                return;
                            }
                            if(historyanswerBean.getBody()==null){
                                iv_nothing.setVisibility(View.VISIBLE);
                                return;
                            }
                            // content is replaced whole by each reply rather than added to, which
                            // matches the single full fetch.
                            content = historyanswerBean.getBody().getAnswers();
                            // The request names no page: the answers come whole, so none is left to load.
                            lastPage = true;

                            // Null and empty lists both show the empty-state image; any records
                            // hide it.
                            if (content == null || content.size() == 0) {
                                iv_nothing.setVisibility(View.VISIBLE);
                            }else{
                                iv_nothing.setVisibility(View.GONE);
                            }
                            listAdapter.setList(content);

                        } catch (Exception e) {
                            iv_nothing.setVisibility(View.VISIBLE);
                            showToast(getString(R.string.exception_getdata));
                            e.printStackTrace();
                        }
                    }
                }

        );
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_hmdmoredetail_;
    }

    @Override
    public String getTitleString() {
        return "更多回复记录";
    }
}
