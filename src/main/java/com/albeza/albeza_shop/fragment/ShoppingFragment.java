/*
 * Shows a grid of shops and a banner, both filled from one server request, and limits shop access
 * by the merchant status kept in stored user data. initView binds the views. eventOnClick wires
 * the listeners and then calls initGirdView, which attaches an empty adapter and uses the stored
 * status and merchant number to decide whether to send the request. shopShowApi posts it and, on
 * success, puts the shop list into the adapter and passes the banner list to initBanner. A shop
 * tap opens that shop's page only while the stored status is "4"; any other status shows a dialog
 * instead.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.SearchDetailActivity;
import com.albeza.albeza_shop.activity.ShopIndexActivity;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.adapter.TradeShopAdapter;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * merchantNo is read in initView and again in initGirdView. The item-click handler uses that
 * cached value but re-reads merStatus on every tap.
 */
public class ShoppingFragment extends BaseFragment {
    private TitleBar titleBar;
    private EditText tv_search;
    private GridView shopGridView;
    private TradeShopAdapter tradeShopAdapter;
    private String merchantNo;
    private String merStatus;
    private RelativeLayout rl_banner;
    private CustomDisplayView displayView;
    private SaleAdvAdapter adapter;
    private RelativeLayout rl_lookFor;
    @Override
    protected void initView() {
        merchantNo = UserData.getUserDataInSP().getMerchantNo();
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_search = (EditText) getViewById(R.id.et_search);
        // With both focus modes off, a tap does not open the keyboard and reaches the click
        // listener, which opens the search screen.
        tv_search.setFocusable(false);
        tv_search.setFocusableInTouchMode(false);
        shopGridView = (GridView) getViewById(R.id.shopping_gv);
        rl_banner = (RelativeLayout) getViewById(R.id.shopping_rl_banner);
        rl_lookFor = (RelativeLayout) getViewById(R.id.rl_look_for);
    }
    /**
     * The request is sent when the status is "4" or a merchant number exists. For example, status
     * "2" with number "M1" shows the review dialog and still loads the list. Status "2" with no
     * number shows the other dialog and returns, so the grid stays empty.
     */
    private void initGirdView() {
        tradeShopAdapter = new TradeShopAdapter(mContext);
        shopGridView.setAdapter(tradeShopAdapter);
        merchantNo = UserData.getUserDataInSP().getMerchantNo();
        merStatus = UserData.getUserDataInSP().getMerStatus();
        if (!"4".equals(merStatus)) {
            if (TextUtils.isEmpty(merchantNo)) {
                AllUtils.showDialog(getActivity());
                return;
            } else {
                AllUtils.showExamDialog(mContext, merStatus);
            }
        }
        shopShowApi();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping;
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(MessageActivity.class);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(SearchDetailActivity.class);

            }
        });
        shopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-reading the status on each tap means a change saved since loading takes
                // effect without a reload.
                merStatus = UserData.getUserDataInSP().getMerStatus();
                if ("4".equals(merStatus)) {
                    // position indexes the adapter's list of TradeShop items added by shopShowApi.
                    // The id becomes a string through concatenation with "".
                    TradeShop tradeShop = (TradeShop) tradeShopAdapter.getDatas().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", tradeShop.getId()+"");
                    bundle.putString("phone",tradeShop.getPhone());
                    bundle.putString("name",tradeShop.getShopkeeper());
                    bundle.putString("address",tradeShop.getShop_address());
                    goActivity(ShopIndexActivity.class,bundle);
                } else if (TextUtils.isEmpty(merchantNo)) {
                    AllUtils.showDialog(getActivity());
                } else {
                    AllUtils.showExamDialog(mContext, merStatus);
                }
            }
        });
        initGirdView();
        rl_lookFor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on this layout, so none reaches its own
                // click handling.
                return true;
            }
        });
    }
    /**
     * Both callbacks close the progress dialog. If the header reports failure, its message is
     * toasted and neither the grid nor the banner changes.
     */
    private void shopShowApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.shop_show_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "shopShowApi : response = " + response);
                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                if (!jsonHeader.getHeader().getSucceed()) {
                    showToast(jsonHeader.getHeader().getErrMsg());
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // getJSONArray throws JSONException when a key is missing, and the catch only
                    // prints it. If only "bannerList" is missing, the shops are already added and
                    // the banner is skipped.
                    ArrayList<TradeShop> tradeShops = gson.fromJson(object.getJSONArray("shoplist").toString(), new TypeToken<ArrayList<TradeShop>>(){}.getType());
                    tradeShopAdapter.addAll(tradeShops);
                    List<BannerInfo> bannerInfos = gson.fromJson(object.getJSONArray("bannerList").toString(), new TypeToken<ArrayList<BannerInfo>>(){}.getType());
                    initBanner(bannerInfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }
    /**
     * Each call creates a new display view and adds it to rl_banner alongside any earlier one.
     */
    private void initBanner(List<BannerInfo> mDatas) {
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(mDatas);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);
    }
}
