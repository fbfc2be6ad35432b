/*
 * Checks and requests Android runtime permissions, either one at a time or as a batch through
 * PermissionBuilder. A batch is set up with getNewBuilder, initPermissionBuilder and
 * setOnResultListener; check() then requests every permission not yet granted under request code
 * PERMISSION. The activity must forward its onRequestPermissionsResult call to onResult, which
 * reports the outcome to the listener as onSucces, onExplanation or onFail. The single-permission
 * helpers return whether the permission is already granted, and otherwise start a request or show
 * a dialog, with the answer arriving later through the activity callback.
 */
package core.eamp.cc.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/**
 * Android  6.0动态权限申请
 */


public class PermissionUtils {
    /**
     * These are request codes passed to requestPermissions; the builder uses PERMISSION and the
     * camera helper uses PERMISSION_CAMERA.
     */
    public static final int PERMISSION = 1;
    public static final int PERMISSION_ALL = 2;
    public static final int PERMISSION_STORAGE = 3;
    public static final int PERMISSION_LOCTION = 4;
    public static final int PERMISSION_CAMERA = 5;
    public static final int PERMISSION_CONTACT = 6;
    public static final int PERMISSION_PHONE = 7;

    /**
     * @param c
     * @param permissions
     * @return 空数组表示全部权限已通过
     */
    static public String[] permissionsCheck(Context c, String[] permissions) {
        int len = permissions.length;
        ArrayList<String> checkedPermission = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            int b = ContextCompat.checkSelfPermission(c, permissions[i]);
            if (b != PackageManager.PERMISSION_GRANTED) {
                checkedPermission.add(permissions[i]);
            }
        }
        String[] cp = new String[checkedPermission.size()];
        for (int i = 0; i < checkedPermission.size(); i++) {
            cp[i] = checkedPermission.get(i);
        }
        return cp;
    }

    /**
     * Applies the same filter to beans, returning the bean objects themselves so their explanation
     * dialogs travel with them.
     */
    static public PermissionBean[] permissionsCheck(Context c, ArrayList<PermissionBean> permissions) {
        ArrayList<PermissionBean> checkedPermission = new ArrayList<>();
        for (PermissionBean p : permissions) {
            int b = ContextCompat.checkSelfPermission(c, p.permission);
            if (b != PackageManager.PERMISSION_GRANTED) {
                checkedPermission.add(p);
            }
        }
        PermissionBean[] cp = new PermissionBean[checkedPermission.size()];
        for (int i = 0; i < checkedPermission.size(); i++) {
            cp[i] = checkedPermission.get(i);
        }
        return cp;
    }

    /**
     * 申请
     *
     * @param a
     * @param permission
     */
    static public void requestPermission(Activity a, String permission, int requestCode) {
        ActivityCompat.requestPermissions(a, new String[]{permission}, requestCode);
    }

    /**
     * 用户是否可以授权
     *
     * @param a
     * @param permission
     * @return
     */
    static public boolean isCanAuthorize(Activity a, String permission) {
        // True when the user denied before without choosing not to be asked again; false before
        // the first request and after a permanent denial.
        return ActivityCompat.shouldShowRequestPermissionRationale(a, permission);
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it shows the explanation
     * dialog when a rationale is due, or starts the request, and returns false. In the rationale
     * case with a null dialog, nothing is shown or requested.
     */
    static public boolean getPermission(Activity a, String permission, int requestCode, AlertDialog.Builder explanationDialogCreator) {
        if (ActivityCompat.checkSelfPermission(a, permission) != PackageManager.PERMISSION_GRANTED) {
            if (isCanAuthorize(a, permission)) {
                if (explanationDialogCreator != null) explanationDialogCreator.show();
            } else {
                requestPermission(a, permission, requestCode);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 摄像头授权
     *
     * @param a
     * @return
     */
    private static boolean getCameraPermission(final Activity a) {
        if (ActivityCompat.checkSelfPermission(a, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (isCanAuthorize(a, Manifest.permission.CAMERA)) {
                // Back or an outside touch cannot dismiss this dialog; only the positive button
                // requests the permission again, and the negative button just closes it.
                new AlertDialog.Builder(a).setTitle("授权缺失").setMessage("相机权限缺失,不能继续操作.").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(a, Manifest.permission.CAMERA, PERMISSION_CAMERA);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
            } else {
                requestPermission(a, Manifest.permission.CAMERA, PERMISSION_CAMERA);
            }
            return false;
        } else {
            return true;
        }
    }

    public static PermissionBuilder getNewBuilder() {
        return new PermissionBuilder();
    }

    public static class PermissionBuilder {
        /**
         * The list is kept by reference, so later changes to it affect both check and onResult.
         */
        private ArrayList<PermissionBean> beans;
        private AlertDialog.Builder onFailDialog;
        OnResultListener listener;
        Activity activity;

        public PermissionBuilder initPermissionBuilder(ArrayList<PermissionBean> permissionBeans, Activity activity) {
            this.beans = permissionBeans;
            this.activity = activity;
            return this;
        }

        public PermissionBuilder setFailDialog(AlertDialog.Builder onFailDialog) {
            this.onFailDialog = onFailDialog;
            onFailDialog.getContext();
            return this;
        }

        public ArrayList<PermissionBean> getPermissionBeans() {
            return beans;
        }

        public AlertDialog.Builder getFailDialog() {
            return onFailDialog;
        }

        public PermissionBean getNewBean(String permission, AlertDialog.Builder explanationDialog) {
            return new PermissionBean(permission, explanationDialog);
        }

        /**
         * The listener must be set before check, because onSucces fires immediately when
         * everything is granted; otherwise nothing is reported until onResult.
         */
        public PermissionBuilder check() {
            PermissionBean[] requestPermissions = permissionsCheck(activity, beans);
            if (requestPermissions == null || requestPermissions.length <= 0) {
                if (listener != null) listener.onSucces();
            } else {
                String[] permissions = new String[requestPermissions.length];
                for (int i = 0; i < requestPermissions.length; i++) {
                    permissions[i] = requestPermissions[i].getPermission();
                }
                ActivityCompat.requestPermissions(activity, permissions, PERMISSION);
            }
            return this;
        }

        /**
         * 在onRequestPermissionsResult中调用
         *
         * @param requestCode
         * @param permissions
         * @param grantResults
         * @return
         */
        public PermissionBuilder onResult(int requestCode, String[] permissions, int[] grantResults) {
            // A different request code only prints a stack trace, and the results are still
            // processed.
            if (requestCode != PERMISSION) {
                try {
                    throw new Exception(activity.toString() + "口..口 +1s");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ArrayList<PermissionBean> failList = new ArrayList<>();
            boolean isCanReq = false;
            // grantResults is read at the same index as permissions. Empty arrays, which Android
            // passes when the request is interrupted, leave failList empty and reach onSucces.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (isCanAuthorize(activity, permissions[i])) {
                        isCanReq = true;
                    }
                    // Every bean naming the denied permission is added, so duplicate beans appear
                    // twice in the list.
                    for (PermissionBean p : beans) {
                        if (permissions[i].equals(p.getPermission())) {
                            failList.add(p);
                        }
                    }
                }
            }
            if (listener != null) {
                if (failList.size() > 0) {
                    // If any denied permission can still be explained, the whole fail list goes to
                    // onExplanation. For example, with CAMERA denied but a rationale due and
                    // STORAGE granted, onExplanation gets only the CAMERA bean; onFail is used
                    // only when no denied permission can be asked again.
                    if (isCanReq) {
                        listener.onExplanation(failList);
                    } else {
                        listener.onFail(failList);
                    }
                } else {
                    listener.onSucces();
                }
            }
            return this;
        }

        public PermissionBuilder setOnResultListener(OnResultListener listener) {
            this.listener = listener;
            return this;
        }

    }

    /**
     * Each check or onResult call fires at most one of these callbacks, and only if a listener is
     * set.
     */
    public abstract static class OnResultListener {
        public abstract void onExplanation(ArrayList<PermissionBean> explanations);

        public abstract void onFail(ArrayList<PermissionBean> fails);

        public abstract void onSucces();
    }


    /**
     * Pairs a permission name with an optional explanation dialog; the builder reads only the name
     * and leaves the dialog for the listener to show.
     */
    public static class PermissionBean {
        String permission = null;
        AlertDialog.Builder explanationDialog;

        public PermissionBean(String permission, AlertDialog.Builder explanationDialog) {
            this.permission = permission;
            this.explanationDialog = explanationDialog;
        }

        public AlertDialog.Builder getExplanationDialog() {
            return explanationDialog;
        }

        public String getPermission() {
            return permission;
        }
    }
}
