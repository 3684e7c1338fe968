/*
 * Shows a screen where the merchant turns a fund-protection service on or off, along with an
 * advert image. The checkbox starts from the flag stored in UserData. A tap asks for confirmation
 * through CommomDialog, and only a confirmed choice is posted to the server with the merchant
 * number and an oper value of 1 or 0. A successful reply stores and saves the new flag.
 * Cancelling, an empty reply, a failed header or a parse error put the checkbox back to its state
 * before the tap. Tapping the advert posts its link and opens the returned URL in
 * WebViewBVActivity with the stored title.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 资金保险界面
 */
public class CapialLossActivity extends BaseActivity {

	/**
	 * Log tag used by the request callbacks of this screen.
	 */
	private final static String TAG = "CapialLossActivity";

	private TitleBar titleBar;
	private CheckBox checkbox_open;
	private ImageView iv_capialloss_advert;
	/**
	 * Link and title of the advert; setAdvertData fills them, and getAdvertBannerData and its
	 * reply handler read them when the image is tapped.
	 */
	private String advert_link;
	private String title;
	private CustomDialog mCustomDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_capialloss;
	}

	@Override
	protected void initView() {
		titleBar = getViewById(R.id.title_bar);
		titleBar.setLeftText("返回");
		checkbox_open = getViewById(R.id.checkbox_open);
		iv_capialloss_advert= getViewById(R.id.iv_capialloss_advert);
	}


	@Override
	protected void eventOnClick() {
		// The checkbox mirrors the saved service flag, so the screen opens showing the last state
		// the server confirmed.
		if(UserData.getUserDataInSP().getZjx_everyTimes())
		{
			checkbox_open.setChecked(true);
		}else
		{
			checkbox_open.setChecked(false);
		}

		checkbox_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//1.判断按钮是否点击过快
				if (!ClickUtils.isFastClick()) {
					return;
				}
				// A CheckBox has already toggled itself when onClick runs, so this is the state
				// the user is asking for, not the saved one.
				boolean isChecked = checkbox_open.isChecked();
				showCapitalLossSetDialog(isChecked);
			}
		});
		iv_capialloss_advert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAdvertBannerData(advert_link);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getAdertData() {
		showProgressDialog();
		String url = Util . changeOtherADVURL(5);
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
			}

			@Override
			public void onResponse(String result) {
				dismissProgressDialog();
				LogUtils.d(TAG, "===getActivityVipList:" + result);
				if (result != null && !TextUtils.isEmpty(result)) {
					try {
						AdvertLoginOrRegRsBean response = GsonUtil.GsonToBean(result, AdvertLoginOrRegRsBean.class);
						if (null != response && response.isStatus()) {
							setAdvertData(response.getData());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		},url);
	}
	/**
	 * 设置广告数据
	 */
	private void setAdvertData(AdvertLoginOrRegRsBean.DataBean data) {
		// Only an advert with a non-empty image is shown; otherwise visibility is left as it was
		// and link and title keep their earlier values.
		if (null!=data&&!TextUtils.isEmpty(data.getImg())){

			iv_capialloss_advert.setVisibility(View.VISIBLE);
			this.advert_link=data.getLink();
			this.title=data.getTitle();
			ImageLoaderUtil.LoadImageByAnsy(this, data.getImg(), iv_capialloss_advert);
		}
	}
	/**
	 * 根据广告的link字段获取openUrl
	 */
	private void getAdvertBannerData(String link_url) {
		// Without a link nothing is posted and no progress dialog is shown.
		if (TextUtils.isEmpty(link_url))return;
		Map<String, String> prms = ApiUtil.getParams();
		prms.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		int index=link_url.indexOf("?");
		// The part after "?" is split into extra parameters and the part before it becomes the post
		// URL. For example, "host/path?a=1&b=2" posts to "host/path" with a=1 and b=2; a link
		// without "?" is posted as it is.
		if (index >= 0) {
			Map<String,String> otherPrms=Util.spliteURL(link_url.substring(index+1));
			// These are added after merchantNo, so a link parameter with the key merchantNo
			// replaces the stored merchant number.
			prms.putAll(otherPrms);
		}
		// 执行post请求
		String url = index >= 0 ? link_url . substring ( 0 , index ) : link_url;
		showProgressDialog();
		OkHttpClientManager.postAsyn(url, prms,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						showToast(getString(R.string.network_err));
						dismissProgressDialog();
						LogUtils.d(TAG,"===getActivityVipList:Exception e " + e.toString());
					}

					@Override
					public void onResponse(String result) {
						dismissProgressDialog();
						LogUtils.d(TAG,"===getActivityVipList:"+result);
						// An empty body, a null parse result and a parse exception all show the
						// same load-error toast; a parsed reply with false status shows the
						// server's own message instead.
						if (result == null || TextUtils.isEmpty(result)) {
							showToast(getString(R.string.msg_advert_loaderror));
						} else {
							try {
								AdvertBannerRsBean response = GsonUtil.GsonToBean(result,AdvertBannerRsBean.class);
								if (null != response) {
									if (response.isStatus()) {
										// The reply's data string is the page to open, and the
										// advert title saved in setAdvertData becomes its title.
										Bundle bBundle = new Bundle();
										bBundle.putString("title",title);
										bBundle.putString("url",response.getData());
										ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bBundle, -1);

									} else {
										showToast(response.getMsg());
									}
								} else {
									showToast(getString(R.string.msg_advert_loaderror));

								}

							} catch (Exception e) {
								showToast(getString(R.string.msg_advert_loaderror));
							}
						}

					}
				}, url);
	}

	/**
	 * Confirm sends the change, and cancel sets the checkbox to the opposite of isOpen, which is
	 * the value it had before the tap. The local title shadows the advert title field, so that
	 * field is untouched.
	 */
	private void showCapitalLossSetDialog(final boolean isOpen)
	{
		String title = "";
		if(isOpen)
		{
			title = "您是否确定打开资金保障服务？";
		}else
		{
			title = "您是否确定关闭资金保障服务？";
		}
		CommomDialog.with(mContext)
				.setTitle("温馨提醒")
				.setMessage(title)
				.setPositiveButton("确定")
				.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {

					@Override
					public void onPositiveClick(View v) {
						getZjxEveryTimes(isOpen);
					}

					@Override
					public void onNegativeClick(View v) {
						if(isOpen)
						{
							checkbox_open.setChecked(false);
						}else {
							checkbox_open.setChecked(true);
						}
					}
				}).show();

	}

	/**
	 * Posts merNo plus oper "1" to open or "0" to close. The checkbox and the stored flag are only
	 * made to match isOpen once the reply header reports success; every other outcome reverts the
	 * checkbox.
	 */
	public void getZjxEveryTimes(final boolean isOpen) {
		showProgressDialog();
		Map<String, String> prms = ApiUtil.getParams();
		prms.put("merNo", UserData.getUserDataInSP().getMerchantNo());
		if(isOpen)
		{
			prms.put("oper", "1");
		}else {
			prms.put("oper", "0");
		}

		OkHttpClientManager.postAsyn(ApiUtil.zjx_everyTimes_url, prms, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("zjx_everyTimes_url: response= " + response);
				dismissProgressDialog();
				if (response == null || TextUtils.isEmpty(response)) {

					showToast(getString(R.string.exception_getdata_erragain));
					huifuCheckBoxStats(isOpen);
				} else {
					try {
						Gson gson = new Gson();
						JsonHeader headerObject = gson.fromJson(response, JsonHeader.class);
						// A reply without a header throws here, and the catch below handles it
						// like a parse failure, reverting the checkbox.
						if (headerObject.getHeader().getSucceed()) {

							UserData userInfo = UserData.getUserDataInSP();
							if(!isOpen)
							{
								checkbox_open.setChecked(false);
							}else {
								checkbox_open.setChecked(true);
							}
							// Saving the flag lets eventOnClick show this state the next time the
							// screen opens.
							userInfo.setZjx_everyTimes(isOpen);
							userInfo.saveUserInfo();


						} else {
							huifuCheckBoxStats(isOpen);
						}
						// The header message is shown whether the change succeeded or not.
						showToast(headerObject . getHeader () . getErrMsg ());
					} catch (Exception e) {
						e.printStackTrace();
						showToast(getString(R.string.exception_getdata_erragain));
						huifuCheckBoxStats(isOpen);
					}
				}

			}
		},ApiUtil.zjx_everyTimes_url);
	}

	/**
	 * Undoes the tap by setting the checkbox to the opposite of the requested state. For example,
	 * a failed request to open (isOpen true) leaves the box unchecked again.
	 */
	private void huifuCheckBoxStats(boolean isOpen)
	{
		if(isOpen)
		{
			checkbox_open.setChecked(false);
		}else {
			checkbox_open.setChecked(true);
		}
	}
}
