package com.dorvovan.oaf.api.iccard;

/**
 * IC 卡在位状态
 */
public class CardStateEntity {

    public enum ICCardStateEnum {
        CARD_NOT_IN_POSITION, CARD_IN_POSITION, CARD_ALREADY_POWERED
    }
}
