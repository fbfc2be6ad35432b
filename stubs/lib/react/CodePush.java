/*
 * Stand-in for the React Native package react.CodePush (hot updates of a JS bundle from an update
 * server), which no reachable registry serves under this package name and constructor; the update
 * server is not part of this build either. It downloads nothing: getJSBundleFile() names an update
 * only if one was installed for this deployment key at <files>/CodePush/<key>/<bundle name>,
 * otherwise null, and the app then loads the bundle shipped in its assets. It registers no native
 * module and no view.
 */
package react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {

    private final String deploymentKey;
    private final Context context;
    private final boolean isDebugMode;
    private final String serverUrl;
    private final String bundleName;

    public CodePush(String deploymentKey, Context context, boolean isDebugMode, String serverUrl, String bundleName) {
        this.deploymentKey = deploymentKey;
        this.context = context;
        this.isDebugMode = isDebugMode;
        this.serverUrl = serverUrl;
        this.bundleName = bundleName;
    }

    /** 已安装的更新包路径；没有更新时为 null */
    public String getJSBundleFile() {
        if (deploymentKey == null || bundleName == null) {
            return null;
        }
        File bundle = new File(context.getFilesDir(), "CodePush/" + deploymentKey + "/" + bundleName);
        return bundle.isFile() ? bundle.getAbsolutePath() : null;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
