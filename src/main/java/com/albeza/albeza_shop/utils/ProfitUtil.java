/*
 * Keeps a locally cached promotion-earnings balance in preferences. Every write goes through
 * MathUtil.twoNumber, so the stored value is always a two-decimal string.
 */
package com.albeza.albeza_shop.utils;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 推广收益余额的本地存储：profitListApi 从 cloudPayProfit 取回余额（body.balance）存在 KEY_PROFIT_BALANCE，
 * change 在提现成功后扣减，clear 在退出登录时清掉。
 */
public class ProfitUtil {
	public static final String KEY_PROFIT_BALANCE = "key_profit_balance";

	/** 查询收益余额并保存。 */
	public static void profitListApi() {
		String merchantNo = UserData.getUserDataInSP().getMerchantNo();
		// With no merchant number stored, nothing is requested and the cached balance is left as
		// it was.
		if (merchantNo == null || merchantNo.isEmpty()) {
			return;
		}
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", merchantNo);
		// The endpoint address doubles as the tag, so cancel with that address stops this query.
		OkHttpClientManager.postAsyn(ApiUtil.cloudPayProfit, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtils.d("ProfitUtil", "profitListApi " + e);
			}

			@Override
			public void onResponse(String response) {
				try {
					JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
					// The balance is saved only when the header reports success. Failures leave
					// the previous value.
					if (header != null && header.getHeader() != null && header.getHeader().getSucceed()) {
						JSONObject body = new JSONObject(response).getJSONObject("body");
						// A missing balance becomes "0.00". A non-numeric balance also becomes
						// "0.00", because twoNumber treats it as zero.
						PreferenceUtils.saveParam(KEY_PROFIT_BALANCE, MathUtil.twoNumber(body.optString("balance", "0")));
					}
				} catch (Exception e) {
					// Parse errors, including a reply without a "body" object, are only logged.
					LogUtils.d("ProfitUtil", "profitListApi " + e);
				}
			}
		}, ApiUtil.cloudPayProfit);
	}

	/** 提现 money 元后扣减本地余额（不低于 0）。 */
	public static void change(String money) {
		// The stored value is normalized again, so an absent or unreadable entry counts as 0.00.
		BigDecimal balance = new BigDecimal(MathUtil.twoNumber(PreferenceUtils.getStringParam(KEY_PROFIT_BALANCE, "0")));
		BigDecimal left = balance.subtract(new BigDecimal(MathUtil.twoNumber(money)));
		// With a balance of 10.00, change("12.5") would give -2.50, which is clamped to 0.00.
		// change("3.456") rounds to 3.46 and leaves 6.54.
		if (left.signum() < 0) {
			left = BigDecimal.ZERO;
		}
		PreferenceUtils.saveParam(KEY_PROFIT_BALANCE, MathUtil.twoNumber(left.toPlainString()));
	}

	public static void clear() {
		PreferenceUtils.removeKey(KEY_PROFIT_BALANCE);
	}
}
