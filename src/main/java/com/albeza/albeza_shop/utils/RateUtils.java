/*
 * Computes the withdrawal fee from a TXRateInfo.
 */
package com.albeza.albeza_shop.utils;

import com.albeza.albeza_shop.model.TXRateInfo;

import java.math.BigDecimal;

/**
 * 提现手续费：金额 × 费率% + 每笔固定费，保留两位小数（四舍五入）。
 */
public class RateUtils {
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	/** 没有费率信息或金额时返回 null。 */
	public static BigDecimal txRate(TXRateInfo rateInfo, BigDecimal amount) {
		if (rateInfo == null || amount == null) {
			return null;
		}
		BigDecimal rate = rateInfo.getRate() == null ? BigDecimal.ZERO : rateInfo.getRate();
		BigDecimal fee = rateInfo.getFee() == null ? BigDecimal.ZERO : rateInfo.getFee();
		// The rate is a percentage, so amount 1000, rate 0.6 and fee 2 give 600.0 / 100 = 6.00,
		// plus 2, for 8.00. Dividing by 100 always terminates exactly, so no scale is needed.
		return amount.multiply(rate).divide(HUNDRED).add(fee).setScale(2, BigDecimal.ROUND_HALF_UP);
	}
}
