/*
 * Drives one card-swipe payment: it reads the amount and routing flags from the incoming bundle,
 * asks the shared PayManger to read a card, and tracks the reader's notifications on a progress
 * bar. When card data arrives, it posts it to the swipe-auth endpoint, then either sends the user
 * to RealAuthenticationActivity or calls the risk endpoint, which routes to HumanVerActivity or
 * SignActivity or ends the screen. The flags isSwipeOk and isShowExitDialog are shared between the
 * exit dialog and the reader listener, so a card read that finishes while the dialog is open is
 * held until the user cancels the dialog. Back handling depends on intentFlag.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DeviceDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SwipeHintActivity extends BaseActivity implements OnClickListener {

	private ProgressBar progress;
	private TitleBar titleBar;
	private Button btn_connectAgain;
	private ImageView iv_swipeHint;
	private TextView tv_deviceName;
	private AnimationDrawable swipeAnim;
	private DeviceDialog mBlueDeviceDialog;
	private CustomDialog exitDialog;
	/**
	 * Chooses the back behaviour: with "flag_recharge_returns" or "flag_encourage_gold_returns"
	 * the user must confirm leaving; any other value cancels the swipe and finishes.
	 */
	private String intentFlag;

	/**
	 * Progress counter, out of intTotalProgress (8). It starts at 4, so the bar opens at the
	 * halfway point once the first reader event lands.
	 */
	int intProgress = 4;
	int intTotalProgress = 4 + 4;
	String money = "";
	boolean isFlag = false;
	boolean isSwipering = true;
	/**
	 * Set before a deliberate exit so the listener's failure branch does not toast and finish a
	 * second time.
	 */
	boolean isBack = false;
	/**
	 * True while the exit dialog is up; the listener then holds the card result instead of
	 * processing it.
	 */
	boolean isShowExitDialog = false;
	/**
	 * Marks a card read that arrived and has not been processed yet, so cancelling the exit dialog
	 * can resume it.
	 */
	boolean isSwipeOk = false;
	PayManger payManger;

	@Override
	protected void initView() {
		if (bundle != null) {
			money = bundle.getString("amount");
			isFlag = bundle.getBoolean("RechargeOrderActivity2", false);
		}
		titleBar = (TitleBar) getViewById(R.id.title_bar);
		progress = (ProgressBar) getViewById(R.id.progress);
		btn_connectAgain = (Button) getViewById(R.id.btn_connect_again);
		tv_deviceName = (TextView) getViewById(R.id.tv_device_name);
		String deviceName = bundle.getString("deviceName");
		if (!TextUtils.isEmpty(deviceName)) {
			tv_deviceName.setText("连接的设备：" + deviceName);
		}
		iv_swipeHint = (ImageView) getViewById(R.id.iv_swipe_hint);
		// The animation comes from the ImageView's drawable as defined in the layout; onStart and
		// onStop run it.
		swipeAnim = (AnimationDrawable) iv_swipeHint.getDrawable();

		intentFlag = bundle.getString("intent_flag");
	}

	@Override
	protected void eventOnClick() {
		titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.equals("flag_recharge_returns", intentFlag) ||
						TextUtils.equals("flag_encourage_gold_returns", intentFlag)) {
					showExitDialog();
				} else {
					isBack = true;
					payManger.cancelswiperCard();
					finish();
				}
			}
		});
		btn_connectAgain.setOnClickListener(this);
		// The swipe starts as soon as the click handlers are wired, so the reader is armed the
		// moment the screen opens.
		startSwipe();
	}

	private void startSwipe() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("money", money);
		hashMap.put("md5", money);
		// device_type is "YS" only when the stored keyChannel equals "YS", and an empty string
		// otherwise.
		if ("YS".equals(PreferenceUtils.getStringParam("keyChannel"))) {
			hashMap.put("device_type", "YS");
		} else {
			hashMap.put("device_type", "");
		}
		hashMap.put("YSmerchantNo", PreferenceUtils.getStringParam("acqMerNo"));
		// The PayManger is taken from the application once and reused for every later swipe,
		// including restarts after a reconnect or a returned activity result.
		if (payManger == null) {
			payManger = MyApplication.getInstance().getPayMangerUtil().getPayManger();
		}
		// The listener is added again on every call; the listener's failure branch and onDestroy
		// remove it.
		payManger.addUINotifyListener(listener);
		payManger.swiperCard(hashMap);
		isSwipering = true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_connect_again) {
			// Re-opening the device dialog only happens when there is no manager or its device
			// reports as disconnected.
			if (payManger != null && payManger.isDeviceConnected()) {
				showToast("设备已连接");
			} else {
				showDeviceDialog();
			}
		}
	}

	// 蓝牙连接成功或者重新连接触发实现startSwipe()方法
	private void showDeviceDialog() {
		if (mBlueDeviceDialog == null) {
			mBlueDeviceDialog = new DeviceDialog(mContext);
			// A successful connect shows the device name and immediately restarts the swipe.
			mBlueDeviceDialog.setConnectListener(new UINotifyListener() {
				@Override
				public void onUINotify(int type, Object obj) {
					tv_deviceName.setText("连接的设备：" + obj);
					startSwipe();
				}
			});
		}
		if (!mBlueDeviceDialog.isShowing()) {
			mBlueDeviceDialog.show();
		}
	}

	private void showExitDialog() {
		// The dialog is built once and not cancelable, so the user can leave it only through one
		// of its two buttons.
		if (exitDialog == null) {
			exitDialog = new CustomDialog(mContext);
			exitDialog.setCancelable(false);
			exitDialog.setTitles(getString(R.string.warm_hint_2)).setMessage(getString(R.string.is_cancel_recharge))
					.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							isShowExitDialog = false;
							// A card read that completed while the dialog was open is processed
							// now.
							if (isSwipeOk) {
								swipeOkOperation();
							}
						}
					}).setPositiveButton(getString(R.string.confirm), new OnClickListener() {
						@Override
						public void onClick(View v) {
							isBack = true;
							payManger.cancelswiperCard();
							// The bundle is cleared before navigating so no card or amount data is
							// carried to the return screen.
							bundle.clear();
							if (TextUtils.equals("flag_recharge_returns", intentFlag)) {
								Intent intent = new Intent(mContext, RechargeActivity.class);
								// CLEAR_TOP brings back an existing RechargeActivity or
								// SuperRebateActivity instance and drops the screens above it.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} else {
								Intent intent = new Intent(mContext, SuperRebateActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							finish();
						}
					});
		}
		if (!exitDialog.isShowing()) {
			isShowExitDialog = true;
			exitDialog.show();
		}
	}

	/**
	 * Sends the card map from the reader to the swipe-auth endpoint, along with the amount, the IC
	 * flag and the merchant number.
	 */
	private void swipeAuthApi() {
		Map<String, String> params = ApiUtil.getParams();
		// With no card number, the request is skipped and only a toast is shown.
		if (TextUtils.isEmpty(cardInfo.get("cardNo"))) {
			showToast("刷卡数据异常");
			return;
		}
		String msg = "";
		// Every reader field is copied into the request, so the explicit puts below override any
		// keys with the same name.
		for (Map.Entry<String, String> entry : cardInfo.entrySet()) {
			// card data values are sensitive, only the keys are logged
			msg += (String)entry.getKey() + "=***";
			params.put(entry.getKey(), entry.getValue());
		}

		LogUtils.d("TAG", "msg = " + msg);

		String cardNo = cardInfo.get("cardNo");
		params.put("amount", money);
		params.put("cardNo", cardNo);
		// The reader reports "Yes"/"No"; the server gets "true" only for "Yes", so a missing value
		// sends "false".
		params.put("isIccard", "Yes".equals(cardInfo.get("isICcard")) ? "true" : "false");
		SPUtils.saveString("cardNo", cardNo);
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.swipe_auth_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("swipeAuthApi : response = " + response);
				JsonHeader jsonHeader;
				try {
					jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					// Only a successful header leads to body parsing; otherwise the server's error
					// message is shown and the screen stays open.
					if (jsonHeader.getHeader().getSucceed()) {
						JSONObject jsonBody = new JSONObject(response).getJSONObject("body");

						JSONObject bankCardInfo = (JSONObject) jsonBody.get("cardBin");
						bundle.putString("cardType", bankCardInfo.getString("cardType"));
						// When mustValidate is true, the card number and bank name go into the
						// bundle for the authentication screen; otherwise the flow goes straight
						// to the risk check.
						if (jsonBody.getBoolean("mustValidate")) {
							bundle.putString("cardNo", bankCardInfo.getString("cardNo"));
							bundle.putString("bankName", bankCardInfo.getString("bankName"));

							final CustomDialog customDialog = new CustomDialog(mContext);
							customDialog.setTitles("认证提示");
							customDialog.setMessage("为了您用卡安全，此次交易需要进行安全认证。");
							customDialog.setPositiveButton("进行认证", new OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									goActivityForResult(RealAuthenticationActivity.class, bundle, 100);
									finish();
								}
							});
							customDialog.setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									finish();
								}
							});
							customDialog.show();
						} else {
							reqRiskhandle();
						}
					} else {
						showToast(jsonHeader.getHeader().getErrMsg());
					}

				} catch (Exception e) {
					showToast("请求数据异常");
					e.printStackTrace();
				}
			}
		}, ApiUtil.swipe_auth_url);
	}

	/**
	 * Asks the risk endpoint about this merchant and the reader's KSN, and picks the next screen
	 * from the reply.
	 */
	private void reqRiskhandle() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("divNo", PayMangerUtil.getInstance().getPayManger().getKsn());

		OkHttpClientManager.postAsyn(ApiUtil.riskhandleRisk120, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				finish();
				showToast("网络错误");
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					if (jsonHeader.getHeader().getSucceed()) {
						JSONObject jsonObject = new JSONObject(response);
						jsonObject = jsonObject.getJSONObject("body");
						// Face verification continues only if the body contains autoMbpChannel;
						// its value is passed on as "tag".
						if (jsonObject.has("autoMbpChannel")) {
							String tag = jsonObject.getString("autoMbpChannel");
							bundle.putString("text", "RishManagement");
							bundle.putString("tag", tag);
							goActivity(HumanVerActivity.class, bundle);
							finish();
						} else {
							showToast("人脸认证失败");
							finish();
						}
					} else {
						// Error "F002" ends the flow with the server message; any other failure
						// goes on to SignActivity with the current bundle.
						if (TextUtils.equals("F002", jsonHeader.getHeader().getError())) {
							finish();
							showToast(jsonHeader.getHeader().getErrMsg());
						} else {
							goActivity(SignActivity.class, bundle);
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
					finish();
				}
			}
		}, ApiUtil.riskhandleRisk120);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a started activity re-arms the reader for another swipe.
		if (resultCode == Activity.RESULT_OK) {
			startSwipe();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (TextUtils.equals("flag_recharge_returns", intentFlag) ||
					TextUtils.equals("flag_encourage_gold_returns", intentFlag)) {
				showExitDialog();
				// Consuming the key keeps the activity open while the confirm dialog decides.
				return true;
			} else {
				isBack = true;
				payManger.cancelswiperCard();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles every reader notification: type 9 advances progress, type 8 delivers the card map,
	 * and any other type is treated as an end of the swipe with a message in obj.
	 */
	UINotifyListener listener = new UINotifyListener() {
		@Override
		public void onUINotify(int type, Object obj) {
			// The card payload of type 8 is masked in the log.
			LogUtils.d("what=" + type + "obj=" + (type == 8 ? "***" : obj));
			if (type == 9) {
				isSwipering = true;
				intProgress++;
				// Integer percentage, e.g. intProgress 5 of 8 gives 5*100/8 = 62.
				int tempProgress = intProgress * 100 / intTotalProgress;
				LogUtils.d("tempPrg=" + tempProgress);
				progress.setProgress(tempProgress);
			} else if (type == 8) {
				cardInfo = (Map<String, String>) obj;
				isSwipeOk = true;
				// While the exit dialog is showing, the card map is only stored; the dialog's
				// cancel button processes it later.
				if (!isShowExitDialog) {
					swipeOkOperation();
				}
			} else {
				isSwipering = false;
				intProgress = 0;
				progress.setProgress(intProgress);
				// A failure toast and finish happen only when the user has not already left or is
				// not deciding in the exit dialog.
				if (!isBack && !isShowExitDialog) {
					showToast((String) obj);
					finish();
				}
				// The listener detaches after a final event; the next startSwipe adds it again.
				payManger.removeUINotifyListener(listener);
			}
		}
	};

	/**
	 * Clears the pending flag first so the card map is processed only once, then stores it in the
	 * bundle and calls the auth API.
	 */
	private void swipeOkOperation() {
		isSwipeOk = false;
		isSwipering = false;
		bundle.putSerializable("cardinfo", (Serializable) cardInfo);
		AllUtils.addActivity(this);
		// A non-IC card jumps three steps, e.g. 5 to 8 gives 100%; any other card adds one, e.g. 5
		// to 6 gives 75%.
		if ("No".equals(cardInfo.get("isICcard"))) {
			intProgress = intProgress + 3;
		} else {
			intProgress++;
		}
		int tempProgress = intProgress * 100 / intTotalProgress;
		progress.setProgress(tempProgress);
		// The counter resets after drawing, so a following swipe counts up from zero.
		intProgress = 0;
		swipeAuthApi();
	}

	/**
	 * Latest card fields from the reader, keyed by names such as cardNo and isICcard; the listener
	 * sets it and both the auth call and the bundle read it.
	 */
	Map<String, String> cardInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_swipe_hint;
	}

	@Override
	protected void onStart() {
		super.onStart();
		swipeAnim.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		swipeAnim.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The manager can still be null here if startSwipe never ran, so the listener is only
		// removed when one was obtained.
		if (payManger != null) {
			payManger.removeUINotifyListener(listener);
		}
	}

}
