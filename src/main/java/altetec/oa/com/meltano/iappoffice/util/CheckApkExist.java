/*
 * Tells whether an app with the given package name is installed by asking the package manager for
 * its application info and treating NameNotFoundException as absent.
 */
package altetec.oa.com.meltano.iappoffice.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查应用是否已安装
 */
public class CheckApkExist {

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
