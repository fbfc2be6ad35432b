/*
 * Fills a TR069DeviceInfo with model, brand, Android version and operator name from DeviceInfo and
 * TerminalInsightImpl. The operating system is always the literal "Android".
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

import com.talletia.ucsp.vtcoresdk.jni.customClass.TR069DeviceInfo;
import com.talletia.ucsp.vtcoresdk.jni.terminalInsight.TerminalInsightImpl;
import com.talletia.ucsp.vtcoresdk.jni.util.DeviceInfo;

/**
 * 组装上报给 EMS 的终端信息
 */
public class TR069InfoUtil {

    /**
     * 型号、品牌、系统与版本、运营商；运营商取不到（未初始化或无权限）时为空串
     */
    public static TR069DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        TR069DeviceInfo info = new TR069DeviceInfo();
        info.setModel(deviceInfo.getModel());
        info.setBrand(deviceInfo.getBrand());
        info.setOperatingSystem("Android");
        info.setOperatingVersion(deviceInfo.getAndroidVersion());
        String operators;
        try {
            operators = TerminalInsightImpl.getOperators();
        } catch (RuntimeException e) {
            operators = null;
        }
        info.setOperators(operators == null ? "" : operators);
        return info;
    }
}
