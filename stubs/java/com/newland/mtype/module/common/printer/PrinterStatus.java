/*
 * Stand-in for the Newland ME3x SDK's PrinterStatus: the reader's printer state.
 */
package com.newland.mtype.module.common.printer;

public enum PrinterStatus {
    NORMAL, BUSY, OUTOF_PAPER, HEAT_LIMITED
}
