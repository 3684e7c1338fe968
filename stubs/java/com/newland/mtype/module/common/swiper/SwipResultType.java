/*
 * Stand-in for the Newland ME3x SDK's SwipResultType: how a swipe ended.
 */
package com.newland.mtype.module.common.swiper;

public enum SwipResultType {
    SUCCESS, IC_CARD_INSERTED, RF_CARD_TAPPED, TIMEOUT, CANCELED
}
