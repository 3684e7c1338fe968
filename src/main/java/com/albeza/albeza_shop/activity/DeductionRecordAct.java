/*
 * Shows the merchant's paged deduction records with pull-to-refresh and load-more, and opens a
 * detail screen when a row is tapped. initView binds the views and adapter; eventOnClick wires the
 * listeners and makes the first request. getUseDeltails posts merchantNo and currPage. Its
 * callback parses the body by hand into UseDetails, replaces the list on page 1 and appends
 * otherwise, and only then advances currPage. So currPage always names the next page to fetch, and
 * lastPage stops load-more once the server reports no more pages.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.UseDetailsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UseDetails;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeductionRecordAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    TitleBar title_bar;
    ImageView iv_empty_icon;
    TextView tv_empty_text;
    LinearLayout ll_empty;

    /*----下拉刷新------*/
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;


    //当前页
    private int currPage = 1;
    /**
     * Set when total_page is not above the page just loaded, and cleared by refresh.
     */
    boolean lastPage = false;

    private UseDetailsAdapter detailsAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview2;
    }

    @Override
    protected void initView() {
        detailsAdapter = new UseDetailsAdapter(mContext);

        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);

        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        tv_empty_text = (TextView) getViewById(R.id.tv_empty_text);
        iv_empty_icon = (ImageView) getViewById(R.id.iv_empty_icon);
        title_bar = (TitleBar) getViewById(R.id.title_bar);
        title_bar.setTiteTextView("抵扣记录");

        listView.setAdapter(detailsAdapter);
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);

        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);

        listView.setOnItemClickListener(this);
        // The first load runs with currPage 1, so its response replaces the adapter contents.
        getUseDeltails();
        // The empty view shows this text and icon whenever the adapter ends up with no rows.
        tv_empty_text.setText("您还没有使用记录");
        iv_empty_icon.setImageResource(R.mipmap.icon_norecord_bg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped UseDetails is passed as a Serializable under "tag".
        UseDetails details= (UseDetails) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag",details);
        goActivity(UseDetailsInfoActivity.class,bundle);
    }


    public void onLoadMore() {
        // On the last page only the spinner is stopped and no request is sent.
        if (lastPage) {
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
            return;
        }
        getUseDeltails();

    }


    public void onMyRefresh() {
        // Resetting to page 1 makes the response replace the rows instead of appending to them.
        currPage = 1;
        lastPage = false;
        getUseDeltails();
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    private void getUseDeltails() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // currPage is the next page not yet loaded, sent as a string.
        params.put("page", String.valueOf(currPage));

        showProgressDialog();
        OkHttpClientManager
                .postAsyn(ApiUtil.get_usedetails_url,
                        params,
                        new OkHttpClientManager.ResultCallback<String>()
                        {
                            @Override
                            public void onError(Request request, Exception e) {
                                // On a network error currPage is unchanged, so the next load asks
                                // for the same page again.
                                checkoutRefreshIsOver();
                                dismissProgressDialog();
                                showToast(getString(R.string.network_err));
                                if (detailsAdapter.getCount() == 0)
                                {
                                    ll_empty.setVisibility(View.VISIBLE);
                                } else
                                {
                                    ll_empty.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onResponse(String response) {
                                dismissProgressDialog();
                                checkoutRefreshIsOver();
                                try {
                                    Gson gson = new Gson();
                                    JsonHeader jh = gson.fromJson(response, JsonHeader.class);
                                    // A server-side failure shows the server's message and returns
                                    // before currPage changes. A missing header throws and is
                                    // handled by the catch.
                                    if (!jh.getHeader().getSucceed()) {
                                        showToast(jh.getHeader().getErrMsg());
                                        return;
                                    }
                                    List<UseDetails> listdetail = new ArrayList<UseDetails>();
                                    JSONObject object = new JSONObject(response).getJSONObject("body");


                                    // Example: with total_page 3 and currPage 3, lastPage becomes
                                    // true and the next load-more only shows a toast.
                                    int totalPage = object.getInt("total_page");
                                    if (totalPage <= currPage) lastPage = true;
                                    JSONArray array = object.getJSONArray("details");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        UseDetails detail = new UseDetails();
                                        detail.setCouponNo(obj.getString("couponNo"));
                                        detail.setCancelVerificationType(obj.getString("cancelVerificationType"));
                                        // getString and getDouble throw JSONException when a key
                                        // is missing, which drops the whole page into the catch;
                                        // only "type" is optional.
                                        detail.setUsedbalance(obj.getDouble("usedbalance"));
                                        detail.setUsedTime(obj.getString("usedTime"));
                                        detail.setTid(obj.getString("tid"));
                                        if (obj.has("type"))
                                        {
                                            detail.setType(obj.getString("type"));
                                        }
                                        listdetail.add(detail);
                                    }
                                    // Page 1 replaces the rows and later pages append to them.
                                    if (currPage == 1)
                                    {
                                        detailsAdapter.setList(listdetail);
                                    } else
                                    {
                                        detailsAdapter.addAll(listdetail);
                                    }

                                    if (detailsAdapter.getCount() == 0)
                                    {
                                        ll_empty.setVisibility(View.VISIBLE);
                                    } else
                                    {
                                        ll_empty.setVisibility(View.GONE);
                                    }

                                    // The page advances only after a successful parse; for
                                    // example, loading page 1 leaves currPage at 2 for the next
                                    // load-more.
                                    currPage++; //当前页数自增


                                } catch (Exception e) {
                                    // After a parse failure the list and currPage stay as they
                                    // were, so a retry fetches the same page.
                                    checkoutRefreshIsOver();
                                    e.printStackTrace();
                                    if (detailsAdapter.getCount() == 0)
                                    {
                                        ll_empty.setVisibility(View.VISIBLE);
                                    } else
                                    {
                                        ll_empty.setVisibility(View.GONE);
                                    }
                                }

                            }
                        });
    }

    /**
     * Only one state is cleared per call, and refreshing is checked first.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancellation is keyed by the same URL that getUseDeltails posts to.
        OkHttpClientManager.cancel(ApiUtil.get_usedetails_url);
    }

}
