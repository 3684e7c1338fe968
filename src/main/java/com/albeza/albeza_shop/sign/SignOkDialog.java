/*
 * Shows the sign-in result: the reward text from SignDialogUtil.sign_price plus an ad image
 * requested when the dialog is built. The image stays unclickable until the ad reply has type pic,
 * which also stores its link and title. A tap then posts to that link, and a true status with data
 * opens WebViewActivity on the returned URL and closes the dialog.
 */
package com.albeza.albeza_shop.sign;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class SignOkDialog extends SignMainDialog {
	TextView tv_alert;
	ImageView iv_adv;

	public SignOkDialog(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@Override
	public void init() {
		tv_alert = (TextView) _view.findViewById(R.id.tv_alert);
		iv_adv = (ImageView) _view.findViewById(R.id.iv_adv);
		tv_alert.setText(SignDialogUtil.sign_price);
		iv_adv.setVisibility(View.VISIBLE);
		iv_adv.setClickable(false);
		iv_adv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqLink();
			}
		});
		reqADV();
	}

	private void reqADV() {
		Map <String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// The ad address carries its own query: the text after ? becomes request parameters and
		// the text before it is the post target, so host/ad?pos=1 posts pos=1 to host/ad.
		String advURL = Util.changeADVURL(1);
		// 拆分广告地址的查询参数，放入请求参数
		int index  = advURL.indexOf("?");
		params.putAll(Util.spliteURL(advURL.substring(index + 1)));
		OkHttpClientManager.postAsyn(advURL.substring(0, index),
				params, new OkHttpClientManager.ResultCallback <String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.d("TAG", "response = " + response);
						Gson gson = new Gson();
						ADVInfo info = gson.fromJson(response, ADVInfo.class);
						// Only type pic enables the tap and sets picLink and picTitle; other
						// types, a false status or a request error leave the image unclickable.
						if(info.isStatus()) {
							if(TextUtils.equals(info.getData().getType(),"pic")) {
								iv_adv.setClickable(true);
								ImageLoaderUtils.loadBitmap(info.getData().getImg(),iv_adv);
								picLink = info.getData().getLink();
								picTitle = info.getData().getTitle();
							}
						}
					}

					@Override
					public void onError(Request request, Exception e) {

					}
				});
	}

	private String picLink;
	private String picTitle;
	private void reqLink() {
		Map <String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// A tap does nothing unless picLink matches an http or https URL pattern, with the scheme
		// letters matched in either case.
		if(!ABRegUtil.isRegiest(picLink, "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")) {
			return;
		}
		int index = picLink.indexOf("?");
		// The query is also copied into the parameters, while the post goes to the full link,
		// query included.
		params.putAll(Util.spliteURL(picLink.substring(index + 1)));
		OkHttpClientManager.postAsyn(picLink,
				params, new OkHttpClientManager.ResultCallback <String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.d("TAG", "response = " + response);
						try {
							JSONObject json = new JSONObject(response);
							// Status must be present and true, and data holds the page URL passed
							// to the web view along with the stored title.
							if(json.has("status") && json.getBoolean("status") && json.has("data")) {
								Bundle bundle = new Bundle();
								bundle.putString("url",json.getString("data"));
								bundle.putString("title",picTitle);
								ScreenSwitch.switchActivity(mContext, WebViewActivity.class,bundle,0);
								dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {

					}
				});
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_sign_ok;
	}

	/**
	 * Left empty; the listener from SignDialogUtil handles OK and dismisses this dialog.
	 */
	@Override
	public void onClickOk() {

	}
}
