/*
 * Plain stand-in for Huawei HMS 2.x push (com.huawei.hms), which no reachable registry serves:
 * why a connection to the Huawei mobile services failed.
 */
package com.huawei.hms.api;

public class ConnectionResult {

    /** 设备上没有华为移动服务 */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
