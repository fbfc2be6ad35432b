/*
 * Gathers device details: the model and OS release from Build, the screen size from display
 * metrics, and the carrier name derived from the SIM's operator code.
 */
package com.cc.zxy.ui.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * 设备信息，用于上报日志
 */
public class SystemUtil {

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Android 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 运营商：按 SIM 卡的 MCC+MNC 区分移动、联通、电信，其余返回运营商名称或"未知"
     */
    public static String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "未知";
        }
        // getSimOperator returns MCC plus MNC, such as "46000". 460 is the mobile country code
        // here, and the cases map network codes to the three carriers.
        String operator = tm.getSimOperator();
        if (!TextUtils.isEmpty(operator)) {
            switch (operator) {
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                case "46008":
                    return "中国移动";
                case "46001":
                case "46006":
                case "46009":
                    return "中国联通";
                case "46003":
                case "46005":
                case "46011":
                    return "中国电信";
                default:
                    break;
            }
        }
        // Codes not listed fall back to the SIM's own operator name, and an empty name gives "未知".
        String name = tm.getSimOperatorName();
        return TextUtils.isEmpty(name) ? "未知" : name;
    }

    /**
     * 屏幕分辨率，形如 "1080*1920"
     */
    public static String getDisPlay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, so a portrait 1080x1920 screen gives "1080*1920"; in landscape the
        // numbers swap.
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
