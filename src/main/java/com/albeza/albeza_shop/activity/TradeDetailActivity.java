/*
 * Shows the result of a card trade handed in through the bundle: a success or failure image and
 * text, the amount, the order number and, on success, a fee note fetched from the server. The
 * bundle is the shared state: initView reads it, the swipe-again handler copies values out of it,
 * clears it and refills it, and the chained network callbacks keep adding keys before the next
 * screen is opened. Ad requests run when the screen opens and again on the confirm button, and
 * every outcome of that button ends on the home screen or a web view. Swipe again either restarts
 * the card flow or creates a shop order and a bill number first.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TradeDetailActivity
 * @Description: 交易详情
 */
public class TradeDetailActivity extends BaseActivity implements View.OnClickListener, TitleBar.RightBtnOnClickListener {
	/**
	 * Holds the explanation block; on success it shows the fee note, on failure the failure
	 * message, and it is hidden when there is nothing to show.
	 */
	private LinearLayout llFailDetail;
	private TextView tv_explain;
	private TitleBar titleBar;
	private TextView tv_failDetail;
	private TextView tv_deductionMsg;
	private TextView tv_cloudPayMsg;
	private Button btn_swipeAgain;
	private Button btn_cancel;
	/**
	 * Compared with "receive" in onClick to choose between restarting the card flow and creating a
	 * new shop order.
	 */
	private String reveiveFlag;
	private String receiveType;
	private ImageView iv_status;
	private ImageView iv_ADV;
	/**
	 * Holds "success" for a good trade; any other value, including null, takes the failure path
	 * here and in both ad requests.
	 */
	private String status;
	private TextView tv_status;
	private TextView tv_money;
	private String sum;
	private String amount;
	private ProgressBar progressBar;
	private LeftRightText lrt_orderNo;
	/**
	 * Set only when reqADV loads a picture ad, and read by reqADVLink when that picture is tapped.
	 */
	private String picLink;
	private String picTitle;
	//保险创建中 点亮
	private TextView tv_insurance_statusmsg;
	private LinearLayout mLayoutInsurance;
	private String intentFlag;
	private String settleMent;
	/**
	 * Defaults to "1"; it is overwritten from "pay_source" when swipe again is pressed, and "4"
	 * makes the VIP fee values get read and forwarded.
	 */
	private String source = "1";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_trade_detail;
	}

	/**
	 * Result of the last getZjxFlagData call; it is "" when the ticket info could not be read.
	 */
	private String isHasZjxValue = "";
	private String zjxIsShowFlag = "0";
	private String zjxAppCheckFlag = "0";
	private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;
	/**
	 * Filled from the "ticket_info" serializable by getZjxFlagData.
	 */
	private SwipeTradeModel.BodyEntity mBody;
	/**
	 * These defaults match the fallbacks in getAboutUshareData, so the next screen gets "0" and
	 * "2" when the bundle has no values.
	 */
	private String ushareSwitch = "0";
	private String acqTypeChoose = "2";

	private String vipFee;
	private String vipFeeShow;

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.title_bar);
		tv_cloudPayMsg = (TextView) getViewById(R.id.tv_cloudPayMsg);
		lrt_orderNo = (LeftRightText) getViewById(R.id.lrt_order_no);
		llFailDetail = (LinearLayout) getViewById(R.id.ll_fail_detail);
		tv_explain = (TextView) getViewById(R.id.tv_explain);
		tv_failDetail = (TextView) getViewById(R.id.tv_fail_detail);
		tv_deductionMsg = (TextView) getViewById(R.id.tv_deduction_msg);
		btn_swipeAgain = (Button) getViewById(R.id.btn_swipe_again);
		btn_cancel = (Button) getViewById(R.id.btn_cancel);
		iv_status = (ImageView) getViewById(R.id.iv_trade_status);
		iv_ADV = (ImageView) getViewById(R.id.ivew_adv);
		tv_money = (TextView) getViewById(R.id.tv_trade_money);
		tv_status = (TextView) getViewById(R.id.tv_trade_status);
		progressBar = (ProgressBar) getViewById(R.id.progressBar_tradeDetails);

		tv_insurance_statusmsg = (TextView) getViewById(R.id.tv_insurance_statusmsg);
		mLayoutInsurance = (LinearLayout) getViewById(R.id.layout_insurance_creating);
		// Every later read depends on the extras already loaded into bundle by the base class; a
		// missing key gives null here.
		lrt_orderNo.setRightText(bundle.getString("orderId"));
		reveiveFlag = bundle.getString("receive_flag");
		intentFlag = bundle.getString("intent_flag");
		sum = bundle.getString("sum");
		amount = bundle.getString("amount");
		receiveType = bundle.getString("receiveType");
		settleMent = bundle.getString("settleMent");
		status = bundle.getString("trade_status");
		// The formatted amount is shown on both paths; MathUtil.twoNumber does the formatting.
		tv_money.setText("¥ " + MathUtil.twoNumber(amount));
		setADVview();
		if ("success".equals(status)) {
			// 0 is View.VISIBLE, so the title bar's right button, which opens SaleTicketActivity,
			// is shown only for a successful trade.
			titleBar.setShowRight(0);
			iv_status.setBackgroundResource(R.drawable.trade_success);
			tv_money.setVisibility(View.VISIBLE);
			tv_status.setText(this.getString(R.string.trade_success));
			tv_status.setTextColor(getResColor(R.color.gray_text_color_3));
			// Recharge returns skip the fee lookup and hide the explanation block; every other
			// success fetches the fee note into that block.
			if (TextUtils.equals("flag_recharge_returns",intentFlag)||TextUtils.equals("flag_encourage_gold_returns",intentFlag)) {
				//不影响原来的流程金币充值
				llFailDetail.setVisibility(View.GONE);
			}else{
				tv_explain.setText(this.getString(R.string.trade_discount));
				getTradeDiscount();
			}
			onlyShowConfirmBtn();
		} else {
			//充值过来的交易失败
			if (TextUtils.equals("flag_recharge_returns",intentFlag)||TextUtils.equals("flag_encourage_gold_returns",intentFlag)){
				onlyShowConfirmBtn();
			}
			titleBar.setShowRight(View.GONE);
			iv_status.setBackgroundResource(R.drawable.trade_fail);
			tv_money.setVisibility(View.VISIBLE);
			tv_status.setText(this.getString(R.string.trade_failed));
			tv_explain.setText(this.getString(R.string.fail_detail));
			// The failure text comes straight from the "trade_msg" extra and is not checked.
			tv_failDetail.setText(bundle.getString("trade_msg"));
		}
		setInsuranceMsgView();
		ProfitUtil.profitListApi();
		// Chooses its ad slot from status, so it must run after status is read.
		reqADV();
	}

	/**
	 * Caps the ad image at the screen width and 40 percent of it in height; on a screen 1080 px
	 * wide the maximum height is (int)(1080 * 0.4) = 432 px.
	 */
	private void setADVview() {
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthScreen = dm.widthPixels;
		ViewGroup.LayoutParams layoutParams = iv_ADV.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		iv_ADV.setLayoutParams(layoutParams);
		iv_ADV.setMaxWidth(widthScreen);
		iv_ADV.setMaxHeight((int) (widthScreen * 0.4));
	}

	/**
	 * Hides and disables swipe again and turns the cancel button into the main complete button, so
	 * btn_cancel is the only way onward.
	 */
	private void onlyShowConfirmBtn() {
		btn_swipeAgain.setVisibility(View.GONE);
		btn_swipeAgain.setEnabled(false);
		btn_cancel.setBackgroundResource(R.drawable.next_btn_bg_select);
		btn_cancel.setText(this.getString(R.string.complete));
		btn_cancel.setTextColor(getResColor(R.color.white));
	}

	@Override
	protected void eventOnClick() {
		iv_ADV.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so clicks are switched off again here; reqADV
		// turns them back on only after a picture ad loads, which keeps reqADVLink from running
		// before picLink is set.
		iv_ADV.setClickable(false);
		btn_cancel.setOnClickListener(this);
		btn_swipeAgain.setOnClickListener(this);
		titleBar.setRightBtnOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ivew_adv:
				reqADVLink();
				break;
			case R.id.btn_cancel://收款、完成
				// The signature path is built from the bundle at call time, so this must come
				// before any bundle change.
				deleteSignPic();
				reqConfirmADV();
				break;
			case R.id.btn_swipe_again:
				deleteSignPic();
				// The next four reads take values out of the bundle before bundle.clear() erases
				// them; calling them after the clear would forward only their defaults.
				source = bundle.getString("pay_source", "1");
				getAboutZjxData();
				getAboutUshareData();
				if (TextUtils.equals(source, "4")){
					getVipFeeData();
				}
				// The bundle is emptied and refilled, so the next screen gets only the keys set
				// below and not the old trade extras.
				bundle.clear();
				if ("receive".equals(reveiveFlag)) {
					intent = new Intent();
					intent.setClass(mContext, CardActivity.class);
					// NEW_TASK with CLEAR_TOP removes the activities above an existing
					// CardActivity, so the card screen starts fresh.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bundle.putString("receiveType", receiveType);
					bundle.putString("settleMent", settleMent);
					bundle.putString("intent_flag", intentFlag);
					// The amount of this trade is forwarded as "frozen_money" for the new attempt.
					bundle.putString("frozen_money", amount);
					bundle.putString("pay_source", source);
					bundle.putString("ZJX_IS_SHOUW", zjxIsShowFlag);
					bundle.putString("ZJX_APPCHECK", zjxAppCheckFlag);
					bundle.putSerializable("ZJX_LADDER", (Serializable) mZjxladderList);
					// The VIP fee keys are sent only for source "4", matching the only case where
					// getVipFeeData filled them.
					if (TextUtils.equals(source, "4")) {
						bundle.putString("vipFeeShow", vipFeeShow);
						bundle.putString("vipFee", vipFee);
					}
					bundle.putString("acqTypeChoose", acqTypeChoose);
					bundle.putString("ushareSwitch", ushareSwitch);
					intent.putExtras(bundle);
					startActivity(intent);
					AllUtils.finishActivity();
				} else {
					bundle.putString("receiveType", receiveType);
					bundle.putString("sum", sum);
					bundle.putString("amount", amount);
					// In this branch the bundle is passed on by shopOrderApi, which adds the new
					// order data and then calls billNoApi.
					shopOrderApi();
				}
				break;
			case R.id.tv_right://开票
				// Passes the uncleared bundle, so the invoice screen sees every extra this screen
				// received.
				goActivity(SaleTicketActivity.class, bundle);
				break;
			default:
				break;
		}
	}

	/**
	 * Asks the server for a new shop order for the same amount; when the header reports failure it
	 * shows the message and the flow stops here.
	 */
	private void shopOrderApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("amount", amount);
		OkHttpClientManager.postAsyn(ApiUtil.shop_order_url, params, new OkHttpClientManager.ResultCallback<ShopOrderModel>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(ShopOrderModel response) {
				dismissProgressDialog();
				LogUtils.d("TAG", "response = " + response);
				JsonHeader.HeaderEntity header = response.getHeader();
				if (!header.getSucceed()) {
					showToast(header.getErrMsg());
					return;
				}
				ShopOrderModel.BodyEntity body = response.getBody();
				// The server's amount replaces the one put in onClick, so the order screen shows
				// what the server confirmed.
				bundle.putString("amount", body.getAmount());
				bundle.putString("sum", sum);
				bundle.putString("accountName", body.getAccountName());
				bundle.putString("merchantName", body.getMerchantNo());
				bundle.putString("orderId", body.getOrderId());
				bundle.putString("mobile", body.getMobile());
				// The progress dialog was just dismissed and billNoApi shows a new one for the
				// second request.
				billNoApi();
			}
		});
	}

	/**
	 * @MethodName: billNoApi
	 * @Description: 获取账单号
	 */
	private void billNoApi() {
		showProgressDialog();
		// 参数列表
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("userName", UserData.getUserDataInSP().getPhone());
		OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("TAG", "response = " + response);
				// The reply is read twice: Gson gives the header check, and JSONObject reads
				// body.orderId, stored under "billno".
				Gson gson = new Gson();
				JsonHeader jsonData = gson.fromJson(response, JsonHeader.class);
				if (!jsonData.getHeader().getSucceed()) {
					showToast(jsonData.getHeader().getErrMsg());
				} else {
					JSONObject json;
					try {
						json = new JSONObject(response);
						JSONObject body = json.getJSONObject("body");
						String billNo = body.getString("orderId");
						bundle.putString("billno", billNo);
						// On success this screen is finished after OrderActivity is started; if
						// the JSON lacks body or orderId the exception is only printed and the
						// user stays here.
						goActivity(OrderActivity.class, bundle);
						finish();
						AllUtils.finishActivity();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});

	}
	/**
	 * @MethodName: reqADV
	 * @Description: 交易后广告接口
	 */
	private void reqADV() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		String url = "";
		// The ad slot passed to Util.changeADVURL is 2 after a success and 5 otherwise; confirm
		// ads use 3 and 4.
		if ("success".equals(status)) {
			url = Util.changeADVURL(2);
		} else {
			url = Util.changeADVURL(5);
		}
		// The query part after "?" is handed to Util.spliteURL and its pairs are merged with
		// merchantNo, then the POST goes to the part before "?".
		int param = url.indexOf("?");
		params.putAll(Util.spliteURL(url.substring(param + 1)));
		OkHttpClientManager.postAsyn(url.substring(0, param), params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				iv_ADV.setVisibility(View.GONE);
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("TAG", "response = " + response);
				ADVInfo advInfo = (ADVInfo) new Gson().fromJson(response, ADVInfo.class);
				// Only a successful reply of type "pic" keeps the image and its link; every other
				// reply, and any network error, hides the ad.
				if (advInfo.isStatus()){
					if (TextUtils.equals(advInfo.getData().getType(), "pic")) {
						iv_ADV.setClickable(true);
						ImageLoaderUtils.loadBitmap(advInfo.getData().getImg(), iv_ADV);
						picLink = advInfo.getData().getLink();
						picTitle = advInfo.getData().getTitle();
					} else {
						iv_ADV.setVisibility(View.GONE);
					}
				}else {
					iv_ADV.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * @MethodName: reqADVLink
	 * @Description: 图片广告跳转接口
	 */
	private void reqADVLink() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		if(!ABRegUtil.isRegiest(picLink, "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")){
			return;
		}
		showProgressDialog();
		int param = picLink.indexOf("?");
		// A link without "?" is posted as it is, with only the shared params and merchantNo.
		if (param >= 0) {
			params.putAll(Util.spliteURL(picLink.substring(param + 1)));
		}
		OkHttpClientManager.postAsyn(param >= 0 ? picLink.substring(0, param) : picLink, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("TAG", "response = " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
						if (jsonObject.has("data")){
							// An absent or empty "data" value means there is no page to open, so a
							// tap does nothing.
							if(jsonObject.optString("data") == null || TextUtils.isEmpty(jsonObject.optString("data"))){
								return;
							}
							// This local bundle shadows the field, so the trade extras are not
							// changed by opening the ad page.
							Bundle bundle = new Bundle();
							bundle.putString("url", jsonObject.getString("data"));
							bundle.putString("title", picTitle);
							ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
						}
					} else {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @MethodName: reqConfirmADV
	 * @Description: 收款或完成广告接口
	 */
	private void reqConfirmADV() {
		// The dialog shown here stays open through the follow-up in reqConfirmADVLink, and each
		// branch below that does not call that method dismisses it itself.
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		String url = "";
		if ("success".equals(status)) {
			url = Util.changeADVURL(3);
		} else {
			url = Util.changeADVURL(4);
		}
		int param = url.indexOf("?");
		params.putAll(Util.spliteURL(url.substring(param + 1)));
		OkHttpClientManager.postAsyn(url.substring(0, param), params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				intentMain();
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("TAG", "response = " + response);
				ADVInfo advInfo = (ADVInfo) new Gson().fromJson(response, ADVInfo.class);
				// Every branch other than a successful "pic" ad with a valid http or https link
				// goes straight to the home screen.
				if (advInfo.isStatus()) {
					if (TextUtils.equals(advInfo.getData().getType(), "pic")) {
						if (ABRegUtil.isRegiest(advInfo.getData().getLink(), "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")) {
							reqConfirmADVLink(advInfo.getData().getLink(), advInfo.getData().getTitle());
						} else {
							dismissProgressDialog();
							intentMain();
						}
					} else {
						dismissProgressDialog();
						intentMain();
					}
				}else{
					dismissProgressDialog();
					intentMain();
				}
			}
		});
	}

	/**
	 * @MethodName: reqConfirmADVLink
	 * @Description: 收款或完成广告跳转接口
	 */
	private void reqConfirmADVLink(String url, final String title) {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		int param = url.indexOf("?");
		if (param >= 0) {
			params.putAll(Util.spliteURL(url.substring(param + 1)));
		}
		OkHttpClientManager.postAsyn(param >= 0 ? url.substring(0, param) : url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				intentMain();
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("TAG", "response = " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("status")) {
						if (jsonObject.getBoolean("status")) {
							if (jsonObject.has("data")) {
								if (jsonObject.optString("data") == null || TextUtils.isEmpty(jsonObject.optString("data"))) {
									intentMain();
									return;
								}
								Bundle bundle = new Bundle();
								bundle.putString("url", jsonObject.getString("data"));
								// The ad title goes under "text", since "title" holds the fixed
								// result caption.
								bundle.putString("text", title);
								bundle.putString("title", mContext.getString(R.string.swiper_result));
								ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
							} else {//未获取到广告数据
								intentMain();
							}
						} else {
							intentMain();
						}
					} else {
						intentMain();
					}
				} catch (Exception e) {
					e.printStackTrace();
					intentMain();
				}
			}
		});
	}

	/**
	 * @MethodName: 获取订单相关积分抵扣提示&&凭单开通提示
	 * @return void
	 */
	public void getTradeDiscount() {
		progressBar.setVisibility(View.VISIBLE);
		// 参数列表
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// The order number is read from the bundle while it still has the original "orderId"; the
		// request starts from initView before any click can clear it.
		params.put("orderNo", bundle.getString("orderId"));
		OkHttpClientManager.postAsyn(ApiUtil.get_trade_discount, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				progressBar.setVisibility(View.GONE);
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				progressBar.setVisibility(View.GONE);
				try {
					String verificationFee = "0";
					String deductionFee;
					String deductionMerFee = "0";
					Gson gson = new Gson();
					JsonHeader jsonData = gson.fromJson(response, JsonHeader.class);
					if (!jsonData.getHeader().getSucceed()) {
						return;
					}
					JSONObject json = new JSONObject(response);
					JSONObject body = json.getJSONObject("body");
					deductionFee = body.getString("deductionFee");
					verificationFee = body.getString("verificationFee");
					// deductionMerFee and cloudPayMsg are optional and default to "0" and hidden;
					// deductionFee, verificationFee and settlement_method are required, and a
					// missing one lands in the catch, which hides the block.
					if(body.has("deductionMerFee")){
						deductionMerFee = body.getString("deductionMerFee");
					}
					if(body.has("cloudPayMsg")){
						String cloudPayMsg = body.getString("cloudPayMsg");
						tv_cloudPayMsg.setText(cloudPayMsg);
						tv_cloudPayMsg.setVisibility(View.VISIBLE);
					}else{
						tv_cloudPayMsg.setVisibility(View.GONE);
					}
					String settlement_method = body.getString("settlement_method");
					StringBuffer buffer = new StringBuffer();
					if (Double.valueOf(deductionFee) > 0) {
						buffer.append(getString(R.string.integral_deduction_fee));
						buffer.append(MathUtil.twoNumber(deductionFee));
					}
					// The verification line is added only when settlement_method is "0". Example:
					// deductionFee "2", verificationFee "3", method "0" gives two lines; with
					// method "1" only the first line remains.
					if ("0".equals(settlement_method)) {
						if (Double.valueOf(verificationFee) > 0) {
							if (buffer.toString().contains(getString(R.string.integral_deduction_fee))) {
								buffer.append("\n");
							}
							buffer.append(getString(R.string.encourage_deduction_fee));
							buffer.append(MathUtil.twoNumber(verificationFee));
						}
					}
					// A newline goes in front only if an earlier line was written, so the text
					// never starts with a blank line.
					if(Double.valueOf(deductionMerFee) > 0){
						if(buffer.toString().contains(getString(R.string.integral_deduction_fee))
								|| buffer.toString().contains(getString(R.string.encourage_deduction_fee))){
							buffer.append("\n");
						}
						buffer.append(getString(R.string.encourage_deduction_mer_fee));
						buffer.append(MathUtil.twoNumber(deductionMerFee));
					}
					// Both checks can hide the block. With deductionFee 0, verificationFee 3,
					// method "1" and deductionMerFee 0 the first check passes over it because
					// verificationFee is above zero, but the buffer is empty so the second check
					// hides it.
					if (Double.valueOf(deductionFee) <= 0 && Double.valueOf(verificationFee) <= 0
							&& Double.valueOf(deductionMerFee) <= 0) {
						llFailDetail.setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(buffer.toString())){
						llFailDetail.setVisibility(View.GONE);
					}
					tv_deductionMsg.setText(buffer);
					tv_deductionMsg.setTextColor(getResColor(R.color.discount_text_color));
				} catch (Exception e) {
					llFailDetail.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the user can only leave through the buttons, which also
		// delete the signature image.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @MethodName: deleteSignPic
	 * @Description: 删除签名图片
	 */
	private void deleteSignPic() {
		// A null signPic or signPath is joined as the text "null", and the deletion then runs on a
		// new thread so the click is not blocked by file work.
		final String newPath = ABFileUtil.SD_CARD_PATH + bundle.getString("signPic") + bundle.getString("signPath") + ".png";
		new Thread(new Runnable() {
			@Override
			public void run() {
				ABFileUtil.deleteFile(new File(newPath));
			}
		}).start();
	}

	/**
	 * Any exception while reading "ticket_info", such as a missing entry giving a null body, gives
	 * "".
	 */
	public String getZjxFlagData(){
		try {
			mBody = (SwipeTradeModel.BodyEntity) bundle.getSerializable("ticket_info");
			isHasZjxValue = mBody.getBxType();
		}catch (Exception e){
			isHasZjxValue = "";
		}
		return isHasZjxValue;
	}
	//展示交易成功后的 保险创建中  待投保 未投保
	private void setInsuranceMsgView() {
		if ("success".equals(status)){
			// Each condition calls getZjxFlagData again, which reads the bundle again; "SUCCESS"
			// shows the insurance block, "FAILED" hides its message, and any other value leaves
			// the layout defaults.
			if ("SUCCESS".equals(getZjxFlagData())){
				mLayoutInsurance.setVisibility(View.VISIBLE);
			}else if ("FAILED".equals(getZjxFlagData())){
				tv_insurance_statusmsg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Any exception, such as a ClassCastException from the ladder list, resets all three values to
	 * their defaults so swipe again still forwards something.
	 */
	private void getAboutZjxData(){
		try {
			zjxIsShowFlag = bundle.getString("ZJX_IS_SHOUW", "0");
			zjxAppCheckFlag = bundle.getString("ZJX_APPCHECK", "0");
			mZjxladderList = (List<GatherCodeInfo.BodyBean.ZjxladderBean>) bundle.getSerializable("ZJX_LADDER");
		}catch (Exception e){
			zjxIsShowFlag = "0";
			zjxAppCheckFlag = "0";
			mZjxladderList = null;
		}
	}

	/**
	 * Called only for source "4"; the defaults are "0" for vipFeeShow and "" for vipFee.
	 */
	private void getVipFeeData(){
		try{
			vipFeeShow = bundle.getString("vipFeeShow", "0");
			vipFee = bundle.getString("vipFee", "");
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * With CLEAR_TOP an existing HomeActivity has the activities above it removed, this screen
	 * among them.
	 */
	private void intentMain() {
		Intent intent = new Intent(mContext, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Must run before bundle.clear() in onClick; it keeps "0" and "2" when the keys are missing or
	 * reading them fails.
	 */
	private void getAboutUshareData() {
		try {
			ushareSwitch = bundle.getString("ushareSwitch", "0");
			acqTypeChoose = bundle.getString("acqTypeChoose", "2");
		}catch (Exception e){
			ushareSwitch = "0";
			acqTypeChoose = "2";
		}
	}

}
