/*
 * Lists the service products offered for a merchant, keyed either by the serial (ksn) of a
 * connected card reader or by a code read from a scanned QR code. The radio group picks the mode.
 * Device mode takes the ksn from PayManger at start or from ConnectDeviceActivity (request 100).
 * Scan mode opens CaptureActivity after a permission check (request 101). Each new identifier
 * calls reSetListAdatper, which clears the list and calls reqProduct from page 1. reqProduct posts
 * the merchant data and page number, then replaces or appends list items depending on whether the
 * response is the first page.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.ServerApplyInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 请求服务
 */
public class RequestServeActivity extends ABBaseRefreshActivity<ContentBean> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Set from each successful response; once true, onMyRefresh stops sending requests and only
	 * ends the refresh.
	 */
	boolean lastPage = false;
	/**
	 * One-based page number sent as "p"; advanced only after a non-empty page is shown, and set
	 * back to 1 by reSetListAdatper.
	 */
	int currPage = 1;
	private RadioGroup radGroupApply;
	private RadioButton rbtnDevice;
	private RadioButton rbtnScan;
	private LeftRightText deviceTxt;
	private LeftRightText scanTxt;
	private Button btnBindDevice;
	private Button btnBindScan;
	private LinearLayout layoutDevice;
	private LinearLayout layoutScan;

	private List<ContentBean> contentBeans;
	/**
	 * Card reader serial sent as "sn" in device mode; while it is empty, device mode never
	 * requests.
	 */
	private String ksn = "";
	/**
	 * Part of the scanned code after its last "=", sent as "pasmNo" in scan mode.
	 */
	private String scanContent = "";

	//无网络提示
	private View noConnectRl;
	private TextView tipsTv;
	private Drawable noConnectDraw;
	private Drawable notFoundDraw;
	private PayManger payManger;

	//机构类型
	private String bpType = "0";
	private Spinner mSpinner;
	private ArrayList<String> mList;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_request_serve;
	}

	@Override
	protected void initView() {
		super.initView();

		radGroupApply = (RadioGroup) getViewById(R.id.rgp_into_reg);
		rbtnDevice = (RadioButton) getViewById(R.id.rbtn_reg_dev);
		rbtnScan = (RadioButton) getViewById(R.id.rbtn_reg_code);
		deviceTxt = (LeftRightText) getViewById(R.id.lrt_into_sno);
		scanTxt = (LeftRightText) getViewById(R.id.lrt_into_code);
		btnBindDevice = (Button) getViewById(R.id.btn_conn_device);
		btnBindScan = (Button) getViewById(R.id.btn_scan_code);
		layoutDevice = (LinearLayout) getViewById(R.id.ll_device_apply);
		layoutScan = (LinearLayout) getViewById(R.id.ll_code_apply);
		noConnectRl = getViewById(R.id.rl_no_connect);
		tipsTv = (TextView) getViewById(R.id.tv_failed_tips);
		mList = new ArrayList<>();
		// Clicking the first radio child checks device mode at start, so reqProduct reads
		// rbtnDevice as checked for the auto-load below.
		radGroupApply.getChildAt(0).performClick();
		noConnectDraw = getResDrawable(R.drawable.no_connect_img);
		// Bounds are required because showNotFound uses setCompoundDrawables, which draws a
		// drawable only within its set bounds.
		noConnectDraw.setBounds(0, 0, noConnectDraw.getMinimumWidth(), noConnectDraw.getMinimumHeight());
		notFoundDraw = getResDrawable(R.drawable.not_found_img);
		notFoundDraw.setBounds(0, 0, notFoundDraw.getMinimumWidth(), notFoundDraw.getMinimumHeight());
		payManger = PayMangerUtil.getInstance().getPayManger();
		// The ksn is read only when a reader is already connected; otherwise it stays empty until
		// ConnectDeviceActivity returns one.
		if (payManger != null && payManger.isDeviceConnected()) {
			ksn = PayMangerUtil.getInstance().getPayManger().getKsn();
			deviceTxt.setRightText(ksn);
		}
		if (!TextUtils.isEmpty(ksn)) {
			//当ksn不为空自动触发刷新
			reSetListAdatper();
		}
	}

	private void setData()
	{
		mList.add("全部");
		mList.add("个体商户");
		mList.add("实体商户");
	}

	@Override
	protected void eventOnClick() {
		super.eventOnClick();
		// Only pulling from the start is enabled; onLoadMore is empty, so onMyRefresh fetches each
		// further page.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		radGroupApply.setOnCheckedChangeListener(this);
		btnBindDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				bundle.putString("intent_flag", "connect_into");
				// Request code 100 routes the returned "_ksn" extra to onActivityResult.
				ScreenSwitch.switchActivity(mContext, ConnectDeviceActivity.class, bundle, 100);
			}
		});
		btnBindScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPermission();
			}
		});
	}

	private void setPermission() {
		try {
			// The callback goes into a static field before checkPermission runs; on success it
			// opens the scanner with request code 101, whose result carries "codedContent".
			CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
				@Override
				public void onSuccess() {
					Intent intent1 = new Intent(mContext, CaptureActivity.class);
					startActivityForResult(intent1, 101);
				}

				@Override
				public void onFailure() {
					Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
				}
			};
			// Code 100 here is the permission request code that onRequestPermissionsResult checks;
			// it is separate from activity result code 100.
			CheckPermissionUtil.checkPermission(this, PERMISSIONS, null, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final String[] PERMISSIONS = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching mode swaps the two panels and reloads from page 1 only if that mode already
		// holds an identifier; the other mode's value is kept for switching back.
		switch (checkedId) {
			case R.id.rbtn_reg_dev:
				layoutDevice.setVisibility(View.VISIBLE);
				layoutScan.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(ksn)) {
					reSetListAdatper();
				}
				break;
			case R.id.rbtn_reg_code:
				layoutDevice.setVisibility(View.GONE);
				layoutScan.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(scanContent)) {
					reSetListAdatper();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The list is cleared and the page reset before the request, so the response is treated as a
	 * fresh first load.
	 */
	private void reSetListAdatper() {
		listAdapter.removeAll();
		currPage = 1;
		reqProduct();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no intent, as from a cancelled screen, leaves the current identifiers and
		// list unchanged.
		if (data == null) return;
		switch (requestCode) {
			case 100:
				ksn = data.getStringExtra("_ksn");
				if (!TextUtils.isEmpty(ksn)) {
					deviceTxt.setRightText(ksn);
					reSetListAdatper();
				} else {
					showToast("返回机具号为空");
				}
				break;
			case 101:
				String scanCode = data.getStringExtra("codedContent");
				if (!TextUtils.isEmpty(scanCode)) {
					//取最后一个"="之后的内容
					if (scanCode.contains("=")) {
						// For "a=1&b=XYZ" this keeps "XYZ"; a code ending in "=" gives an empty
						// string, which is still shown and sent.
						scanContent = scanCode.substring(scanCode.lastIndexOf("=") + 1);
						scanTxt.setRightText(scanContent);
						reSetListAdatper();
					} else {
						showToast("二维码有误");
					}
				} else {
					showToast("返回内容为空");
				}
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			CheckPermissionUtil.verifyPermissions(grantResults);
		}
	}

	private void reqProduct() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("mobilephone", UserData.getUserDataInSP().getPhone());
		// Only one identifier is sent, chosen by the checked mode at call time.
		if (rbtnDevice.isChecked()) {
			params.put("sn", ksn);
		} else {
			params.put("pasmNo", scanContent);
		}
		params.put("bpType", bpType);
		params.put("p", "" + currPage);
		showProgressDialog();
		// The URL is also the request tag, which onDestroy uses to cancel a pending call.
		OkHttpClientManager.postAsyn(ApiUtil.server_getMerProduct_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				checkoutRefreshIsOver();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String resp) {
				LogUtils.d("reqServerDetail : onResponse = " + resp);
				dismissProgressDialog();
				checkoutRefreshIsOver();

				try {
					ServerApplyInfo result = new Gson().fromJson(resp, ServerApplyInfo.class);
					// On a failed header the server's message is shown and the existing list items
					// are left in place.
					if (!result.getHeader().isSucceed()) {
						showToast(result.getHeader().getErrMsg());
						// On a failed header the not-found view appears only when the checked
						// mode's identifier is set.
						if (!TextUtils.isEmpty(rbtnDevice.isChecked() ? ksn : scanContent)) {
							showNotFound();
						}
					} else {
						// A missing body or res throws here and is caught below, showing the
						// data-exception toast.
						contentBeans = result.getBody().getRes().getContent();
						lastPage = result.getBody().getRes().isLastPage();
						// Both branches tag each item with the current identifier so the adapter
						// has it; the first page replaces the list, later pages append, and an
						// empty page of either kind hides the list behind the not-found view.
						if (result.getBody().getRes().isFirstPage()) {
							if (contentBeans == null || contentBeans.size() == 0) {
								showNotFound();
							} else {
								if (rbtnDevice.isChecked()) {
									for (ContentBean bean : contentBeans) {
										bean.setLocalKsn(ksn);
									}
								} else {
									for (ContentBean bean : contentBeans) {
										bean.setLocalScanCode(scanContent);
									}
								}
								listAdapter.setList(contentBeans);
								currPage++;
								mSwipeLayout.setVisibility(View.VISIBLE);
								noConnectRl.setVisibility(View.GONE);
							}
						} else {
							if (contentBeans == null || contentBeans.size() == 0) {
								showNotFound();
							} else {
								if (rbtnDevice.isChecked()) {
									for (ContentBean bean : contentBeans) {
										bean.setLocalKsn(ksn);
									}
								} else {
									for (ContentBean bean : contentBeans) {
										bean.setLocalScanCode(scanContent);
									}
								}
								listAdapter.addAll(contentBeans);
								currPage++;
								mSwipeLayout.setVisibility(View.VISIBLE);
								noConnectRl.setVisibility(View.GONE);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.server_getMerProduct_url);
	}

	/**
	 * Reuses the no-connection panel, swapping its icon and text for the not-found state.
	 */
	public void showNotFound() {
		mSwipeLayout.setVisibility(View.GONE);
		noConnectRl.setVisibility(View.VISIBLE);
		tipsTv.setCompoundDrawables(null, notFoundDraw, null, null);
		tipsTv.setText(getString(R.string.service_not_found));
	}

	@Override
	public ABBaseAdapter getListAdapter() {
		return new CollectServeAdapter(this, 1);
	}

	@Override
	public String getTitleString() {
		return getResources().getString(R.string.serve_request);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onMyRefresh() {
		// After the last page the refresh indicator is just closed, so no request repeats.
		if (lastPage) {
			checkoutRefreshIsOver();
		} else {
			reqProduct();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContentBean contentBean = listAdapter.getItem(position);
		bundle = new Bundle();
		// The item's link and bp_name open in WebViewActivity.
		bundle.putString("url", contentBean.getLink());
		bundle.putString("title", contentBean.getBp_name());
		ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still pending under the product URL tag.
		OkHttpClientManager.cancel(ApiUtil.server_getMerProduct_url);
	}
}
