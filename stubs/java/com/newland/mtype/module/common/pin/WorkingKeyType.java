/*
 * Stand-in for the Newland ME3x SDK's WorkingKeyType: the kinds of working key.
 */
package com.newland.mtype.module.common.pin;

public enum WorkingKeyType {
    PININPUT, MAC, DATAENCRYPT
}
