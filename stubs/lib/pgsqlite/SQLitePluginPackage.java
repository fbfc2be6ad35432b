/*
 * Stand-in for the React Native package pgsqlite.SQLitePluginPackage (the SQLite plugin for React
 * Native), which no reachable registry serves under this package name and whose plugin module the
 * JavaScript bundles (not part of this build) would call. It registers the app's own SQLite module,
 * C2SqliteModule, and no view.
 */
package pgsqlite;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meltano.c2.mobile.modules.sqlite.module.C2SqliteModule;

import java.util.Collections;
import java.util.List;

public class SQLitePluginPackage implements ReactPackage {

    public SQLitePluginPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new C2SqliteModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
