/*
 * Reads and writes string values in the app's private "global" SharedPreferences, reached through
 * BaseApplication.getInstance(), so the application must exist first. The user id is also cached
 * in a static field, and login state is derived from three stored values. The appid overloads
 * prepend the app id to the key: appid "a" with key "userId" uses "auserId".
 */
package core.eamp.cc.base.engine;

import android.content.SharedPreferences;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.utils.StrUtils;

public class DE {

    /**
     * Filled only by setUserId. While it is blank, getUserId reads the stored preference, so an id
     * saved in an earlier process is still found.
     */
    private static String userID;

    public static String getUserId() {
        if (!StrUtils.isBlank(userID)) {
            return userID;
        }
        return getGlobalVar("userId");
    }

    /**
     * True only if the access token, the user id (cache or preference) and the SSO token are all
     * non-blank.
     */
    public static boolean isLogin() {
        return !StrUtils.isBlank(DE.getGlobalVar("C2_ACCESS_TOKEN"))
                && !StrUtils.isBlank(DE.getUserId())
                && !StrUtils.isBlank(DE.getGlobalVar("SSO_TOKEN"));
    }

    public static void setUserId(String userId) {
        DE.userID = userId;
        setGlobalVar("userId", userId);
        // Clearing the user id also stores an empty password.
        if (StrUtils.isBlank(userId)) {
            setUserPassword("");
        }
    }

    public static String getUserPassword() {
        return getGlobalVar("userPassword");
    }

    public static void setUserPassword(String userPassword) {
        setGlobalVar("userPassword", userPassword);
    }

    public static String getGlobalVar(String key) {
        SharedPreferences cycle_preferences = BaseApplication.getInstance()
                .getSharedPreferences("global", 0);
        // Yields null for a key that was never written.
        return cycle_preferences.getString(key, null);
    }

    public static String getGlobalVar(String key, String appid) {
        SharedPreferences cycle_preferences = BaseApplication.getInstance()
                .getSharedPreferences("global", 0);
        return cycle_preferences.getString(appid + key, null);
    }

    public static void setGlobalVar(String key, String value) {
        SharedPreferences cycle_preferences = BaseApplication.getInstance()
                .getSharedPreferences("global", 0);
        SharedPreferences.Editor editor = cycle_preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, blocking the calling thread until the write finishes.
        editor.commit();
    }

    public static void setGlobalVar(String key, String value, String appId) {
        SharedPreferences cycle_preferences = BaseApplication.getInstance()
                .getSharedPreferences("global", 0);
        SharedPreferences.Editor editor = cycle_preferences.edit();
        editor.putString(appId + key, value);
        editor.commit();
    }
}
