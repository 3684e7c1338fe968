/*
 * Drives identity-card and bank-card OCR scans for a screen that collects merchant documents. It
 * checks camera permission, launches a configured scanner activity for result, and turns what the
 * scanner leaves in the shared LFIntentTransportData store into bitmaps and parsed view data. Each
 * value is read and removed from that store, republished under this class's own KEY_* names, then
 * read and removed again before decoding. Parsing runs through a result presenter, and results
 * reach the OnIncomePhotoByJSListener registered with toLFNextStep together with the item id.
 * Failed or cancelled scans instead add to a persisted OCR failure counter, which isOverOcrTime
 * compares with a per-user limit.
 */
package com.albeza.albeza_shop.activity.income;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import cn.linkface.bankcard.LFBankCard;
import cn.linkface.idcard.LFIDCard;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.lfutils.LF.IDCardBothActivity;
import com.albeza.albeza_shop.utils.lfutils.LF.MyIDCardActivity;
import com.albeza.albeza_shop.utils.lfutils.LF.result.LFBankCardResultPresenter;
import com.albeza.albeza_shop.utils.lfutils.LF.result.LFCardResultPresenter;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.utils.lfutils.utils.LFSpUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.linkface.bankcard.BankCardActivity;
import com.linkface.idcard.IDCardActivity;
import com.linkface.utils.LFIntentTransportData;

/**
 * Subclasses inherit the whole scan flow. The overridable hooks shown are onCheckVerifyResultData
 * and initBankCardResultType, and every result path reads the item id and listener set by
 * toLFNextStep.
 */
public abstract class BaseCheckVerifyAct extends BaseIncomeChooseImageAct{
    /**
     * These request codes go to startActivityForResult. onActivityResult routes only the bank
     * card, ID front and ID back codes, so results for the both, smart and custom codes arrive but
     * are not handled here.
     */
    private static final int LF_SCAN_BANK_CARD_FRONT_REQUEST = 0x63;
    public static final int LF_SCAN_ID_CARD_FRONT_REQUEST = 0x64;
    public static final int LF_SCAN_ID_CARD_BACK_REQUEST = 0x65;
    public static final int LF_SCAN_ID_CARD_BOTH_REQUEST = 0x66;
    public static final int LF_SCAN_ID_CARD_SMART_REQUEST = 0x67;
    public static final int LF_SCAN_ID_CARD_CUSTOM_REQUEST = 0x68;
    /**
     * The storage request uses code 1, which lets onRequestPermissionsResult tell it apart from
     * the camera requests; those use the codes from 0x64 upward declared below.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    private static final int PERMISSION_REQUEST_WRITE = 1;

    /**
     * Camera permission request codes; toScanActivity maps each one back to the scanner it was
     * requested for. Several share their value with the scan request codes above (0x64 to 0x67,
     * and 104 equals 0x68). They do not collide, because permission results and activity results
     * arrive through separate callbacks.
     */
    private static final int KEY_PERMISSION_REQUEST_BANK_CARD_BACK = 0xC8;
    private static final int KEY_PERMISSION_REQUEST_ID_CARD_FRONT = 0x64;
    private static final int KEY_PERMISSION_REQUEST_ID_CARD_BACK = 0x65;
    private static final int KEY_PERMISSION_REQUEST_ID_CARD_BOTH = 0x66;
    private static final int KEY_PERMISSION_REQUEST_ID_CARD_SMART = 0x67;
    private static final int KEY_PERMISSION_REQUEST_ID_CARD_CUSTOM = 104;

    /**
     * 相机孔的扫描图
     */
    public static final String KEY_CAMERA_APERTURE_FRONT_IMAGE = "key_camera_aperture_front_image";
    /**
     * Store keys under which the scanner's raw images are republished for onCheckVerifyResultData:
     * the front key receives the front scan's original image and the back key receives the back
     * scan's.
     */
    public static final String KEY_CAMERA_APERTURE_BACK_IMAGE = "key_camera_aperture_back_image";

    /**
     * 相机摄像头拍摄的整张图片
     */
    public static final String KEY_ORIGINAL_BANK_IMAGE = "key_original_bank_image";
    /**
     * 相机摄像头扫描出来的银行卡图片
     */
    public static final String KEY_STANDARD_BANK_IMAGE = "key_standard_bank_image";

    /**
     * 银行卡结构化数据
     */
    public static final String KEY_CARD_DATA = "key_card_data";
    /**
     * 身份证正面结构化数据
     */
    public static final String KEY_CARD_FRONT_DATA = "key_card_front_data";
    /**
     * 身份证反面结构化数据
     */
    public static final String KEY_CARD_BACK_DATA = "key_card_back_data";

    /**
     * 从相机拍摄的图片中扫描出来的照片
     */
    public static final String KEY_CARD_FRONT_STANDARD_IMAGE = "key_standard_card_front_image";
    /**
     * Paired with the front key above, this key holds the cropped standard image of the back side.
     */
    public static final String KEY_CARD_BACK_STANDARD_IMAGE = "key_standard_card_back_image";

    /**
     * Key for the face crop from the front side. The ID intent asks the scanner for no face image,
     * so this entry is filled only when the store holds bytes under key_face_card_bitmap.
     */
    public static final String KEY_CARD_FACE_IMAGE = "key_face_card_image";

    /**
     * 结果页面的跳转类型
     */
    public static final String KEY_CARD_RESULT_TYPE = "key_card_result_type";
    /**
     * 结果页面的title
     */
    public static final String KEY_CARD_RESULT_TITLE = "key_card_result_title";

    /**
     * 结果跳转的类型为身份证正面
     */
    public static final int CARD_RESULT_TYPE_FRONT = 1;
    /**
     * 结果跳转的类型为身份证反面
     */
    public static final int CARD_RESULT_TYPE_BACK = 2;
    /**
     * 结果跳转的类型为身份证正反面
     */
    public static final int CARD_RESULT_TYPE_BOTH = 3;

    /**
     * Parsed front and back card data, plus the view data the presenter builds from them. initData
     * fills the view data fields in its callbacks, and refreshData hands them on.
     */
    private LFCardResultPresenter mCardPresenter;
    private IDCardViewData mFrontCardViewData;
    private IDCardViewData mBackCardViewData;
    private LFIDCard mFrontIDCard;
    private LFIDCard mBackIDCard;



    /**
     * Log tag used by every LogUtils call here.
     */
    public static final String TAG = "BaseCheckVerifyAct";
    /**
     * Item id of the document being scanned (9, 10 or 11 in the listener flow). It goes back
     * unchanged to the listener and is read by isCheckOcrJSChannelByItemId.
     */
    private int itmeId;//当前识别的条目id
    /**
     * Receives scan results. Only the two-argument toLFNextStep sets it; the result paths call it
     * directly, and setPhotoOcrFailCallBack uses its presence to decide whether to count a
     * failure.
     */
    public OnIncomePhotoByJSListener listenter;//回调接口

    /**
     * Starts a scan chosen by an activity request code rather than an item id, leaving the stored
     * item id and listener as they were. If camera permission is missing on Android 6.0 or later,
     * the scan waits until onRequestPermissionsResult reports a grant. Codes other than the three
     * listed do nothing.
     */
    public  void toLFNextStep(int itemId){
        switch (itemId) {
            case LF_SCAN_ID_CARD_FRONT_REQUEST: {
                if (isHavePermission(KEY_PERMISSION_REQUEST_ID_CARD_FRONT))
                    toScanIdCardFront();
            }
            break;
            case LF_SCAN_ID_CARD_BACK_REQUEST: {
                if (isHavePermission(KEY_PERMISSION_REQUEST_ID_CARD_BACK))
                    toScanIdCardBack();
            }
            break;

            case LF_SCAN_BANK_CARD_FRONT_REQUEST: {
                if (isHavePermission(KEY_PERMISSION_REQUEST_BANK_CARD_BACK))
                    toScanCard();
            }
            break;
        }
    }

    // 条目id：9为身份证正面，10为身份证反面，11为银行卡
    public void toLFNextStep(int itmeId, OnIncomePhotoByJSListener listenter) {
        // The item id and listener are stored before the permission check, because a scan started
        // later from onRequestPermissionsResult, and every result callback, reads them from these
        // fields. Example: toLFNextStep(10, l) without camera permission requests it with code
        // 0x65, and on grant toScanActivity starts the back-side scan.
        this.itmeId = itmeId;
        this.listenter = listenter;
        switch (this.itmeId) {
            case 9: {
                if (isHavePermission(KEY_PERMISSION_REQUEST_ID_CARD_FRONT))
                    toScanIdCardFront();
            }
            break;
            case 10: {
                if (isHavePermission(KEY_PERMISSION_REQUEST_ID_CARD_BACK))
                    toScanIdCardBack();
            }
            break;
            case 11: {
                if (isHavePermission(KEY_PERMISSION_REQUEST_BANK_CARD_BACK))
                    toScanCard();
            }
            break;
        }
    }

    /**
     * Asks for external storage write access on Android 6.0 or later when it is not yet granted.
     * The rationale query's result is discarded, so inside this branch the system request is made
     * every time.
     */
    public void requestPermission() {
        if (isMarshmallow() && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE);
        }
    }

    /**
     * The storage request only reports a denial and never starts a scan. Any other code is treated
     * as a camera request: the first grant result decides, and an empty result array counts as a
     * denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_WRITE) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("存储权限未获得");
            }
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            toScanActivity(requestCode);
        else
            showToast("相机权限未获得");
    }

    /**
     * Resumes the scan whose camera request just succeeded. The custom code starts the custom ID
     * front scanner and then the bank card scanner, so two activities are launched for result in
     * that order.
     */
    private void toScanActivity(int requestCode) {
        switch (requestCode) {
            case KEY_PERMISSION_REQUEST_BANK_CARD_BACK:
                toScanCard();
                break;
            case KEY_PERMISSION_REQUEST_ID_CARD_FRONT:
                //******* API提供刷脸图片功能，在此场景下需要调用正面扫描接口 *********
                toScanIdCardFront();
                break;
            case KEY_PERMISSION_REQUEST_ID_CARD_BACK:
                //******* API提供刷脸图片功能，在此场景下需要调用反面扫描接口 *********
                toScanIdCardBack();
                break;
            case KEY_PERMISSION_REQUEST_ID_CARD_BOTH:
                toScanIdCardBoth();
                break;
            case KEY_PERMISSION_REQUEST_ID_CARD_SMART:
                toScanIdCardSmart();
                break;
            case KEY_PERMISSION_REQUEST_ID_CARD_CUSTOM:
                toScanIdCardFrontCustom();
                toScanCard();
                break;
        }
    }

    /**
     * Runtime permissions exist from API 23 (Android 6.0). Below that the install-time grant is
     * enough, so the permission checks here are skipped.
     */
    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns true when scanning can start now. Otherwise it fires the camera permission request
     * tagged with requestCode and returns false, and the caller must not scan; the scan restarts
     * from onRequestPermissionsResult with that same code.
     */
    private boolean isHavePermission(int requestCode) {
        boolean isPermiss = true;
        if (isMarshmallow() && checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
            isPermiss = false;
        }
        return isPermiss;
    }

    /**
     * Passes recognize mode 3 to the scanner for the smart ID scan; only the tip text differs
     * between automatic and manual recognition.
     */
    private void toScanIdCardSmart() {
        Intent cardIntent;
        if (!getScanIsManualRecognize())
            cardIntent = getScanIdCardIntent(3, "请将身份证放入扫描框内", false);
        else
            cardIntent = getScanIdCardIntent(3, "请将身份证边缘与取景框重合", false);
        startActivityForResult(cardIntent, LF_SCAN_ID_CARD_SMART_REQUEST);
    }

    /**
     * Front side is mode 0. In manual mode the tip asks the user to align the card edges with the
     * frame instead of placing the card in the box. The result comes back in onActivityResult
     * under LF_SCAN_ID_CARD_FRONT_REQUEST.
     */
    private void toScanIdCardFront() {

        Intent cardIntent;
        if (!getScanIsManualRecognize())
            cardIntent = getScanIdCardIntent(0, "请将身份证正面放入扫描框内", false);
        else
            cardIntent = getScanIdCardIntent(0, "请将身份证边缘与取景框重合", false);
        startActivityForResult(cardIntent, LF_SCAN_ID_CARD_FRONT_REQUEST);

    }

    /**
     * Same as the front scan but with mode 1; dealScanIDCardBackResult handles its result.
     */
    private void toScanIdCardBack() {
        Intent cardIntent;
        if (!getScanIsManualRecognize())
            cardIntent = getScanIdCardIntent(1, "请将身份证反面放入扫描框内", false);
        else
            cardIntent = getScanIdCardIntent(1, "请将身份证边缘与取景框重合", false);
        startActivityForResult(cardIntent, LF_SCAN_ID_CARD_BACK_REQUEST);
    }

    /**
     * Opens the two-sided scanner, starting from the front (mode 0).
     */
    private void toScanIdCardBoth() {
        Intent cardIntent = getScanBothIdCardIntent(0, "请将身份证正面放入扫描框内");
        startActivityForResult(cardIntent, LF_SCAN_ID_CARD_BOTH_REQUEST);
    }

    /**
     * Opens the app's own ID scanner activity for the front side.
     */
    private void toScanIdCardFrontCustom() {
        Intent cardIntent = getScanIdCardCustomIntent(0, "请将身份证正面放入扫描框内");
        startActivityForResult(cardIntent, LF_SCAN_ID_CARD_CUSTOM_REQUEST);
    }

    /**
     *
     * @param side               识别身份证的哪一面
     * @param scanTips           用户提示文字
     * @param disableGuideLine   为true时不设置标题和识别方式
     * @return 身份证扫描页面的Intent
     */
    private Intent getScanIdCardIntent(int side, String scanTips, boolean disableGuideLine) {
        // Builds the intent for the SDK's IDCardActivity from the stored scan preferences. Every
        // caller here passes disableGuideLine as false, so the title, recognize-mode and scan-line
        // extras are always decided by the manual-recognize preference.
        Intent cardIntent = new Intent(this, IDCardActivity.class);
        // 1.设置扫描页面的返回按钮图像
        cardIntent.putExtra("com.linkface.card.backDrawable", R.mipmap.icon_scan_back);
        // 2.设置识别身份证的哪一面
        cardIntent.putExtra("com.linkface.idcard.recognizeMode", side);
        // 3.设置扫描时的提示文字
        cardIntent.putExtra("com.linkface.card.scanTips", scanTips);

        // In manual mode a title is shown; in automatic mode no title extra is added.
        if (getScanIsManualRecognize() && !disableGuideLine) {
            // 4.设置扫描页面的标题文字。
            cardIntent.putExtra("com.linkface.card.title", "请拍摄身份证");
        }

        // 6.设置票证方向
        cardIntent.putExtra("com.linkface.card.orientation", getScanOrientation());
        // 7.设置是否输出扫描原图
        cardIntent.putExtra("com.linkface.card.image", true);
        // 8.设置是否输出标准照图片及是否返回人脸图像
        cardIntent.putExtra("key_standard_card_bitmap", true);
        cardIntent.putExtra("key_face_card_bitmap", false);
        // 9.设置四角外的背景颜色及颜色的透明度
        cardIntent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"));
        // 10.设置扫描超时参数
        cardIntent.putExtra("com.linkface.card.scan.time.out", getScanTimeOut());
        // 11.设置是否开启自动对焦，避免摇头后模糊问题
        cardIntent.putExtra("com.linkface.card.scan.auto.focus", getScanIsAutoFocus());
        // 12.设置是否开启手动点击识别
        if (!disableGuideLine) {
            // The manual-recognize preference is written under the auto.recognize key as it
            // stands. In manual mode the scan line is forced off; in automatic mode it follows the
            // show-cursor preference.
            boolean isManual = getScanIsManualRecognize();
            cardIntent.putExtra("com.linkface.card.scan.auto.recognize", isManual);
            if (!isManual) {
                cardIntent.putExtra("com.linkface.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this));
            } else {
                cardIntent.putExtra("com.linkface.card.scan.line.status", false);
            }
        }


        return cardIntent;
    }

    /**
     * Two-sided scanner intent. It requests both camera aperture images and the standard crops but
     * no face image, applies the stored scan-line, timeout and focus preferences, and adds no
     * title or manual-recognition extras.
     */
    private Intent getScanBothIdCardIntent(int side, String scanTips) {
        Intent cardIntent = new Intent(this, IDCardBothActivity.class);
        // 1.设置扫描页面的返回按钮图像
        cardIntent.putExtra("com.linkface.card.backDrawable", R.mipmap.icon_scan_back);
        // 2.设置识别身份证的哪一面
        cardIntent.putExtra("com.linkface.idcard.recognizeMode", side);
        // 3.设置扫描时的提示文字
        cardIntent.putExtra("com.linkface.card.scanTips", scanTips);

        // 4.设置人脸相机孔的扫描图
        cardIntent.putExtra("key_front_camera_aperture_bitmap", true);
        cardIntent.putExtra("key_back_camera_aperture_bitmap", true);

        // 6.设置票证方向
        cardIntent.putExtra("com.linkface.card.orientation", getScanOrientation());
        // 7.设置是否需要裁剪并输出标准照图片
        cardIntent.putExtra("key_standard_card_bitmap", true);
        // 8.设置是否需要返回人脸图像
        cardIntent.putExtra("key_face_card_bitmap", false);
        // 10.设置是否显示扫描线
        cardIntent.putExtra("com.linkface.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this));
        // 11.设置四角外的背景颜色及颜色的透明度
        cardIntent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"));
        // 12.设置扫描超时参数
        cardIntent.putExtra("com.linkface.card.scan.time.out", getScanTimeOut());
        // 13.设置是否开启自动对焦，避免摇头后模糊问题
        cardIntent.putExtra("com.linkface.card.scan.auto.focus", getScanIsAutoFocus());

        return cardIntent;
    }

    /**
     * Same extras as the two-sided intent, but aimed at the app's MyIDCardActivity.
     */
    private Intent getScanIdCardCustomIntent(int side, String scanTips) {
        Intent cardIntent = new Intent(this, MyIDCardActivity.class);
        // 1.设置扫描页面的返回按钮图像
        cardIntent.putExtra("com.linkface.card.backDrawable", R.mipmap.icon_scan_back);
        // 2.设置识别身份证的哪一面
        cardIntent.putExtra("com.linkface.idcard.recognizeMode", side);
        // 3.设置扫描时的提示文字
        cardIntent.putExtra("com.linkface.card.scanTips", scanTips);

        // 4.设置人脸相机孔的扫描图
        cardIntent.putExtra("key_front_camera_aperture_bitmap", true);
        cardIntent.putExtra("key_back_camera_aperture_bitmap", true);

        // 6.设置票证方向
        cardIntent.putExtra("com.linkface.card.orientation", getScanOrientation());
        // 7.设置是否需要裁剪并输出标准照图片
        cardIntent.putExtra("key_standard_card_bitmap", true);
        // 8.设置是否需要返回人脸图像
        cardIntent.putExtra("key_face_card_bitmap", false);
        // 10.设置是否显示扫描线
        cardIntent.putExtra("com.linkface.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this));
        // 11.设置四角外的背景颜色及颜色的透明度
        cardIntent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"));
        // 12.设置扫描超时参数
        cardIntent.putExtra("com.linkface.card.scan.time.out", getScanTimeOut());
        // 13.设置是否开启自动对焦，避免摇头后模糊问题
        cardIntent.putExtra("com.linkface.card.scan.auto.focus", getScanIsAutoFocus());

        return cardIntent;
    }

    /**
     * Scan timeout from preferences, or 30 when none is stored; it is passed to the scanner
     * unchanged.
     */
    private int getScanTimeOut() {
        return LFSpUtils.getScanTimeOut(this, 30);
    }

    private boolean getScanIsAutoFocus() {
        return LFSpUtils.getScanAutoFocus(this);
    }

    /**
     * True when the user chose to trigger recognition by tapping rather than automatically. It
     * switches the titles, tips and scan line in the intent builders.
     */
    private boolean getScanIsManualRecognize() {
        return LFSpUtils.getManualRecognize(this);
    }

    /**
     * Maps the stored orientation setting to the value the scanner expects: 0 or any unknown value
     * gives 1, 1 gives 4, and 2 gives 2. Example: a stored 1 puts 4 into the intent.
     */
    private int getScanOrientation() {
        int setOrientation = LFSpUtils.getScanOrientation(this, 0);

        int orientation = 1;
        switch (setOrientation) {
            case 1:
                orientation = 4;
                break;
            case 2:
                orientation = 2;
                break;
        }
        return orientation;
    }

    /**
     * Reads the front scan's outputs from the shared store, each read removing its entry, and
     * passes them on with the front result type. The original image goes in as the front aperture
     * image, and all back slots are null.
     */
    private void dealAutoScanIDCardFrontResult() {
        LogUtils.d(TAG, "===========dealAutoScanIDCardFrontResult()");
        // These casts assume the scanner stored an LFIDCard and byte arrays under these keys; a
        // value of another type throws ClassCastException here.
        LFIDCard frontCardData = (LFIDCard) getReturnResult("com.linkface.card.scanResult");
        byte[] frontCardImage = (byte[]) getReturnResult("com.linkface.card.image");

        byte[] frontCardHeadImage = null;
        Object resultFrontCardHead = getReturnResult("key_standard_card_bitmap");
        // The standard crop is optional. A missing entry leaves null here, and
        // onCheckVerifyResultData then leaves mStandardFrontBitmap untouched.
        if (resultFrontCardHead != null) {
            frontCardHeadImage = (byte[]) resultFrontCardHead;
        }

        byte[] frontCardFaceImage = null;
        Object resultFrontCardFace = getReturnResult("key_face_card_bitmap");
        if (resultFrontCardFace != null) {
            frontCardFaceImage = (byte[]) resultFrontCardFace;
        }

        setLFCheckVerify(frontCardData, null, "扫描正面", CARD_RESULT_TYPE_FRONT, frontCardImage, null, frontCardHeadImage, null, frontCardFaceImage);
    }

    /**
     * Republishes the scan outputs under this class's KEY_* names, null slots included, then lets
     * onCheckVerifyResultData read them back. The order matters: every put must finish before
     * onCheckVerifyResultData runs, because it removes each key as it reads it.
     */
    private void setLFCheckVerify(LFIDCard frontCardData, LFIDCard backCardData, String scanTitle, int cardResultType, byte[] frontCameraApertureImage, byte[] backCameraApertureImage, byte[] frontStandardCardImage, byte[] backStandardCardImage, byte[] frontCardFaceImage) {
        LogUtils.d(TAG, "===========setLFCheckVerify");
        LFIntentTransportData.getInstance().putData(KEY_CAMERA_APERTURE_FRONT_IMAGE, frontCameraApertureImage);
        LFIntentTransportData.getInstance().putData(KEY_CAMERA_APERTURE_BACK_IMAGE, backCameraApertureImage);
        LFIntentTransportData.getInstance().putData(KEY_CARD_FRONT_DATA, frontCardData);
        LFIntentTransportData.getInstance().putData(KEY_CARD_BACK_DATA, backCardData);
        LFIntentTransportData.getInstance().putData(KEY_CARD_FRONT_STANDARD_IMAGE, frontStandardCardImage);
        LFIntentTransportData.getInstance().putData(KEY_CARD_BACK_STANDARD_IMAGE, backStandardCardImage);
        LFIntentTransportData.getInstance().putData(KEY_CARD_FACE_IMAGE, frontCardFaceImage);

        onCheckVerifyResultData(scanTitle, cardResultType);

    }

    /**
     * Read-once access to the shared store: the entry is removed after reading, so a second call
     * for the same key will not see this value. getCardByKey and getData behave the same way.
     */
    private Object getReturnResult(String key) {
        Object data = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return data;
    }

    /**
     * Back-side counterpart of the front handler: the card data goes in the back slot with the
     * back result type, and the front, front standard and face slots are null.
     */
    private void dealScanIDCardBackResult() {

        LFIDCard backCardData = (LFIDCard) getReturnResult("com.linkface.card.scanResult");
        byte[] backCardImage = (byte[]) getReturnResult("com.linkface.card.image");

        byte[] backCardHeadImage = null;
        Object resultBackCardHead = getReturnResult("key_standard_card_bitmap");
        if (resultBackCardHead != null) {
            backCardHeadImage = (byte[]) resultBackCardHead;
        }

        setLFCheckVerify(null, backCardData, "扫描反面", CARD_RESULT_TYPE_BACK, null, backCardImage, null, backCardHeadImage, null);
    }

    /**
     * Result state rebuilt for each scan. Bitmaps are assigned only when bytes are present, so a
     * bitmap field keeps an earlier scan's image when a later scan delivers none.
     */
    private String mTitle;
    private int mCardResultType;
    private Bitmap mCameraApertureFrontBitmap;
    private Bitmap mCameraApertureBackBitmap;
    private Bitmap mStandardFrontBitmap;
    private Bitmap mStandardBackBitmap;
    private Bitmap mFaceBitmap;
    /**
     * A fresh presenter is created for each result, so no presenter state carries over between
     * scans.
     */
    private void initPresenter(){
        mCardPresenter = new LFCardResultPresenter();
    }
    /**
     * Decodes every stored image into the bitmap fields, loads the card data, then reports twice.
     * First, initCardResultType(null, null) calls the listener at once with null view data and the
     * standard bitmap; afterwards initData reports again with parsed data. Overriding subclasses
     * must keep this order, because initCardResultType reads mCardResultType and the bitmaps set
     * above.
     */
    protected void onCheckVerifyResultData(String scanTitle, int cardResultType) {
        initPresenter();
        mCardResultType = cardResultType;
        mTitle = scanTitle;
        LogUtils.d(TAG, "===========setLFCheckVerify");


        byte[] cameraApertureFrontImage = (byte[]) getCardByKey(KEY_CAMERA_APERTURE_FRONT_IMAGE);
        if (cameraApertureFrontImage != null) {
            mCameraApertureFrontBitmap = BitmapFactory.decodeByteArray(cameraApertureFrontImage, 0, cameraApertureFrontImage.length);
        }

        byte[] cameraApertureBackImage = (byte[]) getCardByKey(KEY_CAMERA_APERTURE_BACK_IMAGE);
        if (cameraApertureBackImage != null) {
            mCameraApertureBackBitmap = BitmapFactory.decodeByteArray(cameraApertureBackImage, 0, cameraApertureBackImage.length);
        }

        byte[] standardCardFrontImage = (byte[]) getCardByKey(KEY_CARD_FRONT_STANDARD_IMAGE);
        if (standardCardFrontImage != null) {
            mStandardFrontBitmap = BitmapFactory.decodeByteArray(standardCardFrontImage, 0, standardCardFrontImage.length);
        }

        byte[] standardCardBackImage = (byte[]) getCardByKey(KEY_CARD_BACK_STANDARD_IMAGE);
        if (standardCardBackImage != null) {
            mStandardBackBitmap = BitmapFactory.decodeByteArray(standardCardBackImage, 0, standardCardBackImage.length);
        }

        byte[] faceCardImage = (byte[]) getCardByKey(KEY_CARD_FACE_IMAGE);
        if (faceCardImage != null) {
            mFaceBitmap = BitmapFactory.decodeByteArray(faceCardImage, 0, faceCardImage.length);
        }

        mFrontIDCard = (LFIDCard) getCardByKey(KEY_CARD_FRONT_DATA);
        mBackIDCard = (LFIDCard) getCardByKey(KEY_CARD_BACK_DATA);
        initCardResultType(null, null);
        initData();
    }

    /**
     * Picks which side to report from mCardResultType: front sends the given front data with the
     * front standard bitmap, and back sends the back pair. Any other type, such as
     * CARD_RESULT_TYPE_BOTH, reports nothing.
     */
    private void initCardResultType(IDCardViewData frontData, IDCardViewData backData) {
        LogUtils.d(TAG, "===========initCardResultType" + mCardResultType);
        switch (mCardResultType) {
            case CARD_RESULT_TYPE_FRONT: {
                LogUtils.d(TAG, "===========CARD_RESULT_TYPE_FRONT:" + frontData);
                refreshCheckVerifyResultData(frontData, mStandardFrontBitmap);

            }
            break;
            case CARD_RESULT_TYPE_BACK: {
                refreshCheckVerifyResultData(backData, mStandardBackBitmap);

            }
            break;
        }
    }
    /**
     * Asks the presenter for view data for each side present. With both sides, the back request
     * runs only inside the front callback, so refreshData fires once after both are ready; with
     * one side it fires after that side. A failure on either side shows a toast and finishes the
     * activity. With neither side, nothing further happens.
     */
    private void initData() {
        LogUtils.d(TAG, "===========initData()");
        if (mFrontIDCard != null) {
            mCardPresenter.getCardViewData(mFrontIDCard, new LFCardResultPresenter.ICardResultCallback() {
                @Override
                public void callback(IDCardViewData data) {
                    mFrontCardViewData = data;
                    if (mBackIDCard != null) {
                        mCardPresenter.getCardViewData(mBackIDCard, new LFCardResultPresenter.ICardResultCallback() {
                            @Override
                            public void callback(IDCardViewData data) {
                                mBackCardViewData = data;
                                refreshData();
                            }

                            @Override
                            public void fail(String msg) {
                                showToast("解析数据失败");
                                finish();
                            }
                        });
                    } else {
                        refreshData();
                    }
                }

                @Override
                public void fail(String msg) {
                    showToast("解析数据失败");
                    finish();
                }
            });
        } else if (mBackIDCard != null) {
            mCardPresenter.getCardViewData(mBackIDCard, new LFCardResultPresenter.ICardResultCallback() {
                @Override
                public void callback(IDCardViewData data) {
                    mBackCardViewData = data;
                    refreshData();
                }

                @Override
                public void fail(String msg) {
                    showToast("解析数据失败");
                    finish();
                }
            });
        }
    }

    /**
     * The listener is reached through runOnUiThread because presenter callbacks may come from
     * another thread. It reads the view data fields when it runs, not when it is posted.
     */
    private void refreshData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initCardResultType(mFrontCardViewData, mBackCardViewData);
            }
        });
    }

    // 用户界面，通过key,获取LFIntentTransportData中的数据
    public Object getCardByKey(String key) {
        // Public form of the read-and-remove lookup on the shared store.
        Object data = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return data;
    }

    // 用户界面，将byte[]转化为bitmap
    public Bitmap getBitmapByByte(byte[] data) {
        // Decodes an encoded image byte array into a Bitmap. Null input gives null, and
        // BitmapFactory also returns null when the bytes cannot be decoded.
        Bitmap bitmap = null;
        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }

    /**
     * Passes the current item id, view data and standard bitmap to the listener.
     */
    private  void refreshCheckVerifyResultData(IDCardViewData idCard, Bitmap standardBitmap){
        listenter.onPhotoIdCardItemClick(itmeId,idCard,standardBitmap);
    }

    /**=========初始化银行卡扫描相关===========*/

    private void toScanCard() {
        // The bank card result comes back in onActivityResult under
        // LF_SCAN_BANK_CARD_FRONT_REQUEST and goes to dealScanBankCardFrontResult.
        Intent cardIntent = getScanCardIntent();
        startActivityForResult(cardIntent, LF_SCAN_BANK_CARD_FRONT_REQUEST);
    }

    /**
     * Builds the bank card scanner intent. It requests the original image but no standard crop,
     * supplies icons for switching the card between vertical and horizontal, and lets the
     * manual-recognize preference choose the title, tip text and scan line, as in the ID intent.
     */
    private Intent getScanCardIntent(){
        Intent cardIntent = new Intent(this, BankCardActivity.class);
        if (getScanIsManualRecognize()) {
            // 1.设置扫描页面的标题文字。
            cardIntent.putExtra("com.linkface.card.title", "请拍摄银行卡");
        }

        // 2.设置扫描页面的返回按钮图像
        cardIntent.putExtra("com.linkface.card.backDrawable", R.mipmap.icon_scan_back);

        // 3.设置横竖屏切换票证按钮的图标
        cardIntent.putExtra("com.linkface.card.title.right.to.vertical", R.mipmap.icon_scan_bank_switch_to_vertical);
        cardIntent.putExtra("com.linkface.card.title.right.to.horizontal", R.mipmap.icon_scan_bank_switch_to_horizontical);

        // 5.设置四角外的背景颜色及颜色的透明度
        cardIntent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"));
        // 6.设置是否输出扫描原图
        cardIntent.putExtra("com.linkface.card.image", true);
        // 7.设置是否需要裁剪并输出标准照图片
        cardIntent.putExtra("key_standard_card_bitmap", false);
        // 8.设置票证方向
        cardIntent.putExtra("com.linkface.card.orientation", getScanOrientation());
        if (getScanIsManualRecognize()) {
            // 4.设置扫描时的提示文字
            cardIntent.putExtra("com.linkface.card.scanTips", "请将银行卡边缘与取景框重合");
            // 10.设置是否显示扫描线
            cardIntent.putExtra("com.linkface.card.scan.line.status", false);
        } else {
            cardIntent.putExtra("com.linkface.card.scanTips", "请将银行卡放入扫描框内");
            // 10.设置是否显示扫描线
            cardIntent.putExtra("com.linkface.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this));
        }
        // 9.设置扫描超时参数
        cardIntent.putExtra("com.linkface.card.scan.time.out", getScanTimeOut());
        // 10.设置是否开启自动对焦，避免摇头后模糊问题
        cardIntent.putExtra("com.linkface.card.scan.auto.focus", getScanIsAutoFocus());
        // 11.设置是否开启手动点击识别
        cardIntent.putExtra("com.linkface.card.scan.auto.recognize", getScanIsManualRecognize());
        return cardIntent;
    }

    /**
     * Moves the scanner's bank card outputs from its own keys to KEY_CARD_DATA and the two bank
     * image keys, then parses them; all data travel through the shared store rather than the
     * result Intent.
     */
    private void dealScanBankCardFrontResult(Intent data) {
        LFBankCard cardMessage = (LFBankCard) getReturnResult("com.linkface.card.scanResult");
        byte[] originalImage = (byte[]) getReturnResult("com.linkface.card.image");
        byte[] standardImage = (byte[]) getReturnResult("key_standard_card_bitmap");
        LFIntentTransportData.getInstance().putData(KEY_CARD_DATA, cardMessage);
        LFIntentTransportData.getInstance().putData(KEY_ORIGINAL_BANK_IMAGE, originalImage);
        LFIntentTransportData.getInstance().putData(KEY_STANDARD_BANK_IMAGE, standardImage);

        onCheckVerifyResultDataByCard();

    }
    /**
     * Same parse as onCheckVerifyResultDataByCard, but read directly from the scanner's keys
     * without the republish step.
     */
    private void dealScanBankCardFrontResultNoput(Intent data) {
        initBankCardPresenter();
        mBankCard = (LFBankCard) getReturnResult("com.linkface.card.scanResult");
        byte[] originalImage = (byte[]) getReturnResult("com.linkface.card.image");
        if (originalImage != null) {
            mOriginalBitmap = BitmapFactory.decodeByteArray(originalImage, 0, originalImage.length);
        }
        byte[] standardImage = (byte[]) getReturnResult("key_standard_card_bitmap");
        if (standardImage != null) {
            mStandardBitmap = BitmapFactory.decodeByteArray(standardImage, 0, standardImage.length);
        }
        if (mBankCard != null) {
            mBankCardResultPresenter.getCardViewData(mBankCard, new LFBankCardResultPresenter.ICardResultCallback() {
                @Override
                public void callback(LFBankCardViewData data) {
                    mLFBankCardViewData = data;
                    refreshBankCardView(data);
                }
            });
        } else{
            showToast("解析数据失败");
            finish();
        }


    }
    /**
     * Bank card result state: the parsed card, its decoded original and standard bitmaps, and the
     * presenter's view data. Like the ID bitmaps, these are overwritten only when bytes arrive.
     */
    private LFBankCardResultPresenter mBankCardResultPresenter;
    private LFBankCard mBankCard;
    private Bitmap mOriginalBitmap;
    private Bitmap mStandardBitmap;
    private LFBankCardViewData mLFBankCardViewData;
    private void initBankCardPresenter(){
        mBankCardResultPresenter = new LFBankCardResultPresenter();
    }

    /**
     * Reads back the republished bank data, decodes the images and hands the card to the
     * presenter; the listener is reached only from that callback. A missing card shows a
     * parse-failure toast and finishes the activity.
     */
    private void onCheckVerifyResultDataByCard() {
        initBankCardPresenter();
        mBankCard = (LFBankCard) getData(KEY_CARD_DATA);
        byte[] originalImage = (byte[]) getData(KEY_ORIGINAL_BANK_IMAGE);
        if (originalImage != null) {
            mOriginalBitmap = BitmapFactory.decodeByteArray(originalImage, 0, originalImage.length);
        }
        Object standardImage = getData(KEY_STANDARD_BANK_IMAGE);
        if (standardImage != null) {
            byte[] standImage = (byte[]) standardImage;
            mStandardBitmap = BitmapFactory.decodeByteArray(standImage, 0, standImage.length);
        }
        if (mBankCard != null) {
            mBankCardResultPresenter.getCardViewData(mBankCard, new LFBankCardResultPresenter.ICardResultCallback() {
                @Override
                public void callback(LFBankCardViewData data) {
                    mLFBankCardViewData = data;
                    refreshBankCardView(data);
                }
            });
        } else{
            showToast("解析数据失败");
            finish();
        }
    }

    /**
     * Posts the listener call to the UI thread, as refreshData does for ID cards.
     */
    private void refreshBankCardView(final LFBankCardViewData cardViewData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initBankCardResultType(cardViewData);
            }
        });
    }

    private Object getData(String key) {
        Object data = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return data;
    }

    /**
     * Subclasses may override this to show the bank card result themselves; the default sends the
     * item id, view data and both bitmaps to the listener.
     */
    protected void initBankCardResultType(LFBankCardViewData cardViewData) {
        listenter.onPhotoBankCardItemClick(itmeId,cardViewData,mOriginalBitmap,mStandardBitmap);
    }

    /**
     * The super call runs first, so the base activity still sees every result; only the bank card,
     * ID front and ID back codes are examined after it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "================requestCode::"+requestCode+"=======resultCode::"+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LF_SCAN_BANK_CARD_FRONT_REQUEST:
                toCheckOcrInto(requestCode, resultCode, data);
                break;
            case LF_SCAN_ID_CARD_FRONT_REQUEST:
                toCheckOcrInto(requestCode, resultCode, data);
                break;
            case LF_SCAN_ID_CARD_BACK_REQUEST:
                toCheckOcrInto(requestCode, resultCode, data);
                break;
        }
    }

    // 扫描页的返回结果：1为识别成功，2为相机权限未获得，0和4为取消
    private void toCheckOcrInto(int requestCode, int resultCode, Intent data) {
        // Codes 0, 2 and 4 count as OCR failures through setPhotoOcrFailCallBack, and 1 goes on to
        // parsing. Any other value is dropped with no message and no count.
        switch (resultCode) {
            case 2: {
                showToast("相机权限未获得");
                setPhotoOcrFailCallBack("相机权限未获得");
            }
            break;
            case 0: {
                showToast("扫描被取消");
                setPhotoOcrFailCallBack("扫描被取消");
            }
            break;
            case 1: {
                toCheckOcrByRequest(requestCode, data);
            }
            break;
            case 4: {
                showToast("扫描被取消");
                setPhotoOcrFailCallBack("扫描被取消");
            }
            break;
            default: {

            }
            break;
        }
    }

    /**
     * Sends a successful scan to the handler for its request code; it handles the same three codes
     * as onActivityResult.
     */
    private void toCheckOcrByRequest(int requestCode, Intent data) {
        switch (requestCode) {
            case LF_SCAN_BANK_CARD_FRONT_REQUEST: {
                LogUtils.d(TAG, "=========dealScanBankCardFrontResult");
                dealScanBankCardFrontResult(data);
            }
            break;

            case LF_SCAN_ID_CARD_FRONT_REQUEST: {
                LogUtils.d(TAG, "=========dealAutoScanIDCardFrontResult");
                dealAutoScanIDCardFrontResult();
            }
            break;

            case LF_SCAN_ID_CARD_BACK_REQUEST: {
                LogUtils.d(TAG, "=========dealScanIDCardBackResult");
                dealScanIDCardBackResult();
            }
            break;
        }
    }


    /**===========其他调用方法=============*/
    public boolean isYSByOcrChannel(String ocrChannel) {

        // Channel test against "YLSW"; isYLSWByOcrChannel makes the same comparison. Calling
        // equals on the literal means a null channel gives false instead of throwing.
        return "YLSW".equals(ocrChannel);
    }

    //判断当前条目是否为需要OCR识别的证件条目
    public boolean isCheckOcrJSChannelByItemId() {
        // Uses the stored item id, unlike isCheckOcrByItemId, which takes the id as an argument;
        // both treat 9, 10 and 11 as OCR items.
        return 9==itmeId||10==itmeId||11==itmeId;
    }
    /**
     * Adds one to the failure count stored through PreferenceUtils under
     * income_ocrfail_true_times; CountOcrFailTimesClear sets it back to 0.
     */
    public void CountOcrFailTimesAdd(){
        LogUtils.d(TAG,"=============CountOcrFailTimesAdd()");
        int mOcrRealTiems = PreferenceUtils.getIntParam("income_ocrfail_true_times", 0);
        mOcrRealTiems += 1;
        PreferenceUtils.saveParam("income_ocrfail_true_times", mOcrRealTiems);
    }
    public void CountOcrFailTimesClear(){

        PreferenceUtils.saveParam("income_ocrfail_true_times", 0);
    }

    //判断商户ocr失败次数是否已达到限制
    public boolean isOverOcrTime(){
        // The limit comes from the user data's OCR fail number as text. If reading or parsing it
        // throws, the exception is swallowed and the limit stays 0, so any count, even 0, reaches
        // it. Example: with limit "3", count 2 gives false and count 3 gives true.
        int mOcrUpiemsMost = 0;
        try {
           mOcrUpiemsMost = Integer.valueOf(UserData.getUserDataInSP().getOcrFailNumber());
        }catch (Exception e){

        }

        int mOcrRealTiems = PreferenceUtils.getIntParam("income_ocrfail_true_times", 0);
        LogUtils.d(TAG, "=========::"+mOcrUpiemsMost+"====="+"mOcrRealTiems:"+mOcrRealTiems);
        return Integer.valueOf(mOcrRealTiems) >= mOcrUpiemsMost;
    }

    /**
     * Counts a failure only when a listener is registered, that is, after the two-argument
     * toLFNextStep has run; the caller has already shown the toast.
     */
    private void setPhotoOcrFailCallBack(String message) {
        if(listenter!=null){
            LogUtils.d(TAG,"=============CountOcrFailTimesAdd()");
            CountOcrFailTimesAdd();
        }
    }

    /**
     * Pictures are checked for upload only on the YLSW channel.
     */
    public boolean isCheckUpLoadPic(String ocrChannel) {

        return isYSByOcrChannel(ocrChannel);

    }

    /**
     * Matches only the exact, case-sensitive channel "JSKJ"; null gives false.
     */
    public boolean isJSKJByOcrChannel(String ocrChannel) {

        return "JSKJ".equals(ocrChannel);
    }

    public boolean isYLSWByOcrChannel(String ocrChannel) {

        return "YLSW".equals(ocrChannel);
    }

    /**
     * Item 11 is the bank card, as the item id note above toLFNextStep states.
     */
    public boolean isBankCard(int itmeId) {

        return 11==itmeId;
    }

    public boolean isCheckOcrByItemId(int itmeId) {

        return 9==itmeId||10==itmeId||11==itmeId;
    }

    /**
     * True for the ID front (9) and the bank card (11) but not the ID back (10);
     * isYsOcrUpLoadPicCheckResponse applies the same test.
     */
    public boolean isCheckOcrYLSWChannelByItemId(int itmeId) {

        return isIdCardFront(itmeId)||isBankCard(itmeId);
    }

    /**
     * Same test as isIdCardFront: item 9 only.
     */
    public boolean isIdCard(int itmeId) {
        return 9==itmeId;

    }

    public boolean isIdCardBack(int itmeId) {
        return 10==itmeId;
    }
    public boolean isIdCardFront(int itmeId) {
        return 9==itmeId;
    }

    public boolean isYsOcrUpLoadPicCheckResponse(int itmeId) {
        return isIdCardFront(itmeId)||isBankCard(itmeId);
    }

    //定义证件识别结果回调接口
    public interface OnIncomePhotoByJSListener{
        /**
         * Receives the item id, the parsed ID view data and the cropped standard bitmap. The view
         * data is null on the immediate report made before parsing finishes.
         */
        void onPhotoIdCardItemClick(int itmeId, IDCardViewData idCard, Bitmap standardBitmap);
        /**
         * Called on the UI thread once the presenter has parsed a bank card. Either bitmap may be
         * null or left over from an earlier scan.
         */
        void onPhotoBankCardItemClick(int itmeId,LFBankCardViewData cardViewData, Bitmap originalBitmap, Bitmap standardBitmap);
    }
}
