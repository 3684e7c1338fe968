package com.dorvovan.oaf.api.iccard;

/**
 * 卡片类型
 */
public enum CardTypeEnum {
    CPU, CARD_4428, CARD_4442, SAM, PSAM
}
