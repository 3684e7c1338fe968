/*
 * Shows the service screen: a grid of finance services, a grid of city services and a banner
 * carousel, all filled from one asynchronous request made when the view is built. The response
 * callback keeps the entries whose sys_key and order_no it recognizes and gives each a local icon
 * chosen by order_no. It orders both lists with AllUtils.orderByFinanceDESC, hands them to their
 * adapters, and then builds the banner from the banners array. A progress dialog is shown before
 * the request and dismissed on error and at the end of every response.
 */
package com.albeza.albeza_shop.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.FinanceAdapter;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.FinanceInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.albeza_shop.view.FinancelGridView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeFragment extends BaseFragment {


    /** 金融中的本地资源id */
    private static final int[] finResIDs = {
            R.drawable.life_topspeed_select,R.drawable.life_creditcard_apply_select,R.drawable.life_insurance_select,R.drawable.life_investment_select
    };
    /** 生活中的本地资源id */
    private static final int[] lifeResIDs = {
            R.drawable.life_onehao_select,R.drawable.life_creditcard_select,R.drawable.life_pay_btn_bg_select,R.drawable.life_violation_select,R.drawable.life_plane_select
            ,R.drawable.life_plane_select,R.drawable.life_phone_select,R.drawable.life_jd_select
    };
    private CustomDisplayView displayView;

    private RelativeLayout rl_banner;
    private FinancelGridView financelGridView,lifeGridView;
    private TitleBar titleBar;
    private FinanceAdapter lifeAdapter,financeAdapter;
    private SaleAdvAdapter adapter;
    private String one_yuan_url = "http://oneyuan.example/index.html?publicKey=YOUR_PUBLIC_KEY";
    private String topspeed_url = "http://quickloan.example/h5/project/fast-loan/fast150.html?s=10000";
    private String pingan_url = " https://shop.example/pabx_h5/index.html";
    private String creditcard_apply_url = "http://cardapply.example/wybk.php?prov=44&city=3&bankid=YOUR_BANK_ID";

    private List<BannerInfo> listBannerInfos;
    private List<FinanceInfo> listFinanceInfos,listLifeInfos;

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setShowLeft(View.GONE);
        rl_banner = (RelativeLayout) getViewById(R.id.rl_banner);
        financelGridView = (FinancelGridView) getViewById(R.id.jr_gridview);
        lifeGridView = (FinancelGridView) getViewById(R.id.life_gridview);
        financeAdapter = new FinanceAdapter(mContext);
        lifeAdapter = new FinanceAdapter(mContext);
        financelGridView.setAdapter(financeAdapter);
        lifeGridView.setAdapter(lifeAdapter);
        // The lists must exist before getServiceInfo runs, because its callback adds to them; they
        // are rebuilt with the view, so entries from an earlier view are not carried over.
        listFinanceInfos = new ArrayList<>();
        listLifeInfos = new ArrayList<>();
        getServiceInfo();
    }

    /**
     * Each call creates a new CustomDisplayView holding the given banners and adds it to
     * rl_banner.
     */
    private void initBanner(List<BannerInfo> list){
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(list);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);
    }

    /**
     * 获取服务及Banner信息
     */
    private void getServiceInfo() {
        // The base parameters from ApiUtil.getParams, plus the config name, the app number and
        // position sent as the string 3.
        Map<String, String> params = ApiUtil.getParams();
        params.put("name", "SERVICE_URL");
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("position","3");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.service_info_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        // A network failure only closes the dialog and logs, so both grids stay
                        // empty and no banner is added.
                        LogUtils.d("getServiceInfo  onError : " );

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("getServiceInfo : response = " + response);
                        try {
                            JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                            // Parsing happens only when the header reports success; the same
                            // response string is then read again with JSONObject to pull out the
                            // body arrays.
                            if (jsonHeader.getHeader().getSucceed()) {
                                JSONObject jObject = new JSONObject(response);
                                String salary = jObject.getJSONObject("body")
                                        .getJSONArray("services").toString();
                                Type type = new TypeToken<ArrayList<FinanceInfo>>() {
                                }.getType();
                                ArrayList<FinanceInfo> fInfos = new Gson().fromJson(salary, type);

                                // An entry is kept only if its sys_key matches one of the two
                                // types and its order_no indexes the matching icon array: 1 to 4
                                // for finResIDs, 1 to 8 for lifeResIDs, where 5 and 6 share one
                                // drawable. For example, a CITY_SERVICE_URL entry with order_no 3
                                // gets lifeResIDs[2]. An order_no of 0, or 9 for a city entry, is
                                // dropped, and so is any other sys_key.
                                for (FinanceInfo info : fInfos) {
                                    if ("CITY_SERVICE_URL".equals(info.getSys_key())
                                            && info.getOrder_no() >= 1 && info.getOrder_no() <= lifeResIDs.length) {
                                        //按排序号使用本地写死的资源id
                                        info.setResID(lifeResIDs[info.getOrder_no()-1]);
                                        listLifeInfos.add(info);

                                    } else if ("FIN_SERVICE_URL".equals(info.getSys_key())
                                            && info.getOrder_no() >= 1 && info.getOrder_no() <= finResIDs.length) {
                                        info.setResID(finResIDs[info.getOrder_no()-1]);
                                        listFinanceInfos.add(info);
                                    }
                                }
                                // The ordered result replaces the field, and that list is the one
                                // the adapter shows.
                                listFinanceInfos = AllUtils.orderByFinanceDESC(listFinanceInfos);
                                financeAdapter.setList(listFinanceInfos);

                                //生活服务中的数据
                                listLifeInfos = AllUtils.orderByFinanceDESC(listLifeInfos);
                                lifeAdapter.setList(listLifeInfos);

                                //Banner中的数据
                                String banners = jObject.getJSONObject("body").getJSONArray("banners").toString();
                                // The banners array is read only after both grids are filled. A
                                // body without banners throws a JSONException there, which leaves
                                // the grids shown but adds no banner.
                                type = new TypeToken<ArrayList<BannerInfo>>() {}.getType();
                                List banner_list = new Gson().fromJson(banners, type);
                                initBanner(banner_list);
                            } else {


                                dismissProgressDialog();
                                // When the header reports failure, the server's error message is
                                // shown as a toast and no list or banner changes.
                                showToast(jsonHeader.getHeader().getErrMsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                           // Runs on every way out of onResponse, including a caught
                           // JSONException, so the dialog closes even after partial parsing.
                           dismissProgressDialog();
                        }
                    }
                }, ApiUtil.get_pub_data);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_life;
    }



}
