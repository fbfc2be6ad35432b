/*
 * Stand-in for the React Native package pgsqlite.SQLitePluginPackage (the SQLite plugin for React
 * Native), which no reachable registry serves under this package name. The JavaScript bundles that
 * would call its native module are not part of this build, so it registers no native module and
 * no view.
 */
package pgsqlite;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class SQLitePluginPackage implements ReactPackage {

    public SQLitePluginPackage() {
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
