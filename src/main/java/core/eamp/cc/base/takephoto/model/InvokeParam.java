/*
 * Holds a reflective call (target object, Method and argument array) so that
 * PermissionManager.handlePermissionsResult can replay it with Method.invoke once permissions are
 * granted. The argument array is kept as given.
 */
package core.eamp.cc.base.takephoto.model;

import java.lang.reflect.Method;

/**
 * 一次被拦截的 TakePhoto 调用：权限到位后用它重新发起同一调用。
 */
public class InvokeParam {
    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
