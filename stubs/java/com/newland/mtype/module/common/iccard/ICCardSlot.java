/*
 * Stand-in for the Newland ME3x SDK's ICCardSlot: the reader's card slots.
 */
package com.newland.mtype.module.common.iccard;

public enum ICCardSlot {
    IC1, IC2, PSAM1
}
