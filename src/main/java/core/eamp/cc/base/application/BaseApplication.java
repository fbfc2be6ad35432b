/*
 * Application subclass that publishes itself as a process-wide static instance when created and
 * registers a LifeCycle callback, which isForeground relies on. Its version, app id and UUID
 * getters return a cached string when it is non-blank. Otherwise they fall back to a
 * PackageManager lookup, a manifest meta-data read or UUIDFactory. It also keeps an in-memory
 * current-session string that callers set and read.
 */
package core.eamp.cc.base.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.uuid.UUIDFactory;

public class BaseApplication extends Application {

    private String appVersion = "";
    private String appVersionName = "";
    private String app_id = "";
    private String uuid = "";
    public static String DEVICEID_SD_PATH = "";
    public static String MAIL_SD_PATH = "";
    public static String DISK_PATH_MESSAGE = "";
    public static String DISK_PATH_VERSION = "";
    public static String DISK_CSU_ROOT_PATH = "";

    /**
     * Returns null until onCreate has run setInstance, so static helpers that call this during
     * startup see no application.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public static void setInstance(BaseApplication instance) {
        BaseApplication.instance = instance;
    }

    private static BaseApplication instance;

    private LifeCycle lifeCycle;

    @Override
    public void onCreate() {
        super.onCreate();
        // Done first in onCreate so that static helpers such as DE and Constant, which call
        // getInstance, get this object rather than null.
        setInstance(this);
        lifeCycle = new LifeCycle();
        registerActivityLifecycleCallbacks(lifeCycle);
    }

    public boolean isForeground() {
        // lifeCycle is assigned only in onCreate; before that the app reports itself as not in the
        // foreground.
        if (lifeCycle == null) {
            return false;
        }
        return lifeCycle.isForeground();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    /**
     * Held only in memory: it starts empty and is lost when the process ends.
     */
    private String currentSession = "";

    // APP版本号
    public String getAppVersion() {
        if (StrUtils.isBlank(appVersion)) {
            return getVersionCode();
        }
        return appVersion;
    }

    public String getAppVersionName() {
        if (StrUtils.isBlank(appVersionName)) {
            return getVersionName();
        }
        return appVersionName;
    }

    // APP标识
    public String getAppID() {
        // A non-blank app id is cached after the first read. If the manifest has no meta-data
        // bundle, the exception is caught and the current value is returned instead, initially an
        // empty string, and the lookup is retried on the next call.
        if (!StrUtils.isBlank(app_id)) {
            return app_id;
        }
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
            app_id = info.metaData.getString("core.cc.base.appid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app_id;
    }

    public String getUUID() {
        // The generated value is returned but not assigned to uuid, so every call made while uuid
        // is blank goes through UUIDFactory again with the external storage path.
        if (StrUtils.isBlank(uuid)) {
            return UUIDFactory.generateUUIDbyJava(this, StorageEngine.getExternalPath());
        }
        return uuid;
    }

    private String getVersionCode() {
        PackageInfo info = null;
        try {
            PackageManager manager = this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null, not an empty string, when the package lookup throws.
        return null;
    }

    private String getVersionName() {
        PackageInfo info = null;
        try {
            PackageManager manager = this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null" rather than returning
            // null.
            return String.valueOf(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public int getIntVersionCode() {
        PackageInfo info = null;
        try {
            PackageManager manager = this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 is returned only when the package lookup throws.
        return 0;
    }

    public String getCurrentSession() {
        return this.currentSession;
    }

    public void setCurrentSession(String currentSession) {
        this.currentSession = currentSession;
    }


    public LifeCycle getLifeCycle() {
        return lifeCycle;
    }
}
