/*
 * Wraps an object in a dynamic proxy that reports every call to an InvokeListener as an
 * InvokeParam before anything else happens. The listener's answer decides whether the call reaches
 * the wrapped object. Create the handler with of, call bind, then use the returned proxy in place
 * of the original.
 */
package core.eamp.cc.base.takephoto.permission;

import core.eamp.cc.base.takephoto.model.InvokeParam;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 给 TakePhoto 套一层代理：每次调用先问 InvokeListener，权限未到位（WAIT、DENIED）时不执行。
 */
public class TakePhotoInvocationHandler implements InvocationHandler {
    private final InvokeListener listener;
    /**
     * Set by bind. A handler holds one target, so binding again redirects every proxy this handler
     * has already made.
     */
    private Object delegate;

    private TakePhotoInvocationHandler(InvokeListener listener) {
        this.listener = listener;
    }

    public static TakePhotoInvocationHandler of(InvokeListener listener) {
        return new TakePhotoInvocationHandler(listener);
    }

    /**
     * 返回实现 delegate 全部接口的代理对象。
     */
    public Object bind(Object delegate) {
        this.delegate = delegate;
        // Only the interfaces declared directly on the delegate's own class are implemented.
        // Interfaces inherited from a superclass are not, so the proxy cannot be cast to them.
        return Proxy.newProxyInstance(delegate.getClass().getClassLoader(),
                delegate.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // With no listener the type stays null and the call always goes through.
        PermissionManager.TPermissionType type = listener == null ? null
                : listener.invoke(new InvokeParam(proxy, method, args));
        if (PermissionManager.TPermissionType.WAIT.equals(type)
                || PermissionManager.TPermissionType.DENIED.equals(type)) {
            return null;
        }
        try {
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            // Rethrows the exception the target itself threw, so callers see it rather than the
            // reflection wrapper.
            throw e.getCause();
        }
    }
}
