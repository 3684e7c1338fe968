/*
 * Lets a merchant search shops by phone number or name and open the chosen shop's page. initView
 * binds the search box and list to a SearchResultAdapter. eventOnClick reads the merchant status
 * from stored user data and, unless it is "4", shows a dialog and returns before any listener is
 * attached. Once the listeners are attached, the keyboard search action and every text edit both
 * call shopShowApi, which posts the query asynchronously. Tapping a row rechecks the status and
 * sends the shop's id, phone, shopkeeper and address to ShopIndexActivity in a Bundle.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.SearchResultAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDetailActivity extends BaseActivity implements View.OnClickListener {

    private EditText tv_search;
    private ListView mListView;
    private SearchResultAdapter searchResultAdapter;
    private String merStatus;
    private String merchantNo;
    /**
     * Numbers each search request so that an older reply arriving late can't overwrite newer
     * results. For example, typing "a" then "ab" sends request 1 and then request 2. If reply 1
     * comes back after reply 2, its seq of 1 no longer equals searchSeq of 2, so it is dropped.
     */
    private int searchSeq;

    @Override
    protected void initView() {
        tv_search = (EditText) getViewById(R.id.et_search);
        mListView = (ListView) getViewById(R.id.search_detail_lv);
        searchResultAdapter = new SearchResultAdapter(mContext);
        mListView.setAdapter(searchResultAdapter);
    }



    @Override
    protected void eventOnClick() {
        //商户状态不为4时 不能获取列表

        merStatus = UserData.getUserDataInSP().getMerStatus();
        merchantNo = UserData.getUserDataInSP().getMerchantNo();

        // Any status other than "4", null included since equals is called on the literal, shows
        // the generic dialog when there is no merchant number and the exam dialog otherwise. It
        // then returns, so no search or item-click listener is set up.
        if (!"4".equals(merStatus)) {

            if (TextUtils.isEmpty(merchantNo)) {
                AllUtils.showDialog(this);

            } else {
                AllUtils.showExamDialog(mContext, merStatus);
            }
            return;
        }
        tv_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so that they get their default handling.
                // Returning true for search consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) tv_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String content = tv_search.getText().toString().trim();

                    // The text watcher has already sent a request for the untrimmed text. This
                    // call sends the trimmed text, and as the newer request its reply is the one
                    // kept.
                    shopShowApi(content);
                    LogUtils.d("TAG", "onEditorAction");
                    return true;
                }
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The status is re-read on every tap, so a change made since the screen opened is
                // seen. merchantNo is not re-read and keeps the value read in eventOnClick.
                merStatus = UserData.getUserDataInSP().getMerStatus();

                if (!"4".equals(merStatus)) {

                    if (TextUtils.isEmpty(merchantNo)) {
                        AllUtils.showDialog(SearchDetailActivity.this);

                    } else {
                        AllUtils.showExamDialog(mContext, merStatus);
                    }
                    return;
                }
                // position indexes the list last passed to setList, which is the list the rows
                // were built from.
                TradeShop ts = (TradeShop) searchResultAdapter.getDatas().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id", ts.getId() + "");
                bundle.putString("phone", ts.getPhone());
                bundle.putString("name", ts.getShopkeeper());
                bundle.putString("address", ts.getShop_address());
                goActivity(ShopIndexActivity.class, bundle);
            }
        });

        tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit fires a request, including one for empty text after clearing. Replies
                // are asynchronous, and only the reply to the most recent request replaces the list.
                shopShowApi(s.toString());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_detail;
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 搜索商户
     *
     * @param content 手机号或名称
     */
    private void shopShowApi(String content) {
        // The number is taken before the request goes out, so the callback captures its own value.
        // The first call gets 1, the next gets 2.
        final int seq = ++searchSeq;
        Map<String, String> params = ApiUtil.getParams();
        params.put("phoneOrName", content);
        // The merchant number is read fresh from stored user data for each request.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.shop_search_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Errors are not checked against searchSeq, so a failed request that is already
                // outdated still shows the network toast.
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String result) {
                LogUtils.d("TAG", "shop_search response = " + result);
                if (seq != searchSeq) {
                    return;
                }
                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(result, JsonHeader.class);
                // On a failed header only errMsg is toasted, and the current list stays as it is.
                if (jsonHeader.getHeader().getSucceed()) {
                    try {
                        JSONObject j = new JSONObject(result);
                        // Shops are read from body.shoplist. A missing key throws JSONException,
                        // which is only printed, so the previous results stay on screen.
                        ArrayList<TradeShop> list = gson.fromJson(j.getJSONObject("body")
                                .getJSONArray("shoplist").toString(), new TypeToken<ArrayList<TradeShop>>() {
                        }.getType());

                        searchResultAdapter.setList(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    showToast(jsonHeader.getHeader().getErrMsg());
                }
            }
        }, ApiUtil.shop_search_url);
    }
}
