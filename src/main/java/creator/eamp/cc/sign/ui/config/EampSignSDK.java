/*
 * Writes both static SignConfig settings, the edit flag and the detail screen class name, in one
 * call.
 */
package creator.eamp.cc.sign.ui.config;

public class EampSignSDK {
	
	public static void initSDK(boolean isCanModity,String signInDetailActivity) {
		SignConfig.IS_CAN_MODIFY = isCanModity;
		//设置SignInDetailActivity类
		SignConfig.SignInDetailActivity = signInDetailActivity;
	}
}
