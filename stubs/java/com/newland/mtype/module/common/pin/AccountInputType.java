/*
 * Stand-in for the Newland ME3x SDK's AccountInputType: how the card account is given for PIN entry.
 */
package com.newland.mtype.module.common.pin;

public enum AccountInputType {
    USE_ACCOUNT, USE_ACCT_HASH
}
