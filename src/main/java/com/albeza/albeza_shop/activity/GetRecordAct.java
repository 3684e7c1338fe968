/*
 * Shows the merchant's records in a list, fetched page by page, with an empty-state view. Only
 * pull-up loading is enabled: each load advances currPage and requests that page, while a refresh
 * resets it to 1. Every failure path steps currPage back so the next attempt retries the same
 * page. Each reply carries two arrays, effective and invalid, which become GiveMoney items tagged
 * 0 and 1 and go to RebateAdapter; page 1 clears earlier data first. Tapping an item opens
 * RebateInfoActivity with that item.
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
import com.albeza.albeza_shop.adapter.RebateAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.model.JsonHeader;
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

public class GetRecordAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    ImageView iv_empty_icon;
    LinearLayout ll_empty;
    TextView tv_empty_text;
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;//listview
    private RebateAdapter rebateAdapter;
    private TitleBar title_bar;
    /**
     * Page last requested, starting at 1; it is raised before the request and lowered again if the
     * request fails.
     */
    private int currPage = 1;//当前是第几页，默认是1
    /**
     * Set once the server's total_page is not above the page just loaded; onLoadMore then stops
     * asking for pages.
     */
    boolean lastPage = false;

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview2;
    }

    @Override
    protected void initView() {
        rebateAdapter = new RebateAdapter(mContext);
        mSwipeLayout = getViewById(R.id.id_swipe_ly);
        ll_empty = getViewById(R.id.ll_empty);
        tv_empty_text = getViewById(R.id.tv_empty_text);
        iv_empty_icon = getViewById(R.id.iv_empty_icon);
        listView = getViewById(R.id.listView);
        listView.setAdapter(rebateAdapter);
        title_bar = getViewById(R.id.title_bar);
        title_bar.setTiteTextView("获取记录");
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The first page comes from the direct call below rather than a pull-down gesture.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);//只能加载
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);
        selectCollectionRecord();
        tv_empty_text.setText("您还没有赠送记录，可以参加活动获得");
        iv_empty_icon.setImageResource(R.mipmap.icon_norecord_bg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are the GiveMoney objects built in selectCollectionRecord; they pass to the detail
        // screen as a Serializable extra under the key tag.
        GiveMoney money = (GiveMoney) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag",money);
        goActivity(RebateInfoActivity.class,bundle);//跳转到详情页面
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    public void onLoadMore() {
        if (lastPage)//判断是否是最后一页，上来默认是false
        {
            showToast("已获取全部记录");
            // No request is made here, so the load indicator has to be stopped directly or it
            // would keep spinning.
            checkoutRefreshIsOver();//取消刷新
        } else {
            // Example: after page 2 loads with total_page 5, this asks for page 3; if that call
            // fails, the callbacks drop currPage back to 2.
            currPage++;
            selectCollectionRecord();
        }
    }

    public void onMyRefresh() {
        // Page 1 makes the response handler clear the adapter before adding, so a refresh replaces
        // the rows rather than appending.
        currPage = 1;
        selectCollectionRecord();
    }

    private void selectCollectionRecord() {
        Map<String, String> pMap = ApiUtil.getParams();
        pMap.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        pMap.put("page",String.valueOf(currPage));
        // The dialog is dismissed in both callbacks.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_rebate_url, pMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // Rolls back the increment from onLoadMore; page 1 is never lowered, so the floor
                // stays 1.
                if (currPage > 1) currPage--;
                // The empty view is shown only when nothing is in the adapter, so a failed later
                // page keeps the existing rows visible.
                if (rebateAdapter.getCount() == 0) {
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
                    JsonHeader headerJson = new Gson().fromJson(response, JsonHeader.class);
                    if (!headerJson.getHeader().getSucceed()) {
                        showToast(headerJson.getHeader().getErrMsg());
                        if (currPage > 1) currPage--;
                        return;
                    }
                    // Parsed again with org.json because the body is read field by field rather
                    // than through a model class.
                    JSONObject object = new JSONObject(response);
                    JSONObject json = object.getJSONObject("body");
                    // Example: total_page 3 with currPage 3 gives lastPage true, and total_page 0
                    // on page 1 does too.
                    if (json.getInt("total_page") <= currPage) {
                        lastPage = true;
                    }
                    // Clearing happens only after the header check and the total_page read
                    // succeed, so a rejected page-1 reply keeps the old rows.
                    if (currPage == 1){
                        rebateAdapter.clearALL();
                    }
                    List<GiveMoney> ef_list = new ArrayList<>();
                    List<GiveMoney> in_list = new ArrayList<>();
                    JSONArray ef_arr = json.getJSONArray("effective");
                    JSONArray in_arr = json.getJSONArray("invalid");

                    // Each getX call throws JSONException on a missing or mistyped field, so one
                    // bad record sends the whole page into the catch below before anything is
                    // added.
                    for (int i = 0; i < ef_arr.length(); i++) {
                        JSONObject effect = ef_arr.getJSONObject(i);
                        GiveMoney money = new GiveMoney();
                        // Type 0 marks entries from the effective array.
                        money.setItemType(0);
                        money.setCid(effect.getInt("cid"));
                        money.setBalance(effect.getDouble("balance"));
                        money.setCancel_verification_code(effect.getString("cancel_verification_code"));
                        money.setCoupon_code(effect.getString("coupon_code"));
                        money.setCoupon_name(effect.getString("coupon_name"));
                        money.setCreate_time(effect.getString("create_time"));
                        money.setEnd_time(effect.getString("end_time"));
                        money.setStart_time(effect.getString("start_time"));
                        money.setRem(effect.getDouble("rem"));
                        money.setFace_value(effect.getDouble("face_value"));
                        ef_list.add(money);
                    }

                    for (int j = 0; j < in_arr.length(); j++) {
                        JSONObject effect = in_arr.getJSONObject(j);
                        GiveMoney money = new GiveMoney();
                        // Type 1 marks entries from the invalid array.
                        money.setItemType(1);
                        money.setCid(effect.getInt("cid"));
                        money.setBalance(effect.getDouble("balance"));
                        money.setCancel_verification_code(effect.getString("cancel_verification_code"));
                        money.setCoupon_code(effect.getString("coupon_code"));
                        money.setCoupon_name(effect.getString("coupon_name"));
                        money.setEnd_time(effect.getString("end_time"));
                        money.setStart_time(effect.getString("start_time"));
                        money.setRem(effect.getDouble("rem"));
                        money.setCreate_time(effect.getString("create_time"));
                        money.setFace_value(effect.getDouble("face_value"));
                        in_list.add(money);
                    }
                    // The two groups are added separately and then setAllList is called; the
                    // empty-state check below reads the count after that.
                    rebateAdapter.addEf_List(ef_list);
                    rebateAdapter.addIn_List(in_list);
                    rebateAdapter.setAllList();
                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A parse error rolls back the page and updates the empty view the same way
                    // the network error path does.
                    checkoutRefreshIsOver();
                    e.printStackTrace();
                    if (currPage > 1) currPage--;
                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * 判断下拉刷新是是否正在刷新、停止刷新;
     */
    public void checkoutRefreshIsOver() {
        // 判断下拉刷新是是否正在刷新或者上拉加载更多是否正在进行
        if (mSwipeLayout.isRefreshing()) {
            // Only one indicator is cleared per call, with refreshing checked first; both request
            // callbacks call this after any reply.
            mSwipeLayout.setRefreshing(false);// 结束刷新
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);// 结束刷新并不显示最底部View
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.get_rebate_url);
    }
}
