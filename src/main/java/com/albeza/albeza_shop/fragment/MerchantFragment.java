/*
 * Loads the current merchant's sub-merchant list from the get_merchant_list endpoint and shows it
 * in an expandable list with two fixed groups, keyed "CREATE" and "CHECK_IN". initView builds the
 * two group headers and sends the first request. A swipe refresh goes back to page 1, a swipe load
 * asks for the next page, and a result with request code 108 replaces the filters and starts over.
 * getMerListApi reads the shared filter and paging fields, and its callback either replaces the
 * lists in the map or appends to them, depending on loadMore, then retitles and expands the
 * groups.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.MerListAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SuperMerInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商家页面
 */

public class MerchantFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener{
    protected SwipeRefreshLayout mSwipeLayout;
    protected ExpandableListView listView;
    private MerListAdapter adapter;
    private String mStrStartTime = "",mStrEndTime = "";
    private String level = "";
    private String mobilephone = "";
    private String merStatus = "";
    /**
     * Page sent with the next request; starts at 1, is raised by onLoad and is lowered again when
     * a load-more request fails.
     */
    private int pageNum = 1;
    /**
     * Total page count from the last successful response; it is 0 until a response arrives, so a
     * load gesture before then only shows the last-page tip.
     */
    private int tatalPages;
    /**
     * Maps "CREATE" and "CHECK_IN" to the rows shown under the matching group; appending on
     * load-more needs both keys already filled by a first-page response.
     */
    private Map<String,List<SuperMerInfo>> data;
    /**
     * Two header items, index 0 for CREATE and index 1 for CHECK_IN; the title code in the
     * callback depends on this order.
     */
    private List<SuperMerInfo> groupList;
    private List<SuperMerInfo> checkList;
    private List<SuperMerInfo> createList;
    /**
     * True while a next-page request is pending; tells the callback to append rows instead of
     * replacing them, and to roll pageNum back on failure.
     */
    private boolean loadMore = false;

    @Override
    protected void initView() {
        groupList = new ArrayList<>();
        checkList = new ArrayList<>();
        createList = new ArrayList<>();
        data = new HashMap<>();
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ExpandableListView) getViewById(R.id.listView);
        adapter = new MerListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        // The level filter comes from the fragment arguments, so the fragment must be created with
        // arguments holding a "level" entry.
        level = getArguments().getString("level");

        SuperMerInfo smi0 = new SuperMerInfo();
        smi0.setMerStatus("CREATE");
        SuperMerInfo smi2 = new SuperMerInfo();
        smi2.setMerStatus("CHECK_IN");
        groupList.add(smi0);
        groupList.add(smi2);
        // The first request goes out with the phone, time and status filters still empty strings.
        getMerListApi();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_explistview;
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
    }

    public void getMerListApi(){
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobilephone", mobilephone);
        params.put("timeBegin", mStrStartTime);
        params.put("timeEnd", mStrEndTime);
        params.put("level", level);
        params.put("pageNum", pageNum + "");
        params.put("merStatus", merStatus);
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                // A failed next page is rolled back so that the following load asks for the same
                // page again.
                if (MerchantFragment.this.loadMore) pageNum--;
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                LogUtils.d("getMerListApi : response = " + response);
                Gson gson = new Gson();
                JsonHeader jh = gson.fromJson(response, JsonHeader.class);
                // Only a successful common header lets the body be parsed; otherwise the header's
                // error message is shown.
                if (!jh.getHeader().getSucceed()) {
                    if (MerchantFragment.this.loadMore) pageNum--;
                    showToast(jh.getHeader().getErrMsg());
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        JSONObject dataObject = body.getJSONObject("data");
                        // The total page count is read from data.tatalPages and bounds the page
                        // number in onLoad.
                        tatalPages = dataObject.getInt("tatalPages");
                        // The "createlist" array fills createList; the "checkInList" array read
                        // below fills checkList.
                        String checkList_json = dataObject.getJSONArray("createlist").toString();
                        Type type2 = new TypeToken<ArrayList<SuperMerInfo>>() {
                        }.getType();
                        createList = gson.fromJson(checkList_json, type2);

                        String createList_json = dataObject.getJSONArray("checkInList").toString();
                        Type type1 = new TypeToken<ArrayList<SuperMerInfo>>() {
                        }.getType();
                        checkList = gson.fromJson(createList_json, type1);

                        // Appending reuses the lists already in the map and only notifies the
                        // adapter; e.g. 10 rows from page 1 plus 10 from page 2 leaves 20 under
                        // that group.
                        if(MerchantFragment.this.loadMore){
                            data.get("CHECK_IN").addAll(checkList);
                            data.get("CREATE").addAll(createList);
                            adapter.notifyDataSetChanged();
                            MerchantFragment.this.loadMore = false;
                        }else{
                            // A first page or refresh replaces both lists and hands the group list
                            // and map to the adapter again, which also passes on a group list
                            // rebuilt in onActivityResult.
                            data.put("CHECK_IN",checkList);
                            data.put("CREATE",createList);
                            adapter.setGroupList(groupList);
                            adapter.setData(data);
                        }

                        // Titles count the rows loaded so far, not a server total; e.g. after two
                        // pages of 10 CREATE rows, group 0 reads "20家 审核通过".
                        groupList.get(0).setTitle(data.get("CREATE").size() + "家 审核通过");
                        groupList.get(1).setTitle(data.get("CHECK_IN").size() + "家 待完善资料");
                        // Every group is expanded after each load, so new rows show without a tap.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.expandGroup(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        OkHttpClientManager.postAsyn(ApiUtil.get_merchant_list, params, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(getClass().getName() + "--onActivityResult" + (data != null ? data.getStringExtra("startDate") : null));
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 108 carries new filters in the result Intent: level, status,
                // mobilephone, and start and end dates that TimeUtil.longToYMDStr converts.
                case 108:
                    // Rows, groups and paging are all reset, so the next response takes the
                    // replace path instead of appending.
                    adapter.removeAll();
                    groupList.clear();
                    this.data.clear();
                    pageNum = 1;
                    this.loadMore = false;
                    level = data.getStringExtra("level");
                    merStatus = data.getStringExtra("status");
                    mobilephone = data.getStringExtra("mobilephone");
                    mStrStartTime = TimeUtil.longToYMDStr(data.getStringExtra("startDate"));
                    mStrEndTime = TimeUtil.longToYMDStr(data.getStringExtra("endDate"));
                    // groupList was just cleared, so this branch always runs here and rebuilds the
                    // two headers in the CREATE, CHECK_IN order that the titles expect.
                    if(groupList == null || groupList.size() == 0) {
                        groupList = new ArrayList<>();
                        checkList = new ArrayList<>();
                        createList = new ArrayList<>();
                        SuperMerInfo smi0 = new SuperMerInfo();
                        smi0.setMerStatus("CREATE");
                        SuperMerInfo smi2 = new SuperMerInfo();
                        smi2.setMerStatus("CHECK_IN");
                        groupList.add(smi0);
                        groupList.add(smi2);
                    }
                    getMerListApi();
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        pageNum= 1;
        this.loadMore = false;
        getMerListApi();
        // The indicator is stopped right after the request is sent, not when the response arrives;
        // the callback calls this method again.
        checkoutRefreshIsOver();
    }

    @Override
    public void onLoad() {
        // Loads the next page only while pages remain; e.g. with tatalPages 3, pageNum 2 becomes 3
        // and is requested, while at pageNum 3 only the last-page tip is shown.
        if (pageNum< tatalPages) {
            this.loadMore = true;
            pageNum++;
            getMerListApi();
        } else {
            this.loadMore = false;
            showToast(mContext.getResources().getString(R.string.last_page_tips));
        }
        checkoutRefreshIsOver();
    }

    /**
     * Stops whichever indicator is running, with refresh checked first; when neither is running,
     * nothing changes.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("merFragment = " + level);
    }
}
