/*
 * Collects the merchant step of onboarding: merchant type (1 small, 2 individual, 3 enterprise),
 * business area and address, an optional business category, and the legal person's name and ID
 * number, typed or filled from ID-card OCR. Document photos are captured or picked and uploaded,
 * and the returned server file name is stored on the matching entry of datasIDcard, the list
 * behind the photo grid. The Next button validates uploads and fields, caches the form in the
 * SPUtils IntoInfo record and the "ariList" list, checks the ID number and merchant name on the
 * server, then opens IncomeSettlementCerAct. The cached IntoInfo is removed when the activity is
 * destroyed.
 */
package com.albeza.albeza_shop.activity.income;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.IntoCommitActivity;
import com.albeza.albeza_shop.adapter.PhotoIncomeAdapter;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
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
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionGen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入驻申请输入信息
 */
public class IncomeMerchantCerAct extends BaseCheckVerifyAct implements View.OnClickListener {
    private static final String TAG = "IncomeMerchantCerAct";
    /**
     * Storage read and write plus camera, the permissions the photo capture and the JPEG writes
     * under fileCamera depend on.
     */
    private static final String[] PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };

    @BindView(R.id.let_step1_income_merchant_address)
    LabelEditText letStep1IncomeMerchantAddress;
    @BindView(R.id.let_step1_income_merchant_area)
    LabelEditText letStep1IncomeMerchantArea;
    @BindView(R.id.let_step1_idcard_no)
    LabelEditText letStep1IdcardNo;
    @BindView(R.id.rl_step1_income_merchant_address)
    RelativeLayout rlStep1IncomeMerchantAddress;
    @BindView(R.id.lrt_step1_income_merchant_type)
    LeftRightText lrtStep1IncomeMerchantType;
    @BindView(R.id.rl_step1_income_merchant_type)
    RelativeLayout rlStep1IncomeMerchantType;
    @BindView(R.id.lrt_step1_income_merchant_area)
    LeftRightText lrtStep1IncomeMerchantArea;
    @BindView(R.id.rl_step1_income_merchant_area)
    RelativeLayout rlStep1IncomeMerchantArea;
    @BindView(R.id.let_step1_income_merchant_name)
    LabelEditText letStep1IncomeMerchantName;
    @BindView(R.id.rl_step1_income_merchant_name)
    RelativeLayout rlStep1IncomeMerchantName;
    @BindView(R.id.btn_step1_income_next_step)
    Button btnStep1IncomeNextStep;
    @BindView(R.id.sgv_income_merchca_into_photos)
    ScrollGridView sgvIncomeMerchcaIntoPhotos;
    @BindView(R.id.let_step2_companypersonal_name)
    LabelEditText letStep2CompanypersonalName;
    @BindView(R.id.iv_income_idcard_front)
    ImageView ivIncomeIdcardFront;
    @BindView(R.id.iv_income_idcard_back)
    ImageView ivIncomeIdcardBack;
    @BindView(R.id.iv_merchant_cer_step_look)
    ImageView ivMerchantCerStepLook;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.ll_image_content)
    LinearLayout llImageContent;
    @BindView(R.id.iv_step2_bank_name)
    ImageView ivStep2BankName;
    @BindView(R.id.iv_step2_income_merchant_area)
    ImageView ivStep2IncomeMerchantArea;
    @BindView(R.id.iv_income_merchant_name_scan)
    ImageView ivIncomeMerchantNameScan;
    @BindView(R.id.iv_income_idcard_handle1)
    ImageView ivIncomeIdcardHandle1;
    @BindView(R.id.iv_income_idcard_handle2)
    ImageView ivIncomeIdcardHandle2;
    @BindView(R.id.iv_income_merchant_name_idcardno)
    ImageView ivIncomeMerchantNameIdcardno;
    @BindView(R.id.rl_step1_idcard_no)
    RelativeLayout rlStep1IdcardNo;
    @BindView(R.id.rl_step1_companypersonal_name)
    RelativeLayout rlStep1CompanypersonalName;
    @BindView(R.id.rlSelectMccRoot)
    RelativeLayout rlSelectMccRoot;
    @BindView(R.id.lrt_step1_income_mcc)
    LeftRightText lrt_step1_income_mcc;//经营类目

    /**
     * SAVE and LOAD are the two modes of saveInfo; any other value falls into its empty default
     * branch.
     */
    private final int SAVE = 0;
    private final int LOAD = 1;
    private static final int AREA = 2;//城市地址选择
    private static final int INDUSTRY = 3;//经营类目
    private static final int BIS_AREA = 4;//经营地址
    private static final int YYZZ_AREA = 5;//营业执照地址
    private static final int MERTYPE = 6; //商户类型  1：小微；2：个体；3：企业；
    /**
     * Type code as a string, read from the launching bundle and sent to the industry, name-filter
     * and commit calls. The type picker never changes it; the picker only updates
     * mSelectMerchantType, so the two can differ after a manual pick.
     */
    private String merchantType = "1";//小微、个体、企业商户
    /**
     * Gates bisAreaPop's callback: a picked area is written to the area field only while this
     * equals BIS_AREA, so every place that opens the popup sets it first.
     */
    private int areaType = 0;//经营地址

    /**
     * Rebuilt on each Next press from the current field values and passed to the settlement screen
     * under "income_material_bean".
     */
    private IncomeMaterialBean materialBean;
    /**
     * Raw body of the last successful business-category response; typePopView is built from it
     * only when that popup is first created.
     */
    private String json;
    private String filepath;
    private File fileCamera;

    private Map<String, String> params;
    /**
     * Values sent by checkBaseInfoApi and commitApi; within this class only idNo is assigned,
     * copied from mIdcardNo in checkIdNoApi.
     */
    private String accountNo;
    private String bankName;
    private String accountName;
    private String cnaps_no;
    private String idNo;
    private String merchantName;
    private String bankArea;
    private String branch;

    private String mIdcardNo;//身份证号
    private String mCompanypersonalName;//商家法人姓名
    private String mcomeMerchantName;//商户名称
    private String mMerchantType;//商户类型
    private String mMerchantAre;
    private String mMerchantAddress;
    private AreaSelectView zhAreaPop;
    private String licenseName;//营业执照名称
    private String licenseNo;//营业执照编号
    private String licenseArea;//营业执照地址
    private String licenseAreaDetail;//营业执照详细地址

    private TranslateAnimation animation;
    private View popupView;//自定义的布局界面
    private PopupWindow popupWindow;//底部框

    private String modelFlag = "idcard";//身份证
    private String mSelectMerchantDesc;//选择商户类型
    private TypeSelectView typePopView;
    private AreaSelectView bisAreaPop;
    /**
     * datas is the full material list cached under "ariList"; datasIDcard is the ordered subset
     * shown in the grid, and adapter positions index into datasIDcard, not datas.
     */
    private List<PhotoInfo.Body> datas;
    private PhotoIncomeAdapter adapter;
    /**
     * index and itemId name the grid entry currently being filled; the upload result is written
     * into datasIDcard at index, so both are set before any capture or chooser starts.
     */
    private int index;
    private int itemId;
    private Intent intent;
    private PhotoInfo.Body photo;
    private final int PHOTO_PZ = 10;
    private final int PHOTO_XC = 20;
    private IntoInfo intoInfo;
    private List<PhotoInfo.Body> datasIDcard;
    /**
     * Material list from the launching bundle; in this class it is only searched for item 37 to
     * decide whether the business-category row is shown.
     */
    private List<PhotoInfo.Body> prayerList;
    private int mOcrTimesFlag;
    /**
     * Set from the bundle, then overwritten by the cached IntoInfo in saveInfo(LOAD), and later by
     * the type picker. It chooses the step image and is passed on as "income_type" and saved as
     * the IntoInfo merchant type.
     */
    private int mSelectMerchantType = 1;//小微 商户(1)；个体 商户(2)；企业 商户(3)；
    /**
     * Both filter and display order for setData: only items with these ids enter datasIDcard, in
     * this order. Example for type "1": cached ids 27, 8, 9 become 9, 8, 27 in the grid.
     */
    private int[] paiXu = new int[]{9, 10, 8, 13, 14, 27};
    /**
     * Channel codes read from the launching bundle in initView and forwarded in every bundle sent
     * on; authAcqCode can also be replaced by a check_base_info response body.
     */
    private String autoMbpChannel = "";// 活体通道
    private String autoMbpChannel_spare = "";// 备用活体通道
    private String ocr = "";// OCR通道
    private String ocr_spare = "";// 备用OCR通道
    private String authAcqCode = "";// 收单机构编号authAcqCode
    private int mOcrRealTiems = 0;
    /**
     * Codes from the business-category popup, saved into IntoInfo as business_type and
     * industryType and sent by commitApi.
     */
    private String merMccCode = "";
    private String induMccCode = "";
    /**
     * The bundle's "tag2" value; when it equals "ChoseMerchantTypeAct" the screen runs in modify
     * mode, see isModifyMerchantType.
     */
    private String ChoseMerchantTypeActValue = "";
    /**
     * Each flag turns true the first time its field loses focus and never resets; from then on OCR
     * results no longer overwrite non-empty text in that field.
     */
    private boolean isIdCardNameEdit = false;
    private boolean isIdCardNoEdit = false;

    /**
     * Entry with item id 37 from prayerList, or null. Its presence shows the category row and,
     * unless its requiredStr is "0", makes a category choice mandatory when merchantType is "1".
     */
    private PhotoInfo.Body item_37 = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_merchant_cer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // Loads the cached onboarding record only if none is held yet. The method ends with
        // saveInfo(LOAD), which runs after all defaults and listeners are set so cached values
        // override them; in modify mode the bundle's name and ID are kept.
        if (intoInfo == null) {
            intoInfo = (IntoInfo) SPUtils.getIntoInfo();
        }
        LogUtils.d(TAG,"=============bundle.getString(BaseCons.KEY_TAG2,"+bundle.getString("tag2",""));
        //权限申请
        requestPermission();
        ocr = (String) bundle.getString("ocr", "");
        autoMbpChannel = (String) bundle.getString("autoMbpChannel", "");
        authAcqCode = (String) bundle.getString("authAcqCode", "");
        ChoseMerchantTypeActValue = bundle.getString("tag2", "");
        LogUtils.d(TAG, "========ocr:" + ocr + "=====活体autoMbpChannel:" + autoMbpChannel);

        // The area field is made non-focusable so that a tap reaches its click listener from
        // eventOnClick and opens the area picker instead of the keyboard.
        letStep1IdcardNo.setInputType(InputType.TYPE_CLASS_TEXT);
        letStep1IncomeMerchantArea.getEditText().setCursorVisible(false);// 设置光标不可见
        letStep1IncomeMerchantArea.getEditText().setFocusable(false);// 无焦点
        letStep1IncomeMerchantArea.getEditText().setFocusableInTouchMode(false);

        // On blur the name is marked as user-edited; if it holds text, the name scan icon is
        // hidden. The flag then stops later OCR results from replacing that text.
        letStep2CompanypersonalName.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (b == false) {//失去焦点才有效
                    LogUtils.d(TAG, "姓名输入框失去焦点：b：" + b);
                    isIdCardNameEdit = true;
                    LogUtils.d(TAG, "==========getmIdcardNameEditContentValue():" + getmIdcardNameEditContentValue());

                    if (StringUtils.isNoEmpty(getmIdcardNameEditContentValue())) {
                        LogUtils.d(TAG, "姓名输入框" + getmIdcardNameEditContentValue());
                        ivIncomeMerchantNameScan.setVisibility(View.GONE);
                    }
                } else {
                    LogUtils.d(TAG, "姓名输入框获得焦点：b：" + b);
                }
            }
        });

        // Same rule for the ID number field: blur marks it edited and hides its scan icon when
        // text is present.
        letStep1IdcardNo.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (b == false) {//失去焦点才有效
                    isIdCardNoEdit = true;

                    if (StringUtils.isNoEmpty(getmIdcardNoEditContentValue())) {

                        LogUtils.d(TAG, "身份证输入框" + getmIdcardNameEditContentValue());
                        ivIncomeMerchantNameIdcardno.setVisibility(View.GONE);
                    }
                }
            }
        });

        prayerList = (List<PhotoInfo.Body>) bundle.getSerializable("prayerList");
        // Modify mode: name and ID come from the bundle's "lawyer" and "idCardNo" and are locked,
        // scan and bank icons are hidden, and the type label is set from the bundle before the
        // type row is disabled. The bundle's merchantType must be a numeric string, since
        // Integer.valueOf throws otherwise; a missing key falls back to the current
        // mSelectMerchantType.
        if (isModifyMerchantType()) {
            this.merchantType = bundle.getString("merchantType", "");

            letStep2CompanypersonalName.setEditContent(bundle.getString("lawyer", ""));
            letStep1IdcardNo.setEditContent(bundle.getString("idCardNo", ""));
            letStep2CompanypersonalName.setEnableEdit(false);
            letStep1IdcardNo.setEnableEdit(false);
            ivIncomeMerchantNameScan.setVisibility(View.GONE);
            ivIncomeMerchantNameIdcardno.setVisibility(View.GONE);
            ivStep2BankName.setVisibility(View.GONE);

            mSelectMerchantType = Integer.valueOf(bundle.getString("merchantType", mSelectMerchantType + ""));
            if (1 == mSelectMerchantType) {
                ivMerchantCerStepLook.setBackgroundResource(R.mipmap.icon_income_small_step1);
                mSelectMerchantDesc = "小微商户";
                lrtStep1IncomeMerchantType.setRightText(mSelectMerchantDesc);//小微
                lrtStep1IncomeMerchantType.setRightTextColor(R.color.into_edittext_color);
            } else if (2 == mSelectMerchantType) {
                ivMerchantCerStepLook.setBackgroundResource(R.mipmap.icom_income_business_step1);
                mSelectMerchantDesc = "个体商户";
                lrtStep1IncomeMerchantType.setRightText(mSelectMerchantDesc);//个体
                lrtStep1IncomeMerchantType.setRightTextColor(R.color.into_edittext_color);
            } else if (3 == mSelectMerchantType) {
                ivMerchantCerStepLook.setBackgroundResource(R.mipmap.icom_income_business_step1);
                mSelectMerchantDesc = "企业商户";
                lrtStep1IncomeMerchantType.setRightText(mSelectMerchantDesc);//企业
                lrtStep1IncomeMerchantType.setRightTextColor(R.color.into_edittext_color);
            }
            rlStep1IncomeMerchantType.setEnabled(false);
        } else {
            // Normal mode: the type row stays clickable, only the step image follows the type (1
            // gets the small-merchant image, 2 and 3 share the business one), and the category row
            // is set up.
            this.merchantType = bundle.getString("merchantType", "");
            mSelectMerchantType = Integer.valueOf(bundle.getString("merchantType", mSelectMerchantType + ""));
            if (1 == mSelectMerchantType) {
                ivMerchantCerStepLook.setBackgroundResource(R.mipmap.icon_income_small_step1);
            } else {
                ivMerchantCerStepLook.setBackgroundResource(R.mipmap.icom_income_business_step1);
            }
            initVisibilityBusinessIndustry();
        }
        /**
         * 初始化
         */
        adapter = new PhotoIncomeAdapter(this);
        // The adapter must exist before initData, because setData hands it datasIDcard.
        sgvIncomeMerchcaIntoPhotos.setAdapter(adapter);

        initData();

        // The area popup writes the picked area into the area field only for BIS_AREA and always
        // dismisses itself.
        bisAreaPop = new AreaSelectView(mContext);
        bisAreaPop.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String area) {
                if (areaType == BIS_AREA) {
                    letStep1IncomeMerchantArea.setEditContent(area);
                }
                bisAreaPop.dismiss();
            }
        });
        adapter.setOnIncomePhotoListener(new PhotoIncomeAdapter.OnIncomePhotoListener() {
            @Override
            public void onPhotoQuestItemClick(PhotoInfo.Body info, int position) {
                cleanFocus();
                // Tapping an existing photo opens IncomeChooseOtherImageAct with request code 600,
                // passing channels, type, the tapped entry and its grid position; onActivityResult
                // reads the position and item id back to know which entry to update.
                bundle.putString("autoMbpChannel", autoMbpChannel);
                bundle.putString("ocr", ocr);
                bundle.putString("authAcqCode", authAcqCode);
                bundle.putInt("income_type", mSelectMerchantType);
                bundle.putSerializable("income_choose_photoinfo", info);

                itemId = info.getItem_id();
                bundle.putInt("key_choose_position", position);
                goActivityForResult(IncomeChooseOtherImageAct.class, bundle, 600);
            }

            @Override
            public void onPhotoAddItemClick(PhotoInfo.Body photo, int position) {
                cleanFocus();

                // The tapped position is looked up in datasIDcard, the same list handed to the
                // adapter in setData. index and itemId are recorded before checkBySpare starts a
                // capture, because the upload result is later stored at that position.
                PhotoInfo.Body mSelectBody = datasIDcard.get(position);
                LogUtils.d(TAG, "===============PhotoInfo.Body mSelectBody:" + GsonUtil.GsonString(mSelectBody));

                index = position;
                itemId = mSelectBody.getItem_id();
                checkBySpare(mSelectBody);//身份证OCR
            }
        });

        // Both scan icons start an ID-front capture. Focus is cleared first so the blur listeners
        // run and record any manual edit before OCR may fill the fields.
        ivIncomeMerchantNameScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanFocus();
                toIdCardScan();
            }
        });

        ivIncomeMerchantNameIdcardno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanFocus();
                toIdCardScan();
            }
        });

        /**
         * 读取进件数据缓存
         */
        saveInfo(LOAD);
    }

    //初始化业务类别、经营行业
    private void initVisibilityBusinessIndustry() {
        // Looks up item 37 in prayerList; its presence alone decides whether the category row is
        // visible, and tapping the row fetches categories from the server.
        item_37 = checkPrayerListBeanListItem(37);

        rlSelectMccRoot.setVisibility(item_37 != null ? View.VISIBLE : View.GONE);
        rlSelectMccRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIndustryMcc();//经营类目
            }
        });
    }

    //检查是否存在该集合索引
    private PhotoInfo.Body checkPrayerListBeanListItem(int id) {
        // Linear scan with no early exit, so with duplicate ids the last matching entry wins; a
        // null or empty list returns null.
        PhotoInfo.Body body = null;
        if (prayerList == null || prayerList.size() == 0) {
            return null;
        } else {
            int size = prayerList.size();
            for (int i = 0; i < size; i++) {
                PhotoInfo.Body mBody = prayerList.get(i);
                if (mBody.getItem_id() == id) {
                    body = mBody;
                }
            }
        }
        return body;
    }

    /**
     * 经营类目
     */
    private void getIndustryMcc() {
        // Posts the fixed channel code and merchantType to industryMcc. On success the raw
        // response is stored in json and the category popup opened; a server failure shows its
        // errMsg, and an unparsable reply, such as one without a header, shows the generic
        // data-error toast.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("channelCode", "ZG_ZQ");
        params.put("merType", merchantType);//商户类型(1小微、2个体、3企业)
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
                    JsonHeader data = new Gson().fromJson(response, JsonHeader.class);
                    if (data.getHeader().getSucceed()) {
                        json = response;
                        showPopWindow(INDUSTRY);
                    } else {
                        showToast(data.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    @Override
    protected void eventOnClick() {
        // Wires the type and area rows to onClick; the ID image views are also registered, but
        // onClick only handles the two rows and ignores other ids.
        rlStep1IncomeMerchantType.setOnClickListener(this);
        rlStep1IncomeMerchantArea.setOnClickListener(this);

        ivIncomeIdcardFront.setOnClickListener(this);
        ivIncomeIdcardBack.setOnClickListener(this);
        ivIncomeIdcardHandle1.setOnClickListener(this);

        btnStep1IncomeNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toNextStep();
            }
        });
        //经营地址
        letStep1IncomeMerchantArea.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaType = BIS_AREA;
                showPopWindow(BIS_AREA);
            }
        });
    }


    private void showPopWindow(int type) {

        // Hides the keyboard first so it does not cover the popup shown at the bottom.
        ABAppUtil.hideSoftInput(this);
        switch (type) {

            case INDUSTRY:
                // typePopView is created once, from json of the first successful category request;
                // later calls reuse it with a fresh listener that writes the picked label and both
                // codes.
                if (typePopView == null) {
                    typePopView = new TypeSelectView(mContext, json);
                }
                typePopView.setOnAreaSelectedListener(new TypeSelectView.OnTypeSelectedListener() {
                    @Override
                    public void onSelected(String cityDes, String merMcc, String induMcc) {
                        lrt_step1_income_mcc.setRightText(cityDes);//经营类目
                        lrt_step1_income_mcc.setRightTextColor(R.color.into_edittext_color);
                        Log.d("industry", "merMcc: " + merMcc + " ||  induMcc: " + induMcc);
                        merMccCode = merMcc;
                        induMccCode = induMcc;
                        typePopView.dismiss();
                    }
                });
                // Showing only when not already visible prevents a second showAtLocation on an
                // open popup.
                if (!typePopView.isShowing()) {
                    typePopView.showAtLocation(rlSelectMccRoot, Gravity.BOTTOM, 0, 0);
                }
                break;
            case BIS_AREA:
                ABAppUtil.hideSoftInput(this);
                // Resets the "add_all" preference to a single space before the picker opens; the
                // popup itself is normally created in initView with its listener.
                PreferenceUtils.saveParam("add_all", " ");
                if (bisAreaPop == null) {
                    bisAreaPop = new AreaSelectView(mContext);
                }
                bisAreaPop.showAtLocation(letStep1IncomeMerchantArea, Gravity.BOTTOM, 0, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The type row opens the merchant-type popup; the area row opens the area picker after
            // setting areaType.
            case R.id.rl_step1_income_merchant_type:///选择收款类型
                showPopupWindow();
                break;
            case R.id.rl_step1_income_merchant_area:
                areaType = BIS_AREA;
                showPopWindow(BIS_AREA);
                break;
            default:
                break;
        }
    }


    private void toNextStep() {
        /**商户信息*/
        if (!checkIdCardServerPic()) return;

        // Runs after checkIdCardServerPic has passed; a missing document already stopped the
        // method with its own toast before anything was read or cached.
        mCompanypersonalName = letStep2CompanypersonalName.getEditContent().toString().trim();// 身份证姓名
        mIdcardNo = letStep1IdcardNo.getEditContent().toString().trim();//身份证号
        mMerchantType = lrtStep1IncomeMerchantType.getRightText().toString().trim();//商户类型
        mcomeMerchantName = letStep1IncomeMerchantName.getEditContent().toString().trim();//商户名称
        mMerchantAre = letStep1IncomeMerchantArea.getEditContent();//商户地区
        mMerchantAddress = letStep1IncomeMerchantAddress.getEditContent().toString().trim();//商户地址

        // The form is cached into IntoInfo and the material list saved before any field is
        // validated, so even a rejected attempt keeps what was typed. The IntoInfo cache is
        // skipped when no record exists.
        materialBean = new IncomeMaterialBean();
        materialBean.setmPersonalName(mCompanypersonalName);//个人法人姓名
        materialBean.setIdCardNo(mIdcardNo);//个人身份证
        materialBean.setmMerchantType(mSelectMerchantType + "");//企业-个人-小微
        materialBean.setmMerchantNameo(mcomeMerchantName);
        materialBean.setmMerchantAre(mMerchantAre);
        materialBean.setmMerchantAddress(mMerchantAddress);
        materialBean.setIdCards(datasIDcard);
        /**缓存商户信息*/
        intoInfo = SPUtils.getIntoInfo();
        if (intoInfo != null) {
            intoInfo.setAccount_name(mCompanypersonalName);// 个人法人姓名
            intoInfo.setId_card_no(mIdcardNo);// 个人身份证
            intoInfo.setMerchantType(mSelectMerchantType + "");// 商户类型(1小微、2个体、3企业)
            intoInfo.setMerchantName(mcomeMerchantName);
            intoInfo.setArea(mMerchantAre);
            intoInfo.setAddress(mMerchantAddress);
            intoInfo.setBusiness_type(merMccCode);
            intoInfo.setIndustryType(induMccCode);

            SPUtils.saveIntoInfo(intoInfo);
        }
        /**缓存商户资料*/
        saveListData();

        // Checks run in this order and only the first failure is shown. A true result from
        // checkCard is treated as an invalid ID number, here and in checkIdNoApi. All checks
        // passing calls checkIdNoApi(true).
        if (StringUtils.isEmpty(mCompanypersonalName)) {
            showToast("请输入法人姓名");
        } else if (CardTools.getInstance().checkCard(mIdcardNo)) {
            showToast("请填写有效的身份证号");
        } else if (StringUtils.isEmpty(mMerchantType)) {
            showToast("请选择商户类型");
        } else if (StringUtils.isEmpty(mcomeMerchantName)) {
            showToast("请输入商户名称");
        } else if (TextUtils.equals(merchantType, "1") &&
                (item_37 != null && (item_37.getRequiredStr() == null || !item_37.getRequiredStr().equals("0")) &&
                        (TextUtils.equals(lrt_step1_income_mcc.getRighText().toString(), "请选择您的店铺经营行业")
                                || TextUtils.isEmpty(lrt_step1_income_mcc.getRighText())))) {
            // Reached only when merchantType is "1", item_37 exists with requiredStr not "0" (null
            // counts as required), and the category label is empty or still the placeholder. With
            // no item 37, requiredStr "0", or type "2", this check is skipped.
            showToast("请选择您的店铺经营行业");
        } else if (StringUtils.isEmpty(mMerchantAre)) {
            showToast("请选择经营地区");
        } else if (StringUtils.isEmpty(mMerchantAddress)) {
            showToast("请输入详细经营地址");
        } else {
            /**校验身份证，进入结算信息界面*/
            checkIdNoApi(true);
        }
    }

    private void initData() {
        // Captured OCR images are written under fileCamera, the folder named by getPhotoPath below
        // SD_CARD_PATH; mkdirs creates it when missing.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        fileCamera.mkdirs();
        setData();
        // Debounce: each non-empty change cancels the pending delayAddressRun and schedules it
        // again 1500 ms later, so it runs once typing pauses; losing focus posts it at once.
        letStep1IncomeMerchantAddress.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence msg, int start, int before, int count) {
                if (TextUtils.isEmpty(msg)) return;

                if (delayAddressRun != null) {
                    handler.removeCallbacks(delayAddressRun);
                }
                handler.postDelayed(delayAddressRun, 1500);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        letStep1IncomeMerchantAddress.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (b == false) {//失去焦点才有效
                    handler.post(delayAddressRun);
                }
            }
        });
    }

    private void setData() {

        // Rebuilds datasIDcard from the cached "ariList", clearing the same list object rather
        // than replacing it; a missing or empty cache leaves the grid empty.
        datas = SPUtils.getList("ariList");
        LogUtils.d(TAG, "=====datas::" + GsonUtil.GsonString(datas));
        if (datasIDcard == null) {
            datasIDcard = new ArrayList<PhotoInfo.Body>();
        } else {
            datasIDcard.clear();
        }

        int count = paiXu.length;
        int total = datas != null ? datas.size() : 0;

        if (datas != null && datas.size() > 0) {

            for (int i : paiXu) {

                for (PhotoInfo.Body body : datas) {

                    int item_id = body.getItem_id();
                    // Type "1" keeps every paiXu id; other types keep only 9, 10 and 8. Example
                    // for type "2": cached ids 9, 13, 8 become 9, 8. Duplicate ids in datas are
                    // all added.
                    if (merchantType.equals("1")) {
                        if (item_id == i) {// 只取身份需要的商户资料
                            datasIDcard.add(body);
                        }
                    } else {
                        if (item_id == i) { // 只取身份需要的商户资料
                            if (9 == item_id || 10 == item_id || 8 == item_id) {// 过滤显示：身份证正背面、手持身份证
                                datasIDcard.add(body);
                            }
                        }
                    }
                }
            }
        }

        adapter.setList(datasIDcard);
    }

    /**
     * Handler bound to the thread that creates the activity, used to run delayAddressRun later on
     * that thread.
     */
    private Handler handler = new Handler();
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(letStep1IncomeMerchantName.getEditContent())) return;
        }
    };
    /**
     * Copies the current area and trimmed address into mMerchantAre and mMerchantAddress; it
     * returns early when the area is the "请选择" placeholder or either part is empty.
     */
    private Runnable delayAddressRun = new Runnable() {
        @Override
        public void run() {

            mMerchantAre = letStep1IncomeMerchantArea.getEditContent();//商户地区
            mMerchantAddress = letStep1IncomeMerchantAddress.getEditContent().toString().trim();//商户地址
            if ("请选择".equals(mMerchantAre) || TextUtils.isEmpty(mMerchantAre)
                    || TextUtils.isEmpty(mMerchantAddress))
                return;
        }
    };

    /**
     * 优化商户名称过滤
     */
    private void merchantNameFilter(boolean isNext) {
        // Sends the merchant name and address for server filtering; on success it goes straight to
        // the settlement screen. No progress dialog is shown, and an unparsable reply is only
        // logged.
        Map<String, String> params = ApiUtil.getParams();
        if (!TextUtils.isEmpty(mcomeMerchantName))
            params.put("merchantName", mcomeMerchantName);
        // The address is sent only when both parts exist, joined as area-dash-address, e.g. area
        // "A" and address "B" give "A-B".
        if (!TextUtils.isEmpty(mMerchantAre) && !TextUtils.isEmpty(mMerchantAddress))
            params.put("address", mMerchantAre + "-" + mMerchantAddress);//商户地址

        params.put("merchantType", merchantType);//商户类型(1小微、2个体、3企业)
        OkHttpClientManager.postAsyn(ApiUtil.merchant_name_filter_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String data) {
                LogUtils.d(TAG, "====merchantNameFilter:" + GsonUtil.GsonString(data));
                LogUtils.d(data);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(data, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        getNextSettlement();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends agent, phone and the bank fields to check_base_info, but only when an IntoInfo record
     * is cached; otherwise only the base parameters go out. The button is re-enabled on every
     * response.
     */
    private void checkBaseInfoApi() {
        showProgressDialog();
        setCancelable(false);

        intoInfo = (IntoInfo) SPUtils.getIntoInfo();

        params = ApiUtil.getParams();
        if (intoInfo != null) {
            params.put("agentNo", intoInfo.getAgentNo());
            params.put("mobilephone", UserData.getUserDataInSP().getPhone());
            params.put("account_no", accountNo);//个人银行卡号
            params.put("id_card_no", idNo);
            params.put("account_name", accountName);
            params.put("cnaps_no", cnaps_no);
        }
        OkHttpClientManager.postAsyn(ApiUtil.check_base_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                btnStep1IncomeNextStep.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                btnStep1IncomeNextStep.setEnabled(true);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject header = object.getJSONObject("header");
                        if (header.getBoolean("succeed")) {

                            // A successful reply may carry a new authAcqCode, which replaces the
                            // one from the launching bundle before it is forwarded.
                            if (object.has("body")) {
                                JSONObject body = object.getJSONObject("body");
                                if (body.has("authAcqCode")) {
                                    authAcqCode = body.getString("authAcqCode");
                                }
                            }

                            saveInfo(SAVE);
                            // With no cached material list the data is submitted here:
                            // updateMerInfo when opened from ChoseMerchantTypeAct, commitApi
                            // otherwise. With a list, the settlement screen opens with request
                            // code 103.
                            List<PhotoInfo.Body> datas = SPUtils.getList("ariList");
                            if (datas == null || datas.size() == 0) {
                                if (TextUtils.equals("ChoseMerchantTypeAct", bundle.getString("tag2", ""))) {
                                    updateMerInfo();
                                } else {
                                    commitApi();
                                }
                            } else {
                                bundle.putString("authAcqCode", authAcqCode);
                                AllUtils.addActivity(IncomeMerchantCerAct.this);
                                goActivityForResult(IncomeSettlementCerAct.class, bundle, 103);
                            }
                        } else {
                            DialogUtils.dialogMerAppShow(mContext, "温馨提示", header.getString("errMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    private void updateMerInfo() {
        btnStep1IncomeNextStep.setEnabled(false);
        IntoInfo datas = (IntoInfo) SPUtils.getIntoInfo();
        // Every value comes from the cached IntoInfo, with merchantType defaulting to "1" when the
        // cache has none; account_type is always "对私". The record must exist, since its getters
        // are called directly.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", datas.getMerchantName());//商户名称
        params.put("address", datas.getArea() + "-" + datas.getAddress());//商户地址
        if (!TextUtils.isEmpty(datas.getMerchantType()))
            params.put("merchantType", datas.getMerchantType());//商户类型(1小微、2个体、3企业)
        else
            params.put("merchantType", "1");
        params.put("businessExtendType", "MER_MCC");//业务类型, MER_MCC-经营类目
        params.put("id_card_no", datas.getId_card_no());
        params.put("account_no", datas.getAccoun_no());
        params.put("cardAccountNo", datas.getCardAccountNo());//对公银行卡
        params.put("bank_name", datas.getBank_name());
        params.put("account_name", datas.getAccount_name());
        params.put("account_type", "对私");
        params.put("zh_name", datas.getZh_name());
        params.put("zh_address", datas.getZh_address());
        params.put("business_type", datas.getBusiness_type());
        params.put("industryType", datas.getIndustryType());
        params.put("bpId", datas.getBpId());//产品Id
        params.put("cnaps_no", datas.getCnaps_no());

        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        // signData is computed from params as they stand here, so only the fields above are
        // signed; "ocr" is added afterwards and stays outside the signature. Moving it above this
        // call would change the signature.
        String signData = AllUtils.sortASCIISign(params, "YOUR_SIGN_KEY");
        params.put("signData", signData);
        /**
         * 	OCR厂商
         */
        params.put("ocr", ocr);

        Log.d("commit", " datas >>> " + datas.toString());

        showProgressDialog();
        setCancelable(false);
        OkHttpClientManager.postAsyn(ApiUtil.merchant_updateMerchant_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                btnStep1IncomeNextStep.setEnabled(true);
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String data) {
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(data, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        // On success the commit screen opens, this activity is registered with
                        // AllUtils, the cached IntoInfo is removed, AllUtils.finishActivity is
                        // called and this activity finishes.
                        goActivity(IntoCommitActivity.class);
                        AllUtils.addActivity(IncomeMerchantCerAct.this);
                        SPUtils.removeHistory("intoInfo");
                        AllUtils.finishActivity();
                        finish();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    LogUtils.d("commitApi() " + getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.save_into_info);
    }

    /**
     * 基本信息保存
     *
     * @param type 0:保存 1:读取
     */
    private void saveInfo(int type) {
        // SAVE copies all current field values plus the category codes into the cached IntoInfo;
        // any exception, including one from a missing cached record, is caught and logged, leaving
        // the cache unchanged.
        switch (type) {
            case SAVE:
                try {
                    intoInfo = SPUtils.getIntoInfo();
                    LogUtils.d(TAG, "===========saveInfo：保存数据");
                    mCompanypersonalName = letStep2CompanypersonalName.getEditContent().toString().trim();// 身份证姓名
                    mIdcardNo = letStep1IdcardNo.getEditContent().toString().trim();//身份证号
                    mMerchantType = lrtStep1IncomeMerchantType.getRightText().toString().trim();//商户类型
                    mcomeMerchantName = letStep1IncomeMerchantName.getEditContent().toString().trim();//商户名称
                    mMerchantAre = letStep1IncomeMerchantArea.getEditContent();//商户地区
                    mMerchantAddress = letStep1IncomeMerchantAddress.getEditContent().toString().trim();//商户地址

                    intoInfo.setAccount_name(mCompanypersonalName);// 个人法人姓名
                    intoInfo.setId_card_no(mIdcardNo);// 个人身份证
                    intoInfo.setMerchantType(mSelectMerchantType + "");// 商户类型(1小微、2个体、3企业)
                    intoInfo.setMerchantName(mcomeMerchantName);
                    intoInfo.setArea(mMerchantAre);
                    intoInfo.setAddress(mMerchantAddress);
                    intoInfo.setBusiness_type(merMccCode);
                    intoInfo.setIndustryType(induMccCode);
                    LogUtils.d(TAG, "=========SPUtils.saveIntoInfo():" + GsonUtil.GsonString(intoInfo));
                    SPUtils.saveIntoInfo(intoInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // LOAD fills the fields from the cached IntoInfo; without a record nothing changes.
            case LOAD:
                intoInfo = SPUtils.getIntoInfo();
                if (intoInfo != null) {
                    LogUtils.d(TAG, "=========SPUtils.getIntoInfo():" + GsonUtil.GsonString(intoInfo));
                    LogUtils.d(TAG, "===========saveInfo：填充数据");

                    //商户修改营业类型字段默认不变，其他可变
                    if (!isModifyMerchantType()) {
                        // Skipped in modify mode so the locked name and ID from the bundle are not
                        // replaced by cached values.
                        letStep2CompanypersonalName.setEditContent(intoInfo.getAccount_name());//身份证姓名
                        letStep1IdcardNo.setEditContent(intoInfo.getId_card_no());//身份证号

                    }
                    letStep1IncomeMerchantName.setEditContent(intoInfo.getMerchantName());//商户名称
                    letStep1IncomeMerchantArea.setEditContent(intoInfo.getArea());//经营地址
                    letStep1IncomeMerchantAddress.setEditContent(intoInfo.getAddress());//详细经营地址
                    // The cached type replaces the one from the bundle; it must be a numeric
                    // string, as Integer.valueOf throws otherwise.
                    mSelectMerchantType = Integer.valueOf(intoInfo.getMerchantType());


                    // A cached ID number means the identity data is already known, so both scan
                    // icons are hidden.
                    if (StringUtils.isNoEmpty(letStep1IdcardNo.getEditContent())) {
                        ivIncomeMerchantNameScan.setVisibility(View.GONE);
                        ivIncomeMerchantNameIdcardno.setVisibility(View.GONE);
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * 商户入驻信息提交接口, 主要保存商户资料信息
     */
    private void commitApi() {
        // The button stays disabled until a response or error arrives, blocking a second
        // submission.
        btnStep1IncomeNextStep.setEnabled(false);
        IntoInfo datas = (IntoInfo) SPUtils.getIntoInfo();

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", merchantName);//商户名称
        // Unlike merchantNameFilter, the address is always joined with a dash here, whatever the
        // two parts hold.
        params.put("address", mMerchantAre + "-" + mMerchantAddress);//商户地址
        if (!TextUtils.isEmpty(datas.getMerchantType()))
            params.put("merchantType", datas.getMerchantType());//商户类型(1小微、2个体、3企业)
        else
            params.put("merchantType", merchantType);//商户类型(1小微、2个体、3企业)

        params.put("businessExtendType", "MER_MCC");//业务类型, MER_MCC-经营类目
        params.put("id_card_no", idNo);
        params.put("account_no", accountNo);
        params.put("bank_name", bankName);
        params.put("account_name", accountName);
        params.put("account_type", "对私");
        params.put("zh_name", branch);
        params.put("zh_address", bankArea);
        //经营类目
        params.put("business_type", merMccCode);
        params.put("industryType", induMccCode);

        //产品Id
        params.put("bpId", datas.getBpId());
        //cnaps 行号
        params.put("cnaps_no", datas.getCnaps_no());

        // regType 0 sends the "sn" value, 1 sends "pasmNo"; any other value sends neither.
        switch (datas.getRegType()) {
            case 0:
                params.put("sn", datas.getSn());
                break;
            case 1:
                params.put("pasmNo", datas.getPasmNo());
                break;
        }

        params.put("agentNo", datas.getAgentNo());
        params.put("parentNode", datas.getParentNode());
        params.put("merchantNo", "");

        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");

        // The three extra fields are sent only when the stored perAgent is exactly "1".
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
            params.put("perAgent", UserData.getUserDataInSP().getPerAgent());
            params.put("hpId", UserData.getUserDataInSP().getHpId());
            params.put("userCode", UserData.getUserDataInSP().getUserCode());
        }
        //非小微商户
        if (!TextUtils.equals(merchantType, "1")) {
            // Types other than "1" also send the license fields, with area and detail joined by a
            // dash, e.g. "A" and "B" give "A-B".
            params.put("licenseName", licenseName);//营业执照名称
            params.put("licenseNo", licenseNo);//营业执照编号
            params.put("licenseArea", licenseArea + "-" + licenseAreaDetail);//营业执照地址

        }
        Log.d("commit", " datas >>> " + datas.toString());

        showProgressDialog("提交数据中，请稍等");
        setCancelable(false);
        OkHttpClientManager.postAsyn(ApiUtil.save_into_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                btnStep1IncomeNextStep.setEnabled(true);
            }

            @Override
            public void onResponse(String data) {
                dismissProgressDialog();
                if (data != null) {
                    try {
                        Log.d("human", " 提交：" + data.toString());
                        JSONObject object = new JSONObject(data);
                        JSONObject object1 = object.getJSONObject("header");
                        boolean isfalse = object1.getBoolean("succeed");
                        String errMsg = object1.getString("errMsg");//返回错误信息
                        // errMsg is shown whenever the header has it, even on success, and the
                        // button is re-enabled before the success branch runs.
                        if (errMsg != null) {
                            showToast(errMsg);
                        }
                        btnStep1IncomeNextStep.setEnabled(true);
                        if (isfalse) {
                            JSONObject body = object.getJSONObject("body");
                            String merchantNo = body.getString("merchantNo");
                            String authCode = body.getString("authCode");
                            // merchantNo and authCode are written to the stored user data only
                            // when non-empty; each save persists the profile. Both keys must exist
                            // in the body, as getString throws otherwise and the JSONException is
                            // swallowed.
                            if (!TextUtils.isEmpty(merchantNo)) {
                                UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                UserData.getUserDataInSP().saveUserInfo();
                            }
                            if (!TextUtils.isEmpty(authCode)) {
                                UserData.getUserDataInSP().setAuthCode(authCode);
                                UserData.getUserDataInSP().saveUserInfo();
                            }
                            getToIncomeSettlement();//进入结算信息界面
                            AllUtils.addActivity(IncomeMerchantCerAct.this);
                            SPUtils.removeHistory("intoInfo");
                            AllUtils.finishActivity();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ApiUtil.save_into_info);
    }

    /**
     * 身份证校验
     */
    public void checkIdNoApi(final boolean isNext) {
        // Request proceeds only when checkCard returns false for the number; a true result shows
        // "身份证号有误！" and sends nothing.
        idNo = mIdcardNo;
        if (!CardTools.getInstance().checkCard(idNo)) {

            params = ApiUtil.getParams();
            params.put("id_card_no", idNo);
            OkHttpClientManager.postAsyn(ApiUtil.check_id_no, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
                @Override
                public void onError(Request request, Exception e) {
                    showToast(getString(R.string.network_err));
                    btnStep1IncomeNextStep.setEnabled(true);
                }

                @Override
                public void onResponse(JsonHeader response) {
                    LogUtils.d(TAG, "====checkIdNoApi:" + GsonUtil.GsonString(response));

                    if (response != null) {
                        try {
                            if (response.getHeader().getSucceed()) {
                                // A valid ID chains into the merchant name filter, whose success
                                // opens the settlement screen; any failure shows the server errMsg
                                // and the button is re-enabled.
                                merchantNameFilter(false);//商户名称过滤

                            } else {
                                Log.d("step2", " 身份证验证: " + response.getHeader().getSucceed());
                                showToast(response.getHeader().getErrMsg());
                            }
                            btnStep1IncomeNextStep.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            btnStep1IncomeNextStep.setEnabled(true);
                        }
                    }
                }
            });

        } else {
            showToast("身份证号有误！");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "================requestCode::" + requestCode + "=======resultCode::" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Request 600 returns from IncomeChooseOtherImageAct with the grid position, item id and
        // saved file path; index and itemId are updated first because the upload writes its result
        // at that position.
        if (requestCode == 600) {//拍照返回
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                int index = bundle.getInt("key_choose_position");
                int itemId = bundle.getInt("key_item_id");
                String filepath = bundle.getString("income_chooseimage_filepath_key");
                this.index = index;
                this.itemId = itemId;

                // When isJSKJByOcrChannel(ocr) holds and the item is the ID front, the chooser
                // also returns the OCR name and number; they fill the fields subject to the edit
                // flags in setIdCardData, and any non-empty value hides both scan icons.
                if (isJSKJByOcrChannel(ocr) && isIdCardFront(this.itemId)) {
                    String strID = bundle.getString("income_cimage_idcardno_key", "");
                    String strName = bundle.getString("income_cimage_idcardname_key", "");
                    setIdCardData(strName, strID);

                    if (StringUtils.isNoEmpty(strName)
                            || StringUtils.isNoEmpty(strID)) {
                        ivIncomeMerchantNameScan.setVisibility(View.GONE);
                        ivIncomeMerchantNameIdcardno.setVisibility(View.GONE);
                    }
                }
                //上报证件到服务器
                toUpLoadPicData(filepath, this.itemId);
            }
        } else if (requestCode == 700) {
            // Request 700 comes back from the settlement screen; the grid is rebuilt from the
            // cached "ariList".
            setData();
        }
    }

    @Override
    public void getResultFile(int requestCode, String filepath, int itemId) {
        LogUtils.d(TAG, "=====photoType::" + requestCode + "===filepath:" + filepath + "====itemId:" + itemId);
        // Called with a finished image file for itemId; the upload result is stored at the current
        // index.
        toUpLoadPicData(filepath, itemId);
    }

    private Map<String, String> getParamsBySpare() {
        // OCR fields are added only when isCheckUpLoadPic(ocr) and
        // isYsOcrUpLoadPicCheckResponse(itemId) both hold and the OCR failure limit is not
        // reached; otherwise only the base parameters are sent. The check uses the field itemId.
        Map<String, String> params = ApiUtil.getParams();
        LogUtils.d(TAG, "===========getParamsBySpare():ocr:" + ocr + "=======itemId" + itemId);
        if (isCheckUpLoadPic(ocr) && isYsOcrUpLoadPicCheckResponse(itemId)) {
            if (!isOverOcrTime()) {
                params.put("mobilephone", UserData.getUserDataInSP().getPhone());
                params.put("ocrChannelCode", ocr);
                LogUtils.d(TAG, "===========getParamsBySpare()0 ::" + GsonUtil.GsonString(params));
            }
        }
        LogUtils.d(TAG, "===========getParamsBySpare()::" + GsonUtil.GsonString(params));

        return params;
    }

    private void showPopupWindow() {
        ABAppUtil.hideSoftInput(this);
        // closePopupWindow nulls popupWindow, so each opening rebuilds the view, its listeners,
        // the 0.6 window dimming and the slide animation.
        if (popupWindow == null) {
            //window布局
            popupView = LayoutInflater.from(IncomeMerchantCerAct.this).inflate(R.layout.view_income_merchantype_popupview, null);

            //窗口布局
            LinearLayout llWeiChatType = (LinearLayout) popupView.findViewById(R.id.ll_income_small_merchant);
            LinearLayout llAliType = (LinearLayout) popupView.findViewById(R.id.ll_income_personal_merchant);
            LinearLayout llBankType = (LinearLayout) popupView.findViewById(R.id.ll_income_enter_merchant);
            TextView tv_merchanttype_dimiss = (TextView) popupView.findViewById(R.id.tv_merchanttype_dimiss);
            llWeiChatType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectMerchantType = 1;
                    mSelectMerchantDesc = "小微商户";
                    closePopupWindow();
                    lrtStep1IncomeMerchantType.setRightText(mSelectMerchantDesc);
                    lrtStep1IncomeMerchantType.setRightTextColor(R.color.into_edittext_color);
                }
            });

            llAliType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectMerchantType = 2;
                    mSelectMerchantDesc = "个体商户";
                    closePopupWindow();
                    lrtStep1IncomeMerchantType.setRightText(mSelectMerchantDesc);
                    lrtStep1IncomeMerchantType.setRightTextColor(R.color.into_edittext_color);

                }
            });
            llBankType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectMerchantType = 3;
                    mSelectMerchantDesc = "企业商户";
                    closePopupWindow();
                    lrtStep1IncomeMerchantType.setRightText(mSelectMerchantDesc);
                    lrtStep1IncomeMerchantType.setRightTextColor(R.color.into_edittext_color);
                }
            });
            tv_merchanttype_dimiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopupWindow();
                }
            });
            // The activity window is dimmed to alpha 0.6 while the popup is open; closePopupWindow
            // restores it to 1.
            getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
            params.alpha = 0.6f;
            mContext.getWindow().setAttributes(params);
            //各种参数设置
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A background drawable plus focusable and outside-touchable lets a tap outside or the
            // back key dismiss the popup, which routes through the dismiss listener.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());//去空白值
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    closePopupWindow();
                }
            });

            // 划进的动画效果
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                    0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            // The animation slides the content up from one parent height below its final place (y
            // from 1.0 to 0.0) over 200 ms, accelerating as it goes.
            animation
                    .setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow.showAtLocation(rlStep1IncomeMerchantType,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);
    }

    private void closePopupWindow() {
        // The step image is refreshed from mSelectMerchantType every time the popup closes,
        // including after a plain cancel.
        if (1 == mSelectMerchantType) {
            ivMerchantCerStepLook.setBackgroundResource(R.mipmap.icon_income_small_step1);
        } else {
            ivMerchantCerStepLook.setBackgroundResource(R.mipmap.icom_income_business_step1);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the reference makes the next showPopupWindow rebuild it; the alpha is
            // restored only when a popup existed.
            popupWindow = null;

            WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
            params.alpha = 1f;
            mContext.getWindow().setAttributes(params);
        }
    }

    private void dimissPopuWindow() {
        // Only hides a showing popup; it neither clears the reference nor restores the window
        // alpha.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    @Override
    public int getItemId() {
        // Exposes the current target item id to the base class.
        return itemId;
    }

    @Override
    public String getPhotoPath() {
        // Folder name appended to SD_CARD_PATH to form fileCamera.
        return "albeza";
    }

    private void getNextSettlement() {
        // Reached after a successful name filter; it only delegates.
        getToIncomeSettlement();
    }

    private void getToIncomeSettlement() {
        // Packs the channels, type, material bean and "tag2" value into the shared bundle and
        // opens the settlement screen with request code 700, whose return triggers setData.
        bundle.putString("autoMbpChannel", autoMbpChannel);
        bundle.putString("ocr", ocr);
        bundle.putString("authAcqCode", authAcqCode);
        bundle.putInt("income_type", mSelectMerchantType);
        bundle.putSerializable("income_material_bean", materialBean);
        bundle.putString("tag2", ChoseMerchantTypeActValue);
        goActivityForResult(IncomeSettlementCerAct.class, bundle, 700);
    }

    private void setIdCardView(IDCardViewData bean) {
        // OCR results only touch the form when the current item is the ID front; icons are always
        // hidden then, while fields are filled only outside modify mode.
        if (isIdCardFront(itemId)) {
            ivIncomeMerchantNameScan.setVisibility(View.GONE);
            ivIncomeMerchantNameIdcardno.setVisibility(View.GONE);
            if (!isModifyMerchantType()) {
                setIdCardData(bean.getStrName(), bean.getStrID());
            }
        }
    }

    private void TakeData(int itemId, IDCardViewData idCardViewData, Bitmap photo) {
        // A null OCR result does nothing. With a bitmap, the photo is saved as a JPEG at quality
        // 90 named after the item, e.g. item 9 becomes 9.jpg in fileCamera, so a retake overwrites
        // the earlier file.
        if (idCardViewData != null) {
            setIdCardView(idCardViewData);

            if (photo != null) {
                if (TextUtils.isEmpty(String.valueOf(itemId))) {
                    imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
                } else {
                    imgFile = new File(fileCamera, itemId + ".jpg");
                }

                try {
                    FileOutputStream out = new FileOutputStream(imgFile);
                    try {
                        // out is closed in finally even when compress or flush throws; the outer
                        // catch then logs the error and no upload happens.
                        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    // The bitmap is recycled once written, so it cannot be drawn or reused after
                    // this point.
                    if (photo != null && !photo.isRecycled()) {
                        photo.recycle();
                    }
                    filepath = imgFile.getPath();

                    toUpLoadPicData(filepath, itemId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上传图片至服务器
     *
     * @param filepathStrFile
     * @param itemId
     */
    private void toUpLoadPicData(final String filepathStrFile, final int itemId) {
        // The response is applied to datasIDcard at the field index as it stands when the reply
        // arrives, so index must stay unchanged while an upload is pending.
        showProgressDialog();
        // Upload parameters come from getParamsBySpare, which adds OCR fields only for qualifying
        // items and channels.
        NetUtil.getInstance().UpLoadPicToNet(getParamsBySpare(), filepathStrFile, "file", new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String msg, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.exception_getdata));
            }

            @Override
            public void onResponse(String s) {
                dismissProgressDialog();
                LogUtils.d(TAG, "=======UpLoadPicToNet---response::" + s);
                upLoadPicSuccess(filepathStrFile, itemId, index, s);
            }

        });
    }

    /**
     * 图片上传成功回调
     *
     * @param filepathStrFile 本地图片路径
     * @param itemId          资料项id
     * @param index           资料项位置
     * @param data            服务器返回数据
     */
    private void upLoadPicSuccess(final String filepathStrFile, final int itemId, final int index, String data) {
        // photo is fetched at index before parsing. errMsg is read even on success, so a header
        // without it throws and ends in the "upload exception" toast, as does any other parse
        // failure.
        photo = datasIDcard.get(index);
        String accountNoStr = "";
        String idCardNoStr = "";
        String nameStr = "";
        String fileName = "";
        try {
            JSONObject object = new JSONObject(data);
            JSONObject object1 = object.getJSONObject("header");
            boolean succeed = object1.getBoolean("succeed");
            String errMsg = object1.getString("errMsg");
            if (succeed) {

                if (object.has("body")) {
                    // An object body with OCR checks enabled carries fileName plus recognised
                    // data. Bank card items count a failure when accountNo is empty; ID items
                    // count one unless both number and name are present, and a full result fills
                    // the fields for the ID front outside modify mode.
                    if (object.opt("body") instanceof JSONObject && isCheckUpLoadPic(ocr) && isYsOcrUpLoadPicCheckResponse(itemId)) {

                        JSONObject body = object.optJSONObject("body");
                        fileName = body.optString("fileName");
                        if (StringUtils.isNoEmpty(fileName)) {

                            if (isBankCard(itemId)) {//如果为银行卡正面照，且银行卡为空，则显示图标
                                accountNoStr = body.optString("accountNo");
                                if (!StringUtils.isNoEmpty(accountNoStr)) {
                                    CountOcrFailTimesAdd();//OCR识别失败计数
                                    toSetScanViewShow();
                                }
                            } else if (isIdCard(itemId)) {// 身份证OCR识别接口
                                idCardNoStr = body.optString("idCardNo");//身份证号
                                nameStr = body.optString("name");//姓名

                                if (StringUtils.isNoEmpty(idCardNoStr)
                                        && StringUtils.isNoEmpty(nameStr)) {
                                    if (isIdCardFront(itemId) && !isModifyMerchantType()) {
                                        setIdCardData(nameStr, idCardNoStr);
                                    }
                                } else {//证件识别失败
                                    CountOcrFailTimesAdd();//OCR识别失败计数
                                    toSetScanViewShow();
                                }
                            }
                        }
                    } else {
                        // Otherwise the body value read as a string is the server file name.
                        fileName = object.optString("body");
                    }

                    // A non-empty file name marks the entry uploaded by storing the local path and
                    // server name and refreshing the grid; a successful reply without "body"
                    // changes nothing and shows no toast.
                    if (StringUtils.isNoEmpty(fileName)) {
                        photo.setFilaPath(filepathStrFile);
                        photo.setService_pic_name(fileName);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast("上传图片失败，请重试");//fileName为空
                    }
                }
            } else {
                showToast(errMsg);
            }
        } catch (Exception e) {
            showToast("上传图片异常，请重试");
            LogUtils.d(TAG, "=======UpLoadPicToNet---.toString()::" + e.toString());
        }
    }

    public void checkBySpare(PhotoInfo.Body mSelectBody) {
        // OCR capture runs only when the item qualifies, the channel is "JSKJ" and the failure
        // limit is not reached; every other case falls back to checkByPhotoOrPic.
        if (isCheckOcrByItemId(itemId)) {//OCR识别
            if (isJSKJByOcrChannel()) {
                //OCR识别失败次数超限，不走JSKJ，走图片拍照
                if (isOverOcrTime()) {
                    String photo = mSelectBody.getPhoto();
                    checkByPhotoOrPic(mSelectBody);
                } else {
                    toOcrNext();
                }
            } else {
                String photo = mSelectBody.getPhoto();
                checkByPhotoOrPic(mSelectBody);
            }
        } else {
            String photo = mSelectBody.getPhoto();
            checkByPhotoOrPic(mSelectBody);
        }
    }

    private boolean isJSKJByOcrChannel() {
        // True only when the field ocr equals "JSKJ"; a null ocr gives false.
        if ("JSKJ".equals(ocr)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * OCR识别
     */
    private void toOcrNext() {
        // Starts the base OCR flow for itemId; only the ID-card callback is handled, passing its
        // data and bitmap to TakeData, and the bank-card callback is empty.
        toLFNextStep(itemId, new OnIncomePhotoByJSListener() {
            @Override
            public void onPhotoIdCardItemClick(int itemId, IDCardViewData idCardViewData, Bitmap photo) {
                TakeData(itemId, idCardViewData, photo);
            }

            @Override
            public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData lfBankCardViewData, Bitmap photoFront, Bitmap photoBack) {

            }
        });

    }

    /**
     * Last JPEG file written by TakeData; reused across captures.
     */
    File imgFile = null;

    /**
     * 身份证扫描
     */
    private void toIdCardScan() {
        PhotoInfo.Body mSelectBody = null;
        // Finds the first ID-front entry in datasIDcard and makes it the target; datasIDcard must
        // hold such an entry, since its item id is read right after the loop.
        for (int i = 0; i < datasIDcard.size(); i++) {
            int temp = datasIDcard.get(i).getItem_id();
            if (isIdCardFront(temp)) {
                mSelectBody = datasIDcard.get(i);
                index = i;
                break;
            }
        }
        itemId = mSelectBody.getItem_id();
        checkBySpare(mSelectBody);
    }

    /**
     * 检查证件图片是否已上传
     *
     * @return
     */
    private boolean checkIdCardServerPic() {
        PhotoInfo.Body photoInfo = null;
        // Entries are checked in grid order and the first problem stops the check. Item 9 needs a
        // local file path, items 10 and 8 a server name, and any other item a server name unless
        // its requiredStr is "0". Example: item 9 taken but 10 without a server name gives the
        // back-side toast.
        for (int i = 0; i < datasIDcard.size(); i++) {
            photoInfo = datasIDcard.get(i);
            if (9 == datasIDcard.get(i).getItem_id() && StringUtils.isEmpty(photoInfo.getFilaPath())) {
                showToast("请上传提交身份正面图片");
                return false;
            } else if (10 == datasIDcard.get(i).getItem_id() && StringUtils.isEmpty(photoInfo.getService_pic_name())) {
                showToast("请上传提交身份反面图片");
                return false;
            } else if (8 == datasIDcard.get(i).getItem_id() && StringUtils.isEmpty(photoInfo.getService_pic_name())) {
                showToast("请上传提交手持图片");
                return false;
            } else {
                // requiredStr "0" marks an optional item, so a missing upload there does not block
                // the step.
                if (photoInfo.getRequiredStr() != null && photoInfo.getRequiredStr().equals("0")) {
                    if (TextUtils.isEmpty(photoInfo.getService_pic_name())) {

                    }
                } else {
                    if (StringUtils.isEmpty(photoInfo.getService_pic_name())) {
                        showToast("请上传提交" + photoInfo.getItem_name());
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 是否为修改营业类型
     * true-修改
     *
     * @return
     */
    private boolean isModifyMerchantType() {
        // True only when the bundle's "tag2" is exactly "ChoseMerchantTypeAct".
        if (TextUtils.equals("ChoseMerchantTypeAct", ChoseMerchantTypeActValue)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 身份证姓名OCR录入标识
     *
     * @return
     */
    private boolean IsIdCardNameOcrInput() {
        // OCR may replace the name unless the user has left the field at least once and it still
        // holds text. Example: the user types a name and moves on, so OCR keeps it; if they clear
        // the field, OCR fills it again.
        if (isIdCardNameEdit && getmIdcardNameEditContentValue().length() >= 1) {
            LogUtils.d(TAG, "===========不可以替换");
            return false;
        } else {
            LogUtils.d(TAG, "===========可以替换");
            return true;
        }
    }

    /**
     * 身份证号码OCR录入标识
     *
     * @return
     */
    private boolean IsIdCardNumberOcrInput() {
        // Same rule as for the name, applied to the ID number field and its own edit flag.
        if (isIdCardNoEdit && getmIdcardNoEditContentValue().length() >= 1) {
            LogUtils.d(TAG, "===========不可以替换");
            return false;
        } else {
            LogUtils.d(TAG, "===========可以替换");
            return true;
        }
    }

    private void setIdCardData(String strName, String strID) {
        // Each field is written, and its scan icon hidden, only when its own replace check passes,
        // so OCR may fill one field and leave the other.
        if (IsIdCardNameOcrInput()) {
            letStep2CompanypersonalName.setEditContent("" + strName);
            ivIncomeMerchantNameScan.setVisibility(View.GONE);
        }
        if (IsIdCardNumberOcrInput()) {
            letStep1IdcardNo.setEditContent("" + strID);
            ivIncomeMerchantNameIdcardno.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the cached IntoInfo here means the draft does not outlive this screen.
        SPUtils.removeHistory("intoInfo");

    }

    private void saveListData() {
        // datasIDcard holds the same objects that setData took from datas, so file names set on
        // grid entries are saved with the full list.
        SPUtils.saveList("ariList", datas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down saves the list and returns RESULT_OK with the bundle before the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishToResturn();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishToResturn() {
        // The shared bundle, with everything written into it on this screen, is returned to the
        // caller as the result extras.
        saveListData();

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private String getmIdcardNameEditContentValue() {
        return letStep2CompanypersonalName.getEditContent();
    }

    private String getmIdcardNoEditContentValue() {
        return letStep1IdcardNo.getEditContent();
    }

    private void cleanFocus() {
        // Clearing focus fires the blur listeners, which set the edit flags and hide scan icons
        // before an OCR capture starts.
        letStep2CompanypersonalName.getEditText().clearFocus();
        letStep1IdcardNo.getEditText().clearFocus();
    }

    /**
     * OCR识别失败次数超限,ocr图标不显示
     */
    private void toSetScanViewShow() {
        // Once isOverOcrTime holds, both scan icons stay hidden; onResume reapplies this after
        // returning from another screen.
        if (isOverOcrTime()) {
            ivIncomeMerchantNameScan.setVisibility(View.GONE);
            ivIncomeMerchantNameIdcardno.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Called after super.onResume so the icons reflect the current OCR failure count whenever
        // the screen comes back.
        super.onResume();
        /**OCR识别失败次数超限,ocr图标不显示*/
        toSetScanViewShow();
    }

    public void checkByPhotoOrPic(PhotoInfo.Body mSelectBody) {
        // The entry's photo value picks the source: "1" starts the base capture with code 100, "2"
        // opens the choose-image popup for itemId; any other value does nothing.
        String photo = mSelectBody.getPhoto();
        if ("1".equals(photo)) {
            toBaseGetImageData(100);
        } else if ("2".equals(photo)) {
            showChooseImagePopupWindow(this, sgvIncomeMerchcaIntoPhotos, photo, itemId);
        }
    }

    //OCR识别
    private boolean isOcrByItemId(int temp) {
        // True only for item ids 9, 10 and 11.
        if (9 == temp || 10 == temp || 11 == temp) {
            return true;
        } else {
            return false;
        }
    }

}
