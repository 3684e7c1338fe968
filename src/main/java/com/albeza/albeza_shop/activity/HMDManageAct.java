/*
 * Shows the newest answer records for the merchant who is logged in, and opens a reply or detail
 * screen when a row is tapped. initView first checks that the "text" extra matches the stored
 * merchant number; if it does not, the screen closes before anything loads. reqFeedbackMessage
 * posts the stored merchant credentials, parses the JSON reply with Gson and keeps the answer list
 * in content. It sets lastPage and hands content to the adapter, so onItemClick and onLoadMore
 * read the state the last reply left. onStart reloads again whenever the bundle's "tag" is "1",
 * and onDestroy cancels the request by its URL.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.HMDManageAdapter;
import com.albeza.albeza_shop.model.NewestanswerBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

public class HMDManageAct extends ABBaseRefreshActivity {

    private int currPage = 1;
    private List<NewestanswerBean.BodyBean.AnswersBean> content;
    /**
     * Set to true after each successful parse, so onLoadMore stops at the first page from then on.
     */
    boolean lastPage = false;
    String TAG = "HMDManageAct";
    private ImageView iv_nothing;
    String merchantNo;

    @Override
    protected void initView() {
        super.initView();
        iv_nothing = getViewById(R.id.iv_nothing);
        iv_nothing.setVisibility(View.GONE);
        // A missing extra becomes "0". TextUtils.equals is null-safe, so a stored number "1001"
        // with extra "1001" loads the list, while a missing extra against "1001" closes the
        // screen.
        merchantNo = bundle.getString("text", "0");
        if(TextUtils.equals(merchantNo, UserData.getUserDataInSP().getMerchantNo())){
            reqFeedbackMessage();
        }else{
            finish();
        }
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // Pull-down refresh is switched off, so new rows can only come through the load listener
        // registered next.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        mSwipeLayout.setOnLoadListener(this);
    }

    String tag = "0";

    @Override
    protected void onStart() {
        super.onStart();
        // The tag is read on every start, so with "1" the list reloads each time the screen
        // becomes visible again, for example after a pushed reply screen closes.
        tag = bundle.getString("tag", "0");
        if (TextUtils.equals("1", tag)) {
            reqFeedbackMessage();
        }
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new HMDManageAdapter(mContext);
    }


    @Override
    public void onMyRefresh() {
        currPage = 1;
        reqFeedbackMessage();
    }

    @Override
    public void onLoadMore() {
        // No request follows here, so checkoutRefreshIsOver is called directly, as the request
        // callbacks would otherwise do. The toast tells the user this is already the last page.
        if (lastPage) {
            showToast("已经是最后一页了");
            checkoutRefreshIsOver();
            return;
        }
        currPage = currPage + 1;
        reqFeedbackMessage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A local bundle is used, so the shared bundle field read by onStart keeps its "tag".
        Bundle bundle = new Bundle();
        // position indexes content, which is the same list the last reply passed to
        // listAdapter.setList, so row and record match.
        bundle.putString("riskOrderNo", content.get(position).getOrderNo());
        bundle.putString("origOrderNo", content.get(position).getOrigOrderNo());
        bundle.putString("merStatus", content.get(position).getMerStatus());
        bundle.putString("riskStatus", content.get(position).getRiskStatus());
        // Only merStatus "0" opens the reply form, with replyAgain "0" and the risk message. Any
        // other value, null included, opens the read-only detail screen.
        if (TextUtils.equals("0", content.get(position).getMerStatus())) {
            bundle.putString("replyAgain", "0");
            bundle.putString("riskDealMsg", content.get(position).getRiskDealMsg());
            ScreenSwitch.switchActivity(mContext, HMDFeedbackAct.class,bundle, -1);
        } else {
            ScreenSwitch.switchActivity(mContext, HMDDetailAct.class,bundle, -1);
        }
    }


    private void reqFeedbackMessage() {
        // Both callbacks dismiss this dialog, so it closes on network failure as well as on any
        // reply.
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        // The merchant number, token and authCode are read from stored user data at call time, so
        // a newer login is picked up on the next request.
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("token", UserData.getUserDataInSP().getToken());
        map.put("authCode", UserData.getUserDataInSP().getAuthCode());
        OkHttpClientManager.postAsyn(ApiUtil.newestanswer_url,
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
                        // These run before parsing, so the dialog and refresh state also end on
                        // the early returns and in the catch path.
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                      LogUtils.d("merMessageApi : response = " + response);
                        Gson gson = new Gson();
                        Log.i(TAG, response.toString());

                        // A malformed body or a missing header throws inside this block. It then
                        // shows the empty image and a data-error toast instead of leaving the
                        // screen half drawn.
                        try {
                            NewestanswerBean newestanswerBean = gson.fromJson(response, NewestanswerBean.class);
                            // On a failed header the server's message is shown, and content and
                            // the adapter keep whatever the previous reply gave them.
                            if (!newestanswerBean.getHeader().getSucceed()) {
                                iv_nothing.setVisibility(View.VISIBLE);
                                showToast(newestanswerBean.getHeader().getErrMsg());
                                return;
                            }
                            if(newestanswerBean.getBody()==null){
                                iv_nothing.setVisibility(View.VISIBLE);
                                return;
                            }
                            content = newestanswerBean.getBody().getAnswers();
                            // The request names no page: the answers come whole, so none is left to load.
                            lastPage = true;

                            // A null list and an empty list both count as nothing to show.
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
    protected void onDestroy() {
        super.onDestroy();
        // The same URL given to postAsyn is passed here, so a reply still in flight is cancelled
        // when the screen is destroyed.
        OkHttpClientManager.cancel(ApiUtil.newestanswer_url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hmdmanage;
    }

    @Override
    public String getTitleString() {
        return "回复资料管理";
    }
}
