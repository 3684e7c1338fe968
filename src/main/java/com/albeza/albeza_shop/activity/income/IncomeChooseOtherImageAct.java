/*
 * Shows one photo item of an income application, lets the user take or pick an image for it, and
 * hands the resulting file path back to the screen that launched it. initView reads the item and
 * OCR settings from the launch extras, fills the title and remark, and loads the preview from a
 * local file, an example URL or a built-in placeholder. The camera button opens either the card
 * recognition flow or the inherited ordinary capture, and recognized ID or bank card images are
 * saved as JPEG files under the photo directory. The capture paths end in setReturnResultData,
 * which fills the shared bundle, sets RESULT_OK and finishes the screen. A separate upload helper
 * sends a file to the server and reads the stored file name and OCR fields from the JSON reply.
 */
package com.albeza.albeza_shop.activity.income;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.LFBankCardViewData;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 其他可选择上传照片项
 *
 */
public class IncomeChooseOtherImageAct extends BaseCheckVerifyAct implements View.OnClickListener {
    public static final String TAG = "IncomeChooseOtherImageAct";

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_income_chooseimage_photo)
    TextView tvIncomeChooseimagePhoto;
    @BindView(R.id.icon_income_chooseimage_content)
    ImageView iconIncomeChooseimageContent;
    @BindView(R.id.tv_income_chooseimage_type)
    TextView tvIncomeChooseimageType;
    @BindView(R.id.tv_income_chooseimage_desc1)
    TextView tvIncomeChooseimageDesc1;
    @BindView(R.id.tv_income_chooseimage_desc2)
    TextView tvIncomeChooseimageDesc2;
    @BindView(R.id.tv_income_chooseimage_desc3)
    TextView tvIncomeChooseimageDesc3;
    @BindView(R.id.tv_income_chooseimage_desc_content)
    LinearLayout tvIncomeChooseimageDescContent;
    @BindView(R.id.btn_income_chooseimage_into_camera)
    Button btnIncomeChooseimageIntoCamera;
    @BindView(R.id.btn_income_chooseimage_into_album)
    Button btnIncomeChooseimageIntoAlbum;

    /**
     * Directory that receives recognition images. initView sets it to ABFileUtil.SD_CARD_PATH plus
     * getPhotoPath(), so it stays null if initView returns early.
     */
    private File fileCamera;

    private PhotoInfo.Body mBody;
    private String photo;//是否允许从相册获取照片
    private String itemName;//标题
    private String remarks;//规则描述
    private String exampleUrl;//示例图片
    private int itemId;//图片id
    /**
     * Position of this item in the caller's list, read from key_choose_position and sent back
     * unchanged with the result.
     */
    private int index;
    private int pisition;
    private String filepath;
    /**
     * Copy of the item id, used only to pick the placeholder in getDefaultPic.
     */
    private int defaultPic;
    private int mOcrTimesFlag;
    @BindView(R.id.tv_item_remark)
    TextView tvItemRemark;
    @BindView(R.id.ll_button)
    LinearLayout llButton;
    /**
     * Item ids in the same order as defaultImage: the id at index i selects the placeholder at
     * index i, so both arrays must keep their ten entries in step.
     */
    private int[] paiXu = {9, 10, 8, 11, 12, 13, 30, 14, 23, 27};// 排序
    /**
     * Placeholder drawables. Index 0 also serves any item id that is not found in paiXu.
     */
    private int[] defaultImage = {
            R.mipmap.icon_income_idcard_front,
            R.mipmap.icon_income_idcard_back,
            R.mipmap.icon_income_idcard_hander,
            R.mipmap.icon_income_bankcard_front,
            R.mipmap.income_yyzz_exa_big,
            R.mipmap.income_mtz_exa_big,
            R.mipmap.income_dphyz_exa_big,
            R.mipmap.income_dnz_exa_big,
            R.mipmap.income_khxkz_exa_big,
            R.mipmap.income_dnsyt_big
    };
    private String autoMbpChannel = "";//自动化审批渠道
    private String autoMbpChannel_spare = "";
    private String ocr = "";//自动化审批渠道OCR
    private String ocr_spare = "";
    private String authAcqCode = "";


    public int choosePosition;


    /*--是否已成功上传图片--*/
    private boolean isOverUploadPic = false;


    /**
     * Bank card number and bank name from the last recognition result. They are sent back only for
     * bank-card items on the JSKJ channel.
     */
    private String mBankCardNo = "";
    private String mBankCardName = "";


    /**
     * Name and number from the last ID-card recognition. They are sent back only for the item that
     * isIdCardFront accepts.
     */
    private String idcardname = "";
    private String idcardno = "";

    /**
     * Reassigned on every recognition result. The name comes from the item id, so a retake of the
     * same item overwrites the earlier file.
     */
    File imgFile = null;//OCR识别后保存的图像文件


    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_choose_other_image;
    }


    /**
     * Reads the launch extras and fills the screen. If the serialized PhotoInfo.Body is missing,
     * it returns before any title, preview, remark or photo directory is set.
     */
    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        ocr = bundle.getString("ocr", "");
        autoMbpChannel = bundle.getString("tag", "");
        authAcqCode = bundle.getString("authAcqCode", "");
        index = bundle.getInt("key_choose_position");
        mBody = (PhotoInfo.Body) bundle.getSerializable("income_choose_photoinfo");
        if (null == mBody) {
            return;
        }
        itemName = mBody.getItem_name();
        photo = mBody.getPhoto();
        remarks = mBody.getRemark();
        LogUtils.d(TAG, "========remarks::" + remarks);
        exampleUrl = mBody.getPhoto_address();
        itemId = mBody.getItem_id();
        filepath = mBody.getFilaPath();// 获取存本地地址
        defaultPic = mBody.getItem_id();

        //控制控件的状态
        if ("1".equals(photo)) {
            // A photo flag of "1" hides and disables the album option, which leaves only the
            // camera.
            btnIncomeChooseimageIntoAlbum.setVisibility(View.GONE);
            btnIncomeChooseimageIntoAlbum.setEnabled(false);
        }
        if (!TextUtils.isEmpty(itemName)) {
            titleBar.setTitleText(itemName);
            tvIncomeChooseimageType.setText("" + itemName);
        }
        //加载展示图片
        setImageViewData();
        // The directory is SD_CARD_PATH/albeza. mkdirs also creates any missing parent
        // directories.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        if (!fileCamera.exists()) {
            fileCamera.mkdirs();// 创建照片的存储目录
        }
        if (StringUtils.isNoEmpty(remarks)) {
            tvItemRemark.setText(remarks);
        }
    }

    //加载图片
    private void setImageViewData() {
        // The preview tries a saved local file first, then the server example, then the
        // placeholder. Each load gets the same item-based placeholder from getDefaultPic.
        if (StringUtils.isNoEmpty(filepath)) {//存在本地文件
            ImageLoaderUtil.LoadImageByLocalFile(this,
                    filepath, iconIncomeChooseimageContent,
                    getDefaultPic(defaultPic));
        } else if (StringUtils.isNoEmpty(exampleUrl)) {//服务器请求例图
            ImageLoaderUtil.LoadImageByNetUrl(this, exampleUrl,
                    iconIncomeChooseimageContent,
                    getDefaultPic(defaultPic));
        } else {//设置默认图片
            ImageLoaderUtil.LoadImageRes(this, iconIncomeChooseimageContent, getDefaultPic(defaultPic));
        }
    }


    @Override
    protected void eventOnClick() {
        // Both buttons route to onClick. The album button is still registered when initView has
        // disabled it, but a disabled button delivers no clicks.
        btnIncomeChooseimageIntoCamera.setOnClickListener(this);
        btnIncomeChooseimageIntoAlbum.setOnClickListener(this);
    }


    /**
     * Gives the base class the id of the item this screen is handling.
     */
    @Override
    public int getItemId() {
        return itemId;
    }

    /**
     * Callback from the inherited capture or album flow. It stores the new path and returns it to
     * the caller at once, which finishes this screen. The log prints the previous path because the
     * field is replaced on the next line.
     */
    @Override
    public void getResultFile(int photoType, String filepath, int itemId) {
        LogUtils.d(TAG, "=====photoType::" + photoType + "===filepath:" + this.filepath + "====itemId:" + itemId);
        this.filepath = filepath;
        setReturnResultData(filepath, itemId, index);//最终返回的数据
    }

    /**
     * Subdirectory name under ABFileUtil.SD_CARD_PATH used to build fileCamera.
     */
    @Override
    public String getPhotoPath() {
        return "albeza";
    }


    /**
     * Starts from the common API parameters. The phone number and the OCR channel are added only
     * when the inherited upload check accepts the channel, this item's response is checked, and
     * the OCR count is not exhausted; otherwise the common set is sent unchanged.
     */
    private Map<String, String> getParamsBySpare() {
        Map<String, String> params = ApiUtil.getParams();
        if (isCheckUpLoadPic(ocr)) {//计数判断
            if (isYsOcrUpLoadPicCheckResponse(itemId) && !isOverOcrTime()) {//指定项
                params.put("mobilephone", UserData.getUserDataInSP().getPhone());
                params.put("ocr", ocr);
            }
        }
        LogUtils.d(TAG, "======getParamsBySpare():" + GsonUtil.GsonString(params));
        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind looks up IncomeChooseOtherImageAct_ViewBinding and fills every
        // @BindView field of this activity.
        ButterKnife.bind(this);
    }

    /**
     * Searches paiXu in order for the item id; the matching index selects from defaultImage, and
     * an id not in the table falls back to index 0. Example: id 8 sits at index 2 and gives
     * icon_income_idcard_hander, while id 99 gives icon_income_idcard_front.
     */
    private int getDefaultPic(int defPic) {
        int position = 0;
        int length = paiXu.length;
        for (int i = 0; i < length; i++) {
            if (defPic == paiXu[i]) {
                position = i;
                break;
            } else {
                position = 0;
            }
        }
        return defaultImage[position];
    }

    @Override
    public void onClick(View v) {
        // The album button passes request code 101 to the inherited image helper. The camera path
        // passes 100 unless recognition takes over.
        switch (v.getId()) {
            case R.id.btn_income_chooseimage_into_album:
                toBaseGetImageData(101);
                break;
            case R.id.btn_income_chooseimage_into_camera:
                checkToCamera();
                break;
            default:
                break;
        }
    }

    /**
     * 选择OCR识别或普通拍照
     */
    private void checkToCamera() {
        // The recognition flow runs only for item ids 9, 10 and 11 on the JSKJ channel while the
        // OCR count is not exceeded. Every other case falls back to ordinary capture with code
        // 100.
        if (isOcrByItemId(itemId)) {//属于OCR识别项
            if (isJSKJByOcrChannel()) {//判断联动
                if (!isOverOcrTime()) {//判断是否超过OCR调用次数
                    toOcrNext();
                } else {
                    toBaseGetImageData(100);
                }
            } else {
                toBaseGetImageData(100);
            }
        } else {
            toBaseGetImageData(100);
        }
    }

    private void toOcrNext() {
        // The listener receives recognition results from the inherited step and sends ID-card
        // results to TakeData and bank-card results to TakeDataByBank.
        toLFNextStep(itemId,new OnIncomePhotoByJSListener(){
            @Override
            public void onPhotoIdCardItemClick(int itemId, IDCardViewData idCardViewData, Bitmap nIDCityImageBt) {
                TakeData(itemId,idCardViewData, nIDCityImageBt);
            }

            @Override
            public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData lfBankCardViewData, Bitmap bitmap, Bitmap faceBitmap) {
                TakeDataByBank(itemId, lfBankCardViewData, bitmap,faceBitmap);
            }
        });
    }

    /**
     * Saves a recognized ID-card image and returns it, but only when both the data and the bitmap
     * are non-null. The name and number are kept for setReturnResultData. The bitmap is written as
     * JPEG at quality 90 to fileCamera/<itemId>.jpg (item 9 gives 9.jpg) and then recycled, so it
     * must not be drawn afterwards.
     */
    private void TakeData(int itemId, IDCardViewData idCardViewData, Bitmap nIDCityImageBt) {
        if (null != idCardViewData && null != nIDCityImageBt) {
            idcardname = idCardViewData.getStrName();
            idcardno = idCardViewData.getStrID();
            if (TextUtils.isEmpty(String.valueOf(itemId))) {
                imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
            } else {
                imgFile = new File(fileCamera, itemId + ".jpg");
            }
            FileOutputStream OutImage = null;
            try {
                OutImage = new FileOutputStream(imgFile);
                nIDCityImageBt.compress(Bitmap.CompressFormat.JPEG, 90, OutImage);
                OutImage.flush();
                OutImage.close();
                if (null != nIDCityImageBt && !nIDCityImageBt.isRecycled()) {
                    nIDCityImageBt.recycle();
                }
                filepath = imgFile.getPath();
                setReturnResultData(filepath, itemId, index);//最终返回的数据
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                OkHttpClientManager.closeQuietly(OutImage);
            }
        }
    }

    /**
     * Follows the same save-and-return path for bank cards. The card number and bank name are
     * stored as soon as the data is non-null, even when the image is null and nothing is written
     * or returned. The file is named after the position argument, which the listener fills with
     * the item id.
     */
    private void TakeDataByBank(int position, LFBankCardViewData lfBankCardViewData, Bitmap bankCard, Bitmap faceBitmap) {
        LogUtils.d(TAG, "========TakeDataByBank::" + GsonUtil.GsonString(lfBankCardViewData));
        if (null != lfBankCardViewData) {
            mBankCardNo = lfBankCardViewData.getNumber();
            mBankCardName = lfBankCardViewData.getBankName();
            if (null != bankCard) {
                if (TextUtils.isEmpty(String.valueOf(position))) {
                    imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
                } else {
                    imgFile = new File(fileCamera, position + ".jpg");
                }
                FileOutputStream OutImage = null;
                try {
                    OutImage = new FileOutputStream(imgFile);
                    bankCard.compress(Bitmap.CompressFormat.JPEG, 90, OutImage);
                    OutImage.flush();
                    OutImage.close();
                    if (null != bankCard && !bankCard.isRecycled()) {
                        bankCard.recycle();
                    }
                    filepath = imgFile.getPath();
                    setReturnResultData(filepath, position, index);//最终返回的数据
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "========TakeDataByBank::" + e.toString());
                } finally {
                    OkHttpClientManager.closeQuietly(OutImage);
                }
            }
        }
    }

    /**
     * 判断是否惊数
     *
     * @return
     */
    private boolean isJSKJByOcrChannel() {
        // Comparing from the constant makes a null channel return false rather than throw.
        if ("JSKJ".equals(ocr)) {
            return true;
        }
        return false;
    }

    private int mOcrRealTiems = 0;// OCR有效使用次数


    /**
     * Uploads the image under the part name "file" with the parameters from getParamsBySpare. A
     * network error dismisses the progress dialog and shows a generic error toast; any response
     * goes to upLoadPicSuccess.
     */
    private void toUpLoadPicData(final String filepath, final int itemId) {
        NetUtil.getInstance().UpLoadPicToNet(getParamsBySpare(),
                filepath, "file", new NetUtil.NetCallback<String>() {
                    @Override
                    public void onError(String msg, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.exception_getdata));
                    }

                    @Override
                    public void onResponse(String result) {
                        upLoadPicSuccess(filepath, itemId, index, result);
                    }
                });
    }

    /**
     * Expects a reply shaped as {header:{succeed, errMsg}, body}. A missing header or errMsg
     * throws and ends in the catch toast. When succeed is false, errMsg is shown; when it is true
     * but there is no body key, nothing happens.
     */
    private void upLoadPicSuccess(String filepath, int itemId, int index, String result) {
        LogUtils.d(TAG, "=======upLoadPicSuccess:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject header = jsonObject.getJSONObject("header");
            boolean succeed = header.getBoolean("succeed");
            String errMsg = header.getString("errMsg");
            if (succeed) {
                if (jsonObject.has("body")) {
                    String modePicName = "";
                    Object body = jsonObject.opt("body");
                    // An object body is read as structured data only when the OCR checks pass: its
                    // fileName becomes the stored name, and an empty accountNo (bank card) or an
                    // empty idCardNo or name (ID card) counts one OCR failure without stopping the
                    // upload. Otherwise the whole body is read as a string, so an object body here
                    // becomes its JSON text.
                    if (body instanceof JSONObject && isCheckUpLoadPic(ocr)
                            && isYsOcrUpLoadPicCheckResponse(itemId)) {
                        JSONObject object = jsonObject.optJSONObject("body");
                        modePicName = object.optString("fileName");
                        if (isBankCard(itemId)) {
                            String accountNo = object.optString("accountNo");
                            if (!StringUtils.isNoEmpty(accountNo)) {
                                CountOcrFailTimesAdd();
                            }
                        } else if (isIdCard(itemId)) {
                            String idCardNo = object.optString("idCardNo");
                            String name = object.optString("name");
                            if (!StringUtils.isNoEmpty(idCardNo)
                                    || !StringUtils.isNoEmpty(name)) {
                                CountOcrFailTimesAdd();
                            }
                        }
                    } else {
                        modePicName = jsonObject.optString("body");
                    }
                    // A non-empty name marks success: the item keeps both the local path and the
                    // server name, the preview shows a 100x100 compressed thumbnail, and
                    // isOverUploadPic becomes true. An empty name shows the fixed toast text
                    // instead.
                    if (StringUtils.isNoEmpty(modePicName)) {
                        //上传成功
                        mBody.setFilaPath(filepath);
                        mBody.setService_pic_name(modePicName);
                        iconIncomeChooseimageContent.setImageBitmap(Bimp.compressBitmap(mBody.getFilaPath(), 100, 100));
                        isOverUploadPic = true;
                    } else {
                        showToast("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    }
                }
            } else {
                showToast(errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("\u4e0a\u4f20\u56fe\u7247\u6570\u636e\u5f02\u5e38");
        }
    }


    /**
     * Fills the inherited bundle with the caller's list position, the file path and this screen's
     * item id, plus any recognized fields. It then sets RESULT_OK and finishes the screen, so it
     * must be the last step of any path that calls it.
     */
    private void setReturnResultData(String filepath, int photoItemId, int index) {
        Intent intent = new Intent();
        bundle.putInt("key_choose_position", index);
        bundle.putString("income_chooseimage_filepath_key", filepath);
        bundle.putInt("key_item_id", itemId);
        if (isJSKJByOcrChannel(ocr)) {//使用惊数
            // The recognized values are whatever the last recognition stored, or empty strings if
            // none has run. They are added only when the one-argument channel check accepts ocr.
            if (isIdCardFront(itemId)) {//属于身份证正面
                bundle.putString("income_cimage_idcardno_key", idcardno);
                bundle.putString("income_cimage_idcardname_key", idcardname);
                LogUtils.d(TAG, "=========idcardno::" + idcardno + "=========idcardname::" + idcardname);
            }
            if (isBankCard(itemId)) {//属于银行卡
                bundle.putString("income_cimage_bankcardno_key", mBankCardNo);
                bundle.putString("income_cimage_bankcardname_key", mBankCardName);
                LogUtils.d(TAG, "=========mBankCardNo::" + mBankCardNo + "=========mBankCardName::" + mBankCardName);
            }
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * In getDefaultPic these ids map to the ID-card front, ID-card back and bank-card front
     * placeholders.
     */
    private boolean isOcrByItemId(int itemIdzz) {
        return (9 == itemIdzz ||
                10 == itemIdzz ||
                11 == itemIdzz);
    }

}
