/*
 * Stand-in for the Dynamicode P27 SDK's DcConstant: the SDK's debug-log switch.
 */
package com.dynamicode.p27.lib.util;

public class DcConstant {
    public static boolean isDebug = false;
}
