/*
 * Shows a paged list of survey orders for the current merchant, filtered by criteria from the
 * launch bundle, with pull-to-refresh and load-more. initView first calls init to read the filter
 * and build the adapter, then binds views. eventOnClick wires the listeners and, when the network
 * is up, starts an automatic refresh that calls GetQuerySureryOrderData. That method builds a GET
 * URL from the filter and currPage; its callback replaces the rows on page 1 and appends them on
 * later pages. currPage and isEnd are shared: load-more bumps currPage before the request, and
 * every failure path steps it back.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.DallotAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.QuerySureryOrderRsBean;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetworkUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 调单结果界面
 */

public class DallotListActivity extends BaseActivity {
    private TitleBar titleBar;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private final int TASKID = 1001;
    /**
     * Sent as page_size and also used as the end test: a page returning fewer than 10 rows marks
     * the last page.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * One-based page number; it is advanced before a load-more request and rolled back when that
     * request fails.
     */
    private int currPage=1;
    private DallotAdapter adapter;
    /**
     * Set when a page comes back short or empty, cleared by refresh, and checked by load-more to
     * skip the request.
     */
    private boolean isEnd=false;
    /**
     * Filter criteria passed in under "selectBySyskeyInfo"; when absent, every filter parameter is
     * sent empty.
     */
    private SelectBySyskeyInfo selectBySyskeyInfo;
    private QuerySureryOrderRsBean mQuerySureryOrderRsBean;
    private List<QuerySureryOrderRsBean.BodyBean> mDatas;
    private int mTotal=0;

    private String url="";

    @Override
    protected void initView() {
        // init must run first so the adapter exists before setAdapter below.
        init();
        titleBar= (TitleBar) getViewById(R.id.title_bar);
        titleBar.setShowRight(0);
        titleBar.setRightTextView("筛选");

        refreshLayout= (RefreshLayout) getViewById(R.id.refreshLayout);
        listView= (ListView) getViewById(R.id.lv_result);
        // Blocking descendant focus keeps child views in a row from taking focus, so row taps
        // still reach the item click listener.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setAdapter(adapter);

    }

    private void init() {
        if (bundle!=null)
        {
            selectBySyskeyInfo= (SelectBySyskeyInfo) bundle.getSerializable("selectBySyskeyInfo");
        }
        adapter = new DallotAdapter(this);
    }


    @Override
    protected void eventOnClick() {
        // The right button only finishes this screen, returning to whatever launched it.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // At the end no request is made; the footer is just closed after a 1000 ms delay.
                if (isEnd == true) {
                    showToast("已经是最后一页了");
                    refreshlayout.finishLoadmore(1000);
                } else {
                    LogUtils.d("DallotListActivity", "===========onLoadmore");
                    // Example: with page 2 shown, page 3 is requested; if it fails, the callback
                    // puts currPage back to 2 so the next load-more retries page 3.
                    currPage++;
                    GetQuerySureryOrderData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                    // Refresh restarts at page 1 and clears isEnd, so the response replaces the
                    // list and load-more works again.
                    currPage=1;
                    isEnd=false;
                    GetQuerySureryOrderData();

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's order number is passed to the detail screen under "orderNo".
                String s=((QuerySureryOrderRsBean.BodyBean)parent.getAdapter().getItem(position)).getOrder_no();
                Bundle bundle=new Bundle();
                bundle.putString("orderNo",s);
                goActivity(DollotDetailActivity.class,bundle);

            }
        });
        // The first load only runs with a network; otherwise the list stays empty until the user
        // pulls to refresh.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 获取数据
     */
    private void GetQuerySureryOrderData() {
        if (selectBySyskeyInfo != null) {
            // Each filter value is appended as its own query parameter, and paging comes from
            // currPage and PAGE_SIZE.
            url = ApiUtil.dallot_querySurveyOrder+"merchant_no="+ UserData.getUserDataInSP().getMerchantNo()+"&order_no="
                    +selectBySyskeyInfo.getOrder_no()
                    +"&acq_reference_no="+selectBySyskeyInfo.getAcq_reference_no()
                    +"&trans_account_no="+selectBySyskeyInfo.getTrans_account_no()
                    +"&reply_status="+selectBySyskeyInfo.getReply_status()
                    +"&deal_status="+selectBySyskeyInfo.getAgent_issue_deal_status()
                    +"&pay_method="+selectBySyskeyInfo.getPay_method()
                    +"&trans_status="+selectBySyskeyInfo.getTrans_status()
                    +"&start_create_time="+selectBySyskeyInfo.getCreate_time_start()
                    +"&end_create_time="+selectBySyskeyInfo.getCreate_time_end()
                    +"&start_reply_time="+selectBySyskeyInfo.getReply_end_time_start()
                    +"&end_reply_time="+selectBySyskeyInfo.getReply_end_time_end()
                    +"&page_no="+currPage+"&page_size="+PAGE_SIZE;
        }else {
            // Without a filter, the same parameter names are sent with empty values, so only
            // merchant and paging narrow the query.
            url = ApiUtil.dallot_querySurveyOrder+"merchant_no="+ UserData.getUserDataInSP().getMerchantNo()+"&order_no="
                    +""+"&acq_reference_no="+""+"&trans_account_no="+""+"&reply_status="+""+"&deal_status="+""+"&pay_method="
                    +""+"&trans_status="+""+"&start_create_time="+""+"&end_create_time="+""+"&start_reply_time="
                    +""+"&end_reply_time="+""+"&page_no="+currPage+"&page_size="+PAGE_SIZE;
        }
        showProgressDialog();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // Both the header and the footer are closed because the callback cannot tell which
                // gesture started the request.
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadmore(1000);
                // Page 1 is never decremented, so currPage stays at least 1.
                if (currPage > 1) currPage--;
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("DallotListActivity","currPage::"+currPage+"----response::"+response);
                refreshLayout.finishRefresh(1000);     //调用此方法，说明刷新完成
                refreshLayout.finishLoadmore(1000);     //调用此方法，说明加载完成
                if (response!=null&&!TextUtils.isEmpty(response))
                {
                    try {
                        Gson gson=new Gson();
                        mQuerySureryOrderRsBean=gson.fromJson(response,QuerySureryOrderRsBean.class);
                        // A response without a header throws here and ends up in the catch below,
                        // which handles it the same way.
                        if (mQuerySureryOrderRsBean != null && mQuerySureryOrderRsBean.getHeader().isSucceed()) {
                            mDatas=mQuerySureryOrderRsBean.getBody();
                            if (mDatas!=null&&mDatas.size()>0)
                            {
                                // Example: 7 rows returned with PAGE_SIZE 10 sets isEnd. A last
                                // page of exactly 10 rows leaves isEnd false until the next
                                // request comes back empty.
                                if (mDatas.size()<PAGE_SIZE) isEnd=true;
                                if (currPage==1)
                                {
                                    adapter.setList(mDatas);
                                }else {
                                    adapter.addAll(mDatas);
                                }
                            }else {
                                // An empty first page clears the old rows and shows a toast. An
                                // empty later page keeps the rows already shown and only marks the
                                // end.
                                if (currPage==1) {
                                 adapter.setList(new ArrayList<QuerySureryOrderRsBean.BodyBean>());
                                 showToast("暂无数据");
                                }
                                isEnd=true;
                            }
                        } else {
                            if (currPage > 1) currPage--;
                            showToast(getString(R.string.data_exception));
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        if (currPage > 1) currPage--;
                        showToast(getString(R.string.data_exception));
                    }
                }else {
                if (currPage > 1) currPage--;
                showToast(getString(R.string.data_exception));
                }
            }
        },url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dollot_list;
    }
}
