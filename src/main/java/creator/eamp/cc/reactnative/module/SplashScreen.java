/*
 * Native module "SplashScreen" lets JavaScript hide a loading view that the host app registers
 * through the static init method. The view is held weakly in a static field. hide() posts the
 * visibility change to the UI thread of the current activity.
 */
package creator.eamp.cc.reactnative.module;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.ref.WeakReference;

public class SplashScreen extends ReactContextBaseJavaModule {

    /**
     * Holding the view weakly lets it be collected with its activity. Until init is called the
     * field is null, and hide does nothing.
     */
    private static WeakReference<View> loadingView;

    public SplashScreen(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SplashScreen";
    }

    public static void init(View view) {
        loadingView = new WeakReference<>(view);
    }

    @ReactMethod
    public void show() {
        // no-op
    }

    @ReactMethod
    public void hide() {
        Activity activity = getCurrentActivity();
        // Without a current activity there is no UI thread to post to, so the call does nothing.
        if (activity == null) return;

        // The view must be changed on the UI thread, while bridge methods are invoked on a
        // different thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null && loadingView.get() != null) {
                    // GONE removes the view from layout as well as hiding it, so the content
                    // underneath takes its space.
                    loadingView.get().setVisibility(View.GONE);
                }
            }
        });
    }
}
