/*
 * Runs the settlement-account step of merchant onboarding. A bank card number is typed, filled
 * from card OCR or restored, and the bank name is looked up from it; an area choice then drives a
 * branch lookup that gives a branch name and clearing code. Photo entries come from the stored
 * "ariList" list, and datasBank holds the card-related ones as the same objects, so upload results
 * reach what saveListData writes back. Form state lives in a persisted IntoInfo, loaded in
 * initView and saved on destroy, on clearing and before moving on. Next validates photos and
 * fields, posts a base-info check, then opens the step for the merchant type.
 */
package com.albeza.albeza_shop.activity.income;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PhotoIncomeAdapter;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members such as bundle, mContext, isOverOcrTime, toLFNextStep, isBankCard and
 * CountOcrFailTimesAdd are not declared here and come from BaseCheckVerifyAct; the overrides
 * getItemId, getPhotoPath and getResultFile answer that base class.
 */
public class IncomeSettlementCerAct extends BaseCheckVerifyAct {
    private static final String TAG = "IncomeSettlementCerAct";
    @BindView(R.id.btn_income_next_step)
    Button btnIncomeNextStep;
    @BindView(R.id.let_step2_into_bankno)
    LabelEditText letStep2IntoBankno;
    @BindView(R.id.tv_settlement_desc)
    TextView tvSettlementDesc;
    @BindView(R.id.iv_settlement_card_content)
    ImageView ivSettlementCardContent;
    @BindView(R.id.iv_settlement_card_quest)
    ImageView ivSettlementCardQuest;
    @BindView(R.id.iv_settlement_card_scanbank)
    ImageView ivSettlementCardScanbank;
    @BindView(R.id.iv_settlement_card_add)
    ImageView ivSettlementCardAdd;
    @BindView(R.id.let_step2_bank_name)
    LabelEditText letStep2BankName;
    @BindView(R.id.lrt_step2_bank_name)
    LeftRightText lrtStep2BankName;
    @BindView(R.id.iv_step2_bank_name)
    ImageView ivStep2BankName;
    @BindView(R.id.rl_step2_bank_name)
    RelativeLayout rlStep2BankName;
    @BindView(R.id.let_step2_area)
    LabelEditText letStep2Area;
    @BindView(R.id.lrt_step2_area)
    LeftRightText lrtStep2Area;
    @BindView(R.id.rl_step2_bank_area)
    RelativeLayout rlStep2BankArea;
    @BindView(R.id.iv_step2_area)
    ImageView ivStep2Area;
    @BindView(R.id.rl_step2_bank_no)
    RelativeLayout rlStep2BankNo;
    @BindView(R.id.ll_settlement_container)
    LinearLayout llSettlementContainer;
    @BindView(R.id.rl_settlement_card_container)
    RelativeLayout rlSettlementCardContainer;
    @BindView(R.id.rl_settlement_card_all_container)
    RelativeLayout rlSettlementCardAllContainer;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.iv_settlement_cer_look)
    ImageView ivSettlementCerLook;
    @BindView(R.id.sgv_income_settlement_into_photos)
    ScrollGridView sgvIncomeSettlementIntoPhotos;
    @BindView(R.id.ll_adpater_container)
    LinearLayout llAdpaterContainer;
    /**
     * Form record shared with other steps through SPUtils; most writers reload it with
     * SPUtils.getIntoInfo before setting fields and saving it again.
     */
    private IntoInfo intoInfo;
    private IncomeMaterialBean materialBean;
    private String accountNo;
    private String bankName;
    private String bankArea;
    /**
     * Request parameters, rebuilt from ApiUtil.getParams by each request method before it adds its
     * own keys; getParamsBySpare builds a local map instead.
     */
    private Map<String, String> params;
    /**
     * 用于保存所有返回list
     */
    private List<PhotoInfo.Body> datas;
    /**
     * 用于保存本页面需要显示的银行卡相关图片项
     */
    private List<PhotoInfo.Body> datasBank;
    /**
     * Grid adapter used only for merchant types other than 1 and 2; created once in setData and
     * reused when setData runs again after request 701.
     */
    private PhotoIncomeAdapter adapter;
    private List<BankInfo.Body> bankList;
    /**
     * Branch chosen by getBranchApi; null until a lookup succeeds and reset by cleaBankCardInfo.
     * When set, goToNext and saveInfo take the branch name and clearing code from it.
     */
    private BankInfo.Body mBankInfoBody;
    private AreaSelectView bisAreaPop;
    /**
     * Folder under ABFileUtil.SD_CARD_PATH named by getPhotoPath and created in initView;
     * TakeDataByBank writes OCR card images into it.
     */
    private File fileCamera;
    private String filepath;
    private PhotoInfo.Body photo;
    /**
     * City name with its last character removed, sent as cityName to the branch lookup; cityStr
     * keeps the full name returned by the area picker.
     */
    private String city;
    private String cityStr;
    /**
     * itemId and index name the photo entry an action targets: its photo item id and its position
     * in datasBank. They are set before capture starts and read when a result or upload response
     * arrives.
     */
    private int itemId;
    private int index;
    private String accountName;
    private String idNo;
    private int mSelectMerchantType;
    private String branch;
    private int[] paiXu = {9, 10, 8, 11, 12, 13, 30, 14, 23, 31};
    //保存
    private final int SAVE = 0;
    //拉取
    private final int LOAD = 1;
    /**
     * 查询地址
     */
    private final int AREA = 2;
    /**
     * 三级行业
     */
    private final int INDUSTRY = 3;
    /**
     * 查询完地区之后查询支行列表
     */
    private final int BIS_AREA = 4;
    /**
     * Tells onSelected which picker result to act on; only AREA is handled, and both area click
     * handlers set it before showing the popup.
     */
    private int areaType = 0;
    /**
     * 营业执照
     */
    private final int YYZZ_AREA = 5;
    //选择商户类型
    private final int MERTYPE = 6;
    /**
     * Channel values received in the bundle and forwarded to every screen opened from here;
     * authAcqCode may be replaced by the base-info check response.
     */
    private String autoMbpChannel = "";
    private String ocr = "";
    private String authAcqCode = "";
    //首页选择的商户类型
    private String ChoseMerchantTypeActValue = "";
    /**
     * Set from a card OCR result or an upload response; when non-empty it is also stored as the
     * card account number in IntoInfo and the material bean.
     */
    private String mOcrResultBankNo = "";//ocr识别出来的卡号
    private String mOcrResultBankName = "";//识别出来的银行名称
    /**
     * mZh_name and mCnaps_no are cleared at the start of each branch lookup, so an empty mZh_name
     * at next step means no branch was found for the chosen area.
     */
    private String mZh_name = "";//总的支行的名字
    private String mCnaps_no = "";//总的支行的联行号
    private boolean isLocalExist = false;//是否本地支行查询到了匹配的名字
    private boolean isHasEdit = false;//用户快速手动点击之前是否有编辑过，触发重新查询联行码，默认false
    private String getFoucseAccoountNo ="";//获得焦点的时候的内容
    /**
     * Only the focus-loss handler sets it, always to 1, and saveInfo(LOAD) restores it; it is
     * persisted through IntoInfo and stops OCR results from overwriting a non-empty typed number.
     */
    private int checkIsBankNoEdit = 0;// 0为没有编辑，1为编辑过了

    //银行卡号输入时每4位自动插入空格
    private TextWatcher mTextWatcher = new TextWatcher() {
        // Length before each edit, so afterTextChanged can tell typing from deleting.
        int beforeLength;
        String beforeS;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeLength = s.length();
            beforeS = s.toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A space belongs after every fourth digit, so in a growing string positions 4, 9, 14,
            // 19 and 24 are where a group has just filled.
            int length = s.toString().length();
            LogUtils.d(TAG, "=====length" + length);
            boolean endsWith = s.toString().endsWith(" ");
            if (beforeLength < length) {
                // Growth to 4, 9, 14, 19 or 24 characters means a group just filled, so a space is
                // appended: typing the fourth digit turns "1234" into "1234 ".
                if (length == 4 || length == 9 || length == 14 || length == 19 || length == 24) {
                    letStep2IntoBankno.setEditContent(new StringBuffer(s).insert(length, " ").toString());
                } else if ((length == 5 || length == 10 || length == 15 || length == 20 || length == 25) && !endsWith) {
                    letStep2IntoBankno.setEditContent(new StringBuffer(s).insert(length - 1, " ").toString());
                }
            } else if (endsWith) {
                letStep2IntoBankno.setEditContent(new StringBuffer(s).delete(length - 1, length).toString());
            }
            // Rewriting the content moves the cursor, so it is put back at the end of the text.
            letStep2IntoBankno.getEditText().setSelection(letStep2IntoBankno.getEditText().getText().toString().length());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_settlement_cer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // Loads the stored record only when none is held yet.
        if (intoInfo == null) {
            intoInfo = SPUtils.getIntoInfo();
        }
        // Channel values default to empty when absent; income_type is the merchant type, and 1 or
        // 2 selects the card-only layout.
        ocr = bundle.getString("ocr", "");
        autoMbpChannel = bundle.getString("autoMbpChannel", "");
        authAcqCode = bundle.getString("authAcqCode", "");
        mSelectMerchantType = bundle.getInt("income_type");
        // 1 小微商家   2 个人
        ChoseMerchantTypeActValue = bundle.getString("tag2", "");
        // The material bean must be present: its personal name becomes the account name sent by
        // the base-info check.
        materialBean = (IncomeMaterialBean) bundle.getSerializable("income_material_bean");
        accountName = materialBean.getmPersonalName();
        // mkdirs makes the photo folder exist before TakeDataByBank writes into it.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        fileCamera.mkdirs();

        letStep2IntoBankno.getEditText().addTextChangedListener(mTextWatcher);
        // On gaining focus the unspaced number is remembered. On losing it, a different number
        // marks the field as edited and clears the bank name, area and branch derived from the old
        // number; then an empty number gets a toast, and a non-empty one hides the scan button and
        // is sent for bank-name lookup.
        letStep2IntoBankno.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (!b){//失去了焦点
                    LogUtils.d(TAG,"银行卡号输入框失去焦点：b："+b);
                    accountNo = getBanknoEditContentValue();
                    if (!accountNo.equals(getFoucseAccoountNo)){
                        LogUtils.d(TAG,"输入框编辑框内容不一致 代表编辑过"+b);
                        checkIsBankNoEdit = 1;
                        cleaBankCardInfo();
                    }

                    if (TextUtils.isEmpty(accountNo)) {
                        showToast("请填写正确的银行卡号");
                    } else {
                        ivSettlementCardScanbank.setVisibility(View.GONE);
                        checkBankNoApi(false);
                    }
                }else{
                    LogUtils.d(TAG,"银行卡号输入框失去焦点：b："+b);
                    getFoucseAccoountNo = getBanknoEditContentValue();
                }
            }
        });

        // The bank name field cannot take focus or show a cursor, so a tap re-runs the bank-name
        // lookup instead of opening the keyboard.
        letStep2BankName.getEditText().setCursorVisible(false);
        letStep2BankName.getEditText().setFocusable(false);
        letStep2BankName.getEditText().setFocusableInTouchMode(false);
        letStep2BankName.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAccountBank();
            }
        });
        // The area field is read-only as well. A tap clears focus from the card field, which runs
        // its focus-loss handling, refreshes the bank name and opens the area picker; the 2 passed
        // to showPopWindow equals AREA.
        letStep2Area.getEditText().setCursorVisible(false);
        letStep2Area.getEditText().setFocusable(false);
        letStep2Area.getEditText().setFocusableInTouchMode(false);
        letStep2Area.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanFocus();//清除输入框焦点
                areaType = AREA;
                getAccountBank();
                showPopWindow(2);
            }
        });
        // Type 1 shows the small-business guide image; every other type shows the business one.
        if (isSmallBusinessMerchantType()) {
            ivSettlementCerLook.setBackgroundResource(R.mipmap.icon_income_small_step2);
        } else {
            ivSettlementCerLook.setBackgroundResource(R.mipmap.icon_income_business_step2);
        }

        //根据选择的类型，显示出处理对应的界面样式
        if (isOnlyBankCardShowMerchantType()) {
            // Types 1 and 2 see the single card panel; all other types see the photo grid.
            rlSettlementCardAllContainer.setVisibility(View.VISIBLE);
            sgvIncomeSettlementIntoPhotos.setVisibility(View.GONE);
        } else {
            sgvIncomeSettlementIntoPhotos.setVisibility(View.VISIBLE);
            rlSettlementCardAllContainer.setVisibility(View.GONE);
        }

        // Restores the card number, bank name, area, branch values and edit flag saved earlier;
        // this runs after the listeners above are attached.
        saveInfo(LOAD);

    }

    @Override
    protected void eventOnClick() {

        // Builds datasBank and the photo views before any click handler below reads datasBank.
        setData();
        // The title bar back button persists the photo list and returns the bundle with RESULT_OK,
        // the same as the hardware back key does through finishToResturn.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                saveListData();
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                IncomeSettlementCerAct.this.finish();
            }
        });
        //下一步
        btnIncomeNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first runs the card field's focus-loss handling if it had focus,
                // so a just-typed number is compared and looked up.
                cleanFocus();//清楚焦点

                //检查银行卡相关图片是否已上传
                if (!checkBankCardServerPic()) return;
                // The captured values are the ones goToNext later copies into the material bean
                // and IntoInfo.
                accountNo = getBanknoEditContentValue();
                bankName = getBankNameEditContentValue();
                bankArea = getBankAreaEditContentValue();

                // Checks run in order and stop at the first failure: card number, bank name, area,
                // then a branch name from the lookup. Only when all pass is the base-info check
                // posted.
                if (StringUtils.isEmpty(letStep2IntoBankno.getEditContent())) {
                    showToast("银行卡号不能为空！");
                } else if (StringUtils.isEmpty(getBankNameEditContentValue())) {
                    showToast("银行卡开户行不能为空!");
                } else if (StringUtils.isEmpty(getBankAreaEditContentValue())) {
                    showToast("银行卡开户地区不能为空！");
                } else if (StringUtils.isEmpty(mZh_name)) {
                    showToast("该地区找不到该开户银行");
                } else {
                    checkBaseInfoApi();
                }
            }
        });

        // Tapping the bank name row behaves like tapping the bank name field.
        rlStep2BankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAccountBank();
            }
        });
        // Same as the area field tap, except that focus is not cleared first.
        rlStep2BankArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaType = AREA;
                getAccountBank();
                showPopWindow(2);
            }
        });
        // The picker is built here after "all" is stored under add_all; showPopWindow builds one
        // the same way only when none exists.
        PreferenceUtils.saveParam("add_all", "all");
        bisAreaPop = new AreaSelectView(mContext);

        bisAreaPop.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String result) {
                // Results for any other areaType are ignored, but the popup is still dismissed.
                if (areaType == AREA) {
                    setBankAreaEditContentValue(result);
                    //第一次选中地址 或者 选中地址和上次选中的地址的城市不一样
                    if (TextUtils.isEmpty(cityStr)) {
                        cityStr = bisAreaPop.getCitySelected();
                    } else if (!cityStr.equals(bisAreaPop.getCitySelected())) {
                        cityStr = bisAreaPop.getCitySelected();
                    }
                    //去掉城市名末尾的一个字，如 北京市 == 》北京
                    city = cityStr.substring(0, cityStr.length() - 1);
                    // A new area always triggers a fresh branch lookup, which first clears the
                    // previous branch name and code.
                    getBranchApi();
                }
                bisAreaPop.dismiss();
            }
        });

        // Opens IncomeChooseOtherImageAct for the first entry of datasBank at position 0; its
        // result comes back as request 601 in onActivityResult.
        ivSettlementCardQuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanFocus();//清除输入框焦点
                PhotoInfo.Body mSelectBody = datasBank.get(0);
                bundle.putString("autoMbpChannel", autoMbpChannel);
                bundle.putString("ocr", ocr);
                bundle.putString("authAcqCode", authAcqCode);
                bundle.putInt("income_type", mSelectMerchantType);
                bundle.putSerializable("income_choose_photoinfo", mSelectBody);
                itemId = mSelectBody.getItem_id();
                bundle.putInt("key_choose_position", 0);
                IncomeSettlementCerAct.this.goActivityForResult(IncomeChooseOtherImageAct.class, bundle, 601);
            }
        });

        ivSettlementCardScanbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanFocus();//清楚焦点
                toBankCardScan();
            }
        });

        // The add button targets the first entry, the only one in card-only layouts; index 0 and
        // its item id are recorded before capture starts.
        ivSettlementCardAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanFocus();//清除输入框焦点
                PhotoInfo.Body mSelectBody = datasBank.get(0);
                LogUtils.d(TAG, "===============PhotoInfo.Body mSelectBody:" + GsonUtil.GsonString(mSelectBody));
                index = 0;
                itemId = mSelectBody.getItem_id();
                checkBySpare(mSelectBody);
            }
        });

        // Touching the container moves focus to it, which takes focus from the card field so its
        // focus-loss lookup runs; returning false leaves the touch unconsumed.
        llSettlementContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                llSettlementContainer.setFocusable(true);
                llSettlementContainer.setFocusableInTouchMode(true);
                llSettlementContainer.requestFocus();
                return false;
            }
        });
    }

    /**
     * Picks the photo entry the scan applies to and starts capture for it: the first entry for
     * types 1 and 2, otherwise the first entry that isBankCard accepts. If no entry qualifies,
     * nothing happens.
     */
    private void toBankCardScan() {
        PhotoInfo.Body mSelectBody;
        //根据选择的商户类型确定要扫描的银行卡项
        if (isOnlyBankCardShowMerchantType()) {
            mSelectBody = datasBank.get(0);
            LogUtils.d(TAG, "===============PhotoInfo.Body mSelectBody:" + GsonUtil.GsonString(mSelectBody));
            index = 0;
            itemId = mSelectBody.getItem_id();
        } else {
            //获取BankCard对应的数据对象
            int selectIndex = 0;
            for (int i = 0; i < datasBank.size(); i++) {
                if (isBankCard(datasBank.get(i).getItem_id())) {
                    mSelectBody = datasBank.get(i);
                    selectIndex = i;
                    index = selectIndex;
                    itemId = mSelectBody.getItem_id();
                    checkBySpare(mSelectBody);
                    return;
                }
            }
            return;
        }
        checkBySpare(mSelectBody);
    }


    /**
     * Request 601 returns from IncomeChooseOtherImageAct with the chosen position, item id and
     * image path, and that file is then uploaded. Request 701 returns from
     * IncomeBusinessEntityCerAct and rereads the stored photo list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "================requestCode::" + requestCode + "=======resultCode::" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 601) {
            if (RESULT_OK == resultCode) {
                Bundle extras = data.getExtras();
                index = extras.getInt("key_choose_position");
                itemId = extras.getInt("key_item_id");
                String filepath = extras.getString("income_chooseimage_filepath_key");
                LogUtils.d(TAG, "=========itemId::" + itemId);
                //JSKJ通道且为银行卡时，回填识别出的卡号
                if (isJSKJByOcrChannel(ocr) && isBankCard(itemId)) {
                    String mBankCardNo = extras.getString("income_cimage_bankcardno_key", "");
                    String mBankCardName = extras.getString("income_cimage_bankcardname_key", "");
                    LogUtils.d(TAG, "=========mBankCardNo::" + mBankCardNo + "=========mBankCardName::" + mBankCardName);
                    setBankCardNoData(mBankCardNo, mBankCardName);
                    if (StringUtils.isNoEmpty(mBankCardNo) || StringUtils.isNoEmpty(mBankCardName)) {
                        ivSettlementCardScanbank.setVisibility(View.GONE);
                    }
                }
                // Uploads the chosen file for the returned item id, using the index read from the
                // result.
                toUpLoadPicData(filepath, itemId);
            }
        } else if (requestCode == 701) {
            setData();
        }
    }

    /**
     * Rebuilds datasBank in place from the entries stored under "ariList" and wires the visible
     * photo views for the merchant type.
     */
    private void setData() {
        datas = SPUtils.getList("ariList");
        if (datasBank == null) {
            datasBank = new ArrayList<>();
        } else {
            datasBank.clear();
        }
        int size = datas.size();
        //处理数据
        if (isOnlyBankCardShowMerchantType()) {
            // Card-only layouts keep only item 11 entries, so datasBank.get(0) elsewhere is the
            // card front entry.
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < size; i++) {
                    if (datas.get(i).getItem_id() == 11) {
                        datasBank.add(datas.get(i));
                    }
                }
            }
            refreshViewData();
        } else {
            if (adapter == null) {
                adapter = new PhotoIncomeAdapter(this);
            }
            sgvIncomeSettlementIntoPhotos.setAdapter(adapter);
            sgvIncomeSettlementIntoPhotos.setNumColumns(2);
            // Two passes put every item 23 entry before every item 11 entry, whatever their order
            // in the stored list; the grid shows them in two columns.
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < size; i++) {
                    if (23 == datas.get(i).getItem_id()) {
                        datasBank.add(datas.get(i));
                    }
                }
                for (int i = 0; i < size; i++) {
                    if (11 == datas.get(i).getItem_id()) {
                        datasBank.add(datas.get(i));
                    }
                }
            }
            //设置适配器
            adapter.setList(datasBank);
            //照片的回调
            adapter.setOnIncomePhotoListener(new PhotoIncomeAdapter.OnIncomePhotoListener() {
                // The help icon passes the tapped entry and its position to
                // IncomeChooseOtherImageAct; the position comes back as key_choose_position in
                // request 601.
                @Override
                public void onPhotoQuestItemClick(PhotoInfo.Body body, int position) {
                    cleanFocus();//清除输入框焦点
                    bundle.putString("autoMbpChannel", autoMbpChannel);
                    bundle.putString("ocr", ocr);
                    bundle.putString("authAcqCode", authAcqCode);
                    bundle.putInt("income_type", mSelectMerchantType);
                    bundle.putSerializable("income_choose_photoinfo", body);
                    bundle.putInt("key_choose_position", position);
                    IncomeSettlementCerAct.this.goActivityForResult(IncomeChooseOtherImageAct.class, bundle, 601);
                }

                @Override
                public void onPhotoAddItemClick(PhotoInfo.Body body, int position) {
                    // The add icon targets the entry at the tapped position, recording its index
                    // and item id before checkBySpare starts capture.
                    cleanFocus();//清楚输入框焦点
                    PhotoInfo.Body mSelectBody = datasBank.get(position);
                    LogUtils.d(TAG, "===============PhotoInfo.Body mSelectBody:" + GsonUtil.GsonString(mSelectBody));
                    index = position;
                    itemId = mSelectBody.getItem_id();
                    checkBySpare(mSelectBody);
                }
            });
        }
    }

    /**
     * Hides the keyboard and shows the area picker anchored at the bottom of the area row; any
     * other type only hides the keyboard.
     */
    private void showPopWindow(int type) {
        ABAppUtil.hideSoftInput(this);
        if (type == AREA) {
            ABAppUtil.hideSoftInput(this);
            if (bisAreaPop == null) {
                PreferenceUtils.saveParam("add_all", "all");
                bisAreaPop = new AreaSelectView(mContext);
            }
            bisAreaPop.showAtLocation(rlStep2BankArea, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Reads the unspaced number and asks the server for its bank name, or shows a toast when the
     * field is empty.
     */
    private void getAccountBank() {
        accountNo = getBanknoEditContentValue();
        if (TextUtils.isEmpty(accountNo)) {
            showToast("请填写正确的银行卡号");
        } else {
            checkBankNoApi(false);
        }
    }

    /**
     * Looks up the bank name for the card number; numbers rejected by CardTools.isBankCardNo only
     * get a toast. On success the response body string becomes the bank name field, otherwise
     * header.errMsg is shown. The next button is re-enabled on network error, success, failure and
     * JSON parse errors.
     */
    public void checkBankNoApi(final boolean check) {
        accountNo = getBanknoEditContentValue();
        CardTools.getInstance();
        if (CardTools.isBankCardNo(accountNo)) {
            params = ApiUtil.getParams();
            params.put("settleAccountNo", accountNo);
            LogUtils.d(TAG, "===========checkBankNoApi:" + GsonUtil.GsonString(params));
            OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    showToast(getString(R.string.network_err));
                    btnIncomeNextStep.setEnabled(true);
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, "===========checkBankNoApi:" + response);
                    if (null != response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject header = object.getJSONObject("header");
                            if (header.getBoolean("succeed")) {
                                LogUtils.d(TAG, " 开户行: " + object.getString("body"));
                                setBankNameEditContentValue(object.optString("body"));
                            } else {
                                String errMsg = header.getString("errMsg");
                                showToast(errMsg);
                            }
                            btnIncomeNextStep.setEnabled(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            btnIncomeNextStep.setEnabled(true);
                        }
                    }
                }
            });
        } else {
            showToast("请输入有效的银行卡号");
        }
    }

    /**
     * Copies the card number, bank name, area, branch and card photos into the material bean and
     * into a fresh IntoInfo from SPUtils, saves both, then forwards the bundle. If no branch
     * object is held, for example after a restore, the branch name and code loaded by
     * saveInfo(LOAD) are used.
     */
    private void goToNext() {
        //数据存进对象
        materialBean.setmBankCardNo(accountNo);
        materialBean.setmBankCardName(bankName);
        materialBean.setmBankCardArea(bankArea);
        if (null != mBankInfoBody){
            materialBean.setmBankCardChilderName(mBankInfoBody.getBank_name());
            materialBean.setmBankCard_cnaps_no(mBankInfoBody.getCnaps_no());
        }
        materialBean.setBankCards(datasBank);
        if (StringUtils.isNoEmpty(mOcrResultBankNo)) {
            materialBean.setCardAccountNo(mOcrResultBankNo);
        }

        intoInfo = SPUtils.getIntoInfo();
        intoInfo.setAccoun_no(accountNo);
        if (StringUtils.isNoEmpty(mOcrResultBankNo)) {
            intoInfo.setCardAccountNo(mOcrResultBankNo);
        }
        intoInfo.setBank_name(bankName);
        intoInfo.setZh_address(bankArea);
        if (mBankInfoBody!=null){
            mZh_name = mBankInfoBody.getBank_name();
            mCnaps_no = mBankInfoBody.getCnaps_no();
        }
        intoInfo.setZh_name(mZh_name);
        intoInfo.setCnaps_no(mCnaps_no);
        SPUtils.saveIntoInfo(intoInfo);
        saveListData();
        //数据传给页面3
        bundle.putString("autoMbpChannel", autoMbpChannel);
        bundle.putString("ocr", ocr);
        bundle.putString("authAcqCode", authAcqCode);
        bundle.putInt("income_type", mSelectMerchantType);
        bundle.putSerializable("income_material_bean", materialBean);
        //商户类型标记
        bundle.putString("tag2", ChoseMerchantTypeActValue);
        //页面3
        if (isSmallBusinessMerchantType()) {
            // Type 1 goes to IncomeLiveCerAct; every other type goes to
            // IncomeBusinessEntityCerAct, whose return arrives as request 701.
            goActivity(IncomeLiveCerAct.class, bundle);
        } else {
            goActivityForResult(IncomeBusinessEntityCerAct.class, bundle, 701);
        }
    }

    /**
     * Chooses how to capture the selected entry. OCR-checked items on the JSKJ channel use the
     * recognition flow while the OCR limit is not reached and ordinary capture once it is; on YLSW
     * they use ordinary capture; on any other channel only a toast appears. Items not checked by
     * OCR always use ordinary capture.
     */
    public void checkBySpare(PhotoInfo.Body mSelectBody) {
        if (isCheckOcrByItemId(itemId)) {
            //根据条件判断是否需要上传图片到服务器判断过程
            if (isJSKJByOcrChannel()) {
                if (!isOverOcrTime()) {
                    toLFNextStep(itemId, new OnIncomePhotoByJSListener() {

                        @Override
                        public void onPhotoIdCardItemClick(int itemId, IDCardViewData viewData, Bitmap bitmap) {

                        }

                        // A recognised card hides the scan button and hands the result to
                        // TakeDataByBank; ID card results are ignored on this screen.
                        @Override
                        public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData viewData, Bitmap bitmap, Bitmap filbitmap) {
                            ivSettlementCardScanbank.setVisibility(View.GONE);
                            TakeDataByBank(itemId, viewData, bitmap, filbitmap);
                        }
                    });
                } else {
                    mSelectBody.getPhoto();
                    checkByPhotoOrPic(mSelectBody);
                }
            } else if (TextUtils.equals("YLSW", ocr)) {
                //YLSW通道单独判断
                mSelectBody.getPhoto();
                checkByPhotoOrPic(mSelectBody);
            } else {
                showToast("暂无可用通道，请稍后再试...");
            }
        } else {
            mSelectBody.getPhoto();
            checkByPhotoOrPic(mSelectBody);
        }
    }

    /**
     * Exposes the entry being captured to the base class.
     */
    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public String getPhotoPath() {
        return "albeza";
    }

    /**
     * Base-class callback with a captured or chosen file; the file type is only logged, and the
     * file is uploaded for the given item id.
     */
    @Override
    public void getResultFile(int fileType, final String filepath, final int itemId) {
        LogUtils.d(TAG, "=====photoType::" + fileType + "===filepath:" + filepath + "====itemId:" + itemId);
        toUpLoadPicData(filepath, itemId);
    }

    /**
     * Applies a card OCR result: it stores the recognised number and bank name, fills the form
     * when allowed, writes the card bitmap as a JPEG at quality 90 to fileCamera/<itemId>.jpg (for
     * example 11.jpg), recycles it and uploads the file. If writing fails the error is only logged
     * and nothing is uploaded.
     */
    private void TakeDataByBank(int itemId, LFBankCardViewData viewData, Bitmap bitmap, Bitmap filbitmap) {
        LogUtils.d(TAG, "========TakeDataByBank::" + GsonUtil.GsonString(viewData));
        if (null != viewData) {
            //转化为结果对象返回
            mOcrResultBankNo = viewData.getNumber();
            mOcrResultBankName = viewData.getBankName();
            setBankCardNoData(mOcrResultBankNo, mOcrResultBankName);
            if (null != bitmap) {
                if (TextUtils.isEmpty(String.valueOf(itemId))) {
                    imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
                } else {
                    imgFile = new File(fileCamera, itemId + ".jpg");
                }
                try {
                    FileOutputStream fos = new FileOutputStream(imgFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    filepath = imgFile.getPath();
                    toUpLoadPicData(filepath, itemId);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "========TakeDataByBank::" + e.toString());
                }
            }
        }
    }

    /**
     * Last image file written by TakeDataByBank.
     */
    File imgFile = null;

    /**
     * Upload parameters are the base ApiUtil set. mobilephone and ocrChannelCode are added only
     * when the channel requires an upload check, the item is one whose response is checked, and
     * the OCR limit is not reached.
     */
    private Map<String, String> getParamsBySpare() {
        Map<String, String> params = ApiUtil.getParams();
        LogUtils.d(TAG, "===========getParamsBySpare():ocr:" + ocr + "=======itemId" + itemId);
        if (isCheckUpLoadPic(ocr)) {
            if (isYsOcrUpLoadPicCheckResponse(itemId)) {
                if (!isOverOcrTime()) {
                    params.put("mobilephone", UserData.getUserDataInSP().getPhone());
                    params.put("ocrChannelCode", ocr);
                }
            }
        }
        LogUtils.d(TAG, "===========getParamsBySpare()::" + GsonUtil.GsonString(params));
        return params;
    }

    /**
     * 获取银行支行列表
     */
    private void getBranchApi() {
        // Clearing the branch name and code first means any failure or empty result leaves no
        // branch, which the next button then reports.
        mZh_name = "";
        mCnaps_no = "";
        accountNo = getBanknoEditContentValue();
        // Needs both a card number and a selected city; without either it returns before any
        // request.
        if (TextUtils.isEmpty(accountNo) || TextUtils.isEmpty(city)) return;
        showProgressDialog();
        params = ApiUtil.getParams();
        params.put("cityName", city);
        params.put("account_no", accountNo);
        OkHttpClientManager.postAsyn(ApiUtil.get_branch, params, new OkHttpClientManager.ResultCallback<BankInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                isLocalExist = false;
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(BankInfo response) {
                isLocalExist = false;

                LogUtils.d(TAG, "=====getBranchApi()::" + GsonUtil.GsonString(response));
                dismissProgressDialog();
                if (null != response) {
                    if (response.getHeader().getSucceed()) {
                        Log.d("step2", " body: " + response.getBody().length);
                        BankInfo.Body[] body = response.getBody();

                        bankList = Arrays.asList(body);
                        //随机找到一个分行的名字
                        if (StringUtils.checkListIsNoEmpty(bankList)) {
                            //先过滤所有数据，找出所有分行，
                            // 1.如果所有都分行数据为空，那就是lists 所有的数据里面随机生成一个下标，取一个数据
                            // 2.如果过滤拿到数据，随机生成下标，拿到过滤的数据
                            List<BankInfo.Body> fList = checkFHangList(bankList);
                            // Entries whose bank name contains "分行" (branch office) are preferred:
                            // one of them is picked at random, or one from the full list when none
                            // match. For example, 5 results with 2 matches picks index 0 or 1 of
                            // those 2.
                            if (StringUtils.checkListIsNoEmpty(fList)) {
                                int fmax = fList.size() - 1;
                                int frandomNum = getRundomNum(0, fmax);
                                mBankInfoBody = fList.get(frandomNum);

                            } else {
                                int max = bankList.size() - 1;
                                int randomNum = getRundomNum(0, max);
                                mBankInfoBody = bankList.get(randomNum);
                            }
                            LogUtils.d(TAG, "=====getBranchApi()::mBankInfoBody::" + GsonUtil.GsonString(mBankInfoBody));
                            // The picked entry supplies the branch name that the next button
                            // checks and the clearing code that the base-info check sends.
                            mZh_name = mBankInfoBody.getBank_name();
                            mCnaps_no = mBankInfoBody.getCnaps_no();

                            isLocalExist = true;


                        }

                    } else {
                        showToast(response.getHeader().getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Returns a new list of the entries whose bank name contains "分行", in input order; the input
     * list is left as it is.
     */
    private List<BankInfo.Body> checkFHangList(List<BankInfo.Body> bankInfoList) {
        List<BankInfo.Body> newBody = new ArrayList<>();
        for (BankInfo.Body body : bankInfoList) {
            if (body.getBank_name().contains("分行")) {
                newBody.add(body);

            }
        }
        return newBody;
    }

    /**
     * Posts phone, card number, ID card number from the material bean, account name and branch
     * clearing code for verification. On success an optional authAcqCode in the body replaces the
     * current one before goToNext; on failure header.errMsg is shown in a dialog; an empty
     * response shows a data error toast.
     */
    private void checkBaseInfoApi() {
        idNo = materialBean.getIdCardNo();
        showProgressDialog();
        params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("account_no", accountNo);
        params.put("id_card_no", idNo);
        params.put("account_name", accountName);
        params.put("cnaps_no", mCnaps_no);
        LogUtils.d(TAG, "========checkBaseInfoApi::" + GsonUtil.GsonString(params));
        OkHttpClientManager.postAsyn(ApiUtil.check_base_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "========checkBaseInfoApi::" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject header = object.getJSONObject("header");
                        if (header.getBoolean("succeed")) {
                            if (object.has("body")) {
                                JSONObject body = object.getJSONObject("body");
                                if (body.has("authAcqCode")) {
                                    authAcqCode = body.getString("authAcqCode");
                                }
                            }

                            goToNext();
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

    /**
     * Inclusive on both ends: nextInt(max - min + 1) yields 0..max-min, and min is then added. For
     * min 0 and max 2 the result is 0, 1 or 2.
     */
    private int getRundomNum(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * Uploads the file with the OCR-aware parameters and, on success, passes the response to
     * upLoadPicSuccess along with the index captured at the start. A network error only shows a
     * toast.
     */
    private void toUpLoadPicData(final String filepath, final int itemId) {
        final int uploadIndex = index;
        showProgressDialog();
        NetUtil.getInstance().UpLoadPicToNet(getParamsBySpare(), filepath, "file", new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.exception_getdata));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "=======UpLoadPicToNet---response::" + response);
                dismissProgressDialog();
                // index is captured when the upload starts, so a later selection does not
                // change which entry this file is recorded on.
                upLoadPicSuccess(filepath, itemId, uploadIndex, response);
            }
        });
    }

    /**
     * Records the server file name on the datasBank entry at index; that object is shared with
     * datas, so saveListData persists the name.
     */
    private void upLoadPicSuccess(String filepath, int itemId, int index, String response) {
        photo = datasBank.get(index);
        try {
            //图片上传成功了
            JSONObject object = new JSONObject(response);
            JSONObject header = object.getJSONObject("header");
            boolean succeed = header.getBoolean("succeed");
            String errMsg = header.getString("errMsg");
            if (succeed) {
                // For OCR-checked items on upload-checked channels the body is an object: fileName
                // is the server name and the recognition fields are inspected. In every other case
                // the body string itself is the server name.
                if (object.has("body")) {
                    String body = "";
                    //动态配置取值服务端文件名
                    //YS类通道需要查看对应响应
                    if (object.opt("body") instanceof JSONObject && isCheckUpLoadPic(ocr)
                            && isYsOcrUpLoadPicCheckResponse(itemId)) {
                        JSONObject mBody = object.optJSONObject("body");
                        body = mBody.optString("fileName");
                        //判断是银行卡需要开始赋予值到显示
                        if (StringUtils.isNoEmpty(body)) {
                            // For a bank card, a missing accountNo counts one OCR failure through
                            // CountOcrFailTimesAdd; a present one fills the form, subject to the
                            // edit rule.
                            if (isBankCard(itemId)) {
                                mOcrResultBankNo = mBody.optString("accountNo");
                                if (StringUtils.isNoEmpty(mOcrResultBankNo)) {
                                    setBankCardNoData(mOcrResultBankNo, "");
                                } else {
                                    CountOcrFailTimesAdd();
                                }
                            } else if (isIdCardFront(itemId)) {
                                //统计身份证ocr失败的判断条件
                                String idCardNo = mBody.getString("idCardNo");
                                // For the ID card front, an empty ID number or name counts one OCR
                                // failure through CountOcrFailTimesAdd.
                                String name = mBody.getString("name");
                                //检测返回的信息如果有不正确，则累加一次到缓存
                                if (!StringUtils.isNoEmpty(idCardNo) || !StringUtils.isNoEmpty(name)) {
                                    //无法成功识别
                                    CountOcrFailTimesAdd();
                                }
                            }
                        }
                    } else {
                        body = object.optString("body");
                    }

                    // Only a non-empty server name marks the entry as uploaded. The local path is
                    // kept for display, and the server name is what checkBankCardServerPic
                    // requires.
                    if (StringUtils.isNoEmpty(body)) {
                        photo.setFilaPath(filepath);
                        photo.setService_pic_name(body);
                        refreshViewData();
                    } else {
                        showToast("上传图片失败，请重试");
                    }
                }
            } else {
                // A failed header shows its errMsg; parse errors fall to the catch and show the
                // generic upload failure toast.
                showToast(errMsg);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "=======UpLoadPicToNet---.toString()::" + e.toString());
            showToast("上传图片失败，请重试");
        }
    }

    /**
     * True only for the exact channel string "JSKJ".
     */
    private boolean isJSKJByOcrChannel() {
        if ("JSKJ".equals(ocr)) {
            return true;
        }
        return false;
    }

    /**
     * Walks datasBank and stops at the first entry with no server file name: item 11 always
     * counts, item 23 only for types other than 1 and 2. It shows the matching toast and returns
     * false, otherwise true.
     */
    private boolean checkBankCardServerPic() {
        for (PhotoInfo.Body body : datasBank) {

            if (11 == body.getItem_id()) {//银行卡正面
                if (StringUtils.isEmpty(body.getService_pic_name())) {
                    showToast("请上传提交银行卡正面图片");
                    return false;
                }
            }

            if (isOnlyBankCardShowMerchantType()) continue;//仅显示银行卡的商户类型不校验以下图片

            if (23 == body.getItem_id()) {//开户许可证
                if (StringUtils.isEmpty(body.getService_pic_name())) {
                    showToast("请上传提交开户许可证图片");
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Merchant type 1; together with type 2 it selects the card-only layout.
     */
    private boolean isSmallBusinessMerchantType() {
        return 1 == mSelectMerchantType;
    }

    private boolean isPersonalMerchantType() {
        return 2 == mSelectMerchantType;
    }

    private boolean isOnlyBankCardShowMerchantType() {
        return isSmallBusinessMerchantType() || isPersonalMerchantType();
    }

    /**
     * 刷新界面
     */
    private void refreshViewData() {
        // Card-only layouts draw the first entry: its item name as the description, and its local
        // file or, when no file is recorded, the card front placeholder. Grid layouts just redraw
        // the adapter.
        if (isOnlyBankCardShowMerchantType()) {
            PhotoInfo.Body body = datasBank.get(0);
            //刷新时增加描述文字更新
            tvSettlementDesc.setText(body.getItem_name());
            String filepath = body.getFilaPath();
            if (StringUtils.isNoEmpty(filepath)) {
                ImageLoaderUtil.LoadImageByLocalFile(this, filepath, ivSettlementCardContent, R.mipmap.icon_income_bankcard_front);
            } else {
                ImageLoaderUtil.LoadImageRes(this, ivSettlementCardContent, R.mipmap.icon_income_bankcard_front);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Says whether an OCR number may replace the field. It is false only when the user has edited
     * the number (flag 1) and the field still holds at least one character; flag 0, or flag 1 with
     * an emptied field, allows replacement.
     */
    private boolean IsBankCardNumberOcrInput() {
        LogUtils.d(TAG, "=========checkIsBankNoEdit::" + checkIsBankNoEdit + "===========getBanknoEditContentValue().length() ::" + getBanknoEditContentValue().length());
        if (1 == checkIsBankNoEdit && getBanknoEditContentValue().length() >= 1) {
            LogUtils.d(TAG, "===========不可以替换");
            return false;
        }
        LogUtils.d(TAG, "===========可以替换");
        return true;

    }

    /**
     * When replacement is allowed and the number is non-empty, writes it grouped by
     * getBankNoFilter, hides the scan button and looks up the bank name.
     */
    private void setBankCardNoData(String mBankCardNo, String mBankCardName) {
        if (IsBankCardNumberOcrInput() && StringUtils.isNoEmpty(mBankCardNo)) {
            LogUtils.d(TAG, "==========设置卡号");
            letStep2IntoBankno.setEditContent("" + getBankNoFilter(mBankCardNo));
            ivSettlementCardScanbank.setVisibility(View.GONE);
            checkBankNoApi(false);
        }
    }


    /**
     * 保存、导入数据
     *
     * @param type 0 保存 ; 1 导入
     */
    private void saveInfo(int type) {
        // SAVE snapshots the current fields and edit flag into the stored record, keeping the
        // stored branch unless a branch object is held; any exception is swallowed.
        if (type == SAVE) {
            try {
                intoInfo = SPUtils.getIntoInfo();
                LogUtils.d(TAG, "===========saveInfo：保存数据");
                accountNo = getBanknoEditContentValue();
                bankName = getBankNameEditContentValue();
                bankArea = getBankAreaEditContentValue();
                intoInfo.setAccoun_no(accountNo);
                if (StringUtils.isNoEmpty(mOcrResultBankNo)) {
                    intoInfo.setCardAccountNo(mOcrResultBankNo);
                }
                intoInfo.setBank_name(bankName);
                intoInfo.setZh_address(bankArea);
                intoInfo.setCheckIsBankNoEdit(checkIsBankNoEdit);
                if (mBankInfoBody != null) {
                    intoInfo.setZh_name(mBankInfoBody.getBank_name());
                    intoInfo.setCnaps_no(mBankInfoBody.getCnaps_no());
                }
                LogUtils.d(TAG, "=========SPUtils.saveIntoInfo():" + GsonUtil.GsonString(intoInfo));
                SPUtils.saveIntoInfo(intoInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == LOAD) {
            // LOAD restores the fields, branch name and code, and edit flag; a restored non-empty
            // number hides the scan button.
            intoInfo = SPUtils.getIntoInfo();
            if (intoInfo != null) {
                LogUtils.d(TAG, "===========saveInfo：填充数据");
                LogUtils.d(TAG, "=========SPUtils.getIntoInfo():" + GsonUtil.GsonString(intoInfo));
                letStep2IntoBankno.setEditContent(getBankNoFilter(intoInfo.getAccoun_no()));
                setBankNameEditContentValue(intoInfo.getBank_name());
                setBankAreaEditContentValue(intoInfo.getZh_address());
                mZh_name = intoInfo.getZh_name();
                mCnaps_no = intoInfo.getCnaps_no();
                checkIsBankNoEdit = intoInfo.getCheckIsBankNoEdit();
                if (StringUtils.isNoEmpty(getBanknoEditContentValue())) {
                    ivSettlementCardScanbank.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Saves the form fields and the photo list whenever the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveInfo(SAVE);
        saveListData();
    }

    /**
     * Writes the whole datas list back under "ariList"; the entries in datasBank are part of that
     * list.
     */
    private void saveListData() {
        SPUtils.saveList("ariList", datas);
    }


    /**
     * Adds a space after every fourth character: "1234567890" becomes "1234 5678 90". A length
     * divisible by four ends with a space, so "12345678" gives "1234 5678 ". Empty input yields an
     * empty string.
     */
    private String getBankNoFilter(String bankno) {
        if (StringUtils.isEmpty(bankno)) {
            return "";
        }
        try {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bankno.length(); i++) {
                if ((i + 1 ) % 4 == 0 ){
                    buffer.append(bankno.charAt(i));
                    buffer.append(" ");
                }else {
                    buffer.append(bankno.charAt(i));
                }
            }
            return buffer.toString();

        } catch (Exception e) {
            return bankno;
        }
    }

    /**
     * The number without spaces, as sent to the server and compared on focus change.
     */
    private String getBanknoEditContentValue() {
        return letStep2IntoBankno.getEditContent().trim().replace(" ", "");
    }

    /**
     * A back key press saves the photo list and sets the result bundle before the default key
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishToResturn();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishToResturn() {
        saveListData();
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private String getBankNameEditContentValue() {
        return letStep2BankName.getEditContent();
    }


    private void setBankNameEditContentValue(String bankName) {
        letStep2BankName.setEditContent(bankName);
    }

    private String getBankAreaEditContentValue() {
        return letStep2Area.getEditContent();
    }

    private void setBankAreaEditContentValue(String bankArea) {
        letStep2Area.setEditContent(bankArea);
    }

    /**
     * Removing focus from the card field triggers its focus-loss handling when it had focus.
     */
    private void cleanFocus() {
        letStep2IntoBankno.getEditText().clearFocus();
    }

    /**
     * Hides the scan button once isOverOcrTime reports the limit; called on every resume.
     */
    private void toSetScanViewShow() {
        //判断超过上限隐藏扫一扫按钮
        if (isOverOcrTime()) {
            ivSettlementCardScanbank.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        toSetScanViewShow();
    }

    /**
     * 根据图片要求进行处理
     *
     * @param mSelectBody
     */
    public void checkByPhotoOrPic(PhotoInfo.Body mSelectBody) {
        // The entry's photo mode picks the capture path: "1" calls toBaseGetImageData(100), and
        // "2" opens the choice popup anchored on the grid; any other value does nothing.
        String photo = mSelectBody.getPhoto();
        if ("1".equals(photo)) {
            toBaseGetImageData(100);
        } else if ("2".equals(photo)) {
            showChooseImagePopupWindow(IncomeSettlementCerAct.this, sgvIncomeSettlementIntoPhotos, photo, itemId);
        }
    }

    /**
     * Clears everything derived from the old number (bank name, area, branch object, branch name
     * and clearing code) both on screen and in the stored record, which is saved at once so a
     * later load does not restore the old values.
     */
    private void cleaBankCardInfo() {
        LogUtils.d(TAG, "========调用了cleaBankCardInfo():");
        setBankNameEditContentValue("");
        setBankAreaEditContentValue("");
        mBankInfoBody = null;
        mZh_name = "";
        mCnaps_no = "";
        intoInfo.setZh_name(mZh_name);
        intoInfo.setCnaps_no(mCnaps_no);
        intoInfo.setBank_name("");
        intoInfo.setZh_address("");

        intoInfo.setZh_name("");
        intoInfo.setCnaps_no("");
        LogUtils.d(TAG, "=========SPUtils.saveIntoInfo():" + GsonUtil.GsonString(intoInfo));
        SPUtils.saveIntoInfo(intoInfo);
    }

}
