/*
 * Runs the liveness-photo step of merchant onboarding. initView reads the extras, and initData
 * picks cached item 16 as the liveness photo and shows its sample image. The button works in two
 * phases. While type is 0 it starts a liveness capture through the parent's goToLFiveness, and the
 * callback stores the picture path in file4Path and runs the server checks. Only a passed check
 * sets checkSuccess and type to 1, and the next click uploads file4Path. The returned server name
 * is stored on photo, and toNextStep then submits (small merchants) or moves on to the signature
 * step (other merchants).
 */
package com.albeza.albeza_shop.activity.income;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.IntoCommitActivity;
import com.albeza.albeza_shop.activity.IntoLivenessFailActivity;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PhotoProcess;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * bundle, mContext, goToLFiveness, reaquestPersmision, goActivity and the dialog and toast helpers
 * are used here but not declared, so they come from BaseLivenessAct or its ancestors.
 */
public class IncomeLiveCerAct extends BaseLivenessAct {
    private static final String TAG = "IncomeLiveCerAct";
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.layout_head)
    LinearLayout layoutHead;
    @BindView(R.id.iv_income_live_content)
    ImageView ivIncomeLiveContent;
    @BindView(R.id.tv_livecer_remarks)
    TextView tvLivecerRemarks;
    @BindView(R.id.btn_income_live_next_step)
    Button btnIncomeLiveNextStep;
    @BindView(R.id.iv_income_live_status)
    ImageView ivIncomeLiveStatus;
    @BindView(R.id.ll_bottom_container_live)
    LinearLayout llBottomContainerLive;
    @BindView(R.id.tv_livecer_desc)
    TextView tvLivecerDesc;

    /**
     * The cached item with item_id 16; it gets its server picture name after upload and becomes
     * the only entry of the bean's liveness list.
     */
    private PhotoInfo.Body photo;
    private List<PhotoInfo.Body> datas;
    private File imageFile, fileCamera;

    private int index;
    private int mSelectMerchantType;
    /**
     * Values received as extras and forwarded unchanged; autoMbpChannel also goes to goToLFiveness
     * and reqHackHttp, and authAcqCode is sent only when non-empty.
     */
    private String autoMbpChannel = "", autoMbpChannel_spare = "", ocr = "", ocr_spare = "", authAcqCode = "";
    /**
     * Comma-joined server picture names built by getAllFileName; null means a picture is missing
     * and the submit must stop.
     */
    private String allFileName;
    private List<PhotoInfo.Body> datasIDcard;
    private List<PhotoInfo.Body> datasBank;
    private List<PhotoInfo.Body> datasMerInfo;
    private List<PhotoInfo.Body> datasLives;
    /**
     * Recreated as a new list by getAllFileName; its size is passed to SPUtils.removeList after a
     * successful submit.
     */
    private List<String> filePaths;
    /**
     * True only after a passed liveness check; the second-phase click uploads only when this is
     * set.
     */
    private boolean checkSuccess = false;
    /**
     * Local path of the latest liveness picture, set by both capture callbacks and read by the
     * check, the preview and the upload.
     */
    private String file4Path = "";
    private String remarks;
    private String exampleUrl;

    /**
     * Copied from photo just before capture so that getItemId reports the liveness item while the
     * parent runs the capture.
     */
    private int itemId;
    File imgFile = null;
    /**
     * Click phase: 0 starts a capture, 1 uploads the checked picture. It moves to 1 only on the
     * two success paths of the checks.
     */
    private int type = 0;
    private String mLivesPicServer_name = "";
    private IncomeMaterialBean materialBean;
    /**
     * Holds the "tag2" extra; when it equals "ChoseMerchantTypeAct", a small merchant is sent
     * through upDataInfo instead of SmallBusinessToCommit.
     */
    private String ChoseMerchantTypeActValue="";

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_live_cer;
    }

    /**
     * Reads every extra before initData runs, because the later steps forward these fields and
     * toNextStep needs materialBean.
     */
    @Override
    protected void initView() {
        LogUtils.d(TAG, "=============bundle.getString(BaseCons.KEY_TAG2," + bundle.getString("tag2", ""));
        ocr = bundle.getString("ocr", "");
        autoMbpChannel = bundle.getString("autoMbpChannel", "");
        authAcqCode = bundle.getString("authAcqCode", "");
        mSelectMerchantType = bundle.getInt("income_type");
        ChoseMerchantTypeActValue = bundle.getString("tag2", "");
        materialBean = (IncomeMaterialBean) bundle.getSerializable("income_material_bean");
        // A file under ABFileUtil.SD_CARD_PATH named by getPhotoPath.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        LogUtils.d(TAG, "========" + "ocr:" + ocr + "=====活体" + "autoMbpChannel:" + autoMbpChannel);

        // Type 1 is the small-merchant flow, which shows the step-3 progress icon; every other
        // type shows the step-4 icon.
        if (1 == mSelectMerchantType) {
            ivIncomeLiveStatus.setBackgroundResource(R.mipmap.icon_income_small_step3);
        } else {
            ivIncomeLiveStatus.setBackgroundResource(R.mipmap.icon_income_business_step4);
        }
        initData();
    }

    /**
     * Loads the list cached under "ariList" and keeps the entry whose item_id is 16; if several
     * match, the last one wins. Remarks, title, description and sample URL all come from that
     * entry.
     */
    private void initData() {
        datas = (List<PhotoInfo.Body>) SPUtils.getList("ariList");

        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getItem_id() == 16) {
                    photo = datas.get(i);
                }
            }
        }

        remarks = photo.getRemark();
        tvLivecerRemarks.setText(remarks);
        exampleUrl = photo.getPhoto_address();
        tvLivecerDesc.setText(photo.getItem_name());
        titleBar.setTitleText(photo.getItem_name());
        setInitImageViewData();
    }

    /**
     * Shows the server sample picture when its URL is non-empty, otherwise the bundled
     * placeholder. The same placeholder is also the loader's fallback resource.
     */
    private void setInitImageViewData() {
        if (StringUtils.isNoEmpty(exampleUrl)) {
            ImageLoaderUtil.LoadImageByNetUrl(this, exampleUrl, ivIncomeLiveContent, R.mipmap.icon_income_huotiz);
        } else {
            ImageLoaderUtil.LoadImageRes(this, ivIncomeLiveContent, R.mipmap.icon_income_huotiz);
        }
    }

    /**
     * One listener serves both phases, so the button label and the type field together tell the
     * user which action the next tap performs.
     */
    @Override
    protected void eventOnClick() {
        btnIncomeLiveNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    // Phase 0: start a new liveness capture and check.
                    case 0:
                        checkBySpare();
                        break;
                    case 1:
                        // Phase 1 uploads only a checked picture; otherwise the user is asked to
                        // take the real-person photo again.
                        if (checkSuccess) {
                            toUpLoadPicData(file4Path);
                        } else {
                            showToast("请重新拍真人照");
                        }
                        break;

                }
            }
        });

    }

    /**
     * Replaces the bean's liveness list with this single photo, so a repeated pass does not add
     * duplicates. It then routes by merchant type and origin. It must run only after the upload
     * has set photo's server name, or getAllFileName stops at this item.
     */
    private void toNextStep() {
        List<PhotoInfo.Body> liveAuthentications = new ArrayList<>();
        liveAuthentications.add(photo);
        materialBean.setmLiveAuthentications(liveAuthentications);
        // Small merchants end here with a submit: an update when they came from the merchant-type
        // chooser, a new registration otherwise.
        if (1 == mSelectMerchantType) { // 小微商户
            if(TextUtils.equals("ChoseMerchantTypeAct",ChoseMerchantTypeActValue)){
                upDataInfo();
            }else{
                SmallBusinessToCommit();
            }

        } else { // 普通商户

            // The same incoming bundle is reused, so the signature step receives the channel, OCR
            // flag, acquirer code, type, origin and the updated bean.
            bundle.putString("autoMbpChannel", autoMbpChannel);
            bundle.putString("ocr", ocr);
            bundle.putString("authAcqCode", authAcqCode);
            bundle.putInt("income_type", mSelectMerchantType);
            bundle.putString("tag2", ChoseMerchantTypeActValue);
            bundle.putSerializable("income_material_bean", materialBean);
            goActivity(IncomeSignAtureCerAct.class, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Resets index, records the item id, requests permissions and then starts capture on the
     * chosen channel. Both callbacks store the path first and then converge on the same check.
     */
    private void checkBySpare() {
        index = 0;
        photo.getPhoto();
        itemId = photo.getItem_id();
        reaquestPersmision();
        goToLFiveness(itemId, autoMbpChannel, new BaseLivenessAct.IncomeByLFLivenessListener() {

            @Override
            public void onIncomeByLFLivenessClick(int photoItemId, Bitmap bitmap, String picturePath) {
                LogUtils.d(TAG, "===========onIncomeByLFLivenessClick::" + bitmap);
                file4Path = picturePath;
                LogUtils.d(TAG, "==========:file4Path:" + file4Path);
                toCheckXSLivenData(photoItemId, bitmap, picturePath);
            }

            @Override
            public void onIncomeByXSLivClick(int photoItemId, Bitmap bitmap, String picturePath) {
                file4Path = picturePath;
                LogUtils.d(TAG, "==========:file4Path:" + file4Path);
                toCheckXSLivenData(photoItemId, bitmap, picturePath);
            }
        });

    }

    /**
     * The arguments are not read; the check works from file4Path, which each callback sets before
     * calling here.
     */
    private void toCheckXSLivenData(int photoItemId, Bitmap bitmap, String picturePath) {
        reqCheckActivitySwitch();

    }

    /**
     * Hides the header and passes the path to PhotoProcess.getPhoto with 1. If that throws, the
     * user is told to take the picture again and no preview is shown. On success it keeps the file
     * and shows the local picture in place of the sample.
     */
    private void setTakePhotoPicture(String imageLocalPath) {
        layoutHead.setVisibility(View.INVISIBLE);
        try {
            PhotoProcess.getPhoto(null, imageLocalPath, 1);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取图片异常，请重新获取图片");
            return;
        }
        LogUtils.d(TAG, "picturePath");
        imageFile = new File(imageLocalPath);
        ImageLoaderUtil.LoadImageByLocalFile(this, imageLocalPath, ivIncomeLiveContent, R.mipmap.icon_income_huotiz);
    }

    @Override
    public void getResultFile(int ResultFileCode, String filePath, int index) {

    }

    /**
     * Used by initView as the file name under the SD card path.
     */
    @Override
    public String getPhotoPath() {
        return "albeza";
    }

    /**
     * Submits a new small-merchant registration from the cached IntoInfo, the user data and the
     * joined picture names. The request is signed, and on success the stored merchant data is
     * updated and the flow is closed.
     */
    private void SmallBusinessToCommit() {
        if (null == materialBean) {
            return;
        }

        // getAllFileName has already shown a toast for the first missing picture, so this just
        // stops without sending.
        getAllFileName();
        if (null == allFileName) {
            return;
        }
        IntoInfo info = SPUtils.getIntoInfo();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantName", info.getMerchantName());
        // Area and detail are joined with a hyphen, for example area "A" and address "B" give
        // "A-B".
        map.put("address", info.getArea() + "-" + info.getAddress());
        // Falls back to "1" when the cached type is null or empty.
        if (!TextUtils.isEmpty(info.getMerchantType())) {
            map.put("merchantType", info.getMerchantType());
        } else {
            map.put("merchantType", "1");
        }
        // 商户类型扩展(小类): MER_MCC
        map.put("businessExtendType", "MER_MCC");
        map.put("id_card_no", info.getId_card_no());
        map.put("account_no", info.getAccoun_no());
        map.put("bank_name", info.getBank_name());
        map.put("account_name", info.getAccount_name());
        map.put("account_type", "对私");
        map.put("zh_name", info.getZh_name());
        map.put("zh_address", info.getZh_address());
        map.put("business_type", info.getBusiness_type());
        map.put("industryType", info.getIndustryType());
        map.put("bpId", info.getBpId());
        map.put("cnaps_no", info.getCnaps_no());
        map.put("cardAccountNo", info.getCardAccountNo());
        // Registration type 0 sends the device sn, type 1 sends pasmNo, and any other value sends
        // neither.
        switch (info.getRegType()) {
            case 0:
                map.put("sn", info.getSn());
                break;
            case 1:
                map.put("pasmNo", info.getPasmNo());
                break;
            default:
                break;
        }
        map.put("agentNo", info.getAgentNo());
        map.put("parentNode", info.getParentNode());
        // A new registration sends an empty merchant number; upDataInfo sends the stored one
        // instead.
        map.put("merchantNo", "");
        map.put("mobilephone", UserData.getUserDataInSP().getPhone());
        map.put("userId", UserData.getUserDataInSP().getUserId());
        // The push registration id identifies this device, and dev_type "1" goes with it.
        String dev_id = JPushInterface.getRegistrationID(mContext);
        map.put("dev_id", dev_id);
        map.put("dev_type", "1");
        // The three agent fields are added only when perAgent is exactly "1".
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
            map.put("perAgent", UserData.getUserDataInSP().getPerAgent());
            map.put("hpId", UserData.getUserDataInSP().getHpId());
            map.put("userCode", UserData.getUserDataInSP().getUserCode());
        }
        // Only types "2" and "3" add licence fields, and licenseArea is joined like address. Type
        // "1" and any other value send no licence data.
        if (TextUtils.equals(info.getMerchantType(), "1")) { //小微
        } else if (TextUtils.equals(info.getMerchantType(), "2") || TextUtils.equals(info.getMerchantType(), "3")) { //个体户、非法人
            map.put("licenseName", info.getLicenseName());
            map.put("licenseNo", info.getLicenseNo());
            map.put("licenseArea", info.getLicenseArea() + "-" + info.getLicenseAreaDetail());
        }
        // A registration sends the pictures as "picAttachment"; the update request uses
        // "attachment".
        map.put("picAttachment", allFileName);
        if (!TextUtils.isEmpty(authAcqCode)) {
            map.put("authAcqCode", authAcqCode);
        }
        Log.d("commit", " datas >>> " + info.toString());
        // The signature is computed from the map as it stands, so every parameter must be put
        // before this line; anything added later is not covered by signData.
        String signData = AllUtils.sortASCIISign(map, "YOUR_SIGN_KEY");
        map.put("signData", signData);
        showProgressDialog("提交数据中，请稍等");
        LogUtils.d(TAG, "===SmallBusinessToCommit:params" + GsonUtil.GsonString(map));
        // The progress dialog cannot be dismissed by the user while the request runs.
        setCancelable(false);
        OkHttpClientManager.postAsyn(ApiUtil.save_into_info, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                btnIncomeLiveNextStep.setEnabled(true);
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {

                    LogUtils.d(TAG, "===SmallBusinessToCommit:" + response);
                    btnIncomeLiveNextStep.setEnabled(true);
                    dismissProgressDialog();
                    // The dialog is closed and the button enabled before parsing, so a parse
                    // failure still leaves the screen usable.
                    if (null != response) {
                        Log.d("human", " 提交：" + response.toString());
                        JSONObject jb = new JSONObject(response);
                        JSONObject header = jb.getJSONObject("header");
                        boolean succeed = header.getBoolean("succeed");
                        String errMsg = header.getString("errMsg");
                        // The header message is shown on both success and failure. A missing
                        // header, succeed or errMsg key throws a JSONException, which the catch
                        // below only logs.
                        if (null != errMsg) {
                            showToast(errMsg);
                        }
                        if (succeed) {
                            JSONObject body = jb.getJSONObject("body");
                            String merchantNo = body.getString("merchantNo");
                            String authCode = body.getString("authCode");
                            // merchantNo and authCode each overwrite the stored value and persist
                            // it only when the response carries a non-empty value.
                            if (!TextUtils.isEmpty(merchantNo)) {
                                UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                UserData.getUserDataInSP().saveUserInfo();
                            }
                            if (!TextUtils.isEmpty(authCode)) {
                                UserData.getUserDataInSP().setAuthCode(authCode);
                                UserData.getUserDataInSP().saveUserInfo();
                            }
                            // 跳转到进件成功页面
                            goActivity(IntoCommitActivity.class);
                            // This screen is registered, the stacked flow activities are finished,
                            // and the cached photo list and intoInfo are removed, so a later
                            // onboarding starts empty.
                            AllUtils.addActivity(IncomeLiveCerAct.this);
                            SPUtils.removeList(filePaths.size(), "PhotoList");
                            SPUtils.removeHistory("intoInfo");
                            AllUtils.finishActivity();
                            finish();
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }, ApiUtil.save_into_info);
    }

    /**
     * Joins the server picture names of ID card, bank card, business and liveness items, in that
     * order and separated by commas. Empty or null groups are skipped. At the first item with no
     * server name it prompts for that item and returns, leaving allFileName null.
     */
    private void getAllFileName() {
        datasIDcard = materialBean.getIdCards();
        datasBank = materialBean.getBankCards();
        datasMerInfo = materialBean.getmBusinessentitys();
        datasLives = materialBean.getmLiveAuthentications();
        // Reset first so that any early return below leaves null, which both submit methods treat
        // as "stop".
        allFileName = null;
        StringBuffer idcardPaths = new StringBuffer();
        filePaths = new ArrayList<>();
        if (datasIDcard != null && datasIDcard.size() > 0) {
            for (PhotoInfo.Body idcard : datasIDcard) {
                if (TextUtils.isEmpty(idcard.getService_pic_name())) {
                    showToast("请添加" + idcard.getItem_name());
                    return;
                }
                idcardPaths.append(idcard.getService_pic_name()).append(",");
            }
        }

        if (datasBank != null && datasBank.size() > 0) {
            for (PhotoInfo.Body bank : datasBank) {
                if (TextUtils.isEmpty(bank.getService_pic_name())) {
                    showToast("请添加" + bank.getItem_name());
                    return;
                }
                idcardPaths.append(bank.getService_pic_name()).append(",");
            }
        }

        if (datasMerInfo != null && datasMerInfo.size() > 0) {
            for (PhotoInfo.Body info : datasMerInfo) {
                if (TextUtils.isEmpty(info.getService_pic_name())) {
                    showToast("请添加" + info.getItem_name());
                    return;
                }
                idcardPaths.append(info.getService_pic_name()).append(",");
            }
        }

        if (datasLives != null && datasLives.size() > 0) {
            for (PhotoInfo.Body info : datasLives) {
                if (TextUtils.isEmpty(info.getService_pic_name())) {
                    showToast("请添加" + info.getItem_name());
                    return;
                }
                idcardPaths.append(info.getService_pic_name()).append(",");
            }
        }

        // Drops the trailing comma; for example names "f1" and "f2" build "f1,f2," and become
        // "f1,f2".
        allFileName = idcardPaths.toString().substring(0, idcardPaths.toString().length() - 1);
    }

    /**
     * Asks the server about activity "018" for this merchant and agent. Switch "1" sends the
     * picture to reqHackHttp for a further check. Any other or missing switch accepts the capture
     * at once. A network error opens the failure screen with tag "1"; a failed header or parse
     * error opens it with tag "0".
     */
    private void reqCheckActivitySwitch() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("agentNo", SPUtils.getIntoInfo().getAgentNo());
        params.put("activityNo", "018");

        OkHttpClientManager.postAsyn(ApiUtil.checkActivitySwitch_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "==============reqCheckActivitySwitch()::" + response);

                try {
                    JsonHeader json = new Gson().fromJson(response, JsonHeader.class);
                    if (json.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONObject body = jsonObject.getJSONObject("body");
                        // Stays null when the body has no "switch" key, and TextUtils.equals("1",
                        // null) is false, so a missing switch counts as off.
                        String test_switch = null;
                        if (body.has("switch")) {
                            test_switch = body.getString("switch");
                        }
                        if (TextUtils.equals("1", test_switch)) {
                            reqHackHttp();
                        } else {
                            // Accepting the capture here mirrors the hackFalg success path: it
                            // sets checkSuccess, moves to phase 1, relabels the button by merchant
                            // type and previews the picture.
                            dismissProgressDialog();
                            checkSuccess = true;
                            type = 1;
                            if (isSmallMerchantType()) {
                                btnIncomeLiveNextStep.setText("提交认证");
                            } else {
                                btnIncomeLiveNextStep.setText("下一步");
                            }
                            setTakePhotoPicture(file4Path);


                        }
                    } else {
                        dismissProgressDialog();
                        failLivenessAction();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    failLivenessAction();
                }
            }

        }, ApiUtil.checkActivitySwitch_url);
    }

    /**
     * Uploads the liveness picture as the multipart part "livenessResult", with hackType "1", the
     * phone and the channel. A body hackFalg of "1" accepts the capture. Any other value, a failed
     * header or a parse error opens the failure screen, and a network error opens the timeout
     * screen.
     */
    private void reqHackHttp() {
        Map<String, String> param = ApiUtil.getParams();
        param.put("mobilephone", UserData.getUserDataInSP().getPhone());
        param.put("autoMbpChannel", autoMbpChannel);
        File[] files1 = new File[1];
        String[] files2 = new String[1];
        param.put("hackType", "1");
        // When file4Path is empty, both array slots stay null and no file name is attached.
        if (!TextUtils.isEmpty(file4Path)) {
            files1[0] = new File(file4Path);
            files2[0] = "livenessResult";
        }
        LogUtils.d(TAG, "=====reqHackHttp():" + GsonUtil.GsonString(param));

        try {
            OkHttpClientManager.postAsyn(ApiUtil.hack_url, files1, files2, param, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    timeOutLivenessAction();
                }

                @Override
                public void onResponse(String response) {

                    LogUtils.d(TAG, "==============reqHackHttp():response:" + response);
                    dismissProgressDialog();

                    try {

                        JsonHeader json = new Gson().fromJson(response, JsonHeader.class);
                        if (json.getHeader().getSucceed()) {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONObject body = jsonObject.getJSONObject("body");
                            String hackFalg = null;
                            if (body.has("hackFalg")) {
                                hackFalg = body.getString("hackFalg");
                            }
                            // The acceptance steps match the no-switch path in
                            // reqCheckActivitySwitch, so a change to one should be made to both.
                            if (TextUtils.equals("1", hackFalg)) { // 合法
                                checkSuccess = true;
                                type = 1;
                                if (isSmallMerchantType()) {
                                    btnIncomeLiveNextStep.setText("提交认证");
                                } else {
                                    btnIncomeLiveNextStep.setText("下一步");
                                }
                                setTakePhotoPicture(file4Path);

                            } else {
                                dismissProgressDialog();
                                failLivenessAction();
                            }

                        } else {
                            failLivenessAction();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d(getString(R.string.exception_getdata));

                        failLivenessAction();
                    }

                }


            }, ApiUtil.hack_url);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(getString(R.string.exception_getdata));
            dismissProgressDialog();
            failLivenessAction();

        }
    }

    /**
     * Opens the failure screen with tag "1", used after network errors of either check.
     */
    private void timeOutLivenessAction() {
        Bundle bundle = new Bundle();
        bundle.putString("tag", "1");
        goActivity(IntoLivenessFailActivity.class, bundle);
    }

    /**
     * Opens the failure screen with tag "0", used when a check answers with a failure or cannot be
     * parsed.
     */
    private void failLivenessAction() {
        Bundle bundle = new Bundle();
        bundle.putString("tag", "0");
        goActivity(IntoLivenessFailActivity.class, bundle);
    }

    /**
     * Uploads the local picture under the form field "file". On success the body string is taken
     * as the server picture name and stored on photo before toNextStep. A network error only
     * closes the dialog, leaving type at 1 so the user can tap again.
     */
    private void toUpLoadPicData(String imageLocalPath) {
        final Map<String, String> params = ApiUtil.getParams();
        showProgressDialog();
        NetUtil.getInstance().UpLoadPicToNet(params, imageLocalPath, "file", new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String url, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "========toUpLoadPicData:" + response);
                dismissProgressDialog();
                LogUtils.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    String errMsg = header.getString("errMsg");
                    if (succeed) {
                        if (jsonObject.has("body")) {
                            // optString returns the body as text, so the whole body value becomes
                            // the server picture name.
                            mLivesPicServer_name = jsonObject.optString("body");
                            photo.setService_pic_name(mLivesPicServer_name);
                            toNextStep();
                        } else {
                            showToast(getString(R.string.exception_getdata));
                            LogUtils.d("后台下发数据异常");
                        }
                    } else {
                        // A header failure shows errMsg, and photo keeps its previous server name.
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Builds the same signed parameter set as SmallBusinessToCommit with two differences: it sends
     * the stored merchant number and names the pictures "attachment". It posts to the merchant
     * update endpoint. On success it closes the flow and clears the caches, but stores no merchant
     * number or auth code from the response.
     */
    private void upDataInfo() {
        if (null == materialBean) {
            return;
        }

        getAllFileName();
        if (null == allFileName) {
            return;
        }
        IntoInfo info = SPUtils.getIntoInfo();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantName", info.getMerchantName());
        map.put("address", info.getArea() + "-" + info.getAddress());
        if (!TextUtils.isEmpty(info.getMerchantType())) {
            map.put("merchantType", info.getMerchantType());
        } else {
            map.put("merchantType", "1");
        }
        // 商户类型扩展(小类): MER_MCC
        map.put("businessExtendType", "MER_MCC");
        map.put("id_card_no", info.getId_card_no());
        map.put("account_no", info.getAccoun_no());
        map.put("bank_name", info.getBank_name());
        map.put("account_name", info.getAccount_name());
        map.put("account_type", "对私");
        map.put("zh_name", info.getZh_name());
        map.put("zh_address", info.getZh_address());
        map.put("business_type", info.getBusiness_type());
        map.put("industryType", info.getIndustryType());
        map.put("bpId", info.getBpId());
        map.put("cnaps_no", info.getCnaps_no());
        map.put("cardAccountNo", info.getCardAccountNo());
        switch (info.getRegType()) {
            case 0:
                map.put("sn", info.getSn());
                break;
            case 1:
                map.put("pasmNo", info.getPasmNo());
                break;
            default:
                break;
        }
        map.put("agentNo", info.getAgentNo());
        map.put("parentNode", info.getParentNode());
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("mobilephone", UserData.getUserDataInSP().getPhone());
        map.put("userId", UserData.getUserDataInSP().getUserId());
        String dev_id = JPushInterface.getRegistrationID(mContext);
        map.put("dev_id", dev_id);
        map.put("dev_type", "1");
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
            map.put("perAgent", UserData.getUserDataInSP().getPerAgent());
            map.put("hpId", UserData.getUserDataInSP().getHpId());
            map.put("userCode", UserData.getUserDataInSP().getUserCode());
        }
        if (TextUtils.equals(info.getMerchantType(), "1")) { //小微
        } else if (TextUtils.equals(info.getMerchantType(), "2") || TextUtils.equals(info.getMerchantType(), "3")) { //个体户  非法人
            map.put("licenseName", info.getLicenseName());
            map.put("licenseNo", info.getLicenseNo());
            map.put("licenseArea", info.getLicenseArea() + "-" + info.getLicenseAreaDetail());
        }
        map.put("attachment", allFileName);
        if (!TextUtils.isEmpty(authAcqCode)) {
            map.put("authAcqCode", authAcqCode);
        }
        LogUtils.d(TAG, "===upDataInfo() :1params1" + GsonUtil.GsonString(map));
        // As in the registration request, every parameter must be in the map before signing.
        String signData = AllUtils.sortASCIISign(map, "YOUR_SIGN_KEY");
        map.put("signData", signData);
        Log.d("commit", " datas >>> " + info.toString());
        showProgressDialog("提交数据中，请稍等");
        LogUtils.d(TAG, "===upDataInfo() :1params2" + GsonUtil.GsonString(map));
        setCancelable(false);
        OkHttpClientManager.postAsyn(ApiUtil.merchant_updateMerchant_info, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                btnIncomeLiveNextStep.setEnabled(true);
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {

                    LogUtils.d(TAG, "===upDataInfo():" + response);
                    btnIncomeLiveNextStep.setEnabled(true);
                    dismissProgressDialog();
                    if (null != response) {
                        Log.d("human", " 提交：" + response.toString());
                        JSONObject jb = new JSONObject(response);
                        JSONObject header = jb.getJSONObject("header");
                        boolean succeed = header.getBoolean("succeed");
                        String errMsg = header.getString("errMsg");
                        if (null != errMsg) {
                            showToast(errMsg);
                        }
                        // The success cleanup matches SmallBusinessToCommit: it opens the commit
                        // screen, finishes the stacked activities and removes the cached list and
                        // intoInfo.
                        if (succeed) {
                            // 跳转到进件成功页面
                            goActivity(IntoCommitActivity.class);
                            AllUtils.addActivity(IncomeLiveCerAct.this);
                            SPUtils.removeList(filePaths.size(), "PhotoList");
                            SPUtils.removeHistory("intoInfo");
                            AllUtils.finishActivity();

                            finish();
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }, ApiUtil.save_into_info);
    }

    /**
     * Type 1 is the small-merchant flow, which sets the button label "提交认证" and ends with a direct
     * submit instead of the signature step.
     */
    private boolean isSmallMerchantType() {
        return 1 == mSelectMerchantType;
    }

}
