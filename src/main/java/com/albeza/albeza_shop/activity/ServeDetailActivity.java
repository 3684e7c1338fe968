/*
 * Shows one merchant application record and lets the user resubmit it, cancel it, or submit an
 * apply or terminal swap request. initView reads the launch tag and loads the record with one of
 * two detail requests. checkoutIsShowRed then colours the rejected sections and sets the buttons
 * and the read-only flag mTypeface. Each section row opens a child screen with the shared lists,
 * and onActivityResult writes the returned items back into those same lists. On confirm,
 * checkUpate checks the rejected items and fills updateparams; reqUpdateMerInfo or
 * reqUpdateApplyMerInfo then uploads the photo files with the form fields, and success returns to
 * CollectionServeActivity.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能:展示服务商详情 ( 申请商户、商户资料修改 )
 */
public class ServeDetailActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalItemView photoView;      // 身份资料
    private HorizontalItemView basicView;      // 基本信息
    private HorizontalItemView busView;      // 经营地址
    private HorizontalItemView settleView;   // 结算信息
    private HorizontalItemView rateView;      // 商户费率
    private HorizontalItemView limitView;    // 额度信息
    /**
     * Filled with getFialCause when the record is loaded through reqServerDetail, and with
     * getRemark when it is loaded through reqUpdateServerDetail.
     */
    private TextView txtDesorfail;         // 审核失败原因
    private Button btnConfirm;         // 确认
    private Button btnCancel;          // 取消
    /**
     * Launch tag from the "tag" extra: "apply", "update", "fail", "checking" or "success". It
     * picks the detail request, the button layout and the submit request; any other value starts
     * no load.
     */
    private String type = "";          // 判断跳转过来的状态
    /**
     * Only the value "2" is tested, in the fail branch of checkoutIsShowRed, where it hides the
     * cancel button.
     */
    private String reexamine_status = "";          // 判断跳转过来的状态
    /**
     * Sent as "bpId" in every request. The "-1" default is replaced by the "bpid" extra in
     * initView, and Bundle.getString gives null when that extra is absent.
     */
    private String bpId = "-1";         // 审核列表里，进行详情查看
    /**
     * Terminal serial, read only for "apply" and "update". It is sent as "sn" and also stamped on
     * merInfoBean after the query load, so the basic info screen receives it inside the bean.
     */
    private String ksn = "";
    /**
     * Read together with ksn, only for "apply" and "update", and sent as "pasmNo" in the query and
     * the apply submit.
     */
    private String scanCode = "";
    /**
     * These lists come straight from the server body. After a child screen returns,
     * onActivityResult clears and refills the same list objects, so the submit code reads the
     * edited items.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> listPhotoBean;    // 身份资料数据源
    private List<ServerPhotoInfo.BodyBean.QuotaListBean> listQuotaListBean; // 额度
    private List<ServerPhotoInfo.BodyBean.RateListBean> listRateListBean;  //费率
    /**
     * Scratch holder that getFilesPath reuses for the item it is currently scanning.
     */
    private ServerPhotoInfo.BodyBean.ItemPhotoBean photoinfo;       // 上传图片信息
    private List<ServerPhotoInfo.BodyBean.ManagementBean> listManagementBean;  // 经营信息
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> listPrayerBean;  // 商户基本信息、结算信息数据源
    private ServerPhotoInfo.BodyBean.MerInfoBean merInfoBean;  // 商户基本信息 对象
    /**
     * Created fresh on each confirm click before checkUpate writes into it, then merged into the
     * submit parameters with putAll, so its keys replace any same-named key that was put earlier.
     */
    Map<String, String> updateparams;
    private boolean isUpdate = true;
    private boolean isCheck = false;
    private boolean isFailed = false;
    /**
     * Set by getFilesPath from the photo item with mri_id "16". When it is non-empty,
     * reqUpdateMerInfo attaches it as an extra file under the key "livenessResult".
     */
    private String livenessResult = "";
    /**
     * Channel picked by ChannelUtil from autoMbpChannel and its spare. It stays empty until the
     * identity row has been opened once, and it is sent as "autoMbpChannel" by both submit
     * methods.
     */
    private String autoChannel = "";
    private boolean accountNameBol = true;
    private boolean accountIDcardBol = true;
    private boolean accountNoBol = true;
    private boolean yyzzqcBol = true;
    private boolean yyzzbhBol = true;
    private boolean yyzzdqBol = true;
    /**
     * Set in checkoutIsShowRed: 1 for "checking" and "success", 0 for the other tags. When it is
     * 1, each row handler sets every item's status to "1" before passing the list on. The photo
     * screen also receives it as "mTypeface".
     */
    private int mTypeface = 0; // 判断修改按钮和字体颜色状态 0：正常显示  1：不可点击
    /**
     * Returned by the photo screen (request 103). checkCardNo turns a null or empty value into "1"
     * unless isFailed is set; isFailed true forces it to "".
     */
    private String bankNo;// 银行卡账号
    /**
     * Face-check channel from ChannelUtil.getCheckOcrChannel. It is passed to the photo screen,
     * and it is sent as "ocr" only by the fail resubmission.
     */
    private String ocr = "";
    /**
     * Raw spare values from the auto-channel response, kept only so they can be fed to
     * ChannelUtil.
     */
    private String autoMbpChannel_spare = "";
    private String ocr_spare = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_serve_detail;
    }

    @Override
    protected void initView() {
        photoView = (HorizontalItemView) getViewById(R.id.serve_detail_certificate);
        basicView = (HorizontalItemView) getViewById(R.id.serve_detail_basic_info);
        busView = (HorizontalItemView) getViewById(R.id.serve_detail_operate_info);
        settleView = (HorizontalItemView) getViewById(R.id.serve_detail_account_info);
        rateView = (HorizontalItemView) getViewById(R.id.serve_detail_serve_rate);
        limitView = (HorizontalItemView) getViewById(R.id.serve_detail_serve_limit);
        txtDesorfail = (TextView) getViewById(R.id.serve_detail_serve_describe);
        btnConfirm = (Button) getViewById(R.id.serve_detail_serve_confirm);
        btnCancel = (Button) getViewById(R.id.serve_detail_serve_cancel);

        // The launch extras decide the load. "apply" and "update" also read the terminal serial
        // and scan code and use the query endpoint, which can report the request as already done.
        // "fail", "checking" and "success" load the stored record.
        type = bundle.getString("tag");
        bpId = bundle.getString("bpid");
        reexamine_status = bundle.getString("reexamine_status");
        // Shown once here. Each request method shows it again and dismisses it in both its error
        // and response callbacks.
        showProgressDialog();
        if ("apply".equals(type)) {
            ksn = bundle.getString("ksn");
            scanCode = bundle.getString("scancode");
            reqUpdateServerDetail();
        } else if ("fail".equals(type)) {
            reqServerDetail();
        } else if ("update".equals(type)) {
            ksn = bundle.getString("ksn");
            scanCode = bundle.getString("scancode");
            reqUpdateServerDetail();
        } else if ("checking".equals(type) || "success".equals(type)) {
            reqServerDetail();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void eventOnClick() {
        photoView.setOnClickListener(this);
        basicView.setOnClickListener(this);
        busView.setOnClickListener(this);
        settleView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        limitView.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Row clicks do nothing until the matching data has loaded, because each case first checks
        // its list or bean for null.
        switch (v.getId()) {
            case R.id.serve_detail_certificate:         // 身份资料
                if (listPhotoBean != null) {
                    // The identity row first fetches the channels; the photo screen is opened only
                    // from that response.
                    reqAutoChannel();
                }
                break;
            case R.id.serve_detail_basic_info:          // 基本信息
                if (merInfoBean != null) {
                    // Replaces the inherited bundle field with a new one, so extras from the
                    // launch or from an earlier click are not carried into the child screen.
                    bundle = new Bundle();
                    bundle.putSerializable("merinfo", merInfoBean);
                    // In read-only mode every item's status is set to "1" before the list is
                    // handed over. The change is made on the shared list itself, so it stays for
                    // later clicks and for later submits.
                    if (mTypeface == 1 && listPrayerBean.size() > 0) {
                        for (int i = 0; i < listPrayerBean.size(); i++) {
                            listPrayerBean.get(i).setStatus("1");
                        }
                    }
                    bundle.putSerializable("account", (Serializable) listPrayerBean);
                    bundle.putString("tag", type);
                    // Request 104. onActivityResult reads the "merinfo" extra back into
                    // listPrayerBean, not into merInfoBean.
                    goActivityForResult(ServerBasicActivity.class, bundle, 104);
                }
                break;
            case R.id.serve_detail_operate_info:        // 经营信息
                if (listManagementBean != null) {
                    // The operating and settlement rows both fetch the city data first; reqAddress
                    // opens the child screen only after storing that data.
                    reqAddress("serve_detail_operate_info");
                }
                break;
            case R.id.serve_detail_account_info:        // 结算信息
                if (listPrayerBean != null) {
                    reqAddress("serve_detail_account_info");
                }
                break;
            case R.id.serve_detail_serve_rate:          // 商户费率 查看 不可修改
                // The rate and limit screens are opened without a request code, so nothing comes
                // back from them and these lists are never edited.
                if (listRateListBean != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("rate", (Serializable) listRateListBean);
                    goActivity(ServerFeeActivity.class, bundle);
                }
                break;
            case R.id.serve_detail_serve_limit:         // 交易限额 查看 不可修改
                if (listQuotaListBean != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("limit", (Serializable) listQuotaListBean);
                    goActivity(ServerLimitActivity.class, bundle);
                }
                break;
            case R.id.serve_detail_serve_confirm:       // 提交服务商申请资料
                // A new map on each click keeps values from an earlier failed check out of this
                // submit. It has to exist before checkUpate runs, because checkUpate writes into
                // it.
                updateparams = new HashMap<String, String>();
                // checkUpate returns false at the first rejected item that is still unchanged and
                // shows its own toast for that item, so this general toast follows it. "fail"
                // resubmits through upateServerMerInfo_url; "apply" and "update" go through the
                // Two endpoint.
                if (checkUpate()) {
                    if ("fail".equals(type)) {
                        reqUpdateMerInfo();
                    } else if ("apply".equals(type) || "update".equals(type)) {
                        reqUpdateApplyMerInfo();
                    }
                } else {
                    if ("fail".equals(type)) {
                        showToast(getString(R.string.server_no_update));
                    } else {
                        showToast(getString(R.string.server_no_write));
                    }
                }
                break;
            case R.id.serve_detail_serve_cancel:   // 申请资料取消
                // The cancel button is shown only in the fail state, and only when
                // reexamine_status is not "2".
                reqCancelServerDetail();
                break;
        }
    }

    /**
     * 获取自动判断的通道
     */
    private void reqAutoChannel() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // Only the fail state names the record. For the other tags the request carries just the
        // base parameters from ApiUtil.getParams.
        if (TextUtils.equals(type, "fail")) {
            params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
            params.put("bpId", bpId);
        }

        NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String response, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                dismissProgressDialog();
                try {
                    // A header with succeed false shows errMsg. A body without autoMbpChannel, or
                    // any parse exception, shows the network error and opens no screen.
                    JSONObject object = new JSONObject(response);
                    JSONObject jsonObject = object.getJSONObject("header");
                    boolean succeed = jsonObject.getBoolean("succeed");
                    String errMsg = jsonObject.getString("errMsg");
                    if (succeed) {
                        JSONObject jsonObject1 = object.getJSONObject("body");
                        if (jsonObject1.has("autoMbpChannel")) {
                            autoChannel = jsonObject1.getString("autoMbpChannel");
                            ocr = jsonObject1.optString("ocr");
                            ocr_spare = jsonObject1.optString("ocr_spare");
                            autoMbpChannel_spare = jsonObject1.optString("autoMbpChannel_spare");
                            // Each ChannelUtil call picks between the main value and its spare,
                            // and the result overwrites ocr or autoChannel. Both values are kept
                            // for the later submit.
                            ocr = ChannelUtil.getCheckOcrChannel(ocr, ocr_spare);
                            autoChannel = ChannelUtil.getCheckAutoMbChannel(autoChannel, autoMbpChannel_spare);
                            bundle = new Bundle();
                            // Same read-only handling as the other rows: with mTypeface 1, every
                            // photo item is set to status "1" on the shared list.
                            if (mTypeface == 1 && listPhotoBean.size() > 0) {
                                for (int i = 0; i < listPhotoBean.size(); i++) {
                                    listPhotoBean.get(i).setStatus("1");
                                }
                            }
                            bundle.putSerializable("photo", (Serializable) listPhotoBean);
                            bundle.putString("autoChannel", autoChannel);
                            bundle.putString("tag", type);
                            bundle.putBoolean("isFailed", isFailed);
                            bundle.putInt("mTypeface", mTypeface);   // 0：未修改或是驳回 1：审核中或是审核通过
                            bundle.putString("ocr", ocr);          // 人脸识别通道

                            // Request 103. The result brings back the edited photo list together
                            // with bankNo and isFailed.
                            goActivityForResult(ServerPhotoActivity.class, bundle, 103);
                        } else {
                            showToast(getString(R.string.network_err));
                        }
                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.network_err));
                }
            }
        });
    }

    /**
     * 获取服务商详情数据
     */
    private void reqServerDetail() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        // "newVersionsStatus" is always "1" here. The final argument of postAsyn is
        // cancel_serverApply_url, which is also the value passed by the query, cancel and
        // fail-resubmit calls.
        params.put("newVersionsStatus", "1");

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.serverDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    ServerPhotoInfo serverPhotoInfo = gson.fromJson(response, ServerPhotoInfo.class);
                    // On success all six data fields are replaced together and the rows are
                    // recoloured. A failed header shows errMsg and leaves the fields as they were,
                    // so the rows stay inactive if nothing had loaded.
                    if (serverPhotoInfo.getHeader().isSucceed()) {     // 请求成功
                        listPhotoBean = serverPhotoInfo.getBody().getItemPhoto();   // 获得上传图片信息
                        merInfoBean = serverPhotoInfo.getBody().getMerInfo();
                        listManagementBean = serverPhotoInfo.getBody().getManagement();  // 经营信息
                        listPrayerBean = serverPhotoInfo.getBody().getItemPrayer();
                        listRateListBean = serverPhotoInfo.getBody().getRateList();
                        listQuotaListBean = serverPhotoInfo.getBody().getQuotaList();
                        txtDesorfail.setText(serverPhotoInfo.getBody().getFialCause()); // 服务商资料驳回理由
                        checkoutIsShowRed();
                    } else {
                        showToast(serverPhotoInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 获取详情数据 用于申请和更换pos
     */
    private void reqUpdateServerDetail() {
        // The query also carries the push registration id from JPushInterface, with "dev_type"
        // fixed at "1".
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        params.put("sn", ksn);
        params.put("pasmNo", scanCode);
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        // "isUpgraded" is "0" for apply and "1" for update; for any other tag the key is left out.
        if ("apply".equals(type)) {
            params.put("isUpgraded", "0");
        } else if ("update".equals(type)) {
            params.put("isUpgraded", "1");
        }

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.queryServerDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    ServerPhotoInfo serverPhotoInfo = gson.fromJson(response, ServerPhotoInfo.class);
                    if (serverPhotoInfo.getHeader().isSucceed()) {
                        // Body status "0" means the details should be shown, and "1" means the
                        // apply or swap is already done. Any other status only dismisses the
                        // dialog and leaves the screen unchanged.
                        if ("0".equals(serverPhotoInfo.getBody().getStatus())) {   // 展示详情资料
                            listPhotoBean = serverPhotoInfo.getBody().getItemPhoto();
                            merInfoBean = serverPhotoInfo.getBody().getMerInfo();
                            // If getMerInfo gives null, this call throws; the catch below then
                            // shows exception_getdata and no list is filled.
                            merInfoBean.setSn(ksn);
                            listManagementBean = serverPhotoInfo.getBody().getManagement();
                            listPrayerBean = serverPhotoInfo.getBody().getItemPrayer();
                            listRateListBean = serverPhotoInfo.getBody().getRateList();
                            listQuotaListBean = serverPhotoInfo.getBody().getQuotaList();
                            txtDesorfail.setText(serverPhotoInfo.getBody().getRemark());
                            checkoutIsShowRed();
                        } else if ("1".equals(serverPhotoInfo.getBody().getStatus())) {    // 已申请或更换成功
                            Intent intent = new Intent(mContext, CollectionServeActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing CollectionServeActivity
                            // forward and closes the activities above it, and finish also ends
                            // this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            if ("apply".equals(type)) {
                                showToast("申请成功");
                            } else if ("update".equals(type)) {
                                showToast("更换成功");
                            }
                            finish();
                        }
                    } else {
                        showToast(serverPhotoInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 取消服务商申请资料
     */
    private void reqCancelServerDetail() {
        // On success the user goes back to the collection screen with no toast; a failed header
        // shows its errMsg.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        OkHttpClientManager.postAsyn(ApiUtil.cancel_serverApply_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonheader = gson.fromJson(response, JsonHeader.class);
                    if (jsonheader.getHeader().getSucceed()) {
                        Intent intent = new Intent(mContext, CollectionServeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        showToast(jsonheader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 修改审核失败服务商
     */
    private void reqUpdateMerInfo() {
        // Cleared first so a value from an earlier submit is not reused. getFilesPath sets it
        // again only when the mri_id "16" item has a file path.
        livenessResult = null;
        List<String> mList = getFilesPath();
        // Example: three photo paths plus a liveness result give 4 slots, keyed "0.jpg", "1.jpg",
        // "2.jpg" and "livenessResult". With no liveness result the array holds 3.
        File[] files = new File[mList.size() + (TextUtils.isEmpty(livenessResult) ? 0 : 1)];
        String[] fileKeys = new String[files.length];
        // Keys follow each path's position in the returned list, not the item's mri_id.
        for (int i = 0; i < mList.size(); i++) {
            files[i] = new File(mList.get(i));
            fileKeys[i] = i + ".jpg";
        }
        if (!TextUtils.isEmpty(livenessResult)) {
            files[files.length - 1] = new File(livenessResult);
            fileKeys[files.length - 1] = "livenessResult";
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);

        // 银行卡账号
        checkCardNo(params);
        params.putAll(updateparams);
        // Put after putAll, so these two keys come from the channel lookup. They stay empty if the
        // identity row was never opened before submitting.
        params.put("autoMbpChannel", autoChannel);
        params.put("ocr", ocr);   // 人脸识别通道
        showProgressDialog();

        try {
            // This overload of postAsyn can throw IOException right away. The catch below shows
            // exception_io, and no callback runs in that case.
            OkHttpClientManager.postAsyn(ApiUtil.upateServerMerInfo_url, files, fileKeys, params, new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("reqUpdateMerInfo : onResponse = " + response);
                    dismissProgressDialog();
                    try {
                        Gson gson = new Gson();
                        JsonHeader jsonheader = gson.fromJson(response, JsonHeader.class);
                        // On success a waiting-for-review toast is shown and the collection screen
                        // comes forward with CLEAR_TOP.
                        if (jsonheader.getHeader().getSucceed()) {
                            showToast(getString(R.string.server_waitting_check));
                            Intent intent = new Intent(mContext, CollectionServeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            showToast(jsonheader.getHeader().getErrMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.cancel_serverApply_url);
        } catch (IOException e) {
            e.printStackTrace();
            showToast(getString(R.string.exception_io));
        }
    }

    /**
     * 申请和更换pos
     */
    private void reqUpdateApplyMerInfo() {
        showProgressDialog();
        List<String> mList = getFilesPath();
        // Unlike the fail resubmission, no liveness file is added here, so the array length always
        // equals the number of paths.
        File[] files = new File[mList.size()];
        String[] fileKeys = new String[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            files[i] = new File(mList.get(i));
            fileKeys[i] = i + ".jpg";
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        params.put("sn", ksn);
        params.put("pasmNo", scanCode);
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        // The apply submit sends the channel but never an "ocr" key.
        params.put("autoMbpChannel", autoChannel);
        // 银行卡账号
        checkCardNo(params);

        if ("apply".equals(type)) {
            params.put("isUpgraded", "0");
        } else if ("update".equals(type)) {
            params.put("isUpgraded", "1");
        }
        // putAll runs last, so the checked edits replace any same-named key set above.
        params.putAll(updateparams);
        try {
            // Here the final argument is upateServerMerInfoTwo_url instead of
            // cancel_serverApply_url. Both apply and update show the same success string on
            // return.
            OkHttpClientManager.postAsyn(ApiUtil.upateServerMerInfoTwo_url, files, fileKeys, params, new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("reqUpdateApplyMerInfo : onResponse = " + response);
                    dismissProgressDialog();
                    try {
                        Gson gson = new Gson();
                        JsonHeader jsonheader = gson.fromJson(response, JsonHeader.class);
                        if (jsonheader.getHeader().getSucceed()) {
                            if ("update".equals(type)) {
                                showToast(getString(R.string.server_apply_success));
                            } else if ("apply".equals(type)) {
                                showToast(getString(R.string.server_apply_success));
                            }
                            Intent intent = new Intent(mContext, CollectionServeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            showToast(jsonheader.getHeader().getErrMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.upateServerMerInfoTwo_url);
        } catch (IOException e) {
            e.printStackTrace();
            showToast(getString(R.string.exception_io));
            LogUtils.d("-------IO异常");
        }
    }

    /**
     * 获取地址数据
     */
    private void reqAddress(final String flag) {
        showProgressDialog();
        // flag names the row that was clicked and decides which child screen opens once the city
        // data is stored.
        NetUtil.getInstance().getAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String response, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.address_get_error));
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    NewCityinfo cityinfo = gson.fromJson(response, NewCityinfo.class);
                    if (cityinfo.getHeader().isSucceed()) {
                        // The city, province and full lists are saved to preferences under
                        // "add_ci_ty", "add_province" and "add_all" before any child screen opens.
                        PreferenceUtils.saveParam("add_ci_ty", cityinfo.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", cityinfo.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all", cityinfo.getBody().getAll());
                        // The dialog is dismissed separately in each branch, because the success
                        // branch goes on to open a screen.
                        dismissProgressDialog();
                        if (TextUtils.equals(flag, "serve_detail_operate_info")) {
                            bundle = new Bundle();
                            // The operating screen receives both the management and the settlement
                            // lists. Its result (105) brings back only "opetate", so edits there
                            // reach only listManagementBean.
                            if (mTypeface == 1 && listManagementBean.size() > 0) {
                                for (int i = 0; i < listManagementBean.size(); i++) {
                                    listManagementBean.get(i).setStatus("1");
                                }
                            }
                            bundle.putSerializable("opetate", (Serializable) listManagementBean);
                            if (mTypeface == 1 && listPrayerBean.size() > 0) {
                                for (int i = 0; i < listPrayerBean.size(); i++) {
                                    listPrayerBean.get(i).setStatus("1");
                                }
                            }
                            bundle.putSerializable("account", (Serializable) listPrayerBean);
                            bundle.putString("tag", type);
                            goActivityForResult(ServerBusActivity.class, bundle, 105);
                        } else if (TextUtils.equals(flag, "serve_detail_account_info")) {
                            // Settlement screen, request 106; its "account" result replaces
                            // listPrayerBean.
                            bundle = new Bundle();
                            if (mTypeface == 1 && listPrayerBean.size() > 0) {
                                for (int i = 0; i < listPrayerBean.size(); i++) {
                                    listPrayerBean.get(i).setStatus("1");
                                }
                            }
                            bundle.putSerializable("account", (Serializable) listPrayerBean);
                            bundle.putString("tag", type);
                            goActivityForResult(ServerSettleActivity.class, bundle, 106);
                        }
                    } else {
                        dismissProgressDialog();
                        showToast(cityinfo.getHeader().getErrMsg());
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
     * 设置银行卡账号参数 cardAccountNo：isFailed 为 false 且无账号时传 1，为 true 时传空
     */
    public void checkCardNo(Map<String, String> params) {
        if (listPhotoBean != null && listPhotoBean.size() > 0) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean info : listPhotoBean) {
                if ("16".equals(info.getMri_id())) {
                    isCheck = true;
                    break;
                }
            }
        }
        // Examples: with isFailed false and bankNo null, "1" is sent; with isFailed false and an
        // account returned, that account is sent; with isFailed true, "" is sent whatever was
        // returned. The new value stays in bankNo for later submits.
        if (!isFailed) {
            if (TextUtils.isEmpty(bankNo)) {
                bankNo = "1";
            }
        } else {
            bankNo = "";
        }
        params.put("cardAccountNo", bankNo);
    }

    /**
     * 检验字体是否显示红色，以及身份资料修改按钮状态
     */
    private void checkoutIsShowRed() {
        // Status "2" marks a rejected item. The first such item in a list turns that row's label
        // red and clears isUpdate; the remaining items are not checked.
        if (listPhotoBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean info : listPhotoBean) {
                if ("2".equals(info.getStatus())) {
                    isUpdate = false;
                    photoView.setLeftTextColor(getResources().getColor(R.color.red));
                    break;
                }
            }
        }
        if (listManagementBean != null) {
            for (ServerPhotoInfo.BodyBean.ManagementBean info : listManagementBean) {
                if ("2".equals(info.getStatus())) {
                    isUpdate = false;
                    busView.setLeftTextColor(getResources().getColor(R.color.red));
                    break;
                }
            }
        }
        if (listPrayerBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean info : listPrayerBean) {
                // Within listPrayerBean, mri_id "6" belongs to the basic info row, and "7" and "1"
                // colour nothing. Every other rejected item turns the settlement row red; this
                // loop has no break.
                if ("6".equals(info.getMri_id())) {  // 法人身份证
                    if ("2".equals(info.getStatus())) {
                        isUpdate = false;
                        basicView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                } else if ("7".equals(info.getMri_id()) || "1".equals(info.getMri_id())) { // 不影响结算信息的显示

                } else if ("2".equals(info.getStatus())) {
                    isUpdate = false;
                    settleView.setLeftTextColor(getResources().getColor(R.color.red));
                }
            }
        }

        // The tag sets the buttons: "apply" and "update" show only confirm, labelled as a submit;
        // "fail" shows confirm and, depending on reexamine_status, cancel.
        if ("apply".equals(type)) {    // 申请
            mTypeface = 0;    // 表现为非审核中，器按钮状态可以点击
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setText("提交申请");
        } else if ("fail".equals(type)) {    // 审核驳回的服务商
            mTypeface = 0;
            btnConfirm.setVisibility(View.VISIBLE);

            if(TextUtils.equals(reexamine_status,"2")){
                btnCancel.setVisibility(View.GONE);
            }else{
                btnCancel.setVisibility(View.VISIBLE);
            }
        } else if ("update".equals(type)) {    // 更换pos
            mTypeface = 0;
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setText("提交申请");
        } else if ("checking".equals(type) || "success".equals(type)) {
            // Read-only mode hides both buttons and greys all six labels with right_text_color,
            // replacing any red set above.
            mTypeface = 1;    // 审核中或审核通过，资料不可修改
            btnConfirm.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            photoView.setLeftTextColor(getResources().getColor(R.color.right_text_color));
            basicView.setLeftTextColor(getResources().getColor(R.color.right_text_color));
            busView.setLeftTextColor(getResources().getColor(R.color.right_text_color));
            settleView.setLeftTextColor(getResources().getColor(R.color.right_text_color));
            rateView.setLeftTextColor(getResources().getColor(R.color.right_text_color));
            limitView.setLeftTextColor(getResources().getColor(R.color.right_text_color));
        }
    }

    /**
     * 判别是否更改资料并提交相对应的资料
     */
    private boolean checkUpate() {
        // A rejected photo item needs a new file path; the first one without a path stops the
        // check.
        if (listPhotoBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean info : listPhotoBean) {
                if ("2".equals(info.getStatus()) && TextUtils.isEmpty(info.getFilaPath())) {
                    showToast(info.getItem_name() + "未修改或是未提交");
                    return false;
                }
            }
        }
        if (listPrayerBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean info : listPrayerBean) {
                // In listPrayerBean, mri_id "7" is skipped and "1" is forced to status "1", so
                // neither can block the submit. Every other rejected item must have isUpdate set.
                if ("7".equals(info.getMri_id())) {

                } else if ("1".equals(info.getMri_id())) {
                    info.setStatus("1");
                } else if ("2".equals(info.getStatus())) {
                    // Mapping from mri_id to key: 2 account_name, 3 account_no, 4 zh_name, 5
                    // cnaps_no, 6 id_card_no, 15 zh_address. Updated items with other ids pass the
                    // check but add nothing.
                    if (info.isUpdate()) {
                        if ("1".equals(info.getMri_id())) {  // 账户类型
                            if (!TextUtils.isEmpty(info.getContent())) {
                                updateparams.put("account_type", info.getContent());
                            } else {
                                updateparams.put("account_type", "对私");
                            }
                        } else if ("2".equals(info.getMri_id())) {  // 持卡人姓名
                            updateparams.put("account_name", info.getContent());
                        } else if ("3".equals(info.getMri_id())) {
                            updateparams.put("account_no", info.getContent());
                        } else if ("4".equals(info.getMri_id())) {   // 结算人银行
                            updateparams.put("zh_name", info.getContent());
                        } else if ("5".equals(info.getMri_id())) {
                            updateparams.put("cnaps_no", info.getContent());
                        } else if ("6".equals(info.getMri_id())) {
                            updateparams.put("id_card_no", info.getContent());
                        } else if ("15".equals(info.getMri_id())) {
                            updateparams.put("zh_address", info.getContent());
                        }
                    } else {
                        showToast(info.getItem_name() + "未修改或是未提交");
                        return false;
                    }
                }
            }
        }

        if (listManagementBean != null) {
            for (ServerPhotoInfo.BodyBean.ManagementBean info : listManagementBean) {
                // Rejected operating items must be updated, and only mri_id "7" sends a value, as
                // "address".
                if ("2".equals(info.getStatus())) {
                    if (info.isUpdate()) {
                        if ("7".equals(info.getMri_id())) {
                            updateparams.put("address", info.getContent());
                        }
                    } else {
                        showToast(info.getItem_name() + "未修改或是未提交");
                        return false;
                    }
                }
            }
        }
        // True when no rejected item is left unchanged, which includes the case where every list
        // is still null.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens leave every list untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data != null) {
            // The request codes match the launches: 103 photos, 104 basic info, 105 operating, 106
            // settlement. Each case clears the existing list object and refills it in place.
            if (requestCode == 103) {
                listPhotoBean.clear();
                listPhotoBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPhotoBean>) data.getSerializableExtra("photo"));
                // bankNo and isFailed come from the photo screen and feed checkCardNo; isFailed
                // falls back to false when the extra is missing.
                bankNo = data.getStringExtra("bankNo");// 银行卡账号
                isFailed = data.getBooleanExtra("isFailed", false);
            } else if (requestCode == 104) {
                // Codes 104 and 106 both replace listPrayerBean, because the basic info and
                // settlement screens share this list.
                listPrayerBean.clear();
                listPrayerBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) data.getSerializableExtra("merinfo"));
            } else if (requestCode == 105) {
                listManagementBean.clear();
                listManagementBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ManagementBean>) data.getSerializableExtra("opetate"));
            } else if (requestCode == 106) {
                listPrayerBean.clear();
                listPrayerBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) data.getSerializableExtra("account"));
            }
        }
    }

    /**
     * 获取上传图片文件
     */
    private List<String> getFilesPath() {
        // Items without a file path are skipped, and the order of the list is kept. Example: items
        // A (path), B (null) and C (path, mri_id "16") give [A, C], with livenessResult read from
        // C.
        List<String> list = new ArrayList<String>();
        if (listPhotoBean != null) {
            final int count = listPhotoBean.size();
            for (int i = 0; i < count; i++) {
                photoinfo = listPhotoBean.get(i);
                if (photoinfo.getFilaPath() != null) {
                    if (TextUtils.equals("16", listPhotoBean.get(i).getMri_id())) {   // 活体检测图片
                        livenessResult = photoinfo.getLivenessResult();
                    }
                    list.add(photoinfo.getFilaPath());
                }
            }
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks OkHttpClientManager to cancel work for each URL value, including the two values
        // that the calls above pass as their final argument.
        OkHttpClientManager.cancel(ApiUtil.serverDetail_url);
        OkHttpClientManager.cancel(ApiUtil.queryServerDetail_url);
        OkHttpClientManager.cancel(ApiUtil.upateServerMerInfo_url);
        OkHttpClientManager.cancel(ApiUtil.upateServerMerInfoTwo_url);
        OkHttpClientManager.cancel(ApiUtil.cancel_serverApply_url);
    }
}
