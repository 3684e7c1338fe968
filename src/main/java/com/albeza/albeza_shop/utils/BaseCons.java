/*
 * Collects string and int constants shared across the app: keys for passing and storing values,
 * broadcast action names, result and request codes, and fixed status and route values. Nothing is
 * computed here. Renaming a constant only changes its references, but changing a value breaks any
 * sender, receiver or stored data that used the old value.
 */
package com.albeza.albeza_shop.utils;

public class BaseCons {
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String AES_PWD = "l_a_p";
    public static final String AES_KEY_VALUE = "a_e_s_k_987654321";
    public static final String PHONE = "l_p";
    public static final String PWD = "l_p_new";
    /**
     * Each KEY_ constant is only the name under which a value is exchanged, so both sides of an
     * exchange must use the same constant.
     */
    public static final String KEY_AUTHACQCODE = "authAcqCode";
    public static final String KEY_ACQ_MERNO = "acqMerNo";
    public static final String KEY_DOLLOT_ORDERNO = "orderNo";
    public static final String KEY_MERCHANTTYPE= "merchantType";
    public static final String KEY_AUTOMBPCHANNEL = "autoMbpChannel";
    public static final String KEY_BPID = "bpid";
    public static final String PROTOCOLVER = "protocolVer";//协议版本
    public static final String KEY_AUTOMBPCHANNEL_SPARE = "autoMbpChannel_spare";//备用Ocr的认证渠道
    public static final String KEY_OCR_SPARE = "ocr_spare";//备用Ocr的关键字

    /**
     * The value is lower-case while the constant name is mixed-case; lookups use the value, so the
     * value is what must stay stable.
     */
    public static final String KEY_BonusCount = "key_bonuscount";

    public static final String DZ_TYPE = "dz_type";
    public static final String COMMIT_ORDER = "commit_order";
    public static final String AFTER_SALE = "after_sale";
    public static final String PURCHASE_ORDER = "purchase_order";
    public static final String CHANNELCODE = "WF_ZQ";//人脸识别支付宝芝麻分
    public static final String ADD_ADDRESS = "add_address";
    public static final String EDIT_ADDRESS = "edit_address";
    public static final String ADDRESS_INFO = "address_info";
    public static final String ADDRESS_ALL = "add_all";
    public static final String ADDRESS_CITY = "add_ci_ty";
    public static final String ADDRESS_PROVINCE = "add_province";
    public static final String SELECTBYSYSKEYINFO = "selectBySyskeyInfo";//查询银行资料
    /**
     * "tel:" is the telephone URI scheme, and appending a number to it forms a dial Uri.
     */
    public static final String H5_KEFU_NUMBER = "tel:";
    public static final String INENT_FLAG = "intent_flag";
    public static final String KEY_APPLY_RECORD = "apply_record";
    public static final String KEY_IS_SHOW_DIALOG = "is_show_msg";
    public static final String KEY_REEXAMINE_STATUS = "reexamine_status"; //再审状态允许修改的标志
    public static final String KEY_IS_FIRST = "isAPPFirst";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_TYPE = "type";
    public static final String KEY_BANK_NO = "bank_no";
    public static final String KEY_STATUS = "status";
    public static final String KEY_DEVICE_BLUENAME = "_bluename";
    public static final String KEY_DEVICE_WORKKEY = "workKey";
    public static final String KEY_DEVICE_KSN = "_ksn";
    public static final String KEY_DEVICE_IS_SIGN = "is_sign";
    public static final String KEY_FLAG = "key_flag";
    public static final String KEY_OPETATE = "opetate";
    public static final String KEY_SCANCODE = "scancode";
    public static final String KEY_PHONE = "mobilephone";

    public static final String KEY_OCR_CHANNEL_CODE = "ocrChannelCode"; //OCR识别来源
    public static final String KEY_STARTDATE = "startDate";
    public static final String KEY_ENDDATE = "endDate";
    public static final String KEY_KSN = "ksn";
    public static final String KEY_IS_USE = "is_use";
    public static final String KEY_TRADE_STATUS = "trade_status";

    public static final String KEY_ITEMID_VALUE = "key_item_id";
    public static final String KEY_CHOOSE_POSITION = "key_choose_position";
    public static final String KEY_TOTALELEMENTS = "key_totalelenments";
    public static final String KEY_TOTALELEMENTSLAST = "key_totalelenments_last";

    /**
     * BLUETOOTH and LOCATION share the value 1, so a check against either one matches both.
     */
    public static final int BLUETOOTH = 1;
    public static final int LOCATION = 1;
    /**
     * These status strings are compared by content, and equals is case-sensitive, so the
     * lower-case spelling matters.
     */
    public static final String ERROR = "error";
    public static final String SUCCESS = "success";
    public static final String FAILED ="failed";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_LIST = "list";
    public static final String KEY_URL = "url";
    public static final String KEY_LATITUDE = "Latitude";
    public static final String KEY_LONGITUDE = "Longitude";
    public static final String KEY_TRADE_MSG = "trade_msg";
    public static final String KEY_TAG = "tag";
    public static final String KEY_TAG2 = "tag2";
    public static final String KEY_OCR = "ocr";
    public static final String KEY_OCR_TAG = "ocr_tag";
    public static final String PRICE = "price";

    public static final String KEY_TEXT = "text";
    public static final String KEY_TITLE = "title";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_RATE = "rate";
    public static final String KEY_MERINFO = "merinfo";
    public static final String KEY_TX_RATE = "tx_rate_info";

    public static final String KEY_CHANNEL = "keyChannel";//传递的channel

    public static final String KEY_PUB_MSG_KEY_DIALOG = "pub_msg";
    public static final String KEY_PUB_MSG_ONEDAY_KEY_DIALOG = "pub_oneday_msg"; //在home界面 一天只显示一次 公告

    public static final String SELECT_KEY = "select_key";
    public static final String SELECT_TITLE = "select_title";
    /**
     * Zero is a valid request code, and it is distinct from every other code in this class.
     */
    public static final int CAMERA_EXTERNAL_STORAGE = 0;

    public static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";

    public static final String FILE_PATH = "filePath";

    public static final String RELY_HARDWARE = "rely_hardware";//是否前置硬件
    public static final String PAYMENT_STATUS = "payment_status";
    public static final String PAYMENT_TYPE = "payment_type";

    public static final String FACE_XSKJ_SDK = "XSKJ";  //现时科技的SDK
    public static final String FACE_JSKJ_SDK = "JSKJ";  //聚势科技的SDK

    /**
     * The Mer_id_ values are strings that count from "1" to "15" with "8" skipped; compare them
     * with equals, not ==.
     */
    public static final String Mer_id_accType = "1";
    public static final String Mer_id__khm = "2";
    public static final String Mer_id__khAcc = "3";
    public static final String Mer_id__khqc = "4";
    public static final String Mer_id__canps = "5";
    public static final String Mer_id__idcard = "6";
    public static final String Mer_id__address = "7";
    public static final String Mer_id__sfzzm = "9";
    public static final String Mer_id__sfzfm = "10";
    public static final String Mer_id__yhkzm = "11";
    public static final String Mer_id__yyzz = "12";
    public static final String Mer_id__dnz = "13";
    public static final String Mer_id__mtz = "14";
    public static final String Mer_id__khAddress = "15";

    /**
     * A receiver gets an intent only when its action string equals the one it registered, so the
     * sender and receiver must both use these constants.
     */
    public static final String BROADCAST_EXIT_START = "com.cn.albeza.exit";//finish掉mainHome,开启主页
    public static final String BROADCAST_EXIT_APP = "com.cn.albeza.exit_app";//退出整个应用
    public static final String BROADCAST_SIGN_SUCC = "com.cn.albeza.sign.succ";//签约成功

    public static final String BROADCAST_PROFIT = "com.cn.albeza.profit";
    /**
     * These values are built from class names, but they are plain action strings and do not refer
     * to the classes themselves.
     */
    public static final String BROADCAST_TAB_INDEX = "com.albeza.albeza_shop.activity.HomeActivity_tab_index";//跳转到指定页
    public static final String BROADCAST_PUBLIC_MSG = "com.albeza.albeza_shop.activity.HomeActivity_public_msg";//主页公告弹出
    public static final String BROADCAST_NOTICE="com.albeza.albeza_shop.activity.MessageActivity";
    public static final String BROADCAST_WX_PAY="com.albeza.albeza_shop.WxPayResultActivity";//微信支付回调
    public static final String BROADCAST_DEVICE_BLUE="com.cn.albeza.device.blue";//蓝牙

    /**
     * These values are compared as plain strings to choose a target screen, so they must match the
     * values sent by the other side exactly.
     */
    public static final String SUPER_PUSH_MER = "my_merchant";//超级推客跳转我的商户
    public static final String SUPER_PUSH_TX = "withdrawals";//超级推客跳转提现
    public static final String SUPER_PUSH_PROFIT = "profit";//超级推客跳转分润

    /**
     * The result codes run from 100 to 110 with no repeats, and a new code should stay distinct
     * from these values and from the request codes below.
     */
    public static final int RESULTCODE_100 = 100;
    public static final int RESULTCODE_101 = 101;
    public static final int RESULTCODE_102 = 102;
    public static final int RESULTCODE_PHOTO = 103;
    public static final int RESULTCODE_BASIC = 104;
    public static final int RESULTCODE_BUS = 105;
    public static final int RESULTCODE_SETTLE = 106;
    public static final int RESULTCODE_RECORDDATE = 107;

    public static final int RESULTCODE_SUPER_MER = 108;
    public static final int RESULTCODE_SUPER_TX = 109;
    public static final int RESULTCODE_SUPER_PROFIT = 110;

    /**
     * The request codes 23, 24, 600 to 602 and 700 to 701 are all distinct from one another and
     * from the result codes above.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;//选择图片

    public static final int REQUEST_CODE_TAKEPIC = 24;//拍照
    public static final int REQUEST_CODE_INCOME_MERCHANT_CER = 600;//商户证件照查看
    public static final int REQUEST_CODE_INCOME_SETTLEMENT_CER = 601;//结算卡证件照查看
    public static final int REQUEST_CODE_INCOME_BUSINESSENTITY_CER = 602;//营业执照查看
    public static final int REQUEST_CODE_INCOME_MERCHANT_TO_SEETLEMTN = 700;//商户证件照-结算卡证件照
    public static final int REQUEST_CODE_INCOME_SEETLEMTN_TO_ENTITY = 701;//结算卡证件照-办公地址证件照

    //推送传递标志
    public static final String TRANS_TYPE = "trans_type";
    /**
     * The value starts with "/#/" and ends with "/", so appending it to a base URL creates a
     * fragment route to which an id can be added directly.
     */
    public static final String URL_SHUAKAFUWU = "/#/shuakafuwu/";
    public static final String URL_TAG_Payment = "closePayment";


    /**
     * The login and notice values are fixed status strings that are compared by content.
     */
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String NOTICE_NO_REDPOINT= "no_red";
    public static final String NOTICE_REDPOINT= "red";
    public static final String LOGIN_OUT = "login_out";

}
