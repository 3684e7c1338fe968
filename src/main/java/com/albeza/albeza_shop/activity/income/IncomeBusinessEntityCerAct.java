/*
 * Drives the business-license step of merchant onboarding: the user uploads license and shop
 * photos, picks an industry and a license area from popups, and types the license name, number and
 * address. The form is checked locally and then by a server license check before the app moves to
 * the live-photo step. State flows through shared fields: initView loads the stored photo list and
 * saved IntoInfo into the views. The photo callbacks set index and itemId before an upload, so the
 * asynchronous response is written into the matching entry. Form values are written back through
 * SPUtils on success and on destroy, the photo list is also saved on back, and extras such as ocr
 * and autoMbpChannel are carried forward in the bundle to each next screen.
 */
package com.albeza.albeza_shop.activity.income;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PhotoIncomeAdapter;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.albeza_shop.view.TypeSelectView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
* @desc 商家入网：营业执照
*/
public class IncomeBusinessEntityCerAct extends BaseCheckVerifyAct implements View.OnClickListener {

    private static final String TAG = "IncomeBusinessEntityCerAct";

    private int[] paiXu = new int[]{9, 10, 8, 11, 12, 13, 30, 14,23,31};

    /**
     * 图片路径
     */
    @Override
    public String getPhotoPath() {
        // Folder name that initView joins to ABFileUtil.SD_CARD_PATH to form fileCamera.
        return "albeza";
    }

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.iv_income_businessentity_industry)
    ImageView ivIncomeBusinessentityIndustry;   //所属行业图片
    @BindView(R.id.lrt_income_businessentity_industry)
    LeftRightText lrtIncomeBusinessentityIndustry;
    @BindView(R.id.rl_income_businessentity_industry)
    RelativeLayout rlIncomeBusinessentityIndustry;
    /**
     * Shows the industry name, but initView makes it non-editable; a tap fetches the industry list
     * instead.
     */
    @BindView(R.id.let_income_businessentity_industry)
    LabelEditText letIncomeBusinessentityIndustry;
    @BindView(R.id.rl_income_businessentity_licenseno)
    RelativeLayout rlIncomeBusinessentityLicenseno;
    @BindView(R.id.iv_income_businessentity_licenseno)
    ImageView ivIncomeBusinessentityLicenseno;  //事业执照编码图片
    @BindView(R.id.lrt_income_businessentity_licenseno)
    LeftRightText lrtIncomeBusinessentityLicenseno;
    @BindView(R.id.let_income_businessentity_serialnumber)
    LabelEditText letIncomeBusinessentitySerialnumber;
    @BindView(R.id.rl_income_businessentity_serialnumber)
    RelativeLayout rlIncomeBusinessentitySerialnumber;
    @BindView(R.id.let_income_businessentity_name)
    LabelEditText letIncomeBusinessentityName;
    @BindView(R.id.rl_income_businessentity_name)
    RelativeLayout rlIncomeBusinessentityName;
    @BindView(R.id.iv_income_businessentity_area)
    ImageView ivIncomeBusinessentityArea;   //营业执照地区图片
    @BindView(R.id.lrt_income_businessentity_area)
    LeftRightText lrtIncomeBusinessentityArea;
    @BindView(R.id.rl_income_businessentity_area)
    RelativeLayout rlIncomeBusinessentityArea;
    @BindView(R.id.let_income_businessentity_area)
    LabelEditText letIncomeBusinessentityArea;
    @BindView(R.id.rl_step1_income_merchant_address)
    RelativeLayout rlStep1IncomeMerchantAddress;
    @BindView(R.id.let_step1_income_merchant_address)
    LabelEditText letStep1IncomeMerchantAddress;

    @BindView(R.id.sgv_income_businessentity_into_photos)
    ScrollGridView sgvIncomeBusinessentityIntoPhotos;
    @BindView(R.id.btn_step1_income_next_step)
    Button btnStep1IncomeNextStep;

    /**
     * Channel values read from the incoming bundle and put back into it before every forward
     * navigation, so later screens see the same values.
     */
    private String autoMbpChannel = "";
    private String autoMbpChannel_spare = "";

    /**
     * When ocr equals "JSKJ", adding a photo for item 9, 10 or 11 may start the recognition flow
     * instead of the camera or gallery; see checkBySpare.
     */
    private String ocr = ""; //智能结构化api渠道-本次
    private String ocr_spare = "";//智能结构化api渠道-备用
    private String authAcqCode = "";

    private PhotoIncomeAdapter adapter;

    private File fileCamera;
    /**
     * Body of the last successful industry-list response; TypeSelectView is built from it.
     */
    private String json;

    /**
     * index and itemId describe the photo entry being worked on; they are set before a picker or
     * upload starts and read again when the upload response arrives, so the response goes to
     * whichever entry they point at then.
     */
    private int index;   //item的索引
    private int itemId;  //上传图片的itemId
    /**
     * datas is the full photo list stored under "ariList"; datasEntitys holds the same Body
     * objects for items 12, 13, 30 and 14, so edits made through either list show in the other and
     * are persisted by saveListData.
     */
    private List<PhotoInfo.Body> datas;
    private List<PhotoInfo.Body> datasEntitys;  //实体数据
    private List<PhotoInfo.Body> datasIDcard;  //实体数据

    private IntoInfo intoInfo;
    private IncomeMaterialBean materialBean;
    private String mBusinessentityIndustry, mBusinessentityName, mBusinessentitySerialNumber, mBusinessentityArea, mBusinessentityAddress;
    /**
     * SAVE and LOAD select the branch in saveInfo.
     */
    private final int SAVE = 0;
    private final int LOAD = 1;
    private final int AREA = 2;
    private final int INDUSTRY = 3;
    /**
     * INDUSTRY and BIS_AREA choose the popup in showPopWindow; BIS_AREA is also stored in areaType
     * to gate the area listener.
     */
    private final int BIS_AREA = 4;
    private final int YYZZ_AREA = 5;
    private final int MERTYPE = 6;
    /**
     * Merchant and industry codes sent with the form; they keep these defaults until a type is
     * chosen in the industry popup.
     */
    private String merMccCode="",induMccCode="";
    private AreaSelectView bisAreaPop;
    private TypeSelectView typePopView;
    /**
     * Entry that the latest upload response is written into.
     */
    private PhotoInfo.Body photo;
    private int areaType = 0;
    private int mOcrRealTiems = 0;
    private int mOcrTimesFlag;

    /**
     * Passed through unchanged under "tag2" to the next screen.
     */
    private String ChoseMerchantTypeActValue = "";
    private int mSelectMerchantType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_business_entity_cer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // Loaded only if not already set; saveInfo(LOAD) at the end reads it again anyway.
        if (intoInfo == null) {
            intoInfo = SPUtils.getIntoInfo();
        }
        merMccCode = "1101";
        induMccCode = "5812";

        // Extras come from the base-class bundle; missing string keys fall back to empty strings,
        // and a missing "income_type" gives 0.
        ocr = (String) bundle.getString("ocr","");
        autoMbpChannel = (String) bundle.getString("autoMbpChannel","");
        LogUtils.d(TAG,"===autoMbpChannel :" + autoMbpChannel);
        authAcqCode = (String) bundle.getString("authAcqCode","");

        mSelectMerchantType  = bundle.getInt("income_type");
        materialBean = (IncomeMaterialBean) bundle.getSerializable("income_material_bean");
        ChoseMerchantTypeActValue = bundle.getString("tag2","");

        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        // initData creates the adapter and datasEntitys, which photo clicks and uploads rely on.
        initData();
        PreferenceUtils.saveParam("add_all", "all");

        bisAreaPop = new AreaSelectView(mContext);
        // The area listener fills the field only when areaType is BIS_AREA, but it always closes
        // the popup.
        bisAreaPop.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String areaName) {
                if (areaType == BIS_AREA) {
                    setBusinessentityAreaValue(areaName);
                }
                bisAreaPop.dismiss();
            }
        });
        // The field is made non-focusable so a tap opens the industry list rather than the
        // keyboard; the area field below gets the same treatment.
        letIncomeBusinessentityIndustry.getEditText().setCursorVisible(false);
        letIncomeBusinessentityIndustry.getEditText().setFocusable(false);
        letIncomeBusinessentityIndustry.getEditText().setFocusableInTouchMode(false);
        letIncomeBusinessentityIndustry.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIndustryMcc();
            }
        });

        letIncomeBusinessentityArea.getEditText().setCursorVisible(false);
        letIncomeBusinessentityArea.getEditText().setFocusable(false);
        letIncomeBusinessentityArea.getEditText().setFocusableInTouchMode(false);
        letIncomeBusinessentityArea.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaType = BIS_AREA;
                showPopWindow(BIS_AREA);
            }
        });
        // Restoring saved values runs last, after the pickers and listeners exist.
        saveInfo(LOAD);
    }

    private void initData() {
        // datas is null when nothing was stored; size then becomes 0 and datasEntitys stays empty.
        datas = SPUtils.getList("ariList");
        adapter = new PhotoIncomeAdapter(this);
        sgvIncomeBusinessentityIntoPhotos.setAdapter(adapter);
        datasEntitys = new ArrayList<>();

        int size = datas == null ? 0 : datas.size();

        // Two passes fix the display order: first every entry with item id 12, 13 or 30 in stored
        // order, then those with 14. For stored ids [9, 14, 12, 13, 30] the grid shows [12, 13,
        // 30, 14], so a grid position indexes datasEntitys, not datas.
        if(datas != null && size > 0){
            // 营业执照、门头照、店铺合影
            for (int i=0;i<size;i++){
                if(12 == datas.get(i).getItem_id()
                        || 13 == datas.get(i).getItem_id()
                        || 30 == datas.get(i).getItem_id()){
                    datasEntitys.add(datas.get(i));
                }
            }

            // 店内照
            for(int j=0;j<size;j++){
                if(14 == datas.get(j).getItem_id()){
                    datasEntitys.add(datas.get(j));
                }
            }
        }

        LogUtils.d(TAG, "=================atasEntitys:" + GsonUtil.GsonString(datasEntitys));
        adapter.setList(datasEntitys);
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button returns the bundle to the caller, the same as the
                // hardware back key.
                finishToResturn();
            }
        });

        btnStep1IncomeNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextStep();
            }
        });
        adapter.setOnIncomePhotoListener(new PhotoIncomeAdapter.OnIncomePhotoListener() {
            @Override
            public void onPhotoQuestItemClick(PhotoInfo.Body info, int position) {
                // Channel values are put again before the chooser opens, so it gets the current
                // values; request code 602 is matched in onActivityResult.
                bundle.putString("autoMbpChannel",autoMbpChannel);
                bundle.putString("ocr",ocr);
                bundle.putString("authAcqCode",authAcqCode);
                bundle.putInt("income_type",mSelectMerchantType);

                bundle.putSerializable("income_choose_photoinfo",info);
                itemId = info.getItem_id();
                bundle.putInt("key_choose_position",position);
                goActivityForResult(IncomeChooseOtherImageAct.class,bundle,602);
            }

            @Override
            public void onPhotoAddItemClick(PhotoInfo.Body body, int position) {
                // The entry is looked up in datasEntitys by adapter position. index and itemId are
                // set before checkBySpare because its checks and the later upload read these
                // fields.
                PhotoInfo.Body mSelectBody = datasEntitys.get(position);
                LogUtils.d(TAG,"===============PhotoInfo.Body mSelectBody:" + GsonUtil.GsonString(mSelectBody));
                index = position;
                itemId = mSelectBody.getItem_id();

                checkBySpare(mSelectBody);
            }
        });
        rlIncomeBusinessentityIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIndustryMcc();
            }
        });
        rlIncomeBusinessentityArea.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful 602 result is handled; the chooser sends back position and item id so
        // the upload targets the entry that was picked.
        if (requestCode == 602 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            int position = extras.getInt("key_choose_position");
            int chooseItemId = extras.getInt("key_item_id");
            String filePath = extras.getString("income_chooseimage_filepath_key");
            index = position;
            itemId = chooseItemId;
            toUpLoadPicData(filePath, itemId);
        }
    }

    @Override
    public int getItemId() {
        // Returns the item id set by the latest photo click or chooser result.
        return this.itemId;
    }

    @Override
    public void getResultFile(int position, String filePath,int itemId) {
        // The position argument is ignored; the upload response is applied at the current index
        // field.
        toUpLoadPicData(filePath,itemId);
    }

    public boolean isCheckOcrChannel(){
        // Only item ids 9, 10 and 11 qualify for the recognition flow; itemId must already be set.
        return 9 == itemId
                || 10 == itemId
                || 11 == itemId;
    }

    /**检查是否进行识别上传*/
    private boolean isJSKJByOcrChannel(){
        return "JSKJ".equals(ocr);
    }

    private void toOcrNext() {
        // Both callbacks are empty, so this screen receives nothing back through them.
        toLFNextStep(itemId, new OnIncomePhotoByJSListener() {
            @Override
            public void onPhotoBankCardItemClick(int position, LFBankCardViewData mData,Bitmap bitmap,Bitmap backBitmap) {
            }

            @Override
            public void onPhotoIdCardItemClick(int position, IDCardViewData mData, Bitmap carddfaceBitmap) {
            }
        });
    }

    public void checkBySpare(PhotoInfo.Body bodyInfo) {
        // The flow goes to toOcrNext only for item 9, 10 or 11 with ocr "JSKJ" while
        // isOverOcrTime() is false; every other case falls back to checkByPhotoOrPic. Example:
        // item 12 always gets the camera-or-gallery choice.
        if(isCheckOcrChannel()){
            if(isJSKJByOcrChannel()){
                if(isOverOcrTime()){
                    String photoType = bodyInfo.getPhoto();
                    checkByPhotoOrPic(bodyInfo);
                } else {
                    toOcrNext();
                }
            } else {
                String photoType = bodyInfo.getPhoto();
                checkByPhotoOrPic(bodyInfo);
            }
        } else {
            String photoType = bodyInfo.getPhoto();
            checkByPhotoOrPic(bodyInfo);
        }
    }

    /**
     * 拍照或者相册
     */
    public void checkByPhotoOrPic(PhotoInfo.Body mSelectBody){
        String photoType = mSelectBody.getPhoto();
        // "1" opens the image getter with code 100, and "2" shows the camera-or-album popup
        // anchored on the grid; any other value does nothing.
        if("1".equals(photoType)){
            toBaseGetImageData(100);
        } else if("2".equals(photoType)){
            showChooseImagePopupWindow(this,sgvIncomeBusinessentityIntoPhotos,photoType,itemId);
        }
    }

    private Map<String, String> getParamsBySpare(){
        // mobilephone and ocr are added only when isCheckUpLoadPic(ocr) and
        // isYsOcrUpLoadPicCheckResponse(itemId) both hold and isOverOcrTime() is false; otherwise
        // the plain base params are sent.
        Map<String, String> params = ApiUtil.getParams();
        if(isCheckUpLoadPic(ocr) && isYsOcrUpLoadPicCheckResponse(itemId)) {
            if(!isOverOcrTime()){
                params.put("mobilephone", UserData.getUserDataInSP().getPhone());
                params.put("ocr",ocr);
            }
        }
        return params;
    }

    //请求服务器上传图片
    private void toUpLoadPicData(final String filepath, final int itemId) {
        // The progress dialog is dismissed on both error and response.
        showProgressDialog();
        NetUtil.getInstance().UpLoadPicToNet(getParamsBySpare(), filepath, "file",
                new NetUtil.NetCallback<String>() {
                    @Override
                    public void onError(String message, Exception exception) {
                        dismissProgressDialog();
                        showToast(getString(R.string.exception_getdata));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        // index is read when the response arrives, not when the request starts.
                        upLoadPicSuccess(filepath, itemId, index,response);
                    }
                }
        );
    }


    /**
     * 上传图片成功返回data成功
     */
    private void upLoadPicSuccess(final String filePath, final int itemId, final int position,String response) {
        // position indexes datasEntitys, the list the grid shows.
        photo = datasEntitys.get(position);
        String errmsg = "";
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            //header{succeed:""}
            JSONObject jsonObjectHead = jsonObject.getJSONObject("header");
            boolean succeed = jsonObjectHead.getBoolean("succeed");
            // getString throws if errMsg is missing, which lands in the catch and shows the
            // generic upload error toast.
            errmsg = jsonObjectHead.getString("errMsg");

            if (succeed) {
                // If the header reports success but there is no body key, nothing is updated and
                // no message is shown.
                if (jsonObject.has("body")) {
                    // An object body is read for its fileName only under the upload and OCR item
                    // checks; otherwise body is read with getString.
                    if( (jsonObject.opt("body") instanceof JSONObject) && (isCheckUpLoadPic(ocr)) && (isCheckOcrByItemId(itemId)) ){
                        body = jsonObject.optJSONObject("body").optString("fileName");
                        if(!isBankCard(itemId)){
                            isIdCard(itemId);
                        }
                    } else {
                        body = jsonObject.getString("body");
                    }

                    // A non-empty name marks the entry as uploaded, since
                    // checkBusinessEntityServerPic looks only at service_pic_name. Example: body
                    // "a.jpg" sets service_pic_name to "a.jpg", stores the local file path and
                    // redraws the grid.
                    if(StringUtils.isNoEmpty(body)){
                        photo.setFilaPath(filePath);
                        photo.setService_pic_name(body);
                        adapter.notifyDataSetChanged();
                    } else
                        {
                        showToast("上传图片失败，请重试");
                    }
                }
            } else {
                showToast(errmsg);
            }

        } catch (Exception e) {
            showToast("图片上传数据异常，请重试!");
        }
    }
    /**
     * 获取行业类别
     */
    private void getIndustryMcc() {
        showProgressDialog();
        // Every request sends channelCode "ZG_ZQ" and merType "3".
        Map<String, String> params = ApiUtil.getParams();
        params.put("channelCode","ZG_ZQ");

        params.put("merType","3");
        OkHttpClientManager.postAsyn(ApiUtil.industryMcc, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader des = gson.fromJson(response, JsonHeader.class);

                    if (des.getHeader().getSucceed()) {
                        // The raw response is kept only after the header reports success, and the
                        // popup is then shown from it.
                        json = response;
                        showPopWindow(INDUSTRY);
                    } else {
                        showToast(des.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }


    private void showPopWindow(int type) {
        ABAppUtil.hideSoftInput(this);
        switch (type) {
            case INDUSTRY:
                // The industry view is built once from json; later fetches update json, but an
                // existing view keeps its first list.
                if (typePopView == null) {
                    typePopView = new TypeSelectView(mContext, json);
                }
                // The listener is replaced on each show; a choice writes the name into the field
                // and stores both codes used when saving.
                typePopView.setOnAreaSelectedListener(new TypeSelectView.OnTypeSelectedListener() {
                    @Override
                    public void onSelected(String merType, String merCode, String induMcc) {
                        setBusinessentityIndustryValue(merType);
                        merMccCode = merCode;
                        induMccCode = induMcc;
                        typePopView.dismiss();
                    }
                });
                // showAtLocation is skipped while the popup is already showing, so it is not shown
                // twice.
                if (!typePopView.isShowing()) {
                    typePopView.showAtLocation(letIncomeBusinessentityIndustry, Gravity.BOTTOM, 0, 0);
                }
                break;
            case BIS_AREA:
                ABAppUtil.hideSoftInput(this);
                // bisAreaPop is normally created in initView together with its listener; this
                // branch only covers a null field.
                if (bisAreaPop == null) {
                    bisAreaPop = new AreaSelectView(mContext);
                }
                bisAreaPop.showAtLocation(rlIncomeBusinessentityArea, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the area row is routed here; other views have their own listeners.
        switch (v.getId()) {
            case R.id.rl_income_businessentity_area:
                areaType = BIS_AREA;
                showPopWindow(BIS_AREA);
                break;
            default:
                break;
        }
    }
    /*********
     * 营业执照检查
     *****/
    private void  checkLicenseCheck(){
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        // The values read in toNextStep are sent. licenseArea joins area and address with "-", so
        // area "A" and address "B" give "A-B".
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("licenseName", mBusinessentityName);
        params.put("licenseNo", mBusinessentitySerialNumber);
        params.put("licenseArea", mBusinessentityArea+"-"+mBusinessentityAddress);
        // The ""+ concatenation turns a null name into the text "null".
        params.put("lawyer", ""+materialBean.getmPersonalName());
        // signData is computed over the params put so far and then added last, so it is not part
        // of its own input.
        String signData = AllUtils.sortASCIISign(params, "YOUR_SIGN_KEY");
        params.put("signData", signData);

        OkHttpClientManager.postAsyn(ApiUtil.licenseCheck, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,"========checkLicenseCheck()::" + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader result = gson.fromJson(response, JsonHeader.class);
                    // On success the flow moves on; on failure the server's errMsg is shown in a
                    // dialog and the user stays on this screen.
                    if (result.getHeader().getSucceed()) {
                        checkLicenseCheckSuccessToNet();
                    } else {
                        DialogUtils.dialogMerAppShow(mContext, "温馨提示", result.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }
    /** 营业执照服务器检查通过*/
    private void checkLicenseCheckSuccessToNet(){
        //保存数据
        materialBean.setmBusinessentityIndustry(mBusinessentityIndustry);
        materialBean.setmBusinessentityName(mBusinessentityName);
        materialBean.setmBusinessentityLicenseno(mBusinessentitySerialNumber);
        materialBean.setmBusinessentityArea(mBusinessentityArea);
        materialBean.setmBusinessentityAddress(mBusinessentityAddress);
        materialBean.setmBusinessentitys(datasEntitys);
        // intoInfo is read again from storage so that fields set by other steps are kept; only the
        // license fields and codes are overwritten before saving.
        intoInfo = SPUtils.getIntoInfo();
        intoInfo.setBusiness_type(merMccCode);     //商家类型Code
        intoInfo.setIndustryType(induMccCode);     //行业类型Code
        intoInfo.setIndustryStr(mBusinessentityIndustry);        //商家行业
        intoInfo.setLicenseName(mBusinessentityName);   //营业执照全称
        intoInfo.setLicenseNo(mBusinessentitySerialNumber);   //营业执照编码
        intoInfo.setLicenseArea(mBusinessentityArea);   //营业执照地区
        intoInfo.setLicenseAreaDetail(mBusinessentityAddress);   //地址

        SPUtils.saveIntoInfo(intoInfo);
        // The photo list is saved too, because datasEntitys shares its Body objects with datas.
        saveListData();

        // Bundle extras are refreshed before going to IncomeLiveCerAct, which receives the updated
        // materialBean.
        bundle.putString("autoMbpChannel",autoMbpChannel);
        bundle.putString("ocr",ocr);
        bundle.putString("authAcqCode",authAcqCode);
        bundle.putInt("income_type",mSelectMerchantType);

        bundle.putSerializable("income_material_bean", materialBean);
        bundle.putString("tag2", ChoseMerchantTypeActValue);
        goActivity(IncomeLiveCerAct.class, bundle);
    }

    /** 营业执照信息*/
    private void toNextStep() {
        // Photos are checked first and then the fields in order; the first failure shows a toast
        // and stops, so each tap gives at most one message.
        if(!checkBusinessEntityServerPic()){
            return ;
        }
        // Name, number and address are trimmed, so a field holding only spaces counts as empty.
        mBusinessentityIndustry = getBusinessentityIndustryValue();
        mBusinessentityName = letIncomeBusinessentityName.getEditContent().toString().trim();
        mBusinessentitySerialNumber = letIncomeBusinessentitySerialnumber.getEditContent().toString().trim();
        mBusinessentityArea = getBusinessentityAreaValue();
        mBusinessentityAddress = letStep1IncomeMerchantAddress.getEditContent().toString().trim();
        if (StringUtils.isEmpty(mBusinessentityIndustry)) {
            showToast("所属行业不能为空！");
            return;
        }
        if (StringUtils.isEmpty(mBusinessentityName)) {
            showToast("营业执照全称！");
            return;
        }
        if (StringUtils.isEmpty(mBusinessentitySerialNumber)) {
            showToast("营业执照编号不能为空！");
            return;
        }
        if (StringUtils.isEmpty(mBusinessentityArea)) {
            showToast("营业执照地区！");
            return;
        }
        if (StringUtils.isEmpty(mBusinessentityAddress)) {
            showToast("详细经营地址不能为空！");
            return;
        }
        toNextStepToNet();
    }

    private void toNextStepToNet(){
        checkLicenseCheck();
    }

    private boolean checkBusinessEntityServerPic() {
        // An entry counts as uploaded only when service_pic_name is non-empty. The first missing
        // one in grid order (12, 13, 30, then 14) triggers its toast, and an empty datasEntitys
        // passes.
        for(PhotoInfo.Body mData : datasEntitys){
            if(12 == mData.getItem_id() && StringUtils.isEmpty(mData.getService_pic_name())){
                showToast("请上传营业执照图片");
                return false;
            } else if(13 == mData.getItem_id() && StringUtils.isEmpty(mData.getService_pic_name())){
                showToast("请上传门头照图片");
                return false;
            } else if(30 == mData.getItem_id() && StringUtils.isEmpty(mData.getService_pic_name())){
                showToast("请上传店铺合影照图片");
                return false;
            } else if(14 == mData.getItem_id() && StringUtils.isEmpty(mData.getService_pic_name())){
                showToast("请上传店铺店内照图片");
                return false;
            }
        }
        return true;
    }

    private void saveInfo(int saveByType) {
        switch (saveByType) {
            // SAVE copies the current fields into the stored IntoInfo; any exception, such as one
            // from a missing stored object, is printed and ignored.
            case SAVE:
                try {
                    intoInfo = SPUtils.getIntoInfo();
                    LogUtils.d(TAG,"===========saveInfo：保存数据");
                    mBusinessentityIndustry = getBusinessentityIndustryValue();
                    mBusinessentityName = letIncomeBusinessentityName.getEditContent().toString().trim();
                    mBusinessentitySerialNumber = letIncomeBusinessentitySerialnumber.getEditContent().toString().trim();
                    mBusinessentityArea = getBusinessentityAreaValue();
                    mBusinessentityAddress = letStep1IncomeMerchantAddress.getEditContent().toString().trim();

                    intoInfo.setBusiness_type(merMccCode);     //商家类型Code
                    intoInfo.setIndustryType(induMccCode);     //行业类型Code
                    intoInfo.setIndustryStr(mBusinessentityIndustry);        //商家行业
                    intoInfo.setLicenseName(mBusinessentityName);   //营业执照全称
                    intoInfo.setLicenseNo(mBusinessentitySerialNumber);   //营业执照编码
                    intoInfo.setLicenseArea(mBusinessentityArea);   //营业执照地区
                    intoInfo.setLicenseAreaDetail(mBusinessentityAddress);   //地址

                    LogUtils.d(TAG,"=========SPUtils.saveIntoInfo:" + GsonUtil.GsonString(intoInfo));
                    SPUtils.saveIntoInfo(intoInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LOAD:
                // LOAD fills the fields only when something was stored; otherwise they keep their
                // layout defaults.
                intoInfo = SPUtils.getIntoInfo();
                if (intoInfo != null) {
                    LogUtils.d(TAG,"=========SPUtils.getIntoInfo():" + GsonUtil.GsonString(intoInfo));
                    LogUtils.d(TAG,"===========saveInfo：填充数据");
                    setBusinessentityIndustryValue(intoInfo.getIndustryStr());
                    letIncomeBusinessentityName.setEditContent(intoInfo.getLicenseName());
                    letIncomeBusinessentitySerialnumber.setEditContent(intoInfo.getLicenseNo());
                    setBusinessentityAreaValue(intoInfo.getLicenseArea());
                    letStep1IncomeMerchantAddress.setEditContent(intoInfo.getLicenseAreaDetail());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Form values and the photo list are saved on every destroy, so reopening the screen
        // restores them through initData and saveInfo(LOAD).
        super.onDestroy();
        saveInfo(SAVE);
        saveListData();
    }

    private void saveListData() {
        SPUtils.saveList("ariList", datas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press returns the bundle with RESULT_OK before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishToResturn();
        }
        return super.onKeyDown(keyCode, event);
    }
    private void finishToResturn(){
        // The photo list is saved before finishing, and the current bundle, with every extra put
        // so far, is handed back to the caller.
        saveListData();
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Industry and area are held only in their text fields; these helpers write to and read from
     * those fields.
     */
    private void setBusinessentityIndustryValue(String businessentityIndustryValue) {
        letIncomeBusinessentityIndustry.setEditContent(businessentityIndustryValue);
    }

    private String getBusinessentityIndustryValue() {
        return letIncomeBusinessentityIndustry.getEditContent();
    }

    private void setBusinessentityAreaValue(String businessentityAreaValue) {
        letIncomeBusinessentityArea.setEditContent(businessentityAreaValue);
    }

    private String getBusinessentityAreaValue() {
        return letIncomeBusinessentityArea.getEditContent();
    }

}
