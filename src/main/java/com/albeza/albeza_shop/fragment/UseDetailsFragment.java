/*
 * Shows a paged list of usage records for the stored merchant, loaded by POST requests and
 * extended by loading more as the user pulls at the list's end. initView binds the adapter and
 * views, eventOnClick wires the listeners and fires the first request, and onRefresh and onLoad
 * route to onMyRefresh and onLoadMore, which both end in getUseDeltails. currPage and lastPage are
 * shared by these paths: a refresh resets both, each successfully parsed response advances
 * currPage, and lastPage blocks further loads. Tapping a row opens a detail screen for that
 * record.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.UseDetailsInfoActivity;
import com.albeza.albeza_shop.adapter.UseDetailsAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UseDetails;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UseDetailsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    private UseDetailsAdapter detailsAdapter;
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    /**
     * Next page to request, counting from 1. It advances only after a response is parsed without
     * error, so a failed request is asked for again at the same page by the next load.
     */
    private int currPage = 1;
    /**
     * Set once the server's total_page has been reached. While it is true, onLoadMore sends no
     * request.
     */
    boolean lastPage = false;
    LinearLayout ll_empty;
    TextView tv_empty_text;
    ImageView iv_empty_icon;

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview;
    }


    @Override
    protected void initView() {
        detailsAdapter = new UseDetailsAdapter(mContext);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        tv_empty_text = (TextView) getViewById(R.id.tv_empty_text);
        iv_empty_icon = (ImageView) getViewById(R.id.iv_empty_icon);
        listView.setAdapter(detailsAdapter);
    }

    @Override
    protected void eventOnClick() {

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);
        // Initial load of page 1. The empty-state text and icon set below appear only once a
        // callback makes ll_empty visible.
        getUseDeltails();
        tv_empty_text.setText("您还没有使用记录");
        iv_empty_icon.setImageResource(R.mipmap.icon_norecord_bg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is cast to UseDetails and passed as a Serializable under the key "tag".
        UseDetails tag = (UseDetails) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", tag);
        goActivity(UseDetailsInfoActivity.class, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests made to the usage-details URL when the fragment is destroyed.
        OkHttpClientManager.cancel(ApiUtil.get_usedetails_url);
    }

    /**
     * 加载更多数据
     */
    @Override
    public void onLoad() {
        onLoadMore();
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        onMyRefresh();
    }


    public void onLoadMore() {
        // Past the final page, the user is told so, the loading spinner is stopped and no request
        // is sent.
        if (lastPage) {
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
            return;
        }
        getUseDeltails();
    }

    public void onMyRefresh() {
        // Restarting from page 1 makes the response replace the adapter list instead of appending
        // to it.
        currPage = 1;
        lastPage = false;
        getUseDeltails();
    }

    public void checkoutRefreshIsOver() {
        // Each call clears only one indicator, checking the refreshing state first and then the
        // loading state.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    private void getUseDeltails() {
        // The request carries the common API params, the merchant number from stored user data and
        // the current page number.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", String.valueOf(currPage));
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_usedetails_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(R.string.network_err);
                // On a network failure the empty view follows the rows already shown, and currPage
                // is left unchanged.
                if (detailsAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {


                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    boolean succeed = jsonHeader.getHeader().getSucceed();
                    // When the header reports succeed as false, the server message is shown and
                    // the method returns before currPage or the empty view change.
                    if (!succeed) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }


                    List<UseDetails> list = new ArrayList<>();
                    JSONObject body = new JSONObject(response).getJSONObject("body");

                    int total_page = body.getInt("total_page");
                    // This compares before currPage is incremented. With total_page 3, the
                    // response to page 3 sets lastPage, currPage becomes 4, and the next onLoad
                    // stops without a request. A total_page of 0 on page 1 also sets it.
                    if (total_page <= currPage) {
                        lastPage = true;
                    }

                    JSONArray details = body.getJSONArray("details");
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject object = details.getJSONObject(i);
                        UseDetails useDetails = new UseDetails();
                        // getString and getDouble throw when a key is missing, which sends the
                        // whole page into the catch block. Only type is optional.
                        useDetails.setCouponNo(object.getString("couponNo"));
                        useDetails.setCancelVerificationType(object.getString("cancelVerificationType"));
                        useDetails.setUsedbalance(object.getDouble("usedbalance"));
                        useDetails.setUsedTime(object.getString("usedTime"));
                        useDetails.setTid(object.getString("tid"));
                        if (object.has("type")) {
                            useDetails.setType(object.getString("type"));
                        }

                        list.add(useDetails);
                    }
                    // Page 1 replaces the list and later pages are appended to it.
                    if (currPage == 1) {
                        detailsAdapter.setList(list);
                    } else {
                        detailsAdapter.addAll(list);
                    }
                    if (detailsAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    // Advances only after the page has been applied to the adapter.
                    currPage++;
                } catch (Exception e) {
                    // A parse failure leaves currPage as it was, so the next load asks for the
                    // same page again.
                    checkoutRefreshIsOver();
                    e.printStackTrace();
                    if(detailsAdapter.getCount()==0){
                        ll_empty.setVisibility(View.VISIBLE);
                    }else {
                        ll_empty.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
