/*
 * Static helpers for the permission flow around picks. checkPermission decides from the method
 * name which permissions a call needs and starts a request when any are missing. The host passes
 * its permission result through onRequestPermissionsResult here to get a state, then calls
 * handlePermissionsResult to replay the held InvokeParam or report denial. Nothing is stored here,
 * so the host must keep the InvokeParam between the check and the result.
 */
package core.eamp.cc.base.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import core.eamp.cc.base.takephoto.app.TakePhoto;
import core.eamp.cc.base.takephoto.model.InvokeParam;
import core.eamp.cc.base.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图所需的运行时权限：拍照要相机权限，存储权限在 13（API 33）以下需要。
 */
public class PermissionManager {
    /**
     * Marks requests made by this class so onRequestPermissionsResult can pick them out. It must
     * not clash with request codes the host uses elsewhere.
     */
    private static final int REQUEST_CODE = 2968;

    public enum TPermissionType {
        /** 已授权 */
        GRANTED,
        /** 被拒绝 */
        DENIED,
        /** 已发起申请，等结果 */
        WAIT,
        /** 该调用不需要权限 */
        NOT_NEED
    }

    /**
     * 检查 method 所需的权限，缺少时向用户申请并返回 WAIT。只有 onPick 开头的调用需要权限。
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String name = method.getName();
        // Permissions follow the method name: every onPick method may need storage, and those
        // containing Capture also need the camera. Other calls pass with NOT_NEED, so renaming a
        // pick method changes what it requires.
        if (!name.startsWith("onPick")) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        List<String> needed = new ArrayList<String>();
        if (name.contains("Capture")) {
            needed.add(Manifest.permission.CAMERA);
        }
        // From API 33 no storage permission is asked, so a gallery pick there needs nothing and
        // returns GRANTED straight away.
        if (Build.VERSION.SDK_INT < 33) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Only permissions not yet granted are requested. For example, with the camera already
        // granted below API 33, a capture asks only for storage.
        List<String> missing = new ArrayList<String>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        // The request is asynchronous. WAIT tells the caller to hold the call until the result
        // comes back with REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    /**
     * 把界面收到的权限结果转成授权状态；不是本类发起的申请时为 NOT_NEED。
     */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.NOT_NEED;
        }
        // An empty result, which Android gives when the request is interrupted, counts as denial.
        if (grantResults == null || grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        // Every requested permission must be granted, and one refusal makes the whole call DENIED.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /**
     * 授权后重发被暂缓的调用；被拒绝时提示并回调 takeFail。
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        // WAIT and NOT_NEED fall through with no action.
        if (TPermissionType.GRANTED.equals(type)) {
            // With no held call there is nothing to replay, so a grant does nothing.
            if (invokeParam == null) {
                return;
            }
            try {
                // Replays the held call on its stored target. Any exception, including one thrown
                // inside the replayed method, becomes takeFail with a null result rather than an
                // empty TResult.
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.takeFail(null, "选择图片失败");
                }
            }
        } else if (TPermissionType.DENIED.equals(type)) {
            // One message covers both camera and storage, since the denied permission is not told
            // apart.
            String msg = "没有相机或存储权限，无法选择图片";
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.takeFail(null, msg);
            }
        }
    }
}
