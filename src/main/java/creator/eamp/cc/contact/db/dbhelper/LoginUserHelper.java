/*
 * Static entry point for login-user records that forwards each call unchanged to LoginUserLogic. A
 * record is written from a map or a prepared LoginUser and read back by user id. getLoginUser is
 * another name for queryCurrentLoginInfo, and both return null when no row matches.
 */
package creator.eamp.cc.contact.db.dbhelper;

import creator.eamp.cc.contact.db.entity.LoginUser;

import java.util.Map;

public class LoginUserHelper{

    /**
     * 更新用户数据
     */
    public static void initLoginInfo2DB(Map<String,Object> map){
        LoginUserLogic.initLoginInfo2DB(map);
    }

    public static void initLoginBean(LoginUser loginUser){
        LoginUserLogic.initLoginBean(loginUser);
    }
    /**
     * 查询当前登录用户数据
     */
    public static LoginUser queryCurrentLoginInfo(String uid){
        return LoginUserLogic.queryCurrentLoginInfo(uid);
    }
    
    public static LoginUser getLoginUser(String uid){
    	return queryCurrentLoginInfo(uid);
    }
}
