/*
 * Requests Android runtime permissions through AndPermission and passes the outcome to a
 * C2PermissionCallback. The single-permission method wraps its one name in an array and calls the
 * multi-permission method. That method builds one AndPermission request with the caller's request
 * code and names, then maps the library's success and failure listener calls onto the callback's
 * two methods.
 */
package com.meltano.c2.mobile.base.permissionHelper;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 运行时权限申请，结果通过 C2PermissionCallback 回调（由 AndPermission 完成申请）
 */
public class C2PermissionManager {

    /**
     * 申请单个权限
     */
    public static void requestPermission(Activity activity, String permissionName, int requestCode, C2PermissionCallback callback) {
        // A one-element array lets single and multiple requests share one request flow and one
        // callback mapping.
        requestMultiPermission(activity, new String[]{permissionName}, requestCode, callback);
    }

    /**
     * 申请多个权限，全部授予才算成功
     */
    public static void requestMultiPermission(Activity activity, String[] permissionNames, int requestCode, final C2PermissionCallback callback) {
        AndPermission.with(activity)
                .requestCode(requestCode)
                .permission(permissionNames)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int code, List<String> grantPermissions) {
                        // The request code and the granted list are dropped, so the callback only
                        // learns that the request succeeded.
                        callback.requestSuccess();
                    }

                    @Override
                    public void onFailed(int code, List<String> deniedPermissions) {
                        // toArray with a zero-length array allocates an array of the right size,
                        // so an empty denied list gives an empty array.
                        callback.requestError(deniedPermissions.toArray(new String[0]));
                    }
                })
                .start();
    }

    /**
     * 权限申请结果回调
     */
    public interface C2PermissionCallback {

        void requestSuccess();

        /**
         * @param deniedPermissions 被拒绝的权限
         */
        void requestError(String[] deniedPermissions);
    }
}
