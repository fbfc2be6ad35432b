/*
 * Mutable static settings for the sign module; EampSignSDK.initSDK overwrites these defaults.
 */
package creator.eamp.cc.sign.ui.config;

/**
 * 签到模块配置
 *
 */

public class SignConfig {

    public static boolean IS_CAN_MODIFY = true;
    public static String SignInDetailActivity = "creator.eamp.cc.sign.ui.activity.SignInDetailActivity";
}
