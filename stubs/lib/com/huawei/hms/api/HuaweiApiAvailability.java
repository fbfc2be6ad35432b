/*
 * Plain stand-in for Huawei HMS 2.x push (com.huawei.hms), which no reachable registry serves:
 * tells whether a connection error is one the user could fix (by installing the services).
 */
package com.huawei.hms.api;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 缺少服务可以由用户安装解决 */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }
}
