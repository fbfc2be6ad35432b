/*
 * Callback that checks permissions for an intercepted TakePhoto call before it runs, returning a
 * PermissionManager state.
 */
package core.eamp.cc.base.takephoto.permission;

import core.eamp.cc.base.takephoto.model.InvokeParam;

/**
 * TakePhoto 的每次调用先交给它检查权限；返回 WAIT 时调用暂缓，等权限结果再重发。
 */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
