package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * README's React Native example: the host's part of a micro-app screen. react-native 0.59's JS runtime
 * is native code built for Android that can't load on the JVM, so the screen's own ReactInstanceManager
 * stops on its bridge thread where it loads the JS executor (libjscexecutor). This does what that manager does up to
 * there and what its JS side does after: it builds the ReactApplicationContext on the running app, takes
 * the packages the screen registered (in its order), creates their native modules the way React Native
 * does (NativeModuleRegistryBuilder), hands the context to the screen's manager as its current one (so the
 * screen's lifecycle and activity results reach the modules), and then plays JS: it calls @ReactMethods by
 * module and method name with JavaOnlyMap/JavaOnlyArray arguments and recording callbacks, renders the views
 * of the packages' view managers with their props, and records the events the modules emit to JS.
 */
public final class ReactHost {
    public final Activity screen;
    public final ReactApplicationContext context;
    public final NativeModuleRegistry modules;
    private final ReactInstanceManager manager;
    /** The views JS rendered, with the view manager that made each. */
    private final Map<View, ViewManager> views = new IdentityHashMap<>();
    /** What the modules emitted to JS through RCTDeviceEventEmitter: {event name, payload}. */
    public final List<Object[]> events = new CopyOnWriteArrayList<>();

    /** Opens the micro-app screen the app asked to start from here, and becomes its host. */
    public static ReactHost open(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the micro-app screen an intent names, and becomes its host. */
    public static ReactHost start(Intent intent) throws Exception {
        // the screen's loading animation and React Native's UI queue ask for every display frame: the
        // frames come with the clock (Drive.idle), as a display's do, instead of all at once
        ShadowChoreographer.setPaused(true);
        return new ReactHost(Drive.open(intent));
    }

    /** The host of a running micro-app screen (an EampReactActivity that built its manager). */
    @SuppressWarnings("unchecked")
    public ReactHost(Activity screen) throws Exception {
        this.screen = screen;
        manager = (ReactInstanceManager) field(screen, "mReactInstanceManager");
        context = new ReactApplicationContext(screen.getApplicationContext());
        NativeModuleRegistryBuilder registry = new NativeModuleRegistryBuilder(context, manager);
        for (ReactPackage reactPackage : (List<ReactPackage>) field(manager, "mPackages")) {
            registry.processPackage(reactPackage);
        }
        modules = registry.build();
        context.initializeWithInstance(bridge());
        Field current = ReactInstanceManager.class.getDeclaredField("mCurrentReactContext");
        current.setAccessible(true);
        current.set(manager, context);
        context.onHostResume(screen);
    }

    /** The payload of the first event of that name the modules emitted to JS (null: none was). */
    public Object event(String name) {
        for (Object[] event : events) {
            if (name.equals(event[0])) {
                return event.length > 1 && event[1] == null ? "" : event[1];
            }
        }
        return null;
    }

    /** The native module JS knows under this name. */
    public NativeModule module(String name) {
        return modules.getModule(name);
    }

    /** What JS does with NativeModules.module.method(args...): the @ReactMethod of that name is called. */
    public void call(String module, String method, Object... args) throws Exception {
        NativeModule target = module(module);
        for (int i = 0; i < args.length; i++) {
            args[i] = bridged(args[i]);
        }
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                m.setAccessible(true);
                try {
                    m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, args);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause(); // what the bridge reports as the module's exception
                }
                return;
            }
        }
        throw new AssertionError(module + "." + method + " is no @ReactMethod");
    }

    /**
     * A JS object as the bridge hands it to a module: the toHashMap of React Native's native maps turns the
     * objects inside into HashMaps too (JavaOnlyMap's leaves them maps).
     */
    private static Object bridged(Object value) {
        if (!(value instanceof JavaOnlyMap)) {
            return value;
        }
        JavaOnlyMap map = new JavaOnlyMap() {
            @Override
            public HashMap<String, Object> toHashMap() {
                HashMap<String, Object> all = super.toHashMap();
                all.replaceAll((key, inner) -> inner instanceof ReadableMap ? ((ReadableMap) bridged(inner)).toHashMap() : inner);
                return all;
            }
        };
        map.merge((JavaOnlyMap) value);
        return map;
    }

    /**
     * What JS does when it renders {@code <name ...props/>}: the UIManager has the view manager of that name
     * (from the screen's packages) create the view in a themed context of the screen, then set its props.
     */
    @SuppressWarnings("unchecked")
    public View view(String name, JavaOnlyMap props) {
        for (ViewManager viewManager : manager.getOrCreateViewManagers(context)) {
            if (viewManager.getName().equals(name)) {
                View view = viewManager.createView(new ThemedReactContext(context, screen), null);
                viewManager.updateProperties(view, new ReactStylesDiffMap(props));
                views.put(view, viewManager);
                return view;
            }
        }
        throw new AssertionError(name + " is no view manager");
    }

    /** What JS does when a view it rendered leaves the screen: its view manager drops it. */
    @SuppressWarnings("unchecked")
    public void drop(View view) {
        views.remove(view).onDropViewInstance(view);
    }

    /**
     * Waits (up to 10 s) until the condition holds, as Drive.until does, but with the display's frames
     * coming with the clock: the screen's loading animation keeps a layout pending, and the main thread's
     * other messages wait behind it until its frame.
     */
    public static boolean until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            Drive.idle(20);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** A JS callback: each time native code invokes it, its arguments are kept. */
    public static final class Reply implements com.facebook.react.bridge.Callback {
        public final List<Object[]> calls = new CopyOnWriteArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }

        /** The arguments of the first invocation, waiting for it (the network answers on its own threads). */
        public Object[] args() {
            if (!until(() -> !calls.isEmpty())) {
                throw new AssertionError("the callback was never invoked");
            }
            return calls.get(0);
        }
    }

    /** The JS side of the bridge: every queue is the main thread, JS modules record what they are sent. */
    private CatalystInstance bridge() {
        Handler main = new Handler(Looper.getMainLooper());
        MessageQueueThread thread = proxy(MessageQueueThread.class, (m, a) -> {
            if (m.getName().equals("runOnQueue")) {
                main.post((Runnable) a[0]);
            }
            return m.getName().equals("isOnThread") ? Looper.myLooper() == Looper.getMainLooper() : null;
        });
        ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (m, a) -> m.getName().equals("destroy") ? null : thread);
        return proxy(CatalystInstance.class, (m, a) -> {
            switch (m.getName()) {
                case "getReactQueueConfiguration":
                    return queues;
                case "getJSModule":
                    return proxy((Class<?>) a[0], (jsMethod, jsArgs) -> events.add(jsArgs));
                case "getNativeModule":
                    return a[0] instanceof String ? modules.getModule((String) a[0]) : modules.getModule((Class) a[0]);
                case "hasNativeModule":
                    return modules.hasModule((Class) a[0]);
                case "getNativeModules":
                    return modules.getAllModules();
                case "isDestroyed":
                case "hasRunJSBundle":
                    return false;
                default:
                    return null;
            }
        });
    }

    private interface Answer {
        Object answer(Method method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getSimpleName();
            }
            return answer.answer(m, a);
        });
    }

    private static Object field(Object of, String name) throws Exception {
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
