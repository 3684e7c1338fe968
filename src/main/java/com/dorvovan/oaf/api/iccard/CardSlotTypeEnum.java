package com.dorvovan.oaf.api.iccard;

/**
 * 卡座
 */
public enum CardSlotTypeEnum {
    ICC1, PSAM1, PSAM2, PSAM3, RF
}
