/*
 * Lists the merchant's goods in a refreshable list supplied by the base class, with
 * GoodsManageAdapter as the row adapter. The first page is requested right after the base views
 * are set up. A refresh resets currPage to 1 and load-more advances it, stepping back when the
 * request fails or the server reports failure. The server's firstPage flag decides whether a reply
 * replaces the list or is appended to it, and its lastPage flag stops further loads.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.GoodsManageAdapter;
import com.albeza.albeza_shop.model.GoodsManage;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManageActivity extends ABBaseRefreshActivity<GoodsManage> {

    //当前是第几页，默认是1
    private int currPage = 1;
    /**
     * Taken from each successful reply's lastPage flag, so a later reply that is not the last page
     * clears it again.
     */
    private boolean lastPage = false;

    @Override
    public String getTitleString() {
        return "商品管理";
    }

    @Override
    public ABBaseAdapter<GoodsManage> getListAdapter() {
        return new GoodsManageAdapter(mContext);
    }

    @Override
    protected void initView() {
        // The base setup runs first, then the first page is requested.
        super.initView();
        shopListApi();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onMyRefresh() {
        currPage = 1;
        shopListApi();
    }

    @Override
    public void onLoadMore() {
        // At the last page no request is sent, so the load indicator is stopped here instead.
        if (lastPage) {
            checkoutRefreshIsOver();//取消刷新
        } else {
            currPage++;
            shopListApi();
        }
    }

    //查询商品列表
    private void shopListApi() {
        showProgressDialog();
        Map<String, String> pMap = ApiUtil.getParams();
        pMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The page number is sent under the key p.
        pMap.put("p", "" + currPage);
        OkHttpClientManager.postAsyn(ApiUtil.shop_list_url, pMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();//取消刷新
                if (currPage > 1) {
                    currPage--;
                }
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();//取消刷新
                LogUtils.d("TAG", "shopListApi : response = " + response);
                Gson gson = new Gson();
                JsonHeader headerJson = gson.fromJson(response, JsonHeader.class);
                if (!headerJson.getHeader().getSucceed()) {
                    // Rolls back the page step from onLoadMore when the server rejects the
                    // request; page 1 is never lowered.
                    if (currPage > 1) {
                        currPage--;
                    }
                    showToast(headerJson.getHeader().getErrMsg());
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response).getJSONObject("body");
                    boolean isFirstPage = object.getBoolean("firstPage");
                    lastPage = object.getBoolean("lastPage");
                    // content is deserialized through a TypeToken so Gson builds GoodsManage
                    // elements rather than generic maps.
                    ArrayList<GoodsManage> list = gson.fromJson(object.getJSONArray("content").toString(), new TypeToken<ArrayList<GoodsManage>>() {
                    }.getType());
                    // Replacing versus appending follows the server's firstPage flag, not
                    // currPage.
                    if (isFirstPage) {
                        listAdapter.setList(list);
                    } else {
                        listAdapter.addAll(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
