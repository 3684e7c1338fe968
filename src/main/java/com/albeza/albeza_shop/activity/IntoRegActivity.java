/*
 * Screen for registering to receive payments. The user picks one of three modes: a card-reader
 * device serial (ksn), a scanned pasm number (psn), or a registration-free mode where the server
 * supplies the psn. With that identifier it loads a paged list of business products. Tapping a
 * row, or the automatic click on the first row, sets bp_id and bp_type. The next button then runs
 * a chain of requests: saveData, reqAddress, getRequireItem, reqAutoChannel, and finally opens
 * IncomeMerchantCerAct with mBundle. regType, ksn/psn, merchantType, currPage, bp_id, info and
 * mBundle are shared by these steps, and each callback starts the next request.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.IncomeMerchantCerAct;
import com.albeza.albeza_shop.adapter.IntoSerAdapter;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 收款注册
 */
public class IntoRegActivity extends ABBaseRefreshActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
        , AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener {
    private LinearLayout devLayout, scanLayout;
    private Button devBnt, scanBtn, nextBtn;
    private RadioGroup intoRegRgp;
    private LeftRightText snoLrt, codeLrt;
    private TextView simpleTv, tipsTv;
    private ServiceInfo.Body.Res.Content content;
    private List<ServiceInfo.Body.Res.Content> intoSerList;

    private List<String> typeList;
    /**
     * Copied from the server's last successful product response; once true, onLoadMore stops
     * requesting more pages.
     */
    boolean lastPage = false;
    boolean isFirst = true;
    int currPage = 1;// 当前第几页
    private String merchantType = "0"; // 商户类型 MER_TYPE

    // bp_id 业务产品id
    private String bp_id, bp_type;// 业务产品Id 业务产品类型
    /**
     * Registration data built by saveData, loaded from SPUtils when a saved copy exists.
     * getRequireItem saves it back only after the required-item request succeeds.
     */
    private IntoInfo info;

    private String ksn, psn, address, area;
    private String agentNo, parentNode;// 代理商编号
    private Drawable noConnectDraw, notFoundDraw; //没有链接drawable,没有获取到业务产品
    private View noConnectRl;

    /**
     * merchantType of the last successful product fetch. A non-first page is appended to the list
     * only while merchantType still equals this value; otherwise it replaces the list.
     */
    private String temp = "0";
    private int mSelectMerchantType = 1;// 判断是个体还是公司，根据这个来判断是否相应的类型来切换证件图片字段

    private int regType = 0;// 注册业务产品的类型，0:蓝牙签购器;1:手机POS

    //自动选通道
    private String autoMbpChannel = "", autoMbpChannel_spare = "";//自动选通道
    private String ocr = "", ocr_spare = "";//自动选ocr

    private List<PhotoInfo.Body> ariList;
    private String authAcqCode = ""; //收单机构号
    private List<PhotoInfo.Body> prayerList;
    /**
     * Shared bundle. onClick fills it with the device-connect flag, then getRequireItem replaces
     * it and reqAutoChannel adds the channel extras before it is passed to IncomeMerchantCerAct.
     */
    Bundle mBundle = null;


    @Override
    protected void initView() {
        super.initView();
        // Clears any registration data saved under "intoInfo" earlier, so a new registration does
        // not start from it.
        SPUtils.removeHistory("intoInfo");
        devBnt = (Button) getViewById(R.id.btn_conn_device);
        scanBtn = (Button) getViewById(R.id.btn_scan_code);
        nextBtn = (Button) getViewById(R.id.btn_into_next);
        intoRegRgp = (RadioGroup) getViewById(R.id.rgp_into_reg);
        intoRegRgp.getChildAt(0).performClick();
        devLayout = (LinearLayout) getViewById(R.id.ll_device_reg);
        scanLayout = (LinearLayout) getViewById(R.id.ll_code_reg);
        snoLrt = (LeftRightText) getViewById(R.id.lrt_into_sno);
        codeLrt = (LeftRightText) getViewById(R.id.lrt_into_code);
        simpleTv = (TextView) getViewById(R.id.tv_simple_reg);
        noConnectRl = getViewById(R.id.rl_no_connect);
        tipsTv = (TextView) getViewById(R.id.tv_failed_tips);
        noConnectDraw = getResDrawable(R.drawable.no_connect_img);
        // Bounds must be set here because tipsTv later uses setCompoundDrawables, which draws a
        // drawable at its current bounds. Without bounds the image would not be drawn.
        noConnectDraw.setBounds(0, 0, noConnectDraw.getMinimumWidth(), noConnectDraw
                .getMinimumHeight());
        notFoundDraw = getResDrawable(R.drawable.not_found_img);
        notFoundDraw.setBounds(0, 0, notFoundDraw.getMinimumWidth(), notFoundDraw
                .getMinimumHeight());
    }

    /**
     * 设置点击事件
     */
    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        devBnt.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        intoRegRgp.setOnCheckedChangeListener(this);
    }

    /**
     * Selects the tapped product: copies its bp_id and bp_type and sets its apply flag. Then it
     * clears the flag on every other entry of intoSerList, compared by bp_id, and redraws the
     * list. intoSerList holds only the most recently fetched page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        ServiceInfo.Body.Res.Content item = (ServiceInfo.Body.Res.Content) parent.getAdapter().getItem(position);
        bp_id = item.getBp_id();
        LogUtils.d("bp_id : response = " + bp_id);
        item.setIsApply(true);
        bp_type = item.getBp_type();
        for (ServiceInfo.Body.Res.Content content : intoSerList) {
            if (!content.getBp_id().equals(item.getBp_id())) {
                content.setIsApply(false);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_into_next://下一步
                saveData();
                break;
            case R.id.btn_scan_code: //扫码获取psn
                // Request code 102 routes the scanned text to the psn branch of onActivityResult.
                goActivityForResult(CaptureActivity.class, 102); // 扫码
                break;
            case R.id.btn_conn_device://连接设备获取Ksn
                mBundle = new Bundle();
                mBundle.putString("intent_flag", "connect_into");
                // Request code 100 routes the returned "_ksn" extra to the device branch of
                // onActivityResult. The bundle flag tells the connect screen it was opened from
                // this flow.
                ScreenSwitch.switchActivity(IntoRegActivity.this, ConnectDeviceActivity.class, mBundle, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result returns no Intent, so none of the branches below runs and
        // the current ksn, psn and product list stay as they are.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                // A new serial restarts the product list from page 1 with the "all types" filter
                // ("0"). Old rows are cleared first so the first page replaces them.
                ksn = data.getStringExtra("_ksn");//获取得到设备的ksn
                if (ksn != null) {
                    snoLrt.setRightTextColor(R.color.lrt_textColor);
                    snoLrt.setRightText(ksn);
                    listAdapter.removeAll();// 在获取之前先清空数据
                    merchantType = "0";
                    currPage = 1;
                    getMerPro();// 获取服务产品
                }
                break;
            case 101:
                // Marks only the product whose bp_id matches the returned "bpid" as applied; all
                // others in intoSerList are cleared.
                bp_id = data.getStringExtra("bpid");//根据选择的业务产品id来选择
                bp_type = data.getStringExtra("type");//业务产品的类型
                for (ServiceInfo.Body.Res.Content content : intoSerList) {
                    if (content.getBp_id().equals(bp_id)) {
                        content.setIsApply(true);

                    } else {
                        content.setIsApply(false);
                    }
                }
                listAdapter.notifyDataSetChanged();
                break;
            case 102:
                String codedContent = data.getStringExtra("codedContent");
                if (!TextUtils.isEmpty(codedContent)) {
                    if (codedContent.contains("=")) {
                        // Keeps only the text after the last '='. For example, "a=b=XYZ" gives psn
                        // "XYZ". Text without '=' is rejected with a toast, and no product request
                        // is made.
                        psn = codedContent.substring(codedContent.lastIndexOf("=") + 1);
                        codeLrt.setRightText(psn);// 显示获取到的psn
                        listAdapter.removeAll();// 在获取之前先清空数据
                        merchantType = "0";
                        currPage = 1;
                        getMerPro();// 获取服务产品
                    } else {
                        showToast("二维码有误");
                    }
                } else {
                    showToast("返回内容为空");
                }
                break;
        }
    }

    /**
     * 业务产品注册CheckedChangeListener
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_reg_dev: //设备注册
                devLayout.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.GONE);
                regType = 0;
                // Reads back whatever the serial row shows. getMerPro sends nothing if that text
                // is empty.
                ksn = snoLrt.getRighText();
                listAdapter.removeAll();// 在获取之前先清空数据
                merchantType = "0";
                currPage = 1;
                bp_id = "";
                getMerPro();
                break;
            case R.id.rbtn_reg_code://扫码注册
                scanLayout.setVisibility(View.VISIBLE);
                devLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.GONE);
                regType = 1;
                // Reads back the shown psn. getMerPro also skips the request when this equals the
                // "not connected" placeholder string.
                psn = codeLrt.getRighText();
                listAdapter.removeAll();// 在获取之前先清空数据
                merchantType = "0";
                currPage = 1;
                getMerPro();
                // bp_id 业务产品的id为空
                bp_id = "";
                break;
            case R.id.rbtn_reg_simple://免注册
                scanLayout.setVisibility(View.GONE);
                devLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.VISIBLE);
                bp_id = "";
                listAdapter.removeAll();
                // Registration-free mode has no identifier of its own. simpleRegister asks the
                // server for a pasm number and then loads products as in scan mode.
                simpleRegister();
                break;
        }
    }

    /**
     * 获取服务产品
     */
    private void getMerPro() {
        // Checks the identifier for the current regType, then posts it with the type filter
        // (bpType) and page number (p). For example, regType 1, psn "XYZ", merchantType "2",
        // currPage 3 sends pasmNo=XYZ, bpType=2, p=3.
        Map<String, String> params = ApiUtil.getParams();
        switch (regType) {
            case 0:// 蓝牙签购器
                // Without a serial no request is sent and no progress dialog is shown, so the list
                // stays empty.
                if (TextUtils.isEmpty(ksn)) {
                    return;
                }
                params.put("sn", ksn);
                break;
            case 1:// 手机pos
                if (TextUtils.isEmpty(psn) || getResources().getString(R.string.not_connected).equals(psn)) {
                    return;
                }
                params.put("pasmNo", psn);
                break;
        }
        showProgressDialog("获取服务产品中，请稍等");
        // 商户类型 MER_TYPE
        params.put("bpType", merchantType);
        params.put("p", "" + currPage);
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params,
                new OkHttpClientManager.ResultCallback<ServiceInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        // Rolls back the increment made by onLoadMore, so the next load-more asks
                        // for the same page again. For example, a failure on page 3 leaves
                        // currPage at 2, and the next onLoadMore requests 3 again. Page 1 is never
                        // lowered.
                        if (currPage > 1) {
                            currPage--;
                        }
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(ServiceInfo response) {
                        System.out.println("reqServerDetail : onResponse = " + response);
                        dismissProgressDialog();
                        if (!response.getHeader().getSucceed()) {
                            if (currPage > 1) {
                                currPage--;
                            }
                            showToast(response.getHeader().getErrMsg());
                        } else {
                            if (response.getBody() != null) {
                                // The server's first-page flag decides whether the adapter is
                                // replaced or extended, whatever currPage says.
                                intoSerList = Arrays.asList(response.getBody().getRes().getContent());
                                lastPage = response.getBody().getRes().getLastPage();
                                if (response.getBody().getRes().getFirstPage()) {// 是否为首页
                                    listAdapter.setList(intoSerList);
                                } else {
                                    // Appends only when the filter is unchanged since the last
                                    // successful fetch. After a type change, a non-first page
                                    // replaces the rows instead of mixing types.
                                    if (temp.equals(merchantType)) {
                                        listAdapter.addAll(intoSerList);
                                    } else {
                                        listAdapter.setList(intoSerList);
                                    }
                                }
                                if (intoSerList != null && intoSerList.size() > 0) {
                                    // 模拟一次点击就好
                                    listView.performItemClick(null, 0, 0);
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    noConnectRl.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    noConnectRl.setVisibility(View.VISIBLE);
                                    // An empty page hides the list and shows the "service not
                                    // found" tip with the not-found image.
                                    tipsTv.setCompoundDrawables(null, notFoundDraw, null, null);
                                    tipsTv.setText(getString(R.string.service_not_found));
                                }
                                // Recorded only after a successful body, so a failed request does
                                // not change the append-or-replace decision.
                                temp = merchantType;
                                // agentNo and parentNode come from the latest product response.
                                // saveData stores them in info, and getRequireItem sends agentNo.
                                agentNo = response.getBody().getAgentNo();//代理商编号
                                parentNode = response.getBody().getParentNode();
                                System.out.println("merInfo.getBody().getParentNode()=" + response.getBody().getParentNode());

                            }
                        }
                    }
                });
    }

    // 免注册
    private void simpleRegister() {
        // Posts to the product URL with the simpleInlet flag instead of an identifier. The reply's
        // body carries the pasm number.
        Map<String, String> params = ApiUtil.getParams();
        params.put("simpleInlet", "simpleInlet");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response != null) {
                    Log.d("simple", " simple: " + response);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        JSONObject jsonHeader = jsonObject.getJSONObject("header");
                        if (jsonHeader.getBoolean("succeed")) {
                            JSONObject jsonBody = jsonObject.getJSONObject("body");
                            // On success it switches to scan-mode state (regType 1, filter "0",
                            // page 1) with the server's pasmNo, then loads products for it. A JSON
                            // error is only logged, with no toast.
                            psn = jsonBody.getString("pasmNo");
                            regType = 1;
                            merchantType = "0";
                            currPage = 1;
                            getMerPro();
                        } else {
                            String error = jsonHeader.getString("errMsg");
                            showToast(error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存数据
     */
    private void saveData() {
        // Checks the mode's inputs first. In device mode a missing product is reported before a
        // missing serial; in scan mode only the psn is checked here.
        switch (regType) {
            case 0:
                if (TextUtils.isEmpty(bp_id)) {
                    showToast("请先获取并选择业务产品");
                    return;
                }
                if (TextUtils.isEmpty(ksn)) {
                    showToast("请先连接机具");
                    return;
                }
                break;
            case 1:
                if (TextUtils.isEmpty(psn)) {
                    showToast("请先扫码");
                    return;
                }
                break;
        }
        // A product must be selected in every mode, including scan and registration-free, which
        // skip the check above.
        if (TextUtils.isEmpty(bp_id)) {
            showToast("请申请收款服务");
            return;
        }
        // Reuses saved registration data when present, so fields stored by other screens are kept
        // while this screen's fields are overwritten.
        info = SPUtils.getIntoInfo();
        if (info == null) {
            info = new IntoInfo();
        }
        switch (regType) {
            case 0://机具的ksn
                // The first argument tells IntoInfo which identifier is stored: 0 for a device
                // serial, 1 for a pasm number, matching regType.
                info.setSnOrPasmNo(0, ksn);
                break;
            case 1://psm
                info.setSnOrPasmNo(1, psn);
                break;
        }
        info.setMerchantType("" + mSelectMerchantType);
        info.setBpId(bp_id);
        info.setAgentNo(agentNo);
        info.setParentNode(parentNode);
        // Starts the chain reqAddress, getRequireItem, reqAutoChannel. Each step runs only if the
        // previous one succeeds, and any failure stops with a toast.
        reqAddress();//获取地址
    }

    /**
     * 获取入驻必填项
     */
    private void getRequireItem() {
        // Sends agentNo and bp_id from the product step. mSelectMerchantType 1 sends an empty
        // newVersion; any other value sends "1". businessExtendType is fixed to MER_MCC.
        Map params = ApiUtil.getParams();
        params.put("agentNo", agentNo);
        params.put("bpId", bp_id);
        if (mSelectMerchantType == 1) {
            params.put("newVersion", "");// 个体老版本
        } else {
            params.put("newVersion", "1");
        }
        params.put("merchantType", "" + mSelectMerchantType);
        params.put("businessExtendType", "MER_MCC");

        OkHttpClientManager.postAsyn(ApiUtil.get_require_item, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                // Dismisses the progress dialog that reqAddress opened and left showing when it
                // called this method.
                dismissProgressDialog();
                try {
                    LogUtils.d("response = " + response);
                    if (response == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonHead = jsonObject.getJSONObject("header");
                    if (!jsonHead.getBoolean("succeed")) {
                        showToast(jsonHead.getString("errMsg"));
                    } else {
                        JSONObject jsonBody = jsonObject.getJSONObject("body");
                        //收银证件照列表
                        JSONArray jsonArr = jsonBody.getJSONArray("ariList");
                        jsonArr.length();
                        // Removes any previously saved ariList before saving the new one. If the
                        // server returns an empty ariList, nothing is saved and the old list is
                        // still gone.
                        List savedList = SPUtils.getList("ariList");
                        if (savedList != null && savedList.size() > 0) {
                            SPUtils.removeList(savedList.size(), "ariList");
                        }
                        if (jsonArr != null && jsonArr.length() != 0) {
                            TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {
                            };
                            ariList = new Gson().fromJson(jsonArr.toString(), typeToken.getType());
                            SPUtils.saveList("ariList", ariList);
                        }
                        JSONArray jsonArr2 = jsonBody.getJSONArray("prayerList");
                        // mBundle is replaced with a fresh bundle, holding prayerList when present.
                        // reqAutoChannel then adds its keys to this one, so the list reaches the next screen.
                        mBundle = new Bundle();
                        if (jsonArr2 != null && jsonArr2.length() != 0) {
                            TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {
                            };
                            prayerList = new Gson().fromJson(jsonArr2.toString(), typeToken.getType());
                            Log.d("prayer", "prayerList1 --> " + prayerList.size());
                            mBundle.putSerializable("prayerList", (Serializable) prayerList);
                        }
                        // info is saved only here, after the required items are loaded, so the
                        // next screen can read it back from SPUtils.
                        SPUtils.saveIntoInfo(info);
                        AllUtils.addActivity(IntoRegActivity.this);
                        // reqAutoChannel sends the user on to IncomeMerchantCerAct, carrying the
                        // bundle built just above.
                        reqAutoChannel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取地址
    private void reqAddress() {
        // On success this dialog is left open and getRequireItem's callback dismisses it. Both
        // failure paths below dismiss it directly.
        showProgressDialog();
        NetUtil.getInstance().getAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorMsg, Exception ex) {
                dismissProgressDialog();
                showToast(getString(R.string.address_get_error));
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Any parse or access failure, such as a missing header, falls into the catch
                    // below and shows the same address error as a network failure.
                    NewCityinfo adinfo = new Gson().fromJson(response, NewCityinfo.class);

                    if (adinfo.getHeader().isSucceed()) {
                        // Saves city, provinces and full address data to preferences under fixed
                        // keys, before the required-item request starts.
                        PreferenceUtils.saveParam("add_ci_ty", adinfo.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", adinfo.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all", adinfo.getBody().getAll());
                        getRequireItem();//获取入驻必填项
                    } else {
                        dismissProgressDialog();
                        showToast(adinfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.address_get_error));
                }
            }
        });
    }

    /**
     * 类型选择
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = (String) parent.getAdapter().getItem(position);
        switch (item) {
            case "个体":
                merchantType = "1";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;
            case "实体":
                merchantType = "2";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;
            case "全部":
                merchantType = "0";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;
        }
        // Runs for every selection, so the list reloads page 1 of the chosen type with the current
        // mode's identifier.
        getMerPro();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_register;
    }

    @Override
    public String getTitleString() {
        return mContext.getResources().getString(R.string.serve_request);
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new IntoSerAdapter(this);
    }

    @Override
    public void onMyRefresh() {

    }

    /**
     * Increments currPage only when the server has not reported the last page. getMerPro's failure
     * paths undo that increment. The refresh indicator is ended right after the request is sent,
     * without waiting for its response.
     */
    @Override
    public void onLoadMore() {

        if (lastPage) {
            checkoutRefreshIsOver();
        } else {
            currPage++;
            getMerPro();
            checkoutRefreshIsOver();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears saved registration data before the base class tears the activity down, so an
        // unfinished registration is not picked up by the next visit.
        SPUtils.removeHistory("intoInfo");
        super.onDestroy();
    }

    /**
     * 请求自动选择的通道的接口
     */
    private void reqAutoChannel() {
        // merchantNo and bpId are sent empty; only the user's phone number identifies the request.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", "");
        params.put("bpId", "");
        params.put("mobilephone", UserData.getInstance().getPhone());
        NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorMsg, Exception ex) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("===reqAutoChannel() response  : " + response);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonHead = jsonObject.getJSONObject("header");
                    boolean flag = jsonHead.getBoolean("succeed");
                    String errorMsg = jsonHead.getString("errMsg");
                    if (flag) {
                        JSONObject jsonBody = jsonObject.getJSONObject("body");
                        // A successful reply without autoMbpChannel counts as a failure and shows
                        // the network error toast instead of moving on.
                        if (jsonBody.has("autoMbpChannel")) {
                            autoMbpChannel = jsonBody.optString("autoMbpChannel");
                            autoMbpChannel_spare = jsonBody.optString("autoMbpChannel_spare");
                            ocr = jsonBody.optString("ocr");
                            ocr_spare = jsonBody.optString("ocr_spare");
                            // Primary and spare values are passed together to ChannelUtil, and its
                            // result replaces the ocr and autoMbpChannel fields.
                            ocr = ChannelUtil.getCheckOcrChannel(ocr, ocr_spare);// ocr通道
                            autoMbpChannel = ChannelUtil.getCheckAutoMbChannel(autoMbpChannel, autoMbpChannel_spare);
                            // Normally getRequireItem has just made mBundle. The null check keeps
                            // a bundle available if this method ever runs without that step.
                            if (mBundle == null) {
                                mBundle = new Bundle();
                            }
                            // The next screen gets these extras plus prayerList when
                            // getRequireItem found one. merchantType is added both as a String and
                            // as income_type, an int.
                            mBundle.putString("autoMbpChannel", autoMbpChannel);
                            mBundle.putString("ocr", ocr);
                            mBundle.putString("authAcqCode", authAcqCode); // 收单机构号
                            mBundle.putString("merchantType", "" + mSelectMerchantType);
                            mBundle.putInt("income_type", mSelectMerchantType);
                            AllUtils.addActivity(IntoRegActivity.this);
                            // AllUtils.addActivity was already called with this activity in
                            // getRequireItem; this call passes it again just before navigating.
                            goActivity(IncomeMerchantCerAct.class, mBundle);
                        } else {
                            showToast(getString(R.string.network_err));
                        }
                    } else {
                        showToast(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.network_err));
                }
            }
        });
    }
}
