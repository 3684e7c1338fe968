/*
 * Shows one risk-control reply record: the risk request and the latest reply, loaded from
 * answerdetails_url with the ids in bundle. The parsed body is kept in detail so the reply-again
 * button can forward its message, remark, answer number and file lists to HMDFeedbackAct. The
 * button is shown only for merStatus "1", and it does nothing until the detail has loaded. The
 * title bar's right button opens the history for the same origOrderNo.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回复资料详情（HMDManageAct 中已回复过的一条，extras: riskOrderNo, origOrderNo, merStatus, riskStatus）：
 * answerdetails_url 给出风控要求和最近一次回复；merStatus 为 "1"（回复未通过）时可再次回复（HMDFeedbackAct，replyAgain 1）；
 * 标题栏“历史记录”进入 HMDMoreRecordAct
 */
public class HMDDetailAct extends BaseActivity {
	/**
	 * Body of the last successful answerdetails_url response; null until then.
	 */
	private JSONObject detail;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hmd_detail;
	}

	@Override
	protected void initView() {
		// Any other merStatus leaves the button at its layout visibility.
		if ("1".equals(bundle.getString("merStatus"))) {
			getViewById(R.id.btn_reply_again).setVisibility(View.VISIBLE);
		}
		answerDetailsApi();
	}

	@Override
	protected void eventOnClick() {
		((TitleBar) getViewById(R.id.title_bar)).setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle b = new Bundle();
				b.putString("origOrderNo", bundle.getString("origOrderNo"));
				ScreenSwitch.switchActivity(mContext, HMDMoreRecordAct.class, b, -1);
			}
		});
		setViewOnclickListener(R.id.btn_reply_again, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detail == null) {
					// Ignores a tap made before the request returns or after it failed.
					return;
				}
				// Starts from a copy of the incoming extras, so riskOrderNo, origOrderNo and both
				// statuses carry over before the reply fields are added.
				Bundle b = new Bundle(bundle);
				b.putString("replyAgain", "1");
				b.putString("riskDealMsg", detail.optString("riskDealMsg"));
				b.putString("replyRemark", detail.optString("replyRemark"));
				b.putString("answerOrderNo", detail.optString("answerOrderNo"));
				b.putStringArray("replyFilesName", toArray(detail.optJSONArray("replyFilesName")));
				// replyFilesUrl is passed on as historyFiles, next to the names from
				// replyFilesName.
				b.putStringArray("historyFiles", toArray(detail.optJSONArray("replyFilesUrl")));
				ScreenSwitch.switchActivity(mContext, HMDFeedbackAct.class, b, -1);
				finish();
			}
		});
	}

	/**
	 * Turns a JSON array into strings, each element read via optString; a null array gives an
	 * empty array, e.g. ["a","b"] gives {"a","b"}.
	 */
	private static String[] toArray(JSONArray array) {
		String[] strs = new String[array == null ? 0 : array.length()];
		for (int i = 0; i < strs.length; i++) {
			strs[i] = array.optString(i);
		}
		return strs;
	}

	private void answerDetailsApi() {
		showProgressDialog();
		Map<String, String> map = ApiUtil.getParams();
		map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		map.put("riskOrderNo", bundle.getString("riskOrderNo"));
		map.put("origOrderNo", bundle.getString("origOrderNo"));
		OkHttpClientManager.postAsyn(ApiUtil.answerdetails_url, map, new OkHttpClientManager.ResultCallback<String>() {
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
					detail = new JSONObject(response).getJSONObject("body");
					((TextView) getViewById(R.id.tv_risk_msg)).setText(detail.optString("riskDealMsg"));
					((TextView) getViewById(R.id.tv_reply_remark)).setText(detail.optString("replyRemark"));
					setTime(R.id.lrt_risk_time, detail.optLong("riskTime"));
					// The reply time is read from the key repayTime.
					setTime(R.id.lrt_reply_time, detail.optLong("repayTime"));
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.answerdetails_url);
	}

	/**
	 * Missing or non-positive times (optLong gives 0) show as an empty string instead of a
	 * formatted date.
	 */
	private void setTime(int id, long time) {
		((LeftRightText) getViewById(id)).setRightText(time > 0 ? DateUtils.getFormatDate(time, DateUtils.FORMAT_YMDHMS2) : "");
	}
}
