/*
 * Lists the merchant's clerks and opens ModifyClerkActivity to add one or edit the tapped one. The
 * list is reloaded in onResume, so it is fetched on first show and again whenever the user comes
 * back from the add or edit screen. The raw JSON array of each response is kept alongside the
 * parsed list, and item clicks read the user id from it at the same position. There is no paging:
 * a pull-up only stops the spinner.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ClerkManageAdapter;
import com.albeza.albeza_shop.model.ClerkInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店员管理：列出商户的店员（get_clerk_all_info，body.content），标题栏“添加”新增店员，点一行修改密码或删除
 * （ModifyClerkActivity，clerk 1 为添加、2 为修改）
 */
public class ClerkManageActivity extends ABBaseRefreshActivity<ClerkInfo.Content> {
    /** 与列表同序的原始数据，用来取店员的 user_id */
    private JSONArray clerks = new JSONArray();

    @Override
    protected void initView() {
        super.initView();
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightText("添加");
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ModifyClerkActivity.class);
                // clerk 1 opens the editor in add mode; no other extras are sent.
                intent.putExtra("clerk", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 添加、修改或删除店员后回到这里时重新加载
        clerkListApi();
    }

    @Override
    public ABBaseAdapter<ClerkInfo.Content> getListAdapter() {
        return new ClerkManageAdapter(mContext);
    }

    @Override
    public String getTitleString() {
        return "店员管理";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes both the adapter and clerks, which stay aligned because both are set
        // from the same response.
        ClerkInfo.Content clerk = listAdapter.getItem(position);
        Intent intent = new Intent(mContext, ModifyClerkActivity.class);
        intent.putExtra("clerk", 2);
        intent.putExtra("name", clerk.getUser_name());
        intent.putExtra("phone", clerk.getMobilephone());
        // The user id is taken from the raw JSON at the same position and sent under the extra key
        // "uerId".
        intent.putExtra("uerId", clerks.optJSONObject(position).optString("user_id"));
        startActivity(intent);
    }

    @Override
    public void onMyRefresh() {
        clerkListApi();
    }

    @Override
    public void onLoadMore() {
        // Clerks are not paged, so a pull-up just ends the loading indicator.
        checkoutRefreshIsOver();
    }

    private void clerkListApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.get_clerk_all_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    // Clerks live in body.content; a missing body or content throws and lands in
                    // the catch, leaving the old list on screen.
                    JSONArray content = new JSONObject(response).getJSONObject("body").getJSONArray("content");
                    List<ClerkInfo.Content> list = gson.fromJson(content.toString(),
                            new TypeToken<List<ClerkInfo.Content>>() {
                            }.getType());
                    // Assigned only after parsing succeeded, so clerks and the adapter are
                    // replaced together.
                    clerks = content;
                    listAdapter.setList(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_clerk_all_info);
    }
}
