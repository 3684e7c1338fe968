/*
 * Holds the server endpoint addresses the app calls and builds the shared request parameter map
 * sent with them. Most endpoint fields are formed during class initialization by appending a path
 * to API_HOST_URL, so each holds the host value present when the class was first loaded. A few are
 * relative paths, query prefixes ending in "?" or "=", or format templates that callers must
 * finish themselves. getParams gathers app identity, device, version, location and login data from
 * the config singleton, the application instance, stored preferences and stored user data into a
 * new map on each call. Loading the class also calls OkHttpClientManager.getInstance(), so that
 * manager must be usable whenever ApiUtil is first touched.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口链接、参数工具类
 *
 */
public class ApiUtil {

	/** 接口服务器地址*/
	public static String API_HOST_URL = "https://core.shop-api.example/core2/";

	/** 欢乐返协议页面*/
	public static final String HAPPY_RETURNS_AGREEMENT = "https://www.merchant-web.example/HY_agreement.html";

	/** 人脸识别license检测链接*/
	public static final String LICENSE_INFO_URL = "https://cloud-license.linkface.cn/json/YOUR_LICENSE_ID.json";

	/** 公共数据接口，返回商户信息配置信息等*/
	public static String get_pub_data = ApiUtil.API_HOST_URL + "pub/merPubData.do";
	/** 商户检查状态接口*/
	public static String get_mer_status_url = ApiUtil.API_HOST_URL + "merchant/getMerStatus";
	/** 注册获取验证码接口*/
	public static String get_captcha_url = ApiUtil.API_HOST_URL + "mer/user/mobileCode.do";
	/** 校验验证码接口*/
	public static String exam_captcha_url = ApiUtil.API_HOST_URL + "mer/user/verifyMobileCode.do";
	/** 注册接口*/
	public static String register_url = ApiUtil.API_HOST_URL + "mer/user/merRegist.do";
	/** 登录接口*/
	public static String login_url = ApiUtil.API_HOST_URL + "mer/user/merLoginMbs.do";
	/** 忘记修改登录密码接口*/
	public static String update_pwd_url = ApiUtil.API_HOST_URL + "mer/user/updatePwd.do";
	/** 快捷重置登录密码验证码接口*/
	public static String reset_card_createpiccode_url = OkHttpClientManager
			.getInstance().changeUrl(API_HOST_URL)+ "card/createPicCode?key=";
	/** 用于判断是邮币卡登录的*/
	public static String card_createpiccode_url = "card/createPicCode?key=%s&model=%s";
	/** 邮币卡获取输入银行卡卡号验证码接口*/
	public static String card_newcreatemobilecode_url = ApiUtil.API_HOST_URL + "card/newCreateMobileCode?";
	/** 入驻快店*/
	public static String shop_show_url=ApiUtil.API_HOST_URL+"shopping/shopShow";
	/** 查询店铺 */
	public static String shop_search_url = ApiUtil.API_HOST_URL+"shopping/searchShop";
	/** 查询店铺商品*/
	public static String goods_show_url=ApiUtil.API_HOST_URL+"shopping/shopGoods";
	/** 获取订单号接口*/
	public static String bill_no_url = ApiUtil.API_HOST_URL + "mer/billNo";
	/** 快店订单 */
	public static String shop_order_url = ApiUtil.API_HOST_URL + "mer/shopOrderShow";
	/** 商家自确认 */
	public static String mer_product_url = ApiUtil.API_HOST_URL + "shopping/merProduct";

	//---------------------------------南昌快店----------------------------------------------------------

	/** 快店首页信息*/
	public static String shop_index_url = ApiUtil.API_HOST_URL+"store/queryIndexInfo";
	/** 全部菜单*/
	public static String shop_list_url = ApiUtil.API_HOST_URL+"shopping/goodsList";
	/** 我的订单*/
	public static String my_order_url = ApiUtil.API_HOST_URL+"shopping/myOrder";
	/** 获取支付宝/微信/银联二维码接口*/
	public static String get_gather_code_url = ApiUtil.API_HOST_URL+"gather/getGatherCode";
	/** 更新支付宝/微信/银联二维码接口*/
	public static String update_gather_code_url = ApiUtil.API_HOST_URL + "gather/updateGatherCode";
	/** 获取工作秘钥接口*/
	public static String work_url = ApiUtil.API_HOST_URL + "mer/workKey";
	/** 邮币卡刷卡数据解析认证接口*/
	public static String swipe_auth_url = ApiUtil.API_HOST_URL + "card/auth";
	/** 邮币卡输入银行卡卡号输入短信接口*/
	public static String ver_mobile_code_url = ApiUtil.API_HOST_URL + "card/verifyMobileCode";
	/** 邮币卡收银员确认接口*/
	public static String ver_user_url = ApiUtil.API_HOST_URL + "card/verifyUser";
	/** 邮币卡刷卡页面提交数据刷卡接口*/
	public static String swipe_card_url = ApiUtil.API_HOST_URL + "mer/merGather";
	/** 邮币卡补充刷卡上传资料接口*/
	public static String sign_up_load_url = ApiUtil.API_HOST_URL + "mer/signUpload";
	/** 交易记录接口*/
	public static String selectCollectionRecord_url = ApiUtil.API_HOST_URL + "collectionRecord/selectCollectionRecord";
	/** 根据关键字获取交易记录*/
	public static String selectCollectionRecordByParam_url = ApiUtil.API_HOST_URL + "collectionRecord/selectCollectionRecordByParam";
	/** 交易记录详情接口*/
	public static String selectCollectionRecordDetail_url = ApiUtil.API_HOST_URL + "collectionRecord/selectCollectionRecordDetail";
	/** 结算查询接口*/
	public static String selectQuerySettle_url = ApiUtil.API_HOST_URL + "merchant/querySettle";
	/** 已结算查询接口*/
	public static String selectQuerySettledDetail_url = ApiUtil.API_HOST_URL + "merchant/settleDetail";
	/** 邮币卡业务功能-服务商申请*/
	public static String serverDetail_url = ApiUtil.API_HOST_URL + "merchant/fialMerCombo";
	/** 邮币卡业务功能-业务开通*/
	public static String queryServerDetail_url = ApiUtil.API_HOST_URL + "merchant/onceMoreCombo";
	/** 邮币卡业务功能-上传营业执照*/
	public static String upateServerMerInfo_url = ApiUtil.API_HOST_URL + "merchant/updateMerInfo";
	/** 邮币卡业务功能-业务开通保存基本信息*/
	public static String upateServerMerInfoTwo_url = ApiUtil.API_HOST_URL + "merchant/onceMoreIntoPieces";
	/** 邮币卡业务功能-申请撤销*/
	public static String cancel_serverApply_url = ApiUtil.API_HOST_URL + "merchant/awayApplication";
	/** 邮币卡业务功能-获取产品*/
	public static String server_getproduct_url = ApiUtil.API_HOST_URL + "merchant/getProduct";
	/** 邮币卡业务功能-提交产品*/
	public static String server_upgradeProduct_url = ApiUtil.API_HOST_URL + "merchant/upgradeProduct";
	/** 邮币卡业务功能-获取商编产品及费率*/
	public static String server_getMerProduct_url = ApiUtil.API_HOST_URL + "merchant/getMerProduct";
	/** 我的-登录密码验证*/
	public static String my_validation_pwd_url = ApiUtil.API_HOST_URL + "userUpdateController/userValidationPwd";
	/** 我的-修改登录密码*/
	public static String my_update_pwd_url = ApiUtil.API_HOST_URL + "userUpdateController/userUpdatePwd";
	/** 我的-重置手机号码*/
	public static String my_update_phone_url = ApiUtil.API_HOST_URL + "userUpdateController/userUpdateMobilephone";
	/** 我的-帮助中心*/
	public static String help_center_url = ApiUtil.API_HOST_URL + "explanation";
	/** 我的-绑定终端查询*/
	public static String bind_device_qurey_url = ApiUtil.API_HOST_URL + "merchant/boundTerminal";
	/** 我的-意见反馈问题类型查询*/
	public static String feedback_type_qurey_url = ApiUtil.API_HOST_URL + "userUpdateController/queryFeedbackProblemType";
	/** 我的-意见反馈提交*/
	public static String feedback_url = ApiUtil.API_HOST_URL + "userUpdateController/addUserFeedback";
	/** 我的-商户消息*/
	public static String mer_message_url = ApiUtil.API_HOST_URL + "merchant/getMerchantNotice";
	/** 首页-查询商户当前余额*/
	public static String account_balance_url = ApiUtil.API_HOST_URL + "collectionRecord/selectAccountBalance";
	/** 邮币卡--微信生成二维码内容的URL*/
	public static String wechat_qrcode_content_url = "/gather/gatherProcess?";
	/** 一键超额购浏览器链接*/
	public static String onekey_moremoney = "https://www.merchant-web.example/amount/view-html/amount.html";
	/** LinkFace银行卡识别*/
	public static String linkface_url = "http://cloudapi.linkface.cn/ocr/parse_bankcard_ocr_result";
	/** 首页动态通道查询*/
	public static String checkPassage_url = ApiUtil.API_HOST_URL + "checkPassage";
	/** (新)快捷支付接口*/
	public static String preFastPayByFront_url = ApiUtil.API_HOST_URL + "preFastPayByFront";
	/** 商户当前活动剩余时间接口*/
	public static String checkActivitySwitch_url = ApiUtil.API_HOST_URL + "merchant/checkActivitySwitch";
	/** 我的-终端费*/
	public static String hack_url = ApiUtil.API_HOST_URL + "merchant/hack";
	/** 邮币卡费率调整*/
	public static String getServiceRate = ApiUtil.API_HOST_URL + "getServiceRate";
	/** 判断是否有收款资格*/
	public static String gatherUserable_url = ApiUtil.API_HOST_URL + "gather/gatherUserable";
	/** 查询当前子商户余额*/
	public static String merAccInfo_url = ApiUtil.API_HOST_URL + "merchant/merAccInfo";
	/** 获取分享地址链接*/
	public static String getShareInfo_url = ApiUtil.API_HOST_URL + "superPushClient/getShareInfo";
	/** 获取动态通道以及七乘五*/
	public static String getAutoMbpChannel_url = ApiUtil.API_HOST_URL + "autoCheck/getAutoMbpChannel";
	/** 用于调用广告平台首页广告图片的接口-测试环境*/
	public static String adQuery_sign_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=136&secret=YOUR_AD_SECRET_1";
	/** 用于调用广告平台首页广告图片的接口-准生产*/
	public static String adQuery_sign_zhun_url = "http://ad-pre.example/advAuth/adQuery?code=129&secret=YOUR_AD_SECRET_2";
	/** 用于调用广告平台首页广告图片的接口-线上*/
	public static String adQuery_sign_online_url = "http://ad-prod.example/advAuth/adQuery?code=285&secret=YOUR_AD_SECRET_3";
	/** 用于调用广告平台首页广告滚动部分比如信息通告和活动界面广告图片的接口-测试环境*/
	public static String adQuery_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=135&secret=YOUR_AD_SECRET_4";
	/** 用于调用广告平台首页广告滚动部准生产*/
	public static String adQuery_zhun_url = "http://ad-pre.example/advAuth/adQuery?code=130&secret=YOUR_AD_SECRET_5";
	/** 用于调用广告平台首页广告滚动部分比如信息通告和活动界面广告图片的接口-线上*/
	public static String adQuery_online_url = "http://ad-prod.example/advAuth/adQuery?code=284&secret=YOUR_AD_SECRET_6";
	/** 用于调用广告平台交易失败界面底部banner广告图片的接口-测试环境*/
	public static String adQuery_transFailBanner_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=175&secret=YOUR_AD_SECRET_7";
	/** 用于调用广告平台交易失败界面底部banner广告图片的接口-准生产*/
	public static String adQuery_transFailBanner_zhun_url = "http://ad-pre.example/advAuth/adQuery?code=158&secret=YOUR_AD_SECRET_8";
	/** 用于调用广告平台交易失败界面底部banner广告图片的接口-线上*/
	public static String adQuery_transFailBanner_online_url = "http://ad-prod.example/advAuth/adQuery?code=255&secret=YOUR_AD_SECRET_9";
	/** 用于调用广告平台消息确认界面底部banner广告图片的接口-测试环境*/
	public static String adQuery_confirm_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=133&secret=YOUR_AD_SECRET_10";
	/** 用于调用广告平台消息确认界面底部banner广告图片的接口-准生产*/
	public static String adQuery_confirm_zhun_url = "http://ad-pre.example/advAuth/adQuery?code=131&secret=YOUR_AD_SECRET_11";
	/** 用于调用广告平台消息确认界面底部banner广告图片的接口-线上*/
	public static String adQuery_confirm_online_url = "http://ad-prod.example/advAuth/adQuery?code=286&secret=YOUR_AD_SECRET_12";
	/** 用于调用广告平台刷卡失败/报错界面底部banner广告图片的接口-测试环境*/
	public static String adQuery_swpier_fail_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=176&secret=YOUR_AD_SECRET_13";
	/** 用于调用广告平台刷卡失败/报错界面底部banner广告图片的接口-准生产*/
	public static String adQuery_swpier_fail_zhun_url = "http://ad-pre.example/advAuth/adQuery?code=133&secret=YOUR_AD_SECRET_10";
	/** 用于调用广告平台刷卡失败/报错界面底部banner广告图片的接口-线上*/
	public static String adQuery_swpier_fail_online_url = "http://ad-prod.example/advAuth/adQuery?code=287&secret=YOUR_AD_SECRET_14";
	/** 获取真实商户地址*/
	public static String getMerAddr = ApiUtil.API_HOST_URL + "mer/getMerAddr";
	/** 获取商户地址和商户类型*/
	public static String getMerAddrAndType = ApiUtil.API_HOST_URL + "mer/getMerAddrAndType";
	/** 获取商户类型列表*/
	public static String getMerType = ApiUtil.API_HOST_URL + "mer/getMerType";
	/** 更新商户类型*/
	public static String updateMerType = ApiUtil.API_HOST_URL + "mer/updateMerType";
	/** 获取分期商户地址和路由*/
	public static String getMerRouteArea = ApiUtil.API_HOST_URL + "mer/getMerRouteArea";
	/** 获取直信商户地址和路由*/
	public static String getZxMerArea = ApiUtil.API_HOST_URL + "mer/getZxMerArea";
	/** 更新商户地址和路由*/
	public static String updateMerAddrList = ApiUtil.API_HOST_URL + "mer/updateMerAddr";
	/** 更新商户名称*/
	public static String updateMerName = ApiUtil.API_HOST_URL + "mer/updateMerName";
	/** 风控处理-risk120*/
	public static String riskhandleRisk120 = ApiUtil.API_HOST_URL + "riskhandle/risk120";
	/** 风控处理-人脸校验*/
	public static String riskhandleFaceCheck = ApiUtil.API_HOST_URL + "riskhandle/faceCheck";
	/** 优享计划说明页面*/
	public static String get_ushareExplanation = "https://www.merchant-web.example/v2oem/youxiangjihua-ylst.html";
	/** 获取开通的业务列表*/
	public static String get_mer_pro_url = ApiUtil.API_HOST_URL + "merchant/getMerProduct";
	/** 获取开通相关业务的资料清单所需的接口*/
	public static String get_require_item = ApiUtil.API_HOST_URL + "merchant/getRequire";
	/** 提交图片等信息到服务器*/
	public static String upload_photo_ur = ApiUtil.API_HOST_URL + "merchant/merInfoAdd";
	/** 获取11位Mcc码*/
	public static String get_mcc = ApiUtil.API_HOST_URL + "merchant/mcc";
	/** 校验身份证*/
	public static String check_id_no = ApiUtil.API_HOST_URL + "merchant/regAgeScope";
	/** 验证所有填写的银行卡信息的对与错*/
	public static String check_bank_card = ApiUtil.API_HOST_URL + "merchant/checkSettleAccountNo";
	/** 信息录入页面提交前对填写内容的正确与否进行判断*/
	public static String check_base_info = ApiUtil.API_HOST_URL + "merchant/BaseInfoCheck";
	/** 获取支行信息*/
	public static String get_branch = ApiUtil.API_HOST_URL + "merchant/getBankAndCnap";
	/** 储存信息的录入*/
	public static String save_into_info = ApiUtil.API_HOST_URL + "merchant/merInfoAdd";
	/**
	 * 商家服务接口
	 */
	public static String service_info_url = ApiUtil.API_HOST_URL + "store/getServices";
	/** 查询当月的交易额*/
	public static String month_money_url = ApiUtil.API_HOST_URL + "merchant/getTransAmount";
	/** 查询终端类型*/
	public static String get_terminal_type = ApiUtil.API_HOST_URL + "terminalApply/queryTerminalType";
	/** 终端申请接口*/
	public static String apply_terminal_api = ApiUtil.API_HOST_URL + "terminalApply/addTerminalApply";
	/** 申请终端记录接口*/
	public static String terminal_apply_record = ApiUtil.API_HOST_URL + "terminalApply/terminalApplyRecord";
	/** 发送验证码接口*/
	public static String validation_code_url = ApiUtil.API_HOST_URL + "userUpdateController/validationCode";
	/** 支付密码验证接口*/
	public static String validation_pay_pwd_url = ApiUtil.API_HOST_URL + "userUpdateController/userValidationPayPwd";
	/** 提交支付密码*/
	public static String commit_pay_pwd_url = ApiUtil.API_HOST_URL + "userUpdateController/commitPayPwd";
	/** 提现记录*/
	public static String tx_record_url = ApiUtil.API_HOST_URL + "settle/selectSettleInfo";
	/** 提现详情*/
	public static String tx_details_url = ApiUtil.API_HOST_URL + "settle/selectSettleInfoDetail";
	/** 获取可提现金额*/
	public static String tx_settle_money_url = ApiUtil.API_HOST_URL + "settle/selectSettleMoney";
	/** 提现验证结算金额信息*/
	public static String tx_commit_val_url = ApiUtil.API_HOST_URL + "settle/valdataSettle";
	/** 开始提现*/
	public static String tx_commit_url = ApiUtil.API_HOST_URL + "settle/commitSettleMoney";
	/** 信用卡账单管理查询账单接口*/
	public static String get_bank_card_url = ApiUtil.API_HOST_URL + "creditCard/getAllCreditCard";
	/** 信用卡账单管理添加信用卡接口*/
	public static String add_credit_card_url = ApiUtil.API_HOST_URL + "creditCard/addCreditCard";
	/** 信用卡账单管理删除信用卡接口*/
	public static String del_credit_card_url = ApiUtil.API_HOST_URL + "creditCard/deleteCreditCard";
	/** 查询预警信用卡接口*/
	public static String get_warn_credit_card = ApiUtil.API_HOST_URL + "creditCard/getWarnCreditCard";
	/** 删除预警信用卡接口*/
	public static String remove_credit_url = ApiUtil.API_HOST_URL + "creditCard/removeCreditWarn";
	/** 查询银行名称接口*/
	public static String get_bank_name_url = ApiUtil.API_HOST_URL + "creditCard/getBankName";
	/** 更新信用卡还款信息*/
	public static String update_credit_url = ApiUtil.API_HOST_URL + "creditCard/updateCreditCard";
	/** 查询信用卡*/
	public static String get_credit_card_url = ApiUtil.API_HOST_URL + "creditCard/getMerCreditCard";
	/** 快捷支付接口*/
	public static String quick_pay_url = ApiUtil.API_HOST_URL + "preFastPay";
	/** 快捷支付验证短信接口*/
	public static String val_quick_pay_url = ApiUtil.API_HOST_URL + "valFastPay";
	/** 查询快捷支付结果接口*/
	public static String query_quick_pay_url = ApiUtil.API_HOST_URL + "queryFastPay";
	/** 查询交易记录接口*/
	public static String collection_record_url = ApiUtil.API_HOST_URL + "collectionRecord/selectCollectionRecordV22";
	/** 查询交易记录详情接口*/
	public static String collection_record_detail_url = ApiUtil.API_HOST_URL + "collectionRecord/selectCollectionRecordDetailV22";
	/** 查询提款卡信息接口*/
	public static String show_settlement_account = ApiUtil.API_HOST_URL + "card/showSettlementAccount";
	/** 修改提款卡信息接口*/
	public static String update_settlement_account = ApiUtil.API_HOST_URL + "card/updateSettlementAccount";
	/**
	 * 用于获取店员的信息
	 */
	public static String get_clerk_all_info = ApiUtil.API_HOST_URL + "store/getStorAllInfo";
	/**
	 * 用于添加店员信息
	 */
	public static String add_clerk = ApiUtil.API_HOST_URL + "store/insertInfo";
	/**
	 * 用于修改店员的信息
	 */
	public static String update_clerk_Info = ApiUtil.API_HOST_URL + "store/updateInfo";
	/**
	 * 用于删除店员信息
	 */
	public static String delete_clerk = ApiUtil.API_HOST_URL + "store/delInfo";
	/**
	 * 用于查看店员收款记录
	 */
	public static String clerk_record_url = ApiUtil.API_HOST_URL + "collectionRecord/selectCollectionRecordStore";
	/**
	 * 用于获取收单商户类型
	 */
	public static String get_merchant_type_url = ApiUtil.API_HOST_URL + "mer/getAcqMerchatTypeList.do";
	/**
	 * 用于获取收单商户类型
	 */
	public static String get_merchant_type2_url = ApiUtil.API_HOST_URL + "mer/getYSAcqMerchatTypeList";
	/** 获取联系信息的UrL*/
	public static String get_help_url = ApiUtil.API_HOST_URL + "merchant/contactInformation";
	/** 上传日志*/
	public static String app_log_url = ApiUtil.API_HOST_URL + "applog/log/file";
	/** 查询-快乐送活动信息*/
	public static String show_happy_send = ApiUtil.API_HOST_URL + "activity/happySendActivity";
	/** 查询-快乐送提现信息*/
	public static String happy_send_withdrawals_info = ApiUtil.API_HOST_URL + "activity/happySendWithdrawals";
	/** 分润提现*/
	public static String happy_send_withdrawals = ApiUtil.API_HOST_URL + "settle/hlsCash";
	/** 约定条款*/
	public static String happy_send_agreement = "https://www.merchant-web.example/happysend/agreement.html";
	/** 一清机绑定设备*/
	public static String bind_device_url = ApiUtil.API_HOST_URL + "merchant/terminalBinding";
	/** 超级推广公告页面*/
	public static String super_push_notice = "https://www.merchant-web.example/sqbczb/view-html/notice.html";
	/** 首页获取机构码*/
	public static String super_jh_code = ApiUtil.API_HOST_URL + "merchant/superJhCode";
	/** 查询-超级推送码是否存在*/
	public static String check_super_sn = ApiUtil.API_HOST_URL + "merchant/checkSuperCodeSn";
	/** 超级推广收益*/
	public static String super_push_profit = ApiUtil.API_HOST_URL + "superPushClient/superPushProfit";
	/** 超级推广收益明细*/
	public static String super_push_profit_details = ApiUtil.API_HOST_URL + "superPushClient/superPushProfitDetail";
	/** 查询商户列表*/
	public static String get_merchant_list = ApiUtil.API_HOST_URL + "superPushClient/merList";
	/** 查询-快乐送提现信息*/
	public static String super_withdrawals = ApiUtil.API_HOST_URL + "superPushClient/happySendWithdrawals";
	/** 超级推广提现*/
	public static String super_push_cash = ApiUtil.API_HOST_URL + "superPushClient/superPushCash";
	/** 查询提现列表*/
	public static String super_withdrawals_record = ApiUtil.API_HOST_URL + "superPushClient/getCashList";
	/** 微信分享*/
	public static String super_push_wechat_share = "https://www.merchant-web.example/sqbczb/view-html/share.html?teamId=200010&recommendedSource=1&recommendedUserId=";
	/** 二维码*/
	public static String super_push_qrcode = ApiUtil.API_HOST_URL + "superPushClient/superPushShare?recommendedUserId=";
	/** 微信好友图标*/
	public static String super_push_wechat_share_icon = "https://static.pay-assets.example/icon_weixinhaoyou.png";
	/** 超级推广-微创业*/
	public static String super_push_wcy_details = "https://www.merchant-web.example/sqbczb/view-html/wcy-detail.html";
	/**
	 * 用于给服务器签到的接口
	 */
	public static String sign_in_url = ApiUtil.API_HOST_URL + "coupon/sign";
	/**
	 * 用于查询签到返利记录
	 */
	public static String get_rebate_url = ApiUtil.API_HOST_URL + "coupon/giving_list";
	/**
	 * 用于查询优惠券使用记录
	 */
	public static String get_usedetails_url = ApiUtil.API_HOST_URL + "superFanClient/findCouponUsedDetail";
	/**
	 * 用于查询优惠券的数量
	 */
	public static String get_bonusCount_url = ApiUtil.API_HOST_URL + "coupon/bonusCount";
	/**
	 * 超级返活动
	 */
	public static String get_super_rebate = ApiUtil.API_HOST_URL + "activity/superReturn";
	/**
	 * Companion to get_super_rebate under the same activity/ segment. Like the other host-based
	 * fields, its value is fixed once when the class loads, and a later write to API_HOST_URL will
	 * not reach it.
	 */
	public static String get_super_rebate_2 = ApiUtil.API_HOST_URL + "activity/signinReturn";
	/**
	 * 交易订单优惠券信息
	 */
	public static String get_trade_discount = ApiUtil.API_HOST_URL + "superFanClient/transOrderCouponInfo";

	/**
	 * 充值返优惠券
	 */
	public static String get_rechargecount = ApiUtil.API_HOST_URL + "rechargeReturn/rechargeCount";
	/**
	 * Paired with get_rechargecount under the rechargeReturn/ segment. The two are separate
	 * fields, so editing one path leaves the other unchanged.
	 */
	public static String get_rechargeCouponList = ApiUtil.API_HOST_URL + "rechargeReturn/rechargeCouponList";

	/**
	 * 用户展示客服中心
	 */
	public static String show_customer_url = ApiUtil.API_HOST_URL + "customServiceOnline/openEntrance";


	/** 推广收益接口*/
	public static String cloudPayProfit = ApiUtil.API_HOST_URL + "cloudPay/cloudPayProfit";
	/** 推广分润提现*/
	public static String cloudCash = ApiUtil.API_HOST_URL + "cloudPay/cloudCash";
	/** 快乐送查询提现接口*/
	public static String happySendWithdrawals = ApiUtil.API_HOST_URL + "cloudPay/happySendWithdrawals";
	/** 推广收益明细*/
	public static String cloudPayProfitDetail = ApiUtil.API_HOST_URL + "cloudPay/cloudPayProfitDetail";

	/**
	 * Coupon lookup under rechargeReturn/. It shares its prefix with get_getUsedCoupons two lines
	 * down.
	 */
	public static String get_getCoupons = ApiUtil.API_HOST_URL + "rechargeReturn/getCoupons";
	/**
	 * Unlike its neighbours, this coupon path sits under coupon/ rather than rechargeReturn/. Keep
	 * that prefix in mind when moving or renaming these routes.
	 */
	public static String get_checkCouponNum = ApiUtil.API_HOST_URL + "coupon/checkCouponNum";
	/**
	 * Used-coupon list, alongside get_getCoupons under the same rechargeReturn/ prefix.
	 */
	public static String get_getUsedCoupons = ApiUtil.API_HOST_URL + "rechargeReturn/getUsedCoupons";

	/**
	 * 邮币卡充值返货查询
	 */
	public static String  czf_order_url = ApiUtil.API_HOST_URL + "mer/czfOrderShow";
	/**
	 * 邮币卡充值返货支付
	 */
	public static String czf_payment_url = ApiUtil.API_HOST_URL + "mer/czfPayment";
	/**
	 * 商户注册名称过滤接口
	 */
	public static String merchant_name_filter_url = ApiUtil.API_HOST_URL + "merchant/checkMerName";

	/**
	 * An absolute address that does not use API_HOST_URL, so changing the host leaves it
	 * untouched. It ends in "merchantNo=", so the caller appends the merchant number directly;
	 * nothing here encodes that value.
	 */
	public static String loan_url = "http://loan.partner.example/loan/wx/index!index.action?merchantNo=";

	/**
	 * A static agreement page on a separate web host, shown as-is with no parameters added by this
	 * class.
	 */
	public static String encouragingGold_url = "https://www.merchant-web.example/v2oem/EncouragingGold/eg-agreement-sqb.html";
	/**
	 * A host-based address-limit route under merchant/. Its path differs from getAddressLimit2_url
	 * only in that segment.
	 */
	public static String getAddressLimit_url = ApiUtil.API_HOST_URL + "merchant/getAddressLimit";
	/**
	 * The same final path as getAddressLimit_url, but under mer/ instead of merchant/. The two are
	 * distinct server routes, so the caller chooses which field to use.
	 */
	public static String getAddressLimit2_url = ApiUtil.API_HOST_URL + "mer/getAddressLimit";

	/**
	 * Order-detail route in the zjx/ group. Unlike get_zjxExplanation, it is built straight from
	 * API_HOST_URL, without going through OkHttpClientManager.changeUrl.
	 */
	public static String get_zjxTransOrderDetail = ApiUtil.API_HOST_URL + "zjx/zjxTransOrderDetail";

	/**领优惠券—去认证描述
	 */
	public static String get_zjxExplanation = OkHttpClientManager
			.getInstance().changeUrl(API_HOST_URL) + "zjx/zjxExplanation?exType=" ;
	/**人人达粒萌主活动规则说明
	 */
	public static String renrendaili_mengzhu = OkHttpClientManager
			.getInstance().changeUrl(API_HOST_URL) + "merchant/toMyAlly?merchantNo=%1$s&mobilePhone=%2$s&teamId=%3$s";

	/**
	 * These risk-handling routes use API_HOST_URL without the ApiUtil. qualifier. Inside the class
	 * that names the same static field, so the result matches the qualified form used above.
	 */
	public static String newestanswer_url = API_HOST_URL + "riskhandle/newestanswer";
	/**
	 * Detail of a single answer in the riskhandle/ group. The base is the same as for
	 * newestanswer_url.
	 */
	public static String answerdetails_url = API_HOST_URL + "riskhandle/answerdetails";
	/**
	 * History listing in the same riskhandle/ group, concatenated from the class-load value of
	 * API_HOST_URL.
	 */
	public static String historyanswer_url = API_HOST_URL + "riskhandle/historyanswer";

	/**
	 * Submission route for an answer. It shares the riskhandle/ prefix with the query routes above
	 * and with riskhandleRisk120 and riskhandleFaceCheck.
	 */
	public static String answer_url = API_HOST_URL + "riskhandle/answer";
	/**
	 * Final step route in the riskhandle/ group. Nothing in this class enforces an order between
	 * answer_url and this one; callers handle the sequence.
	 */
	public static String finishdeal_url = API_HOST_URL + "riskhandle/finishdeal";


	/**-----------------------------调单相关接口-----------------------------------*/
	public static String dallot_selectSearchParams = API_HOST_URL + "surveyOrder/selectSearchParams";
	/**
	 * The trailing "?" means the caller concatenates a query string straight onto the field. For
	 * example, appending "key=value&page=1" yields
	 * ".../surveyOrder/querySurveyOrder?key=value&page=1". Adding another "?" would put a second
	 * one into the address.
	 */
	public static String dallot_querySurveyOrder = API_HOST_URL + "surveyOrder/querySurveyOrder?";
	/**
	 * No trailing "?", unlike dallot_querySurveyOrder. Parameters for this route must be sent
	 * another way, or the caller must add its own "?" before them.
	 */
	public static String dallot_selectSurveyOrderDetail = API_HOST_URL + "surveyOrder/selectSurveyOrderDetail";
	/**
	 * Reply-record query in the surveyOrder/ group, built from the host value at class load.
	 */
	public static String dallot_selectReplyRecord = API_HOST_URL + "surveyOrder/selectReplyRecord";
	/**
	 * Submission route in the surveyOrder/ group. Like its neighbours, it carries no query prefix.
	 */
	public static String dallot_submitSurveyRelay = API_HOST_URL + "surveyOrder/submitSurveyRelay";
	/**
	 * Status route closing the surveyOrder/ group, concatenated the same way as the rest.
	 */
	public static String dallot_showSurveyStatus = API_HOST_URL + "surveyOrder/showSurveyStatus";


	/**-----------------------------超级VIP相关接口-----------------------------------*/
	public static String vip_th_leaguerinfo = "th/leaguerinfo?";
	/**
	 * A relative path with no host, like vip_th_leaguerinfo above. The caller must prepend a base
	 * address and append parameters after the trailing "?"; used alone it does not form a complete
	 * address.
	 */
	public static String vip_th_show_return_record = "th/showReturnRecord?";



	/**-----------------------------一键收款隐藏查询接口-----------------------------------*/
	public static String gather_salePosPayment = API_HOST_URL + "gather/salePosPayment?";
	/**
	 * Host-based, with a trailing "?" so the caller appends the query string directly. This
	 * follows the same pattern as gather_salePosPayment just above.
	 */
	public static String gpay_queryOrder = API_HOST_URL + "gpay/queryOrder?";
	/**
	 * Also ends with "?", so callers add "key=value" pairs straight after it rather than supplying
	 * their own separator.
	 */
	public static String reload_mer_data = API_HOST_URL + "reloadMerData?";

	/**-----------------------------OCR证件接口-----------------------------------*/
	public static String merchant_updateMerchant_info = API_HOST_URL + "merchant/updateMerchant";
	/**
	 * Image upload route in the OCR group. It is a plain host-based path with no query prefix.
	 */
	public static String uploadImage = API_HOST_URL + "upload/image";

	/**
	 * License check route under merchant/, built at class load from API_HOST_URL like the OCR
	 * routes before it.
	 */
	public static String licenseCheck = API_HOST_URL + "merchant/licenseCheck";

	/**-----------------------------直信就行宝相关接口-----------------------------------*/
	public static String industryMcc = API_HOST_URL + "industryMcc/getList";
	/** 获取信用价支付的次数*/
	public static String zjx_everyTimes_url = API_HOST_URL + "zjx/everyTimes";
	/** 直信就行宝规则验证*/
	public static String zjx_merJzx_url = API_HOST_URL + "zjx/merZjx";
	/** 查询直信就行宝状态*/
	public static String zjx_status_url = API_HOST_URL + "zjx/status";
	/** 更换信用卡提示*/
	public static String zjx_alert_url = API_HOST_URL + "zjx/alert";

	/**
	 * 返回一个公共的请求参数
	 */
	public static Map<String, String> getParams(){

		// A new HashMap is created on every call, so a caller can put extra keys or overwrite
		// defaults without affecting maps returned to other requests. HashMap keeps no insertion
		// order, so anything that serialises this map sees the keys in an unspecified order.
		Map<String, String> params = new HashMap<String, String>();
		// Fixed flag value sent with every request built from this map.
		params.put("superPushTag", "1");
		// appType and appNo (next line) both take ConfigPorperties.getAppType(), so they always
		// carry the same value unless a caller overwrites one.
		params.put("appType", ConfigPorperties.getInstance().getAppType());
		// Deliberately reuses getAppType() rather than a separate accessor; see appType above.
		params.put("appNo", ConfigPorperties.getInstance().getAppType());
		// Reads the team id from string resources through the application instance. getParams
		// therefore needs MyApplication to be initialised before it is called.
		params.put("teamId", MyApplication.getInstance().getResources().getString(R.string.lib_team_id));
		// The following keys are put with empty strings so they are always present in the map.
		// Callers that need real values overwrite them with put.
		params.put("channel", "");
		// Empty placeholder; a caller with a sequence value replaces it.
		params.put("mbsSeqNo", "");
		// Present even when empty, because the existing comment marks this key as optional.
		params.put("divNo", "");  //设备号  （非必填）
		// Placeholder; the key exists with "" until a caller sets it.
		params.put("tradeId", "");
		// Empty by default even when a user is logged in; the merchant number is not read from
		// stored user data here, so callers must set it.
		params.put("merchantNo", "");
		// Placeholder left empty for callers to fill.
		params.put("posName", "");
		// Hard-coded rather than detected at runtime, because this class only runs in the Android
		// build.
		params.put("mbsc_phoneOS", "0");  //操作系统   0：安卓  1:苹果

		// Version name taken from the config singleton, not read from the package manager here.
		params.put("clientVersion",  ConfigPorperties.getInstance().getVersionName());   //版本号
		// Device model obtained via ABAppUtil, using the application instance as the context.
		params.put("phone_model", ABAppUtil.getPhoneMODEL(MyApplication.getInstance())); //手机型号
		// System version string from ABAppUtil; no context is needed for this value.
		params.put("os_version",ABAppUtil.getSystemVersion()); //手机系统版本号
		// The "imsi" key is filled from ABAppUtil.getSimSerialNumber. The key name and the source
		// method are kept as they stand.
		params.put("imsi",ABAppUtil.getSimSerialNumber(MyApplication.getInstance())); //SIM卡序列号
		// Device identifier taken from the config singleton rather than queried directly.
		params.put("imei", ConfigPorperties.getInstance().getImei());

		// Only the stored latitude is tested; longitude is read without a check. With Latitude
		// "30.5" and Longitude "114.3" stored, location becomes "30.5,114.3". If only latitude is
		// stored, whatever getStringParam returns for Longitude is appended after the comma.
		if (!TextUtils.isEmpty(PreferenceUtils.getStringParam("Latitude"))) {
			// The preference is read again here rather than reused from the check, so the value is
			// fetched twice on this path.
			params.put("location", PreferenceUtils.getStringParam("Latitude") + "," + PreferenceUtils.getStringParam("Longitude"));
		} else {
			// The fallback keeps the location key present, in the same "lat,lon" shape as the real
			// value: "0.0,0.0".
			params.put("location",  "0.0" + "," + "0.0");
		}

		// TextUtils.isEmpty treats both null and "" as empty. A logged-out user therefore gets no
		// token key at all, not an empty one.
		if (!TextUtils.isEmpty(UserData.getUserDataInSP().getToken())) {
			// The token is fetched through getUserDataInSP() a second time rather than reusing the
			// result from the check.
			params.put("token", UserData.getUserDataInSP().getToken());
		}
		// authCode follows the same rule as token: it is added only when non-empty, so the key may
		// be missing entirely.
		if (!TextUtils.isEmpty(UserData.getUserDataInSP().getAuthCode())) {
			// Read again from stored user data, as with token above.
			params.put("authCode",  UserData.getUserDataInSP().getAuthCode());
		}

		// Returns the caller's own map. Typical use is to add request-specific keys, such as
		// merchantNo, before sending it to one of the endpoint fields above.
		return params;
	}

}
