/*
 * Stand-in for the Newland ME3x SDK's ICCardSlotState: whether a card sits in a slot.
 */
package com.newland.mtype.module.common.iccard;

public enum ICCardSlotState {
    NO_CARD, CARD_INSERTED, CARD_POWERED
}
