/*
 * Reports connectivity from the active network of ConnectivityManager. hasNetwork tells whether a
 * network is connected, and getAPNType classes it as none, Wi-Fi or anything else. Both go through
 * getActiveInfo, which yields null when the service or an active network is missing, and null is
 * treated as no network.
 */
package core.eamp.cc.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetworkUtil {
    /** 无网络 */
    private static final int NETTYPE_NONE = 0;
    /** 移动数据 */
    private static final int NETTYPE_MOBILE = 1;
    /** WIFI */
    private static final int NETTYPE_WIFI = 2;

    public static boolean hasNetwork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：0 无网络，1 移动数据（及其他），2 WIFI。
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETTYPE_WIFI;
        }
        // Every connected type other than Wi-Fi, such as ethernet, is reported as mobile.
        return NETTYPE_MOBILE;
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }
}
