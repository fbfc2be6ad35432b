/*
 * Holds the string keys under which a launcher puts intent extras for the React Native activities:
 * bundle, component, start props, loading screen, debug server and hot-update settings.
 */
package creator.eamp.cc.reactnative;

/**
 * 常量池
 */

public class Constant {

    public static final String RN_DEBUG_SERVICE = "RN_DEBUG_SERVICE";

    public static final String RN_FILE_NAME= "RN_FILE_NAME";

    public static final String CODEPUSH_UPDATE_KEY = "CODEPUSH_UPDATE_KEY";

    public static final String CODEPUSH_SERVICE = "CODEPUSH_SERVICE";

    /**
     * The key's text differs from the constant's name, so senders must use this constant.
     */
    public static final String RN_IS_CODEPUSH = "RN_IS_HOT";

    public static final String RN_IS_DEBUG = "RN_IS_DEBUG";

    public static final String RN_MODULE_NAME = "RN_MODULE_NAME";

    public static final String RN_BUNDLE_PARAMS = "RN_BUNDLE_PARAMS";

    public static final String RN_LOADING_NAME = "RN_LOADING_NAME";

    public static final String RN_LOADING_ICON = "RN_LOADING_ICON";


}
