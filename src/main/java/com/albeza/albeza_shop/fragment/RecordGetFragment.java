/*
 * Shows a paged list of settlement records, grouped under date header rows, and opens a detail
 * screen when a record is tapped. selectSettleRecord posts the merchant number, settle type, time
 * range and page number, then flattens the response's body array into header rows (flag 1) and
 * record rows (flag 2); page 1 replaces the adapter contents and later pages are appended. The
 * fields currPage, lastPage and date carry state between requests, so refresh, load-more and a
 * filter result each reset or advance them before asking for data. Tapping a row requests that
 * settlement's detail and hands labelled values to RecordDetailActivity in a Bundle. Only the
 * first onShow call triggers a load, and onDestroy cancels both request tags.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.adapter.DZRecordAdapter;
import com.albeza.albeza_shop.model.AccountDetailInfo;
import com.albeza.albeza_shop.model.AccountInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordGetFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    List<RecordInfo> tradeInfos = new ArrayList<RecordInfo>();
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    protected DZRecordAdapter listAdapter;
    List<String> keyData;
    HashMap<String, String> orderInfos;
    private int mPostioin = 0;
    /**
     * Page number sent as "p", starting at 1; load-more raises it before the request, and a
     * network error or unsuccessful header lowers it again so the same page is asked for next
     * time.
     */
    private int currPage = 1;
    private TextView allCountTv;
    private TextView purAmountTv;
    /**
     * Id of the tapped row, sent as settleId by the detail request; onItemClick sets it just
     * before that request.
     */
    private String tempOrderId = "";
    /**
     * Becomes true when a page returns an empty body array; while true, load-more shows a toast
     * instead of requesting, and the next page-1 response recomputes it.
     */
    boolean lastPage = false;
    /**
     * Settle type filter sent as settleType; it stays null until a filter result arrives in
     * onActivityResult.
     */
    private String payMethod;
    /**
     * trans_date of the last group received, compared with the first group of the next page so a
     * date split across pages gets only one header row; it is cleared whenever page 1 is loaded.
     */
    private String date = "";
    String pressPayMethod;
    String pressSettleMethod;

    /**
     * Time range sent with every list request; both stay null until a filter result supplies them.
     */
    private String mStrStartTime, mStrEndTime;

    /**
     * Guards onShow so the initial list request happens only once.
     */
    boolean isFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview;
    }

    @Override
    protected void initView() {
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        listAdapter = new DZRecordAdapter(mContext);
        listView.setAdapter(listAdapter);
        listView.setDividerHeight(1);
        // The colour resource is loaded as a drawable and used as a 1-pixel divider between rows.
        listView.setDivider(getResources().getDrawable(R.color.gray_text_color_3));
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        // 设置进度View的颜色
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 设置模式
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);
    }

    /**
     * No request is made past the last page, so the spinner has to be stopped here by hand.
     */
    public void onLoadMore() {
        if (lastPage) {
            showToast("暂无数据");
            checkoutRefreshIsOver();
            return;
        }
        currPage++;
        selectSettleRecord();
    }

    /**
     * Resetting to page 1 makes the response replace the list through setList instead of appending
     * to it.
     */
    public void onMyRefresh() {
        currPage = 1;
        selectSettleRecord();
    }

    /**
     * 检查是上拉加载还是下拉刷新，关闭动画
     */
    public void checkoutRefreshIsOver() {
        // Only one of the two animations runs at a time, so the refresh state is checked first and
        // the load state only if no refresh is running.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    /**
     * 详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are AccountInfo objects from the adapter; the row's id becomes the settleId of the
        // detail request.
        AccountInfo accountinfo = (AccountInfo) parent.getItemAtPosition(position);
        pressPayMethod = accountinfo.getPay_method();
        tempOrderId = "" + accountinfo.getId();
        selectSettleRecordDetail();
    }

    /**
     * 查询结算单列表
     */
    private void selectSettleRecord() {
        // Adds the merchant number and the current filter and page fields to the base parameters
        // from ApiUtil, then posts them tagged with the list URL.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());//商户编号
        params.put("settleType", payMethod);
        params.put("startTime", mStrStartTime);
        params.put("endTime", mStrEndTime);
        params.put("p", "" + currPage);
        OkHttpClientManager.postAsyn(ApiUtil.selectQuerySettle_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Undo the increment made by onLoadMore so a retry asks for the failed page again;
                // page 1 is never lowered below 1.
                if (currPage > 1) {
                    currPage--;
                }
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                Log.d("dz", " onResponse = " + response);
                dismissProgressDialog();
                // The animation is stopped before parsing, so it also ends when the response is
                // unsuccessful.
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    // The header is read with Gson to check success; the body is then read
                    // separately with org.json because it is a nested array.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        List<AccountInfo> accountList = new ArrayList<AccountInfo>();
                        JSONObject json = new JSONObject(response);
                        JSONArray jsonArray = json.getJSONArray("body");
                        // With date cleared, the first group on page 1 always gets a header,
                        // provided its trans_date is not empty.
                        if (currPage == 1) {
                            date = "";
                        }
                        // An empty body is the only signal of the end; a short but non-empty page
                        // does not set lastPage.
                        lastPage = jsonArray.length() == 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                            AccountInfo accountInfo = new AccountInfo();
                            accountInfo.setFlag(1);//标志设定value=1（非0）的为标题
                            accountInfo.setTrans_date(dataJsonObject.getString("trans_date"));
                            accountInfo.setMoney(dataJsonObject.getDouble("money"));
                            // Example: page 2 starts with group D, and page 1 ended with group D.
                            // Here i is 0 and date equals D, so no header is added and D's records
                            // continue under the existing header. Every later group (i > 0) always
                            // gets its own header.
                            if(i != 0 || !date.equals(accountInfo.getTrans_date())) {
                                accountList.add(accountInfo);
                            }
                            // Updated after each group, so once the loop ends it holds the last
                            // group's date for the next page.
                            date = dataJsonObject.getString("trans_date");
                            JSONArray jsonArray2 = dataJsonObject.getJSONArray("listCount");
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject dataJsonObject2 = jsonArray2.getJSONObject(j);
                                // Each record inside listCount is mapped by Gson onto AccountInfo
                                // and marked flag 2, so the adapter draws it as a record row under
                                // the preceding header.
                                AccountInfo accountInfo2 = gson.fromJson(dataJsonObject2.toString(), AccountInfo.class);
                                accountInfo2.setFlag(2);
                                accountList.add(accountInfo2);
                            }
                        }
                        // Page 1 replaces everything, which also covers a refresh after a filter;
                        // any other page is appended.
                        if (currPage == 1) {
                            listAdapter.setList(accountList);
                        } else {
                            listAdapter.addAll(accountList);
                        }
                    } else {
                        // When the server reports failure, the page rollback matches onError.
                        if (currPage > 1) {
                            currPage--;
                        }
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    checkoutRefreshIsOver();
                    showToast(R.string.exception_getdata);
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectQuerySettle_url);
    }

    /**
     * 详情
     * 查询结算单详细列表
     */
    private void selectSettleRecordDetail() {
        // Posts the merchant number and the tapped settleId, tagged with the detail URL so
        // onDestroy can cancel it.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());//商户编号
        params.put("settleId", tempOrderId);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.selectQuerySettledDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("selectSettleRecordDetail : onResponse = " + response);
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        // The same response is parsed a second time into AccountDetailInfo to read
                        // the body fields.
                        AccountDetailInfo accountDetailInfo = new Gson().fromJson(response, AccountDetailInfo.class);
                        // datas maps each Chinese label to its display value; keyDatas keeps the
                        // display order, which the HashMap does not.
                        HashMap<String, String> datas = new HashMap<>();
                        List<String> keyDatas = new ArrayList<>();
                        // The settlement card number is masked by CardTools before it is shown.
                        datas.put("结算卡号", CardTools.hideCardNumWithStar(accountDetailInfo.getBody().getIn_acc_no()));
                        datas.put("发卡机构", accountDetailInfo.getBody().getBank_name());
                        datas.put("结算订单", accountDetailInfo.getBody().getOrder_no());
                        datas.put("到账时间", TimeUtil.longToString(accountDetailInfo.getBody().getCreate_time(), "yyyy-MM-dd HH:mm"));
                        datas.put("结算方式", accountDetailInfo.getBody().getSettle_type_n());
                        datas.put("结算状态", accountDetailInfo.getBody().getSettle_status());
                        keyDatas.add("结算卡号");
                        keyDatas.add("发卡机构");
                        keyDatas.add("结算订单");
                        keyDatas.add("到账时间");
                        keyDatas.add("结算方式");
                        keyDatas.add("结算状态");
                        // Settle types "1" and "2" both add the same four amount rows after the
                        // six common ones; any other type shows only the six common rows.
                        if ("1".equals(accountDetailInfo.getBody().getSettle_type())) {
                            datas.put("支付方式", accountDetailInfo.getBody().getPay_method_n());
                            datas.put("出款金额", MathUtil.twoNumber(accountDetailInfo.getBody().getAmount()));
                            datas.put("到账手续费", MathUtil.twoNumber(accountDetailInfo.getBody().getActual_fee()));
                            datas.put("实际到账", MathUtil.twoNumber(accountDetailInfo.getBody().getOut_amount()));
                            keyDatas.add("支付方式");
                            keyDatas.add("出款金额");
                            keyDatas.add("到账手续费");
                            keyDatas.add("实际到账");
                        } else if ("2".equals(accountDetailInfo.getBody().getSettle_type())) {
                            datas.put("支付方式", accountDetailInfo.getBody().getPay_method_n());
                            datas.put("出款金额", MathUtil.twoNumber(accountDetailInfo.getBody().getAmount()));
                            datas.put("到账手续费", MathUtil.twoNumber(accountDetailInfo.getBody().getActual_fee()));
                            datas.put("实际到账", MathUtil.twoNumber(accountDetailInfo.getBody().getOut_amount()));
                            keyDatas.add("支付方式");
                            keyDatas.add("出款金额");
                            keyDatas.add("到账手续费");
                            keyDatas.add("实际到账");
                        }

                        // Amounts are formatted with MathUtil.twoNumber and passed as strings next
                        // to the two collections.
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "到账详情");
                        bundle.putString("settle_type",accountDetailInfo.getBody().getSettle_type());
                        bundle.putString("money",MathUtil.twoNumber(accountDetailInfo.getBody().getOut_amount()));
                        bundle.putString("merchant_fee",MathUtil.twoNumber(accountDetailInfo.getBody().getFee_amount()));
                        bundle.putString("verification_fee",MathUtil.twoNumber(accountDetailInfo.getBody().getVerification_fee()));
                        bundle.putSerializable("datas", datas);
                        // List itself is not Serializable, so it is cast; the object is an
                        // ArrayList, which is.
                        bundle.putSerializable("keyDatas", (Serializable) keyDatas);
                        goActivity(RecordDetailActivity.class, bundle);
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    checkoutRefreshIsOver();
                    showToast(R.string.exception_getdata);
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectQuerySettledDetail_url);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null-checked only for this log; the RESULT_OK branch below reads its extras
        // without a check.
        LogUtils.d(getClass().getName()+"--onActivityResult"+(data != null ? data.getStringExtra("startDate") : null));
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 107) {
                // Clearing first keeps rows from the old filter off the screen while the new
                // request is in flight.
                listAdapter.removeAll();
                currPage = 1;
                payMethod = data.getStringExtra("dz_type");
                mStrStartTime = data.getStringExtra("startDate");
                mStrEndTime = data.getStringExtra("endDate");
                selectSettleRecord();
            }
        }
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    /**
     * Later calls do nothing, so switching back to this screen keeps the current list and page.
     */
    public void onShow() {
        if(isFirst) {
            selectSettleRecord();
        }
        isFirst = false;
    }

    @Override
    public void onDestroy() {
        // Cancels any request still tagged with either URL, so no callback arrives for this
        // fragment after it is destroyed.
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.selectQuerySettle_url);
        OkHttpClientManager.cancel(ApiUtil.selectQuerySettledDetail_url);
    }
}
