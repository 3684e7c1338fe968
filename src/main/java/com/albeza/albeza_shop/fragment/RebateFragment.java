/*
 * Shows the merchant's bonus gift records in pages from get_rebate_url. Each page carries an
 * effective group and an invalid group, which are tagged with item types 0 and 1 before being
 * handed to RebateAdapter. Refresh clears the end flag and restarts at page 1, and pulling from
 * the end fetches further pages until total_page is reached. Tapping a row opens
 * RebateInfoActivity with that record.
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
import com.albeza.albeza_shop.activity.RebateInfoActivity;
import com.albeza.albeza_shop.adapter.RebateAdapter;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.model.JsonHeader;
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

/**
 * 收益明细的“赠送明细”页：分页取鼓励金赠送记录（get_rebate_url，effective/invalid 两组），点一行看详情
 */
public class RebateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    private RebateAdapter rebateAdapter;
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    /**
     * 1-based number of the last requested page, sent as page.
     */
    private int currPage = 1;
    /**
     * Set to true only by a response and cleared only by onRefresh.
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
        rebateAdapter = new RebateAdapter(mContext);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        tv_empty_text = (TextView) getViewById(R.id.tv_empty_text);
        iv_empty_icon = (ImageView) getViewById(R.id.iv_empty_icon);
        listView.setAdapter(rebateAdapter);
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);
        getRebateList();
        // The placeholder text and icon are customised for this list here, while showEmpty
        // controls whether ll_empty is visible.
        tv_empty_text.setText("您还没有赠送记录，可以参加活动获得");
        iv_empty_icon.setImageResource(R.mipmap.icon_norecord_bg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row item is the GiveMoney built by readList. It goes to the detail screen under the
        // key tag, which requires GiveMoney to be Serializable.
        GiveMoney money = (GiveMoney) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", money);
        goActivity(RebateInfoActivity.class, bundle);
    }

    @Override
    public void onLoad() {
        if (lastPage) {
            // No request is made, so the load spinner has to be ended here.
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
        } else {
            // Advanced before requesting; the callbacks step it back if the load fails.
            currPage++;
            getRebateList();
        }
    }

    @Override
    public void onRefresh() {
        currPage = 1;
        // Reset so that loading more pages works again after a refresh.
        lastPage = false;
        getRebateList();
    }

    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    private void showEmpty() {
        // Depends only on the adapter's count, so the placeholder shows whenever no record from
        // any page is held.
        ll_empty.setVisibility(rebateAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void getRebateList() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", String.valueOf(currPage));
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_rebate_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // For example, a failed page 4 returns currPage to 3, so the next pull asks for
                // page 4 again; page 1 is kept as it is.
                if (currPage > 1) currPage--;
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(R.string.network_err);
                showEmpty();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        if (currPage > 1) currPage--;
                        showToast(jsonHeader.getHeader().getErrMsg());
                        // This return also skips showEmpty, so the placeholder stays as it was
                        // before the request.
                        return;
                    }
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    // For example, with total_page 2, loading page 2 gives 2 <= 2 and marks the
                    // last page; no response ever sets the flag back to false.
                    if (body.getInt("total_page") <= currPage) {
                        lastPage = true;
                    }
                    if (currPage == 1) {
                        // Only a first-page load calls clearALL before adding; later pages go
                        // straight to the add calls.
                        rebateAdapter.clearALL();
                    }
                    // Effective records are added before invalid ones, and setAllList runs after
                    // both. If either array is missing or a field fails to read, the exception
                    // skips the remaining steps, including setAllList.
                    rebateAdapter.addEf_List(readList(body.getJSONArray("effective"), 0));
                    rebateAdapter.addIn_List(readList(body.getJSONArray("invalid"), 1));
                    rebateAdapter.setAllList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showEmpty();
            }
        }, ApiUtil.get_rebate_url);
    }

    /** itemType 0 为可用的鼓励金，1 为已失效的 */
    private List<GiveMoney> readList(JSONArray array, int itemType) throws Exception {
        // A missing key, or a non-numeric value for cid, balance, rem or face_value, throws and
        // aborts the whole group.
        List<GiveMoney> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            GiveMoney money = new GiveMoney();
            money.setItemType(itemType);
            money.setCid(item.getInt("cid"));
            money.setBalance(item.getDouble("balance"));
            money.setCancel_verification_code(item.getString("cancel_verification_code"));
            money.setCoupon_code(item.getString("coupon_code"));
            money.setCoupon_name(item.getString("coupon_name"));
            money.setCreate_time(item.getString("create_time"));
            money.setEnd_time(item.getString("end_time"));
            money.setStart_time(item.getString("start_time"));
            money.setRem(item.getDouble("rem"));
            money.setFace_value(item.getDouble("face_value"));
            list.add(money);
        }
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this URL, which is the tag passed as postAsyn's last
        // argument.
        OkHttpClientManager.cancel(ApiUtil.get_rebate_url);
    }
}
