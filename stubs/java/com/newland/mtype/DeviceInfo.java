/*
 * Stand-in for the Newland ME3x SDK's DeviceInfo: what the reader tells about itself.
 */
package com.newland.mtype;

public class DeviceInfo {
    private final String sn;
    private final String appVer;
    private final String pid;
    private final boolean workingKeyLoaded;

    public DeviceInfo(String sn, String appVer, String pid, boolean workingKeyLoaded) {
        this.sn = sn;
        this.appVer = appVer;
        this.pid = pid;
        this.workingKeyLoaded = workingKeyLoaded;
    }

    public String getSN() {
        return sn;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getVID() {
        return "newland";
    }

    public String getPID() {
        return pid;
    }

    public boolean isWorkingkeyLoaded() {
        return workingKeyLoaded;
    }
}
