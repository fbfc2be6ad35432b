/*
 * Writes caller-supplied values into ContactConfig's static fields, so these methods must run
 * before code that reads those fields, and every later call overwrites what earlier calls stored.
 */
package creator.eamp.cc.contact.config;

public class EampContactSDK {

    /**
     * 提供配置
     * @param navRootName 导航根节点名称
     */
    public static void initContactSDK(String navRootName, boolean isNeedFriend, String FRIEND_ADRESS_CODE, String chatAc,String contactDeAc,String cA,String fA) {
        // No argument is checked, so null values are stored as given, and each call replaces all
        // seven fields together.
        ContactConfig.NAV_ROOT_NAME = navRootName;
        ContactConfig.ChatActivity = chatAc;
        ContactConfig.ContactDetialActivity = contactDeAc;
        ContactConfig.IS_NEED_FRIEND = isNeedFriend;
        ContactConfig.FRIEND_ADRESS_CODE =  FRIEND_ADRESS_CODE;
        ContactConfig.ChooseUserActivity = cA;
        ContactConfig.FriendDetailActivity = fA;
    }

    /**
     * 是否开始旧工作平台，默认开始。
     */
    public static void isOldPlatform(boolean b) {
        // Only this flag changes; initContactSDK leaves it alone.
        ContactConfig.IS_OLD_PLATFORM = b;
    }
}
