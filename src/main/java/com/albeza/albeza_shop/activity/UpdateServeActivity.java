/*
 * Upgrades one collection service. For a QR code service the code comes from the extras and is
 * shown at once. For a device service the code starts empty and is filled from the "_ksn" extra
 * returned by ConnectDeviceActivity. The update button requires a code and then posts it to
 * server_upgradeProduct_url. On success it returns to CollectionServeActivity with the activities
 * above it cleared.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 更新收款服务（CollectServeAdapter 中可更新的服务，extras: tag "scanCode" 与 text 收款码，或 tag "device"）：
 * 机具服务先连接机具取机具号（ConnectDeviceActivity，返回 _ksn），再提交 server_upgradeProduct_url
 */
public class UpdateServeActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult matches to recognise the device connection result.
	 */
	private static final int REQUEST_KSN = 100;
	private LeftRightText lrtCode;
	private boolean isDevice;
	private String code;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_update_serve;
	}

	@Override
	protected void initView() {
		lrtCode = getViewById(R.id.lrt_update_code);
		// Any tag other than "scanCode", including no tag at all, is treated as a device service.
		isDevice = !"scanCode".equals(bundle.getString("tag"));
		if (isDevice) {
			lrtCode.setRightText("请连接机具");
		} else {
			code = bundle.getString("text");
			lrtCode.setLeftText("收款码");
			lrtCode.setRightText(code);
			getViewById(R.id.btn_conn_device).setVisibility(View.GONE);
		}
	}

	@Override
	protected void eventOnClick() {
		setViewOnclickListener(R.id.btn_conn_device, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("intent_flag", "connect_into");
				goActivityForResult(ConnectDeviceActivity.class, b, REQUEST_KSN);
			}
		});
		setViewOnclickListener(R.id.btn_update, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same check serves both modes. For devices the code stays null until a serial
				// number comes back, so the message asks the user to connect first.
				if (TextUtils.isEmpty(code)) {
					showToast(isDevice ? "请先连接机具" : "收款码为空");
					return;
				}
				upgradeApi();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not inspected. An empty or missing "_ksn" leaves the current code as
		// it was, so an earlier serial number survives a cancelled reconnect.
		if (requestCode == REQUEST_KSN && data != null && !TextUtils.isEmpty(data.getStringExtra("_ksn"))) {
			code = data.getStringExtra("_ksn");
			lrtCode.setRightText(code);
		}
	}

	private void upgradeApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("mobilephone", UserData.getUserDataInSP().getPhone());
		// The parameter name depends on the mode: a device sends its serial as "sn", while a QR
		// code service sends its code as "pasmNo".
		params.put(isDevice ? "sn" : "pasmNo", code);
		OkHttpClientManager.postAsyn(ApiUtil.server_upgradeProduct_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					if (!jsonHeader.getHeader().getSucceed()) {
						showToast(jsonHeader.getHeader().getErrMsg());
						return;
					}
					showToast("服务已更新");
					Intent intent = new Intent(mContext, CollectionServeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.server_upgradeProduct_url);
	}
}
