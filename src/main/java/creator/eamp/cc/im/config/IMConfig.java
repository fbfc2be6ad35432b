/*
 * Holds IM module settings as mutable public static fields that EampIMSDK.initSDK fills in.
 */
package creator.eamp.cc.im.config;

public class IMConfig {
    public static boolean HAV_PUB_MENU;
    public static boolean IS_NEED_FRIEND;//是否需要好友功能
    /**
     * This is the only field with a default, and initSDK replaces it with whatever value it
     * receives.
     */
    public static String FRIEND_ADRESS_CODE = "myFriends";//新的朋友地址

    public static String ChatActivity;//会话页面
    public static String DynamicDetailActivity;//动态页面
    public static String ContactDetialActivity;//联系人详情页面
    public static String SessionPubActivity;//公共消息页面
    public static String SessionGroupActivity;//群聊页面
    public static String EampWebViewActivity;//自定义WebView
    public static String IMChooseUserActivity;//选择联系人页面
    public static String IMChooseGroupActivity;//选择群组页面

}
