/*
 * Holds a rate, a fixed fee and a single minimum amount as BigDecimal, which keeps decimals exact;
 * only singleMinAmount can be changed after binding.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class TXRateInfo implements Serializable {
    /**
     * Null until set, so checks against it must handle that case.
     */
    private BigDecimal singleMinAmount;
    /** 提现费率（百分数，如 0.5 表示 0.5%） */
    private BigDecimal rate;
    /** 每笔固定手续费（元） */
    private BigDecimal fee;

    public BigDecimal getRate() {
        return rate;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public BigDecimal getSingleMinAmount() {
        return singleMinAmount;
    }

    public void setSingleMinAmount(BigDecimal singleMinAmount) {
        this.singleMinAmount = singleMinAmount;
    }
}
