/*
 * Lets a merchant replace the bank card that receives their settlements, then returns to
 * HomeActivity once the server accepts the change. On start it loads the current account details,
 * asks the server which OCR channel to use, and loads a picture captcha. Scanning a card goes one
 * of two ways depending on that channel, either an in-app scanner or a photo upload that the
 * server reads. Both ways fill in the card number and keep a photo of the card. Choosing an area
 * looks up branches and picks one, and an SMS code is requested with the phone number and the
 * picture code. Confirming validates the form and sets `flag`, then reruns the card-number check,
 * whose success callback performs the actual update. State is shared across these callbacks
 * through fields: `flag`, `cnaps_no`, `imageFile`, `cardAccountNo` and `mPicNmaeNet`.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.BaseCheckVerifyAct;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AutoChannelRsBean;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.LFBankCardResult;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener and as the focus listener for the new card number, and fills in
 * the layout, view, event and photo hooks that the BaseCheckVerifyAct base class declares.
 */
public class ChangeCardActivity extends BaseCheckVerifyAct implements View.OnFocusChangeListener, View.OnClickListener {

    private ImageView iv_yhkzm;//银行卡正面照
    /**
     * When true, a successful card-number check goes on to submit the change. Only the confirm
     * button sets it. Other clicks, setBankCardNoData and updateSettleAccountApi itself clear it,
     * so a routine re-check never submits by accident.
     */
    private boolean flag = false;
    /**
     * Shared request map. Every request that uses it first replaces it with a fresh
     * ApiUtil.getParams() map, so no keys carry over from one call to the next.
     */
    private Map<String, String> params;
    /**
     * Branches returned by the last branch lookup; getBranchBankData picks one of them.
     */
    private List<BankInfo.Body> bankList;
    private LeftRightText oldBankNoLrt, usernameLrt, idCardNoLrt, bankNameLrt, bankAreaLrt, zhLrt;
    private TextView btn_commit;
    private LabelEditText newBankNoLet;
    private LabelEditText smsCodeLet;
    private ImageView cautionIv;
    private Button smsCodeBtn;
    private Button confirmBtn;
    /**
     * 60-second countdown with 1-second ticks that keeps the SMS button disabled between requests.
     */
    private CountDownTimer mCountDownTimer;
    private BankInfo.Body bankInfo;
    private AreaSelectView zhAreaPop;
    /**
     * Card number typed or scanned, with spaces removed. It is re-read from the field by
     * checkBankNoApi, getBranchApi and the confirm click before each use.
     */
    private String newBankNo;
    private String bankName;
    /**
     * Set when an SMS code is requested and again on confirm, so the update sends the number that
     * is in the field at confirm time.
     */
    private String phone;
    private String oldBankNo;
    /**
     * Selected city with its last character dropped. The branch lookup does nothing while this is
     * empty, and the branch click asks for an area first.
     */
    private String city;
    private ImageView ivewChangecardCode;
    private EditText et_changecard_phone, etxt_changecard_imagecode, et_changecard_captcha;

    private static final int LF_SCAN_BANK_CARD = 0xA0;
    private static final int LF_SCAN_ID_CARD_FRONT_REQUEST = 100;

    /**
     * OCR channel code from reqAutoChannel. "JSKJ" routes scanning to the in-app scanner and
     * "YLSW" to photo capture plus server upload. Any other value, including the initial empty
     * string, blocks scanning with a toast.
     */
    private String ocr = "";//光学识别 通道

    // 银行卡识别成功后的卡号数据
    private String cardAccountNo;

    /**
     * Name and code of the branch chosen by getBranchBankData. An empty or null `cnaps_no` blocks
     * confirm. Tapping the bank name empties it, and a failed card check sets it to null.
     */
    private String zhName, cnaps_no;
    private String mZh_name = "";
    private String mCnaps_no = "";

    // 从查询支行接口返回的列表中选取的支行
    private BankInfo.Body mBankInfoBody;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_card;
    }

    @Override
    protected void initView() {
        iv_yhkzm = (ImageView) getViewById(R.id.iv_yhkzm);
        oldBankNoLrt = (LeftRightText) getViewById(R.id.lrt_card_no);
        usernameLrt = (LeftRightText) getViewById(R.id.lrt_card_username);
        idCardNoLrt = (LeftRightText) getViewById(R.id.lrt_id_card_no);
        bankNameLrt = (LeftRightText) getViewById(R.id.lrt_account_bank);
        bankAreaLrt = (LeftRightText) getViewById(R.id.lrt_step2_area);
        zhLrt = (LeftRightText) getViewById(R.id.lrt_bank_branch);
        btn_commit = (TextView) getViewById(R.id.btn_commit);
        newBankNoLet = (LabelEditText) getViewById(R.id.let_change_card_no);
        smsCodeLet = (LabelEditText) getViewById(R.id.let_sms_code);
        cautionIv = (ImageView) getViewById(R.id.iv_bank_caution);
        smsCodeBtn = (Button) getViewById(R.id.btn_get_sms_code);
        confirmBtn = (Button) getViewById(R.id.btn_confirm);
        ivewChangecardCode = (ImageView) getViewById(R.id.ivew_changecard_code);
        et_changecard_phone = (EditText) getViewById(R.id.et_changecard_phone);
        etxt_changecard_imagecode = (EditText) getViewById(R.id.etxt_changecard_imagecode);
        et_changecard_captcha = (EditText) getViewById(R.id.et_changecard_captcha);

        // Capped at 11 characters to match the 11-digit pattern checked before SMS requests and on
        // confirm.
        et_changecard_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_changecard_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        // The SMS code field is capped at 6 characters.
        et_changecard_captcha.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_changecard_captcha.setInputType(InputType.TYPE_CLASS_PHONE);

        // All three requests start at once and run asynchronously. The first two each show a
        // progress dialog and dismiss it in their own callbacks.
        showSettleAccountApi();
        reqAutoChannel();//获取OCR通道
        refreshImagecode();
    }

    @Override
    protected void eventOnClick() {
        bankNameLrt.setOnClickListener(this);
        bankAreaLrt.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        zhLrt.setOnClickListener(this);
        smsCodeBtn.setOnClickListener(this);
        cautionIv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Losing focus on the card field triggers onFocusChange, which validates the number and
        // looks up its bank.
        newBankNoLet.getEditText().setOnFocusChangeListener(this);
        newBankNoLet.setInputType(InputType.TYPE_CLASS_PHONE);

        smsCodeLet.setFilter(6);
        smsCodeLet.setInputType(InputType.TYPE_CLASS_PHONE);
        // The popup is created here. onClick creates it again only if it is null.
        zhAreaPop = new AreaSelectView(mContext);
        zhAreaPop.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {

            @Override
            public void onSelected(String value) {
                bankAreaLrt.setRightText(value);
                bankAreaLrt.setRightTextColor(R.color.gray_text_color_banknamearea);
                zhAreaPop.dismiss();
                // Stores the city with its last character dropped, e.g. "ABC" becomes "AB". The
                // branch lookup then starts right away with the new city.
                String citySelected = zhAreaPop.getCitySelected();

                Log.d("bank", " 城市: " + citySelected.substring(0, citySelected.length() - 1));
                city = citySelected.substring(0, citySelected.length() - 1);
                getBranchApi();
            }
        });
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division of the remaining milliseconds, e.g. 45,300 ms left shows (45).
                smsCodeBtn.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Resets the label and re-enables the button. finishCountDownTimer and onStop also
                // call this directly, because cancelling a CountDownTimer does not run onFinish.
                smsCodeBtn.setText("获取验证码");
                smsCodeBtn.setEnabled(true);
            }
        };

        ivewChangecardCode.setOnClickListener(this);

        initSDK();
    }

    private void initSDK() {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only reacts on blur with a non-empty number. `v` is never read, so getAccountBankApi can
        // pass null.
        if (!hasFocus) {
            if (TextUtils.isEmpty(getBanknoEditContentValue())) {
                return;
            }

            checkBankNoApi();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Scanning first ensures storage and camera permissions, then picks the route by OCR
            // channel.
            case R.id.btn_commit://扫描银行卡 按钮
                this.setPermission();
                break;
            case R.id.lrt_account_bank:
                // Re-checks the card to refresh the bank name without submitting. The branch
                // choice is also cleared, so the user must pick the area or branch again before
                // confirm passes.
                flag = false;
                checkBankNoApi();
                zhLrt.setRightText(getResources().getString(R.string.select_branch));
                cnaps_no = "";
                break;
            case R.id.lrt_step2_area:
                // Re-checks the card without submitting, then shows the area picker anchored at
                // the bottom of the screen.
                flag = false;
                checkBankNoApi();
                if (zhAreaPop == null) {
                    zhAreaPop = new AreaSelectView(mContext);
                }
                zhAreaPop.showAtLocation(bankAreaLrt, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.lrt_bank_branch:
                // Re-checks the card, then looks up branches for the chosen city. If no area has
                // been chosen yet, it stops and prompts for one.
                flag = false;
                checkBankNoApi();
                if (TextUtils.isEmpty(city)) {
                    showToast("请选择开户地区!");
                    return;
                }
                getBranchApi();
                break;
            case R.id.iv_bank_caution:
                showToast(mContext.getResources().getString(R.string.branch_caution));
                break;
            case R.id.btn_get_sms_code:
                phone = getChangeCardPhoneValue();
                // The pattern accepts exactly 11 digits starting with 1: an 11-digit string
                // beginning with 1 passes, and a 10-digit one fails.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast("手机号不正确");
                    return;
                }

                if (TextUtils.isEmpty(etxt_changecard_imagecode.getText().toString().trim())) {
                    showToast("图形验证码不能为空");
                    return;
                }

                // The countdown starts before the reply arrives. getCaptchaApi stops it again if
                // the request errors or the server refuses.
                getCaptchaApi();
                smsCodeBtn.setEnabled(false);
                mCountDownTimer.start();
                break;

            case R.id.btn_confirm://更换结算卡
                // Checks run in order: card number, branch code, phone, SMS code, card photo. The
                // first failure shows a toast and stops.
                newBankNo = getBanknoEditContentValue();

                if (!CardTools.getInstance().isBankCardNo(newBankNoLet.getEditContent().trim())) {
                    showToast(getResources().getString(R.string.please_input_zh));
                    return;
                }

                if (TextUtils.isEmpty(cnaps_no)) {
                    showToast(getResources().getString(R.string.select_branch));
                    return;
                }

                phone = et_changecard_phone.getText().toString().trim();
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast(getResources().getString(R.string.please_input_right_phone));
                    return;
                }

                if (TextUtils.isEmpty(et_changecard_captcha.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.input_captcha));
                    return;
                }

                if (imageFile == null) {
                    showToast("请拍银行卡正面照片");
                    return;
                }

                // Nothing is sent here. With `flag` set, the success callback of checkBankNoApi
                // calls updateSettleAccountApi. The button is disabled until a callback re-enables
                // it.
                confirmBtn.setEnabled(false);
                flag = true;
                checkBankNoApi();
                break;
            case R.id.ivew_changecard_code:
                refreshImagecode();
                break;
            default:
                break;
        }
    }


    /**
     * Storage and camera permissions needed before scanning. setPermission asks for all of them if
     * any is missing.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * If any permission is missing, shows an explanation dialog whose positive button requests
     * them under code 100. PermissionGen then calls the method annotated for that code, either
     * doSomething or doFailSomething. The negative button does nothing.
     */
    private void setPermission() {

        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {

            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage));
            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PermissionGen.needPermission(ChangeCardActivity.this, 100,
                            PERMISSIONS
                    );
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {

            doSomething();
        }

    }

    /**
     * Runs when PermissionGen reports the permissions granted, and is also called directly when
     * they were already held.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        nowPath = "sfzzm";
        toScanBankCard();
    }

    /**
     * On refusal, offers to open the system app-details settings screen so the user can grant the
     * permissions by hand.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {

        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();//跳转到设置界面
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                startActivity(intent);

            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void toScanBankCard() {
        checkToCamera();

    }

    /**
     * Simulates the card field losing focus, which runs the same card-number check.
     */
    private void getAccountBankApi() {
        onFocusChange(null, false);
    }


    /**
     * Card photo sent as "cardPic" with the update. It is set by TakeDataByBank on the scanner
     * route or by upLoadPicSuccess on the upload route. While it is null, confirm is blocked.
     */
    File imageFile = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs, then leaves result handling to the base class, which reports photos back
        // through getResultFile.
        LogUtils.d("BaseCheckVerifyAct", "================requestCode::" + requestCode + "=======resultCode::" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }


    private String mfilepath;
    /**
     * Item id handed to the base class capture flows. It also names the saved scan file, giving
     * 11.jpg.
     */
    private int bankCardItemIdVlaue = 11;

    @Override
    public int getItemId() {
        return bankCardItemIdVlaue;
    }

    /**
     * Called by the base class with a captured photo path. The path is kept so upLoadPicSuccess
     * can build `imageFile` from it, and the upload starts right away.
     */
    @Override
    public void getResultFile(int requestCode, String filepath, int itemId) {
        LogUtils.d("BaseCheckVerifyAct", "=====photoType::" + requestCode + "===filepath:" + filepath + "====itemId:" + itemId);

        this.mfilepath = filepath;
        toUpLoadPicData(filepath, itemId);
    }

    /**
     * 使用linkface识别银行卡
     *
     * @param bs
     */
    public void lfParseBankCard(byte[] bs) {


        // Posts raw image bytes with credential headers. A status of "OK" (any letter case, since
        // it is upper-cased first) stores the recognised digits in `cardAccountNo`. Any other
        // status, a parse failure, or a request failure leaves it empty.
        showProgressDialog();
        try {
            Map<String, String> heraMap = new HashMap<>();
            heraMap.put("api_id", "YOUR_API_ID");
            heraMap.put("api_secret", "YOUR_API_SECRET");
            OkHttpClientManager.postAsyn(ApiUtil.linkface_url, null, null, bs, heraMap,
                    new OkHttpClientManager.ResultCallback<String>() {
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

                                LFBankCardResult lfBankCardResult = gson.fromJson(response, LFBankCardResult.class);
                                // A missing status would throw here, and the catch below then
                                // clears `cardAccountNo`.
                                if ("OK".equals(lfBankCardResult.getStatus().toUpperCase())) {
                                    cardAccountNo = lfBankCardResult.getNum_item().getDigit_content();
                                } else {
                                    showToast("识别银行卡失败");
                                    cardAccountNo = "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                cardAccountNo = "";
                            }
                        }
                    }, ApiUtil.linkface_url);
        } catch (Exception e) {

            e.printStackTrace();
            dismissProgressDialog();
            cardAccountNo = "";
        }

    }


    Bundle mBundle = null;
    String temp = null;
    String nowPath = "";
    File imgFile = null;
    /**
     * Folder under the SD card path where scanned card images are written. onStart creates it if
     * it is absent.
     */
    File fileCamera = null;


    /**
     * 获取结算卡信息
     */
    public void showSettleAccountApi() {
        // Loads the current settlement account for this merchant. On success it fills the old
        // number (masked), the holder name and the ID number. updateSettleAccountApi later reads
        // the name and ID number back from these views. If the server refuses, the activity shows
        // the error and closes.
        showProgressDialog();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.show_settlement_account, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject heardJson = jsonObject.getJSONObject("header");
                    if (heardJson.getBoolean("succeed")) {
                        JSONObject bodyJson = jsonObject.getJSONObject("body");
                        oldBankNo = bodyJson.getString("account_no");
                        // The view shows the masked number, while the full number stays in
                        // `oldBankNo`.
                        oldBankNoLrt.setRightText(CardTools.hideCardNumWithStar(oldBankNo));
                        usernameLrt.setRightText(bodyJson.getString("name"));
                        idCardNoLrt.setRightText(bodyJson.getString("id_card_no"));
                    } else {
                        String errMsg = heardJson.getString("errMsg");
                        showToast(errMsg);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.show_settlement_account);
    }

    /**
     * Hides the keyboard, then sends the number to the server only if it is non-empty and passes
     * CardTools.isBankCardNo. The reply body is the bank name. Both callbacks re-enable confirm.
     * An empty or invalid number returns before any request, so confirm is not re-enabled on that
     * path.
     */
    public void checkBankNoApi() {
        ABAppUtil.hideSoftInput(this);
        newBankNo = getBanknoEditContentValue();
        if (TextUtils.isEmpty(newBankNo)) {
            return;
        }

        if (!CardTools.getInstance().isBankCardNo(newBankNo)) {
            showToast("请输入有效的银行卡号");
            return;
        }

        params = ApiUtil.getParams();
        params.put("settleAccountNo", newBankNo);
        OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
                confirmBtn.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                confirmBtn.setEnabled(true);
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject heardJson = jsonObject.getJSONObject("header");
                    if (heardJson.getBoolean("succeed")) {
                        Log.d("bank", " 开户行: " + jsonObject.getString("body"));
                        bankNameLrt.setRightText(jsonObject.getString("body"));
                        // This is how the confirm click chains into the actual submission.
                        if (flag) {
                            updateSettleAccountApi();
                        }
                    } else {
                        String errMsg = heardJson.getString("errMsg");
                        zhLrt.setRightText(getResources().getString(R.string.select_branch));
                        // Clearing the branch code makes confirm fail its branch check until a new
                        // branch is chosen; TextUtils.isEmpty treats null as empty.
                        cnaps_no = null;
                        bankNameLrt.setRightText("");
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Needs both a card number and a city. The reply is parsed straight into BankInfo, and its
     * branch array goes to getBranchBankData.
     */
    private void getBranchApi() {

        newBankNo = getBanknoEditContentValue();

        if (TextUtils.isEmpty(newBankNo) || TextUtils.isEmpty(city)) {
            return;
        }

        showProgressDialog();
        params = ApiUtil.getParams();
        params.put("cityName", city);
        params.put("account_no", newBankNo);
        OkHttpClientManager.postAsyn(ApiUtil.get_branch, params, new OkHttpClientManager.ResultCallback<BankInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(BankInfo bankInfo) {
                dismissProgressDialog();
                if (bankInfo == null) {
                    return;
                }
                if (!bankInfo.getHeader().getSucceed()) {
                    showToast(bankInfo.getHeader().getErrMsg());
                    return;
                }

                BankInfo.Body[] body = bankInfo.getBody();
                bankList = Arrays.asList(body);

                getBranchBankData();
            }
        });

    }

    /**
     * 筛选出名称含“分行”的支行
     */
    private List<BankInfo.Body> checkFHangList(List<BankInfo.Body> listInfos) {
        // Keeps branches whose name contains "分行", in their original order. An input with no such
        // names gives an empty list.
        List<BankInfo.Body> checkList = new ArrayList<>();
        for (BankInfo.Body body : listInfos) {
            if (body.getBank_name().contains("分行")) {
                checkList.add(body);
            }
        }
        return checkList;
    }

    /**
     * Returns a value between min and max, both included: min 0 and max 4 gives nextInt(5), i.e. 0
     * to 4. With min and max both 0 it always returns 0.
     */
    private int getRundomNum(int min, int max) {
        Random rand = new Random();

        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }


    /**
     * Requests the SMS code. The request carries the phone, a fixed type and service type, an MD5
     * hmac over the phone plus a fixed suffix, the typed picture code, and the `uuid` that ties
     * that code to the captcha image. On failure the countdown is stopped so the button works
     * again.
     */
    public void getCaptchaApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("type", "100060");
        params.put("service_type", "1");
        params.put("hmac", Md5.encode(phone + "YOUR_HMAC_SALT"));
        params.put("pic_code", getImageCodeValue());
        // Must be the same `uuid` used to load the captcha image. refreshImagecode replaces it, so
        // a code typed for an older image is sent with the wrong key.
        params.put("key", uuid);

        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String data, Exception error) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String data) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject heardJson = jsonObject.getJSONObject("header");
                    boolean succeed = heardJson.getBoolean("succeed");

                    if (succeed) {
                        showToast("获取验证码成功");
                    } else {
                        String errMsg = heardJson.getString("errMsg");
                        showToast(errMsg);
                        finishCountDownTimer();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * cancel() alone stops the ticks but leaves the button disabled. Calling onFinish() restores
     * the label and enables it.
     */
    private void finishCountDownTimer() {
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    private void updateSettleAccountApi() {


        if (imageFile == null) {
            showToast("请扫描银行卡正面");
        }
        showProgressDialog();
        // Cleared so that later card re-checks, such as those from field blur or scans, do not
        // submit again.
        flag = false;
        Map<String, String> params = ApiUtil.getParams();
        Map<String, String> map = new HashMap<>();
        map.put("cardNo", newBankNo);
        map.put("mobileNo", phone);
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("verifyCode", getSMSCodeValue());
        // Upper-cased so a trailing lower-case x in the ID number is sent as X.
        map.put("idCred", idCardNoLrt.getRighText().toUpperCase());
        map.put("name", usernameLrt.getRighText());
        map.put("bankName", zhName);
        map.put("zhAddress", bankAreaLrt.getRighText());
        map.put("cnapsNo", cnaps_no);
        map.put("cardAccountNo", cardAccountNo);
        map.put("picName", mPicNmaeNet);
        map.put("channelCode", ocr);
        map.put("newVersion", "1");
        String temp = "";
        // Joins the fields as key=value& pairs, e.g. a=1 and b=2 give "a=1&b=2&" with a trailing
        // &. The pair order follows HashMap iteration, not insertion order. AllUtils.setReqParam
        // receives both this string and the map, and its result becomes the "data" parameter.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            temp = temp + entry.getKey() + "=" + entry.getValue() + "&";
        }
        params.put("data", AllUtils.setReqParam(temp, map));
        params.put("type", "100060");

        try {
            // Multipart post that attaches `imageFile` under the name "cardPic" next to the form
            // parameters. The reply is parsed into JsonHeader.
            OkHttpClientManager.postAsyn(ApiUtil.update_settlement_account, imageFile, "cardPic", params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                    confirmBtn.setEnabled(true);
                }

                @Override
                public void onResponse(JsonHeader jsonHeader) {
                    dismissProgressDialog();
                    confirmBtn.setEnabled(true);
                    LogUtils.d("result = " + jsonHeader.toString());
                    LogUtils.d("updateSettleAccount : changeCard = " + jsonHeader.getHeader().getErrMsg());
                    if (jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        // Brings up HomeActivity with the activities above it cleared. This one
                        // then finishes, so back does not return to the form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }

                }
            }, ApiUtil.update_settlement_account);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.network_err));
            confirmBtn.setEnabled(true);
        }
    }


    /**
     * Builds a string of `max` random digits, each 0 to 8 because nextInt(9) excludes 9, e.g. max
     * 3 can give "507". A max of 0 or less gives "".
     */
    public static String createRandom(int max) {
        String result = "";
        Random rand = new Random();
        for (int i = 0; i < max; i++) {
            result += rand.nextInt(9);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 存储本地文件夹目录路径
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, "albeza");
        // Runs on every start, so the folder exists before TakeDataByBank writes into it.
        if (!fileCamera.exists()) {
            fileCamera.mkdirs();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen resets the SMS button, so on return it is enabled and shows its
        // plain label.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    private void checkToCamera() {
        // Routes scanning by the channel from reqAutoChannel. Code 100 on the YLSW route goes to
        // the base class capture, which reports back through getResultFile.
        if ("JSKJ".equals(ocr)) {
            toOcrNext();
        } else if ("YLSW".equals(ocr)) {
            toBaseGetImageData(100);
        } else {
            showToast("OCR暂无可用通道！");
        }
    }

    private void toOcrNext() {
        // Starts the base class scanner for the bank-card item. Only bank-card results are acted
        // on; the ID-card callback is left empty.
        toLFNextStep(bankCardItemIdVlaue, new OnIncomePhotoByJSListener() {

            @Override
            public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData item,
                                                 Bitmap bitmap, Bitmap bankBitmap) {
                TakeDataByBank(itemId, item, bitmap, bankBitmap);
            }

            @Override
            public void onPhotoIdCardItemClick(int itemId, IDCardViewData item, Bitmap bimap) {
            }


        });
    }

    private String mOcrResultBankNo = "";
    private String mOcrResultBankName = "";
    private String mPicNmaeNet = "";

    /**
     * 绑定银行卡返回
     */
    private void TakeDataByBank(int itemId, LFBankCardViewData item, Bitmap bitmap, Bitmap bankBitmap) {
        // Cleared first so a failed recognition leaves no old number behind to pass the upload or
        // update.
        cardAccountNo = "";

        LogUtils.d("BaseCheckVerifyAct", "========TakeDataByBank::" + GsonUtil.GsonString(item));
        if (item != null) {
            if (item != null) {
                mOcrResultBankNo = item.getNumber();
                mOcrResultBankName = item.getBankName();
            }

            if (StringUtils.isEmpty(mOcrResultBankNo)) {
                showToast("图片识别失败，请重试！");
                return;
            }
            cardAccountNo = mOcrResultBankNo;
            String bankNo = mOcrResultBankNo;
            // Filling the field also runs a card check without submitting, which shows the bank
            // name.
            setBankCardNoData(bankNo, mOcrResultBankName);
            // The recognised card image is saved as fileCamera/<itemId>.jpg as a full-quality
            // JPEG. With the fixed item id 11, each scan overwrites 11.jpg. It is then shown in
            // the preview and becomes the photo sent on confirm.
            if (bitmap != null) {
                if (TextUtils.isEmpty(String.valueOf(itemId))) {
                    imageFile = new File(fileCamera, new Date().getTime() + ".jpg");
                } else {
                    imageFile = new File(fileCamera, itemId + ".jpg");
                }
                try {
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    iv_yhkzm.setImageBitmap(bitmap);


                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("BaseCheckVerifyAct", "========TakeDataByBank::" + e.toString());
                }
            }
        }


    }

    /**
     * Asks which OCR channel to use for this user's phone, sending empty merchant and bp ids.
     * ChannelUtil chooses between the primary and spare channels, and the result goes into `ocr`.
     * A refusal shows the server message and leaves `ocr` empty, which blocks scanning.
     */
    private void reqAutoChannel() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", "");
        params.put("bpId", "");
        params.put("mobilephone", UserData.getInstance().getPhone());
        NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String data, Exception error) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String data) {
                LogUtils.d("===reqAutoChannel() response  : " + data);
                dismissProgressDialog();
                try {
                    AutoChannelRsBean autoChannelRsBean = GsonUtil.GsonToBean(data, AutoChannelRsBean.class);
                    if (autoChannelRsBean != null) {
                        if (autoChannelRsBean.getHeader().isSucceed() && autoChannelRsBean.getBody() != null) {
                            AutoChannelRsBean.BodyBean bodyBean = autoChannelRsBean.getBody();
                            ocr = bodyBean.getOcr();//识别通道
                            String ocr_spare = bodyBean.getOcr_spare();
                            ocr = ChannelUtil.getCheckOcrChannel(ocr, ocr_spare);

                            LogUtils.d("BaseCheckVerifyAct", "============reqAutoChannel() 获取到的ocr 通道：" + ocr);

                        } else {
                            showToast(autoChannelRsBean.getHeader().getErrMsg());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.network_err));
                }
            }
        });
    }


    private String uuid = "";

    /**
     * Makes a new `uuid`, formats it and "ACNUM" into the captcha URL, and loads the image.
     * getCaptchaApi sends the same `uuid` so the server can match the typed code to this image.
     */
    private void refreshImagecode() {

        uuid = Utils.getUUID();
        String url = String.format(OkHttpClientManager.getInstance().changeUrl(ApiUtil.API_HOST_URL) + ApiUtil.card_createpiccode_url, uuid, "ACNUM");
        LogUtils.d("BaseCheckVerifyAct", "==refreshImagecode: url:" + url);

        ImageLoaderUtils.loadBackground(url, ivewChangecardCode, 0, 0);

    }

    private void setBanknoEditContentValue(String content) {
        // The number is passed through StringUtils.getBankNoFilter before display.
        newBankNoLet.setEditContent(StringUtils.getBankNoFilter(content));
    }

    private String getBanknoEditContentValue() {
        // Strips spaces so formatted input is sent as digits, e.g. "1234 5678 9012" becomes
        // "123456789012".
        return newBankNoLet.getEditContent().trim().replace(" ", "");
    }

    /**
     * 从查询到的支行中选取一个
     */
    private void getBranchBankData() {
        // Picks one branch at random, preferring those whose name contains "分行". For example, with
        // 5 branches of which 2 match, the pick is index 0 or 1 of those 2. The name and code are
        // stored for the update. An empty list only shows a toast and keeps the previous choice.
        if (StringUtils.checkListIsNoEmpty(bankList)) {
            List<BankInfo.Body> fList = checkFHangList(bankList);
            if (StringUtils.checkListIsNoEmpty(fList)) {
                int rundomNum = getRundomNum(0, fList.size() - 1);
                mBankInfoBody = fList.get(rundomNum);
            } else {
                int rundomNum = getRundomNum(0, bankList.size() - 1);
                mBankInfoBody = bankList.get(rundomNum);
            }

            LogUtils.d("BaseCheckVerifyAct", "=====getBranchApi()::mBankInfoBody::" + GsonUtil.GsonString(mBankInfoBody));
            if (mBankInfoBody != null) {
                zhName = mBankInfoBody.getBank_name();
                cnaps_no = mBankInfoBody.getCnaps_no();

                LogUtils.d("BaseCheckVerifyAct", "==zhName::" + zhName + "=======cnaps_no::" + cnaps_no);

            }

        } else {
            showToast("该地区找不到该开户银行");
        }
    }

    private Map<String, String> getParamsBySpare() {
        Map<String, String> heraMap = ApiUtil.getParams();
        LogUtils.d("BaseCheckVerifyAct", "===========getParamsBySpare():ocr:" + ocr + "=======itemId");
        // Phone and channel code are added only when the base class's isCheckUpLoadPic accepts the
        // current channel.
        if (isCheckUpLoadPic(ocr)) {
            heraMap.put("mobilephone", UserData.getUserDataInSP().getPhone());
            heraMap.put("ocrChannelCode", ocr);
        }
        LogUtils.d("BaseCheckVerifyAct", "===========getParamsBySpare()::" + GsonUtil.GsonString(heraMap));
        return heraMap;
    }

    private void toUpLoadPicData(final String filepath, final int itemId) {
        showProgressDialog();

        // Uploads the captured file as the "file" part. Success goes to upLoadPicSuccess, which
        // decides whether the photo is accepted.
        NetUtil.getInstance().UpLoadPicToNet(getParamsBySpare(), filepath, "file", new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String data, Exception error) {
                dismissProgressDialog();
                showToast(getString(R.string.exception_getdata));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("BaseCheckVerifyAct", "=======UpLoadPicToNet---response::" + response);
                dismissProgressDialog();
                upLoadPicSuccess(filepath, itemId, 0, response);

            }
        });
    }

    /**
     * If the body is an object, the channel qualifies and the base class accepts the item, the
     * file name comes from the body. For the bank-card item, the recognised accountNo also fills
     * the card field. Otherwise the whole body string is used as the file name. Parsing errors are
     * only logged.
     */
    private void upLoadPicSuccess(String filepath, int itemId, int fileType, String response) {
        LogUtils.d("BaseCheckVerifyAct", "===========upLoadPicSuccess::" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject header = jsonObject.getJSONObject("header");
            boolean succeed = header.getBoolean("succeed");
            String msg = header.getString("errMsg");
            if (succeed) {

                String fileName = "";
                if (jsonObject.has("body")) {

                    if (jsonObject.opt("body") instanceof JSONObject && isCheckUpLoadPic(ocr)) {

                        //进行银行卡识别操作
                        if (isYsOcrUpLoadPicCheckResponse(itemId)) {
                            JSONObject body = jsonObject.optJSONObject("body");
                            fileName = body.optString("fileName");
                            if (StringUtils.isNoEmpty(fileName)) {
                                //银行卡 身份证
                                if (isBankCard(itemId)) {
                                    String accountNo = body.optString("accountNo");
                                    mOcrResultBankNo = accountNo;
                                    cardAccountNo = mOcrResultBankNo;
                                    if (StringUtils.isNoEmpty(accountNo)) {
                                        setBankCardNoData(mOcrResultBankNo, "");
                                    }
                                } else if (isIdCardFront(itemId)) {
                                }
                            }
                        } else {
                            fileName = jsonObject.optString("body");
                        }
                    } else {
                        fileName = jsonObject.optString("body");
                    }

                    // A photo is accepted only with both a server file name and a card number. The
                    // number may come from this reply or from earlier. Acceptance sets `imageFile`
                    // from the kept path, stores the file name as picName for the update, shows
                    // the preview and hides the scan button.
                    if (StringUtils.isNoEmpty(fileName) && StringUtils.isNoEmpty(cardAccountNo)) {
                        imageFile = FileUtil.createFile(mfilepath);
                        mPicNmaeNet = fileName;
                        ImageLoaderUtil.LoadImageByLocalFile(this, filepath, iv_yhkzm, R.drawable.bank_card_img);

                        btn_commit.setVisibility(View.GONE);
                    } else {
                        showToast("上传图片识别失败，请重试");
                    }

                }
            } else {
                showToast(msg);
            }

        } catch (Exception e) {
            LogUtils.d("BaseCheckVerifyAct", "=======UpLoadPicToNet---.toString()::" + e.toString());
        }
    }

    /**
     * Ignores an empty number. Otherwise it fills the field and runs a check with `flag` cleared,
     * so the bank name refreshes without submitting.
     */
    private void setBankCardNoData(String cardNo, String bankName) {
        if (StringUtils.isNoEmpty(cardNo)) {
            setBanknoEditContentValue("" + cardNo);
            flag = false;
            checkBankNoApi();
        }
    }


    /**
     * These getters return trimmed field text and are read at request time, so edits made after
     * validation are still picked up.
     */
    private String getChangeCardPhoneValue() {
        return et_changecard_phone.getText().toString().trim();
    }

    private String getImageCodeValue() {
        return etxt_changecard_imagecode.getText().toString().trim();
    }

    private String getSMSCodeValue() {
        return et_changecard_captcha.getText().toString().trim();
    }


}
