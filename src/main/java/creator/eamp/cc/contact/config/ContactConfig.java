/*
 * Process-wide static settings for the contact module, mostly filled in by EampContactSDK, plus
 * fixed key strings; any code reading the mutable fields sees whatever the last setter call left.
 */
package creator.eamp.cc.contact.config;

public class ContactConfig {
    /**
     * 导航根节点名称
     */
    public static String NAV_ROOT_NAME;
    /**
     * Stays true unless EampContactSDK.isOldPlatform changes it.
     */
    public static boolean IS_OLD_PLATFORM = true;
    /**
     * Stays false until initContactSDK sets it.
     */
    public static boolean IS_NEED_FRIEND = false;
    /**
     * 好友地址码
     */
    public static String FRIEND_ADRESS_CODE              = "myFriends";
    /**
     * These four names stay null until initContactSDK assigns them.
     */
    public static String ChatActivity;
    public static String ContactDetialActivity;
    public static String ChooseUserActivity;
    public static String FriendDetailActivity;
    /**
     * Final key strings, unlike the mutable fields above.
     */
    public static final String IS_CHOOSE_GROUP = "IS_CHOOSE_GROUP";
    //选人模式
    public static final String CHOOSE_MODEL = "isChooseMode";
    //选人方式
    public static final String CHOOSE_TYPE = "chooseType";
    //单选
    public static final String CHOOSE_TYPE_SINGLE = "CHOOSE_TYPE_SINGLE";
    //包含自己
    public static final String CHOOSE_INCLUDE_SELF = "CHOOSE_INCLUDE_SELF";
}
